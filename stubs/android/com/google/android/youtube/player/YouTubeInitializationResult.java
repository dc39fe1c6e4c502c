/*
 * Stand-in for the YouTube player library's failure reason: the stand-in player never fails to
 * initialize, so there is no reason to name.
 */
package com.google.android.youtube.player;

/**
 * There are no constants, unlike the library's enum of failure reasons, so only null could be
 * passed.
 */
public enum YouTubeInitializationResult {
}
