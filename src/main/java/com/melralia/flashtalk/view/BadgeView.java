/*
 * Shows a count in a text badge. It hides itself for zero or negative counts and shows counts
 * above the maximum as the maximum followed by +. Styling comes from BadgeView XML attributes,
 * read by index in the constructor and applied once to the inflated badge_txt. The public setters
 * can change it later and ignore null or -1.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melralia.flashtalk.R;

public class BadgeView extends FrameLayout {
	private int paddingTop;
	private int paddingRight;
	private int paddingLeft;
	private ColorStateList txtColor;
	private int maxBadgeCount;
	private Drawable bgDrawable;
	private int txtSize;
	private TextView badgeTxt;
	private LayoutInflater inflater;
	private int paddingBottom;

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Attributes are read by raw index; -1 marks an unset text size or max count, and missing
		// paddings become 0.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BadgeView);
		bgDrawable = typedArray.getDrawable(0);
		txtColor = typedArray.getColorStateList(2);
		txtSize = typedArray.getInteger(3, -1);
		paddingLeft = typedArray.getDimensionPixelSize(5, 0);
		paddingRight = typedArray.getDimensionPixelSize(6, 0);
		paddingTop = typedArray.getDimensionPixelSize(7, 0);
		paddingBottom = typedArray.getDimensionPixelSize(4, 0);
		maxBadgeCount = typedArray.getInteger(1, -1);
		typedArray.recycle();

		// Must run before initView so an unset max becomes 999. Left at -1, every positive count
		// would exceed it and show as -1+.
		setDefaultMaxCount();
		initView();
		doNothing();
	}

	private void doNothing() {

	}

	private void setTxtPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
		badgeTxt.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	private void setDefaultMaxCount() {
		if (maxBadgeCount == -1) {
			maxBadgeCount = 999;
		}
	}

	private void initView() {
		inflater.inflate(R.layout.badge_view, this);

		badgeTxt = (TextView) findViewById(R.id.badge_txt);


		setBgDrawable(bgDrawable);
		setTxtPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		setTxtColor(txtColor);
		setTxtSize(txtSize);
		setMaxBadgeCount(maxBadgeCount);
	}

	private void setBadgeTxt(final String txt) {
		// The text is set through post, so it lands on a later UI-thread pass; getBadgeTxtLength
		// called right after setBadgeCount can still see the old text.
		badgeTxt.post(new Runnable() {
			
			@Override
			public void run() {
				badgeTxt.setText(txt);
			}
		});
	}

	public int getBadgeTxtLength() {
		return badgeTxt.length();
	}

	public void setBadgeCount(int count) {
		if (count <= 0) {
			setVisibility(View.GONE);
			return;
		}

		setVisibility(View.VISIBLE);
		String txt;
		// E.g. with the default max of 999, a count of 1500 shows 999+ and 999 shows 999.
		if (count > maxBadgeCount) {
			txt = String.valueOf(maxBadgeCount) + "+";
		} else {
			txt = String.valueOf(count);
		}

		setBadgeTxt(txt);
	}

	public void setBgDrawable(Drawable bgDrawable) {
		if (bgDrawable != null) {
			badgeTxt.setBackground(bgDrawable);
		}
	}

	public void setMaxBadgeCount(int maxBadgeCount) {
		if (maxBadgeCount != -1) {
			this.maxBadgeCount = maxBadgeCount;
		}
	}

	public void setTxtColor(ColorStateList txtColor) {
		if (txtColor != null) {
			badgeTxt.setTextColor(txtColor);
		}
	}

	public void setTxtSize(int txtSize) {
		if (txtSize != -1) {
			// TextView.setTextSize treats this value as scaled pixels (sp).
			badgeTxt.setTextSize(txtSize);
		}
	}
}
