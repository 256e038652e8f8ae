package com.android.launcher3.anim;

/**
 * The controller of a recents transition's animation that the gesture code hands to a callback
 * when the recents UI is prepared; this launcher prepares none, so it holds nothing.
 */
public class AnimatorPlaybackController {
}
