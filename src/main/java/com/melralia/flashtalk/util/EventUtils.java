package com.melralia.flashtalk.util;

import android.view.MotionEvent;

/**
 * Static helper with no state; it only wraps MotionEvent.actionToString.
 */
public class EventUtils {

    /** The name of a MotionEvent action, e.g. "ACTION_DOWN". */
    public static String getEventToString(int action) {
        return MotionEvent.actionToString(action);
    }
}
