/*
 * Store buy/progress widget for emoticons, returning the same layout that the base class uses when
 * no valid id is given.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.util.AttributeSet;

import com.melralia.flashtalk.R;

public class StoreBuyOrProgressViewForEmoticon extends StoreBuyOrProgressView {

    public StoreBuyOrProgressViewForEmoticon(Context context) {
        super(context, null);
    }

    public StoreBuyOrProgressViewForEmoticon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    int getContentLayoutId() {
        return R.layout.store_buy_or_progress_view;
    }
}
