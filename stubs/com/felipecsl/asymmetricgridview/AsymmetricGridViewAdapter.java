// Stand-in for AsymmetricGridView's com.felipecsl.asymmetricgridview.AsymmetricGridViewAdapter
// (the flat package layout, which no served release has): holds the served 2.0.1 adapter (a final
// class) that lays out the wrapped adapter's AsymmetricItems; the flat AsymmetricGridView's
// setAdapter takes it.
package com.felipecsl.asymmetricgridview;

import android.content.Context;
import android.widget.ListAdapter;

public class AsymmetricGridViewAdapter
{
	final com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridViewAdapter<AsymmetricItem> mAdapter;

	public AsymmetricGridViewAdapter(Context context, AsymmetricGridView listView, ListAdapter adapter)
	{
		mAdapter = new com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridViewAdapter<AsymmetricItem>(
				context, listView, adapter);
	}

	// The fourth argument (AlbumHomeActivity's list-or-grid mode) is a local fork's; 2.0.1 has no
	// such setting, so it is not used: the row count comes from the view's column count.
	public AsymmetricGridViewAdapter(Context context, AsymmetricGridView listView, ListAdapter adapter, boolean isListType)
	{
		this(context, listView, adapter);
	}
}
