/*
 * Shows a floating overlay for one chat room: a header with the room image, title, member count
 * and unread badge, then a list of members with the current user's own entry first. Construction
 * fills the header and copies the room's member list into memberList, which is handed to
 * MemberListAdapter without copying, so later edits show after notifyDataSetChanged. Database
 * callbacks for member and room-member changes edit that shared list and redraw the header.
 * Tapping the background closes the overlay; the talk button opens the room's screen and closes
 * this view and its parent; tapping a member row opens that member's profile, except for the
 * user's own row or one marked as spam.
 */
package com.melralia.flashtalk.view.floting;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.melralia.flashtalk.EmoticonRoomActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.SplashActivity;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.data.RoomData;
import com.melralia.flashtalk.data.RoomMemberData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.net.data.Member;
import com.melralia.flashtalk.net.data.MyFeelingData;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.BadgeView;
import com.melralia.flashtalk.view.CircleOrRandomColorView;
import com.melralia.flashtalk.view.ListHeaderTempView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoomDetailGroupView extends BaseFloatingView implements View.OnClickListener, BaseDBConnector.OnDBChangeListener {
    private final static String TAG = RoomDetailGroupView.class.getSimpleName();
    private FrameLayout mainLayout;
    private CircleOrRandomColorView profileImg;
    private TextView roomNameTxt;
    private ListView listView;
    private FrameLayout talkBtnLayout;
    private BadgeView badgeView;
    /**
     * The same ArrayList instance the adapter renders, so every add, remove or sort here must be
     * followed by notifyDataSetChanged to show up.
     */
    private ArrayList<RoomMemberData> memberList;
    private MemberListAdapter adapter;
    private RoomData roomData;
    /**
     * Row most recently tapped in the member list, written by the adapter's click handler.
     */
    private RoomMemberData selectedMember;
    /**
     * Floating view that opened this one; openRoomAndClose removes it together with this view.
     */
    private BaseFloatingView parentView;

    public RoomDetailGroupView(Context context, RoomData roomData) {
        super(context);
        this.roomData = roomData;
        // Order matters: initValue gives memberList a non-null empty list before initView, and
        // initListener needs the views initView looks up. If any step throws, the half-built
        // overlay removes itself from the service instead of staying on screen.
        try {
            initValue();
            initView();
            initListener();
        } catch (Exception e) {
            e.printStackTrace();
            this.mHeyUpService.removeView(this);
        }
    }

    /**
     * Returns null when there is no room or no listed member. Group rooms use their name, or a
     * default string when the name is empty. Any other room uses the first member's nickname. The
     * count adds one for the current user, who is not in the room's list: with 3 listed members
     * the title becomes "Name (" + the count text for 4 + ")".
     */
    private String buildTitle(boolean isCount) {
        if (roomData == null) return null;

        if (roomData.getRoomMemberList() == null || roomData.getRoomMemberList().size() == 0) {
            return null;
        }

        String title = null;
        if (roomData.isGroup()) {
            if (TextUtils.isEmpty(roomData.getName())) {
                title = mContext.getString(R.string.group_room_default_title_txt);
            } else {
                title = roomData.getName();
            }
            if (isCount) {
                String sCount = mContext.getString(R.string.member_count_txt, roomData.getRoomMemberList().size() + 1);
                title += " (" + sCount + ")";
            }
        } else {
            title = roomData.getRoomMemberList().get(0).getNickname();
        }
        return title;
    }

    /**
     * Keeps only RoomMemberData entries, in their original order, dropping any other BaseData
     * subtype.
     */
    private ArrayList<RoomMemberData> filterRoomMembers(ArrayList<BaseData> dataList) {
        ArrayList<RoomMemberData> list = new ArrayList<>();
        for (BaseData data : dataList) {
            if (data instanceof RoomMemberData) {
                list.add((RoomMemberData) data);
            }
        }
        return list;
    }

    /**
     * Starts the room screen through SplashActivity, which receives the target activity class as
     * an extra. FLAG_ACTIVITY_NEW_TASK lets the start succeed from a non-Activity context.
     * CLEAR_TOP with SINGLE_TOP reuses a running splash instance instead of stacking a new one. A
     * roomId of zero or less leaves out the room_id extra.
     */
    private void openEmoticonRoom(long roomId) {
        Intent newIntent = new Intent(mContext, SplashActivity.class);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        newIntent.putExtra("launch_activity_class", (Class) EmoticonRoomActivity.class);
        newIntent.putExtra("index", 1);
        if (roomId > 0) {
            newIntent.putExtra("room_id", roomId);
        }
        mContext.startActivity(newIntent);
    }

    private void openRoomAndClose() {
        openEmoticonRoom(roomData.getId());
        mHeyUpService.removeView(parentView);
        mHeyUpService.removeView(this);
    }

    private void setupMemberList() {
        if (roomData.getRoomMemberList() == null) return;
        // A shallow copy, so inserting the user's own entry below does not change the list held by
        // roomData. When the room has no member list, memberList stays the empty list from
        // initValue and no adapter is set.
        memberList = (ArrayList<RoomMemberData>) roomData.getRoomMemberList().clone();
        memberList.add(0, getMyData());
        adapter = new MemberListAdapter(mContext, memberList, mProfile.getMemberId());
        // Header and footer get separate ListHeaderTempView instances because one view cannot sit
        // in two places. They are added before setAdapter, which older ListView versions require.
        listView.addHeaderView(getHeaderView());
        listView.addFooterView(getHeaderView());
        listView.setAdapter(adapter);
    }

    private void refreshHeader() {
        // The image label also counts the user: a room reporting 3 members shows "4".
        profileImg.updateProfile(roomData.getImagePath(), String.valueOf(roomData.getMemberCount() + 1), roomData.getRandomColor());
        roomNameTxt.setText(buildTitle(true));
    }

    private View getHeaderView() {
        return new ListHeaderTempView(mContext);
    }

    /**
     * Builds a room-member entry for the current user from the stored profile, nesting the
     * nickname, profile path, random color and state text in the same MemberData and Member
     * structure that database entries carry.
     */
    private RoomMemberData getMyData() {
        RoomMemberData myRoomMemberData = new RoomMemberData(mProfile.getMemberId());
        MemberData myData = new MemberData(mProfile.getMemberId());
        myData.setRandomColor(mProfile.getRandomColor());
        Member member = new Member();
        member.setMemberId(mProfile.getMemberId());
        member.setNickname(mProfile.getNickname());
        member.setProfilePath(Utils.getString(mProfile.getProfilePath()));
        MyFeelingData myFeelingData = new MyFeelingData();
        myFeelingData.setStateFeel(Utils.getString(mProfile.getStateFeel()));
        member.setMyFeelData(myFeelingData);
        myData.setMember(member);
        myRoomMemberData.setMemberData(myData);
        return myRoomMemberData;
    }

    private void initListener() {
        mainLayout.setOnClickListener(this);
        talkBtnLayout.setOnClickListener(this);
        profileImg.setOnClickListener(this);
    }

    private void initValue() {
        memberList = new ArrayList<>();
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.talk_photo_default_2).showImageOnFail(R.drawable.talk_photo_default_2).build();
    }

    private void initView() {
        mInflater.inflate(R.layout.room_detail_group_view, this);

        mainLayout = (FrameLayout) findViewById(R.id.main_layout);
        mainLayout.setBackgroundColor(Utils.getColor(mContext, R.color.alert_dialog_fragment_bg_color));
        mainLayout.setPadding(0, HeyUpUtil.getInstance().getStatusBarHeight(), 0, 0);
        profileImg = (CircleOrRandomColorView) findViewById(R.id.profile_img);
        roomNameTxt = (TextView) findViewById(R.id.room_name_txt);
        listView = (ListView) findViewById(R.id.list_view);
        talkBtnLayout = (FrameLayout) findViewById(R.id.talk_btn_layout);
        badgeView = (BadgeView) findViewById(R.id.badge_view);
        mProgressLayout = (FrameLayout) findViewById(R.id.progress_layout);

        refreshHeader();
        setupMemberList();
        updateBadgeCount(roomData != null ? roomData.getBadgeCount() : 0);

    }

    @Override
    protected void onChangedProcess(BaseDBConnector.NotifyType type, BaseData data) {
        super.onChangedProcess(type, data);
        if (data instanceof RoomMemberData) {
            RoomMemberData roomMemberData = (RoomMemberData) data;
            ArrayList<RoomMemberData> roomMemberList = new ArrayList<>();
            roomMemberList.add(roomMemberData);
            updateRoomMemberData(type, roomMemberList);
        } else if (data instanceof MemberData) {
            MemberData memberData = (MemberData) data;
            RoomMemberData roomMemberData_new = RoomMemberData.createRoomMemberData(memberData, mProfile.getMemberId(), roomData == null ? 0 : roomData.getId());
            int position = memberList.indexOf(roomMemberData_new);
            if (position != -1) {
                memberList.remove(position);
                if (type != BaseDBConnector.NotifyType.Delete) {
                    memberList.add(position, roomMemberData_new);
                } else {
                    roomData.getRoomMemberList().remove(roomMemberData_new);
                }
                refreshHeader();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }

    @Override
    protected void onChangedProcess(BaseDBConnector.NotifyType type, ArrayList<BaseData> dataList) {
        // An empty list does nothing; the break ends the loop after the first element whatever its
        // type.
        super.onChangedProcess(type, dataList);

        // only the first element's type decides whether this is a member collection
        for (BaseData data : dataList) {
            if (data instanceof RoomMemberData) {
                updateRoomMemberData(type, filterRoomMembers(dataList));
            }
            break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_layout:
                mHeyUpService.removeView(this);
                break;
            case R.id.profile_img:
                ToastMsgUtils.showCustom(mContext, R.string.floating_run_disable_msg);
                break;
            case R.id.talk_btn_layout:
                openRoomAndClose();
                break;
            case R.id.noti_img_btn:
                if (roomData == null) {
                    ToastMsgUtils.showCustom(mContext, R.string.notify_setting_alert_msg);
                } else {
                    mHeyUpService.addNotifySettingDialogView(roomData);
                }
                break;
        }
    }

    @Override
    protected void registerDBListener() {
        super.registerDBListener();
        DBMgr.getInstance().registerMemberListener(this);
        DBMgr.getInstance().registerRoomMemberListener(this);
    }

    public void setParentView(BaseFloatingView parentView) {
        this.parentView = parentView;
    }

    @Override
    protected void unregisterDBListener() {
        super.unregisterDBListener();
        DBMgr.getInstance().unregisterMemberListener(this);
        DBMgr.getInstance().unregisterRoomMemberListener(this);
    }

    /**
     * Zero or a negative count hides the badge instead of showing a number.
     */
    public void updateBadgeCount(int badgeCount) {
        if (badgeCount > 0) {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setBadgeCount(badgeCount);
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Only entries whose room id matches this room are added. An Add appends them, then the whole
     * list is sorted by RoomMemberData's natural order, which can move the user's own entry off
     * the top. A Delete removes the given entries by equality. Any other notify type changes
     * nothing and triggers no redraw. For example, an Add of three entries where one belongs to
     * this room appends just that one and re-sorts. The header redraw reads roomData's count, not
     * the size of memberList.
     */
    public void updateRoomMemberData(BaseDBConnector.NotifyType type, ArrayList<RoomMemberData> roomMemberList) {
        Logger.d(TAG, "updateRoomMemberData()");
        if (Utils.isEmpty(roomMemberList)) return;
        if (roomData == null) return;
        Logger.d(TAG, "type: " + type + " , updateRoomMemberData() size: " + roomMemberList.size());
        // filter by roomId
        ArrayList<RoomMemberData> filterList = new ArrayList<>();
        for (RoomMemberData roomMemberData : roomMemberList) {
            if (roomMemberData.getRoomId() == roomData.getId()) {
                filterList.add(roomMemberData);
            }
        }

        boolean isNeedRefresh = false;
        if (type == BaseDBConnector.NotifyType.Add) { // add
            memberList.addAll(filterList);
            isNeedRefresh = true;
        } else if (type == BaseDBConnector.NotifyType.Delete) { // delete
            memberList.removeAll(roomMemberList);
            isNeedRefresh = true;
        }
        if (isNeedRefresh) {
            refreshHeader();
            Collections.sort(memberList);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Renders rows from the list passed in, not a copy, so the outer view's changes to memberList
     * become visible on notifyDataSetChanged. Row clicks go to this adapter's onClick through each
     * row's content layout.
     */
    public class MemberListAdapter extends BaseAdapter implements View.OnClickListener {
        private Context context = null;
        private ArrayList<RoomMemberData> members = new ArrayList<RoomMemberData>();
        private long myMemberId;

        public MemberListAdapter(Context context, List<RoomMemberData> members, long myMemberId) {
            this.context = context;
            // The constructor casts the given List to ArrayList, so callers must pass an
            // ArrayList.
            this.members = (ArrayList<RoomMemberData>) members;
            this.myMemberId = myMemberId;
            setupImageOptions();
        }

        private void setupImageOptions() {
            int dimen = getResources().getDimensionPixelSize(R.dimen.profile_img_normal_size);
            ImageSize imageSize = new ImageSize(dimen, dimen);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.home_photo_default_1)
                    .showImageOnFail(R.drawable.home_photo_default_1)
                    .build();
        }

        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as the id, so ids are not stable across inserts, removals or
            // sorting.
            return position;
        }

        public ArrayList<RoomMemberData> getListData() {
            return this.members;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Logger.d(TAG, position + "getView()");
            View itemView = convertView;
            ViewHolder tempViewHolder;
            if (itemView == null) {
                tempViewHolder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                itemView = inflater.inflate(R.layout.list_item_room_member_layout, null);
                tempViewHolder.contentLayout = (LinearLayout) itemView.findViewById(R.id.item_content_layout);
                tempViewHolder.profileImg = (CircleOrRandomColorView) itemView.findViewById(R.id.profile_img);
                tempViewHolder.nicknameTxt = (TextView) itemView.findViewById(R.id.nickname_txt);
                tempViewHolder.descriptionTxt = (TextView) itemView.findViewById(R.id.description_txt);
                itemView.setTag(tempViewHolder);
            } else {
                tempViewHolder = (ViewHolder) convertView.getTag();
            }

            RoomMemberData data = members.get(position);
            String profilePath = data.getProfilePath();
            tempViewHolder.profileImg.updateProfile(profilePath, data.getNickname(), data.getRandomColor());
            // load nickname
            String nickname = Utils.getString(data.getNickname());
            // The user's own nickname is wrapped in the my-nickname format string.
            if (mProfile.getMemberId() == data.getMemberId()) { // own entry is shown in the "me" format
                nickname = getResources().getString(R.string.more_my_nickname, nickname);
            }
            tempViewHolder.nicknameTxt.setText(nickname);

            // set description
            String descriptionStr = "";
            int descriptionTxtColorId = R.color.txt_base_color_light;
            // Priority: a spam-marked member shows the block message; otherwise a friend or the
            // user sees the state message cut to one line; anyone else shows the not-registered
            // text. The last case and the spam case use the not-registered color.
            if (data.isSpam()) {
                descriptionStr = context.getString(R.string.block_oto_room_alert_msg);
                descriptionTxtColorId = R.color.not_registered_txt_color;
            } else {
                boolean isMyFriend = data.isFriend();
                if (isMyFriend || myMemberId == data.getMemberId()) {
                    descriptionStr = Utils.getString1Line(data.getMyFeelMsg());
                } else {
                    descriptionStr = context.getString(R.string.header_info_not_registered_friend_txt);
                    descriptionTxtColorId = R.color.not_registered_txt_color;
                }
            }

            // An empty description hides the line, so the nickname row has no blank second line.
            if (TextUtils.isEmpty(descriptionStr)) {
                tempViewHolder.descriptionTxt.setVisibility(View.GONE);
            } else {
                tempViewHolder.descriptionTxt.setVisibility(View.VISIBLE);
                tempViewHolder.descriptionTxt.setText(descriptionStr);
            }

            // The color is always set, so a recycled row that showed a not-registered member does
            // not keep that color.
            tempViewHolder.descriptionTxt.setTextColor(Utils.getColor(context, descriptionTxtColorId));

            // The row's data travels in the layout's tag, so onClick can read the member without a
            // position lookup.
            tempViewHolder.contentLayout.setTag(data);
            tempViewHolder.contentLayout.setOnClickListener(this);
            return itemView;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_content_layout:
                    Logger.d(TAG, "item_content_layout click~");
                    selectedMember = (RoomMemberData) v.getTag();
                    if (selectedMember.getMemberId() == mProfile.getMemberId()) {
                        ToastMsgUtils.showCustom(context, R.string.my_profile_toast_msg);
                    } else {
                        if (selectedMember.isSpam()) {
                            ToastMsgUtils.showCustom(context, R.string.block_oto_room_alert_msg);
                        } else {
                            RoomData data = DBMgr.getInstance().getOTORoomDataWithMemberId(selectedMember.getMemberId(), mProfile.getMemberId());
                            mHeyUpService.addProfileView(selectedMember.getMemberId());
                            sendEventReport("멤버", "퀵대화_프로필팝업");
                        }
                    }
                    break;
            }
        }

        /**
         * Caches a row's child views so findViewById runs only when the row is first inflated.
         */
        private class ViewHolder {
            LinearLayout contentLayout;
            CircleOrRandomColorView profileImg;
            TextView nicknameTxt;
            TextView descriptionTxt;
        }
    }
}
