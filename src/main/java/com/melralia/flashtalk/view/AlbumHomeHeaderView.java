/*
 * Builds the album home screen header and routes the user's taps on it to an
 * OnAlbumHeaderListener. It shows the title, description and link text, the follow count, the
 * album template tabs, the grid/list toggle and the write-article area. Taps are detected by hand:
 * onTouch and onAlbumTmpltTabTouch only remember which view got ACTION_DOWN. The host must pass
 * the whole gesture to setEvent, which calls handleClick on ACTION_UP unless the finger moved
 * vertically beyond the touch slop. A private copy of the template list in tmplts is merged,
 * sorted and used by updateTab to keep the selected tab across rebuilds. The context is cast to
 * AlbumHomeActivity to tell whether the album is the user's own.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.album.AlbumHomeActivity;
import com.melralia.flashtalk.album.AlbumHomeActivity.ListType;
import com.melralia.flashtalk.data.ContentsConfirmData;
import com.melralia.flashtalk.net.data.Album;
import com.melralia.flashtalk.net.data.AlbumTmplt;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.AlbumTmpltTabView.CurrentTabInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class AlbumHomeHeaderView extends BaseFrameLayout implements View.OnClickListener, View.OnTouchListener, AlbumTmpltTabView.AlbumTmpltTouchListener
{
	private final static String TAG = AlbumHomeHeaderView.class.getSimpleName();
	
	/**
	 * Kept for resources and for casts to AlbumHomeActivity in initListener, updateAlbumHomeTxt
	 * and updateTab, so those paths expect an AlbumHomeActivity context.
	 */
	private Context context;
	private TextView titleTxt, descriptionTxt;
	private LinearLayout linkUrlLayout;
	private TextView linkUrlTxt, linkUrlEditTxt, emotionFriendTxt;

	private FollowCountView followCountView;
	private LinearLayout followingInfoLayout;
	private AlbumTmpltTabView tmpltTabView;
	private LinearLayout listTypeBtnLayout;
	private ImageView gridTypeBtn, listTypeBtn;
	private LinearLayout writeAlbumLayout;
	private TextView writeAlbumArticleTxt;

	private OnAlbumHeaderListener listener;

	/**
	 * This view's own list of templates, replaced by shallow clones in updateAlbumTmpltTab and
	 * updateTab(ArrayList), edited in place by updateAlbumTmpltList, and read by updateTab and
	 * updateTabThumbImg.
	 */
	private ArrayList<AlbumTmplt> tmplts;

	/**
	 * Set by updateAlbumTmpltTab and used only to choose the badge standard in
	 * updateAlbumTmpltBadge.
	 */
	private boolean myAlbumMode = false;

	/**
	 * Platform drag threshold in pixels, compared in setEvent with the vertical distance from the
	 * ACTION_DOWN point.
	 */
	private int touchSlop;
	/**
	 * Y of the last ACTION_DOWN seen by setEvent; set to -1 after UP or CANCEL.
	 */
	float touchY;
	/**
	 * View that received the current ACTION_DOWN; null means the gesture will not count as a
	 * click.
	 */
	View touchedView;

	/**
	 * Follow count shown on screen: updateFollowTxt sets it outright and updateFollowingCount adds
	 * a delta to it.
	 */
	private int followCount;

	/**
	 * Both constructors run the same setup: read the touch slop, inflate and look up the child
	 * views, then attach listeners.
	 */
	public AlbumHomeHeaderView(Context context)
	{
		super(context);
		new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();

		initValue();

		// initView must run before initListener, because initListener registers touch listeners on
		// the views that initView looks up.
		initView();
		initListener();

	}

	public AlbumHomeHeaderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();

		initValue();

		initView();
		initListener();
	}

    /**
     * Expects the view's text to end with the album_tmplt_update_txt string and gives only that
     * suffix a disabled colour and a smaller size. For example, "Trip" plus a 4-character suffix
     * is 8 characters long, so the spans cover 4 to 8. Callers must add the suffix first, or other
     * characters get styled.
     */
    private void decorateUpdateText(TextView targetView){
        String albumTxt = targetView.getText().toString();
        SpannableStringBuilder spanString = new SpannableStringBuilder(albumTxt);
        int start = albumTxt.length() - context.getString(R.string.album_tmplt_update_txt).length();
        int end = albumTxt.length();
        ForegroundColorSpan span = new ForegroundColorSpan(Utils.getColor(context, R.color.txt_base_disable_color));
        spanString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    	AbsoluteSizeSpan absSpan = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.album_tmplt_header_update_msg_size));
        spanString.setSpan(absSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        targetView.setText(spanString);    	
    }
	
	/**
	 * Runs after setEvent decides a gesture was a tap, and turns the touched view's id into the
	 * matching listener callback.
	 */
	private void handleClick(View v)
	{
        switch (v.getId()) {
        case R.id.album_tab_item_layout:
        case R.id.album_tmplt_thumb_img:
            Logger.d(TAG, "kht album_tab_item_layout click~");

        	try{
        		// If the tapped tab is the current selection by CurrentTabInfo.equals, nothing
        		// happens, so the listener is not asked to reload the same template.
        		AlbumTmpltTabView.CurrentTabInfo oldInfo = getCurrentTabInfo();

                // Tab views carry their CurrentTabInfo as their tag, so the tab index and template
                // come from the view itself.
                AlbumTmpltTabView.CurrentTabInfo newInfo = (AlbumTmpltTabView.CurrentTabInfo) v.getTag();

                if (oldInfo.equals(newInfo))
                {
                    Logger.d(TAG, "kht Current album templete is same~");
                    return;
                }

                // The tab strip is updated first, then the listener is given the new template's
                // sequence.
                tmpltTabView.updateTab(newInfo.tabIndex, newInfo.albumTmplt);
                if (listener != null)
                {
                    listener.onClickAlbumTmplt(newInfo.albumTmplt.getAlbumTmpleteSeq());
                }        	
        	}catch(Exception e){
        		e.printStackTrace();
        	}
            break;
        case R.id.album_list_type_btn:
            updateListModeBtn(ListType.List);
            if (listener != null)
            {
                listener.onClickListTypeBtn();
            }
            break;
        case R.id.album_grid_type_btn:
            updateListModeBtn(ListType.Grid);
            if (listener != null)
            {
                listener.onClickGridTypeBtn();
            }
            break;
        case R.id.add_album_tmplt_btn:
            Logger.d(TAG, "kht add_album_tmplt_btn click~");
            if (listener != null)
            {
                listener.onClickAddAlbumTmplt();
            }
            break;
        case R.id.album_home_title_txt:
            Logger.d(TAG, "kht album_tmplt_title_txt click~");
            if (listener != null)
            {
                listener.onClickTitleTxt();
            }
            break;
        case R.id.album_home_description_txt:
            Logger.d(TAG, "kht album_home_description_txt click~");
            if (listener != null)
            {
                listener.onClickDescriptionTxt();
            }
            break;
        case R.id.album_home_link_url_txt:
            Logger.d(TAG, "kht album_home_link_url_txt click~");
            if (listener != null)
            {
                listener.onClickLinkUrlTxt(linkUrlTxt.getText().toString());
            }
            break;
        case R.id.album_home_link_url_edit_txt:
            Logger.d(TAG, "kht album_home_description_txt click~");
            if (listener != null)
            {
                listener.onClickLinkUrlEditTxt();
            }
            break;
        case R.id.following_info_layout:
            Logger.d(TAG, "kht following_info_layout click~");
            if (listener != null)
            {
                listener.onClickFollowingTxt();
            }
            break;
        case R.id.write_album_article_txt:
            Logger.d(TAG, "kht write_album_article_txt click~");

            if (listener != null) {
                listener.onClickWriteAlbum();
            }
            break;
        }

    }

    private void initValue()
	{
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        DisplayImageOptions options = builder.build();
	}

	private void initView()
	{
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as the root attaches the layout's children to it, so the
		// findViewById calls below search this header.
		View view = inflater.inflate(R.layout.header_album_home, this);
        titleTxt = (TextView) findViewById(R.id.album_home_title_txt);
        descriptionTxt = (TextView) findViewById(R.id.album_home_description_txt);

		linkUrlLayout = (LinearLayout) findViewById(R.id.album_home_link_url_layout);
		linkUrlTxt = (TextView) findViewById(R.id.album_home_link_url_txt);
		linkUrlEditTxt = (TextView) findViewById(R.id.album_home_link_url_edit_txt);

		emotionFriendTxt = (TextView) findViewById(R.id.emotion_friend_txt);
		followCountView = (FollowCountView) findViewById(R.id.following_count_view);
		followingInfoLayout = (LinearLayout) findViewById(R.id.following_info_layout);
		tmpltTabView = (AlbumTmpltTabView) findViewById(R.id.album_tmplt_tab_view);
		listTypeBtnLayout = (LinearLayout) findViewById(R.id.list_type_btn_layout);
		gridTypeBtn = (ImageView) findViewById(R.id.album_grid_type_btn);
		listTypeBtn = (ImageView) findViewById(R.id.album_list_type_btn);

		writeAlbumLayout = (LinearLayout) findViewById(R.id.write_album_layout);
		writeAlbumArticleTxt = (TextView) findViewById(R.id.write_album_article_txt);

        // Starting state: empty emotion label, link edit button hidden, grid/list toggle hidden
        // until a caller shows it.
        emotionFriendTxt.setText("");
        linkUrlEditTxt.setVisibility(View.GONE);

		showListTypeBtnLayout(false);
	}

	public CurrentTabInfo getCurrentTabInfo()
	{
		return tmpltTabView.getCurrentTabInfo();
	}

	/**
	 * Title, description and link edit views get the touch listener only when the host activity
	 * reports the user's own album. If the context is not an AlbumHomeActivity, the cast throws,
	 * those three views stay without the listener, and the shared views below are still
	 * registered.
	 */
	public void initListener()
	{
        try
        {
            AlbumHomeActivity activity = (AlbumHomeActivity) (context);
            if (activity.isMyAlbum())
            {
				titleTxt.setOnTouchListener(this);
                descriptionTxt.setOnTouchListener(this);
                linkUrlEditTxt.setOnTouchListener(this);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

		linkUrlTxt.setOnTouchListener(this);
		followingInfoLayout.setOnTouchListener(this);
		gridTypeBtn.setOnTouchListener(this);
		listTypeBtn.setOnTouchListener(this);
		writeAlbumArticleTxt.setOnTouchListener(this);
		// Tab touches come back through onAlbumTmpltTabTouch, which records the touched view just
		// as onTouch does.
		tmpltTabView.setListener(this);
	}

	/**
	 * Callbacks for header actions; which ones fire here depends on the view ids matched in
	 * handleClick.
	 */
	public interface OnAlbumHeaderListener
	{
		void onClickAlbumTmplt(long albumTmpltSeq);

		void onClickListTypeBtn();

		void onClickGridTypeBtn();

		void onClickAddAlbumTmplt();

		void onClickTitleTxt();

		void onClickDescriptionTxt();

        void onClickLinkUrlTxt(String url);

        void onClickLinkUrlEditTxt();

		void onClickFollowingTxt();

		void onClickFollowerTxt();

		void onClickWriteAlbum();

		void onClickWriteAlbumGalleryBtn();

		void onClickWriteAlbumCameraBtn();
	}

	public void setListener(OnAlbumHeaderListener listener)
	{
		this.listener = listener;
	}

	public void showListTypeBtnLayout(boolean show)
	{
		listTypeBtnLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void showWriteAlbumLayout(boolean show)
	{
		writeAlbumLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}

    /**
     * isLoaded selects between two layouts. When true, empty fields are hidden, and on the user's
     * own album the update suffix goes on the first non-empty field among title and description.
     * If both are empty but a link exists, the link edit button is shown instead. When false, an
     * empty title or description is replaced by a default string in a disabled colour, and on the
     * own album the suffix always goes on the title.
     */
    public void updateAlbumHomeTxt(boolean isLoaded, String title, String description, String linkUrl) {

        if(isLoaded){
            boolean updateTitle = false;
            boolean updateDesc = false;
            boolean updateLink = false;
            AlbumHomeActivity activity = (AlbumHomeActivity) (context);
            // Example: own album with title "", description "Hi" and link "": the description
            // becomes "Hi" plus the suffix, the title is hidden, and the description gets the
            // styled suffix.
            if (activity.isMyAlbum()) {
                String updateTxt = context.getString(R.string.album_tmplt_update_txt);
                if (!TextUtils.isEmpty(title)) {
                    updateTitle = true;
                    title+=updateTxt;
                } else if(!TextUtils.isEmpty(description)){
                    updateDesc = true;
                    description+=updateTxt;
                } else if(!TextUtils.isEmpty(linkUrl)){
                    updateLink = true;
                }
            }

            boolean hasTitle = !TextUtils.isEmpty(title);
            boolean hasDesc = !TextUtils.isEmpty(description);
            boolean hasLinkUrl = !TextUtils.isEmpty(linkUrl);

            titleTxt.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
            descriptionTxt.setVisibility(hasDesc ? View.VISIBLE : View.GONE);
            linkUrlLayout.setVisibility(hasLinkUrl ? View.VISIBLE : View.GONE);
            // The description's bottom padding is 1 dp when the link row follows it and 10 dp when
            // it is the last line.
            descriptionTxt.setPadding(descriptionTxt.getPaddingLeft(), descriptionTxt.getPaddingTop(), descriptionTxt.getPaddingRight(),
                hasLinkUrl ? Utils.getDipValue(context,1) : Utils.getDipValue(context,10));

            titleTxt.setText(title);
            descriptionTxt.setText(description);
            linkUrlTxt.setText(linkUrl);

            // Normal colours are restored because the not-loaded branch may have left the disabled
            // colour on these views.
            titleTxt.setTextColor(Utils.getColor(context, R.color.txt_base_color));
            descriptionTxt.setTextColor(Utils.getColor(context, R.color.txt_base_color));

            // If none of the flags is set, the link edit button keeps whatever visibility it had
            // before.
            if(updateTitle){
                decorateUpdateText(titleTxt);
                linkUrlEditTxt.setVisibility(View.GONE);
            } else if(updateDesc){
                decorateUpdateText(descriptionTxt);
                linkUrlEditTxt.setVisibility(View.GONE);
            } else if(updateLink){
                linkUrlEditTxt.setVisibility(View.VISIBLE);
            }
        } else {
            boolean hasTitle = true;
            boolean hasDescription = true;
            if (TextUtils.isEmpty(title)) {
                hasTitle = false;
                title = context.getString(R.string.album_tmplt_default_title_txt);
            }

            if (TextUtils.isEmpty(description)) {
                hasDescription = false;
                description = context.getString(R.string.album_tmplt_default_content_txt);
            }

            // Runs after the default strings are filled in, so on the own album the suffix goes on
            // the default title if there is no real one.
            AlbumHomeActivity activity = (AlbumHomeActivity) (context);
            if (activity.isMyAlbum()) {
                title += context.getString(R.string.album_tmplt_update_txt);
            }

            boolean hasLinkUrl = !TextUtils.isEmpty(linkUrl);
            linkUrlLayout.setVisibility(hasLinkUrl ? View.VISIBLE : View.GONE);
            descriptionTxt.setPadding(descriptionTxt.getPaddingLeft(), descriptionTxt.getPaddingTop(), descriptionTxt.getPaddingRight(),
                hasLinkUrl ? Utils.getDipValue(context,1) : Utils.getDipValue(context,10));


            titleTxt.setText(title);
            descriptionTxt.setText(description);
            linkUrlTxt.setText(linkUrl);

            titleTxt.setTextColor(Utils.getColor(context, hasTitle ? R.color.txt_base_color
                    : R.color.join_gender_disable_color));
            descriptionTxt.setTextColor(Utils.getColor(context, hasDescription ? R.color.txt_base_color
                    : R.color.join_gender_disable_color));
            if (activity.isMyAlbum()) {
                decorateUpdateText(titleTxt);
            }
        }
    }

    /**
     * index must be valid for tmplts, because tmplts.get(index) throws otherwise. The stored list
     * is a shallow clone, so later adds or removes on the caller's list do not change this view's
     * list.
     */
    public void updateAlbumTmpltTab(ArrayList<AlbumTmplt> tmplts, boolean myAlbum, int index)
	{
		emotionFriendTxt.setText(myAlbum ? R.string.my_emotion_friends_txt : R.string.emotion_friends_txt);

        tmpltTabView.updateAlbumTmplt(tmplts, myAlbum, true);

        tmpltTabView.updateTab(index, tmplts.get(index));
        this.tmplts = (ArrayList<AlbumTmplt>) tmplts.clone();
		this.myAlbumMode = myAlbum;

	}

	public void updateAlbumTmpltBadge(ArrayList<ContentsConfirmData> badgeData)
	{
		updateAlbumTmpltBadge(badgeData, 0);
	}

	/**
	 * Badges are counted against the like standard in own-album mode and the article standard
	 * otherwise. The one-argument overload passes 0 as the template sequence.
	 */
	public void updateAlbumTmpltBadge(ArrayList<ContentsConfirmData> badgeData, long albumTmpltSeq)
	{
		tmpltTabView.setBadgeStd(myAlbumMode ? getResources().getInteger(R.integer.badgeStd_like) : getResources().getInteger(R.integer.badgeStd_article));
		tmpltTabView.updateBadge(badgeData, albumTmpltSeq);
	}

	/**
	 * Merges new templates into the current list, replacing ones already present,
	 * removes the given templates and sorts the result.
	 */

    public void updateAlbumTmpltList(ArrayList<AlbumTmplt> newTmplts, ArrayList<AlbumTmplt> removeTmplts)
    {
		if(!Utils.isEmpty(newTmplts)) {
            // With no current list, the new templates are copied in as given.
            if(Utils.isEmpty(tmplts)) {
                tmplts = new ArrayList<AlbumTmplt>();
                tmplts.addAll(newTmplts);
            } else {
                Iterator<AlbumTmplt> iterNewTmplts = newTmplts.iterator();
                int oldTmpltIndex = -1;
                while (iterNewTmplts.hasNext()){
                    AlbumTmplt albumTmplt = iterNewTmplts.next();
                    // Matching uses AlbumTmplt.equals. A match is replaced at the same position,
                    // so its place stays the same until the sort. Templates with no match are
                    // added at the end.
                    oldTmpltIndex = tmplts.indexOf(albumTmplt);
                    if(oldTmpltIndex == -1) {
                        tmplts.add(albumTmplt);
                    } else {
                        tmplts.remove(oldTmpltIndex);
                        tmplts.add(oldTmpltIndex, albumTmplt);
                    }
                }
            }
		}

		if(!Utils.isEmpty(removeTmplts) && !Utils.isEmpty(tmplts)) {
			// Removal also uses AlbumTmplt.equals and does nothing when the current list is empty.
			tmplts.removeAll(removeTmplts);
		}

        // Collections.sort is stable, so templates with equal sort values keep their merged order.
        Collections.sort(tmplts, tmpltSortComparator);
    }

    /**
     * Orders templates by ascending getSort(), using explicit comparisons instead of subtraction,
     * so large values cannot overflow the result.
     */
    Comparator<AlbumTmplt> tmpltSortComparator = new Comparator<AlbumTmplt>() {
        @Override
        public int compare(AlbumTmplt lhs, AlbumTmplt rhs)
        {
            if (lhs.getSort() < rhs.getSort())
            {
                return -1;
            } else if (lhs.getSort() > rhs.getSort())
            {
                return 1;
            } else
            {
                return 0;
            }
        }
    };

	/**
	 * Only Grid and List change the icons; any other value leaves both buttons as they are.
	 */
	public void updateListModeBtn(ListType type)
	{
		if (type == ListType.Grid)
		{
			gridTypeBtn.setImageResource(R.drawable.album_view_1_on);
			listTypeBtn.setImageResource(R.drawable.album_view_2_off);
		} else if (type == ListType.List)
		{
			gridTypeBtn.setImageResource(R.drawable.album_view_1_off);
			listTypeBtn.setImageResource(R.drawable.album_view_2_on);
		}
	}

	/**
	 * num is a delta, for example 10 followed plus -1 shows 9.
	 */
	public void updateFollowingCount(int num)
	{
		followCount += num;
		followCountView.setCount(followCount);
	}

	/**
	 * Resets the running total to follower, so later updateFollowingCount deltas build on this
	 * value.
	 */
	public void updateFollowTxt(int follower, int following, int friend)
	{
		followCountView.setCount(follower);
		followCount = follower;
	}

	/**
	 * Puts back a selection saved earlier from getCurrentTabInfo.
	 */
	public void updateTab(CurrentTabInfo previousInfo)
	{
		tmpltTabView.updateTab(previousInfo.tabIndex, previousInfo.albumTmplt);
	}

    public void updateTab(ArrayList<AlbumTmplt> tmplts)
    {
        // Shallow-copies the list before the rebuild so the caller's list and this view's list can
        // change separately.
        this.tmplts = (ArrayList<AlbumTmplt>) tmplts.clone();
        updateTab();
    }

    /**
     * Rebuilds the tabs from tmplts and keeps the selected template if indexOf still finds it;
     * otherwise the first tab is selected. tmplts must hold at least one template, because get(0)
     * is used on both fallback paths.
     */
    public void updateTab()
    {
        AlbumHomeActivity activity = (AlbumHomeActivity) (context);

        boolean isMyAlbum = activity.isMyAlbum();
        tmpltTabView.updateAlbumTmplt(tmplts, isMyAlbum, true);

        CurrentTabInfo info = tmpltTabView.getCurrentTabInfo();

        if (info != null)
        {
            // The old sequence is saved before info is overwritten, so the check below can tell
            // whether the selection really changed.
            long oldSeq = info.albumTmplt.getAlbumTmpleteSeq();

            int index = tmplts.indexOf(info.albumTmplt);

            // Example: the selected template was removed, so index is -1 and tab 0 is chosen. Its
            // sequence differs from the old one, so the listener is told as if the tab had been
            // tapped. If the template only moved, its new index is used and no callback fires.
            if (index == -1)
            {
                if (isMyAlbum)
                {
                    // The fields of the info object returned by the tab view are overwritten
                    // directly, then passed back through updateTab.
                    info.tabIndex = 0;
                    info.albumTmplt = tmplts.get(0);
                } else
                {
                    info.tabIndex = 0;
                    info.albumTmplt = tmplts.get(0);
                }
            } else
            {
                info.tabIndex = index;
                info.albumTmplt = tmplts.get(index);
            }

            tmpltTabView.updateTab(info.tabIndex, info.albumTmplt);

            if (oldSeq != info.albumTmplt.getAlbumTmpleteSeq())
            {
                if (listener != null)
                {
                    listener.onClickAlbumTmplt(info.albumTmplt.getAlbumTmpleteSeq());
                }
            }
        } else
        {
            tmpltTabView.updateTab(0, tmplts.get(0));
        }

    }

	@Deprecated
	public void updateTabThumbImg(Album album)
	{

		// Builds a probe template that holds only the album's template sequence, so indexOf finds
		// the entry only if AlbumTmplt.equals matches on that sequence.
		AlbumTmplt oldTmplt = new AlbumTmplt();
		oldTmplt.setAlbumTmpleteSeq(album.getAlbumTmpltSeq());
		int index = tmplts.indexOf(oldTmplt);

		if (index != -1)
		{
			tmplts.get(index).addAlbum(album);

			// A full updateTab rebuild redraws the thumbnails and may notify the listener if the
			// selection changes.
			updateTab();
		}
	}

	/**
	 * Sends the same callbacks as handleClick for the grid/list buttons, title, description,
	 * following layout and write text. Template tabs, the add button and the link ids are not
	 * matched here.
	 */
	@Override
	public void onClick(View v)
	{
        switch (v.getId()) {
            case R.id.album_list_type_btn:
                updateListModeBtn(ListType.List);
                if (listener != null) {
                    listener.onClickListTypeBtn();
                }
                break;
            case R.id.album_grid_type_btn:
                updateListModeBtn(ListType.Grid);
                if (listener != null) {
                    listener.onClickGridTypeBtn();
                }
                break;
            case R.id.album_home_title_txt:
                if (listener != null) {
                    listener.onClickTitleTxt();
                }
                break;
            case R.id.album_home_description_txt:
                if (listener != null) {
                    listener.onClickDescriptionTxt();
                }
                break;
            case R.id.following_info_layout:
                if (listener != null) {
                    listener.onClickFollowingTxt();
                }
                break;
            case R.id.write_album_article_txt:
                if (listener != null) {
                    listener.onClickWriteAlbum();
                }
                break;
		}

	}

	@Override
	protected void registerDBListener()
	{

	}

	@Override
	protected void unregisterDBListener()
	{

	}

	public void setGridView(PullToRefreshGridView gridView)
	{
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Only ACTION_DOWN is recorded, and false is returned so the touch is not consumed and the
		// view's normal handling goes on; setEvent decides later whether this was a tap.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			touchedView = v;
		}
		return false;
	}

	@Override
	public void onAlbumTmpltTabTouch(View v, MotionEvent event)
	{

		Logger.d(TAG, "onAlbumTmpltTabTouch() " + event.getAction());

		// Tab touches follow the same rule as onTouch: the view touched at ACTION_DOWN becomes the
		// click candidate.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
            touchedView = v;
		}

	}

	// Treats the touch as a click on the view touched at ACTION_DOWN unless it moved beyond the touch slop.
	public void setEvent(MotionEvent event)
	{

		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			touchY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE)
		{

			// Only vertical movement counts. For example, with a 24 px slop, going from y=100 to
			// y=130 is 30 px, so the tap is cancelled and UP does nothing.
			if (Math.abs(touchY - event.getY()) > touchSlop)
			{
				touchedView = null;
			}

		} else if (event.getAction() == MotionEvent.ACTION_UP)
		{

			// touchedView is set by onTouch or onAlbumTmpltTabTouch, which must see ACTION_DOWN
			// before this method sees ACTION_UP.
			if (touchedView != null)
			{
				handleClick(touchedView);
			}

			// Both fields are reset so a stale view cannot fire on the next gesture.
			touchY = -1.0f;
			touchedView = null;
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL)
		{

			// A cancelled gesture is discarded without calling handleClick.
			touchY = -1.0f;
			touchedView = null;
		}
	}
}
