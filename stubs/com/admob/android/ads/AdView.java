package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad service's banner: a plain empty View where the layouts place the ad. The
 * attributes of its styleable are accepted and ignored; no ad is fetched or shown.
 */
public class AdView extends View {

	public AdView( Context context, AttributeSet attrs ) {
		super( context, attrs );
	}
}
