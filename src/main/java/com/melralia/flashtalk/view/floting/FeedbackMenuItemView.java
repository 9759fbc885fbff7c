/*
 * Shows one round entry of the radial menu, either a text label on a colored circle or an image
 * loaded from a URL, depending on the link info it is given. The owning menu sets the slide
 * geometry (coordinate, centerDistance), the duration and the start offset first. unfoldMenu then
 * slides the entry out from the menu centre while fading it in. The entry stays hidden from
 * construction until unfoldMenu runs, and foldMenu hides it again at once.
 */
package com.melralia.flashtalk.view.floting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ex.apng.assist.PngImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.MenuItemLinkInfo;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

public class FeedbackMenuItemView extends FrameLayout implements View.OnClickListener {
    private static final String logTag = FeedbackMenuItemView.class.getSimpleName();

    private Context context;
    /**
     * Length of the unfold animation in milliseconds. It stays 0 until setDuration is called.
     */
    private int    duration;
    /**
     * The item's {x, y} top-left offset inside the parent menu. unfoldMenu reads both entries, so
     * it must be set before unfolding.
     */
    private int coordinate[];
    private int menuIndex;
    private int animationStartOffset;
    /**
     * Offset of the menu centre on both axes. Subtracting coordinate from it gives the slide-in
     * start point in unfoldMenu.
     */
    private double centerDistance;
    private TextView menuNameText;
    private ImageView menuImage;

    public FeedbackMenuItemView(@NonNull Context context) {
        this(context, null);
    }

    public FeedbackMenuItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FeedbackMenuItemView);
        // Takes the first styleable attribute and falls back to -1 when it is absent, which
        // includes the one-argument constructor that passes null attrs.
        menuIndex = ta.getInteger(0, -1);
        ta.recycle();

        initViews();
        initClickListener();
    }

    private StateListDrawable createStateDrawable(Drawable stateUnSelectedDrawable, Drawable stateSelectedDrawable) {
        StateListDrawable drawable = new StateListDrawable();
        // The pressed entry must come before the empty state set, because StateListDrawable uses
        // the first match and an empty set matches every state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, stateSelectedDrawable);
        drawable.addState(new int[]{}, stateUnSelectedDrawable);

        return drawable;
    }

    private void initClickListener() {
        setOnClickListener(this);
    }

    private int[] getMenuColors(int menuIndex) {
        int[] menuColors = new int[2];
        // Cycles through five color pairs by position; for example, index 7 gives 7 % 5 = 2, so
        // the third pair is used.
        int modIndex     = menuIndex % 5;

        if (modIndex == 0) {
            menuColors[0] = Utils.getColor(context, R.color.heyup_menu_1_color);
            menuColors[1] = Utils.getColor(context, R.color.heyup_menu_1_selected_color);
        } else if (modIndex == 1) {
            menuColors[0] = Utils.getColor(context, R.color.heyup_menu_2_color);
            menuColors[1] = Utils.getColor(context, R.color.heyup_menu_2_selected_color);
        } else if (modIndex == 2) {
            menuColors[0] = Utils.getColor(context, R.color.heyup_menu_3_color);
            menuColors[1] = Utils.getColor(context, R.color.heyup_menu_3_selected_color);
        } else if (modIndex == 3) {
            menuColors[0] = Utils.getColor(context, R.color.heyup_menu_4_color);
            menuColors[1] = Utils.getColor(context, R.color.heyup_menu_4_selected_color);
        } else if (modIndex == 4) {
            menuColors[0] = Utils.getColor(context, R.color.heyup_menu_5_color);
            menuColors[1] = Utils.getColor(context, R.color.heyup_menu_5_selected_color);
        } else {
            // This branch is reached only for a negative index, because Java's remainder keeps the
            // sign of the dividend (-1 % 5 = -1).
            menuColors = null;
        }
        return menuColors;
    }

    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.heyup_circle_menu_item_view, this);

        menuNameText = (TextView) findViewById(R.id.heyup_menu_name_txt);
        menuImage = (ImageView) findViewById(R.id.heyup_menu_img);

        // The item starts hidden so the menu is collapsed until unfoldMenu animates it in.
        setVisibility(GONE);
    }

    public void foldMenu() {
        // Hides the item instantly, with no reverse animation.
        setVisibility(View.GONE);
    }

    public Drawable getOvalShapeDrawable(int color) {
        Drawable drawable = new ShapeDrawable(new OvalShape());
        ((ShapeDrawable) drawable).getPaint().setColor(color);

        return drawable;
    }

    @Override
    public void onClick(View v) {
        // This only logs; FeedbackMenuView later replaces this listener with its own, which does
        // the real click handling.
        Logger.d(logTag, "Menu click~ " + menuIndex);
    }

    public void setAnimationStartOffset(int offsetMillis) {
        this.animationStartOffset = offsetMillis;
    }

    public void setCenterDistance(double d) {
        this.centerDistance = d;
    }

    public void setCoordinate(int[] coordinate) {
        this.coordinate = coordinate;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMenuColor(int[] colors) {
        Drawable drawableOn  = getOvalShapeDrawable(colors[0]);
        Drawable drawableOff = getOvalShapeDrawable(colors[1]);
        // colors[0] is the normal state, colors[1] the pressed state
        StateListDrawable stateDrawable = this.createStateDrawable(drawableOn, drawableOff);
        setBackground(stateDrawable);
    }

    public void setMenuImg(String menuImgUrl) {
    }

    public void setMenuIndex(int menuIndex) {
        this.menuIndex = menuIndex;
    }

    public void setMenuItemLinkInfo(int index, MenuItemLinkInfo menuItemLinkInfo) {
        // A null info leaves the text, image and background exactly as they were.
        if (menuItemLinkInfo == null)
            return;

        // Both children are hidden first, so a menu type other than 1 or 2 shows neither of them.
        menuNameText.setVisibility(View.GONE);
        menuImage.setVisibility(View.GONE);

        if (menuItemLinkInfo.getMenuType() == 1) {
            menuNameText.setVisibility(View.VISIBLE);
            menuNameText.setText(menuItemLinkInfo.getMenuName());
            // The background colors depend on the index passed in, not on the menuIndex field.
            int[] menuColors = getMenuColors(index);
            setMenuColor(menuColors);
        } else if (menuItemLinkInfo.getMenuType() == 2) {
            menuImage.setVisibility(View.VISIBLE);

            // Caching in memory and on disk lets repeated unfolds reuse the image instead of
            // fetching it again.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            PngImageLoader.getInstance().displayImage(menuItemLinkInfo.getMenuImgUrl(), menuImage, options);
        }
    }

    public void setMenuName(String menuName) {
        this.menuNameText.setText(menuName);
    }

    public void unfoldMenu() {
        AnimationSet set          = new AnimationSet(true);
        // Decelerating makes the item move fast at first and settle gently into place.
        Interpolator interpolator = AnimationUtils.loadInterpolator(context, android.R.anim.decelerate_interpolator);
        set.setInterpolator(interpolator);
        set.setDuration(duration);
        // The owner sets a per-item delay here so the items appear one after another instead of
        // all at once.
        set.setStartOffset(animationStartOffset);
        double centerDistance = this.centerDistance;
        int[]  coordinate     = this.coordinate;

        // The animation starts at the menu centre and ends at the laid-out spot. For example, with
        // centerDistance 200 and coordinate {0, 200}, fromX is 200 and fromY is 0, so the item
        // begins at (200, 200) and slides left.
        TranslateAnimation translateAnimation = new TranslateAnimation((int) (centerDistance - coordinate[0]), 0, (int) (centerDistance - coordinate[1]), 0);
        set.addAnimation(translateAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        set.addAnimation(alphaAnimation);
        startAnimation(set);
        setVisibility(View.VISIBLE);
    }
}
