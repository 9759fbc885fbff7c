/*
 * A ListView with only the two constructors, both passing straight to ListView, so it behaves
 * exactly like one.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CustomListView extends ListView {

    public CustomListView(Context context) {
        this(context, null);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
