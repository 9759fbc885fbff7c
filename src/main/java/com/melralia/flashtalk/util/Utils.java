/*
 * Static helpers for an Android app. They cover date and age formatting, package and
 * foreground-app lookup, database backup, image-cache eviction in the image loader's shared memory
 * and disk caches, display metrics, lenient JSON and string parsing, drawable builders, and
 * intents that open other apps, stores, web pages, SMS and email. The class keeps no state of its
 * own beyond its log tag. getDateForRoomList relies on isToday and getFullDatePattern, and both
 * date-pattern methods depend on isDayLastInDateFormat. The file helpers check isSdcardMounted and
 * build paths through getSaveFolder. Most parsers catch their exceptions and return a default (0,
 * -1, "" or null) instead of throwing.
 */
package com.melralia.flashtalk.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.melralia.flashtalk.HeyUpApplication;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.AppDataManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.apache.commons.validator.routines.EmailValidator;
import org.apache.commons.validator.routines.UrlValidator;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	
	private static final String TAG = Utils.class.getSimpleName();

	/**
	 * Accepts "yyyyMMdd" or a six-character "yyMMdd" form. Only the year is used: the result is
	 * current year minus birth year plus one, so someone born in the current year gets 1 and month
	 * and day never matter. Null or unparseable input returns 0, because the parse exception is
	 * caught by one of the two handlers below.
	 */
	public static int getAge(String birthday) {

		// Only six-character values get the century prefix, so "850312" becomes "19850312". Any
		// other length is passed to the parser unchanged.
		if (birthday != null && birthday.length() == 6) {
			birthday = "19" + birthday;
		}

		int age = 0;

		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

		try {
			Date birthDate = formatter.parse(birthday);

			Calendar cal = Calendar.getInstance();
			cal.setTime(birthDate);

			Calendar calToday = Calendar.getInstance();

			int year = calToday.get(Calendar.YEAR);
			int toYear = cal.get(Calendar.YEAR);

			// The birth year itself counts as 1. Worked numbers: birth year Y and current year
			// Y+30 give 31.
			age = year - toYear + 1;
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return age;
	}

	/**
	 * Returns null when the package is not installed; the NameNotFoundException is only printed.
	 */
	public static Drawable getAppIcon(Context context, String packageName) {
		Drawable appIcon = null;

		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_ACTIVITIES);
			appIcon = info.loadIcon(context.getPackageManager());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return appIcon;
	}

	/**
	 * Reads UsageStats' hidden "mLastEvent" field through reflection. If the field is missing or
	 * can't be read, the result is 0, which never equals MOVE_TO_FOREGROUND (1), so
	 * getTopPackageName then skips that entry.
	 */
	private static int getLastEventType(UsageStats lastStats) {

		int type = 0;

		try {
			Field mLastEvent = UsageStats.class.getDeclaredField("mLastEvent");
			mLastEvent.setAccessible(true);
			type = (int) mLastEvent.get(lastStats);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return type;
	}

	/**
	 * Today's timestamps are shown as "a h:mm" (AM/PM marker, then hour and minutes). Other days
	 * use the locale-dependent pattern from getFullDatePattern. Any failure returns an empty
	 * string.
	 */
	public static String getDateForRoomList(Context context, long lastMsgDate) {

		String format = "";

		try {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(lastMsgDate);

			if (Utils.isToday(cal)) {
				format = "a h:mm";
			} else {
				format = getFullDatePattern(context);
			}

			Logger.d(TAG, "pattern: " + format);

			SimpleDateFormat dateFormat = new SimpleDateFormat(format);
			return dateFormat.format(cal.getTime());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * Resolves the activity that answers the HOME intent and returns its package, or "" when that
	 * package name is null.
	 */
	public static String getCurrentLauncher(Context context){	
	    PackageManager pm = context.getPackageManager();
	    Intent i = new Intent(Intent.ACTION_MAIN);
	    i.addCategory(Intent.CATEGORY_HOME);

	    ResolveInfo resolvedInfo = pm.resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY);	    
	    
	    String name = resolvedInfo.activityInfo.packageName;
	    name = (name == null)? "" : name;
	    
	    return name;
	}
	
	/**
	 * Compares the ISO language code of the configuration locale, so any English locale (en_US,
	 * en_GB, …) matches; isKorean works the same way with "ko".
	 */
	public static boolean isEnglish(Context context){
		return ("en".equals(getSystemLanguage(context))) ? true : false;
	}
	
	public static boolean isKorean(Context context){
		return ("ko".equals(getSystemLanguage(context))) ? true : false;
	}
	
	public static String getSystemLanguage(Context context){
		return getLocale(context).getLanguage();
	}	
	
	public static Locale getLocale(Context context){
		return context.getResources().getConfiguration().locale;
	}	
    /**
     * Finds the foreground app's package along one of three paths. On Lollipop and later, when a
     * usage-access settings screen exists, it picks the most recently used app whose last event
     * was a move to the foreground. If the stats list is null or empty, it falls back to running
     * processes. Before Lollipop it uses the top activity of the top task. It returns "" when no
     * path yields a package.
     */
    public static String getTopPackageName(Context context)
    {
    	String packageName = "";
    	
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && hasAccessSettingsActivity(context)) {
    		
    		UsageStatsManager usm = (UsageStatsManager)context.getSystemService("usagestats");
    		long endTime = System.currentTimeMillis();
    		
    		UsageEvents ue = usm.queryEvents(endTime-5000, endTime);
    		UsageEvents.Event evt = new UsageEvents.Event();
    		SortedMap<Long,  UsageEvents.Event> topList = new TreeMap <Long, UsageEvents.Event> ();
    		while(ue.hasNextEvent()){
    			ue.getNextEvent(evt);
    			topList.put(evt.getTimeStamp(),evt);
    		}
    		
    		// The window is the last 1,000,000 ms (about 16.7 minutes) in daily buckets. Without
    		// usage-access permission the list comes back empty, which sends control to the
    		// process fallback.
    		List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, endTime-1000000, endTime);
    		
    		if (stats != null && stats.size() > 0) {
    			SortedMap<Long, UsageStats> lastStats = new TreeMap<Long, UsageStats>();
    			for (UsageStats usageStats : stats) {
    				// Only apps whose recorded last event is a move to the foreground qualify.
    				// They are keyed by last-used time, so two apps with the same timestamp keep
    				// whichever comes later in the list.
    				if (getLastEventType(usageStats) == UsageEvents.Event.MOVE_TO_FOREGROUND) {
    					lastStats.put(usageStats.getLastTimeUsed(), usageStats);
    				}
    			}
    			
    			if (!lastStats.isEmpty()) {
    				// lastKey() is the largest timestamp, i.e. the most recently used qualifying
    				// app.
    				UsageStats lastUsage = lastStats.get(lastStats.lastKey());
    				
    				packageName = lastUsage.getPackageName();
    				
    				Logger.d(TAG, "top packageName 1: " + packageName);
    			}
			}else{
					
				ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
				
				// Returns the first process that hosts exactly one package. The answer therefore
				// depends on the order getRunningAppProcesses reports.
				for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			        if(appProcess.pkgList.length ==1)
			        {
			        	Logger.d(TAG, "top packageName 2: " + appProcess.pkgList[0]);    	
			    		
			        	return appProcess.pkgList[0];
			            
			        }   
			    }
			}  		    		
    		
    	}else
    	{
    		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    		
    		// This branch runs only when no usage-access settings screen exists, or on
    		// pre-Lollipop devices; only the latter uses getRunningTasks.
    		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) 
    		{
        		Logger.d(TAG, "top packageName 3: " + am.getRunningTasks(1).get(0).topActivity.getPackageName());    	
        		
        		// getRunningTasks(1) returns at most one task, the one in front, and its top
        		// activity's package is the answer.
        		return am.getRunningTasks(1).get(0).topActivity.getPackageName();
        		
    		}else
    		{
    			List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
				
				for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			        if(appProcess.pkgList.length ==1)
			        {
			        	Logger.d(TAG, "top packageName 4: " + appProcess.pkgList[0]);    	
			    		
			        	return appProcess.pkgList[0];
			            
			        }   
			    } 
    		}
    		
    	}
    		
    	
    	return packageName;
    }
    /**
     * className only gates the call and appears in the log. The activity actually started is the
     * package's default launch intent. A package without one starts nothing.
     */
    public static void startApp(Context context, String packageName, String className)
	{
		 Logger.d(TAG, "startApp() packageName: " + packageName +  " , class name: " +  className);
		 //남은 액티비티 모두 삭제 처리한 후 새로운 액티비티 시작 
		 if ((packageName == null || packageName.isEmpty()) 
				 || (className == null || className.isEmpty())) {
			return;
		}
		 
		 try 
		 {
			Intent launcherIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);

			if (launcherIntent != null) 
			{
				launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(launcherIntent);
			}
		} catch (ActivityNotFoundException e) 
		{
			e.printStackTrace();
		}
		
		
	}

	/**
	 * Copies the database file byte by byte to "<save folder>/DB/<dbName>_yyyyMMdd_HHmm". Backups
	 * taken in the same minute share a name. Returns false when isSdcardMounted fails or on an
	 * IOException, and true otherwise.
	 */
	public static boolean backupDB(Context context, String dbName) {

		File db = context.getDatabasePath(dbName);

		Logger.d(TAG, "DB file path: " + db);

		if (!isSdcardMounted()) {
			return false;
		}

		try {
			String savePath = getSaveFolder(context, "DB");

			File saveFile = new File(savePath);

			if (!saveFile.exists()) {
				saveFile.mkdirs();
			}

			Calendar cal = Calendar.getInstance();

			String filePath = savePath
					+ "/"
					+ dbName
					+ "_"
					+ new SimpleDateFormat("yyyyMMdd_HHmm").format(new Date(
							cal.getTimeInMillis()));

			File backupDBFile = new File(filePath);

			// 백업되는 파일명이 같으면 기존 파일 지우고 새로 백업한다.
			if (backupDBFile.exists()) {
				backupDBFile.delete();
			}

			FileInputStream fis = new FileInputStream(db);
			FileOutputStream newDb = new FileOutputStream(backupDBFile);

			int count = 0;

			while ((count = fis.read()) != -1) {
				newDb.write(count);
			}

			fis.close();
			newDb.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * AlarmManager cancels alarms whose intent matches this PendingIntent, so the caller must pass
	 * one built with the same intent that scheduled the alarm.
	 */
	public static void cancelAlarm(Context context, PendingIntent pi) {

		AlarmManager alarm = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		alarm.cancel(pi);
	}

	/**
	 * 핸드폰에 사용 기록 접근(usage access) 설정을 제공하는 액티비티가 있는지 확인한다.
	 * 
	 * @param context
	 * @return true or false
	 */
	public static boolean hasAccessSettingsActivity(Context context) {
		Intent usageAccessIntent = new Intent(
				Settings.ACTION_USAGE_ACCESS_SETTINGS);
		List<ResolveInfo> list = context.getPackageManager()
				.queryIntentActivities(usageAccessIntent, 0);

		return (list != null && !list.isEmpty()) ? true : false;
	}

	/**
	 * Shuffles in place. Null and single-element lists are returned untouched; an empty list
	 * passes through with zero iterations.
	 */
	public static <T> void createSuffleList(final ArrayList<T> list) {
		if (list == null || list.size() == 1) {
			return;
		}
		shuffleList(list);
	}

	/**
	 * Fisher–Yates shuffle: position i swaps with a random index in [i, size-1]. For size 3, i=0
	 * picks 0..2, i=1 picks 1..2 and i=2 picks 2, so every ordering is equally likely.
	 */
	private static <T> void shuffleList(ArrayList<T> list) {

		int size = list.size();

		Random rand = new Random();
		// This first draw is discarded and does not affect the uniformity of the later draws.
		rand.nextInt();

		for (int i = 0; i < size; i++) {
			int newIndex = rand.nextInt(size - i) + i;
			swapElements(list, i, newIndex);
		}
	}

	private static <T> void swapElements(ArrayList<T> list, int index1,
			int index2) {
		T tmp = list.get(index1);
		list.set(index1, list.get(index2));
		list.set(index2, tmp);
	}

	public static void deleteCache(File file) {
		DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
		MemoryCache memoryCache = ImageLoader.getInstance().getMemoryCache();

		String cacheKey = Uri.fromFile(file).toString();

		// 메모리 캐시에서 이미지 지우기
		MemoryCacheUtils.removeFromCache(cacheKey, memoryCache);

		// 디스크 캐시 지우기
		boolean isDelete = diskCache.remove(cacheKey);

		Logger.d(TAG, "cache remove: " + isDelete);
	}
	
	/**
	 * url을 키로 하는 메모리 캐시와 디스크 캐시를 삭제한다.
	 */
	public static void deleteCache(final String url) {

		Logger.d(TAG, "deleteCache: " + url);

		// cache 삭제한다.
		if (TextUtils.isEmpty(url)) {
			return;
		}

		DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
		MemoryCache memoryCache = ImageLoader.getInstance().getMemoryCache();
		MemoryCacheUtils.removeFromCache(url, memoryCache);
		boolean isDelete = diskCache.remove(url);
		Logger.d(TAG, "cache remove: " + isDelete);
	}

	/**
	 * Returns false for null, when isSdcardMounted fails, or when the file does not exist;
	 * otherwise it returns File.delete()'s result.
	 */
	public static boolean deleteFile(File file) {

		if (file == null || !isSdcardMounted() || !file.exists()) {
			return false;
		}

		return file.delete();
	}

	public static void deleteFileAndCache(File file) {

		boolean isDelete = deleteFile(file);

		Logger.d(TAG, "deleteFileAndCache() isDelete: " + isDelete);

		// Cache eviction runs even when the file deletion above returned false.
		deleteCache(file);
	}
	
	/**
	 * Clears only the memory cache for this URL. The disk cache keeps its copy, so the next load
	 * can be served from disk.
	 */
	public static void deleteMemoryCache(final String url){
		
		Logger.d(TAG, "deleteCache: " + url);

		// cache 삭제한다.
		if (TextUtils.isEmpty(url)) {
			return;
		}

		DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
		MemoryCache memoryCache = ImageLoader.getInstance().getMemoryCache();
		MemoryCacheUtils.removeFromCache(url, memoryCache);
	}
	
	/**
	 * Returns {widthPixels, heightPixels} of the default display, obtained through the application
	 * context; these metrics exclude system decorations.
	 */
	public static int[] getDisplayInfo(){
				
		int[] size = new int[2];

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager)HeyUpApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        display.getMetrics(metrics);

        size[0] = metrics.widthPixels;
        size[1] = metrics.heightPixels;

        return size;
	}
	
	/**
	 * On Jelly Bean MR1 and later, the height comes from getRealMetrics, which includes status and
	 * navigation bars; the usable height is only logged. Older devices fall back to getSize, which
	 * excludes decorations.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	public static int getDisplayRealHeight(){
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){

			Display display = ((WindowManager)HeyUpApplication.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			// usable area without system decorations
			DisplayMetrics metrics = new DisplayMetrics();

			display.getMetrics(metrics);
			int usableHeight = metrics.heightPixels;

			// includes window decorations (statusbar bar/menu bar)
			display.getRealMetrics(metrics); 

			int realHeight = metrics.heightPixels; 

			Logger.d(TAG, "Display info usableHeight: " + usableHeight + " , realHeight: " + realHeight); 

			return realHeight;
		}

		else{

			Display display = ((WindowManager)HeyUpApplication.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			Point point = new Point();
			display.getSize(point);

			return point.y;
		}
	}

	
	public static int getDisplayWidth(Context context){
		
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		
		return point.x;
	}

	/**
	 * When OSVersion.isAfterLolliPopMR() is true, the overload that takes a theme is used with a
	 * null theme; otherwise the single-argument form is used.
	 */
	public static Drawable getDrawable(Context context, int resId) {

		if (OSVersion.isAfterLolliPopMR()) {
			return context.getResources().getDrawable(resId, null);
		} else {
			return context.getResources().getDrawable(resId);
		}
	}

	/**
	 * Null or empty input becomes "" via getString and is then form-encoded as UTF-8, e.g. "a b&c"
	 * → "a+b%26c".
	 */
	public static String getEncodedString(String value) {
		try {
			return URLEncoder.encode(getString(value), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The reverse of getEncodedString: "a+b%26c" → "a b&c". A malformed '%' sequence throws
	 * IllegalArgumentException, which reaches the caller.
	 */
	public static String getDecodeString(String value) {
		try {
			return URLDecoder.decode(getString(value), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 기기의 전화번호 얻는 함수
	 * 
	 * @param context
	 * @return
	 */
	public static String getPhoneNumber(Context context) {

		String phoneNo = null;

		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String phoneNum = manager.getLine1Number();

			Logger.d(TAG, "phoneNum: " + phoneNum);

			if (TextUtils.isEmpty(phoneNum)) {
				return null;
			}
			return HeyUpUtil.filteringPhoneNumber(phoneNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return phoneNo;
	}

	/**
	 * Formats in the default time zone with a 24-hour clock, e.g. "yyyy.MM.dd. HH:mm:ss" gives
	 * zero-padded fields like "….03.07. 09:05:02".
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDate(long milisecond) {
		SimpleDateFormat serverFormat = new SimpleDateFormat(
				"yyyy.MM.dd. HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(milisecond);
		return serverFormat.format(cal.getTime());
	}

	/**
	 * Returns false only when setting the clip throws; the clip label is the fixed text "label".
	 */
	public static boolean doCopyToClipboard(Context context, String msg) {

		boolean hasCopied = true;

		try {

			ClipboardManager clipboard = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("label", msg);
			clipboard.setPrimaryClip(clip);

		} catch (Exception e) {
			e.printStackTrace();
			hasCopied = false;
		}

		return hasCopied;
	}

	/**
	 * Resolves a drawable by name in this app's package. An empty name or "null_1"
	 * (case-insensitive) yields the launcher icon. Names ending in "_1_1" lose their last two
	 * characters, so "star_1_1" is looked up as "star_1". An unknown name returns 0.
	 */
	public static int getResourceId(Context context, String imageName) {

		if (TextUtils.isEmpty(imageName) || imageName.equalsIgnoreCase("null_1")) {
			return R.drawable.ic_launcher;
		}

		Resources res = null;

		if (imageName.endsWith("_1_1")) {
			res = context.getResources();
			imageName = imageName.substring(0, imageName.length() - 2);
		} else {
			res = context.getResources();
		}

		return res.getIdentifier(imageName, "drawable",
				context.getPackageName());
	}

	/**
	 * Converts dp to pixels and truncates toward zero. At density 2.625, 10 dp is 26.25 px, which
	 * returns 26; getDp returns the unrounded 26.25.
	 */
	public static int getDipValue(Context context, int dp) {
		int dipValue = 0;
		dipValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, context.getResources().getDisplayMetrics());
		return dipValue;
	}

	public static float getDp(Context context, int value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * Builds "<base folder>/<folderName>" and creates the directories if needed. The path is
	 * returned even if mkdirs fails.
	 */
	public static String getSaveFolder(Context context, String folderName) {

		String saveFolder = AppDataManager.getInstance().getBaseSaveFolder()
				+ "/" + folderName;

		File saveFile = new File(saveFolder);

		if (!saveFile.exists()) {
			saveFile.mkdirs();
		}

		return saveFolder;
	}

	/**
	 * Returns a File in the "image" save folder after deleting any existing file of that name, so
	 * the caller writes to a fresh path. The file itself is not created here.
	 */
	public static File getCropFile(Context context, String fileName) {

		if (!isSdcardMounted()) {
			return null;
		}

		String saveFolder = getSaveFolder(context, "image");

		File saveFile = new File(saveFolder);

		File cropFile = new File(saveFolder + "/" + fileName);

		if (cropFile.exists()) {
			cropFile.delete();
		}

		return cropFile;
	}

	/**
	 * The path is saveFolder + fileName with no separator added, so saveFolder must end in "/"
	 * ("/x/img/" + "a.jpg" → "/x/img/a.jpg"). The bitmap is written as JPEG at quality 100; any
	 * exception returns false.
	 */
	public static boolean saveBitmapFile(Bitmap bm, String saveFolder,
			String fileName) {

		if (!isSdcardMounted()) {
			return false;
		}

		File saveFile = new File(saveFolder);

		try {

			if (!saveFile.exists()) {
				saveFile.mkdirs();
			}

			File auxFile = new File(saveFolder + fileName);

			if (auxFile.exists()) {
				auxFile.delete();
			}

			auxFile.createNewFile();

			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(auxFile));

			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Zero or negative points show the "free" string; positive values are formatted into the point
	 * string.
	 */
	public static String getPointTxt(Context context, int point) {

		if (point <= 0) {
			return context.getString(R.string.free_txt);
		}

		return context.getString(R.string.point_txt, point);
	}

	public static String getPeriod(Context context, int period) {

		if (period <= 0) {
			return context.getString(R.string.period_unlimit_txt);
		}

		return context.getString(R.string.period_txt, period);
	}

	/**
	 * Empty input or the literal "null" means unlimited. "0" also ends up unlimited through the
	 * int overload. Non-numeric text throws NumberFormatException to the caller.
	 */
	public static String getPeriod(Context context, String period) {
		if (TextUtils.isEmpty(period) || "null".equals(period)) {
			return context.getString(R.string.period_unlimit_txt);
		} else {
			int periodInt = Integer.parseInt(period);
			return getPeriod(context, periodInt);
		}
	}
	
	/**
	 * Returns 0 for empty, "0", "null" or unparseable input. Negative numbers are returned as
	 * parsed.
	 */
	public static int getPriceValue(String price){
		
		int valueInt = 0;
		
		try{
			if(TextUtils.isEmpty(price) || "0".equals(price) || "null".equals(price)){
				return  valueInt;
			}else{
				valueInt = Integer.parseInt(price);
				return valueInt;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Empty, "0", unparseable (including "null") and non-positive values all produce the "free"
	 * string. A negative price parses and then reaches getPointTxt's "free" case.
	 */
	public static String getPriceTxt(Context context, String price) {

		if (TextUtils.isEmpty(price) || "0".equals(price)) {
			return context.getString(R.string.free_txt);
		} else {
			try {
				int priceInt = Integer.parseInt(price);
				String text = getPointTxt(context, priceInt);
				return text;
			} catch (Exception e) {
				e.printStackTrace();
				return context.getString(R.string.free_txt);
			}
		}
	}

	/**
	 * Trims before parsing, so " 42 " → 42. "4.2", non-numeric text or values beyond int range
	 * such as "3000000000" return 0.
	 */
	public static int getInt(String value) {

		if (TextUtils.isEmpty(value)) {
			return 0;
		}

		int result = 0;

		try {
			result = Integer.parseInt(value.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Failure returns -1, so a caller cannot tell an input of "-1" from a parse failure.
	 */
	public static long getLong(String value) {

		if (TextUtils.isEmpty(value)) {
			return -1;
		}

		long result = -1;

		try {
			result = Long.parseLong(value.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Empty or unparseable input falls back to the current time. Nothing is trimmed, so " 5"
	 * counts as unparseable.
	 */
	public static long getSendTime(String sendTime) {

		if (!TextUtils.isEmpty(sendTime)) {
			try {
				return Long.parseLong(sendTime);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return Calendar.getInstance().getTimeInMillis();
	}

	public static void doShare(Context context, Uri uri) {
		doShare(context, uri, null, null);
	}

	public static void doShare(Context context, Uri uri, String title,
			String txt) {

		if (uri == null) {
			return;
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, uri);

		if (!TextUtils.isEmpty(title)) {
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
		}

		if (!TextUtils.isEmpty(txt)) {
			intent.putExtra(Intent.EXTRA_TEXT, txt);
		}

		context.startActivity(Intent.createChooser(intent,
				context.getString(R.string.share_long_txt)));
	}

	/**
	 * Returns true when no preferred HOME activity is set at all, or when one of the preferred
	 * activities belongs to this package.
	 */
	public static boolean isMyLauncherDefault(Context context) {

		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);

		List<IntentFilter> filters = new ArrayList<IntentFilter>();
		filters.add(filter);

		final String myPackageName = context.getPackageName();
		List<ComponentName> activities = new ArrayList<ComponentName>();
		final PackageManager packageManager = context.getPackageManager();

		// You can use name of your package here as third argument
		packageManager.getPreferredActivities(filters, activities, null);

		if (activities.size() == 0) {
			return true;
		}

		for (ComponentName activity : activities) {
			if (myPackageName.equals(activity.getPackageName())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Uses isInteractive() when OSVersion.isAfterKikat20() is true, and the older isScreenOn()
	 * otherwise.
	 */
	public static boolean isScreenOn(Context context) {

		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);

		boolean isScreenOn;

		if (OSVersion.isAfterKikat20()) {
			isScreenOn = pm.isInteractive();
			Logger.d(TAG, "screen state: " + isScreenOn);
			return isScreenOn;
		} else {
			isScreenOn = pm.isScreenOn();
			Logger.d(TAG, "screen state: " + isScreenOn);
			return isScreenOn;
		}
	}

	/**
	 * Acquiring with ACQUIRE_CAUSES_WAKEUP turns the screen on. ON_AFTER_RELEASE keeps it on for a
	 * while after the immediate release, so the lock is never held.
	 */
	public static void displayScreenOn(Context context) {

		Logger.d(TAG, "xyz displayScreenOn");

		PowerManager powerManager = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.ON_AFTER_RELEASE, "YourServie");
		wakeLock.acquire();
		wakeLock.release();
	}

	/**
	 * True while the keyguard restricts input, i.e. the lock screen is showing.
	 */
	public static boolean isLockScreen(Context context) {
		KeyguardManager myKM = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);

		boolean isLock = myKM.inKeyguardRestrictedInputMode();

		Logger.d(TAG, "xyz Is screen lock? " + isLock);

		return isLock;
	}

	/**
	 * Reads this app's own package info; returns 0 if it can't be found.
	 */
	public static int getVersionCode(Context context) {

		int versionCode = 0;

		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionCode = pinfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}

		Logger.d(TAG, "VersionCode: " + versionCode);

		return versionCode;
	}

	public static String getVersionName(Context context) {

		String versionName = "";

		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = pinfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}

	/**
	 * A null object throws inside has(), which is caught, so the result is false.
	 */
	public static boolean hasItemOfJson(JSONObject object, String item) {
		boolean isExist = false;

		try {
			isExist = object.has(item);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isExist;
	}

	/**
	 * Returns "" when the key is missing. getString turns non-string values into text, so a number
	 * 5 becomes "5".
	 */
	public static String getValue(JSONObject jsonResp, String key) {

		String result = "";

		try {
			if (jsonResp.has(key)) {
				result = jsonResp.getString(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns 0 when the key is missing or the object is null. getInt accepts numeric strings ("7"
	 * → 7) and truncates decimals; non-numeric values raise JSONException, which is caught, so 0
	 * is returned.
	 */
	public static int getIntValue(JSONObject jsonResp, String key) {
		int result = 0;

		try {
			if (hasItemOfJson(jsonResp, key)) {
				result = jsonResp.getInt(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * True if any of the mobile, Wi-Fi or WiMAX networks is connected. Mobile and WiMAX are
	 * skipped when the device reports no such network.
	 */
	public static boolean isEnableNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo wimax = manager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);

		boolean isNetwoektEnable = false;

		if (mobile != null) {
			isNetwoektEnable = mobile.isConnected() || wifi.isConnected()
					|| (wimax != null ? wimax.isConnected() : false);
		} else {
			isNetwoektEnable = wifi.isConnected()
					|| (wimax != null ? wimax.isConnected() : false);
		}

		return isNetwoektEnable;
	}

	/**
	 * 랜덤값 생성하는 함수
	 * 
	 * @param min
	 * @param max
	 * @return
	 */
	public static int getRandomNum(int min, int max) {
		return (int) ((max - min + 1) * Math.random() + min);
	}

	/**
	 * Uses the EditText's window token, so the view must be attached to a window for the hide to
	 * take effect.
	 */
	public static void hideKeypad(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static void showKeypad(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Matches the class's canonical name against running service class names. Newer Android
	 * versions list only the caller's own services here.
	 */
	public static boolean isRunningService(Context context, Class<?> cls) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningServiceInfo info : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (cls.getCanonicalName().equals(info.service.getClassName())) {
				Logger.d(TAG, cls.getSimpleName() + " running~");
				return true;
			}
		}

		return false;
	}

	/*
	 * 키가 없으면 빈 문자열을 반환한다.
	 */
	public static String getJsonStringValue(JSONObject jsonObject, String key) {

		try {
			return (String) jsonObject.get(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "";
	}
	
	public static boolean isSdcardMounted(){
		
		// 마운트 상태를 조회하지만 결과와 관계없이 항상 true를 반환한다.
		Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		
		return true;
	}

	/**
	 * json String값을 json 오브젝트로 바꿔주는 넘
	 * 
	 * @param json
	 * @return
	 */
	public static JSONObject convertToJson(String json) {

		JSONObject jsonObject = null;

		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	// index 0번은 나라, 1번은 행정구역 , 일치되지 않는 경우도 있다. 그럴때는 null이 들어간다.
	public static String[] getCityByLatLon(Context context, double lat,
			double lon) {

		// Requests at most one address for the coordinates. Returns null when there is no result
		// or the geocoder throws IOException, for example when no backend is reachable.
		Geocoder geocoder = new Geocoder(context, getLocale(context));
		try {
			List<Address> addressList = geocoder.getFromLocation(lat, lon, 1);

			StringBuilder sb = new StringBuilder();
			if (addressList.size() > 0) {

				Address addressResult = addressList.get(0);

				for (int i = 0; i < addressResult.getMaxAddressLineIndex(); i++) {
					sb.append(addressResult.getAddressLine(i)).append("\n");
				}

				sb.append(addressResult.getCountryName()).append(" ")
						.append(addressResult.getLocality()).append(" ")
						.append(addressResult.getSubLocality() + " ")
						.append(addressResult.getThoroughfare()).append(" ")
						.append(addressResult.getFeatureName()).append(" ")
						.toString();

				Logger.d(TAG, "City name: " + addressResult.getLocality());

				// Index 0 holds getCountryName() and index 1 holds getAdminArea(); either can be
				// null.
				String[] cityNames = new String[2];

				cityNames[0] = addressResult
						.getCountryName();
				cityNames[1] = addressResult
					.getAdminArea();

				return cityNames;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * URL 여부를 체크하는 부분
	 * 
	 * @param messageInfo
	 * @return
	 */
	public static boolean isUrl(String messageInfo) {

		if (messageInfo == null) {
			return false;
		}

		int tagIndex = messageInfo.indexOf("http:");

		if (tagIndex == -1 && messageInfo.indexOf("https:") == -1) {
			return false;
		}

		return true;
	}
	
	/**
	 * 숫자만 남긴 문자열을 얻는다.
	 * 
	 * @param toNum
	 * @return
	 */
	public static String getPureNumber(String toNum) {

		if (TextUtils.isEmpty(toNum)) {
			return "";
		}

		int length = toNum.length();

		StringBuffer sbBuf = new StringBuffer();
		for (int i = 0; i < length; i++) {
			char charValue = toNum.charAt(i);

			if (charValue >= 48 && charValue <= 57) {
				sbBuf.append(charValue);
			}
		}
		return sbBuf.toString();
	}

	@TargetApi(Build.VERSION_CODES.M)
	public static boolean isDosMode(Context context) {

		PowerManager manager = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);

		if (OSVersion.isAfterMarshMallow() && manager.isDeviceIdleMode()) {
			Logger.d(TAG, "Doze mode~");
			return true;
		} else {
			Logger.d(TAG, "Active mode~");
			return false;
		}
	}
	
	/**
	 * Shape 충들 중 OvalShape drawable을 가져오는 메소드
	 * 
	 * @param context
	 * @param color
	 * @return
	 */
	public static Drawable getOvalShapeDrawable(Context context, int color) {

		OvalShape oval = new OvalShape();

		ShapeDrawable shape = new ShapeDrawable(oval);
		shape.getPaint().setColor(color);
		return shape;
	}

	/**
	 * Shape 충들 중 RectShape drawable을 가져오는 메소드
	 * 
	 * @param context
	 * @param color
	 * @return
	 */
	public static Drawable getRectShapeDrawable(Context context, int color) {

		RectShape rect = new RectShape();

		ShapeDrawable shape = new ShapeDrawable(rect);
		shape.getPaint().setColor(color);
		return shape;
	}

	/**
	 * solid 인 drawable 만드는 함수 radius를 0으로 줄 경우 직사각형을 만들 수 있다.
	 * 
	 * @param context
	 * @param color
	 * @param radius
	 */
	public static Drawable getRectDrawable(Context context, int color,
			float radius) {

		GradientDrawable backGround = new GradientDrawable();
		backGround.setColor(color); // 백그라운드 색
		backGround.setGradientType(GradientDrawable.RECTANGLE);
		backGround.setCornerRadius(radius); // 라운드 값

		return backGround;
	}

	/**
	 * 그라디언트 drawable 얻어오는 함수
	 * 
	 * @param context
	 * @param centerColor
	 * @param endColor
	 * @param radius
	 * @return Drawable
	 */
	public static Drawable getGradientDrawable(Context context, int centerColor,
			int endColor, int radius) {
		return getGradientDrawable(context, centerColor, endColor, radius, -1,
				0);
	}

	/**
	 * 그라디언트 drawable 얻어오는 함수
	 * 
	 * @param context
	 * @param centerColor
	 * @param endColor
	 * @param radius
	 * @param isOrient
	 *            0 : 전체, 1: 전체 - 밑에 직각, 2 : 전체 - 상단 직각
	 * @param roundRadius
	 * @return Drawable
	 */
	public static Drawable getGradientDrawable(Context context, int centerColor,
			int endColor, int radius, int isOrient, float roundRadius) {

		final int colors[] = { centerColor, endColor };

		GradientDrawable gradientDrawable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, colors);
		gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
		gradientDrawable.setGradientRadius(radius);
		gradientDrawable.setGradientCenter(0.5f, 1.0f);

		if (isOrient == 0) {
			gradientDrawable.setCornerRadius(roundRadius);
		} else if (isOrient == 1) {
			// setCornerRadii takes x/y pairs in the order top-left, top-right, bottom-right,
			// bottom-left. This array rounds the top two corners; the next branch rounds the
			// bottom two.
			gradientDrawable.setCornerRadii(new float[] { roundRadius,
					roundRadius, roundRadius, roundRadius, 0f, 0f, 0f, 0f });
		} else if (isOrient == 2) {
			gradientDrawable.setCornerRadii(new float[] { 0f, 0f, 0f, 0f,
					roundRadius, roundRadius, roundRadius, roundRadius });
		}

		return gradientDrawable;
	}
	
	public static Drawable getColorDrawable(int color){
		return new ColorDrawable(color);
	}
	
	/**
	 * Null or empty input becomes "", so callers can concatenate without null checks.
	 */
	public static String getString(String value){
		return (!TextUtils.isEmpty(value)) ? value : "";
	}

	/**
	 * Returns "" for empty arguments, malformed JSON or a missing key. A non-string value fails
	 * the cast with ClassCastException, which is not caught.
	 */
	public static String getString(String json, String key) {

		if (TextUtils.isEmpty(json) || TextUtils.isEmpty(key)) {
			return "";
		}

		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.has(key)) {
				return (String) jsonObject.get(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "";
	}
	
	/**
	 * Replaces the platform line separator ("\n" on Android) with a space: "a\nb" → "a b".
	 */
	public static String getString1Line(String value){		
		return getString(value).replace(System.getProperty("line.separator"), " ");
	}
	
	/**
	 * Removes only ASCII spaces; tabs and newlines stay, so "a b\tc" → "ab\tc".
	 */
	public static String getStringExcludeEmpty(String value){
		
		if(TextUtils.isEmpty(value)){
			return "";
		}else{
			return value.replaceAll(" ", "");
		}
	}
	
	/**
	 * On versions where OSVersion.isAfterN() is true, the flags overload of fromHtml is used;
	 * otherwise the single-argument form is used.
	 */
	public static Spanned getHtml(String value){
		
		return OSVersion.isAfterN() ? Html.fromHtml(value, 63) : Html.fromHtml(value);
	}
	
	/**
	 * 영문과 숫자의 조합인지 판단한다. 
	 * @param toConvert
	 * @return
	 */
	public static boolean isCombineNumberAndAlphabet(String toConvert){
		
		//영어 반드시 들어가야 할 것
		//숫자 반드시 들어가야 할 것
		//길이 6자 ~ 20자
				
		String alphabetPattern = "^(?=.*[a-zA-Z])(?=.*[0-9]).{6,20}$";
		
		if(Pattern.matches(alphabetPattern, toConvert)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 공백이 있는지 판별한다.
	 * @param strData
	 * @return
	 */
	public static boolean hasBlank(String strData){
		
		String strPattern = ".*\\s.*";

		if(Pattern.matches(strPattern, strData)){
			return true;
		}else{
			return false;
		}
	}

	public static boolean isEmpty(SparseArray array) {
		return array == null || array.size() <= 0;
	}

	public static boolean isEmpty(List list) {
		return list == null || list.isEmpty();
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length <= 0;
	}

	/**
	 * The validator is created with local addresses allowed, so domains without a public top-level
	 * domain can pass.
	 */
	public static boolean isValidEmail(String email) {

		if (TextUtils.isEmpty(email)) {
			return false;
		}

		boolean isValid = EmailValidator.getInstance(true).isValid(email);

		Logger.d(TAG, "email valid: " + isValid);

		return isValid;
	}

	public static boolean isValidUrl(String url) {

		if (TextUtils.isEmpty(url)) {
			return false;
		}

		boolean isValid = UrlValidator.getInstance().isValid(url);

		Logger.d(TAG, "url valid: " + isValid);

		return isValid;
	}

	/**
	 * Looks the number up through the contacts phone-lookup URI and returns the first match's
	 * display name. Returns "" when there is no match or on any error; the cursor is closed in
	 * every case.
	 */
	public static String getContactNickname(Context context, String phoneNumber) {

		if (TextUtils.isEmpty(phoneNumber)) {
			return "";
		}

		Cursor cursor = null;

		try {
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(phoneNumber));
			String[] projection = { "display_name" };

			cursor = context.getContentResolver().query(uri, projection, null, null, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					String displayName = cursor.getString(cursor.getColumnIndex("display_name"));
					Logger.d(TAG, "contact displayName: " + displayName);
					return displayName;
				}
				Logger.d(TAG, "Not exist number.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return "";
	}

	/**
	 * Reads the "_data" column of the first row. Any failure, including a null cursor or a missing
	 * column, returns null.
	 */
	public static String getFilePathFromUri(Context context, Uri uri) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, null, null, null, null);
			cursor.moveToFirst();
			return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Reads the platform's "navigation_bar_height" dimension. The value is returned whether or not
	 * a navigation bar is actually shown, and 0 only when the resource is absent.
	 */
	public static int getNavigationBarHeight(Context context) {

		Resources res = context.getResources();
		int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");

		if (resourceId > 0) {
			return res.getDimensionPixelSize(resourceId);
		}

		return 0;
	}

	public static void goGooglePlay(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + packageName));
		context.startActivity(intent);
	}

	public static void goMarket(Context context, String packageName) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		String marketUrl;

		// getMarketType() must not be null. The "oneStore" branch uses a fixed product URI and
		// ignores packageName.
		if (AppDataManager.getInstance().getMarketType().equals("samsung")) {
			marketUrl = "samsungapps://ProductDetail/" + packageName;
		} else if (AppDataManager.getInstance().getMarketType().equals("oneStore")) {
			marketUrl = "onestore://common/product/0000711773";
		} else {
			marketUrl = "market://details?id=" + packageName;
		}

		intent.setData(Uri.parse(marketUrl));
		context.startActivity(intent);
	}

	public static void moveToMarketDetails(Context context, String packageName) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + packageName));
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If the app is installed and enabled, the link opens in its web modal. If it is installed but
	 * disabled, nothing opens. Only a missing package or a missing activity falls through to
	 * startWeb.
	 */
	public static void startFacebook(Context context, String link) {

		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo("com.facebook.katana", 0);

			if (info.enabled) {
				Uri uri = Uri.parse("fb://facewebmodal/f?href=" + link);
				context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
			return;

		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			e.printStackTrace();
		}

		startWeb(context, link);
	}

	public static void startInstagram(Context context, String url) {
		Uri uri = Uri.parse(url);

		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Restricting the intent to that package makes startActivity fail when the app is absent,
		// which triggers the browser fallback.
		intent.setPackage("com.instagram.android");

		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();

			Utils.startWeb(context, url);
		}
	}
	
	public static void startHeyupFacebookPage(Context context){
		
		String url = "https://www.facebook.com/ExamplePage";
		
		String FACEBOOK_URL = url;
		String FACEBOOK_PAGE_ID = "ExamplePage";
		String FACEBOOK_APP_PAGE = "fb://page/" + FACEBOOK_PAGE_ID; 
		String FACEBOOK_APP_PAGE_CALEE = "fb://facewebmodal/f?href=" + FACEBOOK_URL;

		Intent intent = null;
		try {
		    // getPackageInfo throws when the app is not installed; the catch then opens the page
		    // in a browser. Version codes at or above 3002850 get the web-modal URI, lower ones
		    // the page URI.
		    int versionCode = context.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
		    
		    String facebookUrl = "";
		    
	        if (versionCode >= 3002850) {
	        	facebookUrl = FACEBOOK_APP_PAGE_CALEE;
	        } else {
	        	facebookUrl = FACEBOOK_APP_PAGE;
	        }
	        
	        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
	        
		} catch (Exception e) {
		    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_URL));
		}
		
		context.startActivity(intent);
	}

	public static void startUserPage(Context context, String userId) {

		try {
			// This call serves only as an installed check: NameNotFoundException moves control to
			// the browser URL in the catch.
			context.getPackageManager().getPackageInfo("com.facebook.katana", 0);

			String profileUrl = "https://www.facebook.com/profile.php?id=" + userId;
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("fb://facewebmodal/f?href=" + profileUrl)));
		} catch (Exception e) {
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://www.facebook.com/profile.php?id=" + userId)));
			e.printStackTrace();
		}
	}

	public static void startMessageActivity(Context context, String phoneNumber, String message) {

		Logger.d(TAG, "startMessageActivity() phoneNumber: " + phoneNumber);

		if (phoneNumber == null || phoneNumber.isEmpty()) {
			return;
		}

		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto://" + phoneNumber));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		if (!TextUtils.isEmpty(message)) {
			intent.putExtra("sms_body", message);
		}

		context.startActivity(intent);
	}

	public static void startWeb(Context context, String webUrl) {

		if (TextUtils.isEmpty(webUrl)) {
			Logger.d(TAG, "Url is empty.");
			return;
		}

		if (!webUrl.startsWith("http://") && !webUrl.startsWith("https://")) {
			webUrl = "http://" + webUrl;
		}

		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse(webUrl));
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts whatever action string is given; nothing is caught, so an unhandled action throws to
	 * the caller.
	 */
	public static void startSetting(Context context, String action){
		Intent intent = new Intent(action);
		context.startActivity(intent);
	}
	
	/**
	 * The recipient is the app's public email string resource. "title" becomes the subject and
	 * "subject" becomes the body text; each is added only when non-empty.
	 */
	public static void startEmail(Context context, String title, String subject, String chooserTitle){
		
		try{
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
			emailIntent.setData(Uri.parse("mailto:" + context.getString(R.string.heyup_public_email)));
			
			if(!TextUtils.isEmpty(title)){
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
			}
			if(!TextUtils.isEmpty(subject)){
				emailIntent.putExtra(Intent.EXTRA_TEXT, subject);
			}
			
			context.startActivity(Intent.createChooser(emailIntent, chooserTitle));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 기본 런쳐로 이동
	 * @param context
	 */
	public static void goHomeLauncher(Context context){
		
		// CLEAR_TOP plus SINGLE_TOP brings an existing home activity forward instead of stacking a
		// new one.
		Intent intent01 = new Intent(Intent.ACTION_MAIN);
	    intent01.addCategory( Intent.CATEGORY_HOME );
	    intent01.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
	    intent01.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
	    context.startActivity(intent01);
	}
	
	/**
	 * Broadcasts the count along with this package and its launcher activity for launchers that
	 * listen for the BADGE_COUNT_UPDATE action. Nothing is sent when the app has no launcher
	 * activity.
	 */
	public static void updateTotalBadgeCount(Context context, int count) {

		String launcherClassName = getLauncherActivityName(context);
		if (launcherClassName == null) {
			return;
		}

		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", launcherClassName);
		intent.putExtra("badge_count", count);
		context.sendBroadcast(intent);
	}
	/**
	 * Returns the class name of the first LAUNCHER activity in this package, or null if there is
	 * none.
	 */
	private static String getLauncherActivityName(Context context) {

		String launcherActivity = null;

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(context.getPackageName());

		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> info = pm.queryIntentActivities(intent, 0);
		if (info != null && info.size() > 0) {
			ResolveInfo ri = info.get(0);
			launcherActivity = ri.activityInfo.name;
		}

		return launcherActivity;
	}

	@SuppressWarnings("resource")
	public static boolean isToday(Calendar endCal) {

		Calendar curCal = Calendar.getInstance();

		int endYear = endCal.get(Calendar.YEAR);
		int endMonth = endCal.get(Calendar.MONTH);
		int endDay = endCal.get(Calendar.DAY_OF_MONTH);

		int curYear = curCal.get(Calendar.YEAR);
		int curMonth = curCal.get(Calendar.MONTH);
		int curDay = curCal.get(Calendar.DAY_OF_MONTH);

		if (endYear == curYear && endMonth == curMonth && endDay == curDay) {
			return true;
		}

		return false;
	}

	/**
	 * Uses the theme-aware overload with a null theme when OSVersion.isAfterMarshMallow() is true.
	 */
	public static int getColor(Context context, int resId) {

		if (OSVersion.isAfterMarshMallow()) {
			return context.getResources().getColor(resId, null);
		} else {
			return context.getResources().getColor(resId);
		}
	}

	public static ColorStateList getColorStateList(Context context, int resId) {

		if (OSVersion.isAfterMarshMallow()) {
			return context.getResources().getColorStateList(resId, null);
		} else {
			return context.getResources().getColorStateList(resId);
		}
	}

	/**
	 * 로케일에 맞는 요일 포함 날짜 패턴을 얻는다.
	 * 
	 * @param context
	 * @return
	 */
	public static String getFullDatePattern(Context context) {

		if (context.getResources().getConfiguration().locale.getLanguage()
				.equals("ko")) {
			return "yyyy.M.d EEE";
		}

		String pattern = "";
		String defaultPattern = ((SimpleDateFormat) DateFormat
				.getLongDateFormat(context)).toPattern();

		SimpleDateFormat simpleDate = new SimpleDateFormat();

		if (isDayLastInDateFormat(context)) {
			pattern = defaultPattern + ", EEE ";
		} else {
			pattern = "EEE, " + defaultPattern;
		}

		return pattern;
	}

	/**
	 * 로케일의 긴 날짜 형식에서 일(d)이 마지막에 오는지 확인한다.
	 * 
	 * @param context
	 */
	private static boolean isDayLastInDateFormat(Context context) {

		String defaultPattern = ((SimpleDateFormat) DateFormat
				.getLongDateFormat(context)).toPattern();

		StringBuffer sbBuf = new StringBuffer();

		int length = defaultPattern.length();
		for (int i = 0; i < length; i++) {
			if (defaultPattern.charAt(i) == 'y' || defaultPattern.charAt(i) == 'M'
					|| defaultPattern.charAt(i) == 'd') {
				sbBuf.append(defaultPattern.charAt(i));
			}
		}

		Logger.d(TAG, "Date format: " + sbBuf.toString());

		return (sbBuf.charAt(sbBuf.length() - 1)) == 'd';
	}

	/**
	 * Korean uses a fixed pattern with a full weekday name. Other locales use the same placement
	 * rule as getFullDatePattern, but with the full weekday (EEEE).
	 */
	public static String getFullDateString(Context context, long dateMilSec) {

		if (context.getResources().getConfiguration().locale.getLanguage()
				.equals("ko")) {
			return new SimpleDateFormat("yyyy년 MM월 dd일 EEEE").format(new Date(
					dateMilSec));

		} else {

			String defaultPattern = ((SimpleDateFormat) DateFormat
					.getLongDateFormat(context)).toPattern();

			SimpleDateFormat simpleDate = new SimpleDateFormat();

			if (isDayLastInDateFormat(context)) {
				simpleDate.applyPattern(defaultPattern + ", EEEE ");
			} else {
				simpleDate.applyPattern("EEEE, " + defaultPattern);
			}

			return simpleDate.format(new Date(dateMilSec));
		}
	}
	
	/**
	 * SIM 카드 오퍼레이터 정보
	 * 
	 * @param context
	 * @return
	 */
	public static String getSimOperator(Context context) {
		
		String opCode = "UNKNOWN_SIM_OPERATOR";

		if (context != null) {
			final TelephonyManager telManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			
			if (telManager != null && telManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
				opCode = telManager.getSimOperator();
			}
		}
		
		return opCode;
	}
	
	/**
	 * A null or empty installer (for example a sideloaded install) is reported as
	 * "UNKNOWN_INSTALLER".
	 */
	public static String getInstallerPackageName(Context context) {
		
		String installerPackageName = "UNKNOWN_INSTALLER";
		
		if (context != null) {
			PackageManager packageManager = context.getPackageManager();
			String packageName = context.getPackageName();
			installerPackageName = packageManager.getInstallerPackageName(packageName);
			if (TextUtils.isEmpty(installerPackageName)) {
				return "UNKNOWN_INSTALLER";
			}
		}
		
		return installerPackageName;
	}
	
	/**
	 * getAdvertisingIdInfo blocks and throws when called on the main thread. Every exception is
	 * swallowed, so callers must use a background thread or they get "UNKNOWN_ADID".
	 */
	public static String getGoogleAdID(Context context) {
		
		if (context == null) {
			return "UNKNOWN_ADID";
		}
		
		Context applicationContext = context.getApplicationContext();
		String adID = "UNKNOWN_ADID";
		
		try {
			AdvertisingIdClient.Info adInfo = null;
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext);
			
			if(adInfo != null) {
				adID = adInfo.getId();
			}
		} catch (Exception e) {
			// pass - no-op
		} 
		
		return adID;
	}
}
