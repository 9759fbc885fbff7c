/*
 * A test screen listing 40 generated items in a DragListView, where rows can be reordered by
 * vertical drag and removed by swiping left. initValue builds the items, initView finds the list,
 * initListener attaches the drag and swipe listeners, and onAfterCreateView attaches the adapter.
 * So initView must run before initListener, and initValue before onAfterCreateView. Starting a
 * drag and dropping at a new position each show a toast.
 */
package com.melralia.flashtalk;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.melralia.flashtalk.adapter.ItemAdapter;
import com.melralia.flashtalk.util.Utils;
import com.woxthebox.draglistview.DragItem;
import com.woxthebox.draglistview.DragListView;
import com.woxthebox.draglistview.swipe.ListSwipeHelper;
import com.woxthebox.draglistview.swipe.ListSwipeItem;

import java.util.ArrayList;

public class TestDragListActivity extends BaseActivity {

    private ArrayList<Pair<Long, String>> pairItems;

    private DragListView dragListView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_drag_list;
    }

    @Override
    protected void initListener() {
        super.initListener();

        // dragListView is assigned in initView, so it must already be set when this runs.
        dragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragStarted(int position) {
                Toast.makeText(dragListView.getContext(), "Start - position: " + position, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                // A drop back at the start position shows no toast.
                if (fromPosition != toPosition) {
                    Toast.makeText(dragListView.getContext(), "End - position: " + toPosition, Toast.LENGTH_SHORT).show();
                }
            }
        });

        dragListView.setSwipeListener(new ListSwipeHelper.OnSwipeListenerAdapter() {
            @Override
            public void onItemSwipeStarted(ListSwipeItem item) {

            }

            @Override
            public void onItemSwipeEnded(ListSwipeItem item, ListSwipeItem.SwipeDirection swipedDirection) {
                // Swipe to delete on left
                if (swipedDirection == ListSwipeItem.SwipeDirection.LEFT) {
                    // The tag is cast to the item Pair type and its position is looked up from the
                    // adapter, because earlier drags and deletions can shift positions. A right
                    // swipe removes nothing.
                    Pair<Long, String> adapterItem = (Pair<Long, String>) item.getTag();
                    int pos = dragListView.getAdapter().getPositionForItem(adapterItem);
                    dragListView.getAdapter().removeItem(pos);
                }
            }
        });
    }

    @Override
    protected void initValue() {
        super.initValue();

        pairItems = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            // Ids run from 0 to 39, with labels "Item 0" to "Item 39".
            pairItems.add(new Pair<>((long) i, "Item " + i));
        }
    }

    @Override
    protected void initView() {
        super.initView();

        dragListView = findViewById(R.id.drag_list_view);
        dragListView.getRecyclerView().setVerticalScrollBarEnabled(true);

    }

    @Override
    protected void onAfterCreateView() {
        setAdapter();

    }

    private void setAdapter() {
        dragListView.setLayoutManager(new LinearLayoutManager(this));
        ItemAdapter listAdapter = new ItemAdapter(pairItems, R.layout.list_item, R.id.image, false);
        dragListView.setAdapter(listAdapter, true);
        // Combined with the vertical LinearLayoutManager, rows can only move up and down.
        dragListView.setCanDragHorizontally(false);
        dragListView.setCustomDragItem(new ItemDragView(this, R.layout.list_item));
    }


    /**
     * Builds the floating view shown while dragging from R.layout.list_item. It copies the pressed
     * row's text into that view and paints its item layout with the list item background colour.
     */
    private static class ItemDragView extends DragItem {

        ItemDragView(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onBindDragView(View clickedView, View dragView) {
            CharSequence text = ((TextView) clickedView.findViewById(R.id.text)).getText();
            ((TextView) dragView.findViewById(R.id.text)).setText(text);
            View dragLayout = dragView.findViewById(R.id.item_layout);
            dragLayout.setBackgroundColor(Utils.getColor(HeyUpApplication.getContext(), R.color.list_item_background));
        }

    }
}
