/*
 * A tab that inflates a text and badge layout, starts with the badge hidden, and passes its
 * position to OnClickTabListener whenever the whole view is clicked. Only the three-argument
 * constructor sets the position and the listener. A TabView built from XML has position 0 and no
 * listener, so its clicks are ignored.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melralia.flashtalk.R;
import com.melralia.flashtalk.util.Utils;

public class TabView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private TextView tabText;
    private ImageView badgeImage;
    private OnClickTabListener clickListener;
    private int position;

    public interface OnClickTabListener {
        public void onClickTab(int position);
    }

    /**
     * These are assigned after the delegated constructor has bound the click handler, which works
     * because onClick reads them only when a click happens.
     */
    public TabView(Context context, int position, OnClickTabListener clickListener) {
        this(context, null);
        this.position = position;
        this.clickListener = clickListener;
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        inflateViews();
        bindClick();
        showBadge(false);
    }

    private void bindClick() {
        setOnClickListener(this);
    }

    private void inflateViews() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.tab_view, this);

        tabText = (TextView) findViewById(R.id.tab_txt);
        badgeImage = (ImageView) findViewById(R.id.badge_img);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClickTab(position);
        }
    }

    public void setTabTxt(int resId) {
        tabText.setText(resId);
    }

    /**
     * resId is a color resource, resolved through Utils.getColor, not a color value.
     */
    public void setTabTxtColor(int resId) {
        tabText.setTextColor(Utils.getColor(context, resId));
    }

    /**
     * GONE rather than INVISIBLE, so a hidden badge takes up no space in the tab.
     */
    public void showBadge(boolean isShow) {
        if (isShow) {
            badgeImage.setVisibility(View.VISIBLE);
        } else {
            badgeImage.setVisibility(View.GONE);
        }
    }
}
