/*
 * Manages emoticon tabs as two list groups: group 0 holds the enabled tabs and group 1 the hidden
 * ones. Both lists are loaded from the emoticon DB for the current member. Tapping a hidden tab
 * enables it at once. Tapping an enabled tab hides it at once, unless it is the my-feel emoticon
 * or the selected default one. In those two cases a dialog is shown and selectedItem stays set for
 * a later call to moveSelectedItemToDisableGroup. Every enable change is written through the
 * emoticon manage DB before the in-memory lists move, and the host EmoticonManageActivity is told.
 * The two buttons open EmoticonSelectActivity for reordering or deleting.
 */
package com.melralia.flashtalk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.EmoticonManageActivity;
import com.melralia.flashtalk.EmoticonSelectActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.EmoticonData;
import com.melralia.flashtalk.data.EmoticonManageData;
import com.melralia.flashtalk.data.PhotoEmoticonData;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.db.EmoticonFrameData;
import com.melralia.flashtalk.util.Logger;

import java.util.ArrayList;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 이모티콘 관리의 탭 설정 화면: 사용 중인 탭과 숨긴 탭, 순서 변경과 삭제
 */
public class EMTabFragment extends BaseFragment implements View.OnClickListener, ExpandableListView.OnChildClickListener {
    private static final String TAG = EMTabFragment.class.getSimpleName();

    private View rootView;
    private ExpandableListView listView;
    private TabListAdapter adapter;

    /**
     * Backing lists for groups 0 and 1. updateEnableItemData replaces both wholesale from the DB,
     * and single taps move items between them.
     */
    private ArrayList<EmoticonData> enableItems = new ArrayList<EmoticonData>();
    private ArrayList<EmoticonData> disableItems = new ArrayList<EmoticonData>();

    /**
     * Enabled tab tapped while a confirmation dialog is pending; cleared once it has moved to the
     * hidden group.
     */
    private EmoticonData selectedItem;
    /**
     * -1 means no such emoticon. Both values are compared against EmoticonData ids.
     */
    private long myFeelEmoticonId = -1;
    private long defaultEmoticonId = -1;

    private DisplayImageOptions imageOptions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(TAG, "onCreateView()");
        rootView = inflater.inflate(R.layout.fragment_em_tab, container, false);

        // Both caches are on. A missing Uri or a failed load shows the error drawable.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.etc_emo_error).showImageOnFail(R.drawable.etc_emo_error).build();

        listView = (ExpandableListView) rootView.findViewById(R.id.em_tab_list);
        Button changeOrderBtn = (Button) rootView.findViewById(R.id.em_tab_change_order_btn);
        Button deleteBtn = (Button) rootView.findViewById(R.id.em_tab_delete_btn);
        changeOrderBtn.setText(R.string.dm_change_order);
        deleteBtn.setText(R.string.dm_delete);

        changeOrderBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        listView.setOnChildClickListener(this);

        adapter = new TabListAdapter();
        listView.setAdapter(adapter);

        // Sets mProfile and the two ids before the lists load, because updateEnableItemData reads
        // mProfile and row binding reads the ids.
        refreshDefaultEmoticon();
        updateEnableItemData();

        return rootView;
    }

    /**
     * DB 에서 사용 중/숨긴 탭 목록을 다시 읽는다.
     */
    public void updateEnableItemData() {
        // Relies on mProfile already being set, which refreshDefaultEmoticon does first in
        // onCreateView.
        long memberId = mProfile.getMemberId();
        // The boolean picks enabled (true) or hidden (false) tabs for this member.
        enableItems = DBMgr.getInstance().getDBConnector().getEmoticonDBConnector().getItems(memberId, true, null);
        disableItems = DBMgr.getInstance().getDBConnector().getEmoticonDBConnector().getItems(memberId, false, null);

        adapter.notifyDataSetChanged();
        // Both groups are expanded again after every reload.
        listView.expandGroup(0);
        listView.expandGroup(1);
    }

    /**
     * 기본 이모티콘과 내 기분 이모티콘 표시를 갱신
     */
    public void refreshDefaultEmoticon() {
        // Re-reads the shared profile, so a default or my-feel change made on another screen is
        // picked up here.
        mProfile = AppDataManager.getInstance().getProfile();

        myFeelEmoticonId = getEmoticonId(mProfile.getMyFeelFrameData());
        defaultEmoticonId = getEmoticonId(mProfile.getDefaultEmoticonData());

        // The method is public and can run before onCreateView has created the adapter, hence the
        // null check.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 선택된 탭을 숨긴 탭으로 옮긴다.
     */
    public void moveSelectedItemToDisableGroup() {
        // With no pending selection, or if the DB update fails, both lists stay as they were.
        if (selectedItem == null || !setEnable(selectedItem, false)) {
            return;
        }

        // The tab is appended to the end of the hidden group, whatever its earlier position.
        enableItems.remove(selectedItem);
        disableItems.add(selectedItem);
        selectedItem = null;

        adapter.notifyDataSetChanged();
    }

    /**
     * Only the two frame types carry an emoticon id; any other type, or null, yields -1.
     */
    private long getEmoticonId(BaseData frameData) {
        if (frameData instanceof EmoticonFrameData) {
            return ((EmoticonFrameData) frameData).getEmoticonId();
        } else if (frameData instanceof PhotoEmoticonData) {
            return ((PhotoEmoticonData) frameData).getEmoticonId();
        }
        return -1;
    }

    private boolean setEnable(EmoticonData item, boolean enable) {
        // Builds a manage record for the item with the new enable flag and the owning member id.
        EmoticonManageData manageData = EmoticonManageData.createData(item);
        manageData.setEnable(enable);
        manageData.setUserId(mProfile.getMemberId());

        // An update count of 0 or less counts as failure. The item and both lists then stay
        // unchanged and the caller gets false.
        if (DBMgr.getInstance().getDBConnector().getEmoticonManageDBConnector().updateItem(manageData, mProfile.getMemberId()) <= 0) {
            Logger.e(TAG, "Fail updating enable state.");
            return false;
        }

        // The check flag is set only after a successful write. The host activity is then notified
        // with false.
        item.setCheck(enable);
        if (getActivity() instanceof EmoticonManageActivity) {
            ((EmoticonManageActivity) getActivity()).onChangedEmoticonOrderOrDelete(false);
        }
        return true;
    }

    private boolean isSelectedDefaultEmoticon(EmoticonData item) {
        // The default counts only when the profile style is "selected_emoticon"; with any other
        // style a matching id is ignored.
        return "selected_emoticon".equals(mProfile.getDefaultEmoticonStyle()) && defaultEmoticonId == item.getId();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        EmoticonData item = (EmoticonData) adapter.getChild(groupPosition, childPosition);

        // Group 1 is the hidden group. Tapping there enables the tab with no dialog and appends it
        // to the end of the enabled list.
        if (groupPosition == 1) {
            if (setEnable(item, true)) {
                disableItems.remove(item);
                enableItems.add(item);
                adapter.notifyDataSetChanged();
            }
            return true;
        }

        // Stored before any dialog, so a confirm handler can later call
        // moveSelectedItemToDisableGroup on this item.
        selectedItem = item;
        BaseActivity activity = (BaseActivity) getActivity();

        // The my-feel check comes first, so a tab that is both my-feel and default gets only the
        // my-feel dialog.
        if (item.getId() == myFeelEmoticonId) {
            activity.showDialog(new int[]{R.string.myfeel_emoticon_delete_alert_msg, R.string.myfeel_emoticon_disable_description_alert_msg},
                    new int[]{R.string.cancel_txt, R.string.myfeel_emoticon_change_msg}, "change_my_feel");
        } else if (isSelectedDefaultEmoticon(item)) {
            activity.showDialog(new int[]{R.string.default_emoticon_alert_msg, R.string.default_emoticon_delete_description_alert_msg},
                    new int[]{R.string.cancel_txt, R.string.ok_txt}, "change_default_emoticon");
        } else {
            // An ordinary tab is hidden immediately, with no confirmation.
            moveSelectedItemToDisableGroup();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.em_tab_change_order_btn:
                startEmoticonSelectActivity(EmoticonSelectActivity.EmoticonSelectType.ChangeOrder);
                break;
            case R.id.em_tab_delete_btn:
                startEmoticonSelectActivity(EmoticonSelectActivity.EmoticonSelectType.Delete);
                break;
        }
    }

    private void startEmoticonSelectActivity(EmoticonSelectActivity.EmoticonSelectType selectType) {
        Intent intent = new Intent(getActivity(), EmoticonSelectActivity.class);
        intent.putExtra("select_type", selectType);
        // Passes the default id only under the "selected_emoticon" style, otherwise -1L; the L
        // keeps the extra a long in both branches.
        intent.putExtra("default_emoticon_id", "selected_emoticon".equals(mProfile.getDefaultEmoticonStyle()) ? defaultEmoticonId : -1L);
        // Started from the activity, so the EMOTICON_SELECT result goes to the activity's
        // onActivityResult and not to this fragment.
        getActivity().startActivityForResult(intent, Constants.RequestCode.EMOTICON_SELECT);
    }

    private class TabListAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Two fixed groups. In the ternaries below, any group position other than 0 is treated
            // as the hidden group.
            return 2;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groupPosition == 0 ? enableItems.size() : disableItems.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groupPosition == 0 ? enableItems.get(childPosition) : disableItems.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Row ids are the emoticon ids.
            return ((EmoticonData) getChild(groupPosition, childPosition)).getId();
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Recycled group headers are reused TextViews; padding is set only when a new one is
            // created.
            TextView groupTxt = (TextView) convertView;
            if (groupTxt == null) {
                groupTxt = new TextView(parent.getContext());
                int padding = getResources().getDimensionPixelSize(R.dimen._10dp);
                groupTxt.setPadding(padding, padding, padding, padding);
            }
            groupTxt.setText(groupPosition == 0 ? R.string.em_tab_enable_group_txt : R.string.em_tab_disable_group_txt);
            return groupTxt;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // The reorder handle and delete button are hidden once at inflation, and recycled rows
            // keep that.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ex_list_child_emoticon_manage, parent, false);
                convertView.findViewById(R.id.change_order_img).setVisibility(View.GONE);
                convertView.findViewById(R.id.delete_btn).setVisibility(View.GONE);
            }

            EmoticonData data = (EmoticonData) getChild(groupPosition, childPosition);

            ImageView emoticonImg = (ImageView) convertView.findViewById(R.id.emoticon_img);
            CircleImageView circleImg = (CircleImageView) convertView.findViewById(R.id.circle_img);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.check_box);

            checkBox.setVisibility(View.VISIBLE);
            // The checkbox is display-only: it takes neither clicks nor focus, so the tap reaches
            // onChildClick. It is checked for group 0 only.
            checkBox.setClickable(false);
            checkBox.setFocusable(false);
            checkBox.setChecked(groupPosition == 0);

            ((TextView) convertView.findViewById(R.id.title_txt)).setText(data.getTitle());
            // The indicator follows the id alone, whatever the default style;
            // isSelectedDefaultEmoticon also checks the style.
            convertView.findViewById(R.id.default_emoticon_indicator_img).setVisibility(data.getId() == defaultEmoticonId ? View.VISIBLE : View.GONE);

            // Photo tabs show in the circular view and all other tabs in the plain ImageView, so
            // exactly one of the two is visible.
            boolean isPhoto = "photo".equals(data.getEmoticonType());
            emoticonImg.setVisibility(isPhoto ? View.GONE : View.VISIBLE);
            circleImg.setVisibility(isPhoto ? View.VISIBLE : View.GONE);

            String path;
            // Picks the source in order: photo or dummy tabs use getTitleImg, "favorite" and
            // "recent" use fixed drawable URIs, and all others use getTitleImgPath.
            if (isPhoto || data.isDummy()) {
                path = data.getTitleImg();
            } else if ("favorite".equals(data.getBaseFileName())) {
                path = "drawable://2131165407";
            } else if ("recent".equals(data.getBaseFileName())) {
                path = "drawable://2131165432";
            } else {
                path = data.getTitleImgPath();
            }
            // Loads into whichever of the two views was made visible above.
            ImageLoader.getInstance().displayImage(path, isPhoto ? circleImg : emoticonImg, imageOptions);

            return convertView;
        }
    }
}
