/*
 * Builds a radial menu of three to five FeedbackMenuItemView children placed along the upper half
 * of a circle. The constructor normalises the link list and adds one child per entry. Each child
 * gets its arc position, a 250 ms animation staggered by index, and its content. The children
 * start folded. showMenu and hideMenu unfold or fold them all, and a tap on any child is routed
 * through its index tag to the registered listener.
 */
package com.melralia.flashtalk.view.floting;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.LinkInfo;
import com.melralia.flashtalk.data.MenuItemLinkInfo;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;

public class FeedbackMenuView extends FrameLayout implements View.OnClickListener {
    private static final String logTag = FeedbackMenuView.class.getSimpleName();

    private Context                        context;
    /**
     * This may be the caller's list, which gets padded in place, or a new five-element list once
     * truncation has happened.
     */
    private ArrayList<LinkInfo>            linkInfos;
    /**
     * Tracks whether showMenu or hideMenu ran last.
     */
    private boolean                        menuShown = false;
    /**
     * Kept in step with the window attach and detach callbacks.
     */
    private boolean                        attached;
    private int                            itemSize;
    private OnClickFeedbackMenuItemListener clickListener;
    /**
     * Circle radius in pixels. The arc is centred at (radius, radius) inside this view.
     */
    private double                         radius;

    public FeedbackMenuView(@NonNull Context context, ArrayList<LinkInfo> linkInfos, double radius) {
        super(context);
        this.context = context;
        this.linkInfos = linkInfos;
        this.radius = radius;

        // Each child is laid out as an itemSize square.
        itemSize = getResources().getDimensionPixelSize(R.dimen.heyup_unfold_circle_menu_item_size);
        initMenuItems();
        init();
    }

    private void init() {
    }

    /**
     * Returns the child's top-left margin as a point on the circle centred at (radius, radius).
     * Screen y grows downward, so these are points on the upper half. List sizes other than 3, 4
     * or 5 leave {0, 0}.
     */
    private int[] getItemCoordinate(int index) {
        int[] coordinate = new int[2];

        if (linkInfos.size() == 3) {
            // cos(135 degrees)
            double sqrt = this.radius * Math.cos(2.356194490192345);
            double d2 = sqrt + this.radius;


            // The three items sit at 135, 90 and 45 degrees. With radius 100, d2 = 100 - 70.7 =
            // 29.3, which gives (29, 29), (100, 0) and (170, 29).
            if(index == 0){
                coordinate[0] = (int) d2;
                coordinate[1] = coordinate[0];
            }else if(index == 1){
                coordinate[0] = (int) ( this.radius );
                coordinate[1] = 0;
            } else if(index == 2){
                coordinate[0] = (int) ( this.radius *2 - d2 );
                coordinate[1] = (int) ( d2 );
            }


        }else if (linkInfos.size() == 4) {

            // cos(112.5 degrees)
            double sqrt_x = this.radius * Math.cos(1.9634954084936207);
            double x = sqrt_x + this.radius;

            // cos(157.5 degrees)
            double sqrt_y = this.radius * Math.cos(2.748893571891069);
            double y = sqrt_y + this.radius;

            double d = Math.sqrt(Math.pow(this.radius, 2)/2 );

            // The four items sit 45 degrees apart at 157.5, 112.5, 67.5 and 22.5 degrees, going
            // from left to right. Mirror points use 2 * radius minus the left-side value.
            if(index == 0){
                coordinate[0] = (int) ( y );
                coordinate[1] = (int) ( x );

            }else if(index == 1){
                coordinate[0] = (int) ( x );
                coordinate[1] = (int) ( y );
            } else if(index == 2){
                coordinate[0] = (int) ( this.radius + (this.radius - x) );
                coordinate[1] = (int) ( y );
            } else if(index == 3){
                coordinate[0] = (int) ( this.radius *2 -y );
                coordinate[1] = (int) ( x );
            }

        }else if (linkInfos.size() == 5) {

            // cos(135 degrees)
            double sqrt_x = this.radius * Math.cos(2.356194490192345);
            double x = sqrt_x + this.radius;

            // The five items span 180 to 0 degrees in 45-degree steps, from the left edge (0,
            // radius) to the right edge (2 * radius, radius).
            if(index == 0){
                coordinate[0] = 0;
                coordinate[1] = (int) ( this.radius );

            }else if(index == 1){
                coordinate[1] = (int) ( x );
                coordinate[0] = coordinate[1];
            } else if(index == 2){
                coordinate[0] = (int) ( this.radius );
                coordinate[1] = 0;
            } else if(index == 3){
                coordinate[0] = (int) ( this.radius *2 - x );
                coordinate[1] = (int) ( x );
            }else if(index == 4){
                coordinate[0] = (int) ( this.radius *2 );
                coordinate[1] = (int) ( this.radius );

            }
        }


        return coordinate;
    }

    private void initMenuItems() {
        // With no entries, no children are created. showMenu and hideMenu make the same check and
        // return early.
        if (Utils.isEmpty(linkInfos)) {
            Logger.e(logTag, "Menu list is empty");
            return;
        }

        // Pads the caller's own list with empty entries up to three so that the three-item layout
        // applies.
        if (linkInfos.size() < 3) {
            int missingCount = 3 - linkInfos.size();
            for (int i = 0; i < missingCount; i++) {
                linkInfos.add(new MenuItemLinkInfo());
            }
        } else if (linkInfos.size() > 5) {
            // Keeps only the first five entries in a new list; the caller's list itself is left
            // untouched.
            ArrayList<LinkInfo> clonedList = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                clonedList.add(linkInfos.get(i));
            }

            linkInfos = (ArrayList<LinkInfo>) clonedList.clone();
        }

        int menuIndex = 0;
        for (LinkInfo linkInfo : linkInfos) {
            int[]                 coordinate = getItemCoordinate(menuIndex);
            FeedbackMenuItemView menuItemView = new FeedbackMenuItemView(context);
            menuItemView.setMenuIndex(menuIndex);
            menuItemView.setDuration(250);
            // Staggers the start of each item by 20 ms, so the fifth item (index 4) starts 80 ms
            // after the first.
            menuItemView.setAnimationStartOffset(menuIndex * 20);
            menuItemView.setCoordinate(coordinate);
            menuItemView.setCenterDistance(radius);

            // Only MenuItemLinkInfo entries get content; any other LinkInfo child stays an empty
            // item.
            if (linkInfo instanceof MenuItemLinkInfo) {
                MenuItemLinkInfo menuItemLinkInfo = (MenuItemLinkInfo) linkInfo;
                menuItemView.setMenuItemLinkInfo(menuIndex, menuItemLinkInfo);
            }

            // onClick reads this tag back to find the matching entry in linkInfos.
            menuItemView.setTag(menuIndex);
            menuItemView.setOnClickListener(this);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemSize, itemSize);
            // The arc point becomes the child's top-left corner, not its centre.
            params.leftMargin = coordinate[0];
            params.topMargin = coordinate[1];
            this.addView(menuItemView, params);
            menuIndex++;
        }

        // Forces the children into the folded state and resets menuShown.
        hideMenu();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.d(logTag, "dispatchKeyEvent " + event.getKeyCode());

        if (event.getAction() == KeyEvent.ACTION_UP) {
            // Back key releases are consumed here, so they go no further; back key presses and all
            // other keys are passed on normally.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    public void hideMenu() {
        if (Utils.isEmpty(linkInfos)) {
            Logger.e(logTag, "Menu list is empty");
            return;
        }

        int menuCount = linkInfos.size();

        for (int i = 0; i < menuCount; i++) {
            // Assumes the first linkInfos.size() children are exactly the menu items in insertion
            // order. Adding any other child view before them would break these casts.
            FeedbackMenuItemView menuItemView = (FeedbackMenuItemView) this.getChildAt(i);
            menuItemView.foldMenu();
        }

        menuShown = false;
    }

    public boolean isAttach() {
        return attached;
    }

    public boolean isShowMenu() {
        return menuShown;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onClick(View v) {
        try {
            // A failed cast or lookup is caught and printed, so a bad tag simply drops the click.
            Integer  index    = (Integer) v.getTag();
            LinkInfo linkInfo = linkInfos.get(index);
            if (clickListener != null)
                clickListener.onClickMenu(FeedbackMenuView.this, linkInfo, index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    public void setOnClickFeedbackMenuItemListener(OnClickFeedbackMenuItemListener clickListener) {
        this.clickListener = clickListener;
    }

    public void showMenu() {
        if (Utils.isEmpty(linkInfos)) {
            Logger.e(logTag, "Menu list is empty");
            return;
        }

        int menuCount = linkInfos.size();

        for (int i = 0; i < menuCount; i++) {
            // Each child applies its own stagger offset, so calling them in the same pass still
            // produces the cascade.
            FeedbackMenuItemView menuItemView = (FeedbackMenuItemView) this.getChildAt(i);
            menuItemView.unfoldMenu();
        }

        menuShown = true;
    }

    public interface OnClickFeedbackMenuItemListener {
        void onClickMenu(View view, LinkInfo linkInfo, int index);
    }

}
