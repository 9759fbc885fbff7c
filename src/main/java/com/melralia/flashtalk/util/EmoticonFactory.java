/*
 * Builds emoticon records for the database and loads, displays and animates emoticon images, all
 * through one shared instance created on first use. Downloaded set data arrives as JSON and is
 * parsed into EmoticonData. It is stored as one emoticon row, one frame row for each of its count
 * items, and a manage row that holds its order index; the three built-in types are stored the same
 * way from the DefaultEmoticon constants. Image URIs are built from a frame name plus a suffix,
 * preferring the local storage copy over the server URI. Frames are decoded on AsyncTask worker
 * threads and animations are started on the main thread, and init() must run before the
 * synchronous frame loads so the shared displayOptions exist.
 */
package com.melralia.flashtalk.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ex.apng.ApngDrawable;
import com.ex.apng.ApngImageLoader;
import com.ex.apng.assist.ApngListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melralia.flashtalk.HeyUpApplication;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.constants.Constants.Emoticon.DefaultEmoticonInfo;
import com.melralia.flashtalk.constants.Constants.Emoticon.EmoticonSizeInfo;
import com.melralia.flashtalk.constants.Constants.Emoticon.EmoticonSizeType;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.BaseFrameData;
import com.melralia.flashtalk.data.DownloadData;
import com.melralia.flashtalk.data.EmoticonData;
import com.melralia.flashtalk.data.EmoticonManageData;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.db.EmoticonDBConnector;
import com.melralia.flashtalk.db.EmoticonFrameData;
import com.melralia.flashtalk.listener.ImageLoadListenerStub;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmoticonFactory {
	
	private static final String TAG = EmoticonFactory.class.getSimpleName();
	
	private static EmoticonFactory instance;
	
	/**
	 * Maps each built-in type name to its DefaultEmoticon constant. It is filled once in the
	 * constructor and read by getDefaultEmoticonDataList in TYPE_NAMES order.
	 */
	private HashMap<String, DefaultEmoticon> defaultEmoticonMap = new HashMap<String, EmoticonFactory.DefaultEmoticon>();
	/**
	 * Options shared by loadFrameBitmap and createAnimationDrawableFromResource. They stay null
	 * until init() is called, so those synchronous loads pass null options before then.
	 */
	private DisplayImageOptions displayOptions;
	

    // DB Emoticon Type

	public static final String FAVORITE_TYPE_NAME = "favorite";   // 즐겨찾기
    public static final String RECENT_TYPE_NAME   = "recent";     // 최근
    public static final String PHOTO_TYPE_NAME    = "photo";      // 사진	

	/**
	 * The array order sets the insertion order of the built-in types: the constructor's index
	 * checks and getDefaultEmoticonDataList both walk this array by position, so reordering it
	 * changes which constant is stored first.
	 */
	private final static String[] TYPE_NAMES = {
        FAVORITE_TYPE_NAME,
        RECENT_TYPE_NAME,
        PHOTO_TYPE_NAME,
    };
	
    // Default Emoticon
    public static enum DefaultEmoticon {

        FAVORITE_TYPE(FAVORITE_TYPE_NAME, R.string.emoticon_type_name_favorite_txt, null, "emo_bookmark", "emo_tap_quick_select", "emo_tap_quick", 0, null),
        RECENT_TYPE(RECENT_TYPE_NAME, R.string.emoticon_type_name_recent_txt, null, "emo_recent", "emo_tap_recent_select", "emo_tap_recent", 0, null),
        PHOTO_TYPE(PHOTO_TYPE_NAME, R.string.emoticon_type_name_photo_txt, null, "drawable://"+R.drawable.emo_photo_tap_default, "emo_photo_tap_on", "emo_photo_tap_off", 0, null),
        ;

        /**
         * The base file name doubles as the type name, so addDefaultEmoticonManageData can
         * recognise the recent type by comparing it with RECENT_TYPE_NAME.
         */
        String baseFileName;
        int titleResId;
        int count;
        String titleImg, tabOnImg, tabOffImg;

        /**
         * Only the base name, title resource, count and the three image names are kept; the
         * filePath and perFrameCount arguments are not stored.
         */
        private DefaultEmoticon(String baseFileName, int titleResId, String filePath, String titleImg, String tabOnImg, String tabOffImg, int emoticonCount, int[] perFrameCount) {
            this.baseFileName = baseFileName;
            this.titleResId = titleResId;
            this.count = emoticonCount;

            this.titleImg = titleImg;
            this.tabOnImg = tabOnImg;
            this.tabOffImg = tabOffImg;
        }
    }


	/**
	 * Position 0, 1 and 2 of TYPE_NAMES map to FAVORITE_TYPE, RECENT_TYPE and PHOTO_TYPE, so the
	 * map's keys are exactly the three type names.
	 */
	private EmoticonFactory() {
		
		for(int i=0; i<TYPE_NAMES.length; i++) {
			
			if(i == 0)
				defaultEmoticonMap.put(TYPE_NAMES[i], DefaultEmoticon.FAVORITE_TYPE);
			else if(i == 1)
				defaultEmoticonMap.put(TYPE_NAMES[i], DefaultEmoticon.RECENT_TYPE);
			else if(i == 2)
				defaultEmoticonMap.put(TYPE_NAMES[i], DefaultEmoticon.PHOTO_TYPE);
		}
	}
	
    // nIndex == -1 이면 작은 이미지(_s)를 가져온다
    private Bitmap loadFrameBitmap(BaseFrameData frameData,int nIndex)
    {
        // Builds the file suffix: -1 gives the small image "name_s", an ordinary frame gives a
        // one-based suffix (index 0 gives "name_1", index 2 gives "name_3"), and an APNG frame
        // name is used as is, because one file holds all its frames.
        String strImgPath = "";
        if (nIndex == -1)
        {
            strImgPath = "/" + frameData.getFrameName()+"_s";
        } else
        {
            if (!HeyUpUtil.isApng(frameData.getFrameName()))
                strImgPath = "/" + frameData.getFrameName()+"_"+(nIndex+1);
            else
                strImgPath = "/" + frameData.getFrameName();
        }

        String uri = "";
        uri = frameData.getEmoticonFrameStorageUri() + strImgPath;
        // Checks the local copy under the storage URI first and falls back to the server URI with
        // the same suffix when no local file exists.
        File local_file = new File(Uri.parse(uri).getPath());
        if (!local_file.exists())
            uri = frameData.getEmoticonFrameServerUri() + strImgPath;
        Bitmap bitmap = null;
        // loadImageSync blocks the calling thread, which is why the callers in this class run it
        // inside AsyncTask.doInBackground.
        bitmap = ImageLoader.getInstance().loadImageSync(uri, displayOptions);
        // A failed load is replaced with the error drawable, so callers normally get a bitmap
        // rather than null.
        if (bitmap == null){
            bitmap = ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.etc_emo_error, displayOptions);
        }
        return bitmap;
    }


	// 개별 이모티콘 파싱
	private EmoticonData parseEmoticonData(long userId, JSONObject emoConObj) {

		EmoticonData emoticonData = null;
		
		try {
			// title_img, base_file_name, home_img, tab_on_img, tab_off_img, is_default, size_type, file_type, count

			String title_img    = Utils.getValue(emoConObj, "title_img");
			String base_file_name = Utils.getValue(emoConObj, "base_file_name");
			String home_img   = Utils.getValue(emoConObj, "home_img");
			String tab_on_img = Utils.getValue(emoConObj, "tab_on_img");
			String tab_off_img = Utils.getValue(emoConObj, "tab_off_img");
			// Only the exact string "1" counts as default; any other value, including an empty
			// one, gives false.
			boolean isDefault = Utils.getValue(emoConObj, "is_default").equals("1") ? true : false;
            String size_type = Utils.getValue(emoConObj, "size_type");
            String file_type = Utils.getValue(emoConObj, "file_type");
			
			int count = Utils.getIntValue(emoConObj, "count");
			
			Logger.d(TAG, "title_img: " + title_img);
			Logger.d(TAG, "base_file_name: " + base_file_name);
			Logger.d(TAG, "home_img: " + home_img);
			Logger.d(TAG, "tab_on_img: " + tab_on_img);
			Logger.d(TAG, "tab_off_img: " + tab_off_img);
			Logger.d(TAG, "has is_default: " + isDefault);
			Logger.d(TAG, "size_type: " + size_type);
			Logger.d(TAG, "file_type: " + file_type);
			Logger.d(TAG, "count: " + count);

            int[] frameCountArray = null;
            // For APNG the per-item frame counts are not read from JSON: each of the count items
            // gets 1, so count 3 gives {1, 1, 1}.
            boolean isApng = "apng".equals(file_type);
            if(isApng){
                frameCountArray = new int[count];
                for(int i = 0; i < count; i++){
                    frameCountArray[i] = 1;
                }
            } else {
                // For other file types the counts come from the "frame" array in order. If the
                // array is absent, frameCountArray stays null, and createFrameDataList will later
                // throw when it indexes it, catch the error and return null.
                if (Utils.hasItemOfJson(emoConObj, "frame")) {
                    JSONArray frameArray = (JSONArray) emoConObj.get("frame");
                    frameCountArray = new int[frameArray.length()];
                    for (int j = 0; j < frameArray.length(); j++) {
                        JSONObject frameObj = (JSONObject) frameArray.get(j);
                        int frameCount = Utils.getIntValue(frameObj, "count");
                        Logger.d(TAG, "[" + j + "] count: " + frameCount);
                        frameCountArray[j] = frameCount;
                    }
                }
            }
			emoticonData = new EmoticonData(userId);
			emoticonData.setTitleImg(title_img);
			emoticonData.setBaseFileName(base_file_name);
			emoticonData.setHomeImg(home_img);
			emoticonData.setTabOnImg(tab_on_img);
			emoticonData.setTabOffImg(tab_off_img);
			emoticonData.setDefault(isDefault);
            emoticonData.setSizeType(size_type);
            emoticonData.setFileType(file_type);
			emoticonData.setCount(count);
			emoticonData.setFrameCount(frameCountArray);
			emoticonData.setUserId(userId);
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		return emoticonData;
		
	}
	
	/**
	 * Builds a frame name from the default flag, size type, base name and a one-based two-digit
	 * index. For example, isDefault false, size "ta", base "ougiyo" and index 0 give
	 * "ex_ta_ougiyo_01", and file type "apng" makes it "ex_ta_ougiyo_01.a". getEmoticonTypeName,
	 * getEmoticonIndex and isDownload parse names of this shape.
	 */
	private String makeFrameName(boolean isDefault, String sizeType, String file_type, String base_file_name, int index) {

		StringBuffer buffer = new StringBuffer();

		try {

			String emoticonFrameName = isDefault
					? String.format("df_"+sizeType+"_%s_%s",	base_file_name,	String.format("%02d", (index+1)))
					: String.format("ex_"+sizeType+"_%s_%s",	base_file_name, String.format("%02d", (index+1)));

			buffer.append(emoticonFrameName);

            if("apng".equals(Utils.getString(file_type))) {
                buffer.append(".a");
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return buffer.toString();
	}
	
	// 기본 이모티콘 데이터 가져오기
	private ArrayList<EmoticonData> getDefaultEmoticonDataList(Context context, long userId) {
		
		try {

			ArrayList<EmoticonData> list = new ArrayList<EmoticonData>();

			// The map size is 3, so TYPE_NAMES[0..2] are read and the list holds favorite, recent
			// and photo in that order.
			int typeCount = defaultEmoticonMap.size();
			
			for(int i=0; i<typeCount; i++) {
				
				DefaultEmoticon defaultEmoticon = defaultEmoticonMap.get(TYPE_NAMES[i]);
				
				list.add(getEmoticonData(defaultEmoticon, userId));
			}

			return list;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Produces one EmoticonFrameData per item index from 0 to getCount()-1. Each entry carries the
	 * name from makeFrameName, the matching entry of getFrameCount(), and the emoticon's id and
	 * user id. The id must already be set, which addEmoticonData and the update path in
	 * addDownloadEmoticonData do before calling here.
	 */
	private ArrayList<EmoticonFrameData> createFrameDataList(EmoticonData emoticon) {
		
		try {

			String base_file_name = emoticon.getBaseFileName();
			long emoticonId = emoticon.getId();

			int[]  frameCount    = emoticon.getFrameCount();
			int    max_frame     = emoticon.getCount();
			boolean isDefault   = emoticon.isDefault();
			String sizeType     = emoticon.getSizeType();
            String fileType     = emoticon.getFileType();

			ArrayList<EmoticonFrameData> list = new ArrayList<EmoticonFrameData>();
			
			// A count of 0, as for the built-in types, never enters the loop and returns an empty
			// list. If the frame-count array is null or shorter than the count, the exception is
			// caught and null is returned.
			for(int frameIndex=0; frameIndex<max_frame; frameIndex++) {
				
				EmoticonFrameData frameData = new EmoticonFrameData();
				frameData.setFrameName(makeFrameName(isDefault, sizeType,fileType,  base_file_name, frameIndex));
				frameData.setFrameCount(frameCount[frameIndex]);
				frameData.setEmoticonId(emoticonId);
				frameData.setUserId(emoticon.getUserId());
				list.add(frameData);
			}
			return list;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

    /**
     * Chooses the displayApng overload by whether display options were supplied; with null options
     * the loader's own call without options is used.
     */
    private void displayApng2(String uri, ImageView view, DisplayImageOptions options, ApngImageLoader.ApngConfig apngConfig, ApngListener listener){
        if(options != null)
            ApngImageLoader.getInstance().displayApng(uri, view, options, apngConfig, listener);
        else
            ApngImageLoader.getInstance().displayApng(uri, view,apngConfig, listener );
    }

	/**
	 * Inserts the emoticon row, then its frame rows. With a null db the connectors' own database
	 * access is used; otherwise the given database is passed through.
	 */
	private boolean addEmoticonData(SQLiteDatabase db, EmoticonData emoticonData, long userId) {

		EmoticonDBConnector connector = DBMgr.getInstance().getDBConnector().getEmoticonDBConnector();

		// Default Emoticon Type Data & Frame Data
		long emoticonId = db == null ? connector.addItem(emoticonData) : connector.addItem(db, emoticonData);

		// An insert result of -1 means the emoticon row failed, so no frame rows are written.
		if(emoticonId == -1)
			return false;

		// The new row id must be set before addEmoticonFrame, because createFrameDataList copies
		// it into every frame as the emoticon id.
		emoticonData.setId(emoticonId);

		boolean result = addEmoticonFrame(db, emoticonData);

		Logger.d(TAG, "EmoticonFrameData Added result: " + result);

		return result;
	}
	
	/**
	 * Creates the instance lazily on the first call; every later call returns the same object, so
	 * defaultEmoticonMap and displayOptions are shared app-wide.
	 */
	public static EmoticonFactory getInstance() {

		if(instance == null)
			instance = new EmoticonFactory();

		return instance;
	}
	
	// 기본 이모티콘 추가
	public boolean addDefaultEmoticon(Context context, SQLiteDatabase db, long userId) {

		// A negative user id is rejected before anything is built or written.
		if(userId < 0)
			return false;

		ArrayList<EmoticonData> defaultDataList = getDefaultEmoticonDataList(context, userId);
		
		if(defaultDataList == null)
			return false;

		// Stops at the first type that fails; rows already written for earlier types are not
		// removed here.
		for(EmoticonData emoticonData : defaultDataList) {
			if(!addEmoticonData(db, emoticonData, userId))
				return false;
		}

		return true;
	}
	
	/**
	 * Writes one manage row for each default emoticon returned by the connector. Rows get
	 * consecutive order indexes starting at Integer.MIN_VALUE (MIN_VALUE, MIN_VALUE+1, MIN_VALUE+2
	 * for three items), the lowest int values available.
	 */
	public boolean addDefaultEmoticonManageData(long userId) {

		Logger.d(TAG, "addDefualtEmoticonManageData()");
		
		EmoticonDBConnector connector = DBMgr.getInstance().getDBConnector().getEmoticonDBConnector();
		
		ArrayList<EmoticonData> defaultList = connector.getDefaultItems();
		
		ArrayList<EmoticonManageData> list = new ArrayList<EmoticonManageData>();
		EmoticonManageData emoticonManageData;
		
		int orderIndex = Integer.MIN_VALUE;
		
		for(EmoticonData emoticonData : defaultList) {

			emoticonManageData = new EmoticonManageData();
			emoticonManageData.setEmoticonData(emoticonData);
			emoticonManageData.setOrderIndex(orderIndex);

            // Every type except recent is marked enabled; the recent row is left with the manage
            // data's own default for enable.
            if (!RECENT_TYPE_NAME.equals(emoticonData.getBaseFileName())) {
                emoticonManageData.setEnable(true);
            }
			emoticonManageData.setUserId(userId);
			list.add(emoticonManageData);
			orderIndex++;
		}

		// All manage rows are written in one addItems call and its single result is returned.
		boolean result = DBMgr.getInstance().getDBConnector().getEmoticonManageDBConnector().addItems(list);

		Logger.d(TAG, "addDefualtEmoticonManageData isSuccess: " + result);
		
		return result;			
	}
		
	/**
	 * Parses one downloaded set and either inserts it or updates an existing row with the same
	 * user and server ids, inside a transaction on a database opened here under the DB lock.
	 */
	public boolean addDownloadEmoticonData(long userId, DownloadData downData, JSONObject downloadObj) {
		
		Logger.d(TAG, "addDownloadEmoticonData() [Start]");
		
		EmoticonData  emoticonData = parseEmoticonData(userId, downloadObj);

        if(emoticonData == null)
            return false;
		// Only the title depends on the extra data; the two server ids below are set in every
		// case, and they are the lookup key used by getItem.
		if(downData.getExtraData() != null)
	        emoticonData.setTitle(Utils.getString(downData.getExtraData().extra1));
	        emoticonData.setServerBrandId(downData.getProductGroupId());
	        emoticonData.setServerEmoticonId(downData.getProductChildId());

		SQLiteDatabase db = null;

		try {

			// The lock is taken and the transaction begun before any lookup. The finally block
			// ends the transaction and releases the lock and database on every exit, including the
			// early returns.
			db = DBMgr.getInstance().openDatabase(1);

			DBMgr.getInstance().setDBLock();
			db.beginTransaction();
			
			EmoticonDBConnector connector = DBMgr.getInstance().getDBConnector().getEmoticonDBConnector();
			
			EmoticonData findEmoticonData = connector.getItem(userId, emoticonData.getServerBrandId(), emoticonData.getServerEmoticonId(), true);
			
			boolean isUpdated = true;
			
			// No row for this user and these server ids means a new set: insert the emoticon and
			// its frames, then add a manage row placed after the user's current maximum order
			// index.
			if(findEmoticonData == null) {
				
				// Download Emoticon Type Data Added. -> New Emoticon!

				boolean result = addEmoticonData(null, emoticonData, userId);
				
				Logger.d(TAG, "Download emoticon added result is " + result);
				
				if(!result) {
					Logger.e(TAG, "EmoticonTypeData or EmoticonData adding error.");
					// Returning here skips setTransactionSuccessful, so endTransaction in the
					// finally block rolls the transaction back under SQLite rules.
					return false;
				}
				
				int maxIndex = DBMgr.getInstance().getDBConnector().getEmoticonManageDBConnector().getMaxOrderIndex(userId);
				
				EmoticonManageData emoticonManageData = new EmoticonManageData();
				emoticonManageData.setEmoticonData(emoticonData);
				// The pre-increment places the new set last: if the current maximum is 5, the new
				// row gets 6.
				emoticonManageData.setOrderIndex(++maxIndex);
				emoticonManageData.setEnable(true);
				emoticonManageData.setUserId(userId);
				
				long emoticonManageId = DBMgr.getInstance().getDBConnector().getEmoticonManageDBConnector().addItem(null, emoticonManageData);
				
				if(emoticonManageId == -1) {
					
					Logger.e(TAG, "EmoticonTypeManageData adding error.");
					return false;

				} else {
					
					Logger.e(TAG, "EmoticonTypeManageData adding result is " + (emoticonManageId != -1));
				}
				
			} else {				
				
				// Existing set: its row is updated in place, and new frame rows are added using
				// the found row's id.
				int count = DBMgr.getInstance().getDBConnector().getEmoticonDBConnector().updateItem(emoticonData, userId);
			
				// No rows updated leaves isUpdated false, so the transaction is not marked
				// successful and the method falls through to return false.
				if(count <= 0) {
					isUpdated = false;
				} else {
					
					emoticonData.setId(findEmoticonData.getId());
					
					boolean frameAddResult = addEmoticonFrame(null, emoticonData);
					
					// 프레임 추가 실패 시 트랜잭션은 커밋되지 않지만 true 를 반환한다
					if(!frameAddResult) {					
						return true;
					}
				}
			}

			// The transaction is marked successful only on this path; every other exit ends it
			// without that mark.
			if(isUpdated) {
				db.setTransactionSuccessful();
				
				return true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			db.endTransaction();

			DBMgr.getInstance().setDBUnLock();
			DBMgr.getInstance().closeDatabase();
		}
		
		Logger.d(TAG, "addDownloadEmoticonData() [End]");
		
		return false;
	}
	
	/**
	 * Turns the emoticon into frame rows and writes them in one addItems call, on the given
	 * database when one is passed.
	 */
	public boolean addEmoticonFrame(SQLiteDatabase db, EmoticonData emoticonData) {

		ArrayList<EmoticonFrameData> list = createFrameDataList(emoticonData);

		// A null list means createFrameDataList failed, so nothing is written and false is
		// returned.
		if(list == null)
			return false;

		if(db == null) {
			return DBMgr.getInstance().getDBConnector().getEmoticonFrameDBConnector().addItems(list);
		} else {
			return DBMgr.getInstance().getDBConnector().getEmoticonFrameDBConnector().addItems(db, list);
		}
	}
	
	// 사진 이모티콘 추가
	public boolean addPhotoEmoticonData(Context context, SQLiteDatabase tx, long userId) {
		// Stores only the photo type, built from its DefaultEmoticon constant, through the same
		// insert path as the other built-in types.
		EmoticonData emoticonData = getEmoticonData(DefaultEmoticon.PHOTO_TYPE, userId);

		return addEmoticonData(tx, emoticonData, userId);
	}
	
	public void cancelTask(ImageView view) {
		ApngImageLoader.getInstance().cancelDisplayTask(view);
	}

    /**
     * 프레임 이미지들로 애니메이션 생성
     * @return AnimationDrawable 객체
     */
	public AnimationDrawable createAnimationDrawable(Context context, BaseFrameData frameData) {
		
		// A null frame or empty frame name returns null; startEmoticonAnimationDrawable then sets
		// a null drawable on the view.
		if ((frameData == null) || TextUtils.isEmpty(frameData.getFrameName()))
			return null;
		
		AnimationDrawable frameAnimation = new AnimationDrawable();
		Bitmap bitmap = null;
		
		int frameCount = frameData.getFrameCount();
    	
		try {
			// The animation loops and each frame shows for 200 ms, so a frame count of 3 gives a
			// 600 ms cycle.
			frameAnimation.setOneShot(false);

			for (int i = 0; i < frameCount; i++) {
				// Each frame is loaded synchronously, so this method must not run on the main
				// thread; startEmoticonAnimationDrawable calls it from doInBackground.
				bitmap = loadFrameBitmap(frameData, i);
				
				frameAnimation.addFrame(new BitmapDrawable(context.getResources(), bitmap), 200);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return frameAnimation;
	}

	public AnimationDrawable createAnimationDrawableFromResource(Context context, int... resIds) {
		AnimationDrawable frameAnimation = new AnimationDrawable();
		Bitmap bitmap = null;

		try {
			frameAnimation.setOneShot(false);

			for (int i = 0; i < resIds.length; i++) {
				
				String uri = "drawable://" + resIds[i];
				bitmap = ImageLoader.getInstance().loadImageSync(uri, displayOptions);
				
				frameAnimation.addFrame(new BitmapDrawable(context.getResources(), bitmap), 200);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return frameAnimation;
	}
	
	public void displayApngFirstFrame(ImageView imageView, BaseFrameData frameData, ApngListener listener) {
		
		// Prefers the local copy of the whole APNG file and falls back to the server URI.
		String uri = frameData.getEmoticonFrameStorageUri() + "/" + frameData.getFrameName();
        if(!FileUtils.hasFile(uri))
            uri = frameData.getEmoticonFrameServerUri() + "/" + frameData.getFrameName();
		
		// ImageScaleType.NONE keeps the decoded image at its original size, and the error drawable
		// covers empty URIs and failed loads.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				                               .cacheInMemory(true)
				                               .cacheOnDisk(true)
				                               .showImageForEmptyUri(R.drawable.etc_emo_error)
				                               .showImageOnFail(R.drawable.etc_emo_error)
				                               .imageScaleType(ImageScaleType.NONE)
				                               .build();

        // The APNG config is null, so the loader's own default playback settings apply.
        displayApng2(uri, imageView, options, null, listener);
	}
	
	public void displayApngImg(ImageView imageView, BaseFrameData frameData, boolean isSmall, ApngListener listener) {
		
		String uri = "";
		
		// With null frame data the URI stays empty, and the options' empty-URI image is requested
		// instead.
		if(frameData != null) {
			
			Logger.d(TAG, String.format("brandId: %s, emoticonId: %s, frameCount: %s", frameData.getServerBrandId(), frameData.getServerEmoticonId(), frameData.getFrameCount()));
			
			// Small images use the "_s" file. Large ones use the APNG file itself, or the "_1"
			// first-frame file for other types, and each case falls back to the server URI when no
			// local file is found.
			if (isSmall) {
				uri = frameData.getEmoticonFrameStorageUri() + "/" + frameData.getFrameName() + "_s";
				if(!FileUtils.hasFile(uri))
					uri = frameData.getEmoticonFrameServerUri() + "/" + frameData.getFrameName() + "_s";
			} else {
                if(HeyUpUtil.getInstance().isApng(frameData.getFrameName())){
                    uri = frameData.getEmoticonFrameStorageUri() + "/" + frameData.getFrameName();
                    if (!FileUtils.hasFile(uri))
                        uri = frameData.getEmoticonFrameServerUri() + "/" + frameData.getFrameName();
                }
                else{
                    uri = frameData.getEmoticonFrameStorageUri() + "/" + frameData.getFrameName() + "_1";
                    if (!FileUtils.hasFile(uri))
                        uri = frameData.getEmoticonFrameServerUri() + "/" + frameData.getFrameName() + "_1";
                }
			}
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			  							.cacheInMemory(true)
			  							.cacheOnDisk(true)
			  							.showImageOnLoading(R.drawable.transparent)
			  							.showImageForEmptyUri(isSmall ? R.drawable.etc_emo_error_2 : R.drawable.etc_emo_error)
			  							.showImageOnFail(isSmall ? R.drawable.etc_emo_error_2 : R.drawable.etc_emo_error)
			  							.build();

		ApngImageLoader.ApngConfig apngConfig = new ApngImageLoader.ApngConfig(0, false, true);
		ApngImageLoader.getInstance().displayApng(uri, imageView, options, apngConfig, listener);
	}

    /**
     * Same URI choice and options as the four-argument overload; only the third ApngConfig
     * argument comes from bGIFCheck instead of being fixed to true.
     */
    public void displayApngImg(ImageView imageView, BaseFrameData frameData, boolean isSmall, ApngListener listener, boolean bGIFCheck) {

        String uri = "";

        if(frameData != null) {

            Logger.d(TAG, String.format("brandId: %s, emoticonId: %s, frameCount: %s", frameData.getServerBrandId(), frameData.getServerEmoticonId(), frameData.getFrameCount()));

            if (isSmall) {
                uri = frameData.getEmoticonFrameStorageUri() + "/" + frameData.getFrameName() + "_s";
                if(!FileUtils.hasFile(uri))
                    uri = frameData.getEmoticonFrameServerUri() + "/" + frameData.getFrameName() + "_s";
            } else {
                if(HeyUpUtil.getInstance().isApng(frameData.getFrameName())){
                    uri = frameData.getEmoticonFrameStorageUri() + "/" + frameData.getFrameName();
                    if (!FileUtils.hasFile(uri))
                        uri = frameData.getEmoticonFrameServerUri() + "/" + frameData.getFrameName();
                }
                else{
                    uri = frameData.getEmoticonFrameStorageUri() + "/" + frameData.getFrameName() + "_1";
                    if (!FileUtils.hasFile(uri))
                        uri = frameData.getEmoticonFrameServerUri() + "/" + frameData.getFrameName() + "_1";
                }
            }
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.transparent)
                .showImageForEmptyUri(isSmall ? R.drawable.etc_emo_error_2 : R.drawable.etc_emo_error)
                .showImageOnFail(isSmall ? R.drawable.etc_emo_error_2 : R.drawable.etc_emo_error)
                .build();

        ApngImageLoader.ApngConfig apngConfig = new ApngImageLoader.ApngConfig(0, false, bGIFCheck);
        ApngImageLoader.getInstance().displayApng(uri, imageView, options, apngConfig, listener);
    }

    public void displayEmoticonImg(ImageView imageView, BaseFrameData frameData, ImageLoadingListener imageLoadingListener) {
        // Always requests the large image, using Universal Image Loader with the default options.
        displayEmoticonImg(imageView, frameData, false, imageLoadingListener);
    }

    public void displayEmoticonImg(ImageView imageView, BaseFrameData frameData, boolean isSmall) {


        // An app-wide setting picks the loader: the APNG path when it is on, otherwise the
        // Universal Image Loader path with no listener.
        if (AppDataManager.getInstance().isIsUseApngImageLoader()) {
            displayApngImg(imageView, frameData, isSmall, null);
        } else {
            displayEmoticonImg(imageView, frameData, isSmall, null);
        }
    }

    public void displayEmoticonImg(ImageView imageView, BaseFrameData frameData, boolean isSmall, ImageLoadingListener imageLoadingListener) {
        displayEmoticonImg(imageView, frameData, isSmall, imageLoadingListener, null);
    }

	/**
	 * Resolves the image URI in the same way as displayApngImg, then shows it through Universal
	 * Image Loader. The caller's options are used when given; otherwise cache-enabled defaults
	 * with a transparent placeholder and size-specific error images are built.
	 */
	public void displayEmoticonImg(ImageView imageView, BaseFrameData frameData, boolean isSmall, ImageLoadingListener imageLoadingListener, DisplayImageOptions displayImageOptions) {


		String uri = "";

		if(frameData != null) {

			Logger.d(TAG, String.format("brandId: %s, emoticonId: %s, frameCount: %s", frameData.getServerBrandId(), frameData.getServerEmoticonId(), frameData.getFrameCount()));

			if (isSmall) {

                // Image type 1 applies only to small images; a large request ignores the image
                // type and always builds a frame-file URI.
                if (frameData.getImageType() == 1) {
                    // image type 1: display the image URL as is
                    uri = frameData.getImageUrl();
                } else {
                    uri = frameData.getEmoticonFrameStorageUri() + "/" + frameData.getFrameName() + "_s";
                    if (!FileUtils.hasFile(uri))
                        uri = frameData.getEmoticonFrameServerUri() + "/" + frameData.getFrameName() + "_s";
                }
			} else {
                if(HeyUpUtil.getInstance().isApng(frameData.getFrameName())){
                    uri = frameData.getEmoticonFrameStorageUri() + "/" + frameData.getFrameName();
                    if (!FileUtils.hasFile(uri))
                        uri = frameData.getEmoticonFrameServerUri() + "/" + frameData.getFrameName();
                }
                else {
                    uri = frameData.getEmoticonFrameStorageUri() + "/" + frameData.getFrameName() + "_1";
                    if (!FileUtils.hasFile(uri))
                        uri = frameData.getEmoticonFrameServerUri() + "/" + frameData.getFrameName() + "_1";
                }
			}
		}


		// When caller options are given, they replace the defaults entirely, including the error
		// images.
		DisplayImageOptions options = displayImageOptions == null ? new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(R.drawable.transparent)
				.showImageForEmptyUri(isSmall ? R.drawable.etc_emo_error_2 : R.drawable.etc_emo_error)
				.showImageOnFail(isSmall ? R.drawable.etc_emo_error_2 : R.drawable.etc_emo_error)
				.build() : displayImageOptions;


		ImageLoader.getInstance().displayImage(uri, imageView, options, imageLoadingListener);
	}

    /**
     * Returns two colour strings. Only a gender of "F" in either case selects the female pair; an
     * empty or null gender, and any other value, give the other pair.
     */
    public String[] getDefaultBGColors(String gender) {

        boolean isFemale = false;

        if (TextUtils.isEmpty(gender))
            return new String[] { "#dee5f4", "#c7d3ee" };
        else {
            if (gender.equalsIgnoreCase("F"))
                isFemale = true;
        }


        String[] ret;

        if (isFemale)
            ret = new String[] { "#dedcf2", "#d0cded" };
        else
            ret = new String[] { "#dee5f4", "#c7d3ee" };

        return ret;

    }

    /**
     * The check here is case-sensitive, so only an upper-case "F" selects the female defaults,
     * unlike getDefaultBGColors.
     */
    public DefaultEmoticonInfo getDefaultEmoticonInfo() {
        DefaultEmoticonInfo defaultEmoticonInfo;

        // 남여에 따른 기본이모티콘 설정
        String gender = Utils.getString(AppDataManager.getInstance().getProfile().getGender());

        if (gender.equals("F"))
            defaultEmoticonInfo = DefaultEmoticonInfo.DefaultFemale;
        else
            defaultEmoticonInfo = DefaultEmoticonInfo.DefaultMale;

        return defaultEmoticonInfo;
    }
	
	/**
	 * Splits a '|'-separated id list, with the bar escaped because split takes a regex. For
	 * example, "a|b|c" gives {"a", "b", "c"}. Trailing empty entries are dropped by String.split,
	 * so "a|b|" gives {"a", "b"}. An empty or null input returns null.
	 */
	public String[] getEmoticonArray(String strEmoticonIds) {
		
	    String[] emoticonIdArray =null;
	    
	    if (TextUtils.isEmpty(strEmoticonIds))
	    	return null;

	    try {
	        String strArray[] = strEmoticonIds.split("\\|");
	        emoticonIdArray = new String[strArray.length];
	        
	        int i = 0;
	        for (String str : strArray) {
	            emoticonIdArray[i] = str;
	            i++;
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }


	    return emoticonIdArray;
	}
	
	/**
	 * Builds an EmoticonData for a built-in type from its constant. The title is resolved from the
	 * application context. The type is "photo" only for PHOTO_TYPE and "emoticon" otherwise, and
	 * the default flag is always true. No id is set here, so addEmoticonData assigns it on insert.
	 */
	public EmoticonData getEmoticonData(DefaultEmoticon defaultEmoticon, long userId) {
		Context context = HeyUpApplication.getContext();
		
		EmoticonData emoticonData = new EmoticonData(0);
		emoticonData.setTitle(context.getString(defaultEmoticon.titleResId));
		emoticonData.setBaseFileName(defaultEmoticon.baseFileName);
		
		emoticonData.setTitleImg(defaultEmoticon.titleImg);
		emoticonData.setTabOnImg(defaultEmoticon.tabOnImg);
		emoticonData.setTabOffImg(defaultEmoticon.tabOffImg);

		emoticonData.setEmoticonType(defaultEmoticon == DefaultEmoticon.PHOTO_TYPE ? "photo" : "emoticon");

		emoticonData.setDefault(true);
		emoticonData.setCount(defaultEmoticon.count);
		emoticonData.setUserId(userId);
		
		return emoticonData;		
	}
	
	/**
	 * Replaces a trailing underscore plus a single digit with "_s". For example, "df_ta_x_04_1"
	 * becomes "df_ta_x_04_s". A name ending in "_04" does not match, because the underscore must
	 * sit right before the last digit, so it is returned unchanged.
	 */
	public String getEmoticonFloatingSmallImgName(String strSmallImgName) {
	    
	    Pattern p = Pattern.compile("_\\d$");
	    Matcher m = p.matcher(strSmallImgName);
	    
	    if (!m.find()) {
	        return strSmallImgName;
	    }
	    
	    String baseName = (String) strSmallImgName.subSequence(0, m.start());
	    baseName += "_s";

	    return baseName;
	}
	
	/**
	 * Reads the next-to-last '_' part as a one-based index and returns it zero-based:
	 * "df_ta_chickmassage_dojigae_04_1" splits into parts ending "04", "1", which gives 4 - 1 = 3.
	 * A null or empty name, or any name where that part is missing or not numeric, returns -1,
	 * because the exception is caught and ret is never changed.
	 */
	public int getEmoticonIndex(String imgName) {
	    int ret = -1;

	    if (imgName == null || imgName.isEmpty()) {
	        return ret;
	    }

	    String[] arrayFileName = imgName.split("_");
	    
	    try {
	        // df_ta_chickmassage_dojigae_04_1 -> df_${CATEGORY}_${BASENAME}_${INDEX:%02d}_1
	        ret = Integer.parseInt(arrayFileName[arrayFileName.length - 2]) - 1;
	    } catch (Exception e) {
	        e.printStackTrace();
	    }

	    return ret;
	}
	
	// 이모티콘 이미지 Path 가져오기 ( DownloadEmoticon일 경우 서버에서 가져오는게 아니라 내부저장소에서 가져올 수 있도록! )
	public String getEmoticonPath(String smallImageName) {
		
		// An empty name, or one getEmoticonTypeName cannot parse, gives an empty path rather than
		// null.
		if (TextUtils.isEmpty(smallImageName))
			return "";
		
		String path = "";
		String emoticonTypeName = getEmoticonTypeName(smallImageName);
		
		if(TextUtils.isEmpty(emoticonTypeName))
			return path;
		
		// The path is the brand folder, then the type name taken from the image name, then the
		// image name itself.
		path = AppDataManager.getInstance().getBrandFolderFullPath() + "/" + emoticonTypeName + "/" + smallImageName;
		
		return path;
	}
	
	/**
	 * Picks the size type from the second '_' part: "ts", "ta", "tb" or "tc". A name that is
	 * empty, has fewer than two parts or has any other code gives TypeA.
	 */
	public EmoticonSizeType getEmoticonSizeType (String smallImageName) {
		
	    EmoticonSizeType sizeType = EmoticonSizeType.TypeA;
	    
		if (TextUtils.isEmpty(smallImageName))
			return sizeType;
		
		String[] splitData = smallImageName.split("_");
		
		if(splitData.length < 2)
			return sizeType;
		
		String smallTypeName  = splitData[1];
		
		if("ts".equals(smallTypeName))
			sizeType = EmoticonSizeType.TypeS;
		else if("ta".equals(smallTypeName))
			sizeType = EmoticonSizeType.TypeA;
		else if("tb".equals(smallTypeName))
			sizeType = EmoticonSizeType.TypeB;
		else if("tc".equals(smallTypeName))
			sizeType = EmoticonSizeType.TypeC;
		
		return sizeType;
	}
	
	public String getEmoticonSmallFloatingPath(EmoticonFrameData emoticonFrameData) {

		if(emoticonFrameData == null || TextUtils.isEmpty(emoticonFrameData.getFrameName()))
			return null;
		
		// Uses the frame's local directory path, not a URI, with the small "_s" suffix; null is
		// returned when there is no usable frame name.
		return emoticonFrameData.getEmoticonFrameDirPath() + "/" + emoticonFrameData.getFrameName() + "_s";
	}
	
	/**
	 * Returns 0 when the "<base>_small" resource lookup throws; any other value comes from
	 * Utils.getResourceId itself.
	 */
	public int getEmoticonSmallImgResId(Context context, String strImgFileBaseName){
	    
	    int ret = 0;
	    
	    try {
	        ret = Utils.getResourceId(context, strImgFileBaseName + "_small");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
	    
	    return ret;
	}

	// Emoticon Type Name 가져오기
	public String getEmoticonTypeName(String smallImageName) {
		
	    if (TextUtils.isEmpty(smallImageName)) {
	        return null;
	    }
	    
	    String emoticonTypeName = null;
		
		try {
			// df_ta_chickmassage_dojigae_04_1 -> df_${CATEGORY}_${BASENAME}_${INDEX:%02d}_1
			// ex_ta_movedshort4_ougiyo_01

			Pattern p = Pattern.compile("^[de]\\w_t\\w_");
			Matcher m = p.matcher(smallImageName);

		    if (!m.find()) {
		        return emoticonTypeName;
		    }

		    emoticonTypeName = (smallImageName.substring(m.end()));
		    Logger.d(TAG, "emoticonTypeName regularExp1: " + emoticonTypeName);

		    // The second pattern strips a trailing index of two or more digits, optionally
		    // followed by "_<digit>". "ex_ta_movedshort4_ougiyo_01" gives "movedshort4_ougiyo",
		    // and "df_ta_chickmassage_dojigae_04_1" gives "chickmassage_dojigae". A remainder
		    // without such an ending returns null.
		    p = Pattern.compile("_\\d{2,}(_\\d)?$");
		    m = p.matcher(emoticonTypeName);

		    if (!m.find()) {
		        return null;
		    }

		    emoticonTypeName = emoticonTypeName.substring(0, m.start());
		    Logger.d(TAG, "emoticonTypeName regularExp2: " + emoticonTypeName);		    

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		return emoticonTypeName;
	}
	
	/**
	 * Unlike getEmoticonSizeType, there is no "ts" branch, so a "ts" code falls to TypeAInfo along
	 * with unknown and missing codes.
	 */
	public EmoticonSizeInfo getSizeInfo(String category) {
		
		if (TextUtils.isEmpty(category))
			return EmoticonSizeInfo.TypeAInfo;
		
		String[] splitData = category.split("_");
		
		if(splitData.length < 2)
			return EmoticonSizeInfo.TypeAInfo;
		
		String smallTypeName  = splitData[1];
		
		EmoticonSizeInfo sizeInfo;
		
		if("ta".equals(smallTypeName))
			sizeInfo = EmoticonSizeInfo.TypeAInfo;
		else if("tb".equals(smallTypeName))
			sizeInfo = EmoticonSizeInfo.TypeBInfo;
		else if("tc".equals(smallTypeName))
			sizeInfo = EmoticonSizeInfo.TypeCInfo;
		else
			sizeInfo = EmoticonSizeInfo.TypeAInfo;
		
		return sizeInfo;
	}
	
    /**
     * 이미지 이름의 앞 두 부분에 _1 (index 1 인 이모티콘)을 붙여 반환
	 * @param imageName : '_' 로 구분된 이미지 이름
	 * @return 앞 두 부분 + "_1"
	 */
	public String getTalkDefaultEmoticonId(String imageName) {
		
		if(imageName == null || imageName.isEmpty())
			return  null;
				
		String strResult = null;
		
		try {
			String[] emoticonNames = imageName.split("_");
			// For example, "df_ta_x_04" gives "df_ta_1". A name without an underscore throws on
			// the second part, and the caught exception leaves null.
			strResult = emoticonNames[0] + "_" + emoticonNames[1] + "_1";
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return strResult;
	}
	
	public void init() {
        // Must be called before loadFrameBitmap or createAnimationDrawableFromResource so their
        // synchronous loads use these cache-enabled options with the error image.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.etc_emo_error)
                .showImageOnFail(R.drawable.etc_emo_error)
                .build();
	}
	
	public boolean isDownload(String category) {
		
		if (TextUtils.isEmpty(category))
			return false;
		
		// Downloaded sets are recognised by the "ex_" prefix that makeFrameName gives non-default
		// emoticons; "df_" and anything else count as not downloaded.
		if (category.startsWith("ex_")) {
			return true;
		}
		
		return false;
	}
	
    /**
     * Loads the first frame on a worker thread and hands it to the listener on the main thread,
     * which gets null if nothing could be loaded.
     */
    public void loadEmoticonFirstFrame (final BaseFrameData frameData, final ImageLoadListenerStub listener) {

        new AsyncTask<Void, Void, Void>() {

            // Written in doInBackground and read in onPostExecute; AsyncTask orders the two, so no
            // extra synchronisation is used.
            Bitmap firstFrame = null;

            @Override
            protected Void doInBackground(Void... params) {

                // Image type 1 loads a plain URL and rounds it using a value from
                // Utils.getDipValue of half the bitmap width; a width of 100 passes 50. If that
                // load fails, firstFrame stays null.
                if (frameData.getImageType() == 1) {
                    Bitmap orgBitmap = ImageLoader.getInstance().loadImageSync(frameData.getImageUrl());
                    if (orgBitmap != null) {

                        int dipSize = Utils.getDipValue(HeyUpApplication.getContext(), orgBitmap.getWidth()/2);
                        firstFrame = BitmapUtils.getRoundedBitmap(orgBitmap, dipSize);

                    }
                } else {
                    // Other types load frame index 0 through loadFrameBitmap, which falls back to
                    // the error drawable rather than returning null.
                    firstFrame = loadFrameBitmap(frameData, 0);
                }

                return null;

            }

            @Override
            protected void onPostExecute(Void v) {
                super.onPostExecute(v);

                if(listener != null) {

                    listener.onFinish(firstFrame);

                }

            }

        }.execute();
    }

	/**
	 * Preloads every frame and then the small image on a worker thread. The bitmaps are discarded
	 * after logging; the point is that loadFrameBitmap's options cache in memory and on disk, so
	 * later displays find them cached.
	 */
	public void loadEmoticonImgs(final BaseFrameData frameData, final ImageLoadListenerStub listener) {

        Logger.d(TAG, "kht loadEmoticonImgs()");

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                Bitmap bitmap = null;

                for (int i=0;i<frameData.getFrameCount();i++) {

                    bitmap = loadFrameBitmap(frameData, i);

                    Logger.d(TAG, "kht frame img: " + bitmap);
                }

                bitmap = loadFrameBitmap(frameData, -1);

                Logger.d(TAG, "kht small img: " + bitmap);

                return null;

            }

            @Override
            protected void onPostExecute(Void v) {
                super.onPostExecute(v);

                if(listener != null) {

                    // The no-argument onFinish only signals completion; no bitmap is passed back.
                    listener.onFinish();

                }

            }

        }.execute();
    }





	public void loadImage(ImageView imageView, String uri, ImageLoadingListener imageLoadingListener) {

		// With a view, the image is displayed asynchronously with a transparent placeholder.
		// Without one, it is loaded synchronously on the calling thread with default options,
		// which only warms the loader's caches since the result is dropped.
		if(imageView != null) {
			
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
            .showImageOnLoading(R.drawable.transparent)
			.showImageForEmptyUri(R.drawable.etc_emo_error)
			.showImageOnFail(R.drawable.etc_emo_error)
			.build();
			
			ImageLoader.getInstance().displayImage(uri, imageView, options, imageLoadingListener);
		} else {
			ImageLoader.getInstance().loadImageSync(uri);
		}
	}

	public void loadImage(Context context, ImageView imageView, BaseFrameData frameData, ProgressBar loadingBar, boolean isSmall) {
	}
	
	/**
	 * Overwrites the width and height fields of the shared TypeA, TypeB and TypeC size constants,
	 * so every later reader, including getSizeInfo callers, sees the recomputed sizes.
	 */
	public void refreshEmoticonSizeInfo() {
		// Emoticon Size Type
		EmoticonSizeInfo.TypeAInfo.width = HeyUpUtil.getInstance().getEmoticonWidth(EmoticonSizeType.TypeA);
		EmoticonSizeInfo.TypeAInfo.height = HeyUpUtil.getInstance().getEmoticonHeight(EmoticonSizeType.TypeA);
		
		EmoticonSizeInfo.TypeBInfo.width = HeyUpUtil.getInstance().getEmoticonWidth(EmoticonSizeType.TypeB);
		EmoticonSizeInfo.TypeBInfo.height = HeyUpUtil.getInstance().getEmoticonHeight(EmoticonSizeType.TypeB);

		EmoticonSizeInfo.TypeCInfo.width = HeyUpUtil.getInstance().getEmoticonWidth(EmoticonSizeType.TypeC);
		EmoticonSizeInfo.TypeCInfo.height = HeyUpUtil.getInstance().getEmoticonHeight(EmoticonSizeType.TypeC);
		
	}
	
	/**
	 * Starts whichever animation the view currently shows, either a frame AnimationDrawable or an
	 * ApngDrawable, only if it is not already running; any other drawable is left alone.
	 */
	public void startAnimationDrawable(ImageView imageView) {
		
		Logger.d(TAG, "startAnimationDrawable()");
		
		if(imageView == null)
			return;
		
		Drawable drawable = imageView.getDrawable();
		
		if(drawable instanceof AnimationDrawable) {
			
			AnimationDrawable animationDrawable = (AnimationDrawable)drawable;

			if(!animationDrawable.isRunning())
				animationDrawable.start();
			
		} else if(drawable instanceof ApngDrawable){
            ApngDrawable animationDrawable = (ApngDrawable)drawable;

            if(!animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        }
	}

    public void startApngEmoticonAnimationDrawable(ImageView imageView, BaseFrameData frameData, int loopCount, ApngListener listener) {
        // Passes null options, which the five-argument overload replaces with its own defaults.
        startApngEmoticonAnimationDrawable(imageView, frameData, loopCount, null, listener);
    }

    public void startApngEmoticonAnimationDrawable(ImageView imageView, BaseFrameData frameData, int loopCount, DisplayImageOptions options, ApngListener listener) {

        // Any animation already on the view is stopped before the new APNG is requested.
        stopAnimationDrawable(imageView);

        String uri = frameData.getEmoticonFrameStorageUri() + "/" + frameData.getFrameName();
        if(!FileUtils.hasFile(uri))
            uri = frameData.getEmoticonFrameServerUri() + "/" + frameData.getFrameName();

        // The loop count comes from the caller; the overload without one passes -1.
        ApngImageLoader.ApngConfig apngConfig = new ApngImageLoader.ApngConfig(loopCount, true, false);

        if(options == null){
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.transparent)
                    .showImageForEmptyUri(R.drawable.etc_emo_error)
                    .showImageOnFail(R.drawable.etc_emo_error)
                    .imageScaleType(ImageScaleType.NONE)
                    .build();
        }

        displayApng2(uri, imageView, options, apngConfig, listener);
    }

    public void startApngEmoticonAnimationDrawable(ImageView imageView, BaseFrameData frameData, ApngListener listener) {
        startApngEmoticonAnimationDrawable(imageView, frameData, -1, listener);
    }

    /**
     * Unlike the other overloads, null options are passed through as they are, so displayApng2
     * uses the loader call without options.
     */
    public void startApngEmoticonAnimationDrawable(ImageView imageView, BaseFrameData frameData, ApngListener listener, DisplayImageOptions options) {

        stopAnimationDrawable(imageView);

        String uri = frameData.getEmoticonFrameStorageUri() + "/" + frameData.getFrameName();
        if(!FileUtils.hasFile(uri))
            uri = frameData.getEmoticonFrameServerUri() + "/" + frameData.getFrameName();

        ApngImageLoader.ApngConfig apngConfig = new ApngImageLoader.ApngConfig(-1, true, false);
        displayApng2(uri, imageView, options, apngConfig, listener);

    }


	public void startEmoticonAnimationDrawable(Context context, ImageView imageView, BaseFrameData frameData) {
		
		// Stops the current animation here, because the four-argument overload does not stop it
		// itself.
		stopAnimationDrawable(imageView);
		
		startEmoticonAnimationDrawable(context, imageView, frameData, null);
	}
	
	/**
	 * Calls the listener's onStart on the main thread, builds the frame animation on a worker
	 * thread, then sets it on the view, starts it and calls onFinish back on the main thread.
	 */
	public void startEmoticonAnimationDrawable(final Context context, final ImageView imageView, final BaseFrameData frameData, final ImageLoadListenerStub listener) {
		
		new AsyncTask<Void, Void, Void>() {

			// Holds the built animation between doInBackground and onPostExecute.
			AnimationDrawable animationDrawable = null;
			
			@Override
			protected void onPreExecute() {

				if(listener != null) {
					
					listener.onStart();
					
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
						
				animationDrawable = createAnimationDrawable(context, frameData);
				
				return null;
			}

			@Override
			protected void onPostExecute(Void v) {
				super.onPostExecute(v);
				
				// The drawable is set even when null, which clears the view when the frame data
				// had no name.
				imageView.setImageDrawable(animationDrawable);
				
				if(animationDrawable != null) {
					animationDrawable.start();
				}
				
				if(listener != null) {
					
					listener.onFinish();
					
				}
			}
			
		}.execute();
	}
	
	/**
	 * Stops a frame or APNG animation on the view but leaves the drawable in place; other drawable
	 * types and a null view are ignored.
	 */
	public void stopAnimationDrawable(ImageView imageView) {
		
		if(imageView == null)
			return;
		
		Drawable drawable = imageView.getDrawable();
		
		if(drawable instanceof AnimationDrawable) {
			
			AnimationDrawable animationDrawable = (AnimationDrawable)drawable;
			animationDrawable.stop();
			
		} else if(drawable instanceof ApngDrawable) {

			ApngDrawable animationDrawable = (ApngDrawable) drawable;
			animationDrawable.stop();

		}
	}
	
}
