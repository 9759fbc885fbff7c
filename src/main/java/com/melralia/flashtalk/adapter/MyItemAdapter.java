/*
 * Shows (id, text) pairs in a drag-reorderable list through DragItemAdapter. The pair's first
 * value serves as the stable item id while rows are dragged. Each bound row displays the pair's
 * text and stores the pair in its tag. Clicking or long-clicking a row only shows a toast.
 */
package com.melralia.flashtalk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.melralia.flashtalk.R;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

public class MyItemAdapter extends DragItemAdapter<Pair<Long, String>, MyItemAdapter.MyItemTextViewHolder> {

    private int layoutId;
    private int grabHandleId;
    private boolean dragOnLongPress;

    public MyItemAdapter(ArrayList<Pair<Long, String>> list, int layoutId, int grabHandleId, boolean dragOnLongPress) {
        this.layoutId = layoutId;
        this.grabHandleId = grabHandleId;
        this.dragOnLongPress = dragOnLongPress;
        // getUniqueItemId supplies the stable ids, so each pair's first value must differ from
        // every other.
        setHasStableIds(true);
        setItemList(list);
    }

    @Override
    public long getUniqueItemId(int position) {
        return mItemList.get(position).first;
    }

    @Override
    public void onBindViewHolder(MyItemTextViewHolder holder, int position) {
        // Calling the library's bind first keeps its drag state correct for this row.
        super.onBindViewHolder(holder, position);
        
        
        String text = mItemList.get(position).second;
        holder.text.setText(text);
        // The row's tag holds the whole pair, so its id and text can be read from the view.
        holder.itemView.setTag(mItemList.get(position));
    }

    @Override
    public MyItemTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        
        return new MyItemTextViewHolder(view);
    }

    class MyItemTextViewHolder extends DragItemAdapter.ViewHolder {
        TextView text;

        MyItemTextViewHolder(final View itemView) {
            // These constructor values set the drag handle view and whether a long press begins a
            // drag.
            super(itemView, grabHandleId, dragOnLongPress);
            text = (TextView) itemView.findViewById(R.id.text);
        }

        @Override
        public void onItemClicked(View view) {
            Toast.makeText(view.getContext(), "Item clicked", Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean onItemLongClicked(View view) {
            Toast.makeText(view.getContext(), "Item long clicked", Toast.LENGTH_SHORT).show();
            // The long press is reported as consumed.
            return true;
        }
    }
}
