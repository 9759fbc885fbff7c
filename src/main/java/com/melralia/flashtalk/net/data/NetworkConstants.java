/*
 * Holds the fixed strings and codes the app uses to talk to its server: client-side network error
 * codes, server result codes, multipart part names, JSON key names and endpoint URLs. The nested
 * holders act only as namespaces, and their values are compile-time constants read as
 * NetworkConstants.Holder.NAME. ServerConfig builds each endpoint by joining a base URL with a
 * relative path. It picks the base from the AppDataManager singleton's dev-server flag when a
 * ServerConfig is constructed, while getShareUrl reads the same flag on every call. Each base URL
 * ends in a slash, so each relative path is written without a leading one.
 */
package com.melralia.flashtalk.net.data;

import com.melralia.flashtalk.data.AppDataManager;

/**
 * Everything inside is a static constant, a static method or a nested holder, so callers never
 * need an instance of NetworkConstants itself.
 */
public class NetworkConstants {
    /**
     * Inside NetworkConstants the simple name Error resolves to this class, not java.lang.Error,
     * so code placed here that needs the latter must write it out in full. The class is inner
     * rather than static, but its fields are static constants, so they are read as
     * NetworkConstants.Error.NETWORK_TIMEOUT without any instance.
     */
    public class Error {
        /**
         * Nothing in this file orders these three codes or does arithmetic on them; what the shown
         * code relies on is only that each value differs from the others.
         */
        public static final int NETWORK_DISABLE = 1;
        public static final int NETWORK_TIMEOUT = 2;
        public static final int NETWORK_SERVER_ERROR = 3;
    }

    /**
     * The codes are Strings, so they must be compared with equals, not ==; a result field holding
     * "0" matches CODE_SUCCESS only through equals.
     */
    public class ResultCode{
        public static final String CODE_SUCCESS="0";
        /**
         * Only success and this one failure code are named here; any other result string has no
         * constant, so callers need their own fallback branch for it.
         */
        public static final String FILE_SIZE_OVER = "2001";
    }

    /**
     * Each value is a form field name in a multipart request: renaming a constant changes nothing
     * on the wire, but editing a string changes the field name the server receives.
     */
    public class MultiPartName {
        public static final String PHOTO_FILE = "photo";
        public static final String PHOTO_FILE_NAME = "photofilename";
        public static final String THUMBNAIL = "thumbnail";
        public static final String DATA_XML_FILE = "dataxml";
        public static final String OPTION_XML_FILE = "optionxml";
        public static final String DEVICEID = "deviceid";
        public static final String MID = "mid";
        public static final String XID = "xid";
        /**
         * The part name is the string exactly as written, "contentype", and is not derived from
         * the constant name CONTENT_TYPE.
         */
        public static final String CONTENT_TYPE = "contentype";
        public static final String CONTENT_SIZE = "contentsize";
        public static final String ORDER_COUNT = "ordercount";
        public static final String EDIT_NUM = "editnum";
        /**
         * The same string as JsonName.DATE, but the two are separate constants; use this one for a
         * multipart field and the JsonName one for a JSON body.
         */
        public static final String DATE = "date";
        public static final String FILE_PART = "filepart";
    }

    /**
     * JSON keys are matched case-sensitively, so each string must equal the server's key character
     * for character. The values mix snake_case, camelCase and all-lowercase styles, and a key
     * cannot be inferred from its constant name or its neighbours.
     */
    public class JsonName {
        public static final String RESULT = "result";
        public static final String METHOD = "method";
        public static final String PARAMS = "params";
        public static final String LATEST_VERSION = "latest_version";
        public static final String SHARE_URL = "share_url";
        public static final String OS = "os";
        public static final String LANGUAGE = "language";

        public static final String LOGIN_TYPE = "login_type";
        public static final String ID = "id";
        public static final String NICKNAME = "nickname";
        public static final String GENDER = "gender";

        public static final String MEMBERID = "memberid";
        public static final String PASSWORD = "password";
        public static final String MEMBERTYPE = "memberType";
        /**
         * The wire key is "registerkey", which does not follow the constant name; search by the
         * string when tracing which server field this reads.
         */
        public static final String REGISTRATION_ID = "registerkey";
        public static final String ID_OR_PW_ERR = "idorpasswderr";
        public static final String AUTH = "auth";
        public static final String CHANGED_NICKNAME = "changed_nickname";
        /**
         * Each RECENT_*_DATE constant is its own key, and the middle word is part of the string,
         * so recent_follow_date and recent_like_date are unrelated fields to a JSON lookup.
         */
        public static final String RECENT_DATE = "recent_date";
        public static final String RECENT_VERSION_DATE = "recent_version_date";
        public static final String RECENT_NOTICE_DATE = "recent_notice_date";
        public static final String RECENT_REGISTERED_DATE = "recent_registered_date";
        public static final String RECENT_FOLLOW_DATE = "recent_follow_date";
        public static final String RECENT_CONTENTS_DATE = "recent_contents_date";
        public static final String RECENT_EMOTICON_DATE = "recent_emoticon_date";
        public static final String RECENT_BRAND_DATE = "recent_brand_date";
        public static final String RECENT_WALLPAPER_DATE = "recent_wallpaper_date";
        public static final String RECENT_ROOM_WALLPAPER_DATE = "recent_room_wallpaper_date";
        public static final String RECENT_LIKE_DATE = "recent_like_date";
        public static final String REGISTERED_DATE = "registered_date";
        /**
         * Neighbouring count keys use different styles, for example followerCount next to
         * goods_count and emoticon_count, so a key built by a naming pattern would miss.
         */
        public static final String FOLLOWER_COUNT = "followerCount";
        public static final String GOODS_COUNT = "goods_count";
        public static final String LIKE_COUNT="likeCount";
        public static final String FOLLOWER_BADGE_COUNT = "followerBadgeCount";
        public static final String UNCONFIRM_COUNT = "unconfirmCount";
        public static final String FOLLOWING_COUNT = "followingCount";
        public static final String EMOTICON_COUNT = "emoticon_count";
        public static final String WALLPAPER_COUNT = "wallpaper_count";
        public static final String ROOM_WALLPAPER_COUNT = "room_wallpaper_count";
        public static final String COUNT = "count";

        public static final String LINK_TYPE = "link_type";
        public static final String IMAGE_TYPE = "imageType";
        public static final String LINK_VALUE = "link_value";
        public static final String BUTTON_TXT = "button_txt";
        public static final String IMAGE_DATA = "image_data";
        public static final String IMG_URL = "img_url";
        public static final String THUMB_IMG_URL = "thumb_img_url";
        public static final String POPUP_IMG = "popup_img";
        public static final String MSG = "msg";
        public static final String MEMBERINFO ="memberInfo";
        public static final String MSG_TYPE = "msgtype";

        public static final String IMAGE_URL = "imageUrl";
        public static final String IMAGE_PATH = "imagePath";
        public static final String IMAGE_FILE = "imagefile";

        public static final String TOTAL_POINT = "total_point";
        public static final String PLUS_POINT = "plus_point";
        public static final String MINUS_POINT = "minus_point";
        public static final String TYPE="type";


        public static final String PROFILE_DATE ="profile_date";
        public static final String PROFILE_PATH ="profilePath";
        public static final String PROFILE_IMG_URL = "profile_img_url";
        public static final String SENDER_PROFILE_PATH ="senderProfilePath";
        public static final String SENDER_NICKNAME ="sendernickname";
        public static final String SENDER_STATUS_MESSAGE ="senderstatusmessage";
        public static final String SENDER_MEMBER_ID="sendermemberid";
        public static final String MEMBER_LIST="member_list";
        public static final String CREATE = "create";
        /**
         * Differs from MEMBERSEQ_s ("memberseq") only in letter case; because lookups are
         * case-sensitive, these are two separate keys, and swapping one for the other reads a
         * missing field.
         */
        public static final String MEMBERSEQ = "memberSeq";
        public static final String IMAGE_IDX = "imageIdx";
        /**
         * Three distinct creation-date keys exist: create_date here, credate (CREDATE) and
         * createDate (CREATEDATE); each names a different field.
         */
        public static final String CREATE_DATE = "create_date";
        public static final String DESCRIPTION="description";
        public static final String MYITEM = "myitem";
        public static final String FILE_NAME_ORG = "filenameOrg";
        public static final String FILE_NAME_SAVE = "filenameSave";

        public static final String EMOTICON = "emoticon";
        public static final String EMOTICON_ID="emoticon_id";
        public static final String EMOTICON_TITLE="emoticon_title";
        public static final String EMOTICON_IMG_URL="emoticon_img_url";
        public static final String EMOTICON_DESCRIPTION="emoticon_description";
        public static final String HAS_EMOTICON="has_emoticon";
        public static final String HAS_WALLPAPER = "has_wallpaper";
        public static final String IS_DEFAULT = "is_default";
        public static final String IS_RECOMMAND = "is_recommand";
        public static final String DOWNLOAD_URL = "download_url";
        public static final String THUMB_URL = "thumb_url";

        public static final String WALLP_ID="wallp_id";
        public static final String DOWNLOAD_COUNT="download_count";
        public static final String IS_CONTINUE="is_continue";
        public static final String IS_GROUP = "isgroup";

        public static final String FRAME="frame";
        public static final String FRAME_COUNT = "frame_count";
        public static final String FRAME_NAME = "frame_name";
        public static final String EMOTICON_FRAME = "emoticon_frame";
        public static final String IS_RANDOM = "is_random";
        public static final String IS_AUTO_SLIDE = "is_auto_slide";
        public static final String BG_INFO = "bg_info";
        public static final String LANG_TYPE = "lang_type";
        public static final String BGTYPE = "bgtype";
        public static final String BG_START_COLOR = "bgstartcolor";
        public static final String BG_END_COLOR = "bgendcolor";
        public static final String BGURL = "bgurl";

        public static final String ITEM = "item";
        public static final String PAGE_INDEX ="pageIndex";
        public static final String ROW_SIZE = "rowSize";

        public static final String IS_NEW="is_new";
        public static final String CREDATE="credate";
        public static final String END_DATE="end_date";
        public static final String START_DATE="start_date";
        public static final String PERIOD = "period";

        /**
         * WALLPID ("wallpid") and WALLP_ID ("wallp_id") are separate keys, as are EMOTICONID
         * ("emoticonid") and EMOTICON_ID ("emoticon_id"); the underscore is part of the key.
         */
        public static final String WALLPID="wallpid";
        public static final String CELLNUMBER="cellnumber";
        public static final String SEND_MEMBER="sendmember";
        public static final String RECEIVER = "receiver";
        public static final String ROOMINFO="roomInfo";
        public static final String INVITED_MEMBER="invited_member";

        /**
         * ROOMID is all lowercase while ROOMINFO is "roomInfo"; the case of each must be kept as
         * written.
         */
        public static final String ROOMID ="roomid";
        public static final String BIRTHDAY = "birthday";
        public static final String EMAIL="email";
        public static final String DEVICETYPE="devicetype";
        public static final String CONFIRM_YN="confirmyn";
        public static final String NOTIFYYN="notifyyn";
        public static final String CONTACT_SYNC="contactSync";
        public static final String RECOMMAND_YN="recommandyn";
        public static final String NEW_PASSWORD = "newpassword";
        public static final String NOTIFICATION_ID ="notification_id";
        public static final String GUBUN="gubun";
        public static final String STATUS_MESSAE = "statusmessage";
        public static final String STATUS_DATE = "statusdate";

        public static final String CONFIRM_EMAIL = "confirmEmail";
        public static final String EMAIL_DUPLICATION = "emailDuplication";
        public static final String FACEBOOK_DUPLICATION = "facebookDuplication";
        public static final String IsNotEXISTEMAIL = "isNotExistEmail";
        public static final String ISFACEBOOKACCOUNT = "isFacebookAccount";
        public static final String FACEBOOK_CODE = "facebookcode";
        public static final String FACEBOOK_EMAIL_YN = "facebookemailYN";
        public static final String FACEBOOK_LINKED = "facebooklinked";
        public static final String NEED_LOGIN_FACEBOOK = "needloginfacebook";

        public static final String LIST_OF_FRIEND = "listOfFriend";
        public static final String SPAMLIST_OF_FRIEND = "spamlistOfFriend";
        public static final String BESTLIST_OF_FRIEND = "bestlistOfFriend";
        public static final String REQUEST_FRIENDS = "requestFriends";
        public static final String SEARCH_FRIENDS = "searchFriends";
        public static final String REQUEST_DATE = "requestdate";
        public static final String FOLLOWYN = "followYn";
        public static final String IS_FRIEND = "is_friend";
        public static final String REVSEQ = "revSeq";
        public static final String SORT="sort";
        public static final String SEARCH_WORD = "searchWord";

        public static final String BRAND = "brand";
        public static final String BRANDLIST="brandList";
        public static final String MYITEMID = "myitemid";

        public static final String BRAND_ID="brand_id";
        public static final String BRAND_NAME = "brand_name";
        public static final String UPDDATE="upddate";
        public static final String DEFAULTYN="defaultyn";
        public static final String NEWYN ="newyn";
        public static final String DISPORDER = "disporder";
        public static final String DISPLAY_INDEX = "display_index";
        public static final String DISPLAY_YN = "displayYn";
        /**
         * Not interchangeable with EMOTICON_ID: a lookup of "emoticonid" does not find a field
         * sent as "emoticon_id".
         */
        public static final String EMOTICONID="emoticonid";
        public static final String LAST_ID="last_id";
        public static final String EMOTICONLIST="emoticonList";
        public static final String NUMBER_FRIENDS = "numberFriends";
        public static final String DEFAULTEMOTICONLIST="defaultEmoticonList";
        public static final String BRAND_TITLE="brand_title";

        public static final String WALLPAPER = "wallpaper";
        public static final String WALLPAPER_URL="wallpaper_url";
        public static final String ROOM_WALLPAPER_URL = "room_wallpaper_url";
        public static final String DEFAULT_WALLPAPERLIST="defaultWallPaperList";

        public static final String ORDER_ID="orderid";
        public static final String PRICE="price";
        public static final String PAYMENTID="paymentid";
        public static final String BUY_DATE = "buy_date";
        public static final String BUY_PRICE = "buy_price";

        /**
         * PaymentList, PointList and ProductList start with a capital letter, unlike most keys
         * here, so a lowercase lookup would not find them.
         */
        public static final String PAYMENTLIST="PaymentList";

        public static final String POINTLIST="PointList";

        public static final String COLORLIST="colorList";
        public static final String IS_BUY="is_buy";

        public static final String ATTRIBUTES="attributes";
        public static final String COUNTRY="country";

        public static final String CURRENCY="currency";
        public static final String PRODUCT_ID ="product_id";
        public static final String PRODUCT_NAME="product_name";

        public static final String PRODUCTLIST="ProductList";

        public static final String BADGE_COUNT="badgeCount";
        public static final String GUBUN_TXT = "gubun_txt";

        public static final String ETCINFO="etcInfo";

        public static final String HISTORY="history";

        /**
         * The key is the exact string "alrams"; ALRAMYN and the path in EMOTION_ALRAM_URL use the
         * same spelling, and each must keep matching the server.
         */
        public static final String ALRAMS="alrams";
        public static final String KEYWORD_NAME="keyword_name";
        public static final String TOPMOST="topmost";

        public static final String ALRAMYN="alramYn";

        public static final String SORT_UPDATE_DATE="sortUpdateDate";

        public static final String UPDATE_DATE="update_date";
        public static final String TOTAL_BADGECOUNT="totalBadgeCount";

        public static final String CONTENTS_TYPE = "contents_type";

        public static final String OVER_SIZE="oversize";
        public static final String FILE_ORG="fileorg";

        /**
         * Distinct from CREATE_DATE and CREDATE: "createDate" is a camelCase key of its own.
         */
        public static final String CREATEDATE = "createDate";
        /**
         * 파일요청시오류
         */
        public static final String WRONG_FILE ="wrongfile";

        public static final String CONFIRM_TIME = "confirmtime";
        public static final String DEFAULT = "default";
        public static final String MY_MEMBER_SEQ = "myMemberseq";
        /**
         * Pairs with MEMBERSEQ above: "memberseq" and "memberSeq" are two different keys, and
         * MY_MEMBER_SEQ is a third, "myMemberseq".
         */
        public static final String MEMBERSEQ_s = "memberseq";

        public static final String VERSIONPOPUPINFO = "versionPopupInfo";
        public static final String VERSIONID = "versionId";
        /**
         * The wire key is "pubYn", which does not follow the constant name POP_YN.
         */
        public static final String POP_YN = "pubYn";
        public static final String TITLE = "title";
        public static final String BANNERLIST = "bannerList";
        public static final String LINK_URL = "linkUrl";
        public static final String PUSH_TYPE = "pushType";
        public static final String IS_HIDE_EMOTICON = "isHideEmoticon";
        public static final String HEYMAN_YN = "heymanYn";
        public static final String FILE_TYPE = "fileType";
        public static final String FILE_SIZE="fileSize";
        public static final String FILE_URI="fileUri";
        public static final String FILE_SEQ = "fileSeq";

        public static final String FRIENDINFO = "friendInfo";
        public static final String MEMBER = "member";
        public static final String FRIENDSEQ = "friendSeq";
        public static final String MEMBERLIST = "memberList";
        public static final String ALBUM_PREFER="albumPrefer";
        public static final String MY_ALBUM_PREFER = "myAlbumPrefer";
        public static final String PREFER = "prefer";
        public static final String LAST_ALBUM_CREATE_DATE="lastAlbumCreDate";
        public static final String LAST_FOLLOWER_CONFIR_MTIME="lastFollowerConfirmTime";
        public static final String LAST_LIKE_CONFIRM_TIME="lastLikeConfirmTime";
        public static final String LAST_FOLLOWER_DATE="lastFollowerDate";
        public static final String LAST_LIKE_DATE="lastLikeDate";
        public static final String ALBUM="album";
        public static final String ALBUMS = "albums";
        public static final String CONTENT="content";
        public static final String SEND_TIME ="sendtime";
        /**
         * Same string as MultiPartName.DATE, but an independent constant; editing one leaves the
         * other unchanged.
         */
        public static final String DATE = "date";
        public static final String ALBUM_FILES = "albumFiles";
        public static final String ALBUM_SEQ = "albumSeq";
        public static final String RESULT_CONFIRM = "resultconfirm";


        public static final String SNDSEQ = "sndSeq";
        public static final String FILE = "file";
        public static final String PREFER_TYPE_CD = "preferTypeCd";
        public static final String ALBUM_PUBLIC_CONF_CD = "albumPublicConfCd";
        public static final String ALBUM_PRIVATE_CONF_CD = "albumPrivateConfCd";
        public static final String ALBUM_TMPLT_SEQ = "albumTmpltSeq";
        public static final String ALBUM_TMPLT_COUNT = "albumTmpltCount";
        public static final String LAST_TALK_TIME="lastTalktime";
        public static final String C_TEXT="ctext";
        public static final String LAST_TALK = "lastTalk";
        public static final String CONVERSATIONLIST = "conversationList";
        public static final String CONVERSATIONS = "conversations";
        public static final String CONVERSATIONSEQ = "conversationseq";
        public static final String ALBUM_HOME = "albumHome";
        public static final String ALBUM_HOME_CREATE_DATE = "albumHomeCreateDate";
        public static final String LAST_UPDATE_DATE = "lastUpdateDate";
        public static final String LAST_REQUEST_DATE = "lastRequestDate";
        public static final String LAST_5_LIKE_DATE = "last5LikeDate";
        public static final String LIKE_BADGE_COUNT = "likeBadgeCount";
        public static final String CONTACT_NICKNAME = "contact_nickname";
        public static final String FRIEND_CONF = "friendConf";
        public static final String MARKET_TYPE = "market_type";
        public static final String MARKET_PID = "market_pid";
        /**
         * The key begins with a capital I, "Is_auto_add_emotion", unlike the other is_ keys, so it
         * must be looked up exactly so.
         */
        public static final String IS_AUTO_ADD_EMOTION = "Is_auto_add_emotion";
        public static final String MY_FEEL_INFO = "my_feel_info";
        public static final String MYFEEL_URL = "myfeel_url";
        public static final String IS_SPAM = "is_spam";
        public static final String BRAND_DESCRIPTION="brand_description";
        public static final String BRAND_IMG_URL="brand_img_url";
        public static final String EMOTICON_NAME="emoticon_name";
        public static final String EMOTICON_INFO="emoticon_info";
        public static final String PURCHASE_TOKEN="purchasetoken";
        public static final String PURCHASE_STATE = "purchasestate";
        public static final String PURCHASE_TIME = "purchasetime";
        public static final String COMPANY_NAME = "company_name";
        public static final String COMPANY_LINK = "company_link";
        public static final String CONTENTS_ID = "contents_id";
        public static final String RECENT_LIKE_INFO = "recent_like_info";
        public static final String ALBUM_LIST = "albumList";
        /**
         * ALBUM_LIST0 and ALBUM_LIST1 are fixed keys separate from ALBUM_LIST; the digit is part
         * of the string, not an index appended at runtime.
         */
        public static final String ALBUM_LIST0 = "albumList0";
        public static final String ALBUM_LIST1 = "albumList1";
        public static final String ALBUM_PREFER_LIST = "albumPreferList";
        public static final String ALBUM_SORT_LIST = "albumSortList";
        public static final String GUBUN_EMOTION = "gubun_emotion";
        public static final String NAME="name";
        public static final String EMOTION_FRINED_LIST_OPEN_YN = "emotionFrinedListOpenYn";
        public static final String IS_EMOTIONAL_FRIEND="is_emotionalfriend";
        public static final String EVENTLIST = "eventList";
        public static final String EVENT_ID = "event_id";
        public static final String EVENT_NAME="event_name";
        public static final String EVENT_IMG = "event_img";
        public static final String EVENT_PRICE = "event_price";
        public static final String EVENT_TYPE = "event_type";
        public static final String EVENT_YN = "event_yn";
        /**
         * The matched key is the string "promitionList", not a spelling derived from the constant
         * name.
         */
        public static final String PROMOTIONLIST = "promitionList";
        public static final String IS_FORCE = "is_force";

        public static final String ADD_OR_UPDATE_YN = "addOrUpdateYn";
        public static final String ALBUM_DELETE_YN = "albumDeleteYn";
        public static final String DELETE_YN = "deleteYn";
        public static final String LIKE="like";
        public static final String ALBUM_TMPLT = "albumTmplt";
        public static final String ALBUM_TMPLTS = "albumTmplts";
        public static final String POINT="point";
        public static final String ALBUM_TYPE_CD = "albumTypeCd";
        public static final String LIST_OF_SPAMUSER="listOfSpamUser";
        public static final String TALK_LIST = "talkList";
        public static final String NOTIFY = "notify";
        public static final String NOTIFYLIST = "notifyList";
        public static final String ALBUM_TMPLT_PUBLIC_SELECTED_FRIEND_LIST = "albumTmpltPublicSelectedFriendList";
        public static final String ALBUM_TMPLT_LIST = "albumTmpltList";

        /**타겟 유저 리스트*/
        public static final String TARGET_LIST = "targetList";

        /**
         * Shares the string "photo" with MultiPartName.PHOTO_FILE; use this one when reading or
         * writing JSON, and the other for a multipart part.
         */
        public static final String PHOTO = "photo";
        public static final String PHOTO_LIST = "photoList";
        public static final String LAST_FOLLOWING_DATE = "lastFollowingDate";

        public static final String ADDED_MEMBER_IDS = "addedMemberIds";

        public static final String ALREADY_MEMBER = "alreadyMember";
        public static final String ALREADY_CANCEL = "alreadyCancel";

        /**
         * FORCE_YN ("forceYn") and IS_FORCE ("is_force") are two separate keys.
         */
        public static final String FORCE_YN = "forceYn";
    }

    /**
     * Each instance fixes its URLs at construction. Field initializers run in declaration order,
     * and each calls getServerUrl, so the dev flag is read during construction and then never
     * again. After the flag changes, an existing instance keeps the old base, and a new
     * ServerConfig must be created to reach the other server. Example: with isDevServer() false,
     * COMMON_URL becomes SERVER_BASE_URL followed directly by "common.do".
     */
    public static class ServerConfig {
        /**
         * No separator is added here; the slash comes from the end of the base URL, so every path
         * string must start with its first segment.
         */
        public final String COMMON_URL = getServerUrl()+"common.do";
        public final String COMMON2_URL = getServerUrl()+"common2.do";
        public final String MEMBER_URL = getServerUrl()+"member.do";
        public final String TALK_URL = getServerUrl()+"talk.do";
        public final String FRIENDS_URL = getServerUrl()+"friends.do";
        public final String EMOTICON_URL = getServerUrl()+"emoticon.do";
        public final String PROFILE_URL = getServerUrl()+"profile.do";

        /**
         * Multi-segment paths such as friends/emotion/alram.do are joined to the base in the same
         * way, yielding a nested route on the same host.
         */
        public final String EMOTION_ALRAM_URL = getServerUrl()+"friends/emotion/alram.do";
        public final String FRIEND_CONF_URL = getServerUrl()+"member/friend/conf.do";
        public final String INVITE_ROOM_URL = getServerUrl()+"talk/invited_member.do";

        /**
         * The ALBUM_ARTICLE_* constants point at routes directly under album/ with no article
         * segment; ALBUM_ARTICLE_WRITE_URL, for example, ends in album/save.do.
         */
        public final String ALBUM_HOME_INFO_URL = getServerUrl()+"album/home/one.do";
        public final String ALBUM_HOME_SAVE_URL = getServerUrl()+"album/home/save.do";
        public final String ALBUM_TMPLT_SAVE_URL = getServerUrl()+"album/tmplt/save.do";
        public final String ALBUM_TMPLT_DELETE_URL = getServerUrl()+"album/tmplt/delete.do";
        public final String ALBUM_TMPLT_LIST_URL = getServerUrl()+"album/tmplt/list.do";
        public final String ALBUM_TMPLT_SORT_URL = getServerUrl()+"album/tmplt/sort.do";
        public final String ALBUM_ARTICLE_WRITE_URL = getServerUrl()+"album/save.do";
        public final String ALBUM_ARTICLE_DETAIL_URL = getServerUrl()+"album/one.do";
        public final String ALBUM_ARTICLE_LIST_URL = getServerUrl()+"album/list.do";
        public final String ALBUM_ARTICLE_DELETE_URL = getServerUrl()+"album/delete.do";
        public final String ALBUM_ARTICLE_PREFER_URL = getServerUrl()+"album/prefer/save.do";
        public final String ALBUM_ARTICLE_DELETE_PREFER_URL = getServerUrl()+"album/prefer/delete.do";
        public final String ALBUM_ARTICLE_PREFER_LIST_URL = getServerUrl()+"album/prefer/list.do";
        public final String ALBUM_HOME_BADGE_URL=getServerUrl()+"album/home/badge.do";

        /**
         * These three endpoints share one prefix and differ only in the final list, save or delete
         * segment, so a change to the prefix must be made to all three.
         */
        public final String ALBUM_TMPLT_OPEN_SELECTED_FRIEND_LIST_URL = getServerUrl()+"album/tmplt/public/selected/friend/list.do";
        public final String ALBUM_TMPLT_OPEN_SELECTED_FRIEND_SAVE_URL = getServerUrl()+"album/tmplt/public/selected/friend/save.do";
        public final String ALBUM_TMPLT_OPEN_SELECTED_FRIEND_DELETE_URL = getServerUrl()+"album/tmplt/public/selected/friend/delete.do";

        /**
         * The route string is sent exactly as written and must match the server's path character
         * for character.
         */
        public final String PUSH_CHECK_URL = getServerUrl()+"push/histroy/check.do";

        /**
         * Built from getServerUrl like the rest, so it follows the dev flag, unlike TEST_URL,
         * which is a fixed full address.
         */
        public final String TEST_TOKEN_URL = getServerUrl()+"tokenTest.do";

        /**
         * The three photo endpoints share the photo/ prefix and differ only in the save, list or
         * delete segment.
         */
        public final String SAVE_PHOTO_EMOTICON_URL = getServerUrl()+"photo/save.do";
        public final String PHOTO_EMOTICON_LIST_URL = getServerUrl()+"photo/list.do";
        public final String DELETE_PHOTO_EMOTICON_URL = getServerUrl()+"photo/delete.do";

        /**
         * Returns one of two static constants and caches nothing, so each call asks the
         * AppDataManager singleton afresh. It is an instance method but reads no instance fields,
         * so calling it from the field initializers above, before any field is assigned, is sound.
         * NetworkConstants.DEV_SERVER_BASE_URL and the unqualified SERVER_BASE_URL both name
         * static fields of the enclosing class.
         */
        public String getServerUrl(){
            if(AppDataManager.getInstance().isDevServer()){
                return NetworkConstants.DEV_SERVER_BASE_URL;
            }else{
                return SERVER_BASE_URL;
            }
        }
    }

    /**
     * Static and evaluated on each call, so unlike ServerConfig fields it always follows the
     * current flag. In dev mode it returns the dev API base itself, so sharing and API calls share
     * one base. Otherwise it returns SERVER_SHARE_URL, which is a separate constant from
     * SERVER_BASE_URL.
     */
    public static String getShareUrl(){
        if(AppDataManager.getInstance().isDevServer()){
            return NetworkConstants.DEV_SERVER_BASE_URL;
        }else{
            return NetworkConstants.SERVER_SHARE_URL;
        }
    }


    /**
     * These are compile-time constants, so Java copies their values into every class that reads
     * them, and editing one here needs those classes rebuilt too. The trailing slash is what the
     * concatenation in ServerConfig depends on; without it, common.do would be joined straight
     * onto the port with no separator.
     */
    public static final String SERVER_BASE_URL = "https://api.talkservice.example:8443/";
    /**
     * Chosen only by getShareUrl outside dev mode; no ServerConfig field is built from it.
     */
    public static final String SERVER_SHARE_URL = "http://api.talkservice.example:8000/";
    /**
     * Used for both API endpoints and sharing whenever the dev flag is set.
     */
    public static final String DEV_SERVER_BASE_URL = "http://api.talkservice.example:8100/";

    /**
     * A complete address rather than a base: it has no trailing slash, no path is appended to it
     * in this file, and it does not depend on the dev flag.
     */
    public static final String TEST_URL = "https://api.talktest.example:8443/test.xml.do";

}
