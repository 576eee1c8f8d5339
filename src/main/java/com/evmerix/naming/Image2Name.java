/*
 * Runs the quiz round that shows one picture and asks for the matching name among several text
 * slots. Questioner.onCreate calls setupBoard to fill the slots and pick the answer, and
 * Questioner.onClick calls the pick and score methods defined here.
 */
package com.evmerix.naming;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmerix.naming.flags.ads.R;

public class Image2Name extends Questioner {

	private TextView[] slots_texts;

	Animation outline_animation;
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.image2name );

		TypedArray slots = getResources().obtainTypedArray( R.array.name_slots );
		slots_texts = new TextView[ slots.length() ];
		for (int i = 0; i < slots.length(); i++)
			slots_texts[i] = (TextView)findViewById( slots.getResourceId(i, 0) );
		slots.recycle();

		outline_animation = AnimationUtils.loadAnimation( this, R.anim.bounce );
		// Called last because Questioner.onCreate runs setupBoard, which needs the layout and
		// slots_texts already in place.
		super.onCreate( savedInstanceState );
	}

	protected void setupBoard( Bundle savedState ) {
		if ( savedState == null || !savedState.containsKey(ONBOARD_TAG) ) {
			onBoard = new int[ slots_texts.length ];
			for (int i = 0; i < slots_texts.length; i++) {
				int candidate = 0;
				boolean ok;
				do {
			    	candidate = NameSomething.randomizer.nextInt( names.length );
			    	// Putting the candidate in slot i first lets the scans below reach slot i
			    	// itself.
			    	onBoard[i] = candidate;
			    	ok = !forbidden.contains( candidate );
			    	if ( ok ) {
			    		if (current_group == 0) {
				    		int k = 0;
				    		// With no group chosen, the candidate passes only if the first slot
				    		// sharing a group bit with it is slot i. For example, candidate bits
				    		// 0b0110 against slot 0 holding 0b0100 stop at k=0 and are rejected.
				    		for (k = 0; (item_groups[candidate] & item_groups[onBoard[k]]) == 0; k++);
				    		ok = (k == i);
			    		} else {
			    			// Group n requires bit n-1, so group 3 tests mask 4. Items already
			    			// placed in an earlier slot are then rejected.
			    			ok = (item_groups[candidate] & (1 << (current_group-1))) != 0;
				    		if (ok) {
				    			int k = 0; 
					    		for (k = 0; candidate != onBoard[k]; k++);
					    		ok = (k == i);
				    		}
			    		}
			    	}
				} while ( !ok );
	    		onBoard[i] = candidate;
			}
			correct = NameSomething.randomizer.nextInt( onBoard.length );
		} else {
			onBoard = savedState.getIntArray( ONBOARD_TAG );
			correct = savedState.getInt( CORRECT_TAG );
			score = savedState.getInt( SCORE_TAG );
		}
		for (int i = 0; i < onBoard.length; i++) {
			// Resetting the colour undoes the dimming from suppressPick on the previous board, and
			// setOnClickListener makes the slot clickable again.
			slots_texts[i].setTextColor( getResources().getColor(R.color.i2n_text_color) );
			slots_texts[i].setText( names[ onBoard[i] ] );
			slots_texts[i].setOnClickListener( this );
		}
		((ImageView)findViewById( R.id.image_q )).setImageResource( images_ref[ onBoard[correct] ] );
		updateScore();
	}

	boolean isRightPick( View target ) {
		return target.getId() == slots_texts[correct].getId();
	}
	
	/**
	 * Keeps the RGB of the current colour and sets alpha to 0x40, so 0xFF112233 becomes
	 * 0x40112233.
	 */
	void suppressPick( View target ) {
		((TextView)target).setTextColor( 0x40000000 | (((TextView)target).getCurrentTextColor() & 0x00FFFFFF) );
	}
	
	void updateScore() {
		((TextView)findViewById( R.id.i2n_score )).setText(""+ score );
	}

	@Override
	void outlinePick(View target) {
		// Disables every slot so no tap counts while the next board is pending.
		for ( TextView tv : slots_texts )
			tv.setClickable( false );
		outline_animation.reset();
		target.clearAnimation();
		target.startAnimation(outline_animation);
	}
	
}
