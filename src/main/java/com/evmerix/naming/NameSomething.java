/*
 * Runs the start menu: two buttons launch the picture and name quizzes, and two others open the
 * about and language dialogs. Best scores per group are held in n2i_records and i2n_records and
 * stored as comma-separated strings in the Activity's private preferences. Before a quiz starts,
 * the menu hands it the stored best, the preference key and itself through Questioner's static
 * fields. The quiz calls updateRecord on a new best and sets a positive result code, which makes
 * onActivityResult play the cup animation and refresh the shown records.
 */
package com.evmerix.naming;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.evmerix.naming.flags.ads.R;

import java.util.Locale;
import java.util.Random;

public class NameSomething extends Activity implements View.OnClickListener, DialogInterface.OnDismissListener {

	/**
	 * Only LOCALE_DIALOG and INFO_DIALOG get a dialog from onCreateDialog; other ids, GROUP_DIALOG
	 * included, get null.
	 */
	public static final int LOCALE_DIALOG = 0;
	public static final int INFO_DIALOG = 1;
	public static final int GROUP_DIALOG = 2;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult does not read them.
	 */
	public static final int ACTIVITY_N2I = 1;
	public static final int ACTIVITY_I2N = 2;
	
	protected static final String N2I_SCORE_RECORD = "com.evmerix.naming.N2I_SCORE_RECORD";
	protected static final String I2N_SCORE_RECORD = "com.evmerix.naming.I2N_SCORE_RECORD";
	
	/**
	 * Shared by both quizzes for drawing slot items and the answer.
	 */
	public static Random randomizer = new Random();

	/**
	 * Best score per group, indexed by Questioner.current_group and filled by loadRecords.
	 */
	protected int[] i2n_records;
	protected int[] n2i_records;

	protected Animation cup_animation;
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.main );
		
		cup_animation = AnimationUtils.loadAnimation( this, R.anim.show_in );
		
		findViewById( R.id.name2image ).setOnClickListener( this );
		findViewById( R.id.image2name ).setOnClickListener( this );
		findViewById( R.id.button_locale ).setOnClickListener( this );
		findViewById( R.id.button_info ).setOnClickListener( this );
		findViewById( R.id.button_group ).setOnClickListener( this );
	}
	
	@Override
	protected Dialog onCreateDialog( int id ) {
		Dialog d = null;
		if (id == LOCALE_DIALOG) {
			d = new LocaleDialog( this );
			// Both dialogs report dismissal to onDismiss, which restores the menu buttons.
			d.setOnDismissListener( this );
		}
		else if (id == INFO_DIALOG) {
			d = new InfoDialog( this );
			d.setOnDismissListener( this );
		}
		return d;
	}
	
	@Override
	public void onClick(View view) {
		switch ( view.getId() ) {
			case R.id.button_info:
				// Swaps the button for its selected look while the dialog is up; onDismiss swaps
				// it back.
				findViewById( R.id.button_info ).setVisibility( View.GONE );
				findViewById( R.id.button_info_selected ).setVisibility( View.VISIBLE );
				showDialog( INFO_DIALOG );
				break;
			case R.id.button_locale:
				findViewById( R.id.button_locale ).setVisibility( View.GONE );
				findViewById( R.id.button_locale_selected ).setVisibility( View.VISIBLE );
				showDialog( LOCALE_DIALOG );
				break;
			case R.id.name2image:
				// The statics must be set before launch because Questioner reads previous_record,
				// ref_key and caller when scoring. The record arrays must already be loaded and
				// hold an entry for current_group.
				Questioner.previous_record = n2i_records[ Questioner.current_group ];
				Questioner.ref_key = N2I_SCORE_RECORD;
				Questioner.caller = this;
				startActivityForResult( new Intent(this, Name2Image.class), ACTIVITY_N2I );
				break;
			case R.id.image2name:
				Questioner.previous_record = i2n_records[ Questioner.current_group ];
				Questioner.ref_key = I2N_SCORE_RECORD;
				Questioner.caller = this;				
				startActivityForResult( new Intent(this, Image2Name.class), ACTIVITY_I2N );
				break;
			default:
				break;
		}
	}
	
	protected void updateTopScore() {
		// A record of zero or less hides its label, so a group without a score shows no number.
		if (n2i_records[ Questioner.current_group ] <= 0)
			findViewById( R.id.n2i_record ).setVisibility( View.GONE );
		else {
			TextView n2iView = (TextView)findViewById( R.id.n2i_record );
			n2iView.setText( ""+ n2i_records[ Questioner.current_group ] );
			n2iView.setVisibility( View.VISIBLE );
		}
		if (i2n_records[ Questioner.current_group ] <= 0)
			findViewById( R.id.i2n_record ).setVisibility( View.GONE );
		else {
			TextView i2nView = (TextView)findViewById( R.id.i2n_record );
			i2nView.setText( ""+ i2n_records[ Questioner.current_group ] );
			i2nView.setVisibility( View.VISIBLE );
		}
	}
	
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		// Questioner sets its result to RIGHT (0) at start and to the score only on a new best, so
		// only a new record plays the cup.
		if (resultCode > 0) {
			cup_animation.reset();
			findViewById( R.id.cup ).clearAnimation();
			findViewById( R.id.cup ).startAnimation( cup_animation );
			updateTopScore();
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onDismiss( DialogInterface dialog ) {
		// Resets all three button pairs, whichever dialog was shown.
		findViewById( R.id.button_locale ).setVisibility( View.VISIBLE );
		findViewById( R.id.button_locale_selected ).setVisibility( View.GONE );
		findViewById( R.id.button_info ).setVisibility( View.VISIBLE );
		findViewById( R.id.button_info_selected ).setVisibility( View.GONE );
		findViewById( R.id.button_group ).setVisibility( View.VISIBLE );
		findViewById( R.id.button_group_selected ).setVisibility( View.GONE );		
	}

	protected int[] string2int( String s ) {
		// "3,0,12" gives {3,0,12}; any part that is not an integer makes parseInt throw
		// NumberFormatException.
		String[] parts = s.split( "," );
		int[] values = new int[parts.length];
		for (int i = 0; i < values.length; i++)
			values[i] = Integer.parseInt( parts[i] );
		return values;
	}
	
	protected String int2string( int[] values ) {
		// Each value gets a leading comma, and the first one is then cut: {3,0,12} builds
		// ",3,0,12" and returns "3,0,12". Needs at least one value.
		String s = "";
		for (int val : values)
			s += "," + val;
		return s.substring( 1 );
	}
	
	protected void loadRecords( String def ) {
		// def applies when nothing is stored under a key, as the same default for both modes. It
		// must be comma-separated integers with an entry for every group index used.
		n2i_records = string2int( getPreferences(MODE_PRIVATE).getString(N2I_SCORE_RECORD, def) );
		i2n_records = string2int( getPreferences(MODE_PRIVATE).getString(I2N_SCORE_RECORD, def) );
	}
	
	protected void updateRecord( String ref_key, int current_group, int score ) {
		// Any key other than N2I_SCORE_RECORD updates i2n_records.
		if (ref_key.equals(N2I_SCORE_RECORD))
			n2i_records[current_group] = score;
		else
			i2n_records[current_group] = score;
		saveRecords();
	}

	protected void saveRecords() {
		// Each list is written in its own edit and committed synchronously.
		getPreferences(MODE_PRIVATE).edit().putString(N2I_SCORE_RECORD, int2string(n2i_records)).commit();
		getPreferences(MODE_PRIVATE).edit().putString(I2N_SCORE_RECORD, int2string(i2n_records)).commit();
	}

	/**
	 * Dialog titled with the app name that shows the about layout.
	 */
	private class InfoDialog extends Dialog {
		public InfoDialog( Context ctx ) {
			super( ctx );
			setTitle( getResources().getText(R.string.app_name) );
			setContentView( R.layout.about );
		}
	}
	
	private class LocaleDialog extends Dialog implements View.OnClickListener {

		public LocaleDialog( Context context ) {
			super( context );
	        // Requested before setContentView, since window features must be requested before
	        // content is set.
	        requestWindowFeature( Window.FEATURE_NO_TITLE );
	        setContentView( getLayoutInflater().inflate(R.layout.locale,null) );
	        findViewById( R.id.locale_en ).setOnClickListener( this );
	        findViewById( R.id.locale_fr ).setOnClickListener( this );
	        findViewById( R.id.locale_de ).setOnClickListener( this );
	        findViewById( R.id.locale_es ).setOnClickListener( this );
	        findViewById( R.id.locale_it ).setOnClickListener( this );
	        findViewById( R.id.locale_ru ).setOnClickListener( this );
	        findViewById( R.id.locale_zh ).setOnClickListener( this );
	        findViewById( R.id.locale_ja ).setOnClickListener( this );
	    }
		
		public void onClick( View view ) {
			// A fresh Configuration carrying only the chosen locale is applied to the
			// application's resources; resources looked up afterwards use it.
			Configuration c = new Configuration();
	       	String loc = "";
			switch ( view.getId() ) {
				case R.id.locale_en:
		        	loc = "en";
		        	break;
				case R.id.locale_fr:
		        	loc = "fr";
		        	break;
				case R.id.locale_de:
		        	loc = "de";
		        	break;
				case R.id.locale_es:
		        	loc = "es";
		        	break;
				case R.id.locale_it:
		        	loc = "it";
		        	break;
				case R.id.locale_ru:
		        	loc = "ru";
		        	break;
				case R.id.locale_zh:
		        	loc = "zh";
		        	break;
				case R.id.locale_ja:
		        	loc = "ja";
		        	break;
				default: break;
			}
	       	c.locale = new Locale( loc );
	       	getApplicationContext().getResources().updateConfiguration( c, null );
	       	// Dismissing triggers onDismiss in the menu, which restores the locale button.
	       	dismiss();
		}
	}
	
}
