/*
 * Flag-naming screen that adds a region picker on top of a shared naming activity. On create it
 * loads stored records with a default of seven zeros, shows the panel image for the current group
 * and marks the emulator as an ad test device. Tapping the group button swaps it for its selected
 * look and opens a dialog. Picking a region there writes an index from 0 to 6 into the shared
 * static Questioner.current_group, redraws the panel and closes the dialog, whose dismissal this
 * activity receives as listener.
 */
package com.evmerix.naming.flags.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.admob.android.ads.AdManager;
import com.evmerix.naming.NameSomething;
import com.evmerix.naming.Questioner;

public class NameTheFlag extends NameSomething {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records are loaded before setupPanel, since setupPanel ends by calling updateTopScore.
		loadRecords("0,0,0,0,0,0,0");
		setupPanel();
		AdManager.setTestDevices( new String[] {
				"emulator", 
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only GROUP_DIALOG is built here; any other id goes to the base class.
		if(id == GROUP_DIALOG) {
			Dialog dialog = new GroupDialog(this);
			dialog.setOnDismissListener(this);
			return dialog;
		} else
			return super.onCreateDialog(id);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			super.onClick(v);
			break;
		case R.id.button_group:
			// The plain group button is hidden and its selected variant shown before the dialog
			// opens.
			findViewById(R.id.button_group).setVisibility(View.GONE);
			findViewById(R.id.button_group_selected).setVisibility(View.VISIBLE);
			showDialog(GROUP_DIALOG);
			break;
		}
	}

	protected void setupPanel() {
		// Index mapping is 0 world, 1 Africa, 2 Asia, 3 Europe, 4 North America, 5 Oceania, 6
		// South America, and must match GroupDialog.onClick; any other value leaves the image
		// unchanged.
		switch (Questioner.current_group) {
		default:
			break;
		case 0:
			((ImageView) findViewById(R.id.main_panel))
					.setImageResource(R.drawable.continent_world);
			break;
		case 2:
			((ImageView) findViewById(R.id.main_panel))
					.setImageResource(R.drawable.continent_asia);
			break;
		case 3:
			((ImageView) findViewById(R.id.main_panel))
					.setImageResource(R.drawable.continent_europe);
			break;
		case 1:
			((ImageView) findViewById(R.id.main_panel))
					.setImageResource(R.drawable.continent_africa);
			break;
		case 4:
			((ImageView) findViewById(R.id.main_panel))
					.setImageResource(R.drawable.continent_north_america);
			break;
		case 5:
			((ImageView) findViewById(R.id.main_panel))
					.setImageResource(R.drawable.continent_oceania);
			break;
		case 6:
			((ImageView) findViewById(R.id.main_panel))
					.setImageResource(R.drawable.continent_south_america);
			break;
		}
		// Runs for every group value, including unmatched ones.
		updateTopScore();
	}
	
    private class GroupDialog extends Dialog implements View.OnClickListener {
    	public GroupDialog(Context context) {
    		super(context);
    		requestWindowFeature(Window.FEATURE_NO_TITLE);
    		setContentView(R.layout.groups);
    		findViewById(R.id.group_world).setOnClickListener(this);
            findViewById(R.id.group_africa).setOnClickListener(this);
            findViewById(R.id.group_asia).setOnClickListener(this);
            findViewById(R.id.group_europe).setOnClickListener(this);
            findViewById(R.id.group_north_america).setOnClickListener(this);
            findViewById(R.id.group_oceania).setOnClickListener(this);
            findViewById(R.id.group_south_america).setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
        	// An unmatched view id keeps the current group, but the panel is still refreshed and
        	// the dialog dismissed.
        	switch (v.getId()) {
        	default:
        		break;
        	case R.id.group_world:
        		Questioner.current_group = 0;
        		break;
            case R.id.group_africa:
            	Questioner.current_group = 1;
                break;
            case R.id.group_asia:
            	Questioner.current_group = 2;
                break;
            case R.id.group_europe:
            	Questioner.current_group = 3;
                break;
            case R.id.group_north_america:
            	Questioner.current_group = 4;
                break;
            case R.id.group_oceania:
            	Questioner.current_group = 5;
                break;
            case R.id.group_south_america:
            	Questioner.current_group = 6;
                break;
            }
        	// Calls the outer activity's setupPanel before dismiss, so the panel is already
        	// updated when the dismiss listener fires.
        	setupPanel();
            dismiss();
        }
    }	
}
