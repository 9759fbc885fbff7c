/*
 * Builds the invite-and-share screen: a three-cell grid (contact invite, KakaoLink scrap,
 * Instagram direct share), a tile that opens MyFeelEditActivity in its share mode, and a button
 * that opens a custom share dialog. One AppShareHelper is created in onCreate and used by every
 * share path: it receives share data before each share, the dialog's list and Facebook button once
 * that dialog is inflated, and every activity result this fragment gets. onCreateView needs the
 * inherited mProfile; without it no view is built and none of the grid, listeners or adapter
 * exist.
 */
package com.melralia.flashtalk.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.facebook.login.widget.LoginButton;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.InviteContactListActivity;
import com.melralia.flashtalk.MyFeelEditActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.AppInfo;
import com.melralia.flashtalk.util.AppShareHelper;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class InviteShareFragment extends InviteBaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final  String TAG = InviteShareFragment.class.getSimpleName();

    private RelativeLayout  shareMyFeelLayout;
    private GridView gridView;
    private TextView moreSeeBtn;

    private View    rootView;

    private InviteMode  inviteMode  = InviteMode.None;
    private InviteGridAdapter   gridAdapter;

    /**
     * Grid model, built once per view creation by initValue. Its order must match the position
     * checks in onItemClick.
     */
    private ArrayList<ShareItem>    shareItems;

    /**
     * Created in onCreate, so it exists before any click, dialog callback or activity result can
     * use it.
     */
    private AppShareHelper  shareHelper;

    enum    InviteMode {
        None,
        ShareFeed,
        Invite
    }

    public  InviteShareFragment() {

    }

    /**
     * Passes the profile, the pager page to open and the share-my-feel screen type. The result
     * comes back through onActivityResult and is passed to shareHelper.
     */
    private void    openMyFeelEdit(int pagerPosition) {
        Intent  i = new Intent(getActivity(), MyFeelEditActivity.class);
        i.putExtra("profile_data", mProfile);
        i.putExtra("pager_position", pagerPosition);
        i.putExtra("screen_type", MyFeelEditActivity.ScreenType.ShareMyFeel);
        startActivityForResult(i, 999);
    }

    private void    addShareItems() {
        String  label;
        int     iconResId;
        // Builds exactly three cells. Positions 0, 1 and 2 become SMS, KakaoTalk and Instagram,
        // which onItemClick maps to contact invite, KakaoLink and Instagram.
        for(int index = 0; index < 3; index++) {
            label  = null;
            iconResId = 0;

            if (index == 0) {
                label   = getString(R.string.share_invite_sms);
                iconResId = R.drawable.share_icon_3;

            }
            if (index == 1) {
                label   = getString(R.string.share_invite_kakaotalk);
                iconResId = R.drawable.share_icon_1;
            }
            else if (index == 2) {
                label   = getString(R.string.share_invite_instagram);
                iconResId = R.drawable.share_icon_instagram;
            }

            // label and iconResId are reset on each pass, so an index outside 0 to 2 would add a
            // null label and a zero icon.
            shareItems.add(new ShareItem(label, iconResId));

        }
    }

    /**
     * Sets the share data first and then either hands off to Instagram's direct-share activity or
     * opens the store page for Instagram when it is not installed.
     */
    private void    shareToInstagram() {
        String  imgUrl;

        // The device language picks the image that goes with the share.
        if (Utils.isKorean(getActivity())) {
            imgUrl = "https://api.share.example:8443/upload/etc/share_app_ko.jpg";
        }
        else {
            imgUrl = "https://api.share.example:8443/upload/etc/share_app_en.jpg";
        }

        // Sets the share data before shareOtherApp runs, so the helper sends this title, text and
        // image.
        AppShareHelper.ShareData shareData = new AppShareHelper.ShareData(getString(R.string.share_heyup_title),getString(R.string.share_heyup_content),imgUrl, AppShareHelper.ShareData.Type.HeyUp);


        shareHelper.setShareData(shareData);

        //  instagram share
        PackageManager  packageManager = getActivity().getPackageManager();
        // A null launch intent is treated as "Instagram not installed".
        Intent          launchIntent = packageManager.getLaunchIntentForPackage("com.instagram.android");

        if (launchIntent != null) {
            AppInfo appInfo = new AppInfo();
            // Both the package and the activity class are given, so the share targets Instagram's
            // direct-share screen instead of its launcher.
            appInfo.mAppPackge = "com.instagram.android";
            appInfo.mClassName = "com.instagram.direct.share.handler.DirectShareHandlerActivity";

            shareHelper.shareOtherApp(appInfo);
        }
        else {
            Utils.goGooglePlay(getActivity(), "com.instagram.android");
        }
    }


    /**
     * Sends a KakaoLink scrap of the app's web site. The template is chosen by device language.
     * Both callbacks only log, so the user gets no success or failure message here.
     */
    private void    shareKakaoLink() {
        Logger.d(TAG, "shareKakaoAppLinkV2()");

        String webSite = getString(R.string.web_site_heyup);

        String templateId;
        if (Utils.isKorean(getActivity())) {
            templateId = "10732";
        }
        else {
            templateId = "10742";
        }

        // No template arguments are sent. The template is filled only from the scraped site.
        HashMap<String, String> templateGags = new HashMap<>();

        KakaoLinkService.getInstance().sendScrap(getActivity(), webSite, templateId, templateGags, new ResponseCallback<KakaoLinkResponse>() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                Logger.e(TAG, errorResult.toString());
            }
            @Override
            public void onSuccess(KakaoLinkResponse result) {
                Logger.d(TAG, result.toString());
            }
        });

    }


    /**
     * Shows the custom share layout under the tag "share_heyup". That tag is what
     * onCompleteInflateCustomDialog checks before it wires the dialog's views.
     */
    private void    showShareDialog() {
        AlertDialogFragment.Builder dialogBuilder  = new AlertDialogFragment.Builder();
        dialogBuilder.setCustomContentId(R.layout.fragment_dialog_share_store_emoticon);
        dialogBuilder.showDialog(getActivity().getSupportFragmentManager(),"share_heyup");

    }

    /**
     * Reuses request code 999, so the result also goes through shareHelper in onActivityResult.
     */
    private void    openInviteContacts() {
        Intent i = new Intent(getActivity(), InviteContactListActivity.class);
        startActivityForResult(i, 999);

    }

    private void    initListener() {
        gridView.setOnItemClickListener(this);
        shareMyFeelLayout.setOnClickListener(this);
        moreSeeBtn.setOnClickListener(this);
    }

    private void    initValue() {
        shareItems = new ArrayList<>();
        addShareItems();
    }

    /**
     * Must run after initValue, because setAdapter binds the list that initValue filled.
     */
    private void    initView() {
        shareMyFeelLayout = rootView.findViewById(R.id.share_my_feel_layout);
        gridView = rootView.findViewById(R.id.grid_view);
        moreSeeBtn = rootView.findViewById(R.id.more_see_btn);

        setAdapter();
    }

    private void    setAdapter() {
        gridAdapter = new InviteGridAdapter(getActivity(), shareItems);
        gridView.setAdapter(gridAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG, "requestCode: " + requestCode + " , resultCode: " + resultCode);

        // Every request code is forwarded, including 999 from this fragment's own activities.
        // shareHelper decides which ones it handles.
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        // Only two views register this listener. Grid cells go to onItemClick instead.
        switch (v.getId()) {
            case R.id.share_my_feel_layout:
                openMyFeelEdit(1);
                break;
            case R.id.more_see_btn:
                showShareDialog();
                break;
        }
    }


    /**
     * Wires the inflated share dialog into shareHelper. The views are bound first, then generic
     * share data with an empty image URL is set, and only then are the app entries loaded. Dialogs
     * with other tags are ignored.
     */
    public void onCompleteInflateCustomDialog(View dialogView,DialogFragment dialogFragment) {

        if (dialogFragment == null) return;

        if ("share_heyup".equals(dialogFragment.getTag())) {
            ListView    listView = dialogView.findViewById(R.id.list);
            LoginButton loginButton = dialogView.findViewById(R.id.facebook_login_btn);
            shareHelper.initView(dialogFragment, listView, loginButton);
            AppShareHelper.ShareData shareData = new AppShareHelper.ShareData(getString(R.string.share_heyup_title),getString(R.string.share_heyup_content),"", AppShareHelper.ShareData.Type.HeyUp);

            shareHelper.setShareData(shareData);
            shareHelper.loadAppInfos();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate()");

        shareHelper = new AppShareHelper(getActivity());
        // The Facebook SDK is set up here, before the dialog's Facebook login button can be handed
        // to shareHelper.
        shareHelper.initFacebookSdk();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Logger.d(TAG, "onCreateView()");

        rootView = inflater.inflate(R.layout.fragment_invite_share, container, false);

        // Returning null leaves the fragment with no view, so the view fields stay null.
        if (mProfile == null) {
            Logger.e(TAG, "Profile is null.");
            return null;
        }

        // Any exception during setup is only printed, and the inflated view is still returned,
        // possibly partly wired.
        try {
            initValue();
            initView();
            initListener();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Relies on position alone. getItem always returns null, so the grid items are never read
        // here.
        if (position == 0) {
            openInviteContacts();
        }
        else if (position == 1) {
            shareKakaoLink();
        }
        else if (position == 2) {
            // Only the Instagram path checks connectivity. With no network it opens the app's
            // network error screen and skips the share.
            if (!Utils.isEnableNetwork(getActivity())) {
                ((BaseActivity)getActivity()).startNetworkErrorActivity(1);
                return;
            }

            shareToInstagram();
        }
    }

    /**
     * Inner adapter that uses the host fragment's activity for its inflater. The Context argument
     * is not stored.
     */
    class InviteGridAdapter extends BaseAdapter {

        private LayoutInflater  inflater = LayoutInflater.from(getActivity());
        private ArrayList<ShareItem> items;

        public InviteGridAdapter(Context context, ArrayList<ShareItem> items) {

            this.items = items;
        }

        @Override
        public int getCount() {
            // A null or empty list reports zero cells, so getView is not called for it.
            if (items == null || items.size() <= 0) {
                return  0;
            }
            return items.size();
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Logger.d(TAG,"getView() " + position);

            ViewHolder holder = null;
            // Standard recycling: a new cell gets a ViewHolder stored in its tag, and a recycled
            // cell gets that holder back, so findViewById runs only once per cell view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.grid_item_invite, parent, false);

                holder = new ViewHolder();
                holder.icon = convertView.findViewById(R.id.app_icon_img);
                holder.name = convertView.findViewById(R.id.app_name_txt);

                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder)convertView.getTag();
            }

            ShareItem shareItem =  items.get(position);
            // The icon is set as a background, not as the image content.
            holder.icon.setBackgroundResource(shareItem.iconRes);
            holder.name.setText(shareItem.label);
            return  convertView;
        }


        public class    ViewHolder {
            ImageView   icon;
            TextView    name;
        }

    }

    class   ShareItem {
        String  label;
        int     iconRes;
        public  ShareItem(String label, int iconRes) {
            this.label = label;
            this.iconRes = iconRes;
        }
    }
}
