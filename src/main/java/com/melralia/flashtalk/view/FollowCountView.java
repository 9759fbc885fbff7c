/*
 * A frame view that shows one formatted count. The constructor reads the styled color, size and
 * bold attributes into fields before initView inflates the layout and applies them, so that order
 * is required. setCount turns a number into compact text: zero or below shows "0", 1 to 9 are
 * zero-padded to two digits, 10 is shown as is, and larger values are scaled to k, m or b with one
 * decimal that is cut off, not rounded.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melralia.flashtalk.R;
import com.melralia.flashtalk.util.Logger;

import java.text.DecimalFormat;

public class FollowCountView extends FrameLayout {
    private final static String logTag = FollowCountView.class.getSimpleName();
    private LayoutInflater inflater;
    private TextView countTxt;

    private ColorStateList textColors;
    private int textSize;
    private boolean bold = false;

    public FollowCountView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Attributes are read by index into the FollowCountView styleable array, so the indexes
        // depend on the attribute order declared for it. A size of -1 means unset.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FollowCountView);
        textColors = ta.getColorStateList(1);
        textSize = ta.getInteger(2, -1);
        bold = ta.getBoolean(3, false);
        ta.recycle();

        initSize();
        initView();
        initStyle();
    }

    private void initStyle() {
    }

    private void initSize() {

    }

    private void initView() {
        Logger.d(logTag, "initView()");

        inflater.inflate(R.layout.follow_count_view, this);

        countTxt = findViewById(R.id.count_txt);

        if(textColors != null)
            countTxt.setTextColor(textColors);

        // setTextSize(float) takes the value in scaled pixels.
        if(textSize != -1)
            countTxt.setTextSize(textSize);

        if(bold)
            countTxt.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Examples traced through the branches: 7 gives "07", 10 gives "10", and 250 gives "250" with
     * no suffix. 1234 gives 1.234, then floor(12.34)/10 = 1.2, so "1.2k". 1999 gives "1.9k"
     * because the decimal is truncated. 1050 gives 1.0, and "#.##" drops the trailing zero, so
     * "1k".
     */
    public void setCount(long count){
        String countStr = "0";

        if (count <= 0) {
            countStr = "0";
        } else if (count < 10) {
            DecimalFormat df = new DecimalFormat("#.##");
            df.setMinimumIntegerDigits(2);
            countStr = df.format(count);
        } else if (count == 10) {
            DecimalFormat df = new DecimalFormat("#.##");
            countStr = df.format(count);
        } else {
            String postfix = null;
            DecimalFormat df = new DecimalFormat("#.##");
            double dCount = count;

            // Each tier is chosen when the whole part of the division is at least 1, checking
            // billions, then millions, then thousands.
            if(((long)(dCount / (Math.pow(1000, 3))) > 0)){
                postfix = "b";
                dCount = Math.floor((dCount / (Math.pow(1000, 3))) * 10.0) / 10.0;
            } else if(((long)(dCount / (Math.pow(1000, 2))) > 0)){
                postfix = "m";
                dCount = Math.floor((dCount / (Math.pow(1000, 2))) * 10.0) / 10.0;
            } else if(((long)(dCount / (1000)) > 0)){
                postfix = "k";
                dCount = Math.floor((dCount / (1000)) * 10.0) / 10.0;
            }

            countStr = df.format(dCount);

            if (!TextUtils.isEmpty(postfix)) {
                countStr += postfix;
            }
        }

        countTxt.setText(countStr);
    }
}
