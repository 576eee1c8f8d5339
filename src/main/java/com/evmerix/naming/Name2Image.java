/*
 * Shows one name and asks the player to tap the matching picture among several image slots,
 * mirroring Image2Name. Questioner.onCreate calls setupBoard to fill the slots and choose the
 * answer, and Questioner.onClick then uses the pick and score methods here.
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

public class Name2Image extends Questioner {

	private ImageView[] slots_views;
	
	Animation outline_animation;
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		requestWindowFeature( Window.FEATURE_NO_TITLE );		
		setContentView( R.layout.name2image );

		TypedArray slots = getResources().obtainTypedArray( R.array.image_slots );
		slots_views = new ImageView[ slots.length() ];
		for (int i = 0; i < slots.length(); i++)
			slots_views[i] = (ImageView)findViewById( slots.getResourceId(i, 0) );
		slots.recycle();
		
		outline_animation = AnimationUtils.loadAnimation( this, R.anim.bounce );
		// Must come after the slot lookup, since Questioner.onCreate calls setupBoard, which reads
		// slots_views.
		super.onCreate( savedInstanceState );
	}
	
	protected void setupBoard( Bundle savedState ) {
		if ( savedState == null || !savedState.containsKey( ONBOARD_TAG ) ) {
			onBoard = new int[ slots_views.length ];
			for (int i = 0; i < slots_views.length; i++) {
				int candidate = 0;
				boolean ok;
				do {
			    	candidate = NameSomething.randomizer.nextInt( images_ref.length );
			    	// Placing the candidate first lets each scan find slot i itself.
			    	onBoard[i] = candidate;
			    	ok = !forbidden.contains( candidate );
			    	if ( ok ) {
			    		if (current_group == 0) {
				    		int k = 0;
				    		// No group chosen: the candidate is rejected if any earlier slot
				    		// shares a group bit with it, because the scan must first stop at k
				    		// equal to i.
				    		for (k = 0; (item_groups[candidate] & item_groups[onBoard[k]]) == 0; k++);
				    		ok = (k == i);
			    		} else {
			    			// Group n selects bit n-1, so group 1 tests mask 1. An item already in
			    			// an earlier slot is then rejected.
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
			// The answer slot is drawn uniformly over the slots filled above.
			correct = NameSomething.randomizer.nextInt( onBoard.length );
		} else {
			onBoard = savedState.getIntArray( ONBOARD_TAG );
			correct = savedState.getInt( CORRECT_TAG );
			score = savedState.getInt( SCORE_TAG );
		}
		for (int i = 0; i < onBoard.length; i++) {
			slots_views[i].setImageResource( images_ref[ onBoard[i] ] );
			// Full opacity undoes the alpha of 64 from suppressPick on the last board, and
			// setOnClickListener makes the slot clickable again.
			slots_views[i].setAlpha( 255 );
			slots_views[i].setOnClickListener( this );
		}
		((TextView)findViewById( R.id.name_q )).setText( names[ onBoard[correct] ] );
		updateScore();
	}

	boolean isRightPick( View target ) {
		return target.getId() == slots_views[correct].getId();
	}
	
	void suppressPick( View target ) {
		((ImageView)target).setAlpha( 64 );
	}
	
	void updateScore() {
		((TextView)findViewById( R.id.n2i_score )).setText(""+ score );
	}

	@Override
	void outlinePick(View target) {
		for ( ImageView iv : slots_views )
			iv.setClickable( false );
		// Resetting and clearing make the bounce restart from its first frame on each right pick.
		outline_animation.reset();
		target.clearAnimation();
		target.startAnimation(outline_animation);
	}

}
