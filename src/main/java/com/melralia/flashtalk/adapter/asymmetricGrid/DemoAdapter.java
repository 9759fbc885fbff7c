/*
 * Adds to the ListAdapter contract two methods for appending or replacing the AsymmetricItem list.
 */
package com.melralia.flashtalk.adapter.asymmetricGrid;

import android.widget.ListAdapter;

import com.felipecsl.asymmetricgridview.AsymmetricItem;

import java.util.List;

public interface DemoAdapter extends ListAdapter {
    void appendItems(List<AsymmetricItem> newItems);
    void setItems(List<AsymmetricItem> moreItems);
}
