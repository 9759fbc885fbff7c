/*
 * Computes a fixed rectangle for every adapter item in a grid of equal cells, and draws only the
 * items whose rectangles cross the visible band at the current scroll. onLayoutChildren derives
 * the cell size from the width and asks the span lookup for each position in order. It packs each
 * item into the first free spot and stores the rectangles in mItemRects and the total height in
 * mContentHeight. scrollVerticallyBy moves mScrollY between zero and getMaxScrollY, and both paths
 * end in fill, which rebuilds the attached views from the stored rectangles.
 */
package com.melralia.flashtalk.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Lays out items of spanX x spanY cells in a vertically scrolling grid of a given column count.
 * Each item takes the first free place, row by row. Cells are cellAspectRatio (width / height) wide.
 */
public class SpannedGridLayoutManager extends RecyclerView.LayoutManager {

    public interface GridSpanLookup {
        SpanInfo getSpanInfo(int position);
    }

    /**
     * spanX counts columns and spanY counts rows; layout clamps spanX to 1..columns and spanY to
     * at least 1.
     */
    public static class SpanInfo {
        public int spanX;
        public int spanY;

        public SpanInfo(int spanX, int spanY) {
            this.spanX = spanX;
            this.spanY = spanY;
        }
    }

    private final GridSpanLookup mSpanLookup;
    private final int mColumns;
    private final float mCellAspectRatio;

    /**
     * Indexed by adapter position, rebuilt on each layout pass and read by fill; rectangles are in
     * content coordinates without padding.
     */
    private final ArrayList<Rect> mItemRects = new ArrayList<>();
    private int mContentHeight;
    /**
     * Scroll offset in pixels from the top of the content.
     */
    private int mScrollY;

    public SpannedGridLayoutManager(GridSpanLookup spanLookup, int columns, float cellAspectRatio) {
        mSpanLookup = spanLookup;
        mColumns = columns;
        mCellAspectRatio = cellAspectRatio;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items, all views go to scrap and the rectangles are dropped, but mContentHeight
        // and mScrollY keep their old values.
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            mItemRects.clear();
            return;
        }

        // Cells share the inner width equally, with any remainder left unused. For example, width
        // 1000 with 20 px padding on each side and 3 columns gives 960 / 3 = 320, and a ratio of
        // 0.8 then gives a cell height of 400. The column count is a divisor here, so it must be
        // at least 1.
        int cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / mColumns;
        int cellHeight = (int) (cellWidth / mCellAspectRatio);

        // Place each item in the first free cells, row by row.
        mItemRects.clear();
        // One boolean row per grid row, added on demand; true marks an occupied cell.
        ArrayList<boolean[]> taken = new ArrayList<>();
        int rows = 0;
        for (int position = 0; position < getItemCount(); position++) {
            SpanInfo span = mSpanLookup.getSpanInfo(position);
            int spanX = Math.max(1, Math.min(span.spanX, mColumns));
            int spanY = Math.max(1, span.spanY);

            int row = 0, col = 0;
            // Scans cells in reading order from the top for every item, so a later small item can
            // fill a gap left above. The loop always ends: spanX is at most mColumns, so column 0
            // fits in width, and isFree treats rows not yet in taken as empty. With 3 columns and
            // a 2x2 item at the top left, a following 2x1 item fails at cells 0 to 5 and lands on
            // row 2, while a 1x1 item after that lands at row 0, column 2.
            for (int cell = 0; ; cell++) {
                row = cell / mColumns;
                col = cell % mColumns;
                if (isFree(taken, row, col, spanX, spanY)) {
                    break;
                }
            }
            for (int r = row; r < row + spanY; r++) {
                while (taken.size() <= r) {
                    taken.add(new boolean[mColumns]);
                }
                for (int c = col; c < col + spanX; c++) {
                    taken.get(r)[c] = true;
                }
            }
            rows = Math.max(rows, row + spanY);

            mItemRects.add(new Rect(col * cellWidth, row * cellHeight,
                    (col + spanX) * cellWidth, (row + spanY) * cellHeight));
        }

        mContentHeight = rows * cellHeight;
        // The content may have shrunk since the last pass, so the kept offset is clamped again
        // before drawing.
        mScrollY = Math.max(0, Math.min(mScrollY, getMaxScrollY()));
        fill(recycler);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Reports only the distance actually moved; for example, a maximum of 1200, an offset of
        // 1100 and dy 300 give a new offset of 1200 and 100 consumed.
        int scrollY = Math.max(0, Math.min(mScrollY + dy, getMaxScrollY()));
        int consumed = scrollY - mScrollY;
        mScrollY = scrollY;
        fill(recycler);
        return consumed;
    }

    private boolean isFree(ArrayList<boolean[]> taken, int row, int col, int spanX, int spanY) {
        // Rows past the end of taken are not checked, so a spot running below the occupied rows
        // counts as free.
        if (col + spanX > mColumns) {
            return false;
        }
        for (int r = row; r < row + spanY && r < taken.size(); r++) {
            for (int c = col; c < col + spanX; c++) {
                if (taken.get(r)[c]) {
                    return false;
                }
            }
        }
        return true;
    }

    private int getMaxScrollY() {
        // The content height minus the inner height, or zero when the content fits; for example,
        // 2000 - 800 = 1200.
        return Math.max(0, mContentHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    // Lays out the items that show at the current scroll; the rest go back to the recycler.
    private void fill(RecyclerView.Recycler recycler) {
        // Every attached view goes to scrap first, so getViewForPosition can return the same view
        // for a position that is still visible.
        detachAndScrapAttachedViews(recycler);

        int left = getPaddingLeft();
        int top = getPaddingTop() - mScrollY;
        int visibleHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        for (int position = 0; position < mItemRects.size(); position++) {
            Rect rect = mItemRects.get(position);
            // Skips rectangles lying wholly above or below the band from mScrollY to mScrollY plus
            // the inner height; a rectangle that only touches an edge counts as outside.
            if (rect.bottom <= mScrollY || rect.top >= mScrollY + visibleHeight) {
                continue;
            }
            View view = recycler.getViewForPosition(position);
            addView(view);
            // Exact measure specs make each child fill its rectangle whatever its own layout
            // params say.
            view.measure(View.MeasureSpec.makeMeasureSpec(rect.width(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rect.height(), View.MeasureSpec.EXACTLY));
            layoutDecorated(view, left + rect.left, top + rect.top, left + rect.right, top + rect.bottom);
        }

        // Scrapped views not reused in this pass are recycled; the loop runs over a copy because
        // recycling takes a view off the scrap list.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }
}
