/*
 * Shows a horizontal strip of album template tabs, built from a list of AlbumTmplt into one item
 * view each inside tabLayout, with thumbnails, lock icons and optional "new" badges. The
 * constructor reads styled attributes for name display, focus marker, tab gap, badge placement,
 * badge standard and size, then inflates its own layout. tmpltSeqs maps tab position to template
 * sequence, and updateAlbumTmplt, updateAlbumTmpltV2 and updateBadge all read it; updateBadge only
 * changes badges whose views were tagged with RecentInfo by updateAlbumTmplt. A tab click goes
 * through TabClickListener to updateTab, which stores currentTabInfo and, when names show on
 * select, places the name text, arrow and focus image after layout before notifying
 * OnClickAlbumTmltTabListener.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseLongArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.ContentsConfirmData;
import com.melralia.flashtalk.listener.ImageLoadingListenerStub;
import com.melralia.flashtalk.net.data.AlbumTmplt;
import com.melralia.flashtalk.util.BitmapUtils;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;

public class AlbumTmpltTabViewV2 extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

    private static final String TAG = AlbumTmpltTabViewV2.class.getSimpleName();

    private LayoutInflater inflater;
    /**
     * Keys are tab positions 0, 1, 2 … put in order; values are template sequences. Its size is
     * the tab count and also the insert index for the next new tab view.
     */
    private SparseLongArray tmpltSeqs;
    /**
     * All pixel sizes except badgeStd, which is compared with integer resources to pick the
     * timestamp that updateBadge tests.
     */
    private int tabItemSize, tabItemSpacing, tabGap, arrowWidth, badgeStd;

    private ImageView addBtn, arrowImg, focusImg;
    private TextView nameTxt;
    private LinearLayout tabLayout;

    /**
     * These options show a default image for an empty URI, but initDimens replaces them during
     * construction, so loadAlbumThumb uses the options built there.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.album_thu_default).build();

    private OnClickAlbumTmltTabListener listener;
    /**
     * When true, selecting a tab shows the shared name text and arrow above it, and clicking the
     * already selected tab is ignored.
     */
    private boolean nameOnSelect = false;

    /**
     * Controls the per-item name text in each tab view, separate from the shared name text that
     * nameOnSelect drives.
     */
    private boolean showNameText = false;

    /**
     * Icons are wired to this only when no click listener is set at the time the tabs are built.
     */
    private AlbumTmpltTabTouchListener touchListener;

    /**
     * Stays null until updateTab runs for the first time.
     */
    private CurrentTabInfo currentTabInfo;

    private Context context;

    /**
     * Each is compared against integer resources: badgeType against none, top, bottom and circle;
     * sizeType against normal and small.
     */
    private int badgeType, sizeType;

    private boolean showFocusImg = false;

    /**
     * The order matters: attributes are read first because getTabItemSize uses sizeType, initViews
     * needs tabItemSize to size the add button, and bindTouchListener needs addBtn, which
     * initViews finds.
     */
    public AlbumTmpltTabViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Indexes refer to the AlbumTmpltTabView styleable, and each falls back to a resource
        // default when the attribute is absent.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.AlbumTmpltTabView);
        nameOnSelect = array.getBoolean(3, false);
        showNameText = array.getBoolean(2, false);
        showFocusImg = array.getBoolean(4, false);
        tabGap = array.getDimensionPixelSize(6, getResources().getDimensionPixelSize(R.dimen.album_tmplt_tab_gap));
        badgeType = array.getInt(1, getResources().getInteger(R.integer.badgeType_none));
        badgeStd = array.getInt(0, getResources().getInteger(R.integer.badgeStd_like));
        sizeType = array.getInt(5, getResources().getInteger(R.integer.sizeType_normal));

        array.recycle();

        initDimens();
        initViews();
        bindTouchListener();
    }

    /**
     * The add button both forwards raw touches and reports clicks. onTouch returns false, so the
     * click still reaches onClick.
     */
    private void bindTouchListener() {
        addBtn.setOnTouchListener(this);
        addBtn.setOnClickListener(this);
    }

    private void initDimens() {

        // These options have no empty-URI image, so an empty thumbnail path never reaches the
        // loader; updateAlbumTmplt draws the default drawable itself.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .build();
        tmpltSeqs = new SparseLongArray();
        // getTabItemSize reads sizeType and context, and both are set before this call in the
        // constructor.
        tabItemSize = getTabItemSize();
        tabItemSpacing = getResources().getDimensionPixelSize(R.dimen._8dp);
        getResources().getDimensionPixelSize(R.dimen._6dp);
        arrowWidth = getResources().getDimensionPixelSize(R.dimen.album_tmplt_tab_arrow_width);
    }

    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.album_tmplt_tab_view_v2, this);

        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_layout);

        nameTxt = (TextView) findViewById(R.id.album_tmplt_name_txt);
        tabLayout = (LinearLayout) findViewById(R.id.tab_layout);
        arrowImg = (ImageView) findViewById(R.id.arrow_img);
        focusImg = (ImageView) findViewById(R.id.album_tmplt_focus_img);
        addBtn = (ImageView) findViewById(R.id.add_album_tmplt_btn);

        // INVISIBLE keeps the view's space in the layout, so when names show on select the strip
        // does not shift once the name and arrow appear; otherwise they are removed with GONE.
        nameTxt.setVisibility(nameOnSelect ? View.INVISIBLE : View.GONE);
        focusImg.setVisibility(showFocusImg ? View.INVISIBLE : View.GONE);
        arrowImg.setVisibility(nameOnSelect ? View.INVISIBLE : View.GONE);
        addBtn.setVisibility(View.GONE);

        // Adds 7dp of horizontal padding when any name text can appear, and none otherwise.
        if (nameOnSelect || showNameText) {
            int paddingVal = Utils.getDipValue(context, 7);
            setPadding(paddingVal, 0, paddingVal, 0);
        } else {
            setPadding(0, 0, 0, 0);
        }

        // The cast assumes the add button's parent in the inflated layout is a LinearLayout.
        LayoutParams params = (LayoutParams) addBtn.getLayoutParams();
        int bottomMargin = Utils.getDipValue(context, 2);
        // A bottom badge gets a 6dp margin, otherwise 2dp. Item views use the same values for the
        // lock icon's bottom margin, so the add button sits level with the tabs.
        if (badgeType == getResources().getInteger(R.integer.badgeType_bottom)) {
            bottomMargin = Utils.getDipValue(context, 6);
        }

        params.width = tabItemSize;
        params.height = tabItemSize;
        params.bottomMargin = bottomMargin;

        addBtn.setLayoutParams(params);
    }

    /**
     * Returns 34dp, or 30dp when sizeType is small, passed through Utils.getDipValue.
     */
    private int getTabItemSize() {

        int resultSize = Utils.getDipValue(context, 34);

        if (sizeType == getResources().getInteger(R.integer.sizeType_small)) {
            resultSize = Utils.getDipValue(context, 30);
        }

        return resultSize;
    }

    /**
     * Counts the recorded templates, not tabLayout's children, because the last child of tabLayout
     * is never a tab.
     */
    public int getAlbumTmpltCount() {
        return tmpltSeqs.size();
    }

    public CurrentTabInfo getCurrentTabInfo() {
        return currentTabInfo;
    }

    /**
     * The thumbnail case expects the clicked view's tag to hold an AlbumTmplt; the add button case
     * carries no data.
     */
    @Override
    public void onClick(View v) {
        AlbumTmplt albumTmplt;

        switch (v.getId()) {
            case R.id.album_tmplt_thumb_img:
                albumTmplt = (AlbumTmplt) v.getTag();
                if (listener != null) {
                    listener.onClickAlbumTmplt(albumTmplt);
                }
                break;

            case R.id.add_album_tmplt_btn:
                if (listener != null) {
                    listener.onClickAddAlbumTmplt();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (touchListener != null) {
            touchListener.onAlbumTmpltTabTouch(v, event);
        }
        return false;
    }

    /**
     * Takes effect the next time updateBadge runs; badges already shown are not recomputed here.
     */
    public void setBadgeStd(int badgeStd) {
        this.badgeStd = badgeStd;
    }

    /**
     * Must be set before updateAlbumTmplt for tab icons to get TabClickListener; icons built
     * earlier keep their old wiring until the next update.
     */
    public void setListener(OnClickAlbumTmltTabListener listener) {
        this.listener = listener;
    }

    interface AlbumTmpltTabTouchListener {
        public void onAlbumTmpltTabTouch(View v, MotionEvent event);
    }

    /**
     * An overload of setListener chosen by argument type. Its listener gets thumbnail touches only
     * when no click listener is set during a tab rebuild.
     */
    public void setListener(AlbumTmpltTabTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Rebuilds every tab from data. The add button shows only when both badge and addBtn are true.
     * Old tab views are dropped, then each template gets a new view, or reuses the view of an
     * earlier template with the same sequence. Thumbnails, names, lock icons and badge tags are
     * then refreshed.
     */
    public void updateAlbumTmplt(ArrayList<AlbumTmplt> data, boolean badge, boolean addBtn) {
        if (badge && addBtn) {
            this.addBtn.setVisibility(View.VISIBLE);
        } else {
            this.addBtn.setVisibility(View.GONE);
        }

        // Removes all children except the last. For example, 4 children lose indexes 0 to 2, and
        // with fewer than 2 children nothing is removed.
        int count = tabLayout.getChildCount();
        if (count >= 2) {
            tabLayout.removeViews(0, count - 1);
        }

        // Because the map is emptied, every template takes the new-view branch unless it repeats a
        // sequence seen earlier in the same data.
        tmpltSeqs.clear();

        int dataSize = data.size();

        // Used only when sizeType is not normal: the item frame is tabItemSize plus 4dp wide, and
        // the icon is a centered tabItemSize square.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tabItemSize + Utils.getDipValue(context, 4),
                LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(tabItemSize, tabItemSize);
        layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;

        int i = 0;
        for (AlbumTmplt albumTmplt : data) {
            View v = null;
            LinearLayout.LayoutParams params;
            // Gives -1 when the sequence is not yet recorded. Since keys equal positions, any
            // other result is also the child index in tabLayout.
            int tmpltIndex = tmpltSeqs.indexOfValue(albumTmplt.getAlbumTmpleteSeq());
            ImageView mIcon;
            ImageView mLockIcon;
            ImageView mLikeBadgeTopImg;
            ImageView mLikeBadgeBottomImg;
            ImageView newCircleBadgeImg;
            TextView mText;

            FrameLayout mainLayout;

            if (tmpltIndex == -1) {
                // Inflated without a root; the layout params come with addView below.
                v = inflater.inflate(R.layout.album_tab_item_layout, null);

                mainLayout = (FrameLayout) v.findViewById(R.id.album_tmplt_layout);
                mIcon = (ImageView) v.findViewById(R.id.album_tmplt_thumb_img);
                mLockIcon = (ImageView) v.findViewById(R.id.album_tmplt_lock_img);
                mLikeBadgeTopImg = (ImageView) v.findViewById(R.id.like_badge_top_img);
                mLikeBadgeBottomImg = (ImageView) v.findViewById(R.id.like_badge_bottom_img);
                newCircleBadgeImg = (ImageView) v.findViewById(R.id.new_circle_badge_img);
                mText = (TextView) v.findViewById(R.id.album_tmplt_name_txt);

                // Rounds whatever bitmap the item layout placed in the icon before any thumbnail
                // loads.
                if (mIcon.getDrawable() instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) mIcon.getDrawable()).getBitmap();
                    mIcon.setImageDrawable(BitmapUtils.getRoundedBitmapDrawable(context,
                            bitmap, getResources().getDimension(R.dimen.album_tmplt_tab_radius)));
                }
                newCircleBadgeImg.setBackground(Utils.getOvalShapeDrawable(context, Color.parseColor("#fff600")));

                if (sizeType != getResources().getInteger(R.integer.sizeType_normal)) {
                    mainLayout.setLayoutParams(layoutParams);
                    mIcon.setLayoutParams(layoutParams1);
                }

                // The frame's minimum height is the icon size plus the lock icon's bottom margin,
                // for example tabItemSize + 6dp for bottom badges.
                int likeBadgeHeightVal = 0;
                if (badgeType == getResources().getInteger(R.integer.badgeType_bottom)) {
                    likeBadgeHeightVal = tabItemSize + Utils.getDipValue(context, 6);
                    FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) mLockIcon.getLayoutParams();
                    layoutParams2.bottomMargin = Utils.getDipValue(context, 6);
                    mLockIcon.setLayoutParams(layoutParams2);
                } else {
                    likeBadgeHeightVal = tabItemSize + Utils.getDipValue(context, 2);
                    FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) mLockIcon.getLayoutParams();
                    layoutParams2.bottomMargin = Utils.getDipValue(context, 2);
                    mLockIcon.setLayoutParams(layoutParams2);
                }

                mainLayout.setMinimumHeight(likeBadgeHeightVal);

                // Small tabs wrap their content; other sizes get a fixed width of icon size plus
                // the 8dp spacing.
                if (sizeType == getResources().getInteger(R.integer.sizeType_small)) {
                    params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                } else {
                    params = new LinearLayout.LayoutParams(tabItemSize + tabItemSpacing, LayoutParams.WRAP_CONTENT);
                }

                // With an add button every tab gets tabGap on its right. Without one, only the
                // last tab has 0. For example, with 3 templates, i = 0 and 1 get tabGap and i = 2
                // gets 0.
                if (addBtn) {
                    params.rightMargin = tabGap;
                } else {
                    params.rightMargin = (i < dataSize - 1 ? tabGap : 0);
                }

                // Inserted at tmpltSeqs.size(), which places it after the tabs already added and
                // before the kept last child.
                tabLayout.addView(v, tmpltSeqs.size(), params);
                // The index captured here equals the new tab's position, since the put below has
                // not run yet. A click listener takes priority over a touch listener.
                if (listener != null) {
                    mIcon.setOnClickListener(new TabClickListener(tmpltSeqs.size(), albumTmplt));

                } else if (touchListener != null) {
                    mIcon.setTag(new CurrentTabInfo(tmpltSeqs.size(), albumTmplt));
                    mIcon.setOnTouchListener(this);
                }
                // Put runs after addView and the listener setup, so both used the same index as
                // this key.
                tmpltSeqs.put(tmpltSeqs.size(), albumTmplt.getAlbumTmpleteSeq());
            } else {
                // A repeated sequence reuses the earlier view and rebinds its listener or tag to
                // this template; no view is added and tmpltSeqs is unchanged.
                v = tabLayout.getChildAt(tmpltIndex);
                mIcon = (ImageView) v.findViewById(R.id.album_tmplt_thumb_img);
                mLockIcon = (ImageView) v.findViewById(R.id.album_tmplt_lock_img);
                mLikeBadgeTopImg = (ImageView) v.findViewById(R.id.like_badge_top_img);
                mLikeBadgeBottomImg = (ImageView) v.findViewById(R.id.like_badge_bottom_img);
                newCircleBadgeImg = (ImageView) v.findViewById(R.id.new_circle_badge_img);
                mText = (TextView) v.findViewById(R.id.album_tmplt_name_txt);

                if (listener != null) {
                    mIcon.setOnClickListener(new TabClickListener(tmpltIndex, albumTmplt));
                } else if (touchListener != null) {
                    mIcon.setTag(new CurrentTabInfo(tmpltIndex, albumTmplt));
                    mIcon.setOnTouchListener(this);
                }
            }

            // TextUtils.isEmpty treats null as empty. In that case the default drawable is decoded
            // and rounded with the same radius as loaded thumbnails.
            if (!TextUtils.isEmpty(albumTmplt.getThumbImgPath())) {
                loadAlbumThumb(mIcon, albumTmplt.getThumbImgPath());
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.album_thu_default);
                mIcon.setImageDrawable(BitmapUtils.getRoundedBitmapDrawable(context,
                        bitmap, getResources().getDimension(R.dimen.album_tmplt_tab_radius)));
            }

            if (showNameText) {
                mText.setVisibility(View.VISIBLE);
                mText.setText(albumTmplt.getNameTxt());
            } else {
                mText.setVisibility(View.GONE);
            }

            // The lock icon shows only with badges on, using a lock image or a selected-friends
            // image chosen by comparing the open type with string resources.
            if (badge) {
                if (context.getString(R.string.album_tmplt_open_type_not).equals(
                        albumTmplt.getAlbumOpenType())) {
                    mLockIcon.setVisibility(View.VISIBLE);
                    mLockIcon.setImageResource(R.drawable.album_thu_lock);
                } else if (context.getString(
                        R.string.album_tmplt_open_type_selected_friend).equals(
                        albumTmplt.getAlbumOpenType())) {
                    mLockIcon.setVisibility(View.VISIBLE);
                    mLockIcon.setImageResource(R.drawable.album_thu_sel);
                } else {
                    mLockIcon.setVisibility(View.GONE);
                }
            } else {
                mLockIcon.setVisibility(View.GONE);
            }

            // The same RecentInfo goes on all three badge views, so updateBadge finds it whichever
            // badgeType is in use.
            RecentInfo info = new RecentInfo();
            info.lastAlbumCreateTime = albumTmplt.getLastAlbumCreateTime();
            info.lastLikeTime = albumTmplt.getLastLikeTime();

            mLikeBadgeTopImg.setTag(info);
            mLikeBadgeBottomImg.setTag(info);
            newCircleBadgeImg.setTag(info);

            i++;
        } // end for

    }

    /**
     * Both times stay -1 unless the template's values are copied in.
     */
    public class RecentInfo {
        long lastAlbumCreateTime = -1;
        long lastLikeTime = -1;
    }

    /**
     * Fixes the tab index and template when tabs are built, so a click reports the position the
     * tab had at that moment.
     */
    class TabClickListener implements OnClickListener {
        private int tabIndex;
        private AlbumTmplt tmplt;

        public TabClickListener(int tabIndex, AlbumTmplt tmplt) {
            this.tabIndex = tabIndex;
            this.tmplt = tmplt;
        }

        @Override
        public void onClick(View v) {
            // Reselecting the current tab is ignored only when nameOnSelect is set; otherwise
            // every click updates and notifies.
            if (nameOnSelect && currentTabInfo != null && currentTabInfo.tabIndex == tabIndex) {
                Logger.d(TAG, "Already this tab index.");
                return;
            }

            updateTab(tabIndex, tmplt);

            if (listener != null) {
                listener.onClickAlbumTmplt(tmplt);
            }
        }
    }

    /**
     * Can be called directly to select a tab without notifying the listener. It repositions the
     * name only when nameOnSelect is set, and always records the selection.
     */
    public void updateTab(int tabIndex, AlbumTmplt tmplt) {
        if (nameOnSelect) {
            updateAlbumTmpltName3(tabIndex, tmplt.getNameTxt());
        } else {
            nameTxt.setVisibility(View.GONE);
        }

        setCurrentTabInfo(tabIndex, tmplt);
    }

    /**
     * Sets the text, hides the markers, and positions them in a runnable posted to nameTxt. The
     * runnable runs after the current UI work, so nameTxt.getWidth() can reflect the new text once
     * layout has run. The views stay INVISIBLE until they are placed.
     */
    private void updateAlbumTmpltName3(final int tabIndex, String name) {
        Logger.d(TAG, "updateAlbumTmpltName() [Start]");
        nameTxt.setText(name);
        nameTxt.setVisibility(View.INVISIBLE);
        arrowImg.setVisibility(View.INVISIBLE);
        focusImg.setVisibility(showFocusImg ? View.INVISIBLE : View.GONE);

        nameTxt.post(new Runnable() {
            @Override
            public void run() {
                updateAlbumTmpltNamePos(tabIndex);
                updateArrowPos(tabIndex);
                updateFocusPos(tabIndex);
                nameTxt.setVisibility(View.VISIBLE);
                arrowImg.setVisibility(View.VISIBLE);
                focusImg.setVisibility(showFocusImg ? View.VISIBLE : View.GONE);
                Logger.d(TAG, "updateAlbumTmpltName() [End]");
            }
        });

    }

    /**
     * Updates tabs in place: it removes views whose tagged template is no longer in data, then
     * adds or rebinds one view per template. Each item root view carries its AlbumTmplt tag and a
     * TabClickListener.
     */
    @Deprecated
    public void updateAlbumTmpltV2(ArrayList<AlbumTmplt> data, boolean addBtn) {
        if (addBtn) {
            this.addBtn.setVisibility(View.VISIBLE);
        } else {
            this.addBtn.setVisibility(View.GONE);
        }

        if (Utils.isEmpty(data)) {
            int count = tabLayout.getChildCount();
            if (count >= 2) {
                tabLayout.removeViews(0, count - 1);
            }
            tmpltSeqs.clear();
        }

        // 현재 Tab 정보와 비교
        int tabItemCnt = tabLayout.getChildCount();
        int tmpIdx = 0;
        // Walks backwards so removeViewAt does not shift the indexes of children not yet visited.
        // The membership test relies on AlbumTmplt's equals.
        for (int j = tabItemCnt - 1; j >= 0; j--) {
            View child = tabLayout.getChildAt(j);
            Object obj = child.getTag();

            AlbumTmplt tmplt;

            if (obj instanceof AlbumTmplt) {
                tmplt = (AlbumTmplt) obj;
                tmpIdx = data.indexOf(tmplt);

                if (tmpIdx == -1) {
                    tabLayout.removeViewAt(j);
                    tmpltSeqs.delete(tmpltSeqs.indexOfValue(tmplt.getAlbumTmpleteSeq()));
                }
            }
        }

        int dataSize = data.size();

        int i = 0;
        for (AlbumTmplt albumTmplt : data) {
            View v = null;
            LinearLayout.LayoutParams params;
            int tmpltIndex = tmpltSeqs.indexOfValue(albumTmplt.getAlbumTmpleteSeq());
            ImageView mIcon;
            ImageView mLockIcon;
            ImageView mLikeBadgeTopImg;
            ImageView mLikeBadgeBottomImg;
            TextView mText;

            if (tmpltIndex == -1) {
                v = inflater.inflate(R.layout.album_tab_item_layout, null);

                mIcon = (ImageView) v.findViewById(R.id.album_tmplt_thumb_img);
                mLockIcon = (ImageView) v.findViewById(R.id.album_tmplt_lock_img);
                mLikeBadgeTopImg = (ImageView) v.findViewById(R.id.like_badge_top_img);
                mLikeBadgeBottomImg = (ImageView) v.findViewById(R.id.like_badge_bottom_img);
                mText = (TextView) v.findViewById(R.id.album_tmplt_name_txt);

                if (mIcon.getDrawable() instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) mIcon.getDrawable()).getBitmap();
                    mIcon.setImageDrawable(BitmapUtils.getRoundedBitmapDrawable(context,
                            bitmap, getResources().getDimension(R.dimen.album_tmplt_tab_radius)));
                }

                params = new LinearLayout.LayoutParams(tabItemSize + tabItemSpacing,
                        LayoutParams.WRAP_CONTENT);

                if (addBtn) {
                    params.rightMargin = tabGap;
                } else {
                    params.rightMargin = (i < dataSize - 1 ? tabGap : 0);
                }
                tabLayout.addView(v, tmpltSeqs.size(), params);
                // This tag on the item root is what the backwards loop reads on the next call to
                // find stale tabs.
                v.setTag(albumTmplt);
                v.setOnClickListener(new TabClickListener(tmpltSeqs.size(), albumTmplt));

                tmpltSeqs.put(tmpltSeqs.size(), albumTmplt.getAlbumTmpleteSeq());
            } else {
                v = tabLayout.getChildAt(tmpltIndex);
                mIcon = (ImageView) v.findViewById(R.id.album_tmplt_thumb_img);
                mLockIcon = (ImageView) v.findViewById(R.id.album_tmplt_lock_img);
                mLikeBadgeTopImg = (ImageView) v.findViewById(R.id.like_badge_top_img);
                mLikeBadgeBottomImg = (ImageView) v.findViewById(R.id.like_badge_bottom_img);
                mText = (TextView) v.findViewById(R.id.album_tmplt_name_txt);

                v.setTag(albumTmplt);
                v.setOnClickListener(new TabClickListener(tmpltIndex, albumTmplt));
            }

            if (!TextUtils.isEmpty(albumTmplt.getThumbImgPath())) {
                loadAlbumThumb(mIcon, albumTmplt.getThumbImgPath());
            }

            if (showNameText) {
                mText.setVisibility(View.VISIBLE);
                mText.setText(albumTmplt.getNameTxt());
            } else {
                mText.setVisibility(View.GONE);
            }

            // Case-insensitive comparison with a literal, unlike the string resources used in
            // updateAlbumTmplt.
            if ("NOT".equalsIgnoreCase(albumTmplt.getAlbumOpenType())) {
                mLockIcon.setVisibility(View.VISIBLE);
            } else {
                mLockIcon.setVisibility(View.GONE);
            }
            // These tags are the like time, not RecentInfo, so updateBadge leaves the badges of
            // tabs built here untouched.
            mLikeBadgeTopImg.setTag(albumTmplt.getLastLikeTime());
            mLikeBadgeBottomImg.setTag(albumTmplt.getLastLikeTime());

            i++;
        } // end for

    }

    /**
     * Only shows or hides the add button and matches the number of tab views to data. It does not
     * bind thumbnails, names, listeners or tmpltSeqs to the templates.
     */
    public void updateAlbumTmpltV2(ArrayList<AlbumTmplt> data, boolean badge, boolean addBtn) {
        if (badge && addBtn) {
            this.addBtn.setVisibility(View.VISIBLE);
        } else {
            this.addBtn.setVisibility(View.GONE);
        }

        syncTabItemCount(data, addBtn);
    }

    // Adds or removes tab item views so that their number matches the data size
    private void syncTabItemCount(ArrayList<AlbumTmplt> data, boolean addBtn) {
        if (Utils.isEmpty(data)) {
            int count = tabLayout.getChildCount();
            tabLayout.removeViews(0, count - 1);
            tmpltSeqs.clear();
        } else {
            int tabItemCnt = tabLayout.getChildCount();
            // Leaves the last child of tabLayout out of the tab count.
            tabItemCnt--;

            int dataSize = data.size();
            int addCount;
            int removeCount;
            // For example, 2 tabs (3 children) and 5 templates give addCount 3; 6 tabs and 4
            // templates give removeCount 2.
            if (tabItemCnt < dataSize) {
                addCount = dataSize - tabItemCnt;
                removeCount = 0;
            } else if (tabItemCnt > dataSize) {
                removeCount = tabItemCnt - dataSize;
                addCount = 0;
            } else {
                addCount = 0;
                removeCount = 0;
            }

            if (addCount > 0) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tabItemSize + Utils.getDipValue(context, 4),
                        LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(tabItemSize, tabItemSize);
                layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;

                // New items are inserted at tabItemCnt + i, after the existing tabs and before the
                // kept last child, with the same sizing and margins updateAlbumTmplt uses.
                for (int i = 0; i < addCount; i++) {
                    View v = inflater.inflate(R.layout.album_tab_item_layout, null);

                    FrameLayout mainLayout = (FrameLayout) v.findViewById(R.id.album_tmplt_layout);
                    ImageView mIcon = (ImageView) v.findViewById(R.id.album_tmplt_thumb_img);
                    ImageView mLockIcon = (ImageView) v.findViewById(R.id.album_tmplt_lock_img);
                    ImageView mLikeBadgeTopImg = (ImageView) v.findViewById(R.id.like_badge_top_img);
                    ImageView mLikeBadgeBottomImg = (ImageView) v.findViewById(R.id.like_badge_bottom_img);
                    ImageView newCircleBadgeImg = (ImageView) v.findViewById(R.id.new_circle_badge_img);
                    TextView mText = (TextView) v.findViewById(R.id.album_tmplt_name_txt);

                    if (mIcon.getDrawable() instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable) mIcon.getDrawable()).getBitmap();
                        mIcon.setImageDrawable(BitmapUtils.getRoundedBitmapDrawable(context,
                                bitmap, getResources().getDimension(R.dimen.album_tmplt_tab_radius)));
                    }
                    newCircleBadgeImg.setBackground(Utils.getOvalShapeDrawable(context, Color.parseColor("#fff600")));

                    if (sizeType != getResources().getInteger(R.integer.sizeType_normal)) {
                        mainLayout.setLayoutParams(layoutParams);
                        mIcon.setLayoutParams(layoutParams1);
                    }

                    int bottomMarginDp;
                    if (badgeType == getResources().getInteger(R.integer.badgeType_bottom)) {
                        bottomMarginDp = 6;
                    } else {
                        bottomMarginDp = 2;
                    }
                    int likeBadgeHeightVal = tabItemSize + Utils.getDipValue(context, bottomMarginDp);
                    FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) mLockIcon.getLayoutParams();
                    layoutParams2.bottomMargin = Utils.getDipValue(context, bottomMarginDp);
                    mLockIcon.setLayoutParams(layoutParams2);

                    mainLayout.setMinimumHeight(likeBadgeHeightVal);

                    LinearLayout.LayoutParams params;
                    if (sizeType == getResources().getInteger(R.integer.sizeType_small)) {
                        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    } else {
                        params = new LinearLayout.LayoutParams(tabItemSize + tabItemSpacing, LayoutParams.WRAP_CONTENT);
                    }

                    // Every new item gets tabGap except the last one when there is no add button.
                    // Existing tabs keep their margins.
                    params.rightMargin = (addBtn || i < addCount - 1 ? tabGap : 0);

                    tabLayout.addView(v, tabItemCnt + i, params);
                }
            }

            if (removeCount > 0) {
                // Extra tabs are taken from the front, starting at index 0.
                tabLayout.removeViews(0, removeCount);
            }
        }
    }

    /**
     * Rewrites the path with the tab size dimension before loading, caches it in memory and on
     * disk through displayOptions, and rounds the bitmap on completion. The final imageView
     * parameter is the view that gets the rounded drawable.
     */
    private void loadAlbumThumb(final ImageView imageView, String imgPath) {
        imgPath = HeyUpUtil.getAlbumImgPath(imgPath,
                getResources().getDimensionPixelSize(R.dimen.album_tmplt_tab_size));
        ImageLoader.getInstance().displayImage(imgPath, imageView, displayOptions,
                new ImageLoadingListenerStub() {

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        super.onLoadingCancelled(imageUri, view);
                        Logger.d(TAG, "kht onLoadingCancelled() " + view);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        Logger.d(TAG, "kht onLoadingComplete() " + view);
                        // Only a non-null bitmap replaces the current drawable; otherwise the
                        // previous image stays.
                        if (loadedImage != null) {
                            imageView.setImageDrawable(BitmapUtils
                                    .getRoundedBitmapDrawable(context, loadedImage,
                                            getResources().getDimension(
                                                    R.dimen.album_tmplt_tab_radius)));
                        }

                    }
                });
    }

    /**
     * For each recorded tab, looks up a confirm record by building a probe ContentsConfirmData and
     * calling indexOf. Its confirm time is used; without a record the later of the profile login
     * time and loginTime is used. The badge shows when the chosen template time is later. For
     * example, confirm 1000 and like 1500 show it; a like time of -1 hides it.
     */
    public void updateBadge(ArrayList<ContentsConfirmData> confData, long loginTime) {
        int albumTmpltCount = tmpltSeqs.size();
        for (int i = 0; i < albumTmpltCount; i++) {
            // Keys are positions 0 to n-1, so each get finds the sequence put for that tab.
            long albumTmpltSeq = tmpltSeqs.get(i);

            ContentsConfirmData condiTmp = new ContentsConfirmData();
            condiTmp.setContentsType("albumTmplt");
            condiTmp.setContentsServerId(albumTmpltSeq);
            condiTmp.setUserId(AppDataManager.getInstance().getProfile().getMemberId());
            int idx = -1;
            if (!Utils.isEmpty(confData)) {
                idx = confData.indexOf(condiTmp);
            }

            long confirmTime = 0;
            if (idx != -1) {
                confirmTime = confData.get(idx).getConfirmTime();
            } else {
                confirmTime = AppDataManager.getInstance().getProfile().getLoginTime();
                if (confirmTime < loginTime) {
                    // Raises the fallback to loginTime when the profile time is earlier, so
                    // activity before either login never counts as new.
                    confirmTime = loginTime;
                }
            }

            // Assumes child i of tabLayout is the tab stored under key i, which holds after
            // updateAlbumTmplt.
            View albumTmplt = tabLayout.getChildAt(i);
            ImageView mLikeBadgeImg = null;
            // With badgeType none, no badge view is found and nothing changes for this tab.
            int badgeId = -1;

            if (badgeType == this.getResources().getInteger(R.integer.badgeType_top)) {
                badgeId = R.id.like_badge_top_img;
                mLikeBadgeImg = (ImageView) albumTmplt.findViewById(badgeId);
            } else if (badgeType == this.getResources().getInteger(R.integer.badgeType_bottom)) {
                badgeId = R.id.like_badge_bottom_img;
                mLikeBadgeImg = (ImageView) albumTmplt.findViewById(badgeId);
            } else if (badgeType == this.getResources().getInteger(R.integer.badgeType_circle)) {
                badgeId = R.id.new_circle_badge_img;
                mLikeBadgeImg = (ImageView) albumTmplt.findViewById(badgeId);
            }

            if (mLikeBadgeImg != null && mLikeBadgeImg.getTag() instanceof RecentInfo) {
                RecentInfo info = (RecentInfo) mLikeBadgeImg.getTag();

                // If badgeStd matches neither resource, timeVal stays 0, and the badge shows only
                // if confirmTime is below 0.
                long timeVal = 0;
                if (badgeStd == this.context.getResources().getInteger(R.integer.badgeStd_like)) {
                    timeVal = info.lastLikeTime;
                } else if (badgeStd == this.context.getResources().getInteger(R.integer.badgeStd_article)) {
                    timeVal = info.lastAlbumCreateTime;
                }

                if (confirmTime < timeVal) {
                    mLikeBadgeImg.setVisibility(View.VISIBLE);
                } else {
                    mLikeBadgeImg.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Creates a new object on each selection, so a CurrentTabInfo got earlier from
     * getCurrentTabInfo does not change afterwards.
     */
    private void setCurrentTabInfo(int tabIndex, AlbumTmplt albumTmplt) {
        currentTabInfo = new CurrentTabInfo();
        currentTabInfo.tabIndex = tabIndex;
        currentTabInfo.albumTmplt = albumTmplt;
    }

    /**
     * Two instances are equal when their templates share a sequence, whatever their tab index.
     * Both must hold a non-null albumTmplt for equals to work.
     */
    public static class CurrentTabInfo {

        public CurrentTabInfo() {
        }

        public CurrentTabInfo(int tabIndex, AlbumTmplt albumTmplt) {
            this.tabIndex = tabIndex;
            this.albumTmplt = albumTmplt;
        }

        public int tabIndex = -1;
        public AlbumTmplt albumTmplt;

        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof CurrentTabInfo)) {
                return false;
            } else {
                return albumTmplt.getAlbumTmpleteSeq() == ((CurrentTabInfo) o).albumTmplt.getAlbumTmpleteSeq();
            }
        }
    }

    /**
     * Centers the name over tab tabIndex: padding + (size + spacing) × (index + 1) + gap × index −
     * spacing/2 − size/2 − half the text width. With padding 10, size 68, spacing 16, gap 20,
     * index 1 and width 100: 10 + 136 + 20 + 32 − 8 − 34 − 50 = 106. Negative results clamp to 0.
     */
    private void updateAlbumTmpltNamePos(int tabIndex) {

        int leftPadding = getResources().getDimensionPixelSize(R.dimen.album_tmplt_tab_layout_padding);

        int leftPos = leftPadding + (tabItemSize * (tabIndex + 1)) + (tabGap * tabIndex)
                + ((tabItemSpacing * (tabIndex + 1))) - (tabItemSpacing / 2) - (tabItemSize / 2)
                - (nameTxt.getWidth() / 2);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) nameTxt.getLayoutParams();

        leftPos = leftPos < 0 ? 0 : leftPos;

        Logger.d(TAG, "updateAlbumTmpltNamePos leftMargin: " + leftPos);
        params.leftMargin = leftPos;

        nameTxt.setLayoutParams(params);
    }

    /**
     * Uses the same tab center as the name, minus half the arrow width, with no clamping, and then
     * makes the arrow visible.
     */
    private void updateArrowPos(int tabIndex) {

        int leftPadding = getResources().getDimensionPixelSize(R.dimen.album_tmplt_tab_layout_padding);

        int leftPos = leftPadding + (tabItemSize * (tabIndex + 1)) + (tabGap * tabIndex)
                + ((tabItemSpacing * (tabIndex + 1))) - (tabItemSpacing / 2) - (tabItemSize / 2)
                - (arrowWidth / 2);

        LayoutParams params = (LayoutParams) arrowImg.getLayoutParams();

        params.leftMargin = leftPos;
        arrowImg.setLayoutParams(params);

        arrowImg.setVisibility(View.VISIBLE);
    }

    /**
     * Places the focus image at the tab's left edge without the layout padding: (size + gap) ×
     * index + spacing × (index + 1) − spacing/2. With size 68, gap 20, spacing 16 and index 1: 68
     * + 20 + 32 − 8 = 112.
     */
    private void updateFocusPos(int tabIndex) {
        if (!showFocusImg) {
            return;
        }

        int leftPos = (tabItemSize * tabIndex) + (tabGap * tabIndex)
                + (tabItemSpacing * (tabIndex + 1)) - (tabItemSpacing / 2);

        // The cast assumes the focus image's parent is a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) focusImg.getLayoutParams();

        params.leftMargin = leftPos;

        focusImg.setLayoutParams(params);
    }

    /**
     * Receives add-button clicks from onClick and tab selections from TabClickListener.
     */
    public interface OnClickAlbumTmltTabListener {
        public void onClickAddAlbumTmplt();

        public void onClickAlbumTmplt(AlbumTmplt albumTmplt);
    }
}
