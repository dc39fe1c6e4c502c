/*
 * Stand-in for the ad service's banner view: the ad network is not rebuilt here.
 * It takes its place in the layouts and loads nothing, so it shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The library's loadAd throws if the ad size or ad unit id is unset; this one checks nothing.
	 */
	public void loadAd(AdRequest request) {
	}
}
