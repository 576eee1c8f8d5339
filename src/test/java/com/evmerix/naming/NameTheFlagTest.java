/*
 * Drives the flag quiz under Robolectric: each test launches the NameTheFlag menu, taps a mode
 * button, and builds the Name2Image or Image2Name activity from the Intent the menu sent, then
 * checks boards, scores, records and dialogs. The static fields of Questioner and NameSomething
 * outlive each activity, so reset clears them before every test and seeds the randomizer. Board
 * changes are delayed, so tests advance the main looper by outlineTimeout before reading the next
 * board. Records are read back from the menu's private preferences.
 */
package com.evmerix.naming;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.admob.android.ads.AdManager;
import com.evmerix.naming.flags.ads.NameTheFlag;
import com.evmerix.naming.flags.ads.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NameTheFlagTest {

	/**
	 * Both arrays are indexed by board slot 0..3, the same index used by onBoard and correct, so
	 * IMAGE_SLOTS[quiz.correct] is the view holding the right answer.
	 */
	static final int[] IMAGE_SLOTS = { R.id.image_1, R.id.image_2, R.id.image_3, R.id.image_4 };
	static final int[] NAME_SLOTS = { R.id.name_1, R.id.name_2, R.id.name_3, R.id.name_4 };

	/**
	 * Set only by launch; tapMode and stored read it, so launch must run first.
	 */
	NameTheFlag menu;
	/**
	 * Kept from tapMode so a later result can be sent back to the menu against the Intent that
	 * started the quiz.
	 */
	Intent started;

	@Before
	public void reset() {
		// Without this reset, a group picked in one test would carry into the next, because these
		// statics live as long as the class.
		Questioner.current_group = 0;
		Questioner.previous_record = 0;
		Questioner.caller = null;
		Questioner.ref_key = null;
		// Seed 7 makes every run deal the same boards.
		NameSomething.randomizer = new Random( 7 );
	}

	NameTheFlag launch() {
		// setup runs create, start and resume, so the views are laid out and clickable before any
		// tap.
		return menu = Robolectric.buildActivity( NameTheFlag.class ).setup().get();
	}

	/** Taps a mode button on the menu and starts the quiz from the Intent that the menu sent. */
	<T extends Questioner> ActivityController<T> tapMode( int button, Class<T> mode ) {
		menu.findViewById( button ).performClick();
		// Robolectric records started activities instead of running them; the caught Intent is
		// checked for the mode class and then used to build the quiz, so any extras the menu set
		// reach it.
		started = shadowOf( menu ).getNextStartedActivity();
		assertEquals( mode.getName(), started.getComponent().getClassName() );
		return Robolectric.buildActivity( mode, started ).setup();
	}

	static void nextBoard() {
		// Moving the main looper clock forward by outlineTimeout runs the delayed task that deals
		// the next board; views read before this still show the old board.
		shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofMillis( Questioner.outlineTimeout ) );
	}

	static int resOf( ImageView view ) {
		// Compares drawables by the resource id they were created from, since Drawable objects are
		// not compared by content.
		return shadowOf( view.getDrawable() ).getCreatedFromResId();
	}

	static String text( View view ) {
		return ((TextView)view).getText().toString();
	}

	static String text( Activity a, int id ) {
		return text( a.findViewById( id ) );
	}

	String stored( String key ) {
		// Returns null when no record list has been stored under the key.
		return menu.getPreferences( Context.MODE_PRIVATE ).getString( key, null );
	}

	@Test
	public void menuShowsWorldPanelAndHidesZeroRecords() {
		launch();
		assertEquals( R.drawable.continent_world, resOf( (ImageView)menu.findViewById( R.id.main_panel ) ) );
		// A zero record hides its TextView instead of showing 0.
		assertEquals( View.GONE, menu.findViewById( R.id.n2i_record ).getVisibility() );
		assertEquals( View.GONE, menu.findViewById( R.id.i2n_record ).getVisibility() );
		// Seven entries: index 0 for the world and one for each continent group.
		assertArrayEquals( new int[7], menu.n2i_records );
		assertArrayEquals( new String[] { "emulator" }, AdManager.getTestDevices() );
	}

	// The picks of a quiz screen
	@Test
	public void name2ImageScoresRightFlagAndDimsWrongOne() {
		launch();
		Name2Image quiz = tapMode( R.id.name2image, Name2Image.class ).get();
		// correct is a board slot, and onBoard maps each slot to an item index into names and
		// images_ref.
		int answer = quiz.onBoard[quiz.correct];
		assertEquals( quiz.names[answer], text( quiz, R.id.name_q ) );
		for (int i = 0; i < 4; i++)
			assertEquals( quiz.images_ref[quiz.onBoard[i]], resOf( (ImageView)quiz.findViewById( IMAGE_SLOTS[i] ) ) );

		View right = quiz.findViewById( IMAGE_SLOTS[quiz.correct] );
		right.performClick();
		// A right pick starts an animation and makes every slot unclickable until the next board.
		assertNotNull( right.getAnimation() );
		for (int id : IMAGE_SLOTS)
			assertFalse( quiz.findViewById( id ).isClickable() );
		nextBoard();
		assertEquals( "1", text( quiz, R.id.n2i_score ) );
		assertTrue( right.isClickable() );
		assertEquals( quiz.names[quiz.onBoard[quiz.correct]], text( quiz, R.id.name_q ) );

		ImageView wrong = quiz.findViewById( IMAGE_SLOTS[(quiz.correct + 1) % 4] );
		wrong.performClick();
		// A wrong pick resets the streak to 0, vibrates for 40 ms and dims that image to alpha 64
		// of 255, while the other slots stay live so the player can try again.
		assertEquals( "0", text( quiz, R.id.n2i_score ) );
		assertEquals( 40, shadowOf( (Vibrator)quiz.getSystemService( Context.VIBRATOR_SERVICE ) ).getMilliseconds() );
		assertEquals( 64, wrong.getImageAlpha() );
		assertFalse( wrong.isClickable() );
		ImageView other = quiz.findViewById( IMAGE_SLOTS[quiz.correct] );
		assertEquals( 255, other.getImageAlpha() );
		assertTrue( other.isClickable() );
	}

	@Test
	public void image2NameDimsWrongNameText() {
		launch();
		Image2Name quiz = tapMode( R.id.image2name, Image2Name.class ).get();
		assertEquals( quiz.images_ref[quiz.onBoard[quiz.correct]], resOf( (ImageView)quiz.findViewById( R.id.image_q ) ) );
		for (int i = 0; i < 4; i++)
			assertEquals( quiz.names[quiz.onBoard[i]], text( quiz, NAME_SLOTS[i] ) );

		TextView wrong = quiz.findViewById( NAME_SLOTS[(quiz.correct + 1) % 4] );
		wrong.performClick();
		int color = quiz.getResources().getColor( R.color.i2n_text_color );
		// Dimmed text keeps the RGB of i2n_text_color and sets alpha to 0x40, so 0xFF336699 would
		// become 0x40336699.
		assertEquals( 0x40000000 | (color & 0xFFFFFF), wrong.getCurrentTextColor() );
		assertFalse( wrong.isClickable() );

		quiz.findViewById( NAME_SLOTS[quiz.correct] ).performClick();
		nextBoard();
		assertEquals( "1", text( quiz, R.id.i2n_score ) );
		// The next board gives the same TextView its full colour back.
		assertEquals( color, wrong.getCurrentTextColor() );
	}

	@Test
	public void newRecordIsStoredShownAndKeptOverRestart() {
		launch();
		ActivityController<Name2Image> quiz = tapMode( R.id.name2image, Name2Image.class );
		quiz.get().findViewById( IMAGE_SLOTS[quiz.get().correct] ).performClick();
		// The record is written at the moment of the right pick, before the quiz ends, at index 0
		// for the world group.
		assertEquals( "1,0,0,0,0,0,0", stored( NameSomething.N2I_SCORE_RECORD ) );

		quiz.get().finish();
		// Hands the quiz's result code to the menu the way the system does when a started activity
		// returns.
		shadowOf( menu ).receiveResult( started, shadowOf( quiz.get() ).getResultCode(), null );
		// The result here carries the new record, which the menu shows with the cup animation.
		assertNotNull( menu.findViewById( R.id.cup ).getAnimation() );
		assertEquals( "1", text( menu, R.id.n2i_record ) );
		assertEquals( View.VISIBLE, menu.findViewById( R.id.n2i_record ).getVisibility() );

		// A fresh menu reads the record back from preferences.
		launch();
		assertEquals( "1", text( menu, R.id.n2i_record ) );
		assertEquals( View.GONE, menu.findViewById( R.id.i2n_record ).getVisibility() );
	}

	@Test
	public void continentPickSetsGroupPanelRecordsAndDeal() {
		launch();
		// Seeds 7 at index 5 and relaunches so the menu loads it.
		menu.getPreferences( Context.MODE_PRIVATE ).edit().putString( NameSomething.N2I_SCORE_RECORD, "0,0,0,0,0,7,0" ).commit();
		launch();
		menu.findViewById( R.id.button_group ).performClick();
		assertEquals( View.GONE, menu.findViewById( R.id.button_group ).getVisibility() );
		assertEquals( View.VISIBLE, menu.findViewById( R.id.button_group_selected ).getVisibility() );

		// Picking Oceania sets group 5, switches the panel and shows entry 5 of the record list.
		ShadowDialog.getLatestDialog().findViewById( R.id.group_oceania ).performClick();
		assertEquals( 5, Questioner.current_group );
		assertEquals( R.drawable.continent_oceania, resOf( (ImageView)menu.findViewById( R.id.main_panel ) ) );
		assertEquals( "7", text( menu, R.id.n2i_record ) );
		assertEquals( View.GONE, menu.findViewById( R.id.i2n_record ).getVisibility() );
		// The button's normal look comes back only after queued main-thread work runs.
		shadowOf( Looper.getMainLooper() ).idle();
		assertEquals( View.VISIBLE, menu.findViewById( R.id.button_group ).getVisibility() );
		assertEquals( View.GONE, menu.findViewById( R.id.button_group_selected ).getVisibility() );

		Image2Name quiz = tapMode( R.id.image2name, Image2Name.class ).get();
		// Group 5 is bit 4 of item_groups, that is 1 << (5 - 1), so every dealt item must carry
		// that bit.
		for (int item : quiz.onBoard)
			assertEquals( 1 << 4, quiz.item_groups[item] & (1 << 4) );
	}

	@Test
	public void localePickReachesDialogsOpenedLater() {
		launch();
		menu.findViewById( R.id.button_locale ).performClick();
		assertEquals( View.VISIBLE, menu.findViewById( R.id.button_locale_selected ).getVisibility() );
		ShadowDialog.getLatestDialog().findViewById( R.id.locale_fr ).performClick();
		shadowOf( Looper.getMainLooper() ).idle();
		assertEquals( View.VISIBLE, menu.findViewById( R.id.button_locale ).getVisibility() );
		assertEquals( View.GONE, menu.findViewById( R.id.button_locale_selected ).getVisibility() );

		menu.findViewById( R.id.button_group ).performClick();
		// The group dialog is built after the locale pick, so it is inflated with the French
		// strings.
		assertEquals( "Monde", text( ShadowDialog.getLatestDialog().findViewById( R.id.group_world ) ) );
	}

	@Test
	public void infoDialogShowsAboutAndRestoresButtons() {
		launch();
		menu.findViewById( R.id.button_info ).performClick();
		assertEquals( View.VISIBLE, menu.findViewById( R.id.button_info_selected ).getVisibility() );
		Dialog about = ShadowDialog.getLatestDialog();
		assertEquals( menu.getString( R.string.app_name ), shadowOf( about ).getTitle().toString() );
		// The about text is the first child of the dialog's content frame.
		View content = ((ViewGroup)about.findViewById( android.R.id.content )).getChildAt( 0 );
		assertEquals( menu.getString( R.string.about_text ), text( content ) );
		about.dismiss();
		shadowOf( Looper.getMainLooper() ).idle();
		assertEquals( View.VISIBLE, menu.findViewById( R.id.button_info ).getVisibility() );
		assertEquals( View.GONE, menu.findViewById( R.id.button_info_selected ).getVisibility() );
	}

	@Test
	public void recreatedQuizKeepsBoardAnswerAndScore() {
		launch();
		ActivityController<Image2Name> controller = tapMode( R.id.image2name, Image2Name.class );
		controller.get().findViewById( NAME_SLOTS[controller.get().correct] ).performClick();
		nextBoard();
		int[] board = controller.get().onBoard;
		int correct = controller.get().correct;
		// recreate destroys and rebuilds the activity; board, correct slot and streak come back,
		// and name_1 again shows the item at board[0].
		Image2Name again = controller.recreate().get();
		assertArrayEquals( board, again.onBoard );
		assertEquals( correct, again.correct );
		assertEquals( "1", text( again, R.id.i2n_score ) );
		assertEquals( again.names[board[0]], text( again, R.id.name_1 ) );
	}

	// Dealing: World boards span four continents, a continent's boards hold four of its items,
	// and the last 10 right answers are barred, even in the smallest continent.
	@Test
	public void boardsKeepContinentRulesAndSkipRecentAnswers() {
		// The same deal checks run for the world, group 0, and for group 5.
		for (int group : new int[] { 0, 5 }) {
			Questioner.current_group = group;
			launch();
			Name2Image quiz = tapMode( R.id.name2image, Name2Image.class ).get();
			List<Integer> recent = new ArrayList<Integer>();
			// Twenty-five boards are more than cache_size, so the window of recent answers fills
			// and then slides.
			for (int n = 0; n < 25; n++) {
				for (int i = 0; i < 4; i++) {
					int item = quiz.onBoard[i];
					assertFalse( recent.contains( item ) );
					if (group > 0)
						assertNotEquals( 0, quiz.item_groups[item] & (1 << (group - 1)) );
					for (int j = 0; j < i; j++)
						if (group == 0)
							assertEquals( 0, quiz.item_groups[item] & quiz.item_groups[quiz.onBoard[j]] );
						else
							assertNotEquals( item, quiz.onBoard[j] );
				}
				recent.add( quiz.onBoard[quiz.correct] );
				// recent mirrors the quiz's cache: the last cache_size right answers, with the
				// oldest dropped first.
				if (recent.size() > Questioner.cache_size)
					recent.remove( 0 );
				quiz.findViewById( IMAGE_SLOTS[quiz.correct] ).performClick();
				nextBoard();
			}
		}
	}

	// Records: the comma lists, the key that picks the list, the result codes the menu heeds, and
	// a streak that stays under the stored record.
	@Test
	public void recordsFollowKeyResultAndStoredRecord() {
		launch();
		// string2int and int2string convert comma lists both ways.
		assertArrayEquals( new int[] { 3, 0, 12 }, menu.string2int( "3,0,12" ) );
		assertEquals( "3,0,12", menu.int2string( new int[] { 3, 0, 12 } ) );

		// updateRecord writes only the list named by the key, and the other list keeps its zeros.
		menu.updateRecord( NameSomething.I2N_SCORE_RECORD, 0, 4 );
		assertEquals( "4,0,0,0,0,0,0", stored( NameSomething.I2N_SCORE_RECORD ) );
		assertEquals( "0,0,0,0,0,0,0", stored( NameSomething.N2I_SCORE_RECORD ) );
		// Result code 0 brings no cup, and the stored record is not shown; result code 4 is then
		// shown as the record.
		menu.onActivityResult( NameSomething.ACTIVITY_I2N, 0, null );
		assertNull( menu.findViewById( R.id.cup ).getAnimation() );
		assertEquals( View.GONE, menu.findViewById( R.id.i2n_record ).getVisibility() );
		menu.onActivityResult( NameSomething.ACTIVITY_I2N, 4, null );
		assertEquals( "4", text( menu, R.id.i2n_record ) );

		launch();
		Image2Name quiz = tapMode( R.id.image2name, Image2Name.class ).get();
		quiz.findViewById( NAME_SLOTS[quiz.correct] ).performClick();
		// A streak of one stays under the stored 4, so the list is unchanged and the quiz ends
		// with RESULT_CANCELED.
		assertEquals( "4,0,0,0,0,0,0", stored( NameSomething.I2N_SCORE_RECORD ) );
		assertEquals( Activity.RESULT_CANCELED, shadowOf( quiz ).getResultCode() );
	}

	// The shipped items: names, images and groups line up, each item has a continent, and each
	// continent fills a board with the last 10 answers barred.
	@Test
	public void shippedItemsLineUpAndFillEveryContinent() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int[] groups = res.getIntArray( R.array.item_groups );
		TypedArray images = res.obtainTypedArray( R.array.images );
		assertEquals( groups.length, res.getStringArray( R.array.names ).length );
		assertEquals( groups.length, images.length() );
		int[] perContinent = new int[6];
		for (int i = 0; i < groups.length; i++) {
			// Each image resource is named with the data_ prefix.
			assertTrue( res.getResourceEntryName( images.getResourceId( i, 0 ) ).startsWith( "data_" ) );
			// Each group value is a nonzero 6-bit mask, so every item belongs to at least one of
			// six continents.
			assertTrue( groups[i] > 0 && groups[i] < 64 );
			for (int bit = 0; bit < 6; bit++)
				if ((groups[i] & (1 << bit)) != 0)
					perContinent[bit]++;
		}
		for (int count : perContinent)
			assertTrue( count >= Questioner.cache_size + 4 );
	}
}
