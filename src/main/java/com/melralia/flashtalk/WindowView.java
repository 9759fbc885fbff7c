/*
 * Abstract FrameLayout base; subclasses must implement getWindowLayoutParams, and the other two
 * hooks do nothing unless overridden.
 */
package com.melralia.flashtalk;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 윈도우 매니져에서 노출될 윈도우 타입(?)
 */

public abstract class WindowView extends FrameLayout {

    public WindowView(Context context) {
        super(context);
    }

    public abstract void getWindowLayoutParams();

    public void updateWindowViewLayout(){}

    public void setWindowLayoutParams(){}
}
