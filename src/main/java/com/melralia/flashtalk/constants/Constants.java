/*
 * Central table of fixed values shared across the app, grouped into nested holders: string keys
 * for bundle extras, stored settings and app-link parameters, broadcast-style action names,
 * activity request and result codes, dialog tags, colors, limits and file names, plus enums that
 * name UI states and item kinds. Nearly every field is a compile-time constant, which javac copies
 * into each class that reads it, so a changed value reaches only code that is recompiled.
 * File.FILE_SP and the two emoticon enums are the exceptions: they compute their values when first
 * initialized, and the enums call the HeyUpUtil and AppDataManager singletons at that moment.
 */
package com.melralia.flashtalk.constants;

import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.util.HeyUpUtil;

/**
 * Constants holds no instance state and no methods; callers reach each value through the class
 * name, as in Constants.BundleKey.ROOM_ID. Many nested holders below are inner classes declared
 * without static. Before Java 16, such classes may declare static fields only when each is a
 * compile-time constant, so a computed value added to one of them will not compile there; File,
 * which holds the computed FILE_SP, is a static nested class.
 */
public class Constants {

    public static final String FACEBOOK_PW = "YOUR_FACEBOOK_PASSWORD";
    public static final String HIDDEN_KEY = "#1234567890#";
    /**
     * Plain int literal; the related thresholds STD_SHOW_AD_OF_EMOTION_LIST (7) and
     * STD_SHOW_AD_OF_BRAND_LIST (3) are declared further down as separate literals, so changing
     * this one leaves them as they are.
     */
    public static final int STD_SHOW_AD_OF_LIST = 10;

    /**
     * 531 on the next line equals 177 × 3, but the two are independent literals, so editing one
     * does not rescale the other. ALL_SEE_MSG_TEXT_LINE_COUNT is a third, separate limit, counted
     * in lines rather than in the length unit these two use.
     */
    public static final int ALL_SEE_MSG_BYTE_LENGTH = 177;
    public static final int ALL_SEE_MSG_BYTE_LENGTH_FOR_ROOMLIST = 531;
    public static final int ALL_SEE_MSG_TEXT_LINE_COUNT = 8;
    public static final String TEST_PHONE = "01012345678";
    /**
     * Minimum lengths are plain ints: 6 here for passwords and 2 in MIN_NICKNAME_LENGTH for
     * nicknames. A five-character password is below this bound and a six-character one meets it;
     * whether meeting the bound exactly is accepted depends on the comparison each caller writes.
     */
    public static final int MIN_PW_LENGTH = 6;
    /**
     * Package and activity names that address other installed apps. Android resolves an explicit
     * component by package name plus class name, so a value that does not match an installed
     * package finds no target; CALL_ACTIVITY_NAME is a short class name and is not fully qualified
     * with a package.
     */
    public static final String CALL_APP_PACKAGE = "com.android.contacts";
    public static final String CALL_ACTIVITY_NAME = "DialtactsActivity";
    /**
     * The _S7 variants are alternative package names for the same calling and messaging roles as
     * CALL_APP_PACKAGE and MMS_APP_PACKAGE; choosing between a variant and the plain value is left
     * to the caller.
     */
    public static final String CALL_APP_PACKAGE_S7 = "com.samsung.android.contacts";
    public static final String MMS_APP_PACKAGE_S7 = "com.samsung.android.messaging";

    public static final String MMS_APP_PACKAGE = "com.android.mms";
    public static final String GMAIL_APP_PACKAGE = "com.google.android.gm";
    public static final int MAX_CHARACTER_NOTIFY_COUNT = 7;
    public static final String PAYMENT_ENCODED_PUBLICKEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    public static final int MIN_NICKNAME_LENGTH = 2;

    /**
     * Upper-case text; String.equals is case-sensitive, so this does not match Push.TYPE_LIKE,
     * whose value is the lower-case "like".
     */
    public static final String PREFER_LIKE = "LIKE";

    public static final float DIALOG_DIM_AMOUNT = 0.8f;

    /**
     * The enable value has exactly the form List.toString produces, with square brackets and ", "
     * between items: a list holding FEEL then ALBUM_ADD prints as ENABLE_VALUE, and an empty list
     * prints as DISABLE_VALUE. A string comparison against these therefore matches only that item
     * order and spacing.
     */
    public class EmotionNotify {
        public static final String ENABLE_VALUE = "[FEEL, ALBUM_ADD]";
        public static final String DISABLE_VALUE = "[]";
    }

    /**
     * DISABLE_VALUE is the empty-list form "[]", as in EmotionNotify, while every other field here
     * is a single bare token with no brackets. The field names do not always match their values:
     * ENABLE_AUTO_ADD_EMOTION holds AUTO_ADD_E, and any comparison goes by the value.
     */
    public class MemberConf {
        public static final String DISABLE_VALUE = "[]";
        public static final String ENABLE_HIDE_EMOTICON = "HIDE_EMOTICON";
        public static final String ENABLE_AUTO_ADD_EMOTION = "AUTO_ADD_E";
        public static final String ENABLE_EMOTION_LIST_OPEN = "EMOTION_FRINED_LIST_OPEN";
        public static final String ENABLE_CONTACT_SYNC = "CONTACT_SYNC";
    }

    /**
     * Numeric codes 1 to 3, with no 0, so an int left at its default of 0 matches none of them.
     * ProductType below uses strings for the first two kinds and has no entry for ROOM_BG.
     */
    public static class BrandContentsType {
        public final static int EMOTICON = 1;
        public final static int MY_FEEL_BG = 2;
        public final static int ROOM_BG = 3;
    }

    /**
     * These two strings are identical to ContentsConfirmType.EMOTICON and MY_FEEL_BG and to
     * BannerType.EMOTICON and MY_FEEL_BG, so a value from any of these holders compares equal to
     * the matching constant in the others.
     */
    public class ProductType {
        public final static String EMOTICON = "emoticon";
        public final static String MY_FEEL_BG = "my_feel_bg";
    }

    /**
     * Values are matched by exact text. The album entries are camelCase, such as albumTmplt, while
     * my_feel_bg uses underscores, so neither spelling style can be assumed when a new type is
     * added.
     */
    public static class ContentsConfirmType {
        public final static String NOTICE = "notice";
        public final static String BRAND = "brand";
        public final static String ALBUM_ARTICLE = "albumArticle";
        public final static String ALBUM_TMPLT = "albumTmplt";
        public final static String ALBUM_PREFER = "albumPrefer";
        public final static String EMOTICON = "emoticon";
        public final static String MY_FEEL_BG = "my_feel_bg";
    }

    /**
     * Twenty colors written as '#' plus six hex digits with no alpha byte; Android's
     * Color.parseColor reads that form as fully opaque. Color9 and Color12 hold the same value, so
     * a lookup by color text matches both names.
     */
    public class IconColor {
        public static final String Color1 = "#c284ea";
        public static final String Color2 = "#a384ea";
        public static final String Color3 = "#8f8af5";
        public static final String Color4 = "#85a2f4";
        public static final String Color5 = "#75a9ef";
        public static final String Color6 = "#5fbeea";
        public static final String Color7 = "#5fcbea";
        public static final String Color8 = "#3cd9e3";
        public static final String Color9 = "#5fce9b";
        public static final String Color10 = "#26d5c7";
        public static final String Color11 = "#26d591";
        public static final String Color12 = "#5fce9b";
        public static final String Color13 = "#68d056";
        public static final String Color14 = "#a6c358";
        public static final String Color15 = "#c3bd58";
        public static final String Color16 = "#dec11e";
        public static final String Color17 = "#e1b039";
        public static final String Color18 = "#e8a247";
        public static final String Color19 = "#ea904e";
        public static final String Color20 = "#ed6f6f";
    }

    /**
     * Two event kinds matched by exact, lower-case text; DISCOUNT and LINK are the only values
     * defined.
     */
    public class EventType {
        public static final String LINK = "link";
        public static final String DISCOUNT = "discount";
    }

    /**
     * STORE_BRAND holds "brand", the same text as ContentsConfirmType.BRAND and LinkType.BRAND, so
     * the constant's name does not appear in its value.
     */
    public class BannerType {
        public static final String STORE_BRAND = "brand";
        public static final String MY_FEEL_BG = "my_feel_bg";
        public static final String EMOTICON = "emoticon";
        public static final String EMOTICON_LIST = "emoticon_list";
    }

    /**
     * EMOTICON_LIST shares its text with BannerType.EMOTICON_LIST. HOME_TOP and HOME_TOP_SYNC are
     * distinct strings, so equality tests tell them apart even though one begins with the other; a
     * startsWith test would not.
     */
    public class PromotionType {
        public static final String MAIN_POPUP = "main_popup";
        public static final String HOME_TOP = "home_top";
        public static final String HOME_TOP_SYNC = "home_top_sync";
        public static final String MY_PAGE = "my_page";
        public static final String EMOTICON_LIST = "emoticon_list";
    }

    /**
     * Single upper-case letters; "m" or "Male" do not equal MALE under String.equals.
     */
    public class Gender {
        public static final String MALE = "M";
        public static final String FEMALE = "F";
    }

    /**
     * Two display modes keyed by lower-case text; DEFAULT here is "default" and is unrelated to
     * the DEFAULT fields of the next holders.
     */
    public class FloatingDisplayMode {
        public static final String STANDBY = "standby";
        public static final String DEFAULT = "default";
    }

    /**
     * The letters do not follow declaration order: WEBTOON_SMALL is "a", WEBTOON_BIG is "b" and
     * NORMAL is "c". Mapping by alphabetical position rather than by constant would swap the two
     * webtoon sizes.
     */
    public class SendUiType {
        public static final String WEBTOON_BIG = "b";
        public static final String WEBTOON_SMALL = "a";
        public static final String NORMAL = "c";
    }

    //After Sending Emoticon play action.
    public class InputModeAfterSendEmoticon {
        /**
         * DEFAULT holds the same text as KEEP, so a stored "keep" reads as both, and code testing
         * either constant gives the same answer.
         */
        public static final String DEFAULT = "keep";
        public static final String EMOTICON = "emoticon";
        public static final String MESSAGE = "message";
        public static final String KEEP = "keep";
    }

    public class DefaultEmoticonStyle {
        /**
         * DEFAULT is the same string as LAST_EMOTICON, so the default style and the last-emoticon
         * style compare equal; the other two values are distinct.
         */
        public static final String DEFAULT = "last_emoticon";
        public static final String LAST_EMOTICON = "last_emoticon";
        public static final String MY_FEEL = "my_feel";
        public static final String SELECTED_EMOTICON = "selected_emoticon";
    }

    /**
     * Link parameter names are camelCase, such as albumSeq, while the matching BundleKey entries
     * use underscores, such as album_seq, so a value stored under one key cannot be read back with
     * the other. MEMBERSEQ and MY_MEMBERSEQ are separate parameters.
     */
    public class AppLinkParam {
        public static final String LANGUAGE = "language";
        public static final String MEMBERSEQ = "memberSeq";
        public static final String TARGET_MEMBER_ID = "targetMemberId";
        public static final String MY_MEMBERSEQ = "myMemberSeq";
        public static final String ALBUM_TMPLT_SEQ = "albumTmpltSeq";
        public static final String ALBUM_SEQ = "albumSeq";
        public static final String BRAND_ID = "brandId";
        public static final String EMOTICON_ID = "emoticonId";
    }

    /**
     * Eighteen link kinds, matched by exact text, in mixed spellings: albumHome and
     * contactSyncSetting are camelCase, and the rest are lower case with underscores. NOTIFY,
     * REGISTERED_ME and EMOTION share their text with entries in Push, and EMOTICON and BRAND
     * share theirs with ContentsConfirmType.
     */
    public class LinkType {
        public static final String INVITE = "invite";
        public static final String REGISTERED_ME = "registered_me";
        public static final String FOLLOWER = "follower";
        public static final String ROOM = "room";
        public static final String WEB = "web";
        public static final String OTHER_APP = "other_app";
        public static final String MARKET = "market";
        public static final String CONTACT = "contact";
        public static final String ALBUM_HOME = "albumHome";
        public static final String ALBUM = "album";
        public static final String EVENT = "event";
        public static final String EMOTION = "emotion";
        public static final String CONTACT_SYNC_SETTING = "contactSyncSetting";
        public static final String NOTIFY = "notify";
        public static final String EDIT_MY_FEELING = "edit_my_feeling";
        public static final String EMOTICON = "emoticon";
        public static final String BRAND = "brand";
        public static final String PAYMENT = "payment";
    }

    /**
     * Contiguous values from 0 to 3, so they can act as zero-based positions; inserting an index
     * in the middle would mean renumbering every value after it.
     */
    public class HomeIndex {
        public static final int EMOTION_FRIEND = 0;
        public static final int LAST_TALK = 1;
        public static final int FRIEND = 2;
        public static final int HOME_MY_PAGE = 3;
    }

    /**
     * Nine colors, TYPE1 to TYPE9, in the same six-digit form as IconColor. TYPE6 holds the same
     * value as IconColor.Color4.
     */
    public class ProfileColor {
        public static final String TYPE1 = "#e38dcc";
        public static final String TYPE2 = "#d68de3";
        public static final String TYPE3 = "#be8de3";
        public static final String TYPE4 = "#a78de3";
        public static final String TYPE5 = "#9590f3";
        public static final String TYPE6 = "#85a2f4";
        public static final String TYPE7 = "#70aeee";
        public static final String TYPE8 = "#68c5e0";
        public static final String TYPE9 = "#55d3d8";

    }

    /**
     * Twelve START/END pairs, TYPE1 to TYPE12, with each pair sharing its number. Code that builds
     * a gradient needs both halves of the same TYPE; mixing numbers pairs colors from different
     * sets.
     */
    public class GradientColor {
        public static final String TYPE1_START = "#ece4f2";
        public static final String TYPE1_END = "#ded0e9";
        public static final String TYPE2_START = "#dedcf2";
        public static final String TYPE2_END = "#d0cded";
        public static final String TYPE3_START = "#dee5f4";
        public static final String TYPE3_END = "#c7d3ee";
        public static final String TYPE4_START = "#d7e7ee";
        public static final String TYPE4_END = "#bedbe6";
        public static final String TYPE5_START = "#d6ebea";
        public static final String TYPE5_END = "#bfe2e0";
        public static final String TYPE6_START = "#e5efe5";
        public static final String TYPE6_END = "#d1e6d3";
        public static final String TYPE7_START = "#ecf1cf";
        public static final String TYPE7_END = "#dae0b6";
        public static final String TYPE8_START = "#efecd8";
        public static final String TYPE8_END = "#e9e4bf";
        public static final String TYPE9_START = "#f3e9d6";
        public static final String TYPE9_END = "#ecdcbf";
        public static final String TYPE10_START = "#f5e8e3";
        public static final String TYPE10_END = "#eed9cf";
        public static final String TYPE11_START = "#f8e6ed";
        public static final String TYPE11_END = "#f0d4de";
        public static final String TYPE12_START = "#e3eae3";
        public static final String TYPE12_END = "#d6ddd6";
    }

    /**
     * Declaration order fixes the ordinals at NONE 0, BUY 1, DOWNLOAD 2; reordering the constants
     * changes what ordinal() and values() return.
     */
    public enum ActionAfterAd {
        NONE,
        BUY,
        DOWNLOAD
    }

    /**
     * Page sizes: if a list is split into pages of this size, 31 emoticons take three pages of 15,
     * 15 and 1, while BACKGROUND_COUNT_PER_PAGE splits 31 backgrounds into four pages of 9, 9, 9
     * and 4.
     */
    public static final int EMOTICON_COUNT_PER_PAGE = 15;
    public static final int BACKGROUND_COUNT_PER_PAGE = 9;

    /**
     * Upper limits are plain ints with no link between them: 20 photo emoticons, 3 album templates
     * and 5 quick-menu entries.
     */
    public static final int MAX_PHOTO_EMOTICON_COUNT = 20;

    public static final int MAX_ALBUM_TMPLT_COUNT = 3;
    public static final int MAX_QUICK_MENU_COUNT = 5;
    /**
     * A lone count of 80 with no unit given here; its meaning comes only from the code that reads
     * it.
     */
    public static final int REQUEST_COUNT = 80;

    public static final int STD_SHOW_AD_OF_EMOTION_LIST = 7;
    public static final int STD_SHOW_AD_OF_BRAND_LIST = 3;

    /**
     * Talk kinds numbered 1 to 4 with no 0, so a zero left in an int field matches none of them.
     * Push below names the same four events with strings.
     */
    public static class TalkType {
        public static final int SEND_TALK = 1;
        public static final int INVITE = 2;
        public static final int LEAVE = 3;
        public static final int OUT_ROOM = 4;
    }

    /**
     * Values are compared by exact text and follow no single style: sendTalk and outRoom are
     * camelCase, while write_album and registered_me_and_follow use underscores.
     * TYPE_REGISTERED_ME_AND_FOLLOW begins with TYPE_REGISTERED_ME's text, so only an equality
     * test keeps them apart.
     */
    public static class Push {
        public static final String TYPE_SEND_TALK = "sendTalk";
        public static final String TYPE_INVITE_ROOM_MEMBER = "inviteRoomMember";
        public static final String TYPE_LEAVE = "leave";
        public static final String TYPE_OUT_ROOM = "outRoom";
        public static final String TYPE_CONFIRM_MSG = "confirmMsg";
        public static final String TYPE_FOREGROUND = "foreground";
        public static final String TYPE_FOLLOW = "follow";
        public static final String TYPE_EMOTION = "emotion";
        public static final String TYPE_LIKE = "like";
        public static final String TYPE_WRITE_ALBUM = "write_album";
        public static final String TYPE_REGISTERED_ME = "registered_me";
        public static final String TYPE_REGISTERED_ME_AND_FOLLOW = "registered_me_and_follow";
        public static final String TYPE_PUSH_NOTIFY = "notify";
    }

    /**
     * Action names are matched by their values, not their field names. Several values differ from
     * their names, such as SENDED_TALK_MSG holding action_send_talk_push_msg, so copying a name
     * into a hand-typed string will not match.
     */
    public class Action {
        /**
         * The STATUS_ strings pair with Download.STATUS_ ints by name, but the sets differ: there
         * is no string for the running, unzip-failure or setting-file states, and
         * FAIL_FILE_PROCESS has no int counterpart.
         */
        public static final String STATUS_START_DOWNLOAD = "action_status_start_download";
        public static final String STATUS_SUCCESS_DOWNLOAD = "action_status_success_download";
        public static final String STATUS_SUCCESS_UNZIP = "action_status_success_unzip";
        public static final String STATUS_SUCCESS_FINAL = "action_status_success_final";
        public static final String STATUS_FAIL_DOWNLOAD = "action_status_fail_download";
        public static final String STATUS_FAIL_FILE_PROCESS = "action_status_fail_file_process";
        public static final String DOWNLOAD_CHECK = "action_download_check";
        public static final String DOWNLOAD_START = "action_download_start";
        public static final String DOWNLOAD_CANCEL = "action_download_cancel";
        public static final String DELETE_NOTIFICATION = "action_delete_notification";
        public static final String SHOW_FLOATING = "action_show_floating";
        /**
         * UPDATE_FLOATING_BADGE_COUNT, like REMOVE_EMOTICON further down, lacks the action_ prefix
         * the other values carry, so a prefix test would miss them.
         */
        public static final String UPDATE_FLOATING_BADGE_COUNT = "update_floating_badge_count";

        public static final String FOLLOW_ME = "action_follow_me";
        public static final String REGISTERD_ME = "action_registerd_me";

        public static final String SUCCESS_DOWNLOAD = "action_success_download";

        public static final String CHANGED_FOLLOWING_COUNT = "action_changed_following_count";

        public static final String CONTACT_SYNC = "action_contact_sync";
        /**
         * The field name says the friend was added after sync, but the value is
         * action_complete_contact_sync, and matching uses that value.
         */
        public static final String ADDED_FRIEND_AFTER_COMPLETE_CONTACT_SYNC = "action_complete_contact_sync";

        public static final String PAYMENT_CHECK = "action_payment_check";
        public static final String PUSH_CHECK = "action_push_check";
        public static final String CHANGED_POINT = "action_changed_point";
        public static final String COMPLETED_DEFAULT_EMOTICON = "action_completed_default_emoticon";
        public static final String CONFIRMED_TALK_LIST = "action_confirmed_talk_list";
        public static final String FCM_GET_REGISTRATIONKEY = "action_fcm_get_registrationkey";
        public static final String GCM_UNREGISTER = "action_gcm_unregister";
        public static final String SENDED_TALK_MSG = "action_send_talk_push_msg";
        public static final String CONFIRM_TALK_SYNC = "action_confirm_talk_sync";
        public static final String MISS_TALK_SYNC = "action_miss_talk_sync";
        public static final String NOTIFY_BLOCK_TIME_START = "action_notify_block_time_start";
        public static final String NOTIFY_BLOCK_TIME_END = "action_notify_block_time_end";
        public static final String NOTIFY_BLOCK_NOTIFICATION_REMOVE = "action_notify_block_notification_remove";
        /**
         * Show and hide pairs are separate strings with no shared state; a receiver that handles
         * one of these three emoticon actions does not handle the others unless it lists them too.
         */
        public static final String SHOW_ALL_EMOTICON = "action_show_all_emoitcon";
        public static final String HIDE_ALL_EMOTICON = "action_hide_all_emoitcon";
        public static final String HIDE_ALL_EMOITCON_AND_REMOVE_FLOATING = "action_hide_all_emoitcon_and_remove_floating";
        public static final String REMOVE_ALL_EMOTICON_VIEW = "action_remove_all_floating_view";
        public static final String REMOVE_EMOTICON = "remove_emoticon";
        public static final String HIDE_EMOTICON_SEND_VIEW = "action_hide_emoticon_send_view";
        public static final String SHOW_EMOTICON_MSG_VIEW = "action_show_emoticon_msg_view";
        public static final String HIDE_EMOTICON_CHAT_FRIEND_LIST_VIEW = "action_hide_emoticon_chat_friend_list_view";
        public static final String CHANGED_SCREEN_SIZE = "action_changed_screen_size";
        public static final String SHOW_PROFILE_VIEW = "action_show_profile_view";
        public static final String HIDE_PROFILE_VIEW = "action_hide_profile_view";
        public static final String SHOW_EMOTICON_MSG_SEND_VIEW = "action_show_emoticon_msg_send_view";
        public static final String RECEIVE_LEAVE_PUSH_MSG = "action_receive_leave_push_msg";
        public static final String RECEIVE_OUT_ROOM_PUSH_MSG = "action_receive_out_room_push_msg";
        public static final String ROOM_INFO = "action_room_info";
        public static final String RECEIVE_SEND_TALK_PUSH_MSG = "action_receive_send_talk_push_msg";
        public static final String COMPLETED_ROOM_INFO = "action_completed_room_info";
        public static final String INVITE_TALK_BUDDY = "action_invite_talk_buddy";
        public static final String ALBUM_LIKE = "action_album_like";
        public static final String CONFIRM_ARTICLE_DATA = "action_confirm_article_data";
        public static final String CHANGED_MY_FEEL = "action_changed_my_feel";
        public static final String SEND_PURCHASE_TO_ONESTORE = "action_send_purchase_to_onestore";
        public static final String CHECK_SEND_PURCHASE_TO_ONESTORE = "action_check_send_purchase_to_onestore";
        public static final String ACTION_ALARM_SEND_PURCHASE_TO_ONESTORE = "action_alarm_send_purchase_to_onestore";
        public static final String REGISTER_ME_AS_FRIEND_AND_EMOTICON_FRIEND = "action_register_me_as_friend_and_emoticon_friend";

        /**
         * Both values end without the _SYNC suffix that appears in the field names; senders and
         * receivers should refer to the constants rather than retype the text.
         */
        public static final String INCREASE_EMOTICON_DOWNLOAD_COUNT_SYNC = "action_increase_emoticon_download_count";
        public static final String INCREASE_WALLPAPER_DOWNLOAD_COUNT_SYNC = "action_increase_wallpaper_download_count";

        public static final String ACTION_SEND_CONATCT_SYNC_VALUE_TO_SERVER = "action_send_conatct_sync_value_to_server";
    }

    /**
     * Bundle extra keys. Each value in this holder differs from the others, so two extras put in
     * one Bundle never overwrite each other. Keys are case-sensitive: most are lower case, while
     * MSG is "Msg" and IS_SKIP_AUTH_MAIL is upper case, so a key retyped in a different case is a
     * different key.
     */
    public class BundleKey {
        public static final String IS_FIRST_LOGIN = "is_first_login";
        public static final String DIALOG_TYPE = "dialog_type";
        public static final String DIALOG_BUTTON_TYPE = "dialog_button_type";
        public static final String DIALOG_BUTTON_TXT_STRINGS = "dialog_button_txt_strings";
        public static final String DIALOG_MESSAGE = "dialog_message";
        public static final String DIALOG_MESSAGE_ID = "dialog_message_id";
        public static final String DIALOG_CUSOM_CONTENT_ID = "dialog_custom_content_id";
        public static final String DIALOG_CANCELABLE = "dialog_cancelable";
        public static final String DIALOG_CANCELED_ON_TOUCH_OUTSIDE = "dialog_canceled_on_touch_outside";
        public static final String TITLE_TXT_ID = "title_txt_id";
        public static final String SERVER_ROOM_ID = "server_room_id";
        public static final String ROOM_NAME = "room_name";
        public static final String ROOM_MEMBER_COUNT = "room_member_count";
        public static final String ROOM_IMAGE_PATH = "room_image_path";
        public static final String REGISTRATION_KEY = "registration_key";
        public static final String FROM_TALK_NOTIFICATION = "from_talk_notification";
        public static final String IMG_URL = "img_url";
        public static final String EMOTICON_PREVIEW_TYPE = "emoticon_preview_type";
        public static final String MEMBER_ID = "member_id";
        public static final String DEFAULT_EMOTICON_ID = "default_emoticon_id";
        /**
         * EXCLUDE_FRIENDS holds exclude_id, a different key from EXCLUDE_MEMBER's exclude_member,
         * so an extra put under one is not seen under the other.
         */
        public static final String EXCLUDE_FRIENDS = "exclude_id";
        public static final String SCREEN_TYPE = "screen_type";
        public static final String INDEX = "index";
        public static final String SELECT_TYPE = "select_type";
        public static final String NICKNAME = "nickname";
        public static final String SELECTED_DATA = "selected_data";
        public static final String SELECTED_DATA_LIST = "selected_data_list";
        public static final String PUSH_TYPE = "push_type";
        public static final String PUSH_DATA = "push_data";
        public static final String REGISTERED_DATE = "registered_date";
        public static final String DOWNLOAD_URL = "download_url";
        public static final String DOWNLOAD_DATA = "download_data";
        public static final String FROM_FLOATING_NOTIFICATION = "from_floating_notification";
        public static final String NOTICE_ID = "notice_id";
        public static final String SEND_MEMBER_SEQ = "send_member_seq";
        public static final String RECEIVE_MEMBER_SEQ = "receive_member_seq";
        public static final String LIKE_COUNT = "like_count";
        public static final String ALBUM_OPEN_TYPE = "album_open_type";
        public static final String ALBUM_SEQ = "album_seq";
        public static final String LAST_ALBUM = "last_album";
        public static final String ALBUM_TMPLT_SEQ = "album_tmplt_seq";
        public static final String ALBUM_DATA = "album_data";
        public static final String ALBUM_TMPLT_DATA = "album_tmplt_data";
        public static final String EXCLUDE_MEMBER = "exclude_member";
        public static final String IS_GROUP = "is_group_room";
        public static final String ROOM_DATA = "room_data";
        public static final String BADGE_STD_TIME = "badge_std_time";
        public static final String ROOM_MEMBER_DATA_LIST = "room_member_data_list";
        public static final String ROOM_MEMBER_DATA = "room_member_data";
        public static final String PAYMENT_DATA = "payment_data";
        public static final String INITIAL_INFO_TYPE = "initial_info_type";
        public static final String INITIAL_INFO_STANDARD_POSITION = "initial_info_standard_position";
        public static final String ROOM_RANDOM_COLOR = "room_random_color";
        public static final String ALBUM_TMPLT_LIST = "album_tmplt_list";
        /**
         * Three separate link slots; LINK_VALUE2 and LINK_VALUE3 are independent keys, not indexes
         * into LINK_VALUE.
         */
        public static final String LINK_VALUE = "link_value";
        public static final String LINK_VALUE2 = "link_value2";
        public static final String LINK_VALUE3 = "link_value3";
        public static final String LINK_TYPE = "link_type";
        public static final String USER_DATA = "user_data";
        public static final String BUY_POINT = "buy_point";
        public static final String LAST_UPDATE_DATE = "last_update_date";
        public static final String EVENT_SERVER_ID = "event_server_id";
        public static final String SELECTED_MEMBER_COUNT = "selected_member_count";
        public static final String COUNTRY_CODE = "country_code";
        public static final String COUNTRY_NAME = "country_name";
        public static final String PUSH_NOTIFICATION_DATA = "push_notification_data";
        public static final String IS_APPLY_NEW_FRIEND = "is_apply_new_friend";
        /**
         * The value ends in thum, not thumb, so the key must be taken from this constant.
         */
        public static final String FROM_DUMMY_THUMB = "from_dummy_thum";
        public static final String SEARCH_TYPE = "search_type";
        public static final String PROFILE_RANDOM_NUMBER = "profile_random_number";
        public static final String PROFILE_DATA = "profile_data";
        public static final String ROOM_ID = "room_id";
        public static final String CHANGED_COUNT = "changed_count";
        public static final String EMAIL = "email";
        public static final String END_TIME = "end_time";
        public static final String IS_CONTINUE_ARTICLE = "is_continue_article";
        public static final String IS_CHANGED_EMOTICON_ORDER_OR_DELETE = "is_changed_emoticon_order_or_delete";
        public static final String IS_CHANGED_DEFAULT_EMOTICON = "is_changed_default_emoticon";
        public static final String IS_CHANGED_TALK_SEND_UI_TYPE = "is_changed_send_talk_ui_type";
        public static final String IS_HEYMAN_TALK = "is_heyman_talk";
        public static final String MEMBER_DATA_LIST = "member_data_list";
        public static final String PLUS_FRIEND_IMG_ID = "plus_friend_img_id";
        public static final String EMOTICON_DATA = "emoticon_data";
        public static final String ALBUM_WRITE_DIRECT_TYPE = "album_write_direct_type";
        public static final String ALBUM_DISPLAY_YN = "album_display_yn";
        public static final String ALBUM_HOME_TITLE = "album_home_title";
        public static final String ALBUM_HOME_LINK_URL = "album_home_link_url";
        public static final String ALBUM_HOME_DESCRIPTION = "album_home_description";
        public static final String ALBUM_HOME_NICKNAME = "album_home_nickname";
        public static final String ALBUM_HOME_CREATE_TIME = "album_home_create_time";
        public static final String FROM_HOME_TAB_INDEX = "from_home_tab_index";
        public static final String TAB_INDEX = "tab_index";
        public static final String ALBUM_LIST = "album_list";
        public static final String DELETED_ALBUM_TMPLT_DATA = "deleted_album_tmplt_data";
        public static final String ALBUM_HOME_DATA = "album_home_data";
        public static final String IS_ENTER_ROOM = "is_enter_room";
        public static final String IS_CHANGED_SHOW_COVER = "is_changed_show_cover";
        public static final String LAUNCH_ACTIVITY_CLASS = "launch_activity_class";
        public static final String TARGET_ID = "target_id";
        public static final String PAGER_POSITION = "pager_position";
        public static final String IS_MY_ALBUM = "is_my_album";
        public static final String SERVER_BRAND_ID = "server_brand_id";
        public static final String SERVER_EMOTICON_ID = "server_emoticon_id";

        public static final String ALBUM_HOME_TITLE_CLICK_TXT = "album_home_title_click_txt";
        public static final String IMAGE_PATH = "image_path";
        public static final String DOWNLOAD_ID = "download_id";
        public static final String SERVER_TALK_ID = "server_talk_id";
        public static final String ERROR_TYPE = "error_type";
        public static final String MOVE_TO_PHOTO_EMOTICON = "move_to_photo_emoticon";
        public static final String DELETE_ALL_PHOTO = "delete_all_photo";
        public static final String IS_TALK_WITH_ME = "is_talk_with_me";
        public static final String EMOTICON_FRAME_DATA = "emoticon_frame_data";
        /**
         * Capitalised Msg, unlike the other lower-case keys; a lookup with msg finds nothing.
         */
        public static final String MSG = "Msg";
        public static final String IS_HOME_MYPAGE = "is_home_mypage";
        public static final String WALLPAPER_ID = "wallpaper_id";
        public static final String WALLPAPER_URL = "wallpaper_url";

        public static final String IS_MORE_MENU_SIMPLE = "is_more_menu_simple";

        public static final String EMOTION_FRIEND_DATA = "emotion_friend_data";
        public static final String FRIEND_DATA = "friend_data";
        public static final String TALK_DATA = "talk_data";
        public static final String TALK_LIST = "talk_list";
        public static final String WHERE_FROM = "where_from";
        public static final String IS_ONLY_EMOTICON_SELECT = "is_only_emoticon_select";
        public static final String IS_SKIP_AUTH_MAIL = "IS_SKIP_AUTH_MAIL";
        public static final String TALK_ROOM_VIEW_MODE = "talk_room_view_mode";

        public static final String MY_FEEL_BG_TYPE = "my_feel_bg_type";
        public static final String MY_FEEL_BG_DATA = "my_feel_bg_data";
        public static final String TALK_DETAIL_TYPE = "talk_detail_type";
    }

    /**
     * Every request code here is distinct, so a check on requestCode can tell any two screens
     * apart. All values stay below 65536, the limit that the support library's FragmentActivity
     * places on request codes started from fragments; a new code should keep both properties.
     */
    public class RequestCode {
        public static final int DEFAULT_CODE = 999;
        public static final int PERMISSION = 997;
        public static final int PERMISSION_INFO = 998;
        public static final int NETWORK_ERROR = 990;

        public static final int INITIAL_INFO = 900;
        public static final int JOIN_MEMBER = 1002;
        public static final int SEND_AUTH_EMAIL = 1004;
        public static final int SEARCH_PW = 1005;
        public static final int LOGIN = 1003;
        public static final int PROFILE = 1006;
        public static final int QUICK_MENU_ADD = 1001;
        public static final int QUICK_MENU_CHANGE = 1007;
        public static final int MY_FEELING_EDIT = 1008;
        public static final int INVITE_FRIEND = 1009;
        public static final int SELECT_FRIEND = 1011;
        public static final int FEEL_DETAIL = 1012;
        public static final int PROFILE_EDIT = 1013;
        public static final int PICK_FROM_ALBUM = 1014;
        /**
         * 10149 breaks the 1000-range sequence but is still distinct from PICK_FROM_ALBUM's 1014
         * and below the 16-bit limit.
         */
        public static final int PICK_FROM_ALBUM_PHOTO = 10149;
        public static final int CROP_FROM_CAMERA = 1015;
        public static final int CROP_FROM_CAMERA_PHOTO = 1051;
        public static final int MEMBER_LEAVE = 1022;
        public static final int EMOTICON_PREVIEW = 1010;

        public static final int REGISTERED_FRIEND = 1021;
        public static final int SETTING = 1017;

        public static final int CHANGE_PW = 1030;

        public static final int ROOM_INFO_EDIT = 1018;


        public static final int SETTING_NOTIFICATOIN = 1019;

        public static final int MY_FEEL_COLOR = 1031;

        public static final int MOVE_WITH_LINK = 1032;
        public static final int MOVE_WITH_LINK_CONTACT_SYNC_SETTING = 1033;

        public static final int NOTICE_LIST = 1035;

        public static final int SELECT_COUNTRY = 1034;

        public static final int WRITE_ALBUM_ARTICLE = 1041;
        public static final int INVITE_TALK_BUDDY = 1038;
        public static final int CAPTURE_FROM_CAMERA = 1037;
        public static final int CAPTURE_FROM_CAMERA_PHOTO = 1050;
        public static final int EMOTICON_MANAGE = 1024;
        public static final int EMOTICON_DETAIL = 1029;
        public static final int PHOTO_EMOTICON_MANAGE = 1048;
        public static final int DEFAULT_EMOTICON_SETTING = 1023;
        public static final int EMOTICON_SELECT = 1025;
        public static final int DEFAULT_EMOTICON_DOWNLOAD = 1027;
        public static final int PACKAGE_USAGE_SETTING_INFO_POPUP = 1026;
        public static final int DOWNLOAD_MY_FEEL_BG_IMG = 1028;

        public static final int ALBUM_HOME_TITLE_UPDATE = 1040;
        public static final int ALBUM_TMPLT_MANAGE = 1039;

        public static final int ALBUM_TMPLT_ADD = 1043;
        public static final int ALBUM_ARTICLE_DETAIL = 1044;
        public static final int ALBUM_PREFER = 1045;
        public static final int ALBUM_TMPLT_OPEN_MEMBER_ADD = 1046;
        public static final int ALBUM_TMPLT_OPEN_MEMBER_LIST = 1047;

        public static final int PURCHASE_REQUEST_CODE = 1052;
        public static final int LOGIN_ONESTORE_REQUEST_CODE = 1053;

    }

    /**
     * Result codes start at 1000, above Activity.RESULT_OK (-1), RESULT_CANCELED (0) and
     * RESULT_FIRST_USER (1), so none clashes with a platform result. They share numbers with
     * RequestCode, so a caller must compare them with resultCode, not requestCode.
     * SUCCESS_FACEBOOK_EMAIL_JOIN (1014) is declared before 1013; all values from 1000 to 1018 are
     * distinct.
     */
    public class ResultCode {
        public static final int FLASH_TALK_CLICK = 1000;
        public static final int ADDED_FRIEND = 1001;
        public static final int DELETE_TALK = 1002;
        public static final int RETRY_INPUT_USER_INFO = 1003;
        public static final int APP_FINISH = 1004;
        public static final int CHANGE_ROOM_INFO = 1005;
        public static final int CHANGE_ROOM_NAME = 1006;
        public static final int LOG_OUT = 1007;
        public static final int SHOW_FLOATING = 1008;
        public static final int MSG_SEND_CLICK = 1009;
        public static final int MEMBER_LEAVE = 1010;
        public static final int ORDER_CHANGED = 1011;
        public static final int CHANGE_DEFAULT_EMOTICON = 1012;
        public static final int SUCCESS_FACEBOOK_EMAIL_JOIN = 1014;
        public static final int CHANGED_DEFAULT_EMOTICON_TO_MYFEEL = 1013;
        public static final int STARTED_DOWNLOAD = 1015;
        public static final int SEARCH_PW = 1016;
        public static final int INIT_ALBUM_ARTICLE = 1017;
        public static final int ALBUM_TMPLT_ADDED_SELECTED_MEMBER = 1018;
    }

    /**
     * The button ids are the consecutive values 2000 to 2002 and do not overlap DEFAULT_MSG_ID
     * (1000), so a view id from either group identifies its role.
     */
    public static class Dialog {

        public static final int DEFAULT_BTN_ID = 2002;
        public static final int DEFAULT_BTN_OK_ID = 2000;
        public static final int DEFAULT_BTN_CANCEL_ID = 2001;
        public static final int DEFAULT_MSG_ID = 1000;

        /**
         * Button-type values equal the number of buttons the name gives: 1, 2 or 3.
         */
        public static final int ONE_BUTTON_TYPE = 1;
        public static final int TWO_BUTTON_TYPE = 2;
        public static final int THREE_BUTTON_TYPE = 3;

        /**
         * Dialog tag strings; lookups by tag match exact text, so a value that differs from its
         * name counts, such as TAG_OUT_ROOM holding exit_room. TAG_WRITE_ALBUM has the same text
         * as Push.TYPE_WRITE_ALBUM, which does not matter unless the two are compared with each
         * other.
         */
        public static final String TAG_MORE_DIALOG = "more_dialog";
        public static final String TAG_DELETE_EMOTICON = "delete_emoticon";
        public static final String TAG_DELETE_PHOTO_EMOTICON = "delete_photo_emoticon";
        public static final String TAG_EDIT_PHOTO_EMOTICON = "edit_photo_emoticon";
        public static final String TAG_NOT_DELETE_PHOTO_EMOTICON = "not_delete_photo_emoticon";
        public static final String TAG_MEMBER_LEAVE = "member_leave";
        public static final String TAG_INPUT_ALBUM_TITLE = "input_album_title";
        public static final String TAG_SPAM_REGISTER = "spam_register";
        public static final String TAG_POINT_ALERT = "point_alert";
        public static final String TAG_CHANGE_MY_FEEL = "change_my_feel";
        public static final String TAG_CHANGE_DEFAULT_EMOTICON = "change_default_emoticon";
        public static final String TAG_INVITE = "invite";
        public static final String TAG_OUT_ROOM = "exit_room";
        public static final String TAG_SORT = "sort";
        public static final String TAG_DELETE_TALK = "delete_talk";
        public static final String TAG_INVALID_SESSION = "invalid_session";
        public static final String TAG_CHANGE_CELLPOHONE = "change_cellpohone";
        public static final String TAG_EMPTY_CELLPOHONE = "empty_cellpohone";
        public static final String TAG_FAVORITE_EMOTION_HIDE = "favorite_emotion_hide";
        public static final String TAG_NO_CELLPHONE = "no_cellphone";
        public static final String TAG_CHANGE_CELLPOHONE_FIRST_LOGIN = "change_cellpohone_first_login";

        public static final String TAG_CHANGE_COUNTRY = "change_country";
        public static final String TAG_PERIOD_SELECT = "period_select";
        public static final String TAG_DELETE_ALBUM_TMPLT = "delete_album_tmplt";
        public static final String TAG_DELETE_ARTICLE = "delete_article";

        public static final String TAG_LOGOUT = "logout";

        public static final String TAG_ALBUM_ARTICLE_SHARE = "album_article_share";
        public static final String TAG_SHARE_ALBUM = "share_album";
        public static final String TAG_SHARE_EMOTICON = "share_emoticon";
        public static final String TAG_SHARE_ALBUM_HOME = "share_album_home";
        public static final String TAG_ALBUM_HOME_DISPLAY = "album_home_display";
        public static final String TAG_SHARE_HEYUP = "share_heyup";
        public static final String TAG_REQUEST_FRIEND_DIALOG = "add_request_friend_dialog";
        public static final String TAG_WRITE_ALBUM = "write_album";
        public static final String TAG_PHOTO_EMOTICON = "photo_emoticon";
        public static final String TAG_ALBUM_TMPLT_LIST = "album_tmplt_list";
        public static final String TAG_ALBUM_TMPLT_OPEN_TYPE_LIST = "album_tmplt_open_type_list";
        public static final String TAG_ALBUM_TMPLT_OPEN_SELECTED_FRIEND = "album_tmplt_open_type_selected_friend";
        public static final String TAG_HEYMAN_QUICK_MENU_ALERT = "heyman_quick_menu_alert";
        public static final String TAG_EMOTION_FRIEND_LIST_OPEN = "emotion_friend_list_open";
        public static final String TAG_NETWORK_ALERT_DIALOG = "network_alert_dialog";
        public static final String TAG_QUICK_TALK_EXIT_ALERT = "quick_talk_exit_alert";
        public static final String TAG_BLOCK_FRIEND = "block_friend";
    }

    /**
     * This is a static nested class because FILE_SP is computed at run time rather than being a
     * literal; its other fields are plain constants.
     */
    public static class File {
        public final static String DB_FOLDER = "DB";
        public final static String EMOTICON_FOLDER = "emoticon";
        public final static String BRAND_FOLDER = "brand";
        public final static String IMAGE_FOLDER = "image";
        public final static String ALBUM_FOLDER = "album";
        public final static String SHARE_FOLDER = "share";
        /**
         * 700 × 1024 gives 716,800 bytes, and the L suffix makes the product a long, so the
         * comparison against a file length is done in long arithmetic.
         */
        public final static long ALBUM_IMG_UPLOAD_MAX_SIZE = 700 * 1024L; //700Kb
        /**
         * Read once when File is initialized; on Android the file.separator property is "/".
         * Unlike the literals around it, this value is not copied into callers at compile time.
         */
        public final static String FILE_SP = System.getProperty("file.separator");
        /**
         * Extensions are stored without a leading dot, so a full name needs one added: a prefix
         * plus 5, ".", and FILE_EXE_JPG gives my_feel_photo_5.jpg.
         */
        public final static String FILE_EXE_JPG = "jpg";
        public final static String FILE_EXE_PNG = "png";
        public final static String MY_FEEL_PHOTO_PREFIX = "my_feel_photo_";
        public final static String MY_FEEL_SHARE_PREFIX = "my_feel_share_";
        public final static String PHOTO_EMOTICON_PREFIX = "photo_emoticon_";
        public final static String ALBUM_PHOTO_PREFIX = "album_photo_";
        public final static String STORAGE_PATH_PREFIX = "file://";
    }

    /**
     * The status ints are not contiguous: 0 and 2 mark start and running, 8 to 10 are successes
     * and 16 to 18 are failures, so each outcome group occupies its own numeric range.
     */
    public static class Download {
        public static final int STATUS_START_DOWNLOAD = 0;
        public static final int STATUS_RUNNING_DOWNLOAD = 2;
        public static final int STATUS_SUCCESS_DOWNLOAD = 8;
        public static final int STATUS_SUCCESS_UNZIP = 9;
        public static final int STATUS_SUCCESS_FINAL = 10;
        public static final int STATUS_FAIL_DOWNLOAD = 16;
        public static final int STATUS_FAIL_UNZIP = 17;
        public static final int STATUS_FAIL_READ_SETTING_FILE = 18;
    }

    public static class Emoticon {
        public final static String EMOTICON_TAB_ON_NAME = "tab_on";
        public final static String EMOTICON_TAB_OFF_NAME = "tab_off";
        /**
         * Name markers for emoticon files: the ex_ and df_ prefixes and the .a suffix. The frame
         * names in DefaultEmoticonInfo start with df_ and end with .a, matching
         * DEFAULT_TYPE_PREFIX_NAME and APNG_TYPE_SURFIX_NAME.
         */
        public static final String EXPAND_TYPE_PREFIX_NAME = "ex_";
        public static final String DEFAULT_TYPE_PREFIX_NAME = "df_";
        public static final String APNG_TYPE_SURFIX_NAME = ".a";
        /**
         * A resource id int taken from the generated R class, not a drawable; it must be resolved
         * through Android resources before it can be drawn.
         */
        public static final int DEFAULT_EMOTICON_IMG_RES = R.drawable.ic_launcher;

        /**
         * A bare file name with no extension; the Download status STATUS_FAIL_READ_SETTING_FILE
         * has the same name stem.
         */
        public static final String SETTING_FILE = "setting";

        /**
         * Five size kinds. EmoticonSizeInfo below has entries for TypeA, TypeB, TypeC and
         * TypePhoto; TypeS has none there.
         */
        public enum EmoticonSizeType {
            TypeA,
            TypeB,
            TypeC,
            TypeS,
            TypePhoto,
        }

        /**
         * Each entry calls HeyUpUtil.getInstance() for a width and a height when the enum class is
         * first initialized, on first use of any entry, and the constructor stores what those
         * calls return at that moment. The HeyUpUtil singleton therefore has to be able to report
         * sizes before anything touches this enum.
         */
        public enum EmoticonSizeInfo {
            //Width, Height
            TypeAInfo(HeyUpUtil.getInstance().getEmoticonWidth(EmoticonSizeType.TypeA),
                    HeyUpUtil.getInstance().getEmoticonHeight(
                            EmoticonSizeType.TypeA)),
            TypeBInfo(HeyUpUtil.getInstance().getEmoticonWidth(EmoticonSizeType.TypeB),
                    HeyUpUtil.getInstance().getEmoticonHeight(
                            EmoticonSizeType.TypeB)),
            TypeCInfo(HeyUpUtil.getInstance().getEmoticonWidth(EmoticonSizeType.TypeC),
                    HeyUpUtil.getInstance().getEmoticonHeight(
                            EmoticonSizeType.TypeC)),
            /**
             * The entry is named TypePhoto, without the Info suffix the other three carry, and it
             * reads the sizes of EmoticonSizeType.TypePhoto.
             */
            TypePhoto(HeyUpUtil.getInstance().getEmoticonWidth(EmoticonSizeType.TypePhoto),
                    HeyUpUtil.getInstance().getEmoticonHeight(
                            EmoticonSizeType.TypePhoto));

            /**
             * Pixel sizes filled only by the constructor in the shown code, in width-then-height
             * order.
             */
            public int width;
            public int height;

            EmoticonSizeInfo(int width, int height) {
                this.width = width;
                this.height = height;
            }
        }

        /**
         * Each entry reads AppDataManager.getInstance().isDevServer() twice during enum
         * initialization and fixes its ids from the answer, so the server choice must already be
         * known when this enum is first used.
         */
        public enum DefaultEmoticonInfo {
                    //Brand id, Emoticon id, Frame Name
            DefaultMale(AppDataManager.getInstance().isDevServer() ? 1 : 2,
                    AppDataManager.getInstance().isDevServer() ? 1 : 35, "df_tb_blbear_01.a"),
            /**
             * Traced values: with isDevServer() true, DefaultMale gets brand 1 and emoticon 1, and
             * DefaultFemale gets brand 1 and emoticon 2. Otherwise they get brand 2 with emoticons
             * 35 and 36. Both frame names are literal in every case.
             */
            DefaultFemale(AppDataManager.getInstance().isDevServer() ? 1 : 2,
                    AppDataManager.getInstance().isDevServer() ? 2 : 36, "df_ta_pkbear_01.a");
            public long brandId;
            public long emoticonId;
            public String frameName;
            /**
             * The field initializer runs before the constructor body, so every entry starts with a
             * frameCount of 1, and no constructor argument sets it.
             */
            public int frameCount  = 1;

            /**
             * The int literals passed for brandId and emoticonId are widened to long; no
             * conversion is needed at the call sites above.
             */
            DefaultEmoticonInfo(long brandId, long emoticonId, String frameName) {
                this.brandId = brandId;
                this.emoticonId = emoticonId;
                this.frameName = frameName;
            }
        }

    }

    /**
     * Four tab states; ordinals follow declaration order from Normal at 0, so reordering them
     * changes ordinal() and values() results.
     */
    public enum EmoticonTabState {
        Normal,
        NoHaveBoth,
        NoHaveOnlyMyFeel,
        NoHaveOnlyDefault
    }

    /**
     * Three preview kinds, passed as enum values rather than strings; the trailing comma after
     * MySendTalk has no effect.
     */
    public enum EmoticonPreviewType {
        UserFeel,
        OtherTalkListData,
        MySendTalk,
    }

    public enum AlbumDialogType {
        HomeMore,
        HomeMyMore,
        AlbumArticleMore,
        AlbumArticleDetail
    }

    public enum RoomDialogType {
        TalkRetrySend,
        RoomNotifySetting,
        EmoticonSelect
    }

    public enum HomeDialogType {
        MyProfile,
        FriendProfile,
        EmotionFriend,
        EmotionFriendMore,
        NoFriendProfile,
        Room,
        MainVersionPopup,
        MainPopup,
        SelectTalkBuddy,
    }

    /**
     * Disable and None are separate constants, so a switch on this enum needs a branch for each if
     * it should treat them differently.
     */
    public enum EmoticonInputMode {
        EmoticonSelectMode,
        MsgInputMode,
        None,
        Disable,
    }

    /**
     * Five header kinds; HasSpamAndNoFriend is its own constant, not a combination of SpamFriend
     * and NoFrined, so code checking for spam must test both constants.
     */
    public enum RoomHeaderInfoType {
        None,
        NoFrined,
        SpamFriend,
        HasSpamAndNoFriend,
        NoHasMember,
    }

    public enum RoomViewMode {
        SendMode,
        ListMode,
        ProfileMode
    }

    /**
     * Ten constants with ordinals 0 to 9, so Type1.ordinal() is 0. Code that maps an entry to a
     * numbered TYPE color by ordinal must add 1, and GradientColor has twelve pairs and
     * ProfileColor nine colors, neither of which matches this count.
     */
    public enum EmoticonBgType {
        Type1,
        Type2,
        Type3,
        Type4,
        Type5,
        Type6,
        Type7,
        Type8,
        Type9,
        Type10,
    }

    public enum CategoryColorType {
        Black,
        Blue,
    }

    /**
     * Eleven categories in declaration order, ending with All; ordinals run from 0 for
     * FollowingList to 10 for All.
     */
    public enum CategoryType {
        FollowingList,
        EmotionTopHoldGroup,
        FriendList,
        SearchResultGroup,
        NewFriend,
        Favorite,
        RoomList,
        UseEmoticon,
        NoUseEmoticon,
        Registered,
        All,

    }

    /**
     * Three item kinds, with ordinals 0 to 2 in declaration order.
     */
    public enum ItemType {
        NormalType,
        NewAddType,
        SearchType
    }

    /**
     * Three ad kinds; the two numbered variants are separate constants from the base one, so a
     * check for the base kind does not include them.
     */
    public enum ADType {
        Facebook,
        FacebookFirst,
        FacebookSecond
    }

    /**
     * The keys are grouped by prefix: AN_, then CA_, then SN_. The values are Korean display text,
     * compared and sent as written. Some keys in different groups hold identical text, for example
     * AN_change_my_feeling and SN_change_my_feeling, and CA_room and SN_room.
     */
    public class GA {
        public static final String AN_add_friend = "친구추가";
        public static final String AN_add_spam = "차단하기";
        public static final String AN_album_from_eFriend = "감성친구_앨범";
        public static final String AN_album_from_eFriend_profile = "감성친구_프로필_앨범";
        public static final String AN_album_from_follower_profile = "팔로워_프로필_앨범";
        public static final String AN_album_from_following_profile = "팔로잉_프로필_앨범";
        public static final String AN_album_from_friend_profile = "친구_프로필_앨범";
        public static final String AN_album_from_like = "좋아요_앨범";
        public static final String AN_album_from_like_profile = "좋아요_프로필_앨범";
        public static final String AN_album_from_quickRoom_profile = "퀵대화_프로필_앨범";
        public static final String AN_album_from_registered_me_profile = "나를등록한친구_프로필_앨범";
        public static final String AN_album_from_room_my_feel = "대화방_대화상대기분_앨범";
        public static final String AN_album_from_room_profile = "대화방_프로필_앨범";
        public static final String AN_album_from_search_profile = "검색_프로필_앨범";
        public static final String AN_album_from_spam_profile = "차단목록_프로필_앨범";
        public static final String AN_album_home_grid_type = "게시물보기(Grid)";
        public static final String AN_album_home_list_type = "게시물보기(List)";
        public static final String AN_album_home_title_edit = "앨범홈_타이틀수정";
        public static final String AN_album_open_type_all = "앨범공개설정_전체";
        public static final String AN_album_open_type_friend = "앨범공개설정_친구";
        public static final String AN_album_open_type_not = "앨범공개설정_비공개";
        public static final String AN_album_open_type_select = "앨범공개설정_지정";
        public static final String AN_auto_following_off = "자동팔로잉OFF";
        public static final String AN_auto_following_on = "자동팔로잉ON";
        public static final String AN_banner_home_bottom = "홈하단배너";
        public static final String AN_banner_home_top = "홈상단배너";
        public static final String AN_banner_store_bg = "내기분배경배너";
        public static final String AN_banner_store_brand = "브랜드배너";
        public static final String AN_banner_store_char = "캐릭터배너";
        public static final String AN_banner_store_char_list = "캐릭터목록배너";
        public static final String AN_bg_detail_from_bg_tab = "배경목록_배경상세";
        public static final String AN_bg_detail_from_brand_home = "브랜드홈_배경상세";
        public static final String AN_brand_home_from_brand_tab = "브랜드목록_브랜드홈";
        public static final String AN_buy_bg = "내기분배경_구매_A";
        public static final String AN_buy_char = "캐릭터_구매_A";
        public static final String AN_change_feeling_bg_color = "배경변경_칼라";
        public static final String AN_change_feeling_bg_image = "배경변경_이미지";
        public static final String AN_change_feeling_bg_photo = "배경변경_사진";
        public static final String AN_change_my_feeling = "내기분설정";
        public static final String AN_change_pw = "비밀번호변경";
        public static final String AN_char_detail_from_brand_home = "브랜드홈_캐릭터상세";
        public static final String AN_char_detail_from_char_tab = "캐릭터목록_캐릭터상세";
        public static final String AN_char_msg_hide_off = "말풍선내용숨기기OFF";
        public static final String AN_char_msg_hide_on = "말풍선내용숨기기ON";
        public static final String AN_char_notify_off = "캐릭터알림OFF";
        public static final String AN_char_notify_on = "캐릭터알림ON";
        public static final String AN_char_notify_type_a = "캐릭터기본모드";
        public static final String AN_char_notify_type_b = "캐릭터대기모드";
        public static final String AN_charge_point = "하트충전_A";
        public static final String AN_delete_spam = "차단해제";
        public static final String AN_download_bg = "내기분배경_다운로드";
        public static final String AN_download_char = "캐릭터_다운로드";
        public static final String AN_floating_from_emotion_friend = "감성친구목록_캐릭터";
        public static final String AN_floating_from_friend = "친구목록_캐릭터";
        public static final String AN_floating_from_push = "대화수신_캐릭터";
        public static final String AN_floating_from_room = "대화방목록_캐릭터";
        public static final String AN_floating_from_talk = "대화_캐릭터";
        public static final String AN_floating_room = "퀵대화";
        public static final String AN_follow = "팔로우";
        public static final String AN_follow_notify_off = "팔로우알림OFF";
        public static final String AN_follow_notify_on = "팔로우알림ON";
        public static final String AN_friend_follower_list = "팔로워리스트(친구)";
        public static final String AN_friend_following_list = "팔로잉리스트(친구)";
        public static final String AN_init_char_a = "최초캐릭터_내기분";
        public static final String AN_init_char_b = "최초캐릭터_직접선택";
        public static final String AN_init_char_c = "최초캐릭터_최근사용";
        public static final String AN_invite_facebook = "페이스북초대";
        public static final String AN_invite_kakaotalk = "카카오톡초대";
        public static final String AN_invite_sms = "문자초대";
        public static final String AN_join_basic = "회원가입";
        public static final String AN_join_facebook = "페이스북회원가입";
        public static final String AN_like_friend_article = "좋아요(친구게시물)";
        public static final String AN_like_my_article = "좋아요(내게시물)";
        public static final String AN_login_basic = "로그인_A";
        public static final String AN_login_facebook = "페이스북로그인_A";
        public static final String AN_logout = "로그아웃_A";
        public static final String AN_member_leave = "회원탈퇴_A";
        public static final String AN_my_album_from_emotionFriend_more = "감성친구_더보기_내앨범";
        public static final String AN_my_album_from_my_home = "마이홈_내앨범";
        public static final String AN_my_album_from_my_page = "마이페이지_내앨범";
        public static final String AN_my_album_from_setting = "상세설정_내앨범";
        public static final String AN_my_follower_list = "팔로워리스트(본인)";
        public static final String AN_my_following_list = "팔로잉리스트(본인)";
        public static final String AN_notify_off = "알림OFF";
        public static final String AN_notify_on = "알림ON";
        public static final String AN_profile_from_emotion_friend = "감성친구목록_프로필팝업";
        public static final String AN_profile_from_floating = "퀵대화_프로필팝업";
        public static final String AN_profile_from_friend = "친구목록_프로필팝업";
        public static final String AN_profile_from_more_of_room = "대화방_프로필팝업";
        public static final String AN_quick_menu_app_change = "퀵메뉴_앱변경";
        public static final String AN_quick_menu_app_run = "퀵메뉴_앱실행";
        public static final String AN_room_create_group_chat = "그룹대화방생성";
        public static final String AN_room_from_floating_notification = "캐릭터알림_대화방";
        public static final String AN_room_from_floating_room = "퀵대화_대화방";
        public static final String AN_room_from_friend_profile = "프로필팝업_대화방";
        public static final String AN_room_from_room_list = "대화방목록_대화방";
        public static final String AN_room_from_talk_notification = "대화알림_대화방";
        /**
         * This value contains spaces, unlike the other AN_ values, which use underscores; any
         * consumer that splits on spaces would break it apart.
         */
        public static final String AN_run_alarm_for_send_purchase_to_onstore = "원스토어 결재내역 전송 알람동작";
        public static final String AN_search_member = "멤버찾기";
        public static final String AN_search_pw = "비밀번호찾기";
        public static final String AN_send_talk_basic = "대화방_대화발송";
        public static final String AN_send_talk_floating = "퀵대화_대화발송";
        public static final String AN_send_ui_a = "대화방식_웹툰(S)";
        public static final String AN_send_ui_b = "대화방식_웹툰(L)";
        public static final String AN_send_ui_c = "대화방식_일반";
        public static final String AN_share_applink_brand = "앱링크_브랜드";
        public static final String AN_share_applink_emoticon = "앱링크_캐릭터";
        public static final String AN_share_applink_friend_album_home = "앱링크_친구앨범홈";
        public static final String AN_share_applink_friend_article = "앱링크_친구게시물";
        public static final String AN_share_applink_heyUp = "앱링크_헤이업";
        public static final String AN_share_applink_my_album_home = "앱링크_내앨범홈";
        public static final String AN_share_applink_my_article = "앱링크_내게시물";
        public static final String AN_share_brand = "브랜드공유";
        public static final String AN_share_char = "캐릭터공유";
        public static final String AN_share_friend_album_home = "앨범홈공유(친구)";
        public static final String AN_share_friend_article = "게시물공유(친구)";
        public static final String AN_share_heyup = "헤이업공유";
        public static final String AN_share_my_album_home = "앨범홈공유(본인)";
        public static final String AN_share_my_article = "게시물공유(본인)";
        public static final String AN_share_my_feeling = "내기분공유";
        public static final String AN_unfollow = "언팔로우";
        public static final String AN_write_album = "게시물등록";
        /**
         * The CA_ group begins here; each value stands on its own and does not reference the AN_
         * entries above.
         */
        public static final String CA_album = "사진앨범";
        public static final String CA_auth = "인증";
        public static final String CA_banner = "배너";
        public static final String CA_etc = "기타";
        public static final String CA_floating = "플로팅";
        public static final String CA_friend = "친구";
        public static final String CA_invite = "초대";
        public static final String CA_member = "멤버";
        public static final String CA_notify = "알림";
        public static final String CA_room = "대화방";
        public static final String CA_share = "공유";
        public static final String CA_store = "스토어";
        public static final String CA_talk = "대화";
        /**
         * The SN_ group begins here. SN_change_my_feeling repeats the exact text of
         * AN_change_my_feeling, so the two can be told apart only by the group they are used in.
         */
        public static final String SN_change_my_feeling = "내기분설정";
        public static final String SN_home_emotion = "홈_감성친구목록";
        public static final String SN_home_friend = "홈_친구목록";
        public static final String SN_home_mypage = "홈_마이페이지";
        public static final String SN_home_room = "홈_대화방목록";
        public static final String SN_login = "로그인";
        public static final String SN_member_album_home = "친구_앨범홈";
        public static final String SN_my_album_home = "내_앨범홈";
        public static final String SN_room = "대화방";
        public static final String SN_splash = "스플래쉬";
        public static final String SN_store_brand = "스토어_브랜드";
        public static final String SN_store_char = "스토어_캐릭터";
        public static final String SN_store_myfeel = "스토어_내기분배경";
    }

    /**
     * Float multipliers. MY_FEEL_BG_RATIO and STORE_BANNER_RATIO share 0.56 but are separate
     * literals. Applied to 1080 pixels, 0.56 gives 604.8 and 0.11 gives 118.8, so a caller needs
     * to round to get a whole pixel size.
     */
    public class Ratio {
        public static final float HOME_TOP_BANNER_RATIO = 0.11f;
        public static final float MY_FEEL_BG_RATIO = 0.56f;
        public static final float STORE_BANNER_RATIO = 0.56f;
    }

    /**
     * Storage key names: any value already written under one of these keys can be found again only
     * with the same string, so renaming a value loses access to what was saved under the old one.
     * ENCODED_EMAIL and ENCODED_PASSWORD store under the plain words email and password.
     */
    public class SharedKey {
        public static final String AUTH = "auth";
        public static final String DISPLAY_HEIGHT = "display_height";
        public static final String DISPLAY_WIDTH = "display_width";
        public static final String ENCODED_EMAIL = "email";
        public static final String ENCODED_PASSWORD = "password";
        public static final String FOREGROUND_ROOM_ID = "foreground_server_room_id";
        public static final String IS_COMPLETE_PERMISSION_SETTING = "is_complete_permission_setting";
        public static final String IS_DEV_SERVER = "is_dev_server";
        public static final String IS_DISABLE_CONTACT_SYNC = "is_disable_contact_sync";
        public static final String IS_EXECUTED_VERSION_92 = "is_executed_version_92";
        public static final String IS_FOREGROUND_ROOM = "is_foreground_room";
        public static final String IS_HIDE_DO_HIDE_NOTIFICATION = "is_hide_do_hide_notification";
        public static final String IS_INIT_PHOTO_EMOTICON_LIST = "is_init_photo_emoticon_list";
        public static final String IS_LOGIN = "is_login";
        public static final String IS_NEED_REGISTER_ME_AS_FRIEND = "is_need_register_me_as_friend";
        public static final String IS_NO_SEE_EDIT_PHOHTO_EMOTICON_AS_COVER_IMG_DIALOG = "is_no_see_edit_phohto_emoticon_as_cover_img_dialog";
        public static final String IS_NO_SEE_HEYMAN_POPUP_FACEBOOK = "is_no_see_heyman_popup_facebook";
        public static final String IS_NO_SEE_HEYMAN_POPUP_GOOGLE = "is_no_see_heyman_popup_google";
        public static final String IS_NO_SEE_HEYMAN_POPUP_INSTAGRAM = "is_no_see_heyman_popup_instagram";
        public static final String IS_NO_SEE_PHOTO_EMOTICON_DIALOG = "is_no_see_phohto_emoticon_dialog";
        public static final String IS_NO_SEE_QUICK_TALK_EXIT_DIALOG = "is_no_see_quick_talk_exit_dialog";
        public static final String IS_SHOWN_INITIAL_INFO_ALBUM_HOME = "is_shown_initial_info_album_home";
        public static final String IS_SHOWN_INITIAL_INFO_ALBUM_HOME2 = "is_shown_initial_info_album_home2";
        public static final String IS_SHOWN_INITIAL_INFO_ALBUM_TMPLT = "is_shown_initial_info_album_tmplt";
        public static final String IS_SHOWN_INITIAL_INFO_CHANGE_MYFEELING = "is_shown_initial_info_change_myfeeling";
        public static final String IS_SHOWN_INITIAL_INFO_MYPAGE = "is_shown_initial_info_mypage";
        public static final String IS_SHOWN_INITIAL_INFO_MYPAGE2 = "is_shown_initial_info_mypage2";
        public static final String IS_SHOWN_INITIAL_INFO_MYPAGE3 = "is_shown_initial_info_mypage3";
        public static final String IS_SHOWN_INITIAL_INFO_QUICK_ROOM = "is_shown_initial_info_quick_room";
        public static final String IS_SHOWN_INITIAL_INFO_ROOM = "is_shown_initial_info_room";
        public static final String IS_SHOWN_INITIAL_INFO_ROOM_SETTING = "is_shown_initial_info_room_setting";
        public static final String IS_SHOWN_PHOTO_EMOTICON_TAB_BADGE = "is_shown_photo_emoticon_tab_badge";
        public static final String IS_SHOW_PLUS_FRIEND = "is_show_plus_friend";
        public static final String IS_START_SEND_PURCHASE_ALARM = "is_start_send_purchase_alarm";
        public static final String KEYPAD_HEIGHT_OF_EMOTICON_SELECT = "keypad_height_of_emoticon_select";
        /**
         * camelCase memberId, a different string from BundleKey.MEMBER_ID's member_id.
         */
        public static final String MEMBER_ID = "memberId";
        public static final String REGISTRATION_ID = "registration_id";
        public static final String TOKEN = "token";
    }

    /**
     * Contiguous view kinds from 0 to 4, usable as zero-based positions; a new kind added in the
     * middle would mean renumbering the ones after it.
     */
    public class FloatingViewType {
        public static final int EMOTICON = 0;
        public static final int EMOTICON_DETAIL = 1;
        public static final int EMOTICON_INPUT_MSG = 2;
        public static final int EMOTICON_MENU = 3;
        public static final int EMOTICON_MSG = 4;
    }

    /**
     * Sort kinds start at 1, so an int left at 0 matches neither ALL nor POP.
     */
    public static class SortType {
        public final static int ALL = 1;
        public final static int POP = 2;
    }

    /**
     * Background kinds 1 to 3, numbered like BrandContentsType but independent of it: IMAGE is 2
     * here, and 2 there is MY_FEEL_BG.
     */
    public static class MyFeelBgType {
        public final static int COLOR = 1;
        public final static int IMAGE = 2;
        public final static int PHOTO = 3;
    }

    /**
     * Store tags compared by exact text; ONESTORE's value is camelCase with a capital S, so a
     * lower-case spelling does not match.
     */
    public static class MarketType {
        public final static String GOOGLE = "google";
        public final static String SAMSUNG = "samsung";
        public final static String ONESTORE = "oneStore";
    }
}
