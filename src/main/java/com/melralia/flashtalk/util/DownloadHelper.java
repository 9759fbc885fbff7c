/*
 * Queues file downloads with the system DownloadManager and reports how each one ended to a single
 * listener. download() builds a request whose title and target folder depend on the product type,
 * enqueues it and keeps the returned id. Once registerReceiver() has been called, the system's
 * completion broadcast is turned into a DownloadQueryData by getDownloadQueryData(), which reads
 * that download's row, and is passed to onSuccessDownload or onFailDownload. Callbacks are skipped
 * while no listener is set, so setDownloadListener should come before downloads finish, and
 * unRegisterReceiver() stops the reporting.
 */
package com.melralia.flashtalk.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.DownloadData;

import java.io.File;
import java.util.List;

public class DownloadHelper {
	private static final String TAG = "DownloadHelper";
	
	private DownloadManager downloadManager = null;
	private Context context = null;
	/**
	 * Read once from AppDataManager in the constructor, so a later change there is not seen by
	 * this helper.
	 */
	private String brandFolder;
	
	private OnDownloadHelperListener listener = null;
	private DownloadManager.Request request;
	
	public static final int FAIL_DOWNLOAD = 0x01;
	public static final int FAIL_UNZIP = 0x02;
	public static final int FAIL_READ_SETTING_FILE = 0x03;

	/**
	 * Id of the most recent enqueue; it starts at 0 and the completion receiver resets it to -1.
	 */
	private long downloadId;
	
	public interface OnDownloadHelperListener {
		public void onSuccessDownload(DownloadQueryData data);
		public void onFailDownload(DownloadQueryData data);
	}
	
	public DownloadHelper(Context context) {
		this.context = context;
		downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
		brandFolder = AppDataManager.getInstance().getBrandFolder();
	}
	
	public void cancel(long downloadId) {
		Logger.d(TAG, "cancel() downloadId: " + downloadId);
		try {
			downloadManager.remove(downloadId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the DownloadManager id of the queued download, or -1 when there is no data or no
	 * URL.
	 */
	public long download(Context context, DownloadData downloadData) {
		Logger.d(TAG, "download() " + downloadData);
		if (downloadData == null || TextUtils.isEmpty(downloadData.getUrl())) {
			return -1;
		}
		
		String title = null;
		String appName = context.getString(R.string.app_name);
		String description = context.getString(R.string.download_notification_contents_txt);
		String url = downloadData.getUrl();
		
		// Only the two known product types get a title; for any other type the title stays null
		// and no destination is set below.
		if ("emoticon".equalsIgnoreCase(downloadData.getProductType())) {
			title = appName + " " + downloadData.getExtraData().extra1;
		} else if ("my_feel_bg".equalsIgnoreCase(downloadData.getProductType())) {
			title = appName + " " + context.getString(R.string.download_notification_title_wallpaper_txt);
		}
		
		Logger.d(TAG, "download url: " + downloadData.getUrl());
		Uri uri = Uri.parse(url);
		List<String> paths = uri.getPathSegments();
		
		request = new DownloadManager.Request(uri);
		request.setTitle(title);
		request.setDescription(description);
		
		// Emoticons are written under a subfolder named "Android/data/<package>" inside the app's
		// external files directory, while a brand folder such as "<brandFolder>/brand_12" is also
		// created in public external storage.
		if ("emoticon".equalsIgnoreCase(Utils.getString(downloadData.getProductType()))) {
            request.setDestinationInExternalFilesDir(context, "Android/data/" + context.getPackageName(), paths.get(paths.size()-1));
            Environment.getExternalStoragePublicDirectory(brandFolder + "/brand_" + downloadData.getProductGroupId()).mkdirs();
		} else if ("my_feel_bg".equalsIgnoreCase(Utils.getString(downloadData.getProductType()))) {
			// Wallpapers go to "<brandFolder>/brand_<group>/wallpaper_<child>" inside the app's
			// external files directory, and the same path is created in public external storage.
			request.setDestinationInExternalFilesDir(context, brandFolder + "/brand_" + downloadData.getProductGroupId() + "/wallpaper_" + downloadData.getProductChildId(), paths.get(paths.size()-1));
            Environment.getExternalStoragePublicDirectory(brandFolder + "/brand_" + downloadData.getProductGroupId() + "/wallpaper_" + downloadData.getProductChildId()).mkdirs();
		}
		
		// If enqueue throws, the field keeps its old value and that value is returned: 0 before
		// any download, or -1 after a completion broadcast.
		try {
			downloadId = downloadManager.enqueue(request);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		
		Logger.d(TAG, "Download id: " + downloadId);
		
		return downloadId;
	}
	
	public String getBrandFloder() {
		return brandFolder;
	}
	
	/**
	 * Handles completion broadcasts for whatever id the broadcast carries, not only the id stored
	 * in downloadId.
	 */
	private BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {

			Logger.d(TAG, "action: " + intent.getAction());
			 
	        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
	        	// A broadcast without an id gives -1, for which getDownloadQueryData returns null,
	        	// so it is reported as a failure.
	        	long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
	            Logger.d(TAG, "downloadId: " + downloadId);

	            DownloadQueryData downloadQueryData = getDownloadQueryData(downloadId);
	            if (downloadQueryData != null && downloadQueryData.status == DownloadManager.STATUS_SUCCESSFUL) {
	            	Logger.e(TAG, "Download successed. " + downloadQueryData.id);
	            	if (listener != null) {
	            		listener.onSuccessDownload(downloadQueryData);
	            	}
	            } else {
        			Logger.e(TAG, "Download failed.");
        			// A row read from the download table always has a reason; a missing row was already reported
        			if (listener != null && downloadQueryData == null) {
        				listener.onFailDownload(new DownloadQueryData(downloadId, DownloadManager.STATUS_FAILED));
        			} else if (listener != null && downloadQueryData.reason != null) {
        				listener.onFailDownload(downloadQueryData);
        			}
	            }
	        	// Clears the stored id after every completion, whether it succeeded or failed.
	        	DownloadHelper.this.downloadId = -1;
	        }
		}
	};
	
	/**
	 * Reads the DownloadManager row for the id. It returns null for a negative id or when reading
	 * throws. When no row exists, it returns a STATUS_FAILED record and also sends it to the
	 * listener itself.
	 */
	public DownloadQueryData getDownloadQueryData(long downloadId) {
		Logger.d(TAG, "getDownloadQueryData() downloadId: " + downloadId);
		if (downloadId < 0) {
			return null;
		}

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        
        DownloadQueryData queryData = null;

        try {
       		// Only the first row is read; filtering by a single id yields at most one.
       		if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int id = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                String title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
                String description = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));
        		String reason = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                long downloadedBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                long totalBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                String downloadFilePath = null;
                // The local URI is a file URI; its path is turned into an absolute file path, and
                // it stays null while the file has not been written.
                String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                if (localUri != null) {
	                File downloadFile = new File(Uri.parse(localUri).getPath());
	                downloadFilePath = downloadFile.getAbsolutePath();
	                Logger.d(TAG, "downloadFilePath: " + downloadFilePath);
                }
        	
                Logger.d(TAG, "id: " + id);
                Logger.d(TAG, "title: " + title);
                Logger.d(TAG, "description: " + description);
                Logger.d(TAG, "localFilename: " + downloadFilePath);
                Logger.d(TAG, "reason: " + reason);
                Logger.d(TAG, "downloadedBytes: " + downloadedBytes);
                Logger.d(TAG, "totalBytes: " + totalBytes);
                Logger.d(TAG, "status: " + status);
                queryData = new DownloadQueryData(id, title, description, downloadFilePath, reason, downloadedBytes, totalBytes, status);
                cursor.close();
	       	} else {
	       		Logger.e(TAG, "There is not download info.");
	       		queryData = new DownloadQueryData(downloadId, DownloadManager.STATUS_FAILED);
	       		if (listener != null) {
	       			listener.onFailDownload(queryData);
	       		}
	       	}
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	if (cursor != null) {
        		cursor.close();
        	}
        }
       	
       	return queryData;
	}

    /**
     * Must be called before downloads finish for the listener to hear about them; the receiver
     * stays registered on the constructor's context.
     */
    public void registerReceiver() {
    	IntentFilter downloadCompleteIntentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    	context.registerReceiver(downloadCompleteReceiver, downloadCompleteIntentFilter);
    }
    
    public void setDownloadListener(OnDownloadHelperListener listener) {
    	this.listener = listener;
    }
	
    /**
     * Errors are swallowed, so calling this when the receiver is not registered does nothing.
     */
    public void unRegisterReceiver() {
    	try {
    		context.unregisterReceiver(downloadCompleteReceiver);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * An inner class, so an instance can only be created through an enclosing DownloadHelper.
     */
    public class DownloadQueryData {
    	public long id;
        public String title;
        public String description;
        public String localFilename;
        public String reason;
        public long downloadedBytes;
        public long totalBytes;
        public int status;
        
        /**
         * Used for failures with no readable row; every field other than id and status keeps its
         * default null or 0.
         */
        public DownloadQueryData(long id, int status) {
        	this.id = id;
        	this.status = status;
        }
        
        public DownloadQueryData(long id, String title, String description, String localFilename, 
        		String reason, long downloadedBytes, long totalBytes, int status) {
        	this.id = id;
        	this.title = title;
        	this.description = description;
        	this.localFilename = localFilename;
        	this.reason = reason;
        	this.downloadedBytes = downloadedBytes;
        	this.totalBytes = totalBytes;
        	this.status = status;
        }
    }
    
}
