/*
 * A header row with a category label, up to two right-hand image buttons and a horizontal list of
 * favorite members, where every member cell ends with one trailing "add" cell. The view inflates
 * its layout once at construction and applies the label and buttons through the public setters.
 * The list and the confirm data used for the new-album badge are created only in
 * updateFavoriteEmotionList, so that call must come before the list methods do anything. The list
 * is kept sorted by memberComparator, both when it is first loaded and after each onChangeDatas
 * update. Button clicks, member clicks and add clicks all go to the one registered listener, if
 * one is set.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.ContentsConfirmData;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.listener.ImageLoadingListenerStub;
import com.melralia.flashtalk.net.data.AlbumTmplt;
import com.melralia.flashtalk.util.BitmapUtils;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class EmotionFriendHeaderView extends LinearLayout implements View.OnClickListener {
    private final static String logTag = EmotionFriendHeaderView.class.getSimpleName();
    private Context context;
    private LinearLayoutManager layoutManager;
    private RecyclerView favoriteRecyclerView;
    private RecyclerAdapter adapter;

    private OnEmotionFriendHeaderListener listener;

    /**
     * A value of -1 means no label; setCategoryTxt clears the text for any id of zero or below.
     */
    private int categoryTxtRes = -1;
    /**
     * When null, setRightBtnImgs hides both buttons.
     */
    private int[] rightBtnImgs = null;
    private TextView categoryTxt;
    private ImageButton rightBtn1, rightBtn2;

    /**
     * The XML path leaves categoryTxtRes at -1 and rightBtnImgs null, so the label starts empty
     * and both buttons start hidden until the setters are called. initView must run before
     * setClickListeners because the buttons are looked up there.
     */
    public EmotionFriendHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        Logger.d(logTag, "AddCategoryHeaderView()");
        initView();
        setClickListeners();
    }

    public EmotionFriendHeaderView(Context context, int categoryTxtRes, int[] rightBtnImgs) {
        super(context);

        // These fields are assigned before initView because initView reads them to set the initial
        // label and buttons.
        this.context = context;
        this.categoryTxtRes = categoryTxtRes;
        this.rightBtnImgs = rightBtnImgs;

        initData();
        initView();
        setClickListeners();
    }

    private void initView() {
        Logger.d(logTag, "AddCategoryHeaderView initView()");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with this view as the parent, so the layout's children are attached directly.
        inflater.inflate(R.layout.add_category_header_layout, this);

        categoryTxt = findViewById(R.id.category_txt);
        rightBtn1 = findViewById(R.id.right_btn_1);
        rightBtn2 = findViewById(R.id.right_btn_2);

        setCategoryTxt(categoryTxtRes);
        setCategoryColor(R.color.txt_base_color);
        setRightBtnImgs(rightBtnImgs);
    }

    private void initData() {
    }

    private void setClickListeners() {
        rightBtn1.setOnClickListener(this);
        rightBtn2.setOnClickListener(this);
    }

    /**
     * Sorts the caller's list in place, and the adapter keeps that same list object, so later
     * onChangeDatas edits also change the caller's list. Each call builds a fresh layout manager
     * and adapter. It also stores the confirm list that hasNewAlbum searches.
     */
    public void updateFavoriteEmotionList(ArrayList<MemberData> emotionData, ArrayList<ContentsConfirmData> confirmDataList) {
        this.confirmDataList = confirmDataList;
        favoriteRecyclerView = findViewById(R.id.favorite_buddy_view);
        favoriteRecyclerView.setHasFixedSize(true);
        favoriteRecyclerView.setVisibility(View.VISIBLE);

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        favoriteRecyclerView.setLayoutManager(layoutManager);
        Collections.sort(emotionData, memberComparator);
        adapter = new RecyclerAdapter(context, emotionData);
        favoriteRecyclerView.setAdapter(adapter);
    }

    /**
     * Does nothing until updateFavoriteEmotionList has created the list.
     */
    public void setScrollFirst() {
        if(favoriteRecyclerView != null)
            favoriteRecyclerView.scrollToPosition(0);
    }

    /**
     * Read by hasNewAlbum during binding; it stays null until updateFavoriteEmotionList sets it.
     */
    private ArrayList<ContentsConfirmData> confirmDataList;

    /**
     * Positions 0 to size-1 are members and the last position is the add cell, so an empty or null
     * list still shows one cell.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        public ArrayList<MemberData> mFavoriteEmotionList;
        private DisplayImageOptions displayOptions;

        public RecyclerAdapter(Context context, ArrayList<MemberData> data) {
            // Keeps a reference, not a copy; updateFavoriteMember and onChangeDatas change this
            // list directly.
            this.mFavoriteEmotionList = data;

            new SparseArray<>();
            new HashMap<>();

            // Caches thumbnails in memory and on disk, and downsamples by powers of two.
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .build();
        }

        /**
         * Each holder carries both the profile views and the add-cell views; onBindViewHolder
         * picks which group is visible, because a recycled holder can switch between member and
         * add cell.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout contentLayout;
            FrameLayout profileLayout;
            CircleOrRandomColorView profileImg;
            TextView nicknameTxt;
            TextView meTxt;
            FrameLayout albumThumbLayout;
            ImageView albumThumbImg;
            ImageView badgeImg;

            FrameLayout addLayout;
            FrameLayout addCircleLayout;
            ImageView addCircleInnerImg;

            public ViewHolder(View v) {
                super(v);

                contentLayout = v.findViewById(R.id.content_layout);
                profileLayout = v.findViewById(R.id.profile_layout);
                profileImg = v.findViewById(R.id.profile_img);
                meTxt = v.findViewById(R.id.me_txt);
                albumThumbLayout = v.findViewById(R.id.album_thumb_layout);
                albumThumbImg = v.findViewById(R.id.album_thumb_img);
                badgeImg = v.findViewById(R.id.badge_img);
                addLayout = v.findViewById(R.id.add_layout);
                addCircleLayout = v.findViewById(R.id.add_circle_layout);
                addCircleInnerImg = v.findViewById(R.id.add_circle_inner_img);
                nicknameTxt = v.findViewById(R.id.nickname_txt);
            }
        }

        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_view_item_favorite, parent, false);
            RecyclerAdapter.ViewHolder vh = new RecyclerAdapter.ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Logger.d(logTag, "kht onBindViewHolder() position: " + position);

            // Padding is reset on every bind because recycled holders keep the old padding. The
            // first cell gets 6dp on the left, the last (the add cell) gets 6dp on the right, and
            // the rest get none. With no favorites, position 0 is also the last, the first branch
            // wins, and that cell gets only the left padding.
            if (position == 0) {
                holder.itemView.setPadding(Utils.getDipValue(context, 6), 0, 0, 0);
            } else if (position == getItemCount() - 1) {
                holder.itemView.setPadding(0, 0, Utils.getDipValue(context, 6), 0);
            } else {
                holder.itemView.setPadding(0, 0, 0, 0);
            }

            // The last position is always the add cell and never reads mFavoriteEmotionList, which
            // would be out of range there.
            if (position == getItemCount() - 1) {
                holder.profileLayout.setVisibility(View.GONE);
                holder.addLayout.setVisibility(View.VISIBLE);

                // The add cell shows the favorite_txt label only when there are no favorites;
                // otherwise its caption is blank.
                if (getFavoriteCount() == 0) {
                    holder.nicknameTxt.setText(R.string.favorite_txt);
                } else {
                    holder.nicknameTxt.setText("");
                }

                holder.addCircleLayout.setBackground(Utils.getOvalShapeDrawable(context, Color.parseColor("#f3f3f3")));
                holder.addCircleInnerImg.setBackground(Utils.getOvalShapeDrawable(context, Color.parseColor("#ffffff")));
                // The click listener is replaced on every bind so a recycled holder never keeps
                // the action from its old position.
                holder.contentLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClickFavoriteAddBtn();
                        }
                    }
                });
            } else {
                holder.profileLayout.setVisibility(View.VISIBLE);
                holder.addLayout.setVisibility(View.GONE);

                // The member read here is captured by the click listener below, so a click reports
                // the member that was bound to the cell.
                MemberData memberData = mFavoriteEmotionList.get(position);
                holder.nicknameTxt.setText(memberData.getDisplayNickname());

                holder.profileImg.initProfile();
                holder.profileImg.updateProfile(memberData.getProfilePath(),memberData.getDisplayNickname(),memberData.getRandomColor());
                holder.meTxt.setVisibility(memberData.isMy() ? View.VISIBLE : View.GONE);
                // The thumbnail comes from getLastAlbumTmplt, while the badge in hasNewAlbum uses
                // getAlbumTmpltWithLastCreatedArticle.
                AlbumTmplt albumTmpltWithLastCreatedArticle = memberData.getLastAlbumTmplt();
                // The thumbnail area is shown only when a template exists and its path is
                // non-empty; in any other case it is hidden, which also clears the state of a
                // recycled holder.
                if (albumTmpltWithLastCreatedArticle != null && !TextUtils.isEmpty(albumTmpltWithLastCreatedArticle.getThumbImgPath())) {
                    holder.albumThumbLayout.setVisibility(View.VISIBLE);
                    loadAlbumThumb(holder.albumThumbImg, albumTmpltWithLastCreatedArticle.getThumbImgPath());
                } else {
                    holder.albumThumbLayout.setVisibility(View.GONE);
                }

                holder.badgeImg.setBackground(Utils.getOvalShapeDrawable(context, Color.parseColor("#ffc600")));
                holder.badgeImg.setVisibility(hasNewAlbum(memberData) ? View.VISIBLE : View.GONE);

                holder.contentLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClickMember(memberData);
                        }
                    }
                });
            }
        }


        @Override
        public int getItemCount() {
            // The +1 is the trailing add cell.
            return getFavoriteCount() + 1;
        }

        /**
         * Returns 0 whenever Utils.isEmpty reports the list empty, so a null list counts as no
         * favorites.
         */
        private int getFavoriteCount() {
            if (Utils.isEmpty(mFavoriteEmotionList)) {
                return 0;
            } else {
                return mFavoriteEmotionList.size();
            }
        }

        /**
         * The image is cleared and the view is tagged with the requested path before loading. When
         * the load finishes, the bitmap is applied only if the tag still matches, so a late result
         * for a holder that has since been re-bound to another member is dropped. The request asks
         * for a 30dp-sized path, and the result is drawn with rounded corners of
         * album_tmplt_tab_radius.
         */
        private void loadAlbumThumb(final ImageView imageView, final String imgPath) {
            imageView.setImageResource(0);
            imageView.setTag(imgPath);

            ImageLoader.getInstance().loadImage(HeyUpUtil.getAlbumImgPath(imgPath, getResources().getDimensionPixelSize(R.dimen._30dp)), displayOptions, new ImageLoadingListenerStub() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);

                    if (loadedImage != null && imgPath.equals(imageView.getTag())) {
                        imageView.setImageDrawable(BitmapUtils.getRoundedBitmapDrawable(context, loadedImage, getResources().getDimension(R.dimen.album_tmplt_tab_radius)));
                        return;
                    }
                }
            });
        }

        /**
         * Returns true when the member's newest album time is after the current user's login and
         * after the user's recorded confirm time for that template. The user's own entry and
         * members with no template never get a badge.
         */
        private boolean hasNewAlbum(MemberData memberData) {
            if (memberData.isMy()) {
                return false;
            } else {
                AlbumTmplt albumTmpltWithLastCreatedArticle = memberData.getAlbumTmpltWithLastCreatedArticle();

                if (albumTmpltWithLastCreatedArticle == null) {
                    return false;
                } else {
                    Profile profile = AppDataManager.getInstance().getProfile();

                    long loginTime = profile.getLoginTime();
                    long memberAlbumCreateTime = memberData.getAlbumCreateTime();
                    long albumTmpltCreateTime = albumTmpltWithLastCreatedArticle.getLastAlbumCreateTime();
                    long albumTmpltSeq = albumTmpltWithLastCreatedArticle.getAlbumTmpleteSeq();

                    // Returns false only when the login is strictly later than both times; a tie
                    // still goes on to the confirm check.
                    if (loginTime > memberAlbumCreateTime && loginTime > albumTmpltCreateTime) {
                        return false;
                    } else {
                        //-- confirm data 비교
                        long lastAlbumTmpltCreateTime = memberAlbumCreateTime > albumTmpltCreateTime ? memberAlbumCreateTime : albumTmpltCreateTime;
                        // The probe is matched with indexOf, so the lookup follows
                        // ContentsConfirmData's equals and needs confirmDataList to be set. For
                        // example, with login 100, member time 150 and template time 120, the
                        // later time is 150. With a confirm time of 140 the result is true; with
                        // 160 it is false; with no matching entry it is true.
                        ContentsConfirmData data = new ContentsConfirmData();
                        data.setContentsType("albumTmplt");
                        data.setContentsServerId(albumTmpltSeq);
                        data.setUserId(profile.getMemberId());

                        int pos = confirmDataList.indexOf(data);

                        if (pos == -1) {
                            return true;
                        } else {
                            ContentsConfirmData confirmData = confirmDataList.get(pos);
                            return lastAlbumTmpltCreateTime > confirmData.getConfirmTime();
                        }
                    }
                }
            }
        }
    }    // End for adapter.

    /**
     * Sorts in descending order of getEmotionListOrderTime. For example, order times 5 and 9 make
     * the member with 9 come first. Equal times return 0, and Collections.sort is stable, so tied
     * members keep their relative order. Each comparison is also logged.
     */
    Comparator<MemberData> memberComparator = new Comparator<MemberData>() {
        @Override
        public int compare(MemberData t1, MemberData t2) {
            long member1OrderTime = t1.getEmotionListOrderTime();
            long member2OrderTime = t2.getEmotionListOrderTime();

            Logger.d(logTag, t1.getMemberId() + ": " + member1OrderTime + "\n" +
                    t2.getMemberId() + ": " + member2OrderTime);

            if (member1OrderTime > member2OrderTime) {// t1 < t2
                return -1;
            } else if (member1OrderTime < member2OrderTime) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    public void setOnEmotionFriendHeaderListener(OnEmotionFriendHeaderListener listener) {
        this.listener = listener;
    }

    /**
     * Takes a color resource id, not a color value. Any exception is printed and swallowed,
     * leaving the old color.
     */
    public void setCategoryColor(@ColorRes int color) {
        try {
            categoryTxt.setTextColor(Utils.getColor(context, color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCategoryTxt(int resId) {
        try {
            if (resId <= 0) {
                categoryTxt.setText("");
            } else {
                categoryTxt.setText(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCategoryTxt(String txt) {
        try {
            categoryTxt.setText(txt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null array hides both buttons, one id shows only the first, and two ids show both. Any
     * other length, including 0, returns without touching visibility or images, so the previous
     * state stays.
     */
    public void setRightBtnImgs(int[] resIds) {
        if (resIds == null) {
            rightBtn1.setVisibility(View.GONE);
            rightBtn2.setVisibility(View.GONE);
            return;
        }

        if (resIds.length == 1) {
            rightBtn1.setVisibility(View.VISIBLE);
            rightBtn2.setVisibility(View.GONE);

            rightBtn1.setImageResource(resIds[0]);
        } else if (resIds.length == 2) {
            rightBtn1.setVisibility(View.VISIBLE);
            rightBtn2.setVisibility(View.VISIBLE);

            rightBtn1.setImageResource(resIds[0]);
            rightBtn2.setImageResource(resIds[1]);
        } else {
            return;
        }
    }

    @Override
    public void onClick(View v) {
        // Routes by view id; other ids are ignored, and nothing is sent when no listener is set.
        switch (v.getId()) {
            case R.id.right_btn_1:
                if (listener != null) listener.onRightBtn1Click(v);
                break;
            case R.id.right_btn_2:
                if (listener != null) listener.onRightBtn2Click(v);
                break;
            default:
                //메소드 종료
                break;
        }
    }

    /**
     * Only MemberData elements are considered. The |= still evaluates the right side for every
     * element, so each member is applied even after a change has been found. The list is re-sorted
     * and redrawn once at the end. If the adapter does not exist, every update returns false, so
     * the sort line is never reached.
     */
    public void onChangeDatas(ArrayList list) {
        Logger.d(logTag, "onChangeDatas()");

        if (Utils.isEmpty(list)) {
            Logger.d(logTag, "Data list is empty.");
            return;
        }

        boolean isChange = false;

        for (Object object : list) {
            if (object instanceof MemberData) {
                isChange |= updateFavoriteMember((MemberData) object);
            }
        }

        if (isChange) {
            Collections.sort(adapter.mFavoriteEmotionList, memberComparator);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Wraps a single member so that it follows the same update, sort and notify path.
     */
    public void onChangeData(MemberData mData) {
        Logger.d(logTag, "onChangeData()");

        if (mData == null) {
            Logger.d(logTag, "Invalid data~");
        } else {
            ArrayList<MemberData> list = new ArrayList<>();
            list.add(mData);
            onChangeDatas(list);
        }
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * favoriteRecyclerView is assigned only by updateFavoriteEmotionList, so that call must come
     * first.
     */
    public void showFavoriteEmotion(boolean isShow) {
        favoriteRecyclerView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Finds the member with indexOf, so matching follows MemberData's equals. A new favorite is
     * added to the end; the sort in onChangeDatas moves it into place. An existing entry that is
     * still an emotion friend and a favorite is replaced at the same index by the new object. Any
     * other existing entry is removed. A member that is neither listed nor a favorite gives false;
     * every existing entry gives true, even if it did not change, which triggers a re-sort and
     * redraw.
     */
    private boolean updateFavoriteMember(MemberData memberData) {
        if (adapter == null) {
            Logger.d(logTag, "Favorite emotion list not create.");
            return false;
        } else {
            boolean isChange = false;

            int pos = adapter.mFavoriteEmotionList.indexOf(memberData);

            if (pos == -1) {
                if (memberData.isFavoriteEmotion()) {
                    isChange = true;
                    adapter.mFavoriteEmotionList.add(memberData);
                } else {
                    isChange = false;
                }
            } else {
                if (memberData.isEmotionFriend() && memberData.isFavoriteEmotion()) {
                    isChange = true;

                    adapter.mFavoriteEmotionList.remove(memberData);
                    adapter.mFavoriteEmotionList.add(pos, memberData);
                } else {
                    isChange = true;
                    adapter.mFavoriteEmotionList.remove(memberData);
                }
            }

            return isChange;
        }
    }

    /**
     * Callbacks for the two header buttons, a member cell and the trailing add cell.
     */
    public interface OnEmotionFriendHeaderListener {
        void onRightBtn1Click(View v);

        void onRightBtn2Click(View v);

        void onClickMember(MemberData memberData);

        void onClickFavoriteAddBtn();
    }
}
