/*
 * Loads phone contacts from the Android contacts provider on a background thread and hands them to
 * a listener on the main thread. doInBackground first checks contact permission. It then queries
 * visible contacts that have a phone number to collect their IDs, and fetches their phone rows in
 * batches through queryPhoneContacts, each batch bounded by MAX_SELECTION_ARGS. The batches are
 * merged into one ResultData together with the ID of the last contact read, and onPostExecute
 * passes that result, possibly null, to the listener registered with setOnLoadCompleteListener.
 */
package com.melralia.flashtalk.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class LoadPhoneNumberAsync extends AsyncTask<Void, Void, LoadPhoneNumberAsync.ResultData> {

    private final static String TAG = LoadPhoneNumberAsync.class.getSimpleName();
    // SQLite default limit on bound variables per statement
    private final static int MAX_SELECTION_ARGS = 999;
    private Context context;


    /**
     * Result of one load: the merged contact list and the ID of the last contact row read. Both
     * stay null and 0 when no contact matched.
     */
    public class ResultData {
        public ArrayList<ContactInfo> contactInfoList;
        public long lastSyncContactId;

        public ResultData() {

        }

        public ResultData(ArrayList<ContactInfo> contactInfoList, long lastSyncContactId) {

            this.contactInfoList = contactInfoList;
            this.lastSyncContactId = lastSyncContactId;
        }
    }

    /**
     * Runs one query on the phone data table and turns every row into a ContactInfo with a
     * filtered number, so a contact with two numbers yields two entries and duplicates are kept.
     * It returns null for an empty selection or argument array. On any exception it returns
     * whatever rows were collected before the failure.
     */
    private ArrayList<ContactInfo> queryPhoneContacts(String selection, String[] selectionArgs, boolean resultForTable) {
        Cursor contacts = null;
        if (TextUtils.isEmpty(selection) || selectionArgs == null || selectionArgs.length == 0) {
            Logger.e(TAG, "Invalid argument.");
            return null;
        }

        ArrayList<ContactInfo> contactInfoList = new ArrayList<>();

        try {
            Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            String[] projection = null;
            // The TYPE column is requested only for table results; otherwise phoneType stays -1 in
            // the loop below. The one caller here passes false.
            if (resultForTable) {
                projection = new String[] {
                        ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                };
            } else {
                projection = new String[] {
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                };
            }

            // A null sort order leaves the row order to the provider.
            contacts = context.getContentResolver().query(phoneUri, projection, selection, selectionArgs, null);

            if (contacts != null && contacts.getCount() > 0) {
                contacts.moveToFirst();
                Logger.d(TAG, "Total phone count: " + contacts.getCount());
                int idx = 0;
                do {
                    long phoneType = -1;
                    if (resultForTable) {
                        phoneType = contacts.getLong(contacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                    }
                    String phoneNo = contacts.getString(contacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String displahName = contacts.getString(contacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    phoneNo = HeyUpUtil.filteringPhoneNumber(phoneNo);
                    Logger.d(TAG, "2-[" + idx + "] phone type: " + phoneType + " , displayName: " + displahName + " , number: " + phoneNo);

                    // With excludeOwnNumber true, a number equal to myPhoneNumber after filtering
                    // is skipped. The comparison is exact, so both sides must be in the same
                    // filtered form.
                    if (excludeOwnNumber && phoneNo.equals(myPhoneNumber)) {  // 나의 전화번호는 제외
                        Logger.d(TAG, "my phone number is skip~");  // 전송 리스트에 넣지 않음
                    } else {
                        contactInfoList.add(new ContactInfo(displahName, phoneNo));
                    }
                    idx++;
                } while (contacts.moveToNext());

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            if (contacts != null) {
                contacts.close();
            }
        }

        return contactInfoList;
    }

    public class ContactInfo {
        public String displahName;
        public String cellphone;

        public ContactInfo(String displahName, String cellphone) {
            this.displahName = displahName;
            this.cellphone = cellphone;
        }
    }

    private boolean excludeOwnNumber = false;  // 나의 전화번호 제외 여부

    private OnLoadCompleteListener listener;
    private String myPhoneNumber;

    public interface OnLoadCompleteListener {
        void onLoadComplete(ResultData resultData);
    }

    public LoadPhoneNumberAsync(Context context, String myPhoneNumber, long lastSyncContactId) {
        this.context = context;
        this.myPhoneNumber = myPhoneNumber;
    }

    @Override
    protected ResultData doInBackground(Void... params) {
        // Without contact permission the task returns null, which onPostExecute passes to the
        // listener unchanged.
        if (!PermissionUtil.isGrantedContact(context)) {
            return null;
        }
        ResultData resultData = new ResultData();
        int contactCount = 0;
        long lastContactId = 0;
        String[] selectionArgs = null;

        ArrayList<ContactInfo> contactInfoList = new ArrayList<>();
        Uri contactUris = ContactsContract.Contacts.CONTENT_URI;
        String[] projection = new String[]{
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.HAS_PHONE_NUMBER,
                ContactsContract.Contacts.PHOTO_ID,
        };

        // Both placeholders are "1", which selects only contacts in a visible group that have at
        // least one phone number.
        selectionArgs = new String[]{"1", "1"};

        Cursor cursor = context.getContentResolver().query(contactUris, projection, ContactsContract.Contacts.IN_VISIBLE_GROUP + " = ? AND "+  ContactsContract.Contacts.HAS_PHONE_NUMBER + "=?", selectionArgs, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                contactCount = cursor.getCount();
                Logger.d(TAG, "Total contact count: " + contactCount);

                // The same array is reused to hold one contact ID per row, sized to the row count,
                // as input for the batched IN queries.
                selectionArgs = new String[contactCount];
                int idx = 0;
                do {
                    long contactsId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    long photoId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));
                    String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    Logger.d(TAG, "1-[" + idx + "] contactId: " + contactsId + ", displayName: " + displayName);
                    selectionArgs[idx] = String.valueOf(contactsId);

                    // The ID of the final row in the provider's order is kept as lastContactId;
                    // with a single row it is that row's ID.
                    if (idx == (contactCount - 1)){
                        lastContactId = contactsId;
                    }

                    idx++;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // With no matching contacts, the empty ResultData created above is returned, so its list
        // stays null.
        if (contactCount > 0) {
            contactInfoList = new ArrayList<>();
            // The IDs are split into slices of at most MAX_SELECTION_ARGS so that each IN clause
            // stays under the bound-variable limit. For 2500 contacts the slices are [0,999),
            // [999,1998) and [1998,2500), giving IN clauses with 999, 999 and 502 placeholders.
            for (int start = 0; start < contactCount; start += MAX_SELECTION_ARGS) {
                int end = Math.min(start + MAX_SELECTION_ARGS, contactCount);
                String[] batchArgs = Arrays.copyOfRange(selectionArgs, start, end);
                String batchSelection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " IN ("
                        + TextUtils.join(",", Collections.nCopies(end - start, "?")) + ")";
                ArrayList<ContactInfo> batchList = queryPhoneContacts(batchSelection, batchArgs, false);
                // A null batch means queryPhoneContacts rejected its arguments, and that slice
                // adds nothing.
                if (batchList != null) {
                    contactInfoList.addAll(batchList);
                }
            }
            resultData = new ResultData(contactInfoList, lastContactId);
        }

        return resultData;
    }


    @Override
    protected void onPostExecute(ResultData resultData) {
        super.onPostExecute(resultData);
        Logger.d(TAG, "onPostExecute() 연락처 가져오기 [End]");

        // Without a registered listener the result is dropped, so the listener must be set before
        // the task finishes.
        if (listener != null) {
            listener.onLoadComplete(resultData);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Logger.d(TAG, "onPreExecute() 연락처 가져오기 [Start]");
        Logger.d(TAG, "mMyPhoneNo: " + myPhoneNumber);
    }


    public void setOnLoadCompleteListener(OnLoadCompleteListener listener) {
        this.listener = listener;
    }

}
