// Stand-in for the HeyUp server (api.talkservice.example and api.service.example), which can't be had:
// every endpoint the app calls (common.do, common2.do, member.do, talk.do, friends.do, emoticon.do,
// profile.do, the album/photo REST calls, push check) over plain HTTP, in memory, and /upload/ for the
// files it serves (uploads, placeholder PNGs, emoticon ZIPs). Run: java server.HeyUpServer [port]
// (port 8100, the code's dev server port, by default). See build/heyup-server.sh.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * An in-memory HTTP back end for the app's JSON API. handle reads each request into a Req from the
 * Host and token headers, a JSON, query-string or multipart body, and its params object. dispatch
 * then routes it by path and method while holding this instance's lock, and the handler's object
 * goes back inside a ResultCode, ResultMsg and data envelope. Members, relations, chat rooms, the
 * emoticon and wallpaper store, album folders, articles, photos and uploaded bytes all live in
 * this instance's maps. loginFlashtalk issues the auth and token that me() checks, and now() gives
 * strictly increasing times for the "changed since" lists.
 */
public class HeyUpServer implements HttpHandler
{
	private final static String TAG = "HeyUpServer";

	/**
	 * Used when main gets no port argument, and by base() as the host when a request carries no
	 * Host header.
	 */
	private final static int DEV_PORT = 8100;
	private final static int MAX_UPLOAD = 10 * 1024 * 1024;
	/**
	 * OUT writes every date the server sends in Seoul time with milliseconds. IN reads the 17
	 * digits that parse() builds from whatever date format a client sends.
	 */
	private final static ZoneId SEOUL = ZoneId.of("Asia/Seoul");
	private final static DateTimeFormatter OUT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS").withZone(SEOUL);
	private final static DateTimeFormatter IN = DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS");
	/**
	 * Indexes into a Rel's three parallel arrays, so one Rel holds all three kinds of tie to one
	 * other member.
	 */
	private final static int FRIEND = 0, BEST = 1, SPAM = 2;

	// A business error: the envelope's ResultCode.
	private static class ApiError extends RuntimeException
	{
		/**
		 * handle copies this into the envelope's ResultCode with an empty data object. "1001"
		 * reads back as "Parameter error", "1002" as "Invalid session", and any other code, such
		 * as "2001" from saveArticle, as "Error".
		 */
		final String mCode;

		ApiError(String code)
		{
			super(code);
			mCode = code;
		}
	}

	/**
	 * One request as the handlers see it. mBody holds the JSON body, or the multipart text fields,
	 * plus any query parameters it lacked. mParams is the nested "params" object when there is
	 * one, else mBody itself. mBad marks a body that was not valid JSON. mFiles keys each
	 * multipart file as "field|index|filename".
	 */
	private static class Req
	{
		String mHost;
		String mToken;
		JsonObject mBody;
		JsonObject mParams;
		boolean mBad;
		Map<String, byte[]> mFiles = new LinkedHashMap<String, byte[]>();
	}

	private static class Member
	{
		/**
		 * mLeft above zero marks a member who has left. Such members stay in mMembers, so ids and
		 * other members' relations to them survive. mItems maps "emoticon:<id>" or
		 * "wallpaper:<id>" to the purchase time, and mRels is keyed by the other member's id.
		 */
		long mId;
		String mEmail, mPassword = "", mNickname = "", mGender = "", mBirthday = "", mCell = "", mLanguage = "";
		String mCountry = "", mProfilePath = "", mFacebookCode = "";
		// Contact sync starts off, so a log-in asks for no phone number.
		String mFriendConf = "[AUTO_ADD_E, EMOTION_FRINED_LIST_OPEN]";
		JsonObject mFeel = new JsonObject();
		long mCreated, mUpdated, mLeft;
		int mPoint;
		Map<String, Long> mItems = new LinkedHashMap<String, Long>();
		List<JsonObject> mHistory = new ArrayList<JsonObject>();
		Map<Long, Rel> mRels = new LinkedHashMap<Long, Rel>();
	}

	// What one member holds about another: friend (followed), best (emotion friend), spam (blocked).
	private static class Rel
	{
		/**
		 * mAdded[kind] is when that flag last turned on and mChanged[kind] when it last flipped
		 * either way. mUpdated records nickname and alert edits, which delta reports as "update".
		 */
		boolean[] mOn = new boolean[3];
		long[] mAdded = new long[3], mChanged = new long[3];
		String mContactNickname = "", mChangedNickname = "", mAlrams = "[]";
		long mUpdated;
	}

	/**
	 * A member who left keeps an entry in mMembers with a nonzero left time. The entry lets
	 * lastTalkList report "delete" and lets joinRoom restore the member with fresh times. mUpdated
	 * moves on each talk, join, leave and read.
	 */
	private static class Room
	{
		long mId;
		boolean mGroup;
		Map<Long, long[]> mMembers = new LinkedHashMap<Long, long[]>(); // joined, left, updated
		Map<Long, String> mNotify = new HashMap<Long, String>();
		List<Talk> mTalks = new ArrayList<Talk>();
		long mUpdated;
	}

	private static class Talk
	{
		/**
		 * mConfirmed maps each reader to the time they read the talk. mHiddenFor lists members who
		 * deleted it for themselves only. mUpdated moves on reads and deletes, so "after" syncs
		 * resend it as "update".
		 */
		long mSeq, mRoom, mSender, mCreated, mUpdated, mImageIdx;
		int mImageType, mMsgType;
		String mMsg, mImageUrl, mBrandId, mEmoticonId, mEmoticonName, mFrameCount;
		Map<Long, Long> mConfirmed = new HashMap<Long, Long>();
		List<Long> mHiddenFor = new ArrayList<Long>();
	}

	private static class Emo
	{
		long mId, mBrand, mCreated;
		String mTitle, mBase, mSize, mFileType, mGender, mDescription;
		boolean mDefault;
		int mPrice, mDownloads;
		/**
		 * One entry per frame. For a png emoticon the entry is the number of images in that frame,
		 * which zip() packs as name_1 to name_N. An apng frame gets a single image whatever the
		 * number.
		 */
		int[] mFrames;
	}

	private static class Wall
	{
		long mId, mBrand, mCreated;
		String mTitle;
		boolean mDefault;
		int mPrice, mDownloads;
	}

	private static class Folder
	{
		long mSeq, mMember, mCreated;
		String mName = "", mTitle = "", mCtext = "", mType = "", mPublic = "", mDisplay = "Y";
		int mSort;
		/**
		 * Friends picked for a selected-friend folder, mapped to when they were added. canSee
		 * reads this list when mPublic contains "SELECT".
		 */
		Map<Long, Long> mSelected = new LinkedHashMap<Long, Long>();
	}

	private static class Article
	{
		/**
		 * mSort above zero pins the article: album list.do returns pinned articles apart from the
		 * dated page. mLikes maps each liker to the time of the like.
		 */
		long mSeq, mFolder, mMember, mCreated, mSortUpdated;
		String mTitle = "", mCtext = "", mPrivate = "ALL";
		int mSort;
		List<JsonObject> mFiles = new ArrayList<JsonObject>();
		Map<Long, Long> mLikes = new LinkedHashMap<Long, Long>();
	}

	private final Map<Long, Member> mMembers = new LinkedHashMap<Long, Member>();
	/**
	 * Both maps point at the logged-in member. loginFlashtalk adds one entry to each, and logout
	 * or leaving removes every entry that points at that member.
	 */
	private final Map<String, Member> mSessions = new HashMap<String, Member>();
	private final Map<String, Member> mTokens = new HashMap<String, Member>();
	private final Map<Long, Room> mRooms = new LinkedHashMap<Long, Room>();
	private final Map<Long, JsonObject> mBrands = new LinkedHashMap<Long, JsonObject>();
	private final Map<Long, Emo> mEmos = new LinkedHashMap<Long, Emo>();
	private final Map<Long, Wall> mWalls = new LinkedHashMap<Long, Wall>();
	private final List<JsonObject> mProducts = new ArrayList<JsonObject>();
	private final List<JsonObject> mNotices = new ArrayList<JsonObject>();
	private final List<JsonObject> mEvents = new ArrayList<JsonObject>();
	private final Map<Long, JsonObject> mAlbumHomes = new HashMap<Long, JsonObject>();
	private final Map<Long, Folder> mFolders = new LinkedHashMap<Long, Folder>();
	private final Map<Long, Article> mArticles = new LinkedHashMap<Long, Article>();
	private final Map<Long, JsonObject> mPhotos = new LinkedHashMap<Long, JsonObject>();
	/**
	 * Uploaded bytes keyed by their /upload/... path. serveFile reads them back, and nothing
	 * removes them, even when a profile, article or photo replaces its file.
	 */
	private final Map<String, byte[]> mFiles = new HashMap<String, byte[]>();
	/**
	 * Store order ids already credited, so savePayment adds the points of a given order once.
	 */
	private final List<String> mPayments = new ArrayList<String>();
	/**
	 * mSeq is the one counter for room, talk, folder, article, album-file, stored-upload and new
	 * photo ids. mLast is the last time now() returned.
	 */
	private long mSeq = 100, mLast;
	private final long mStart;

	public static void main(String[] args) throws IOException
	{
		// Binds to the loopback address only. A four-thread pool takes requests, but dispatch and
		// the /upload/ file lookup run under the instance lock, so requests touching state run one
		// at a time.
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEV_PORT;
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", new HeyUpServer());
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();
		System.out.println(TAG + " listening on " + http.getAddress());
	}

	public HeyUpServer()
	{
		// Set before seed(), because seeded dates and each emoticon's and wallpaper's created time
		// are derived from mStart.
		mStart = now();
		seed();
	}

	// ---- seed data ------------------------------------------------------------------------------

	private void seed()
	{
		// newMember numbers by insertion order, so this account is member 1 and the next one
		// member 2. Member 1 starts with 300 points to spend in the store.
		Member a = newMember("heyup1@example.com", "password1", "Hey One", "M", "01011112222");
		a.mPoint = 300;
		newMember("heyup2@example.com", "password2", "Hey Two", "F", "01033334444");

		brand(1, "HeyUp", "HeyUp Friends", "The app's own characters");
		brand(2, "Sample Studio", "Sample Bees", "A sample brand");
		// The dev server's default emoticons (Constants.DefaultEmoticonInfo): brand 1, emoticons 1 and 2.
		emo(1, 1, "Blue Bear", "blbear", "tb", "apng", true, "M", 0, new int[] { 1, 1, 1, 1 });
		emo(2, 1, "Pink Bear", "pkbear", "ta", "apng", true, "F", 0, new int[] { 1, 1, 1, 1 });
		// A paid png set: frames {2, 3, 1} mean three frames holding 2, 3 and 1 images, so zip()
		// packs 6 frame images besides the _s and _thu ones.
		emo(3, 1, "Rabbit", "rabbit", "tc", "png", false, "", 100, new int[] { 2, 3, 1 });
		emo(4, 2, "Bee", "bee", "tb", "png", false, "", 200, new int[] { 1, 2 });
		wall(101, 1, "Sky", true, 0);
		wall(102, 1, "Forest", false, 50);
		wall(103, 2, "Honey", false, 100);
		// savePayment and buy match products by market_pid, and the "point" string is what a
		// payment credits.
		mProducts.add(o("product_id", "1", "product_name", "100 points", "market_pid", "heyup_point_100", "point", "100",
				"price", "1100", "currency", "KRW"));
		mProducts.add(o("product_id", "2", "product_name", "500 points", "market_pid", "heyup_point_500", "point", "500",
				"price", "5500", "currency", "KRW"));
		// The newest notice goes first: getCommonData takes mNotices.get(0) as the latest notice
		// date, and getNotificationList pages down by id in this order.
		mNotices.add(o("id", 2, "title", "New emoticons", "content", "Rabbit and Bee are in the store.", "date", date(mStart)));
		mNotices.add(o("id", 1, "title", "Welcome", "content", "Welcome to HeyUp.", "date", date(mStart)));
		// The event links to emoticon 3, and getEventInfo attaches emoticon 3 to its reply. The
		// end date is 30 days of milliseconds after mStart.
		mEvents.add(o("id", "1", "event_name", "Spring event", "event_type", "discount", "start_date", date(mStart),
				"end_date", date(mStart + 30L * 86400000L), "create", date(mStart), "event_img", "upload/etc/event_1.png",
				"content", "Sample event", "link_type", "emoticon", "link_value", "3", "button_txt", "Go", "event_yn", "Y"));
	}

	private Member newMember(String email, String password, String nickname, String gender, String cell)
	{
		Member m = new Member();
		// Members are never removed from mMembers, so size plus one gives each new member a new
		// id: 1, 2, then 3 for the first sign-up.
		m.mId = mMembers.size() + 1;
		m.mEmail = email;
		m.mPassword = password;
		m.mNickname = nickname;
		m.mGender = gender;
		m.mCell = cell;
		m.mCreated = m.mUpdated = now();
		// A new member feels their gender's default emoticon (Constants.DefaultEmoticonInfo).
		m.mFeel = o("statusmessage", "", "statusdate", date(m.mCreated), "bgtype", 0, "bgstartcolor", "", "bgendcolor", "",
				"bgurl", "", "imageType", 0, "imageIdx", 0, "imageUrl", "", "brand_id", "1",
				"emoticon_id", "F".equals(gender) ? "2" : "1", "emoticon_name", "F".equals(gender) ? "df_ta_pkbear_01.a" : "df_tb_blbear_01.a",
				"frame_count", 1, "isHideEmoticon", "0");
		mMembers.put(m.mId, m);
		return m;
	}

	private void brand(long id, String company, String title, String description)
	{
		// The title is stored under both "title" and "brand_title". searchEmoticon matches on
		// "title".
		mBrands.put(id, o("id", id, "company_name", company, "title", title, "brand_title", title,
				"brand_description", description, "company_link", "", "create_date", date(mStart), "update_date", date(mStart)));
	}

	private void emo(long id, long brand, String title, String base, String size, String fileType, boolean isDefault,
			String gender, int price, int[] frames)
	{
		Emo e = new Emo();
		e.mId = id;
		e.mBrand = brand;
		e.mTitle = title;
		e.mBase = base;
		e.mSize = size;
		e.mFileType = fileType;
		e.mDefault = isDefault;
		e.mGender = gender;
		e.mPrice = price;
		e.mFrames = frames;
		e.mDescription = title + " emoticons";
		// Created times follow the id, so a higher id looks newer to recentContents and to
		// getStoreCommonData's latest-date fields.
		e.mCreated = mStart + id;
		mEmos.put(id, e);
	}

	private void wall(long id, long brand, String title, boolean isDefault, int price)
	{
		Wall w = new Wall();
		w.mId = id;
		w.mBrand = brand;
		w.mTitle = title;
		w.mDefault = isDefault;
		w.mPrice = price;
		w.mCreated = mStart + id;
		mWalls.put(id, w);
	}

	// ---- HTTP -----------------------------------------------------------------------------------

	@Override
	public void handle(HttpExchange ex) throws IOException
	{
		try
		{
			String path = ex.getRequestURI().getPath();
			// The body is read in full before anything else, so the multipart parser and the JSON
			// parser both work on the same byte array.
			byte[] body = readAll(ex.getRequestBody());
			// Files under /upload/ are served without any session check.
			if (path.startsWith("/upload/"))
			{
				serveFile(ex, path);
				return;
			}

			Req r = new Req();
			r.mHost = ex.getRequestHeaders().getFirst("Host");
			// A missing token header becomes "", which me() treats as no token.
			r.mToken = str(ex.getRequestHeaders().getFirst("token"));
			r.mBody = new JsonObject();
			String type = str(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data"))
			{
				// The boundary is everything after "boundary=". parseMultipart strips any quotes
				// around it, and text fields land in mBody while files land in mFiles.
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), r);
			}
			else if (body.length > 0)
			{
				try
				{
					JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
					// A JSON array or bare value leaves the body as an empty object, so every s()
					// and n() lookup later reads "" or 0.
					r.mBody = json.isJsonObject() ? json.getAsJsonObject() : r.mBody;
				}
				catch (JsonParseException e)
				{
					// A malformed body is not answered at once: it is held until the try below, so
					// it becomes a 1001 envelope rather than a 500.
					r.mBad = true;
				}
			}
			String query = ex.getRequestURI().getRawQuery();
			if (query != null)
			{
				// Query parameters only fill keys the body lacks. A body {"method":"a"} with
				// ?method=b keeps "a".
				for (String pair : query.split("&"))
				{
					int eq = pair.indexOf('=');
					String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
					if (!r.mBody.has(key))
					{
						r.mBody.addProperty(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					}
				}
			}
			JsonElement params = r.mBody.get("params");
			// Handlers read their arguments from the nested params object when the body has one.
			// The method name and the album and photo handlers still read the top-level body.
			r.mParams = params != null && params.isJsonObject() ? params.getAsJsonObject() : r.mBody;

			String code = "0";
			JsonObject data;
			try
			{
				if (r.mBad)
				{
					throw new ApiError("1001");
				}
				// All handlers and the shared maps run under this lock, and none of the state is
				// guarded otherwise. now() in particular relies on it for mLast.
				synchronized (this)
				{
					// The leading slash is dropped, so the path "/member.do" selects the case
					// "member.do". The method comes from the body's top level only.
					data = dispatch(path.substring(1), s(r.mBody, "method"), r);
				}
			}
			catch (ApiError e)
			{
				code = e.mCode;
				data = new JsonObject();
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
				code = "1000";
				data = new JsonObject();
			}
			// dispatch returns null for a path it does not know, and album or photo do so for an
			// unknown sub-path. Such requests get a plain 404 instead of an envelope.
			if (data == null)
			{
				send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			System.out.println(TAG + " " + ex.getRequestMethod() + " " + path + " " + s(r.mBody, "method") + " -> " + code);
			String msg = code.equals("0") ? "Success" : code.equals("1002") ? "Invalid session" : code.equals("1001") ? "Parameter error" : "Error";
			JsonObject reply = o("ResultCode", code, "ResultMsg", msg, "data", data);
			send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		}
		catch (Exception e)
		{
			// Failures outside the envelope logic, such as I/O while reading or decoding, end in a
			// plain-text 500 carrying the exception text.
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private JsonObject dispatch(String url, String method, Req r)
	{
		switch (url)
		{
			// common.do and common2.do run without a required session. Every other route calls
			// me(r) first, so a missing or unknown session fails with 1002 before the method is
			// looked at.
			case "common.do":
				return common(method, r);
			case "common2.do":
				return common2(method, r);
			case "member.do":
				return member(method, r, me(r));
			case "talk.do":
				return talk(method, r, me(r));
			case "friends.do":
				return friends(method, r, me(r));
			case "emoticon.do":
				return emoticon(method, r, me(r));
			case "talk/invited_member.do":
				return invite(r, me(r));
			case "profile.do":
				return profile(r, me(r));
			case "friends/emotion/alram.do":
				return alram(r, me(r));
			case "member/friend/conf.do":
				return friendConf(r, me(r));
			// Only checks the session and answers an empty data object.
			case "push/histroy/check.do":
				me(r);
				return new JsonObject();
			case "tokenTest.do":
				return o("memberInfo", memberJson(me(r), me(r)));
			default:
				// The prefix is stripped, so "album/tmplt/save.do" reaches album() as
				// "tmplt/save.do".
				if (url.startsWith("album/"))
				{
					return album(url.substring(6), r, me(r));
				}
				if (url.startsWith("photo/"))
				{
					return photo(url.substring(6), r, me(r));
				}
				return null;
		}
	}

	// The session: the auth the body carries (top level or in params), else the token header.
	private Member me(Req r)
	{
		String auth = s(r.mBody, "auth");
		if (auth.isEmpty())
		{
			auth = s(r.mParams, "auth");
		}
		Member m = null;
		// An auth that names no session fails at once rather than falling back to the token.
		if (!auth.isEmpty())
		{
			m = mSessions.get(auth);
			if (m == null)
			{
				throw new ApiError("1002");
			}
		}
		// When both an auth and a token are sent they must name the same member, else 1002. With
		// no auth the token alone decides.
		if (!r.mToken.isEmpty())
		{
			Member byToken = mTokens.get(r.mToken);
			if (byToken == null || (m != null && byToken != m))
			{
				throw new ApiError("1002");
			}
			m = byToken;
		}
		// Neither credential given, or the member has left: 1002.
		if (m == null || m.mLeft > 0)
		{
			throw new ApiError("1002");
		}

		return m;
	}

	// ---- common.do, common2.do ------------------------------------------------------------------

	// No session is needed here, but one that is named must be known.
	private JsonObject common(String method, Req r)
	{
		JsonObject p = r.mParams;
		// Resolved only when a token header or a top-level auth is sent, so getversionInfo and the
		// notice calls work logged out. A named but unknown session still fails with 1002.
		Member me = r.mToken.isEmpty() && s(r.mBody, "auth").isEmpty() ? null : me(r);
		switch (method)
		{
			case "getversionInfo":
				return version(p);
			case "getCommonData":
			{
				Member m = me;
				long registered = 0, follow = 0, likeDate = 0, likeFolder = 0;
				if (m != null)
				{
					// registered is the latest time any active member made this member a friend,
					// and follow the latest time one made them an emotion friend. date(0) sends ""
					// when there is none.
					for (Member other : mMembers.values())
					{
						Rel rel = other.mRels.get(m.mId);
						if (rel != null && other.mLeft == 0)
						{
							registered = Math.max(registered, rel.mOn[FRIEND] ? rel.mAdded[FRIEND] : 0);
							follow = Math.max(follow, rel.mOn[BEST] ? rel.mAdded[BEST] : 0);
						}
					}
					// Finds the newest like by someone else on this member's own articles and
					// remembers that article's folder for recent_like_info.
					for (Article a : mArticles.values())
					{
						for (Map.Entry<Long, Long> like : a.mLikes.entrySet())
						{
							if (a.mMember == m.mId && like.getKey() != m.mId && like.getValue() > likeDate)
							{
								likeDate = like.getValue();
								likeFolder = a.mFolder;
							}
						}
					}
				}
				return o("recent_version_date", date(mStart), "recent_notice_date", mNotices.get(0).get("date"),
						"recent_registered_date", date(registered), "recent_follow_date", date(follow),
						"recent_contents_date", date(recentContents()),
						"recent_like_info", o("albumTmpltSeq", likeFolder, "recent_like_date", date(likeDate)),
						"promitionList", new JsonArray(), "versionPopupInfo", version(p));
			}
			case "getNotificationList":
			{
				// Pages by id: with last_id 0 the list starts at the newest notice. Filling count
				// and meeting one more match sets is_continue. With count 1 and last_id 0 it
				// returns notice 2 with is_continue 1, and last_id 2 then returns notice 1 with
				// is_continue 0.
				long lastId = n(p, "last_id");
				int count = count(p, 20);
				JsonArray list = new JsonArray();
				boolean more = false;
				for (JsonObject notice : mNotices)
				{
					if (lastId <= 0 || notice.get("id").getAsLong() < lastId)
					{
						if (list.size() == count)
						{
							more = true;
							break;
						}
						list.add(notice);
					}
				}
				return o("notifyList", list, "is_continue", more ? 1 : 0);
			}
			case "getNotification":
			{
				// The id is accepted under any of three key names, the first holding a value
				// winning. An unknown id answers 1001.
				long id = n(p, "notification_id", "notice_id", "id");
				for (JsonObject notice : mNotices)
				{
					if (notice.get("id").getAsLong() == id)
					{
						return notice;
					}
				}
				throw new ApiError("1001");
			}
			case "getEventInfo":
			{
				for (JsonObject event : mEvents)
				{
					if (s(event, "id").equals(s(p, "event_id")))
					{
						// Works on a copy, so the absolute event_img URL and the attached emoticon
						// never get stored back into mEvents. With no session, emoJson reports
						// is_buy 0.
						JsonObject reply = event.deepCopy();
						reply.add("emoticon", new JsonArray());
						reply.getAsJsonArray("emoticon").add(emoJson(mEmos.get(3L), me, r));
						return absolute(reply, r, "event_img");
					}
				}
				throw new ApiError("1001");
			}
			default:
				throw new ApiError("1001");
		}
	}

	private JsonObject version(JsonObject p)
	{
		// A fixed answer: version 1.0, no forced update, with the caller's market_type echoed
		// back.
		return o("latest_version", "1.0", "os", "android", "date", date(mStart), "description", "HeyUp 1.0", "link_type", "market",
				"link_value", "", "market_type", s(p, "market_type"), "forceYn", "N", "popup_img", "", "versionId", "1");
	}

	private JsonObject common2(String method, Req r)
	{
		JsonObject p = r.mParams;
		String email = s(p, "email").trim();
		String facebookCode = s(p, "facebookcode");
		switch (method)
		{
			case "loginFlashtalk":
			{
				// With facebooklinked Y the member is found by Facebook code and no password is
				// checked. Otherwise the member is found by email, case-insensitively.
				Member m = "Y".equals(s(p, "facebooklinked")) ? byFacebook(facebookCode) : byEmail(email);
				// An account made through Facebook that has no password cannot log in by email:
				// the reply asks for a Facebook login instead.
				if (m != null && !"Y".equals(s(p, "facebooklinked")) && !m.mFacebookCode.isEmpty() && m.mPassword.isEmpty())
				{
					return o("needloginfacebook", 1, "auth", "");
				}
				if (m == null || (!"Y".equals(s(p, "facebooklinked")) && !m.mPassword.equals(s(p, "password"))))
				{
					return o("idorpasswderr", "Y", "needloginfacebook", 0, "auth", "");
				}
				// Each login adds a fresh random auth and token and leaves earlier ones valid, so
				// one member can hold several sessions at once.
				String auth = UUID.randomUUID().toString().replace("-", "");
				String token = UUID.randomUUID().toString().replace("-", "");
				mSessions.put(auth, m);
				mTokens.put(token, m);
				// The on/off fields are read from friendConf by conf(). A seeded member, whose
				// list holds AUTO_ADD_E and EMOTION_FRINED_LIST_OPEN, gets Is_auto_add_emotion Y
				// and contactSync N.
				return o("auth", auth, "token", token, "memberid", String.valueOf(m.mId), "email", m.mEmail,
						"nickname", m.mNickname, "profilePath", m.mProfilePath, "gender", m.mGender, "cellnumber", m.mCell,
						"country", m.mCountry, "login_type", m.mFacebookCode.isEmpty() ? "basic" : "facebook",
						"friendConf", m.mFriendConf, "Is_auto_add_emotion", conf(m, "AUTO_ADD_E", "Y", "N"),
						"isHideEmoticon", conf(m, "HIDE_EMOTICON", "1", "0"), "contactSync", conf(m, "CONTACT_SYNC", "Y", "N"),
						"emotionFrinedListOpenYn", conf(m, "EMOTION_FRINED_LIST_OPEN", "Y", "N"), "idorpasswderr", "N",
						"confirmEmail", "Y", "needloginfacebook", 0, "my_feel_info", feel(m));
			}
			case "checkEmailDuplication":
				return o("emailDuplication", byEmail(email) != null ? "Y" : "N",
						"facebookDuplication", byFacebook(facebookCode) != null ? "Y" : "N");
			case "createMember":
			{
				// A taken Facebook code is reported as an existing member before the email is
				// checked. An empty or taken email is reported as a duplicate, and neither case
				// creates anything.
				if (byFacebook(facebookCode) != null)
				{
					return o("alreadyMember", "Y", "emailDuplication", "N");
				}
				if (email.isEmpty() || byEmail(email) != null)
				{
					return o("alreadyMember", "N", "emailDuplication", "Y");
				}
				// Sign-up does not log in: the client must call loginFlashtalk to get an auth and
				// token.
				Member m = newMember(email, s(p, "password"), s(p, "nickname"), s(p, "gender"), s(p, "cellnumber"));
				m.mBirthday = s(p, "birthday");
				m.mLanguage = s(p, "language");
				m.mCountry = s(p, "country");
				m.mProfilePath = s(p, "profilePath");
				m.mFacebookCode = facebookCode;
				m.mFeel.addProperty("statusmessage", s(p, "statusmessage"));
				m.mFeel.addProperty("bgstartcolor", s(p, "bgstartcolor"));
				m.mFeel.addProperty("bgendcolor", s(p, "bgendcolor"));
				return o("alreadyMember", "N", "emailDuplication", "N", "memberid", String.valueOf(m.mId));
			}
			case "searchPassword":
			{
				Member m = byEmail(email);
				// Only reports whether the email belongs to an active account and whether that
				// account came from Facebook.
				return o("isNotExistEmail", m == null ? 1 : 0, "isFacebookAccount", m != null && !m.mFacebookCode.isEmpty() ? 1 : 0);
			}
			default:
				throw new ApiError("1001");
		}
	}

	private Member byEmail(String email)
	{
		for (Member m : mMembers.values())
		{
			// Members who left are skipped, so their email can be registered again. An empty email
			// matches nobody.
			if (m.mLeft == 0 && !email.isEmpty() && m.mEmail.equalsIgnoreCase(email))
			{
				return m;
			}
		}

		return null;
	}

	private Member byFacebook(String code)
	{
		for (Member m : mMembers.values())
		{
			if (m.mLeft == 0 && !code.isEmpty() && m.mFacebookCode.equals(code))
			{
				return m;
			}
		}

		return null;
	}

	// friendConf is the app's list of Constants.MemberConf names, "[AUTO_ADD_E, CONTACT_SYNC]".
	private static String conf(Member m, String name, String on, String off)
	{
		// Brackets are stripped, the list is split on commas and each name trimmed. For
		// "[AUTO_ADD_E, CONTACT_SYNC]", CONTACT_SYNC yields on and HIDE_EMOTICON off.
		for (String item : m.mFriendConf.replace("[", "").replace("]", "").split(","))
		{
			if (item.trim().equals(name))
			{
				return on;
			}
		}

		return off;
	}

	// ---- member.do ------------------------------------------------------------------------------

	private JsonObject member(String method, Req r, Member me)
	{
		JsonObject p = r.mParams;
		switch (method)
		{
			case "logoutFlashtalk":
				// Drops every session and token of this member, not just the ones this request
				// used.
				mSessions.values().removeIf(m -> m == me);
				mTokens.values().removeIf(m -> m == me);
				return o("memberid", String.valueOf(me.mId));
			case "modifyPassword":
				me.mPassword = s(p, "newpassword");
				return o("memberid", String.valueOf(me.mId));
			case "updateCellnum":
				me.mCell = s(p, "cellnumber");
				me.mUpdated = now();
				return o("memberid", String.valueOf(me.mId));
			case "changeCountry":
				me.mCountry = s(p, "country");
				me.mUpdated = now();
				return o("memberid", String.valueOf(me.mId));
			case "addSpamUser":
			case "deleteSpamUser":
			{
				Member target = target(p);
				// Blocking also clears friend and emotion friend. Unblocking clears only the
				// block, so the other two stay off until set again.
				Rel rel = setRel(me, target, SPAM, method.equals("addSpamUser"));
				if (rel.mOn[SPAM])
				{
					setRel(me, target, FRIEND, false);
					setRel(me, target, BEST, false);
				}
				return o("memberInfo", memberJson(me, target));
			}
			case "getSpamUserList":
			{
				// The time is taken before the list is built and sent as lastUpdateDate, for the
				// client to pass back as the next requestdate.
				long now = now();
				return o("listOfSpamUser", delta(me, SPAM, parse(s(p, "requestdate"))), "lastUpdateDate", date(now));
			}
			case "getFeelBkColorList":
			{
				JsonArray colors = new JsonArray();
				String[][] pairs = { { "#FFB6C1", "#FF69B4" }, { "#87CEFA", "#1E90FF" }, { "#98FB98", "#3CB371" }, { "#FFE4B5", "#FFA500" } };
				for (String[] pair : pairs)
				{
					colors.add(o("bgstartcolor", pair[0], "bgendcolor", pair[1]));
				}
				return o("colorList", colors);
			}
			case "updateMyFeeling":
			{
				// Each primitive parameter overwrites the same key of the stored feeling, and
				// object or array values are skipped. feel() later turns the numeric keys back
				// into numbers.
				for (Map.Entry<String, JsonElement> e : p.entrySet())
				{
					if (e.getValue().isJsonPrimitive() && !e.getKey().equals("image_data"))
					{
						me.mFeel.add(e.getKey(), e.getValue());
					}
				}
				if (p.has("image_data"))
				{
					// A photo background (bgtype 3) is kept with the uploads; its URL is the feeling's bgurl.
					me.mFeel.addProperty("bgurl", store(r, "myfeel", me.mId,
							Map.entry("photo.jpg", Base64.getDecoder().decode(s(p, "image_data")))));
				}
				// statusdate and the member's profile update time get the same instant, so delta
				// and bestList report the change as "update".
				me.mFeel.addProperty("statusdate", date(me.mUpdated = now()));
				return feel(me);
			}
			case "leaveFlashtalk":
			case "memberLeave":
				// The member stays in mMembers with mLeft set. Other members' deltas then report
				// "leave", and login, search and email lookups skip them. leaveRoom is a no-op for
				// rooms they are not in.
				me.mLeft = now();
				mSessions.values().removeIf(m -> m == me);
				mTokens.values().removeIf(m -> m == me);
				for (Room room : mRooms.values())
				{
					leaveRoom(room, me.mId);
				}
				return o("memberid", String.valueOf(me.mId));
			case "deleteFriend":
			{
				// Clears only the friend flag. Emotion friend and block stay as they were.
				Member target = target(p);
				setRel(me, target, FRIEND, false);
				return o("memberInfo", memberJson(me, target));
			}
			default:
				throw new ApiError("1001");
		}
	}

	private Member target(JsonObject p)
	{
		// The id is taken from memberid, friendSeq or memberSeq, the first key holding a value. An
		// unknown id, or none at all (0), answers 1001. A member who has left is still returned.
		Member m = mMembers.get(n(p, "memberid", "friendSeq", "memberSeq"));
		if (m == null)
		{
			throw new ApiError("1001");
		}

		return m;
	}

	private Rel rel(Member owner, long target)
	{
		// Created on first touch and kept. Even an edit like a changed nickname leaves a Rel that
		// delta then walks.
		Rel rel = owner.mRels.get(target);
		if (rel == null)
		{
			rel = new Rel();
			owner.mRels.put(target, rel);
		}

		return rel;
	}

	private Rel setRel(Member owner, Member target, int kind, boolean on)
	{
		Rel rel = rel(owner, target.mId);
		// Only a real flip stamps times. Adding a friend twice keeps the first mAdded, so delta
		// does not report a second "add".
		if (rel.mOn[kind] != on)
		{
			rel.mOn[kind] = on;
			rel.mChanged[kind] = now();
			if (on)
			{
				rel.mAdded[kind] = rel.mChanged[kind];
			}
		}

		return rel;
	}

	// The members of one relation kind changed since a date, with gubun add/update/delete/leave.
	private JsonArray delta(Member me, int kind, long since)
	{
		JsonArray list = new JsonArray();
		for (Map.Entry<Long, Rel> e : me.mRels.entrySet())
		{
			// Rel keys are ids of members that exist, because members are never removed from
			// mMembers.
			Member t = mMembers.get(e.getKey());
			Rel rel = e.getValue();
			String gubun = null;
			// A member who left is reported only in an incremental sync, and only if the flag is
			// on and they left after the given date.
			if (t.mLeft > 0)
			{
				gubun = rel.mOn[kind] && since > 0 && t.mLeft > since ? "leave" : null;
			}
			else if (rel.mOn[kind])
			{
				// since 0 is a full sync and lists every member with the flag on as "add".
				// Otherwise, with since 5000, a friend added at 4000 whose nickname changed at
				// 6000 comes out as "update".
				if (since <= 0 || rel.mAdded[kind] > since)
				{
					gubun = "add";
				}
				else if (Math.max(Math.max(rel.mChanged[kind], rel.mUpdated), t.mUpdated) > since)
				{
					gubun = "update";
				}
			}
			else if (since > 0 && rel.mChanged[kind] > since)
			{
				gubun = "delete";
			}
			if (gubun != null)
			{
				JsonObject json = memberJson(me, t);
				json.addProperty("gubun", gubun);
				list.add(json);
			}
		}

		return list;
	}

	// Ids and counts go as numbers: the app reads them into long and int fields.
	private JsonObject feel(Member m)
	{
		JsonObject f = m.mFeel.deepCopy();
		for (String key : new String[] { "bgtype", "imageType", "imageIdx", "brand_id", "emoticon_id", "frame_count" })
		{
			// n() turns "2" into 2 and "" or text into 0 on the copy, so the stored feeling keeps
			// whatever strings the client sent.
			f.addProperty(key, n(f, key));
		}
		// The background and emoticon fields are repeated as nested objects, built from the
		// already-converted values.
		f.add("bg_info", o("bgtype", f.get("bgtype"), "bgstartcolor", f.get("bgstartcolor"), "bgendcolor", f.get("bgendcolor"),
				"bgurl", f.get("bgurl")));
		f.add("emoticon_info", o("imageType", f.get("imageType"), "imageIdx", f.get("imageIdx"), "imageUrl", f.get("imageUrl"),
				"brand_id", f.get("brand_id"), "emoticon_id", f.get("emoticon_id"), "emoticon_name", f.get("emoticon_name"),
				"frame_count", f.get("frame_count")));

		return f;
	}

	// A member as the viewer sees it (Member, Friend and MemberList share these names).
	private JsonObject memberJson(Member viewer, Member t)
	{
		// mine is how the viewer holds t and supplies nicknames, alerts and flags. theirs is how t
		// holds the viewer and supplies registered_date, the time t made the viewer a friend.
		Rel mine = viewer.mRels.get(t.mId);
		Rel theirs = t.mRels.get(viewer.mId);
		// A member is his own friend and emotion friend (Home's first tab shows his card).
		boolean self = viewer == t;
		int following = 0, followers = 0;
		long lastFollowing = 0, lastFollower = 0;
		// followingCount counts active members t holds as emotion friend, and followerCount counts
		// active members who hold t so. Each last date is the newest such add.
		for (Member other : mMembers.values())
		{
			Rel out = t.mRels.get(other.mId);
			Rel in = other.mRels.get(t.mId);
			if (other.mLeft == 0 && out != null && out.mOn[BEST])
			{
				following++;
				lastFollowing = Math.max(lastFollowing, out.mAdded[BEST]);
			}
			if (other.mLeft == 0 && in != null && in.mOn[BEST])
			{
				followers++;
				lastFollower = Math.max(lastFollower, in.mAdded[BEST]);
			}
		}
		JsonObject home = mAlbumHomes.get(t.mId);
		return o("memberid", t.mId, "nickname", t.mNickname, "email", t.mEmail, "birthday", t.mBirthday, "cellnumber", t.mCell,
				"profilePath", t.mProfilePath, "gender", t.mGender, "profile_date", date(t.mUpdated), "upddate", date(t.mUpdated),
				"contact_nickname", mine == null ? "" : mine.mContactNickname, "changed_nickname", mine == null ? "" : mine.mChangedNickname,
				"is_spam", flag(mine, SPAM), "is_friend", self ? "1" : flag(mine, FRIEND), "is_emotionalfriend", self ? "1" : flag(mine, BEST),
				"alrams", mine == null ? "[]" : mine.mAlrams, "friendConf", t.mFriendConf,
				"isHideEmoticon", conf(t, "HIDE_EMOTICON", "1", "0"), "emotionFrinedListOpenYn", conf(t, "EMOTION_FRINED_LIST_OPEN", "Y", "N"),
				"memberType", t.mFacebookCode.isEmpty() ? "basic" : "facebook",
				"etcInfo", "", "gubun", t.mLeft > 0 ? "leave" : "", "my_feel_info", feel(t),
				"followingCount", following, "followerCount", followers,
				"registered_date", date(theirs != null && theirs.mOn[FRIEND] ? theirs.mAdded[FRIEND] : 0),
				"albumHomeCreateDate", home == null ? "" : s(home, "credate"), "lastFollowingDate", date(lastFollowing),
				"lastFollowerDate", date(lastFollower), "last5LikeDate", "");
	}

	private static String yn(Rel rel, int kind)
	{
		// The Y/N form of the same flags, used by the album member attributes.
		return rel != null && rel.mOn[kind] ? "Y" : "N";
	}

	// Member's is_friend, is_emotionalfriend and is_spam: "1" or "0".
	private static String flag(Rel rel, int kind)
	{
		return rel != null && rel.mOn[kind] ? "1" : "0";
	}

	// ---- friends.do and the friend PUTs ---------------------------------------------------------

	private JsonObject friends(String method, Req r, Member me)
	{
		JsonObject p = r.mParams;
		switch (method)
		{
			case "searchFriend":
			{
				// Matches a whole email or part of a nickname, ignoring case, and skips the caller
				// and members who left. An empty word finds nobody.
				String word = s(p, "searchWord").trim().toLowerCase();
				JsonArray list = new JsonArray();
				for (Member m : mMembers.values())
				{
					if (m != me && m.mLeft == 0 && !word.isEmpty()
							&& (m.mEmail.equalsIgnoreCase(word) || m.mNickname.toLowerCase().contains(word)))
					{
						list.add(memberJson(me, m));
					}
				}
				return o("searchFriends", list);
			}
			case "requestFriend":
			{
				// Always a friend; followYn Y also makes an emotion friend, alramYn Y turns its alerts on.
				Member target = target(p);
				Rel rel = setRel(me, target, FRIEND, true);
				if ("Y".equalsIgnoreCase(s(p, "followYn")))
				{
					setRel(me, target, BEST, true);
				}
				// The contact nickname and the alerts change only when their keys are sent.
				// alramYn Y stores "[FEEL, ALBUM_ADD]" and N clears the list.
				if (p.has("contact_nickname"))
				{
					rel.mContactNickname = s(p, "contact_nickname");
				}
				if (p.has("alramYn"))
				{
					rel.mAlrams = "Y".equalsIgnoreCase(s(p, "alramYn")) ? "[FEEL, ALBUM_ADD]" : "[]";
				}
				rel.mUpdated = now();
				return o("memberInfo", memberJson(me, target));
			}
			case "listOfFriend":
			{
				long now = now();
				return o("listOfFriend", delta(me, FRIEND, parse(s(p, "requestdate"))), "lastUpdateDate", date(now));
			}
			case "synchFriends":
			{
				JsonArray added = new JsonArray();
				boolean changed = false;
				for (JsonElement e : arr(p, "numberFriends"))
				{
					// Numbers are compared by digits only, so "010-1111-2222" in the phone book
					// matches a stored "01011112222".
					String number = digits(s(e.getAsJsonObject(), "cellnumber"));
					for (Member m : mMembers.values())
					{
						if (m != me && m.mLeft == 0 && !number.isEmpty() && digits(m.mCell).equals(number))
						{
							Rel rel = rel(me, m.mId);
							String nickname = s(e.getAsJsonObject(), "contact_nickname");
							// Blocked members and existing friends are not added again, but their
							// contact nickname is still brought up to date. addedMemberIds lists
							// only members added by this call.
							if (!rel.mOn[FRIEND] && !rel.mOn[SPAM])
							{
								setRel(me, m, FRIEND, true);
								added.add(o("memberid", m.mId));
								changed = true;
							}
							if (!nickname.equals(rel.mContactNickname))
							{
								rel.mContactNickname = nickname;
								rel.mUpdated = now();
								changed = true;
							}
						}
					}
				}
				return o("addOrUpdateYn", changed ? "Y" : "N", "addedMemberIds", added);
			}
			case "bestAdd":
			case "bestDelete":
			{
				Member target = target(p);
				setRel(me, target, BEST, method.equals("bestAdd"));
				return o("memberInfo", memberJson(me, target));
			}
			case "bestList":
			{
				long now = now();
				// Same delta as listOfFriend, but over the emotion-friend flag.
				long since = parse(s(p, "requestdate"));
				JsonArray list = delta(me, BEST, since);
				// The member is his own emotion friend: Home's first tab shows his card among the others.
				if (since <= 0 || me.mUpdated > since)
				{
					JsonObject self = memberJson(me, me);
					self.addProperty("gubun", since <= 0 ? "add" : "update");
					list.add(self);
				}
				return o("listOfFriend", list, "lastUpdateDate", date(now));
			}
			case "followingList":
			case "followerList":
			{
				// Lists the named member's ties, or the caller's own when no memberid is sent.
				// following reads the target's emotion-friend flags, follower reads other members'
				// flags on the target.
				Member target = p.has("memberid") ? target(p) : me;
				JsonArray list = new JsonArray();
				for (Member m : mMembers.values())
				{
					Rel rel = method.equals("followingList") ? target.mRels.get(m.mId) : m.mRels.get(target.mId);
					if (m.mLeft == 0 && rel != null && rel.mOn[BEST])
					{
						JsonObject json = memberJson(me, m);
						// Overwrites memberJson's registered_date with when this emotion-friend
						// tie was made.
						json.addProperty("registered_date", date(rel.mAdded[BEST]));
						list.add(json);
					}
				}
				return o("listOfFriend", list, "lastUpdateDate", date(now()));
			}
			case "onewayList":
			{
				JsonArray list = new JsonArray();
				for (Member m : mMembers.values())
				{
					Rel theirs = m.mRels.get(me.mId);
					Rel mine = me.mRels.get(m.mId);
					// Members who made the caller a friend while the caller has neither made them
					// a friend nor blocked them.
					if (m.mLeft == 0 && theirs != null && theirs.mOn[FRIEND] && (mine == null || (!mine.mOn[FRIEND] && !mine.mOn[SPAM])))
					{
						list.add(memberJson(me, m));
					}
				}
				return o("listOfFriend", list);
			}
			case "friendInfo":
				return o("memberInfo", memberJson(me, target(p)));
			case "updateChangedNickName":
			{
				Member target = target(p);
				Rel rel = rel(me, target.mId);
				// The changed nickname is stored as sent, "" included. It belongs to the caller's
				// view only.
				rel.mChangedNickname = s(p, "changed_nickname");
				rel.mUpdated = now();
				return o("memberInfo", memberJson(me, target), "memberid", String.valueOf(target.mId));
			}
			default:
				throw new ApiError("1001");
		}
	}

	private JsonObject alram(Req r, Member me)
	{
		// friendSeq is read from the top-level body and handed to target() as memberid.
		Member target = target(o("memberid", r.mBody.get("friendSeq")));
		Rel rel = rel(me, target.mId);
		// Stored as the client sends it, a bracketed list like the one requestFriend writes.
		rel.mAlrams = s(r.mBody, "alrams");
		rel.mUpdated = now();
		return o("memberInfo", memberJson(me, target));
	}

	private JsonObject friendConf(Req r, Member me)
	{
		// Stored verbatim. conf() parses it each time a flag is needed, so the client's list
		// format must stay bracketed and comma-separated.
		me.mFriendConf = s(r.mBody, "friendConf");
		me.mUpdated = now();
		return o("memberInfo", memberJson(me, me));
	}

	// ---- talk.do --------------------------------------------------------------------------------

	private JsonObject talk(String method, Req r, Member me)
	{
		JsonObject p = r.mParams;
		switch (method)
		{
			case "sendTalk":
				return sendTalk(p, me);
			case "lastTalkList":
			{
				long since = parse(s(p, "requestdate"));
				long now = now();
				JsonArray list = new JsonArray();
				for (Room room : mRooms.values())
				{
					// mine holds the joined, left and updated times of this member's entry in the
					// room.
					long[] mine = room.mMembers.get(me.mId);
					if (mine == null)
					{
						continue;
					}
					String gubun = null;
					// A room the member left shows as "delete" only in incremental syncs.
					// Rejoining resets the joined time, so the room then counts as "add" again.
					if (mine[1] > 0)
					{
						gubun = since > 0 && mine[1] > since ? "delete" : null;
					}
					else if (since <= 0 || mine[0] > since)
					{
						gubun = "add";
					}
					else if (Math.max(room.mUpdated, mine[2]) > since)
					{
						gubun = "update";
					}
					if (gubun != null)
					{
						JsonObject json = roomJson(room, me);
						json.addProperty("gubun", gubun);
						list.add(json);
					}
				}
				return o("talkList", list, "lastUpdateDate", date(now));
			}
			case "roomInfo":
			{
				JsonObject json = roomJson(room(p, me), me);
				json.addProperty("gubun", "update");
				return o("roomInfo", json);
			}
			case "conversationsBefore":
			case "conversationsAfter":
			{
				Room room = room(p, me);
				long since = parse(s(p, "requestdate"));
				// For conversationsBefore, talks at or after this seq are skipped, so passing the
				// oldest seq shown pages further back.
				long before = n(p, "conversationseq");
				boolean after = method.equals("conversationsAfter");
				// An incremental "after" call has no limit unless count is given. Everything else
				// defaults to 50.
				int count = count(p, after && since > 0 ? Integer.MAX_VALUE : 50);
				long now = now();
				JsonArray list = new JsonArray();
				boolean more = false;
				// Walks newest to oldest, so a page holds the newest talks. Talks from before the
				// member joined, or hidden by them, are left out.
				for (int i = room.mTalks.size() - 1; i >= 0; i--)
				{
					Talk t = room.mTalks.get(i);
					if (!visible(room, t, me.mId) || (!after && before > 0 && t.mSeq >= before))
					{
						continue;
					}
					String gubun = "add";
					if (after && since > 0)
					{
						// In an incremental sync, a talk created since the date is "add" and one
						// only read or deleted since is "update". Older, unchanged talks are
						// skipped.
						gubun = t.mCreated > since ? "add" : t.mUpdated > since ? "update" : null;
					}
					if (gubun == null)
					{
						continue;
					}
					// Seeing one more match after the page is full sets is_continue. That talk is
					// not marked read.
					if (list.size() == count)
					{
						more = true;
						break;
					}
					// The member reads what the list hands him, as confirmTalk marks it.
					if (unread(room, t, me.mId))
					{
						read(room, t, me.mId, now);
					}
					JsonObject json = talkJson(room, t, me.mId);
					json.addProperty("gubun", gubun);
					list.add(json);
				}
				// The badges are counted after the talks above were marked read, so they show only
				// what is still unread.
				return o("conversations", list, "is_continue", more ? 1 : 0, "lastUpdateDate", date(now),
						"badgeCount", badge(room, me.mId), "totalBadgeCount", totalBadge(me.mId));
			}
			case "deleteTalk":
			{
				Talk t = talkBySeq(n(p, "conversationseq"));
				// Hides the talk for the caller alone. The update time lets other members' "after"
				// syncs see the change.
				t.mHiddenFor.add(me.mId);
				t.mUpdated = now();
				return o("memberid", String.valueOf(me.mId));
			}
			case "confirmTalk":
			{
				Room room = room(p, me);
				// confirm() reads every unread talk up to the highest seq listed, not just the
				// ones listed.
				JsonArray confirmed = confirm(room, me.mId, arr(p, "conversationList"));
				return o("resultconfirm", confirmed, "badgeCount", badge(room, me.mId), "totalBadgeCount", totalBadge(me.mId));
			}
			case "confirmMissMsg":
			{
				JsonArray confirmed = new JsonArray();
				for (JsonElement e : arr(p, "targetList"))
				{
					// Each target names its own roomid. A room the member is not in answers 1001
					// for the whole call, while reads already done for earlier targets stay.
					Room room = room(e.getAsJsonObject(), me);
					confirmed.addAll(confirm(room, me.mId, arr(e.getAsJsonObject(), "conversationList")));
				}
				return o("resultconfirm", confirmed);
			}
			case "outOfRoom":
			{
				Room room = room(p, me);
				leaveRoom(room, me.mId);
				return o("roomid", String.valueOf(room.mId));
			}
			case "changeRoomNotify":
			{
				Room room = room(p, me);
				// Takes notify, else notifyyn. Stamping the member's updated time makes
				// lastTalkList report the room as "update".
				room.mNotify.put(me.mId, s(p, "notify", "notifyyn"));
				room.mMembers.get(me.mId)[2] = now();
				return new JsonObject();
			}
			case "talkInfo":
			{
				Talk t = talkBySeq(n(p, "conversationseq"));
				// containsKey is true for a member who left too, so they can still look up a talk
				// of that room.
				if (!mRooms.get(t.mRoom).mMembers.containsKey(me.mId))
				{
					throw new ApiError("1001");
				}
				return o("conversationseq", t.mSeq, "msg", t.mMsg, "sendmember", t.mSender, "sendtime", date(t.mCreated));
			}
			case "missTalk":
			{
				JsonArray rooms = new JsonArray();
				for (Room room : mRooms.values())
				{
					// Only rooms with unread talks are listed. memberList includes members who
					// left, marked "delete".
					if (badge(room, me.mId) == 0)
					{
						continue;
					}
					JsonArray members = new JsonArray();
					for (Map.Entry<Long, long[]> e : room.mMembers.entrySet())
					{
						Member m = mMembers.get(e.getKey());
						members.add(o("memberid", String.valueOf(m.mId), "nickname", m.mNickname, "profilePath", m.mProfilePath,
								"gubun", e.getValue()[1] > 0 ? "delete" : "add", "my_feel_info", feel(m)));
					}
					JsonArray talks = new JsonArray();
					for (Talk t : room.mTalks)
					{
						if (unread(room, t, me.mId))
						{
							Member sender = mMembers.get(t.mSender);
							JsonObject json = talkJson(room, t, me.mId);
							json.addProperty("sendermemberid", String.valueOf(sender.mId));
							json.addProperty("sendernickname", sender.mNickname);
							json.addProperty("senderProfilePath", sender.mProfilePath);
							json.addProperty("sendtime", date(t.mCreated));
							talks.add(json);
						}
					}
					rooms.add(o("roomid", String.valueOf(room.mId), "isgroup", room.mGroup ? "1" : "0", "memberList", members, "talkList", talks));
				}
				return o("talkList", rooms);
			}
			default:
				throw new ApiError("1001");
		}
	}

	private JsonObject sendTalk(JsonObject p, Member me)
	{
		long roomId = n(p, "roomid");
		Room room;
		List<Member> receivers = new ArrayList<Member>();
		boolean toMe = false;
		// Unknown receivers, members who left and the sender are dropped from receivers. toMe
		// records that the sender listed themselves.
		for (JsonElement e : arr(p, "receiver"))
		{
			Member m = mMembers.get(n(e.getAsJsonObject(), "memberid"));
			toMe |= m == me;
			if (m != null && m != me && m.mLeft == 0)
			{
				receivers.add(m);
			}
		}
		// A positive roomid posts into that room, which the sender must currently be in. Otherwise
		// a room is found or made from the receivers.
		if (roomId > 0)
		{
			room = room(p, me);
		}
		else
		{
			if (receivers.isEmpty() && !toMe)
			{
				throw new ApiError("1001");
			}
			// More than one receiver always makes a group, whatever isgroup says.
			boolean group = "1".equals(s(p, "isgroup")) || "Y".equalsIgnoreCase(s(p, "isgroup")) || receivers.size() > 1;
			room = null;
			// A talk with oneself keeps to the one-to-one room that holds just him.
			for (Room existing : mRooms.values())
			{
				// Only one-to-one rooms are reused. With several matches the loop keeps the last,
				// and groups without a roomid always get a new room.
				if (!group && !existing.mGroup && existing.mMembers.containsKey(me.mId)
						&& (receivers.isEmpty() ? existing.mMembers.size() == 1 : existing.mMembers.containsKey(receivers.get(0).mId)))
				{
					room = existing;
				}
			}
			if (room == null)
			{
				room = new Room();
				room.mId = ++mSeq;
				room.mGroup = group;
				mRooms.put(room.mId, room);
			}
		}
		// One-to-one rooms take back whoever left them when a talk comes.
		joinRoom(room, me.mId);
		// In a one-to-one room the named receivers and anyone who left are joined again with fresh
		// times, so they see only talks from now on.
		if (!room.mGroup)
		{
			for (Member m : receivers)
			{
				joinRoom(room, m.mId);
			}
			for (Map.Entry<Long, long[]> e : room.mMembers.entrySet())
			{
				if (e.getValue()[1] > 0)
				{
					joinRoom(room, e.getKey());
				}
			}
		}
		else if (roomId <= 0)
		{
			for (Member m : receivers)
			{
				joinRoom(room, m.mId);
			}
		}

		Talk t = new Talk();
		t.mSeq = ++mSeq;
		t.mRoom = room.mId;
		t.mSender = me.mId;
		t.mMsg = s(p, "msg");
		t.mImageType = (int) n(p, "imageType");
		t.mImageIdx = n(p, "imageIdx");
		t.mImageUrl = s(p, "imageUrl");
		t.mBrandId = s(p, "brand_id");
		t.mEmoticonId = s(p, "emoticon_id");
		t.mEmoticonName = s(p, "emoticon_name");
		t.mFrameCount = s(p, "frame_count");
		// A talk counts as an emoticon (msgtype 1) when emoticon_id is neither empty nor "0".
		t.mMsgType = t.mEmoticonId.isEmpty() || t.mEmoticonId.equals("0") ? 0 : 1;
		// The talk and the room share one timestamp, so lastTalkList and "after" syncs both see
		// the change.
		t.mCreated = t.mUpdated = room.mUpdated = now();
		room.mTalks.add(t);

		return o("roomid", String.valueOf(room.mId), "conversationseq", String.valueOf(t.mSeq),
				"sendmember", String.valueOf(me.mId), "sendtime", date(t.mCreated));
	}

	private JsonObject invite(Req r, Member me)
	{
		// The roomid comes from the top-level body, and the caller must be in the room.
		Room room = room(r.mBody, me);
		// Inviting always turns the room into a group, even a one-to-one room.
		room.mGroup = true;
		JsonArray invited = new JsonArray();
		for (JsonElement e : arr(r.mBody, "invited_member"))
		{
			Member m = mMembers.get(n(e.getAsJsonObject(), "memberid"));
			// Members already in the room are not joined again (joinRoom ignores them) but still
			// appear in the reply. Unknown members and members who left are skipped.
			if (m != null && m.mLeft == 0)
			{
				joinRoom(room, m.mId);
				invited.add(memberJson(me, m));
			}
		}
		room.mUpdated = now();
		return o("invited_member", invited);
	}

	private Room room(JsonObject p, Member me)
	{
		Room room = mRooms.get(n(p, "roomid"));
		// A room the member left counts as not theirs: 1001.
		if (room == null || !room.mMembers.containsKey(me.mId) || room.mMembers.get(me.mId)[1] > 0)
		{
			throw new ApiError("1001");
		}

		return room;
	}

	private void joinRoom(Room room, long member)
	{
		long[] state = room.mMembers.get(member);
		// A first join or a rejoin writes fresh joined and updated times and clears the left time.
		// visible() then hides talks from before the new join time.
		if (state == null || state[1] > 0)
		{
			long now = now();
			room.mMembers.put(member, new long[] { now, 0, now });
			// An earlier notify choice survives leaving and rejoining.
			room.mNotify.putIfAbsent(member, "Y");
			room.mUpdated = now;
		}
	}

	private void leaveRoom(Room room, long member)
	{
		long[] state = room.mMembers.get(member);
		// Leaving twice, or leaving a room never joined, changes nothing.
		if (state != null && state[1] == 0)
		{
			state[1] = state[2] = room.mUpdated = now();
		}
	}

	private Talk talkBySeq(long seq)
	{
		// Searches every room's talks in turn. An unknown seq answers 1001.
		for (Room room : mRooms.values())
		{
			for (Talk t : room.mTalks)
			{
				if (t.mSeq == seq)
				{
					return t;
				}
			}
		}
		throw new ApiError("1001");
	}

	private boolean visible(Room room, Talk t, long member)
	{
		long[] state = room.mMembers.get(member);
		// Joined at 1000, a talk created at 999 is hidden and one created at 1000 is shown.
		return state != null && t.mCreated >= state[0] && !t.mHiddenFor.contains(member);
	}

	private boolean unread(Room room, Talk t, long member)
	{
		// Unread means sent by someone else, visible to the member, the member still in the room,
		// and not yet read.
		return t.mSender != member && visible(room, t, member) && room.mMembers.get(member)[1] == 0
				&& !t.mConfirmed.containsKey(member);
	}

	private int badge(Room room, long member)
	{
		int count = 0;
		for (Talk t : room.mTalks)
		{
			count += unread(room, t, member) ? 1 : 0;
		}

		return count;
	}

	private int totalBadge(long member)
	{
		int count = 0;
		for (Room room : mRooms.values())
		{
			// Rooms the member left count zero, because unread() is false there.
			count += room.mMembers.containsKey(member) ? badge(room, member) : 0;
		}

		return count;
	}

	// Confirming a talk confirms the earlier ones of the room too.
	private JsonArray confirm(Room room, long member, JsonArray conversations)
	{
		long upTo = 0;
		for (JsonElement e : conversations)
		{
			// With seqs 103 and 105 listed, upTo is 105, so an unread 104 is read too.
			upTo = Math.max(upTo, n(e.getAsJsonObject(), "conversationseq"));
		}
		JsonArray confirmed = new JsonArray();
		long now = now();
		for (Talk t : room.mTalks)
		{
			if (t.mSeq <= upTo && unread(room, t, member))
			{
				read(room, t, member, now);
				confirmed.add(o("conversationseq", String.valueOf(t.mSeq), "confirmtime", date(now)));
			}
		}

		return confirmed;
	}

	private static void read(Room room, Talk t, long member, long now)
	{
		// The talk's and room's update times move too, so the sender's next "after" sync resends
		// the talk with its new unconfirmCount and confirmyn.
		t.mConfirmed.put(member, now);
		t.mUpdated = now;
		room.mUpdated = now;
	}

	private int unconfirmed(Room room, Talk t)
	{
		int count = 0;
		for (Map.Entry<Long, long[]> e : room.mMembers.entrySet())
		{
			// Counts members still in the room, other than the sender, who have not read the talk.
			if (e.getKey() != t.mSender && e.getValue()[1] == 0 && !t.mConfirmed.containsKey(e.getKey()))
			{
				count++;
			}
		}

		return count;
	}

	private JsonObject talkJson(Room room, Talk t, long viewer)
	{
		int unconfirmed = unconfirmed(room, t);
		Long confirmTime = t.mConfirmed.get(viewer);
		// For the sender, confirmyn is Y once every other current member has read the talk. For
		// anyone else, it is Y once they have read it themselves.
		boolean confirmed = t.mSender == viewer ? unconfirmed == 0 : confirmTime != null;
		return o("conversationseq", String.valueOf(t.mSeq), "sendermemberid", String.valueOf(t.mSender), "msgtype", t.mMsgType,
				"msg", t.mMsg, "create_date", date(t.mCreated), "confirmtime", date(confirmTime == null ? 0 : confirmTime),
				"confirmyn", confirmed ? "Y" : "N", "unconfirmCount", unconfirmed, "imageIdx", t.mImageIdx, "imageUrl", t.mImageUrl,
				"imageType", t.mImageType, "emoticon_name", t.mEmoticonName, "emoticon_id", number(t.mEmoticonId),
				"frame_count", number(t.mFrameCount), "brand_id", number(t.mBrandId));
	}

	private JsonObject roomJson(Room room, Member me)
	{
		JsonArray members = new JsonArray();
		for (Map.Entry<Long, long[]> e : room.mMembers.entrySet())
		{
			JsonObject json = memberJson(me, mMembers.get(e.getKey()));
			json.addProperty("gubun", e.getValue()[1] > 0 ? "delete" : "add");
			members.add(json);
		}
		// The last talk the viewer can see is sent. With none, an empty placeholder goes out and
		// lastTalktime falls back to the room's update time.
		Talk last = null;
		for (Talk t : room.mTalks)
		{
			last = visible(room, t, me.mId) ? t : last;
		}
		JsonObject lastTalk = last == null ? o("conversationseq", "0", "msg", "", "brand_id", "0", "emoticon_id", "0", "emoticon_name", "",
				"frame_count", "0", "imageIdx", 0, "imageType", 0, "imageUrl", "")
				: o("conversationseq", String.valueOf(last.mSeq), "msg", last.mMsg, "brand_id", number(last.mBrandId),
						"emoticon_id", number(last.mEmoticonId), "emoticon_name", last.mEmoticonName, "frame_count", number(last.mFrameCount),
						"imageIdx", last.mImageIdx, "imageType", last.mImageType, "imageUrl", last.mImageUrl);
		return o("roomid", room.mId, "isgroup", room.mGroup ? "1" : "0", "notifyyn", room.mNotify.getOrDefault(me.mId, "Y"),
				"badgeCount", String.valueOf(badge(room, me.mId)), "lastTalktime", date(last == null ? room.mUpdated : last.mCreated),
				"lastTalk", lastTalk, "memberList", members);
	}

	// ---- profile.do -----------------------------------------------------------------------------

	private JsonObject profile(Req r, Member me)
	{
		// No file is reported through the reply flags, with HTTP 200 and code 0, rather than as an
		// error.
		if (r.mFiles.isEmpty())
		{
			return o("oversize", "N", "wrongfile", "Y", "profilePath", me.mProfilePath);
		}
		// Only the first uploaded file is used.
		Map.Entry<String, byte[]> file = r.mFiles.entrySet().iterator().next();
		if (file.getValue().length > maxUpload())
		{
			return o("oversize", "Y", "wrongfile", "N", "profilePath", me.mProfilePath);
		}
		me.mProfilePath = store(r, "profile", me.mId, file);
		me.mUpdated = now();
		return o("oversize", "N", "wrongfile", "N", "profilePath", me.mProfilePath);
	}

	// The size over which an upload is refused as too big: MAX_UPLOAD, or the heyup.maxUpload system
	// property (bytes), since the app shrinks its photos well below MAX_UPLOAD before sending them.
	private static int maxUpload()
	{
		return Integer.getInteger("heyup.maxUpload", MAX_UPLOAD);
	}

	// Keeps an uploaded file under /upload/<folder>/ and returns its absolute URL.
	private String store(Req r, String folder, long owner, Map.Entry<String, byte[]> file)
	{
		// Drops the "field|index|" prefix that parseMultipart adds. "file|0|me.png" from member 1,
		// with mSeq at 122, is stored as /upload/profile/profile_1_123.png, and a name without a
		// dot gets ".jpg".
		String name = file.getKey().replaceAll("^.*\\|", "");
		String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
		String path = "/upload/" + folder + "/" + folder + "_" + owner + "_" + (++mSeq) + ext;
		mFiles.put(path, file.getValue());
		// The path loses its leading slash because base() already ends with one.
		return base(r) + path.substring(1);
	}

	// ---- emoticon.do ----------------------------------------------------------------------------

	private JsonObject emoticon(String method, Req r, Member me)
	{
		JsonObject p = r.mParams;
		switch (method)
		{
			case "getStoreCommonData":
			{
				JsonArray items = new JsonArray();
				// The banner image path is relative until absolute() prefixes the request's own
				// host.
				items.add(absolute(o("id", "1", "display_index", 0, "img_url", "upload/etc/banner_1.png", "link_type", "emoticon",
						"link_value", "3", "start_date", date(mStart), "end_date", date(mStart + 30L * 86400000L)), r, "img_url"));
				JsonArray banners = new JsonArray();
				banners.add(o("type", "emoticon", "is_random", "N", "is_auto_slide", "Y", "item", items));
				long emo = 0, wall = 0;
				for (Emo e : mEmos.values())
				{
					emo = Math.max(emo, e.mCreated);
				}
				for (Wall w : mWalls.values())
				{
					wall = Math.max(wall, w.mCreated);
				}
				return o("bannerList", banners, "recent_brand_date", date(mStart), "recent_emoticon_date", date(emo),
						"recent_wallpaper_date", date(wall));
			}
			case "getAllEmoticonList":
			case "getPopEmoticonList":
			case "getEmoticonByBrand":
			case "getMyEmoticonList":
			{
				List<Emo> emos = new ArrayList<Emo>(mEmos.values());
				// getEmoticonByBrand keeps the given brand, and getMyEmoticonList keeps owned
				// sets, defaults counting as owned. The other two keep everything.
				emos.removeIf(e -> (method.equals("getEmoticonByBrand") && e.mBrand != n(p, "brand_id"))
						|| (method.equals("getMyEmoticonList") && !owns(me, "emoticon", e.mId, e.mDefault)));
				// The popular list sorts by downloads, most first, and the others by id, newest
				// first.
				emos.sort(method.equals("getPopEmoticonList") ? Comparator.comparingInt((Emo e) -> -e.mDownloads)
						: Comparator.comparingLong((Emo e) -> -e.mId));
				JsonArray list = new JsonArray();
				boolean more = false;
				long lastId = n(p, "last_id");
				int count = count(p, 80);
				for (Emo e : emos)
				{
					// Ids at or above last_id are skipped, except in the popular list, which does
					// not page by id. With ids 4, 3, 2, 1, last_id 3 and count 1, the reply holds
					// 2 with is_continue 1.
					if (lastId > 0 && !method.equals("getPopEmoticonList") && e.mId >= lastId)
					{
						continue;
					}
					if (list.size() == count)
					{
						more = true;
						break;
					}
					list.add(emoJson(e, me, r));
				}
				return o("emoticon", list, "is_continue", more ? 1 : 0, "recent_date", date(recentContents()));
			}
			case "getEmoticonInfo":
			{
				Emo e = mEmos.get(n(p, "emoticon_id"));
				if (e == null)
				{
					throw new ApiError("1001");
				}
				JsonArray frames = new JsonArray();
				// One entry per frame, named as frameName builds it. Blue Bear's first is
				// "df_tb_blbear_01.a" with count 1.
				for (int i = 0; i < e.mFrames.length; i++)
				{
					frames.add(o("frame_name", frameName(e, i), "frame_count", e.mFrames[i]));
				}
				JsonObject brand = brandJson(e.mBrand, r);
				return o("id", e.mId, "emoticon_title", e.mTitle, "emoticon_description", e.mDescription,
						"emoticon_img_url", emoImage(e, r), "price", String.valueOf(e.mPrice), "event_price", String.valueOf(e.mPrice),
						"period", "", "download_url", zipUrl(e, r), "share_url", base(r) + "share/emoticon/" + e.mId,
						"download_count", String.valueOf(e.mDownloads), "is_buy", owns(me, "emoticon", e.mId, e.mDefault) ? 1 : 0,
						"is_default", e.mDefault ? 1 : 0, "event_yn", "N", "create_date", date(e.mCreated), "brand", brand,
						"emoticon_frame", frames);
			}
			case "getBrandList":
			{
				JsonArray list = new JsonArray();
				for (long id : mBrands.keySet())
				{
					list.add(brandJson(id, r));
				}
				return o("brand", list, "is_continue", 0);
			}
			case "getBrandInfo":
			{
				long id = n(p, "brand_id");
				if (!mBrands.containsKey(id))
				{
					throw new ApiError("1001");
				}
				JsonObject brand = brandJson(id, r);
				// The has_ flags follow the counts brandJson computed. Both recent dates are the
				// same store-wide latest.
				brand.addProperty("has_emoticon", brand.get("emoticon_count").getAsInt() > 0 ? 1 : 0);
				brand.addProperty("has_wallpaper", brand.get("wallpaper_count").getAsInt() > 0 ? 1 : 0);
				brand.addProperty("recent_emoticon_date", date(recentContents()));
				brand.addProperty("recent_wallpaper_date", date(recentContents()));
				brand.addProperty("recent_room_wallpaper_date", "");
				brand.addProperty("event_yn", "N");
				brand.addProperty("share_url", base(r) + "share/brand/" + id);
				return brand;
			}
			case "searchEmoticon":
			{
				String word = s(p, "keyword_name").trim().toLowerCase();
				JsonArray brands = new JsonArray();
				JsonArray emos = new JsonArray();
				for (long id : mBrands.keySet())
				{
					// Matches part of a brand title or an emoticon title, ignoring case. An empty
					// keyword finds nothing.
					if (!word.isEmpty() && s(mBrands.get(id), "title").toLowerCase().contains(word))
					{
						brands.add(brandJson(id, r));
					}
				}
				for (Emo e : mEmos.values())
				{
					if (!word.isEmpty() && e.mTitle.toLowerCase().contains(word))
					{
						emos.add(emoJson(e, me, r));
					}
				}
				return o("brandList", brands, "emoticonList", emos);
			}
			case "saveMyItem":
				return buy(p, me);
			case "getAllWallPaperList":
			case "getPopWallPaperList":
			case "getWallpaperByBrand":
			case "getMyWallPaperList":
			case "getDefaultWallPaperListAfterBuy":
			{
				List<Wall> walls = new ArrayList<Wall>(mWalls.values());
				// Same filtering as the emoticon lists. getDefaultWallPaperListAfterBuy returns
				// the same owned set as getMyWallPaperList, default count 50.
				walls.removeIf(w -> (method.equals("getWallpaperByBrand") && w.mBrand != n(p, "brand_id"))
						|| ((method.equals("getMyWallPaperList") || method.equals("getDefaultWallPaperListAfterBuy"))
								&& !owns(me, "wallpaper", w.mId, w.mDefault)));
				walls.sort(method.equals("getPopWallPaperList") ? Comparator.comparingInt((Wall w) -> -w.mDownloads)
						: Comparator.comparingLong((Wall w) -> -w.mId));
				JsonArray list = new JsonArray();
				boolean more = false;
				long lastId = n(p, "last_id");
				int count = count(p, 50);
				for (Wall w : walls)
				{
					if (lastId > 0 && !method.equals("getPopWallPaperList") && w.mId >= lastId)
					{
						continue;
					}
					if (list.size() == count)
					{
						more = true;
						break;
					}
					list.add(wallJson(w, me, r));
				}
				return o("wallpaper", list, "is_continue", more ? 1 : 0, "recent_date", date(recentContents()));
			}
			case "getWallPaperInfo":
			{
				// Takes wallp_id, else wallpid. An unknown id answers 1001.
				Wall w = mWalls.get(n(p, "wallp_id", "wallpid"));
				if (w == null)
				{
					throw new ApiError("1001");
				}
				JsonObject json = wallJson(w, me, r);
				json.addProperty("period", "");
				json.addProperty("topmost", "N");
				json.addProperty("newyn", "N");
				json.addProperty("defaultyn", w.mDefault ? "Y" : "N");
				json.add("brand", brandJson(w.mBrand, r));
				return json;
			}
			case "getDefaultEmoticonListAfterBuy":
			{
				JsonArray list = new JsonArray();
				for (Emo e : mEmos.values())
				{
					// Owned sets, with defaults counting as owned.
					if (owns(me, "emoticon", e.mId, e.mDefault))
					{
						list.add(o("brand_id", e.mBrand, "emoticonid", e.mId, "download_url", zipUrl(e, r), "gender", e.mGender,
								"img_url", emoImage(e, r), "title", e.mTitle));
					}
				}
				return o("defaultEmoticonList", list);
			}
			case "getProductList":
				return o("point", String.valueOf(me.mPoint), "ProductList", arr(mProducts));
			case "getMypoint":
				return o("point", String.valueOf(me.mPoint));
			case "getUsePointHistory":
			{
				long from = parse(s(p, "start_date")), to = parse(s(p, "end_date"));
				JsonArray list = new JsonArray();
				// History is stored oldest first and sent newest first.
				for (int i = me.mHistory.size() - 1; i >= 0; i--)
				{
					// A bound with fewer than 12 digits parses to 0 and so does not limit the
					// list. end_date covers its whole day, because times up to one day past it
					// still count.
					long at = parse(s(me.mHistory.get(i), "date"));
					if ((from <= 0 || at >= from) && (to <= 0 || at < to + 86400000L))
					{
						list.add(me.mHistory.get(i));
					}
				}
				return o("history", list, "point", String.valueOf(me.mPoint));
			}
			case "addEmotiDownCnt":
			{
				Emo e = mEmos.get(n(p, "emoticon_id", "emoticonid"));
				// Unknown ids are ignored, and the reply is the same empty object.
				if (e != null)
				{
					e.mDownloads++;
				}
				return new JsonObject();
			}
			case "addWallPaperCnt":
			{
				Wall w = mWalls.get(n(p, "wallp_id", "wallpid"));
				if (w != null)
				{
					w.mDownloads++;
				}
				return new JsonObject();
			}
			case "savePayment":
			{
				String pid = s(p, "market_pid");
				JsonObject product = null;
				// The last product whose market_pid matches wins. An unknown product or an empty
				// orderid answers 1001.
				for (JsonObject candidate : mProducts)
				{
					product = s(candidate, "market_pid").equals(pid) ? candidate : product;
				}
				if (product == null || s(p, "orderid").isEmpty())
				{
					throw new ApiError("1001");
				}
				// A repeated orderid returns the balance without crediting again.
				if (!mPayments.contains(s(p, "orderid")))
				{
					mPayments.add(s(p, "orderid"));
					point(me, "payment", s(product, "product_name"), (int) n(product, "point"));
				}
				return o("point", String.valueOf(me.mPoint));
			}
			default:
				throw new ApiError("1001");
		}
	}

	// saveMyItem: "0" bought, "1" not enough points (market_pid names a product to charge), "3" already bought.
	private JsonObject buy(JsonObject p, Member me)
	{
		boolean isEmoticon = "emoticon".equalsIgnoreCase(s(p, "contents_type"));
		long id = n(p, "contents_id");
		Emo e = isEmoticon ? mEmos.get(id) : null;
		Wall w = isEmoticon ? null : mWalls.get(id);
		if (e == null && w == null)
		{
			throw new ApiError("1001");
		}
		String kind = isEmoticon ? "emoticon" : "wallpaper";
		int price = isEmoticon ? e.mPrice : w.mPrice;
		// Picks the first product in the list whose points plus the balance cover the price,
		// falling back to product 0. With balance 150 and price 200 it names the 100-point
		// product, and with balance 30 the 500-point one.
		String pid = s(mProducts.get(0), "market_pid");
		for (int i = mProducts.size() - 1; i >= 0; i--)
		{
			pid = n(mProducts.get(i), "point") + me.mPoint >= price ? s(mProducts.get(i), "market_pid") : pid;
		}
		// Ownership is checked before points, so an owned or default item answers "3" even with
		// too few points.
		if (owns(me, kind, id, isEmoticon ? e.mDefault : w.mDefault))
		{
			return o("result", "3", "point", String.valueOf(me.mPoint), "market_pid", "");
		}
		if (me.mPoint < price)
		{
			return o("result", "1", "point", String.valueOf(me.mPoint), "market_pid", pid);
		}
		// Records the purchase, then deducts the price through point(), which also logs it in the
		// history.
		me.mItems.put(kind + ":" + id, now());
		point(me, kind, isEmoticon ? e.mTitle : w.mTitle, -price);
		return o("result", "0", "point", String.valueOf(me.mPoint), "market_pid", "");
	}

	private void point(Member me, String gubun, String text, int delta)
	{
		me.mPoint += delta;
		// A positive delta goes to plus_point and a negative one to minus_point. A 100-point
		// purchase logs plus 0 and minus 100.
		me.mHistory.add(o("date", date(now()), "gubun", gubun, "gubun_txt", text, "plus_point", String.valueOf(Math.max(delta, 0)),
				"minus_point", String.valueOf(Math.max(-delta, 0))));
	}

	private static boolean owns(Member me, String kind, long id, boolean isDefault)
	{
		// Default items count as owned by everyone without being in mItems.
		return isDefault || me.mItems.containsKey(kind + ":" + id);
	}

	private long recentContents()
	{
		// Never earlier than mStart, even with an empty store.
		long recent = mStart;
		for (Emo e : mEmos.values())
		{
			recent = Math.max(recent, e.mCreated);
		}
		for (Wall w : mWalls.values())
		{
			recent = Math.max(recent, w.mCreated);
		}

		return recent;
	}

	private JsonObject brandJson(long id, Req r)
	{
		// Works on a copy, so the counts and image URLs are not stored into mBrands. The id must
		// be a known brand.
		JsonObject brand = mBrands.get(id).deepCopy();
		int emos = 0, walls = 0;
		for (Emo e : mEmos.values())
		{
			emos += e.mBrand == id ? 1 : 0;
		}
		for (Wall w : mWalls.values())
		{
			walls += w.mBrand == id ? 1 : 0;
		}
		String image = base(r) + "upload/brand/brand_" + id + "/";
		brand.addProperty("thumb_img_url", image + "thumb.png");
		brand.addProperty("profile_img_url", image + "profile.png");
		brand.addProperty("brand_img_url", image + "brand.png");
		brand.addProperty("is_recommand", "N");
		brand.addProperty("emoticon_count", emos);
		brand.addProperty("wallpaper_count", walls);
		brand.addProperty("room_wallpaper_count", 0);

		return brand;
	}

	private JsonObject emoJson(Emo e, Member me, Req r)
	{
		// me is null when getEventInfo runs with no session: is_buy is then 0 and buy_date "".
		Long bought = me == null ? null : me.mItems.get("emoticon:" + e.mId);
		return o("id", e.mId, "title", e.mTitle, "img_url", emoImage(e, r), "price", String.valueOf(e.mPrice),
				"event_price", String.valueOf(e.mPrice), "event_yn", "N", "is_recommand", "N", "is_default", e.mDefault ? 1 : 0,
				"is_buy", me != null && owns(me, "emoticon", e.mId, e.mDefault) ? 1 : 0, "buy_date", date(bought == null ? 0 : bought),
				"create_date", date(e.mCreated), "brand_id", e.mBrand);
	}

	private JsonObject wallJson(Wall w, Member me, Req r)
	{
		String folder = base(r) + "upload/brand/brand_" + w.mBrand + "/wallpaper_" + w.mId + "/";
		// Unlike emoJson, is_default goes out as the string "1" or "0".
		return o("wallpid", w.mId, "brand_id", w.mBrand, "title", w.mTitle, "content", w.mTitle, "price", String.valueOf(w.mPrice),
				"event_price", String.valueOf(w.mPrice), "event_yn", "N", "is_default", w.mDefault ? "1" : "0", "recommandyn", "N",
				"is_buy", owns(me, "wallpaper", w.mId, w.mDefault) ? 1 : 0, "create_date", date(w.mCreated),
				"thumb_url", folder + "thumb.png", "myfeel_url", folder + "bg_" + w.mId + ".png");
	}

	private String emoImage(Emo e, Req r)
	{
		return base(r) + "upload/brand/brand_" + e.mBrand + "/emoticon_" + e.mId + "/title.png";
	}

	private String zipUrl(Emo e, Req r)
	{
		return base(r) + "upload/brand/brand_" + e.mBrand + "/emoticon_" + e.mId + "/" + e.mBase + ".zip";
	}

	// EmoticonFactory.makeFrameName: {df|ex}_{size}_{base}_{NN}, ".a" for APNG.
	private static String frameName(Emo e, int index)
	{
		// Blue Bear's first frame becomes "df_tb_blbear_01.a", the name newMember puts in a male
		// member's feeling.
		return String.format("%s_%s_%s_%02d", e.mDefault ? "df" : "ex", e.mSize, e.mBase, index + 1)
				+ ("apng".equals(e.mFileType) ? ".a" : "");
	}

	// The package as the app unzips it into brand_B/emoticon_E/frame/: setting, tab and title images, frames.
	private byte[] zip(Emo e) throws IOException
	{
		JsonArray frames = new JsonArray();
		for (int count : e.mFrames)
		{
			frames.add(o("count", count));
		}
		// The "setting" entry describes the package in JSON: base name, size, file type and each
		// frame's count.
		JsonObject setting = o("title_img", "title", "base_file_name", e.mBase, "home_img", "home", "tab_on_img", "tab_on",
				"tab_off_img", "tab_off", "is_default", e.mDefault ? "1" : "0", "size_type", e.mSize, "file_type", e.mFileType,
				"count", e.mFrames.length, "frame", frames);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("setting"));
		zip.write(setting.toString().getBytes(StandardCharsets.UTF_8));
		// Rabbit (png, frames {2, 3, 1}) gets the 4 fixed images, an _s and a _thu per frame, and
		// 2 + 3 + 1 numbered images: 16 entries after "setting".
		List<String> names = new ArrayList<String>(List.of("title", "home", "tab_on", "tab_off"));
		for (int i = 0; i < e.mFrames.length; i++)
		{
			String frame = frameName(e, i);
			names.add(frame + "_s");
			names.add(frame + "_thu");
			if ("apng".equals(e.mFileType))
			{
				names.add(frame);
			}
			else
			{
				for (int k = 1; k <= e.mFrames[i]; k++)
				{
					names.add(frame + "_" + k);
				}
			}
		}
		for (String name : names)
		{
			zip.putNextEntry(new ZipEntry(name));
			// Each entry is a placeholder PNG whose colour depends on "base/name", so entries tell
			// apart. Entry names carry no extension.
			zip.write(png(e.mBase + "/" + name));
		}
		zip.close();

		return bytes.toByteArray();
	}

	// ---- album/ and photo/ ----------------------------------------------------------------------

	private JsonObject album(String url, Req r, Member me)
	{
		// The album and photo routes read the top-level body, not params.
		JsonObject p = r.mBody;
		switch (url)
		{
			case "home/one.do":
			{
				Member owner = owner(p, "memberseq", me);
				// The follower badge counts active members who made the owner an emotion friend
				// after lastFollowerConfirmTime.
				long confirmed = parse(s(p, "lastFollowerConfirmTime"));
				int badge = 0;
				for (Member m : mMembers.values())
				{
					Rel rel = m.mRels.get(owner.mId);
					badge += m.mLeft == 0 && rel != null && rel.mOn[BEST] && rel.mAdded[BEST] > confirmed ? 1 : 0;
				}
				JsonObject info = memberJson(me, owner);
				return o("albumHome", homeJson(owner, me, r), "followerBadgeCount", badge, "followerCount", info.get("followerCount"),
						"followingCount", info.get("followingCount"), "nickname", owner.mNickname,
						"emotionFrinedListOpenYn", conf(owner, "EMOTION_FRINED_LIST_OPEN", "Y", "N"));
			}
			case "home/save.do":
			{
				JsonObject home = home(me);
				// Only the keys sent are changed. home() creates the home, and its first folder,
				// if there was none.
				for (String key : new String[] { "title", "ctext", "displayYn", "linkUrl", "albumPublicConfCd" })
				{
					if (p.has(key))
					{
						home.addProperty(key, s(p, key));
					}
				}
				return o("albumHome", homeJson(me, me, r));
			}
			case "tmplt/save.do":
			{
				// An unknown or missing albumTmpltSeq creates a new folder. Another member's
				// folder answers 1001.
				Folder f = mFolders.get(n(p, "albumTmpltSeq"));
				if (f == null)
				{
					f = newFolder(me);
				}
				else if (f.mMember != me.mId)
				{
					throw new ApiError("1001");
				}
				f.mName = p.has("name") ? s(p, "name") : f.mName;
				f.mTitle = p.has("title") ? s(p, "title") : f.mTitle;
				f.mCtext = p.has("ctext") ? s(p, "ctext") : f.mCtext;
				f.mType = p.has("albumTypeCd") ? s(p, "albumTypeCd") : f.mType;
				f.mPublic = p.has("albumPublicConfCd") ? s(p, "albumPublicConfCd") : f.mPublic;
				f.mDisplay = p.has("displayYn") ? s(p, "displayYn") : f.mDisplay;
				f.mSort = p.has("sort") ? (int) n(p, "sort") : f.mSort;
				return o("albumTmplt", folderJson(f, me, r));
			}
			case "tmplt/list.do":
			{
				Member owner = owner(p, "memberseq", me);
				// Makes sure the owner's home and first folder exist before listing.
				home(owner);
				JsonArray list = new JsonArray();
				for (Folder f : folders(owner, me))
				{
					list.add(folderJson(f, me, r));
				}
				return o("albumTmpltList", list);
			}
			case "tmplt/delete.do":
			{
				Folder f = myFolder(p, me);
				mFolders.remove(f.mSeq);
				// Deleting a folder also deletes all of its articles.
				mArticles.values().removeIf(a -> a.mFolder == f.mSeq);
				return new JsonObject();
			}
			case "tmplt/sort.do":
				for (JsonElement e : arr(p, "albumSortList"))
				{
					// Each entry must name one of the caller's folders. An entry for any other
					// folder answers 1001, after the earlier entries have already been applied.
					myFolder(e.getAsJsonObject(), me).mSort = (int) n(e.getAsJsonObject(), "sort");
				}
				return new JsonObject();
			case "save.do":
				return saveArticle(r, me);
			case "one.do":
			{
				Article a = mArticles.get(n(p, "albumSeq"));
				if (a == null || !canSee(mFolders.get(a.mFolder), me))
				{
					// o() leaves out the null value, so the reply has no "album" key when the
					// article is missing or hidden.
					return o("album", null);
				}
				return o("album", articleJson(a, me, r));
			}
			case "list.do":
			{
				Folder f = mFolders.get(n(p, "albumTmpltSeq"));
				JsonArray pinned = new JsonArray(), page = new JsonArray();
				if (f != null && canSee(f, me))
				{
					long before = parse(s(p, "lastRequestDate"));
					// rowSize is passed through count(), which defaults it to 30.
					int rows = count(o("count", p.get("rowSize")), 30);
					List<Article> articles = articles(f);
					for (Article a : articles)
					{
						// Pinned articles are always listed in albumList0. The rest are paged into
						// albumList1 by creation time, newest first, older than lastRequestDate.
						if (a.mSort > 0)
						{
							pinned.add(articleJson(a, me, r));
						}
						else if ((before <= 0 || a.mCreated < before) && page.size() < rows)
						{
							page.add(articleJson(a, me, r));
						}
					}
				}
				return o("albumList0", pinned, "albumList1", page);
			}
			case "delete.do":
			{
				Article a = mArticles.get(n(p, "albumSeq"));
				if (a == null || a.mMember != me.mId)
				{
					throw new ApiError("1001");
				}
				mArticles.remove(a.mSeq);
				return new JsonObject();
			}
			case "prefer/save.do":
			case "prefer/delete.do":
			{
				Article a = mArticles.get(n(p, "albumSeq"));
				if (a == null)
				{
					// A missing article is reported through albumDeleteYn Y, and o() leaves out
					// both null fields.
					return o("albumDeleteYn", "Y", "prefer", null, "albumPrefer", null);
				}
				boolean save = url.equals("prefer/save.do");
				if (save)
				{
					// putIfAbsent keeps the time of the first like when the same member likes
					// again.
					a.mLikes.putIfAbsent(me.mId, now());
				}
				// With nothing to remove, at is null and the reply is stamped with the current
				// time.
				Long at = save ? a.mLikes.get(me.mId) : a.mLikes.remove(me.mId);
				JsonObject prefer = preferJson(a, me, me, at == null ? now() : at, r);
				prefer.addProperty("deleteYn", save ? "N" : "Y");
				return o("albumDeleteYn", "N", "prefer", prefer, "albumPrefer", prefer);
			}
			case "prefer/list.do":
			{
				Article a = mArticles.get(n(p, "albumSeq"));
				JsonArray list = new JsonArray();
				if (a != null)
				{
					for (Map.Entry<Long, Long> like : a.mLikes.entrySet())
					{
						list.add(preferJson(a, me, mMembers.get(like.getKey()), like.getValue(), r));
					}
				}
				return o("albumDeleteYn", a == null ? "Y" : "N", "albumPreferList", list);
			}
			case "home/badge.do":
			{
				JsonArray list = new JsonArray();
				for (JsonElement e : arr(p, "albumTmplts"))
				{
					long seq = n(e.getAsJsonObject(), "albumTmpltSeq");
					long since = parse(s(e.getAsJsonObject(), "lastLikeConfirmTime"));
					int badge = 0;
					for (Article a : mArticles.values())
					{
						for (Map.Entry<Long, Long> like : a.mLikes.entrySet())
						{
							// Counts likes, other than the author's own, made in that folder after
							// lastLikeConfirmTime.
							badge += a.mFolder == seq && like.getKey() != a.mMember && like.getValue() > since ? 1 : 0;
						}
					}
					list.add(o("albumTmpltSeq", seq, "badgeCount", badge));
				}
				return o("albumTmplts", list);
			}
			case "tmplt/public/selected/friend/list.do":
			{
				Folder f = mFolders.get(n(p, "albumTmpltSeq"));
				// Any member may read any folder's selected list. An unknown folder gives an empty
				// list.
				return o("albumTmpltPublicSelectedFriendList", f == null ? new JsonArray() : selectedJson(f, me, r));
			}
			case "tmplt/public/selected/friend/save.do":
			{
				Folder f = null;
				for (JsonElement e : arr(p, "albumTmpltPublicSelectedFriendList"))
				{
					// Every entry must name one of the caller's folders, and the reply shows the
					// last one. Unknown friends are skipped, and re-adding keeps the first time.
					f = myFolder(e.getAsJsonObject(), me);
					long friend = n(e.getAsJsonObject(), "friendSeq");
					if (mMembers.containsKey(friend))
					{
						f.mSelected.putIfAbsent(friend, now());
					}
				}
				return o("albumTmpltPublicSelectedFriendList", f == null ? new JsonArray() : selectedJson(f, me, r));
			}
			case "tmplt/public/selected/friend/delete.do":
				myFolder(p, me).mSelected.remove(n(p, "friendSeq"));
				return new JsonObject();
			default:
				return null;
		}
	}

	private JsonObject saveArticle(Req r, Member me)
	{
		JsonObject p = r.mBody;
		// Size is checked before anything changes, so one oversized file rejects the whole save
		// with 2001.
		for (byte[] file : r.mFiles.values())
		{
			if (file.length > maxUpload())
			{
				throw new ApiError("2001");
			}
		}
		Folder folder = myFolder(p, me);
		// An unknown or missing albumSeq creates a new article. Another member's article answers
		// 1001.
		Article a = mArticles.get(n(p, "albumSeq"));
		if (a == null)
		{
			a = new Article();
			a.mSeq = ++mSeq;
			a.mMember = me.mId;
			a.mCreated = now();
			mArticles.put(a.mSeq, a);
		}
		else if (a.mMember != me.mId)
		{
			throw new ApiError("1001");
		}
		a.mFolder = folder.mSeq;
		// Title and text are replaced even when absent, so an edit that omits them clears them.
		a.mTitle = s(p, "title");
		a.mCtext = s(p, "ctext");
		a.mPrivate = p.has("albumPrivateConfCd") ? s(p, "albumPrivateConfCd") : a.mPrivate;
		if (p.has("sort"))
		{
			a.mSort = (int) n(p, "sort");
			a.mSortUpdated = now();
		}
		// Sending any file replaces the whole file list. Sending none keeps it.
		if (!r.mFiles.isEmpty())
		{
			a.mFiles.clear();
			for (Map.Entry<String, byte[]> file : r.mFiles.entrySet())
			{
				String uri = store(r, "album", me.mId, file);
				String name = file.getKey().replaceAll("^.*\\|", "");
				a.mFiles.add(o("fileSeq", ++mSeq, "albumSeq", a.mSeq, "filenameOrg", name, "filenameSave", uri.substring(uri.lastIndexOf('/') + 1),
						"fileSize", file.getValue().length, "fileType", "image", "fileUri", uri));
			}
		}
		return o("album", articleJson(a, me, r));
	}

	private Member owner(JsonObject p, String key, Member me)
	{
		// With the key present, the owner must be a known member (else 1001). Without it, the
		// caller is the owner.
		return p.has(key) ? target(o("memberid", p.get(key))) : me;
	}

	private JsonObject home(Member owner)
	{
		JsonObject home = mAlbumHomes.get(owner.mId);
		if (home == null)
		{
			home = o("memberseq", owner.mId, "title", "", "ctext", "", "displayYn", "N", "credate", date(now()), "linkUrl", "",
					"albumPublicConfCd", "");
			mAlbumHomes.put(owner.mId, home);
			// Every album home starts with one unnamed folder (AlbumTmplt.getNameTxt names it).
			newFolder(owner);
		}

		return home;
	}

	private Folder newFolder(Member owner)
	{
		Folder f = new Folder();
		f.mSeq = ++mSeq;
		f.mMember = owner.mId;
		f.mCreated = now();
		// sort becomes one more than the owner's current folder count, so a new folder is placed
		// last.
		f.mSort = folders(owner, owner).size() + 1;
		mFolders.put(f.mSeq, f);

		return f;
	}

	private Folder myFolder(JsonObject p, Member me)
	{
		// Only the caller's own folder passes. An unknown one, or another member's, answers 1001.
		Folder f = mFolders.get(n(p, "albumTmpltSeq"));
		if (f == null || f.mMember != me.mId)
		{
			throw new ApiError("1001");
		}

		return f;
	}

	private List<Folder> folders(Member owner, Member viewer)
	{
		List<Folder> list = new ArrayList<Folder>();
		for (Folder f : mFolders.values())
		{
			// Others are shown a folder once it has articles: the app reads the first article of a member's last folder.
			if (f.mMember == owner.mId && canSee(f, viewer) && (owner.mId == viewer.mId || !articles(f).isEmpty()))
			{
				list.add(f);
			}
		}
		// Ordered by sort, with ties broken by creation order through the seq.
		list.sort(Comparator.comparingInt((Folder f) -> f.mSort).thenComparingLong(f -> f.mSeq));

		return list;
	}

	// Who may see a folder, read from its albumPublicConfCd: the owner always; "not"/private codes
	// nobody else; selected-friend codes the selected list; friend codes the owner's friends; else all.
	private boolean canSee(Folder f, Member viewer)
	{
		// The owner always sees their folder, and a null folder is seen by nobody.
		if (f == null || f.mMember == viewer.mId)
		{
			return f != null;
		}
		String code = f.mPublic.toUpperCase();
		Member owner = mMembers.get(f.mMember);
		Rel rel = owner.mRels.get(viewer.mId);
		// An owner who blocked the viewer hides every folder from them, whatever the code says.
		if (rel != null && rel.mOn[SPAM])
		{
			return false;
		}
		if (code.startsWith("NOT") || code.equals("PRIVATE") || code.equals("ME") || code.equals("NONE"))
		{
			return false;
		}
		// "SELECT" is tested before "FRIEND", so a code like "SELECT_FRIEND" uses the selected
		// list. An empty code is visible to all.
		if (code.contains("SELECT"))
		{
			return f.mSelected.containsKey(viewer.mId);
		}
		if (code.contains("FRIEND"))
		{
			return rel != null && rel.mOn[FRIEND];
		}

		return true;
	}

	private List<Article> articles(Folder f)
	{
		List<Article> list = new ArrayList<Article>();
		for (Article a : mArticles.values())
		{
			if (a.mFolder == f.mSeq)
			{
				list.add(a);
			}
		}
		// Newest first.
		list.sort(Comparator.comparingLong((Article a) -> -a.mCreated));

		return list;
	}

	private JsonObject homeJson(Member owner, Member viewer, Req r)
	{
		JsonObject home = home(owner).deepCopy();
		JsonArray folders = new JsonArray();
		for (Folder f : folders(owner, viewer))
		{
			folders.add(folderJson(f, viewer, r));
		}
		home.add("albumTmplts", folders);

		return home;
	}

	private JsonObject folderJson(Folder f, Member viewer, Req r)
	{
		JsonArray albums = new JsonArray();
		long lastLike = 0, lastAlbum = 0;
		for (Article a : articles(f))
		{
			lastAlbum = Math.max(lastAlbum, a.mCreated);
			for (long at : a.mLikes.values())
			{
				lastLike = Math.max(lastLike, at);
			}
			// Up to the four newest articles are sent as a preview. The like and creation dates
			// cover all articles.
			if (albums.size() < 4)
			{
				albums.add(articleJson(a, viewer, r));
			}
		}
		return o("albumTmpltSeq", f.mSeq, "memberseq", f.mMember, "name", f.mName, "title", f.mTitle, "ctext", f.mCtext,
				"albumTypeCd", f.mType, "albumPublicConfCd", f.mPublic, "displayYn", f.mDisplay, "sort", f.mSort, "albums", albums,
				"attributes", o("albumTmpltPublicSelectedFriendList", selectedJson(f, viewer, r), "lastLikeDate", date(lastLike),
						"lastAlbumCreDate", date(lastAlbum)));
	}

	private JsonArray selectedJson(Folder f, Member viewer, Req r)
	{
		JsonArray list = new JsonArray();
		for (Map.Entry<Long, Long> e : f.mSelected.entrySet())
		{
			list.add(o("albumTmpltSeq", f.mSeq, "friendSeq", e.getKey(), "credate", date(e.getValue()),
					"member", memberAlbumJson(viewer, mMembers.get(e.getKey()), r)));
		}

		return list;
	}

	private JsonObject articleJson(Article a, Member viewer, Req r)
	{
		long lastLike = 0;
		for (long at : a.mLikes.values())
		{
			lastLike = Math.max(lastLike, at);
		}
		Long mine = a.mLikes.get(viewer.mId);
		// myAlbumPrefer is left out when the viewer has not liked the article. likeBadgeCount is
		// always 0.
		JsonObject like = o("likeCount", a.mLikes.size(), "lastLikeDate", date(lastLike), "likeBadgeCount", 0,
				"myAlbumPrefer", mine == null ? null : preferJson(a, viewer, viewer, mine, r));
		JsonArray files = new JsonArray();
		for (JsonObject file : a.mFiles)
		{
			files.add(file);
		}
		return o("albumSeq", a.mSeq, "albumTmpltSeq", a.mFolder, "memberseq", a.mMember, "title", a.mTitle, "ctext", a.mCtext,
				"albumPrivateConfCd", a.mPrivate, "credate", date(a.mCreated), "sort", a.mSort, "sortUpdateDate", date(a.mSortUpdated),
				"albumFiles", files, "like", like);
	}

	private JsonObject preferJson(Article a, Member viewer, Member liker, long at, Req r)
	{
		return o("albumSeq", a.mSeq, "memberseq", liker.mId, "preferTypeCd", "LIKE", "createDate", date(at), "deleteYn", "N",
				"member", memberAlbumJson(viewer, liker, r));
	}

	private JsonObject memberAlbumJson(Member viewer, Member m, Req r)
	{
		Rel rel = viewer.mRels.get(m.mId);
		int folders = 0;
		Article last = null;
		// Only folders this viewer may see are counted, and lastAlbum is the newest article across
		// them, left out when there is none.
		for (Folder f : folders(m, viewer))
		{
			folders++;
			for (Article a : articles(f))
			{
				last = last == null || a.mCreated > last.mCreated ? a : last;
			}
		}
		return o("memberseq", m.mId, "profilePath", m.mProfilePath, "nickname", m.mNickname, "statusmessage", s(m.mFeel, "statusmessage"),
				"attributes", o("changed_nickname", rel == null ? "" : rel.mChangedNickname, "contact_nickname",
						rel == null ? "" : rel.mContactNickname, "spamYn", yn(rel, SPAM), "friendYn", yn(rel, FRIEND),
						"albumTmpltCount", folders, "lastAlbum", last == null ? null : o("albumSeq", last.mSeq,
								"albumTmpltSeq", last.mFolder, "memberseq", last.mMember, "credate", date(last.mCreated))));
	}

	private JsonObject photo(String url, Req r, Member me)
	{
		JsonObject p = r.mBody;
		switch (url)
		{
			case "save.do":
			{
				if (r.mFiles.isEmpty())
				{
					throw new ApiError("1001");
				}
				// Sending an existing fileSeq replaces that photo, which must be the caller's.
				// Otherwise a new seq is taken.
				long seq = p.has("fileSeq") ? n(p, "fileSeq") : ++mSeq;
				JsonObject old = mPhotos.get(seq);
				if (old != null && n(old, "memberseq") != me.mId)
				{
					throw new ApiError("1001");
				}
				JsonObject photo = o("fileSeq", seq, "memberseq", me.mId,
						"fileUri", store(r, "photo", me.mId, r.mFiles.entrySet().iterator().next()));
				mPhotos.put(seq, photo);
				return o("photo", photo);
			}
			case "list.do":
			{
				// Lists the named member's photos, or the caller's own.
				long owner = p.has("memberseq") ? n(p, "memberseq") : me.mId;
				JsonArray list = new JsonArray();
				for (JsonObject photo : mPhotos.values())
				{
					if (n(photo, "memberseq") == owner)
					{
						list.add(photo);
					}
				}
				return o("photoList", list);
			}
			case "delete.do":
			{
				JsonObject photo = mPhotos.get(n(p, "fileSeq"));
				if (photo == null || n(photo, "memberseq") != me.mId)
				{
					throw new ApiError("1001");
				}
				// The stored file bytes stay in mFiles after the photo is removed.
				mPhotos.remove(n(p, "fileSeq"));
				return new JsonObject();
			}
			default:
				return null;
		}
	}

	// ---- files ----------------------------------------------------------------------------------

	// Uploads as stored; emoticon ZIPs made on request; any other image under /upload/ a placeholder PNG.
	private void serveFile(HttpExchange ex, String path) throws IOException
	{
		byte[] bytes;
		synchronized (this)
		{
			bytes = mFiles.get(path);
			if (bytes == null)
			{
				// Retries without a trailing "_digits" before the extension: "/upload/x/a_5.png"
				// also finds "/upload/x/a.png".
				bytes = mFiles.get(path.replaceAll("_\\d+(\\.\\w+)$", "$1"));
			}
		}
		String type = "image/png";
		if (bytes != null)
		{
			// Stored files are typed by extension, any name not ending in .png being sent as JPEG.
			type = path.endsWith(".png") ? "image/png" : "image/jpeg";
		}
		else if (path.matches("/upload/brand/brand_\\d+/emoticon_\\d+/[^/]+\\.zip"))
		{
			// The emoticon id comes from the path. An unknown id gets an empty 404, and the ZIP is
			// built anew on every request.
			Emo e = mEmos.get(Long.parseLong(path.replaceAll(".*/emoticon_(\\d+)/.*", "$1")));
			if (e == null)
			{
				send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			bytes = zip(e);
			type = "application/zip";
		}
		else if (path.matches("/upload/(profile|album|photo)/.*"))
		{
			// A missing upload is a 404 rather than a placeholder. Any other path under /upload/
			// gets a PNG drawn from its name.
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		else
		{
			bytes = png(path);
		}
		send(ex, 200, type, bytes);
	}

	// A placeholder of one solid shape, its colour taken from its name, so that frames, tabs and thumbnails tell apart.
	private static byte[] png(String name) throws IOException
	{
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_ARGB);
		java.awt.Graphics2D g = image.createGraphics();
		// The name's hash, cut to 0 to 255, picks one of 256 hues. Each image is a 64 by 64
		// transparent square holding a circle of that colour.
		g.setColor(new java.awt.Color(java.awt.Color.HSBtoRGB((name.hashCode() & 0xff) / 256f, 0.5f, 0.95f)));
		g.fillOval(4, 4, 56, 56);
		g.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", bytes);

		return bytes.toByteArray();
	}

	private static void parseMultipart(byte[] body, String boundary, Req r)
	{
		// ISO-8859-1 maps each byte to one char, so indexes in the text are indexes in the bytes.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		// Quotes around the boundary are stripped. Every part starts after "--" plus the boundary.
		String delimiter = "--" + boundary.replace("\"", "");
		int at = text.indexOf(delimiter);
		while (at >= 0)
		{
			int start = at + delimiter.length();
			// "--" right after a delimiter marks the closing one. A part without a following
			// delimiter is dropped.
			if (text.startsWith("--", start))
			{
				break;
			}
			int next = text.indexOf(delimiter, start);
			if (next < 0)
			{
				break;
			}
			// Skips the CRLF after the delimiter and the CRLF before the next one, leaving
			// headers, a blank line and the content.
			String part = text.substring(start + 2, next - 2);
			int split = part.indexOf("\r\n\r\n");
			String headers = part.substring(0, Math.max(split, 0));
			byte[] content = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
			String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
			if (headers.contains("filename=\""))
			{
				// Key "field|filename", one entry a file.
				String fileName = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
				// The running index keeps two files sent under the same field name as separate
				// entries.
				r.mFiles.put(name + "|" + r.mFiles.size() + "|" + fileName, content);
			}
			else
			{
				// Text parts are decoded as UTF-8 from their raw bytes and overwrite any body
				// field of the same name.
				r.mBody.addProperty(name, new String(content, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) > 0)
		{
			out.write(buffer, 0, count);
		}

		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", type);
		// HttpExchange takes -1 as "no body", so an empty reply is sent without one.
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	// The code's own host and port, as the request named them.
	private static String base(Req r)
	{
		// URLs built this way point back at whatever host and port the client used to reach the
		// server.
		return "http://" + (r.mHost == null ? "localhost:" + DEV_PORT : r.mHost) + "/";
	}

	private static JsonObject absolute(JsonObject json, Req r, String key)
	{
		// Prefixes the relative path stored under key and changes the object in place, so callers
		// pass a copy or a fresh object.
		json.addProperty(key, base(r) + s(json, key));

		return json;
	}

	// ---- small helpers --------------------------------------------------------------------------

	// Strictly increasing, so that "changed since" never misses an event of the same millisecond.
	private long now()
	{
		// With mLast at 1000 and the clock still at 1000, this returns 1001. It writes mLast
		// without a lock of its own, relying on the callers holding the instance lock.
		mLast = Math.max(mLast + 1, System.currentTimeMillis());

		return mLast;
	}

	private static String date(long millis)
	{
		// Zero or negative means no date and is sent as "".
		return millis <= 0 ? "" : OUT.format(Instant.ofEpochMilli(millis));
	}

	// "0" or empty: no date. Else any of yyyyMMddHHmm[ss[SSS]] and yyyy-MM-dd HH:mm:ss[.SSS], Seoul time.
	private static long parse(String value)
	{
		String digits = digits(value);
		if (digits.length() < 12)
		{
			return 0;
		}
		try
		{
			// Non-digits are dropped, and missing seconds and milliseconds are padded with zeros
			// to 17 digits. A value that is still not a valid time answers 1001.
			return LocalDateTime.parse((digits + "00000").substring(0, 17), IN).atZone(SEOUL).toInstant().toEpochMilli();
		}
		catch (RuntimeException e)
		{
			throw new ApiError("1001");
		}
	}

	private static String digits(String value)
	{
		return str(value).replaceAll("[^0-9]", "");
	}

	private static String number(String value)
	{
		// Passes the value through n(): "" and "abc" give "0", "3" gives "3".
		return String.valueOf(n(o("value", value), "value"));
	}

	private static String str(String value)
	{
		return value == null ? "" : value;
	}

	private static int count(JsonObject p, int fallback)
	{
		long count = n(p, "count");
		// A missing, zero or negative count uses the handler's default.
		return count > 0 ? (int) count : fallback;
	}

	private static String s(JsonObject o, String... keys)
	{
		// The first key holding a primitive wins. Objects, arrays and absent keys give "".
		for (String key : keys)
		{
			JsonElement e = o.get(key);
			if (e != null && e.isJsonPrimitive())
			{
				return e.getAsString();
			}
		}

		return "";
	}

	private static long n(JsonObject o, String... keys)
	{
		try
		{
			String value = s(o, keys).trim();
			// Goes through double, so "3", 3 and "3.0" all give 3 and "3.7" gives 3. Text that is
			// not a number gives 0.
			return value.isEmpty() ? 0 : (long) Double.parseDouble(value);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	private static JsonArray arr(JsonObject o, String key)
	{
		JsonElement e = o.get(key);
		// A missing or non-array value gives an empty array, so callers' loops simply do nothing.
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	private static JsonArray arr(Collection<JsonObject> items)
	{
		JsonArray list = new JsonArray();
		for (JsonObject item : items)
		{
			list.add(item);
		}

		return list;
	}

	// An object from key, value pairs; a null value is left out.
	private static JsonObject o(Object... pairs)
	{
		JsonObject json = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2)
		{
			// Keys and values must alternate. Numbers stay JSON numbers, and any other non-null
			// value, a Boolean included, is sent as its string.
			String key = (String) pairs[i];
			Object value = pairs[i + 1];
			if (value instanceof JsonElement)
			{
				json.add(key, (JsonElement) value);
			}
			else if (value instanceof Number)
			{
				json.addProperty(key, (Number) value);
			}
			else if (value != null)
			{
				json.addProperty(key, value.toString());
			}
		}

		return json;
	}
}
