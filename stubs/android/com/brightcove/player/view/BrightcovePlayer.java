package com.brightcove.player.view;

import android.app.Activity;

/**
 * Stand-in for the player SDK's BrightcovePlayer (the SDK is not served): the Activity that a
 * player screen extends. The real one ties the video view to the activity lifecycle; here the
 * screen's own lifecycle is all there is.
 */
public class BrightcovePlayer extends Activity {
}
