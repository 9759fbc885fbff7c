/*
 * Lets the user pick device contacts with mobile numbers and opens an SMS composer addressed to
 * all of them, with a fixed invite text. onAfterCreateView checks READ_CONTACTS and, once it is
 * granted, starts LoadContactsTask, which reads the contacts off the main thread into allContacts
 * and contacts and then attaches the adapter. The header's search rebuilds contacts from
 * allContacts in place; the adapter shares that list, so notifyDataSetChanged shows the result.
 * Checkbox clicks add to or remove from selectedContacts, which both enables the title's right
 * text and supplies the SMS recipients. initValue must create contacts and selectedContacts before
 * the load task or any search touches them.
 */
package com.melralia.flashtalk;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.Contact;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.PermissionUtil;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.CircleOrRandomColorView;
import com.melralia.flashtalk.view.InviteListHeaderView;
import com.melralia.flashtalk.view.ListAdHeaderView;
import com.melralia.flashtalk.view.TitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteContactListActivity extends PermissionActivity implements AbsListView.OnScrollListener {

    private static final String TAG = InviteContactListActivity.class.getSimpleName();

    private ListView contactListView;
    private ContactListAdapter contactAdapter;
    private FrameLayout emptyLayout;
    private ProgressBar progressBar;

    /**
     * The full loaded list and the only source for searches, so clearing the filter can bring
     * every contact back.
     */
    private ArrayList<Contact> allContacts = new ArrayList<Contact>();
    /**
     * The rows on screen; the adapter holds this same instance, so changes must be made in place
     * and then announced with notifyDataSetChanged.
     */
    private ArrayList<Contact> contacts;
    /**
     * Checked contacts in the order they were checked, which also sets the order of the SMS
     * recipients.
     */
    private ArrayList<Contact> selectedContacts;
    private LoadContactsTask loadTask;
    private InviteListHeaderView headerView;
    private ListAdHeaderView adHeaderView;

    public class ContactListAdapter extends BaseAdapter implements View.OnClickListener {

        private class ContactViewHolder {

            FrameLayout noSearchDataLayout;
            LinearLayout contentLayout;
            CircleOrRandomColorView profileImage;
            TextView nicknameText;
            TextView contactText;
            CheckBox checkBox;

        }

        private Context context = null;
        private ArrayList<Contact> contacts = new ArrayList<Contact>();

        public ContactListAdapter(Context c, List<Contact> list) {

            this.context = c;
            // Keeps the caller's list rather than copying it, so search edits made by the activity
            // show up in the adapter.
            this.contacts = (ArrayList<Contact>) list;

            new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.home_photo_default_1)
                    .build();

        }

        @Override
        public int getCount() {

            return this.contacts.size();

        }

        @Override
        public Object getItem(int position) {

            return this.contacts.get(position);

        }

        @Override
        public long getItemId(int position) {

            // Row position doubles as the id; no stable ids are kept across searches.
            return position;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Logger.d(TAG, position + "getView()");

            ContactViewHolder holder;
            View reuseView;

            // A new row inflates the layout once and keeps its child views in a holder tag; a
            // recycled row reads the holder back.
            if (convertView == null) {

                holder = new ContactViewHolder();

                LayoutInflater vi =
                        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                reuseView = vi.inflate(R.layout.list_item_contact_layout, null);

                holder.noSearchDataLayout = (FrameLayout)reuseView.findViewById(R.id.no_search_data_layout);
                holder.contentLayout = (LinearLayout)reuseView.findViewById(R.id.item_content_layout);
                holder.profileImage = (CircleOrRandomColorView)reuseView.findViewById(R.id.profile_img);
                holder.nicknameText = (TextView)reuseView.findViewById(R.id.nickname_txt);
                holder.contactText = (TextView) reuseView.findViewById(R.id.contact_txt);
                holder.checkBox = (CheckBox)reuseView.findViewById(R.id.check_box);

                reuseView.setTag(holder);

            } else {

                reuseView = convertView;
                holder = (ContactViewHolder)convertView.getTag();

            }

            // A recycled row may still show the no-result layout, so visibility is reset before
            // binding.
            holder.noSearchDataLayout.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);

            Contact f = this.contacts.get(position);

            // The placeholder row shows only the no-result layout and returns early, with no click
            // listeners bound.
            if (f instanceof SearchEmptyItem) {

                holder.noSearchDataLayout.setVisibility(View.VISIBLE);
                holder.contentLayout.setVisibility(View.GONE);

                return reuseView;

            }

            String name = Utils.getString(f.getName());

            // Row taps reach onClick too, but only the check_box id is acted on.
            holder.contentLayout.setOnClickListener(this);

            Uri contactUri = ContentUris.withAppendedId(
                    ContactsContract.Contacts.CONTENT_URI, f.getId());

            // The image key is the contact URI built from the CONTACT_ID stored in the Contact,
            // not the phone row id.
            holder.profileImage.updateProfile(contactUri.toString(), name, f.getRandomColor());
            holder.nicknameText.setText(Utils.getString(f.getName()));
            holder.contactText.setText(Utils.getString(f.getPhoneNumber()));
            holder.checkBox.setChecked(f.isChecked());
            // The Contact goes in the tag so that onClick updates the right model even after the
            // row has been recycled.
            holder.checkBox.setTag(f);
            holder.checkBox.setOnClickListener(this);

            return reuseView;

        }

        @Override
        public void onClick(View v) {
            int id = v.getId();

            switch (id) {
                case R.id.check_box:
                    Contact contact = (Contact) v.getTag();
                    // The model takes the box's new state first; the selection list and the title
                    // text then follow that state.
                    contact.setChecked(((CheckBox)v).isChecked());

                    if (contact.isChecked()) {
                        addSelectedContact(contact);
                    } else {
                        removeSelectedContact(contact);
                    }

                    updateTitleRightTxt();
                    break;
                default:

                    break;
            }

        }

    }

    private void addSelectedContact(Contact contact) {

        this.selectedContacts.add(contact);

    }

    /**
     * Each call starts a fresh task and keeps it in loadTask so onDestroy can cancel it.
     */
    private void loadContacts(String pattern) {

        this.loadTask = new LoadContactsTask();
        loadTask.execute();

    }

    private void setProgressVisible(boolean visible) {

        this.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);

    }

    private void cancelLoadTask() {

        if (this.loadTask != null) {
            // Cancelling with interruption also means onPostExecute will not run, so no adapter is
            // attached after cancellation.
            this.loadTask.cancel(true);
        }

    }

    private void removeSelectedContact(Contact contact) {

        this.selectedContacts.remove(contact);

    }

    /**
     * Joins the numbers with commas and no trailing comma: numbers "111", "222" and "333" give
     * "111,222,333", and a null or empty selection gives "".
     */
    private String getSelectedPhoneNumbers() {

        StringBuffer sb = new StringBuffer();

        if (Utils.isEmpty(this.selectedContacts)) {
            return sb.toString();
        }

        int idx = 0;
        int totalCount = selectedContacts.size();

        for (Contact contact : this.selectedContacts) {

            sb.append(contact.getPhoneNumber());

            if (idx != totalCount - 1) {
                sb.append(",");
            }

            ++idx;

        }

        return sb.toString();

    }

    private View createHeaderView() {

        this.headerView = new InviteListHeaderView(this);
        headerView.setCategoryColor(R.color.txt_description_of_invite_category_color);
        headerView.setCategoryTxt(getString(R.string.invite_contact_header_msg));
        headerView.setOnSearchListener(new InviteListHeaderView.OnSearchListener() {
            @Override
            public void onSearchTextChanged(String filter) {
                Logger.d(TAG, "keyword: " + filter);

                // Builds a search-type key from the typed text; whether a contact matches is
                // decided by Contact.equals.
                Contact k = new Contact(filter, Constants.ItemType.SearchType);

                ArrayList<Contact> searchResults = new ArrayList<Contact>();

                // Filters allContacts, not the shown list, so a shorter keyword widens the results
                // again.
                for (Contact c : allContacts) {

                    if (k.equals(c)) {
                        searchResults.add(c);
                    }

                }

                // With no match, a single placeholder row is shown instead, so the list's empty
                // view does not appear during a search.
                if (Utils.isEmpty(searchResults)) {

                    SearchEmptyItem searchEmptyItem = new SearchEmptyItem();

                    contacts.clear();
                    contacts.add(searchEmptyItem);

                } else {

                    contacts.clear();
                    contacts.addAll(searchResults);
                    // Matches are the same Contact objects as in allContacts, so their checked
                    // state is kept across searches.
                    Collections.sort(contacts);

                }

                contactAdapter.notifyDataSetChanged();

            }

            @Override
            public void showKeypad(boolean isShow) {
                Logger.d(TAG, "showKeypad() isShow: " + isShow);

                if (!isShow) {

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, 200);

                }

            }
        });

        adHeaderView = headerView.findViewById(R.id.list_ad_header_view);
        // The ad stays hidden until loading finishes and showAdAfterCheckListCount finds at least
        // one contact.
        adHeaderView.showAd(false);
        adHeaderView.setPadding(
                0,
                Utils.getDipValue(getBaseContext(), 10),
                0,
                Utils.getDipValue(getBaseContext(), 10));

        return headerView;

    }

    private void setAdapter() {

        this.contactAdapter = new ContactListAdapter(this, contacts);
        // The empty layout appears when the adapter has no rows, for example when the query
        // returned nothing.
        this.contactListView.setEmptyView(this.emptyLayout);
        contactListView.setAdapter(this.contactAdapter);

    }

    private void initTitle() {

        TitleView.RightViewInfo info = new TitleView.RightViewInfo(
                TitleView.RightViewType.Text,
                R.string.sms_txt,
                Utils.getColorStateList(this, R.color.base_text_selector_blue));
        mTitleView.updateRightView(info);

    }

    private void updateTitleRightTxt() {

        // The SMS action is enabled only while at least one contact is checked; the call from
        // onAfterCreateView starts it disabled.
        this.mTitleView.setEnableRightTxt(!Utils.isEmpty(this.selectedContacts));

    }

    private void showAdAfterCheckListCount() {

        if (!Utils.isEmpty(contacts) && contacts.size() > 0) {

            if (this.adHeaderView != null) {

                this.adHeaderView.showAd();

            }

        }

    }

    @Override
    protected int getContentLayoutId() {

        return R.layout.activity_invite_contact_list;

    }

    @Override
    protected void initListener() {
        super.initListener();

        this.contactListView.setOnScrollListener(this);

    }

    @Override
    protected void initValue() {
        super.initValue();

        // Both lists must exist before the load task or a checkbox click uses them.
        this.contacts = new ArrayList<Contact>();
        this.selectedContacts = new ArrayList<Contact>();

    }

    @Override
    protected void initView() {
        super.initView();

        this.contactListView = (ListView)findViewById(R.id.list);
        this.emptyLayout = (FrameLayout)findViewById(R.id.empty_layout);
        this.progressBar = (ProgressBar)findViewById(R.id.progress_bar);

        TextView rightText = (TextView)findViewById(R.id.title_right_txt);

        // The header and footer are added here, before the adapter is attached in
        // LoadContactsTask.onPostExecute.
        this.contactListView.addHeaderView(createHeaderView());
        this.contactListView.addFooterView(createFooterView());

    }

    protected View createFooterView() {
        Logger.d(TAG, "createFooterView()");

        View footerView =
                LayoutInflater.from(InviteContactListActivity.this).inflate(R.layout.list_footer_empty_layout, null);

        return footerView;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(TAG, "requestCode: " + requestCode + " , resultCode: " + resultCode);

    }

    @Override
    protected void onAfterCreateView() {

        // The spinner stays visible until the load task finishes; if permission is refused, the
        // activity finishes.
        setProgressVisible(true);
        initTitle();
        updateTitleRightTxt();

        boolean isGranted = PermissionUtil.isGrantedContact(this);
        if (isGranted) {

            loadContacts("");

        } else {

            // The answer arrives in onRequestPermissionsResult, which loads the contacts or closes
            // the screen.
            checkPermission(new String[] { Manifest.permission.READ_CONTACTS });

        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.search_img_btn:
                Logger.d(TAG, "Search btn click~");
                break;
            default:

                break;
        }

    }

    @Override
    public void onClickTitleRightTxt() {

        // The body is three string resources separated by newlines; the recipients are the
        // comma-joined selected numbers.
        String smsMessage = getString(R.string.share_heyup_title) + "\n" +
                getString(R.string.share_heyup_content) + "\n" +
                getString(R.string.web_site_heyup);
        Utils.startMessageActivity(this, getSelectedPhoneNumbers(), smsMessage);

        sendEventReport("\ucd08\ub300", "\ubb38\uc790\ucd08\ub300");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy");

        // Stops a running load so its results are not applied to a destroyed screen.
        cancelLoadTask();

        if (this.adHeaderView != null) {
            this.adHeaderView.onDestroy();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        if (this.headerView != null) {
            // Closes the keypad or leaves search mode when the screen goes to the background.
            this.headerView.hideKeypadOrNoneSearchMode();
        }

        if (this.adHeaderView != null) {
            this.adHeaderView.onPause();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 997 is handled; the permission is checked again rather than read from
        // grantResults.
        if (requestCode == 997) {

            boolean valid = PermissionUtil.isGrantedContact(InviteContactListActivity.this);
            if (valid) {

                loadContacts("");

            } else {

                finish();

            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (this.adHeaderView != null) {
            this.adHeaderView.onResume();
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (this.adHeaderView != null) {
            this.adHeaderView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // 스크롤할 때마다 키보드를 내리고, none search mode 의 view 를 보여준다.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

            this.headerView.hideKeypadOrNoneSearchMode();

        }

    }

    class LoadContactsTask extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on the background thread. It reads phone data rows of MIME type phone and type
         * mobile only, sorted by display name with localized collation.
         */
        private void queryPhoneContacts() {

            ContentResolver resolver = getContentResolver();
            Cursor cursor = null;

            String[] projection = {
                    ContactsContract.CommonDataKinds.Phone._ID,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                    ContactsContract.CommonDataKinds.Phone.TYPE
            };

            // phone number query
            String phone_selection =
                    ContactsContract.Data.MIMETYPE + " ='" +
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'" +
                            " and " +
                            ContactsContract.CommonDataKinds.Phone.TYPE + "=" +
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;

            // order by name
            String sort = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME +
                    " COLLATE LOCALIZED ASC";

            cursor = resolver.query(
                    ContactsContract.Data.CONTENT_URI,
                    projection,
                    phone_selection,
                    null,
                    sort);

            // A null cursor or no rows leaves both lists empty, so the empty layout shows after
            // loading.
            if (null == cursor || !cursor.moveToFirst()) {
                return;
            }

            // Keyed by normalized number: rows whose numbers are equal after Utils.getPureNumber
            // are kept once, from the first row in name order.
            final Map<String, Contact> contactMap = new HashMap<String, Contact>();

            do {

                // This is the phone row id and is only logged; the Contact gets CONTACT_ID below.
                long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                long phoneContactId =
                        cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                long phoneType =
                        cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                long photoId =
                        cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));

                String displayName =
                        cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phoneNo =
                        cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                Logger.d(TAG, "===================================================");
                Logger.d(TAG, "id: " + contactId + " , contactId: " + phoneContactId + " , type: " + phoneType);
                Logger.d(TAG, "displayName: " + displayName + " , phoneNo: " + phoneNo);

                // Rows with no number are skipped before normalization.
                if (TextUtils.isEmpty(phoneNo)) {
                    continue;
                }

                phoneNo = Utils.getPureNumber(phoneNo);
                if (contactMap.containsKey(phoneNo)) {
                    Logger.e(TAG, "exist same phone number");
                    continue;
                }

                Contact contact = new Contact();
                contact.setId(phoneContactId);
                contact.setName(displayName);
                contact.setPhoneNumber(phoneNo);
                contact.setPhotoId(photoId);
                contact.setRandomColor(HeyUpUtil.getInstance().getRandomColor());

                contactMap.put(phoneNo, contact);
                allContacts.add(contact);

            } while (cursor.moveToNext());

            // The shown list starts as the full list; the adapter is attached only after this, in
            // onPostExecute.
            contacts.addAll(allContacts);

        }

        @Override
        protected Void doInBackground(Void... params) {

            queryPhoneContacts();
            // Re-sorts by Contact's own ordering after the name-sorted query.
            Collections.sort(contacts);

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The adapter is created on the main thread after loading, so the list first appears
            // already filled.
            setAdapter();
            showAdAfterCheckListCount();
            setProgressVisible(false);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            setProgressVisible(true);

        }

    }

    /**
     * Marker row type: getView recognizes it with instanceof and shows the no-result layout.
     */
    class SearchEmptyItem extends Contact {

    }

}
