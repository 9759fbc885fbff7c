/*
 * Fills an asymmetric grid with 100 test cells whose row and column span cycles through 1, 2 and
 * 3, with reordering enabled. initValue builds the items, and initView wraps a plain adapter in
 * the library's AsymmetricGridViewAdapter. Placement is left to the library from each item's
 * spans, and each cell only shows its position number.
 */
package com.melralia.flashtalk;

import android.content.Context;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.felipecsl.asymmetricgridview.AsymmetricGridView;
import com.felipecsl.asymmetricgridview.AsymmetricGridViewAdapter;
import com.felipecsl.asymmetricgridview.AsymmetricItem;

import java.util.ArrayList;

public class GridViewTestActivity extends BaseActivity {
	private ArrayList<AsymmetricItem> items = new ArrayList<AsymmetricItem>();
	
	private AsymmetricGridView gridView;
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_test_grid_view;
	}

	@Override
	protected void initListener() {
		super.initListener();
	}
	
	@Override
	protected void initValue() {
		super.initValue();
		
		for (int i= 0; i< 100; i++) {
			// Both spans use the same value, so cells are square: item 4 gets 4 % 3 + 1 = 2, a 2x2
			// cell.
			final int span = i % 3 + 1;
			
			AsymmetricItem asymmetricItem = new AsymmetricItem() {
				
				@Override
				public int getRowSpan() {
					return span;
				}
				
				@Override
				public int getColumnSpan() {
					return span;
				}

				@Override
				public int describeContents() {
					return 0;
				}

				@Override
				public void writeToParcel(Parcel dest, int flags) {
				}
			};
			
			items.add(asymmetricItem);
		}
	}
	
	@Override
	protected void initView() {
		super.initView();
		
		gridView = (AsymmetricGridView) findViewById(R.id.grid_view);
		
		// Requested column width, in pixels.
		gridView.setRequestedColumnWidth(360);
		
		
		gridView.setAllowReordering(true);
		gridView.isAllowReordering();
		
		GridItemAdapter gridItemAdapter = new GridItemAdapter(this, items);
		// The wrapper arranges cells by each item's spans, while GridItemAdapter only supplies
		// each cell's content.
		AsymmetricGridViewAdapter asymmetricGridViewAdapter = new AsymmetricGridViewAdapter(this, gridView, gridItemAdapter);
		gridView.setAdapter(asymmetricGridViewAdapter);
	}
	
	@Override
	protected void onAfterCreateView() {
	}
	
	class GridItemAdapter extends BaseAdapter {
		private ArrayList<AsymmetricItem> items;
		private LayoutInflater inflater;
		
		public GridItemAdapter(Context context, ArrayList<AsymmetricItem> items) {
			this.items = items;
			
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View view = null;
			
			// A new cell is inflated on every call; with attach set to false, parent only supplies
			// layout params and the cell is not added to it.
			view = (View)inflater.inflate(R.layout.grid_item_test, parent, false);
			
			TextView title = (TextView) view.findViewById(R.id.title_txt);
			
			
			
			title.setText(String.valueOf(position));
			
			return view;
		}
		
	}
	
	

}
