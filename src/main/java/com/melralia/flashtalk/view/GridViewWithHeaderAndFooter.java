/*
 * A GridView whose adapter is wrapped so that each header and footer view fills a whole row. Each
 * header or footer takes `columns` adapter positions: the first returns the row view and the
 * others return invisible placeholders with the same height. The caller's items follow the header
 * cells and are padded with empty placeholders up to a whole row, and the footer cells come after
 * that. onMeasure keeps the wrapper's column count in step with the grid and re-notifies it when
 * the count changes. The wrapped click listener drops clicks that do not land on an inner item.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * 헤더/푸터 뷰를 한 줄 전체 폭으로 붙일 수 있는 GridView.
 * 클릭 리스너에는 헤더를 뺀 아답터 위치가 전달된다.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    /**
     * The list order is the row order. getView reads each wrapper by row index, so the same
     * FullWidthLayout instance is returned for a header every time.
     */
    private ArrayList<FullWidthLayout> mHeaders = new ArrayList<FullWidthLayout>();
    private ArrayList<FullWidthLayout> mFooters = new ArrayList<FullWidthLayout>();
    /**
     * Null until setAdapter gets a non-null adapter. notifyChanged, onMeasure and the click
     * wrapper all skip their work while it is null.
     */
    private HeaderFooterAdapter mAdapter;

    public GridViewWithHeaderAndFooter(Context context) {
        this(context, null);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Works before or after setAdapter, because the wrapper reads the header list live. Adding a
     * header row shifts every inner position by one row of cells.
     */
    public void addHeaderView(View v) {
        mHeaders.add(new FullWidthLayout(getContext(), v));
        notifyChanged();
    }

    public void addFooterView(View v) {
        mFooters.add(new FullWidthLayout(getContext(), v));
        notifyChanged();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter clears the wrapper, so later measure passes and clicks do nothing with
        // it.
        mAdapter = adapter == null ? null : new HeaderFooterAdapter(adapter);
        super.setAdapter(mAdapter);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }

        // The caller's listener is wrapped so that it receives positions in its own adapter rather
        // than grid positions.
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example with 3 columns and 1 header: grid position 5 maps to inner 2, and
                // positions 0 to 2 map to -1. Padding cells past the inner count also map to -1,
                // and those clicks are dropped. The id passed on is the wrapper's getItemId, which
                // is the inner id for an item cell.
                int innerPosition = mAdapter == null ? -1 : mAdapter.getInnerPosition(position);
                if (innerPosition >= 0) {
                    listener.onItemClick(parent, view, innerPosition, id);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The grid's column count is only settled by GridView's own measure, so the check runs
        // after super.onMeasure.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A new column count changes getCount and the position of every header, footer and padding
        // cell, so the adapter must be re-notified. Comparing first avoids a notify on every
        // measure pass.
        if (mAdapter != null && mAdapter.columns != getColumns()) {
            mAdapter.columns = getColumns();
            mAdapter.notifyDataSetChanged();
        }
    }

    private int getColumns() {
        // Clamped to at least 1 so the wrapper's division and modulo by columns never divide by
        // zero.
        return Math.max(1, getNumColumns());
    }

    private void notifyChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /** 그리드 전체 폭으로 측정되는 헤더/푸터 컨테이너 */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context, View child) {
            super(context);
            addView(child);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The row takes the grid's measured width minus its horizontal padding, not the
            // single-cell width GridView offers its children, so it spans every column. The height
            // spec passes through unchanged.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft() - GridViewWithHeaderAndFooter.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** 헤더/푸터 줄의 나머지 칸, 마지막 줄의 빈 칸 */
    private static class PlaceHolderView extends View {
        /**
         * The header or footer row this placeholder stands beside; null for padding cells after
         * the last inner item.
         */
        private View mRowView;

        PlaceHolderView(Context context, View rowView) {
            super(context);
            mRowView = rowView;
            // INVISIBLE rather than GONE, so the placeholder still occupies its cell.
            setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Taking the row view's measured height keeps the grid row as tall as the header or
            // footer it belongs to. A null row gives height 0.
            int height = mRowView == null ? 0 : mRowView.getMeasuredHeight();
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    /**
     * Maps grid positions onto header cells, inner items, padding cells and footer cells, in that
     * order. It delegates only the inner range to the caller's adapter.
     */
    private class HeaderFooterAdapter extends BaseAdapter {
        private ListAdapter inner;
        int columns = 1;

        HeaderFooterAdapter(ListAdapter inner) {
            this.inner = inner;
            this.columns = getColumns();
            // Forwards the inner adapter's change and invalidation, so the grid re-reads the
            // wrapper's counts when the caller's data changes.
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int getInnerCells() {
            int count = inner.getCount();
            // Rounds the inner count up to whole rows. For example, 7 items in 3 columns give
            // (7+2)/3*3 = 9 cells, two of them padding, and 0 items give 0 cells.
            return (count + columns - 1) / columns * columns;
        }

        int getInnerPosition(int position) {
            // Subtracts one row of cells per header. A result below zero (a header cell) or at or
            // past the inner count (a padding or footer cell) becomes -1.
            int innerPosition = position - mHeaders.size() * columns;
            return (innerPosition >= 0 && innerPosition < inner.getCount()) ? innerPosition : -1;
        }

        @Override
        public int getCount() {
            // Example: 1 header, 1 footer, 7 items and 3 columns give (1+1)*3 + 9 = 15 positions.
            return (mHeaders.size() + mFooters.size()) * columns + getInnerCells();
        }

        @Override
        public boolean isEmpty() {
            return inner.isEmpty() && mHeaders.isEmpty() && mFooters.isEmpty();
        }

        @Override
        public Object getItem(int position) {
            int innerPosition = getInnerPosition(position);
            return innerPosition >= 0 ? inner.getItem(innerPosition) : null;
        }

        @Override
        public long getItemId(int position) {
            int innerPosition = getInnerPosition(position);
            return innerPosition >= 0 ? inner.getItemId(innerPosition) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header, footer and padding cells report disabled through isEnabled, so not all items
            // are enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int innerPosition = getInnerPosition(position);
            return innerPosition >= 0 && inner.isEnabled(innerPosition);
        }

        @Override
        public int getViewTypeCount() {
            // Non-item cells use IGNORE_ITEM_VIEW_TYPE, so the wrapper needs no extra view types
            // and its own views are not recycled into inner ones.
            return inner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int innerPosition = getInnerPosition(position);
            return innerPosition >= 0 ? inner.getItemViewType(innerPosition) : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int headerCells = mHeaders.size() * columns;
            int innerCells = getInnerCells();

            // In a header cell, position / columns picks the header row and position % columns the
            // column. Only column 0 returns the real view.
            if (position < headerCells) {
                return getRowView(mHeaders.get(position / columns), position % columns, parent);
            }

            int innerPosition = position - headerCells;
            if (innerPosition < inner.getCount()) {
                return inner.getView(innerPosition, convertView, parent);
            }
            // A padding cell after the last item, e.g. inner cells 7 and 8 when 7 items fill 9
            // cells. It gets a fresh placeholder with no row view, so its height is 0.
            if (innerPosition < innerCells) {
                return new PlaceHolderView(parent.getContext(), null);
            }

            // Footer cells count from the end of the padded inner block, then split into row and
            // column the same way as headers.
            int footerPosition = innerPosition - innerCells;
            return getRowView(mFooters.get(footerPosition / columns), footerPosition % columns, parent);
        }

        private View getRowView(FullWidthLayout rowLayout, int column, ViewGroup parent) {
            // Column 0 returns the FullWidthLayout, which is measured to the full grid width and
            // so spans the row. The remaining columns get placeholders that take its height.
            if (column == 0) {
                return rowLayout;
            }
            return new PlaceHolderView(parent.getContext(), rowLayout);
        }
    }
}
