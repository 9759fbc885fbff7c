// Stand-in for AsymmetricGridView's com.felipecsl.asymmetricgridview.AsymmetricGridView (the flat
// package layout, which no served release has): the served 2.0.1 widget under the name the app
// imports, which also takes the flat AsymmetricGridViewAdapter.
package com.felipecsl.asymmetricgridview;

import android.content.Context;
import android.util.AttributeSet;

public class AsymmetricGridView extends com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridView
{
	public AsymmetricGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setAdapter(AsymmetricGridViewAdapter adapter)
	{
		super.setAdapter(adapter.mAdapter);
	}
}
