/*
 * Stand-in for the YouTube player library's base activity: the player is a renderer that is not
 * rebuilt here. The stand-in view needs no help from its activity, so this is a plain Activity.
 */
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * This lacks the library's forwarding of lifecycle calls to its player views.
 */
public class YouTubeBaseActivity extends Activity {
}
