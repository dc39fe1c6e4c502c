/*
 * Stand-in for the YouTube player library's view: the player is a renderer that is not rebuilt
 * here. initialize hands the listener a stand-in player at once, and that player shows the id of
 * the cued video as text in this view.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

	private final TextView cued;

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cued = new TextView(context);
		cued.setPadding(16, 16, 16, 16);
		addView(cued);
	}

	@Override
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		// This answers at once and ignores the key, whereas the library's view first connects to
		// the player service and reports back later.
		listener.onInitializationSuccess(this, new YouTubePlayer() {
			private int flags;

			public void addFullscreenControlFlag(int flag) {
				flags |= flag;
			}

			// The listener is dropped, so onFullscreen is never called.
			public void setOnFullscreenListener(OnFullscreenListener listener) {
			}

			public int getFullscreenControlFlags() {
				return flags;
			}

			public void setFullscreenControlFlags(int newFlags) {
				flags = newFlags;
			}

			public void cueVideo(String videoId) {
				cued.setText(videoId);
			}
		}, false);
	}
}
