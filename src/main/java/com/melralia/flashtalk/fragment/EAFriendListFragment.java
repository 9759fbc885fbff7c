/*
 * Shows the signed-in member a list of members who are not yet emotion friends, loaded from the
 * local database. It lets them follow or unfollow each member, or switch feel notifications,
 * through server requests. onCreateView builds the views and starts LoadFriendListTask, which
 * fills members off the UI thread; only then does setAdapter bind FriendListAdapter to that same
 * list. Row check boxes send bestAdd, bestDelete or notify-setting requests, and onResponse writes
 * the returned member into the database. The member DB connector listener then calls
 * onChangedProcess, which swaps the updated object into members in place and redraws the list.
 */
package com.melralia.flashtalk.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melralia.flashtalk.InviteActivity;
import com.melralia.flashtalk.ProfileActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.Category;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.net.data.BestAddRequestData;
import com.melralia.flashtalk.net.data.BestDeleteRequestData;
import com.melralia.flashtalk.net.data.FollowNotifySettingRequestData;
import com.melralia.flashtalk.net.data.HeyUpBaseRequest;
import com.melralia.flashtalk.net.data.Member;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.OSVersion;
import com.melralia.flashtalk.util.ToastMsgUtils;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.CircleOrRandomColorView;
import com.melralia.flashtalk.view.ListHeaderTempView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class EAFriendListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String LOG_TAG = EAFriendListFragment.class.getSimpleName();

    private View rootView;
    private LayoutInflater inflater;

    private FrameLayout emptyLayout;
    private TextView emptyLinkText;
    private ListView listView;
    private FriendListAdapter adapter;

    /**
     * Null until LoadFriendListTask assigns it, and shared by reference with FriendListAdapter, so
     * in-place edits here show after notifyDataSetChanged.
     */
    private ArrayList<MemberData> members;
    /**
     * Orders members newest first by my-feel update time: times 200 and 100 give -1, so 200 sorts
     * ahead.
     */
    private Comparator<MemberData> myFeelUpdateTimeComp = new Comparator<MemberData>() {

        @Override
        public int compare(MemberData lhs, MemberData rhs) {
            if (lhs.getMyFeelUpdateTime() > rhs.getMyFeelUpdateTime()) {
                return -1;
            } else if (lhs.getMyFeelUpdateTime() < rhs.getMyFeelUpdateTime()) {
                return 1;
            }
            return 0;
        }

    };

    public EAFriendListFragment() {
    }

    /**
     * 해당하는 멤버찾기
     *
     * @param searchedMember
     * @return
     */
    private MemberData findMember(MemberData searchedMember) {
        // Returns null for an empty list or a null argument; otherwise it matches by
        // MemberData.equals, so the caller gets the list's own instance rather than the argument.
        if (Utils.isEmpty(members))
            return null;

        if (searchedMember == null)
            return null;

        int findIndex = members.indexOf(searchedMember);
        if (findIndex != -1) {
            MemberData foundData = members.get(findIndex);
            return foundData;
        }
        return null;
    }

    /**
     * 멤버 초대하기
     *
     * @param pagerPosition
     */
    private void startInviteActivity(int pagerPosition) {
        // The pager_position extra tells InviteActivity which page to open; onClick passes 0.
        Intent intent = new Intent(getActivity(), InviteActivity.class);
        intent.putExtra("pager_position", pagerPosition);
        getActivity().startActivity(intent);
    }

    /**
     * 친구등록할 친구없는 경우 view
     *
     * @param emptyLayout
     */
    private void initEmptyView(FrameLayout emptyLayout) {
        ImageView emoticonImg = (ImageView) emptyLayout.findViewById(R.id.empty_emoticon_img);
        TextView infoText1 = (TextView) emptyLayout.findViewById(R.id.empty_info_txt1);
        TextView infoText2 = (TextView) emptyLayout.findViewById(R.id.empty_info_txt2);
        TextView linkText = (TextView) emptyLayout.findViewById(R.id.empty_link_txt);

        emoticonImg.setBackgroundResource(R.drawable.home_no_1);
        infoText1.setText(R.string.empty_unfollow_info_txt1);
        infoText2.setText(R.string.empty_unfollow_info_txt2);
        linkText.setText(R.string.empty_link_txt_invite);
    }

    /**
     * Text에 밑줄 tag
     *
     * @param textView
     */
    private void underlineText(TextView textView) {
        // The span covers the whole current text, so this must run after initEmptyView has set the
        // link text.
        String text = textView.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new UnderlineSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * 친구 추가/삭제 요청
     *
     * @param memberData
     * @param isBestAdd
     */
    private void requestBestAddOrDelete(MemberData memberData, boolean isBestAdd) {
        // The request carries the signed-in profile's auth, email and id, and its params carry the
        // target member's id; the outcome arrives later in onResponse.
        Logger.d(LOG_TAG, "requestBestAddAndDelete() isAdd: " + isBestAdd
                + " , memberId: " + memberData.getMemberId());

        HeyUpBaseRequest requestData = null;
        if (isBestAdd) {
            requestData = new BestAddRequestData();
            requestData.setMethod("bestAdd");
            requestData.setAuth(mProfile.getAuth());
            requestData.setEmail(mProfile.getEmail());
            requestData.setMemberId(String.valueOf(mProfile.getMemberId()));

            BestAddRequestData.Params params = new BestAddRequestData.Params();
            params.setMemberId(String.valueOf(memberData.getMemberId()));

            ((BestAddRequestData) requestData).setParams(params);
        } else {
            requestData = new BestDeleteRequestData();
            requestData.setMethod("bestDelete");
            requestData.setAuth(mProfile.getAuth());
            requestData.setEmail(mProfile.getEmail());
            requestData.setMemberId(String.valueOf(mProfile.getMemberId()));

            BestDeleteRequestData.Params params = new BestDeleteRequestData.Params();
            params.setMemberId(String.valueOf(memberData.getMemberId()));

            ((BestDeleteRequestData) requestData).setParams(params);
        }

        // The list is redrawn only when requestData returns -1.
        boolean result = requestData(requestData) == -1;

        if (result) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 멤버 업데이트
     *
     * @param receivedMember
     */
    private boolean saveMemberData(Member receivedMember) {
        // A null member from a response is not saved and counts as a failure.
        if (receivedMember == null)
            return false;

        // The received member is wrapped in a MemberData tied to the current profile id, so it can
        // be compared against the loaded list.
        MemberData receivedData = new MemberData(mProfile.getMemberId());
        receivedData.setMember(receivedMember);

        final MemberData localData = findMember(receivedData);
        // The matching local entry, or null when the member is not in the list, is passed with the
        // new data before the database write.
        MemberData.setPreiousLocalData(localData, receivedData);

        // The database write fires the member DB listener, which is how onChangedProcess later
        // refreshes the row.
        boolean result = DBMgr.getInstance().updateOrAddMemberData(receivedData, mProfile.getMemberId());
        Logger.d(LOG_TAG, "Is success update member data?  ---> " + result);
        return result;
    }

    /**
     * 친구리스트 로딩
     */
    private void loadFriendList() {
        // From Honeycomb on, plain execute() runs tasks one at a time on a shared serial executor,
        // so the thread pool is named explicitly to avoid waiting behind other tasks.
        if (OSVersion.isAfterHoneyComb()) {
            new LoadFriendListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new LoadFriendListTask().execute();
        }
    }

    /**
     * 알람설정 요청
     *
     * @param memberData
     * @param isNotify
     */
    private void requestFollowNotify(MemberData memberData, boolean isNotify) {
        FollowNotifySettingRequestData requestData = new FollowNotifySettingRequestData();
        requestData.setAuth(mProfile.getAuth());
        requestData.setMemberSeq(mProfile.getMemberId());
        requestData.setFriendSeq(memberData.getMemberId());
        // Turning notification on subscribes to both FEEL and ALBUM_ADD alarms, and turning it off
        // sends an empty list.
        if (isNotify) {
            requestData.setAlrams("[FEEL, ALBUM_ADD]");
        } else {
            requestData.setAlrams("[]");
        }

        boolean result = requestData(requestData) == -1;

        if (result) {
            adapter.notifyDataSetChanged();
        }
    }

    private View createFooterView() {
        Logger.d(LOG_TAG, "createFooterView()");
        // Inflated with no parent, so the root's layout params come from the layout file alone.
        return inflater.inflate(R.layout.list_footer_empty_layout, null);
    }

    private View createHeaderView() {
        return new ListHeaderTempView(getActivity());
    }

    private void initListener() {
        listView.setOnItemClickListener(this);
        emptyLinkText.setOnClickListener(this);
    }

    private void initValue() {
        Category category = new Category(Constants.CategoryType.FriendList);
    }

    private void initView() {
        // Header and footer are added here, before setAdapter runs after loading, which older
        // ListView versions require.
        listView = (ListView) rootView.findViewById(R.id.list);
        emptyLayout = (FrameLayout) rootView.findViewById(R.id.empty_layout);

        listView.addHeaderView(createHeaderView());
        listView.addFooterView(createFooterView());

        emptyLinkText = (TextView) rootView.findViewById(R.id.empty_link_txt);
        initEmptyView(emptyLayout);
        underlineText(emptyLinkText);
    }

    private void setAdapter() {
        adapter = new FriendListAdapter(getActivity(), members);
        // With the empty view set, ListView shows emptyLayout in place of the list whenever the
        // adapter has no items.
        listView.setEmptyView(emptyLayout);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onChangedProcess(BaseDBConnector.NotifyType type, BaseData data) {
        super.onChangedProcess(type, data);

        if (data instanceof MemberData) {
            MemberData changedMember = (MemberData) data;
            // Needs members to have been assigned by LoadFriendListTask; entries not in the list
            // are ignored rather than added.
            int index = members.indexOf(changedMember);
            if (index != -1) {
                // remove then add at the same index swaps in the new object without moving it, for
                // example index 3 stays at 3.
                members.remove(changedMember);
                members.add(index, changedMember);
                // The adapter is null until loading ends, so only the list is updated before then.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onChangedProcess(BaseDBConnector.NotifyType type, ArrayList<BaseData> datalist) {
        super.onChangedProcess(type, datalist);

        boolean isChanged = false;
        Iterator<BaseData> iterator = datalist.iterator();
        // Only the first element's type is checked; a MemberData there makes the whole list be
        // treated as members.
        if (iterator.hasNext()) {
            BaseData baseData = iterator.next();
            if (baseData instanceof MemberData) {
                // The double cast lets the BaseData list be iterated as MemberData without
                // copying.
                ArrayList<MemberData> removeMembers = (ArrayList<MemberData>) (ArrayList) datalist;
                for (MemberData member : removeMembers) {
                    int index = members.indexOf(member);
                    if (index != -1) {
                        members.remove(member);
                        members.add(index, member);
                        isChanged = true;
                    }
                }
            }
        }

        // The list is redrawn once after all matching members are swapped in, not once per member.
        if (isChanged) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.empty_link_txt) {
            startInviteActivity(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(LOG_TAG, "onCreate()");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d(LOG_TAG, "onCreateView()");

        this.inflater = inflater;

        rootView = inflater.inflate(R.layout.fragment_emotion_friend, container, false);
        initValue();
        initView();
        initListener();

        loadFriendList();
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition accounts for the header view, and header or footer positions yield
        // non-MemberData values, which are ignored.
        Object object = parent.getItemAtPosition(position);

        if (object instanceof MemberData) {
            MemberData memberData = (MemberData) object;
            startProfileActivity(memberData.getMemberId());
        }
    }

    @Override
    public <T> void onResponse(final int code, final T data) {
        super.onResponse(code, data);
        Logger.d(LOG_TAG, "onResponse() " + data);

        // Follow count changes by +1 even when the response has no result data; the toast and save
        // happen only when it does.
        if (data instanceof BestAddRequestData) {
            BestAddRequestData resultData = (BestAddRequestData) data;

            if (resultData.getResultData() != null) {
                saveMemberData(resultData.getResultData().getMember());
                ToastMsgUtils.showMsg(getActivity(),
                        R.string.followed_toast_msg);
            }

            HeyUpUtil.sendChangeFollowerCount(getActivity(), 1);
        } else if (data instanceof BestDeleteRequestData) {
            BestDeleteRequestData resultData = (BestDeleteRequestData) data;
            if (resultData.getResultData() != null) {
                // The unfollow toast appears only when the database write succeeds.
                boolean result = saveMemberData(resultData.getResultData().getMember());
                if (result) {
                    ToastMsgUtils.showMsg(getActivity(),
                            R.string.unfollowed_toast_msg);
                }
            }

            HeyUpUtil.sendChangeFollowerCount(getActivity(), -1);
        } else if (data instanceof FollowNotifySettingRequestData) {
            FollowNotifySettingRequestData resultData = (FollowNotifySettingRequestData) data;
            if (resultData.getResultData() != null) {
                Member member = resultData.getResultData().getMember();
                boolean result = saveMemberData(member);
                if (result) {
                    // The toast shows the notify state the server returned, not the box's checked
                    // state.
                    ToastMsgUtils.showMsg(getActivity(),
                            member.isEmotionNotify() ?
                                    R.string.emotion_notify_on_msg :
                                    R.string.emotion_notify_off_msg);
                }
            } else {
                Logger.e(LOG_TAG, "ResultDat is null.");
            }
        }
    }

    @Override
    protected void registerDBListener() {
        super.registerDBListener();
        // Paired with unregisterDBListener so that member table changes reach onChangedProcess
        // only while registered.
        DBMgr.getInstance().getDBConnector().getMemberDBConnector().addListener(this);
    }

    public void startProfileActivity(long memberId) {
        Intent intent = new Intent(getActivity(), ProfileActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses an existing ProfileActivity in the task and drops the
        // activities above it rather than stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("member_id", memberId);
        startActivityForResult(intent, Constants.RequestCode.PROFILE);
    }

    @Override
    protected void unregisterDBListener() {
        super.unregisterDBListener();
        DBMgr.getInstance().getDBConnector().getMemberDBConnector().removeListener(this);
    }

    private class FriendListAdapter extends BaseAdapter implements View.OnClickListener {
        private ArrayList<MemberData> items;
        private Context context;

        public FriendListAdapter(Context context, List<MemberData> items) {
            this.context = context;
            // Keeps the fragment's members list itself, so replacements made in onChangedProcess
            // are what getView reads.
            this.items = (ArrayList<MemberData>) items;
            initDisplayOptions();
        }

        private DisplayImageOptions options;

        private void initDisplayOptions() {
            // Images are cached in memory and on disk, and the default photo is shown for an empty
            // URI or a failed load.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.home_photo_default_1)
                    .showImageOnFail(R.drawable.home_photo_default_1)
                    .build();
        }

        /**
         * 친구 등록 상태 전환하기
         *
         * @param memberData
         */
        private void toggleEmotion(MemberData memberData) {
            // Flips the emotion flag and writes it straight to the database with no server
            // request; the toast reads the flag after the flip.
            boolean newValue = !memberData.isEmotionFriend();
            memberData.setEmotion(newValue);

            DBMgr.getInstance().updateOrAddMemberData(memberData, mProfile.getMemberId());
            ToastMsgUtils.showCustom(context,
                    memberData.isEmotionFriend() ?
                            R.string.followed_toast_msg : R.string.unfollowed_toast_msg);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FriendViewHolder holder = null;

            // Rows are recycled: views are looked up once and kept in a holder stored as the row's
            // tag.
            if (convertView == null) {
                holder = new FriendViewHolder();

                convertView = inflater.inflate(R.layout.ex_list_child_layout, null);
                holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
                holder.profileImage = (CircleOrRandomColorView) convertView.findViewById(R.id.profile_img);
                holder.nicknameText = (TextView) convertView.findViewById(R.id.nickname_txt);
                holder.feelText = (TextView) convertView.findViewById(R.id.feel_txt);

                holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
                holder.emotionNotifyBox = (CheckBox) convertView.findViewById(R.id.check_box_emotion_notify);

                convertView.setTag(holder);
            } else {
                holder = (FriendViewHolder) convertView.getTag();
            }

            MemberData memberData = (MemberData) getItem(position);

            holder.profileImage.updateProfile(memberData.getDisplayProfilePath(),
                    memberData.getDisplayNickname(), memberData.getRandomColor());

            holder.nicknameText.setText(Utils.getString(memberData.getDisplayNickname()));

            if (TextUtils.isEmpty(Utils.getString(memberData.getMyFeelMsg()))) {
                holder.feelText.setVisibility(View.GONE);
            } else {
                holder.feelText.setVisibility(View.VISIBLE);
                String oneLineMsg = Utils.getString1Line(memberData.getMyFeelMsg());
                holder.feelText.setText(oneLineMsg);
            }

            // Hidden by default because a recycled row may still show it from an earlier
            // emotion-friend row.
            holder.emotionNotifyBox.setVisibility(View.GONE);

            holder.checkBox.setButtonDrawable(R.drawable.check_box_selector_heart);

            if (memberData.isEmotionFriend()) {
                holder.emotionNotifyBox.setVisibility(View.VISIBLE);
                holder.emotionNotifyBox.setButtonDrawable(R.drawable.check_box_selector_notify);
                // Check boxes are made non-focusable so the row itself still receives list item
                // clicks.
                holder.emotionNotifyBox.setFocusable(false);
                holder.emotionNotifyBox.setChecked(memberData.isEmotionNotify());
                // The tag holds the row's current member, so the click listener reads whichever
                // member the recycled row now shows.
                holder.emotionNotifyBox.setTag(memberData);
            }

            holder.checkBox.setFocusable(false);
            Logger.d(LOG_TAG, "getView() position: " + position);
            holder.checkBox.setChecked(memberData.isEmotionFriend());
            holder.checkBox.setTag(memberData);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MemberData memberData = (MemberData) v.getTag();
                    // By the time onClick runs the box has already toggled, so checked means
                    // follow (bestAdd) and unchecked means unfollow (bestDelete).
                    boolean isChecked = ((CheckBox) v).isChecked();
                    requestBestAddOrDelete(memberData, isChecked);
                }
            });

            holder.emotionNotifyBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MemberData memberData = (MemberData) v.getTag();

                    // Notification settings apply only to emotion friends; the click is logged and
                    // dropped for anyone else.
                    if (!memberData.isEmotionFriend()) {
                        Logger.e(LOG_TAG, "This friend is not emotion friend.");
                        return;
                    }

                    boolean isChecked = ((CheckBox) v).isChecked();
                    requestFollowNotify(memberData, isChecked);
                }
            });

            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Reacts only to views with the emotion_img id whose tag is a MemberData, toggling
            // that member locally.
            if (v.getId() == R.id.emotion_img) {
                Object tag = v.getTag();

                if (tag instanceof MemberData) {
                    toggleEmotion((MemberData) tag);
                }
            }
        }

        class FriendViewHolder {
            LinearLayout contentLayout;
            CircleOrRandomColorView profileImage;
            TextView nicknameText, feelText;

            CheckBox checkBox;
            CheckBox emotionNotifyBox;
        }
    }

    class LoadFriendListTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // The database is locked after opening and, in finally, unlocked before closing,
                // so the lock is released even when the read throws.
                DBMgr.getInstance().openDatabase(0);
                DBMgr.getInstance().setDBLock();

                members = DBMgr.getInstance().getNoEmotionFriendList(mProfile.getMemberId());
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure leaves an empty list, so setAdapter never gets null and the empty
                // view is shown.
                members = new ArrayList<MemberData>();
            } finally {
                DBMgr.getInstance().setDBUnLock();
                DBMgr.getInstance().closeDatabase();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // onPostExecute runs on the UI thread, so the adapter is created and bound there once
            // members is set.
            setAdapter();
        }
    }
}
