/*
 * Receives shares and links, sends the user on to SplashActivity or an outside link, and then
 * closes at once without showing a layout. initValue reads the intent's MIME type, link extras and
 * data URI into fields, and moveActivity later chooses a route from those fields. A plain-text
 * share forwards its subject, title and text. A link_type extra goes either to LinkUtil or to the
 * splash screen. Without link_type, a user who is not logged in gets a bare splash launch. A
 * logged-in user gets the query parameters of the data URI forwarded and an analytics event
 * recorded.
 */
package com.melralia.flashtalk;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.util.LinkUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

import java.util.HashMap;

public class ShareGateActivity extends BaseActivity {
    private static final String TAG = ShareGateActivity.class.getSimpleName();


    public static final String WHERE_FROM_FLOATING_PROFILE = "WHERE_FROM_FLOATING_PROFILE";

    public static final String WHERE_FROM_SHARE_HEYUP = "WHERE_FROM_SHARE_HEYUP";
    public static final String WHERE_FROM_SHARE_BRAND  = "WHERE_FROM_SHARE_BRAND";
    public static final String WHERE_FROM_SHARE_EMOTICON  = "WHERE_FROM_SHARE_EMOTICON";

    private String shareType;
    private long memberId;
    private String linkType;
    private String linkValue;
    private String linkValue2;

    public ShareGateActivity() { }

    @Override
    protected int getContentLayoutId() {
        // Returns 0, so there is no content layout, since the activity finishes right after
        // routing.
        return 0;
    }

    @Override
    protected void onAfterCreateView() {
        // Uses the fields set in initValue, then finish removes this screen, whatever route was
        // taken.
        moveActivity();
        finish();
    }

    /***************************************************

     * private

     ***************************************************/
    private void launchSplash(String linkType, String linkValue, String linkValue2) {
        launchSplashWithExtras(linkType, linkValue, linkValue2, null);
    }

    private void launchSplashWithExtras(String linkType, String linkValue, String linkValue2, String linkValue3) {
        Intent splashIntent = new Intent(this, SplashActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses an existing SplashActivity and clears the
        // activities above it instead of stacking a new copy.
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        splashIntent.putExtra("link_type", linkType);
        splashIntent.putExtra("link_value", linkValue);
        splashIntent.putExtra("link_value2", linkValue2);
        splashIntent.putExtra("link_value3", linkValue3);
        // Every route to the splash screen sends these same four extras; any argument not supplied
        // is put as null.
        startActivityForResult(splashIntent, 999);
    }

    private HashMap<String, String> getSchemeMap() {


        HashMap<String, String> schemeMap = new HashMap<>();

        Uri uri = getIntent().getData();
        String query = uri != null ? uri.getQuery() : null;

        if (!TextUtils.isEmpty(query)) {
            // Example: "linkType=album&linkValue=12" becomes {linkType=album, linkValue=12}; if a
            // key repeats, the later pair wins.
            String[] queryArr = query.split("&");

            if (!Utils.isEmpty(queryArr)) {
                for (String qStr : queryArr) {
                    // Splits on every '=', so in "a=b=c" only "b" is kept as the value.
                    String[] qArr = qStr.split("\\=");
                    String key = qArr[0];
                    // a pair without a value ("key" or "key=") yields a single element
                    String value = qArr.length > 1 ? qArr[1] : "";
                    Logger.d(TAG, key + ": " + value);
                    schemeMap.put(key, value);
                }
            }
        }

        return schemeMap;
    }

    private void moveActivity() {
        Logger.d(TAG, "moveActivity()");
        String title = null, subject = null, text = null;
        if (!TextUtils.isEmpty(shareType) && shareType.equals("text/plain")) {
            Intent intent = getIntent();
            subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
            title = intent.getStringExtra(Intent.EXTRA_TITLE);
            text = intent.getStringExtra(Intent.EXTRA_TEXT);
            Logger.d(TAG, "type: " + shareType + "\n"
                    + "subject: " + subject + "\n"
                    + "title: " + title + "\n"
                    + "text: " + text);
            // The extras are fed in by position, so link_type carries the MIME type, link_value
            // the subject, link_value2 the title and link_value3 the text.
            launchSplashWithExtras(shareType, subject, title, text);

        } else {
            if (!TextUtils.isEmpty(linkType)) {

                // These three link types are handed to LinkUtil and never reach the splash screen.
                if (linkType.equals("market")
                        || linkType.equals("web")
                        || linkType.equals("other_app")) {
                    LinkUtil.moveToLink(this, linkType, linkValue);
                } else {
                    if (linkType.equals("album") || linkType.equals("albumHome")) {
                        // Album links shift the values by one: the member id, which is -1 when the
                        // extra is missing, goes in link_value, and linkValue and linkValue2 move
                        // to link_value2 and link_value3.
                        launchSplashWithExtras(linkType, String.valueOf(memberId), linkValue, linkValue2);
                    } else {
                        launchSplash(linkType, linkValue, null);
                    }
                }
            } else {
                if (!AppDataManager.getInstance().isLogin()) {
                    launchSplash(null, null, null);
                } else {

                    HashMap<String, String> schemeMap = getSchemeMap();

                    // Any key missing from the query stays null and is forwarded as a null extra;
                    // updateScheme only holds each value briefly.
                    String updateScheme = null,schemeLinkType =null,schemeValue =null,schemeValue2=null,schemeValue3=null;


                    if (schemeMap.containsKey("linkType")) {
                        updateScheme = schemeMap.get("linkType");
                        schemeLinkType = updateScheme;
                    }

                    if (schemeMap.containsKey("linkValue")) {
                        updateScheme = schemeMap.get("linkValue");
                        schemeValue = updateScheme;
                    }

                    if (schemeMap.containsKey("linkValue2")) {
                        updateScheme = schemeMap.get("linkValue2");
                        schemeValue2 = updateScheme;
                    }

                    if (schemeMap.containsKey("linkValue3")) {
                        updateScheme = schemeMap.get("linkValue3");
                        schemeValue3 = updateScheme;
                    }

                    Logger.d(TAG, "linkType: "+ schemeLinkType);
                    Logger.d(TAG, "linkValue: "+ schemeValue);
                    Logger.d(TAG, "linkValue2: "+ schemeValue2);
                    Logger.d(TAG, "linkValue3: "+ schemeValue3);

                    launchSplashWithExtras(schemeLinkType,schemeValue,schemeValue2,schemeValue3);

                    // 애널리틱스
                    String category = "공유";
                    // This is the default action label, used for any link type not matched below,
                    // including a null one.
                    String action = "앱링크_헤이업";;
                    if ("brand".equals(schemeLinkType)) {
                        action = "앱링크_브랜드";
                    } else if ("emoticon".equals(schemeLinkType)) {
                        action = "앱링크_캐릭터";
                    } else if ("albumHome".equals(schemeLinkType)) {
                        Profile profile = AppDataManager.getInstance().getProfile();
                        // Both album types compare the link value, read as a long, with the
                        // logged-in member's id to choose between the own-album label and the
                        // friend-album label.
                        if (Utils.getLong(schemeValue) == profile.getMemberId()) {
                            action = "앱링크_내앨범홈";
                        } else {
                            action = "앱링크_친구앨범홈";
                        }

                    } else if ("album".equals(schemeLinkType)) {
                        Profile profile = AppDataManager.getInstance().getProfile();
                        if (Utils.getLong(schemeValue) == profile.getMemberId()) {
                            action = "앱링크_내게시물";
                        } else {
                            action = "앱링크_친구게시물";
                        }
                    }
                    sendEventReport(category, action);
                }
            }
        }
    }

    /***************************************************

     * protected

     ***************************************************/

    @Override
    protected void initValue() {
        super.initValue();
        Logger.d(TAG, "initValue()");

        Intent intent = getIntent();
        if (intent != null) {
            // The MIME type decides between the text-share route and the link route, both here and
            // in moveActivity.
            shareType = intent.getType();
            // For a text share the extras are only logged here, because moveActivity reads them
            // again from the intent.
            if (!TextUtils.isEmpty(shareType) && shareType.equals("text/plain")) {
                String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
                String title = intent.getStringExtra(Intent.EXTRA_TITLE);
                String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                Logger.d(TAG, "type: " + shareType + "\n"
                        + "subject: " + subject + "\n"
                        + "title: " + title + "\n"
                        + "text: " + text);
            } else {
                // -1 stands for a missing member id and is forwarded as the string "-1" on album
                // routes.
                memberId = intent.getLongExtra("member_id", -1);
                linkType = intent.getStringExtra("link_type");
                linkValue = intent.getStringExtra("link_value");
                linkValue2 = intent.getStringExtra("link_value2");

                Uri uri = intent.getData();

                // The URI is only logged here; getSchemeMap parses its query later, and only for
                // logged-in users with no link_type.
                if (uri != null) {
                    Logger.d(TAG, "uri : " + uri.toString());
                    Logger.d(TAG, "kht scheme : " + uri.getScheme());
                    Logger.d(TAG, "kht host : " + uri.getHost());
                    Logger.d(TAG, "kht path : " + uri.getPath());
                    Logger.d(TAG, "kht query : " + uri.getQuery());
                    String query = uri.getQuery();

                }
            }
        }
    }

}
