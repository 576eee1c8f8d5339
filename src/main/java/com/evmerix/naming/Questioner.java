/*
 * Base for both quiz screens: onCreate loads the parallel image, name and group arrays, then has
 * the subclass build a board. A right tap raises the score, may record a new best through the
 * menu, animates the pick, and after outlineTimeout milliseconds the handler draws a fresh board.
 * A wrong tap resets the score.
 */
package com.evmerix.naming;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;

import com.evmerix.naming.flags.ads.R;

import java.util.LinkedList;

public abstract class Questioner extends Activity implements View.OnClickListener {
	
	protected static final String ONBOARD_TAG = "com.evmerix.naming.ONBOARD_TAG";
	protected static final String CORRECT_TAG = "com.evmerix.naming.CORRECT_TAG";
	protected static final String SCORE_TAG = "com.evmerix.naming.SCORE_TAG";
	
	protected static final int RIGHT = 0;
	protected static final int WRONG = 1;
	
	public static int previous_record = 0;
	/**
	 * 0 lets setupBoard draw from all items; n above 0 limits it to items with bit n-1 set in
	 * item_groups.
	 */
	public static int current_group = 0;

	public static boolean doVibrate = true;
	public static long outlineTimeout = 800;
	public static long vibrationTime = 40;
	
	public static final int cache_size = 10;
	/**
	 * Indexes of the last cache_size answers, oldest first; setupBoard never places them on a new
	 * board.
	 */
	protected LinkedList<Integer> forbidden = new LinkedList<Integer>();
	
	protected int[] onBoard;
	protected int correct;
	protected int[] item_groups;
	protected int score = 0;
	
	public static NameSomething caller;
	public static String ref_key;
	
	protected TypedArray _images;
	protected String[] names;
	protected int[] images_ref;
	
	protected Handler swiper;
	protected Vibrator shaker;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		TypedArray images = getResources().obtainTypedArray( R.array.images );
		images_ref = new int[ images.length() ];
		for (int i = 0; i < images.length(); i++)
			images_ref[i] = images.getResourceId(i, 0);
		images.recycle();
		names = getResources().getStringArray( R.array.names );
		item_groups = getResources().getIntArray( R.array.item_groups );
		swiper = new AsynchSwiper();
		shaker = (Vibrator)getSystemService( VIBRATOR_SERVICE );
		// Runs after the arrays are loaded and before super.onCreate, so subclasses must build
		// their slot views before calling this.
		setupBoard( savedInstanceState );
		// RIGHT (0) is not positive, so the menu shows no cup unless a new best replaces it.
		setResult( RIGHT );
		super.onCreate( savedInstanceState );
	}

	abstract void setupBoard( Bundle savedState );
	
	@Override
	protected void onSaveInstanceState( Bundle outState ) {
		super.onSaveInstanceState( outState );
		outState.putIntArray( ONBOARD_TAG, onBoard );
		outState.putInt( CORRECT_TAG, correct );
		outState.putInt( SCORE_TAG, score );
	}
	
	public void onClick( View target ) {
		target.setClickable( false );
		if ( isRightPick(target) ) {
			score++;
			if ( score > previous_record) {
				previous_record = score;
				caller.updateRecord( ref_key, current_group, score );
				setResult( score );
			}
			outlinePick( target );
			forbidden.add( onBoard[correct] );
			// Drops the oldest answer once more than ten are held.
			if ( forbidden.size() > cache_size)
				forbidden.remove();
			// The delay lets the outline animation play; the message code is ignored.
			swiper.sendEmptyMessageDelayed( 0, outlineTimeout );
		} else {
			// Any miss ends the streak, but a best already recorded stays.
			score = 0;
			if ( doVibrate )
				shaker.vibrate( vibrationTime );
			suppressPick( target );
			updateScore();
		}
	}
	
	abstract boolean isRightPick( View target );
	abstract void suppressPick( View target );
	abstract void updateScore();
	abstract void outlinePick( View target );
	
	private class AsynchSwiper extends Handler {
		public AsynchSwiper() {
			super();
		}
		@Override
		public void handleMessage( Message msg ) {
			// null forces a freshly drawn board while keeping the current score.
			setupBoard( null );
			super.handleMessage( msg );
		}
	}
	
}
