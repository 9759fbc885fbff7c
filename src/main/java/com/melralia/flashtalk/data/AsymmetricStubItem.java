package com.melralia.flashtalk.data;

import com.felipecsl.asymmetricgridview.AsymmetricItem;

/**
 * A BaseData that an AsymmetricGridView can lay out: one cell unless a span is set.
 */
public abstract class AsymmetricStubItem extends BaseData implements AsymmetricItem {
	/**
	 * Each item fills one cell until a span is set. The setters accept any value without range
	 * checks.
	 */
	private int columnSpan = 1;
	private int rowSpan = 1;

	public AsymmetricStubItem() {
	}

	@Override
	public int getColumnSpan() {
		return columnSpan;
	}

	@Override
	public int getRowSpan() {
		return rowSpan;
	}

	public void setColumnSpan(int columnSpan) {
		this.columnSpan = columnSpan;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}
}
