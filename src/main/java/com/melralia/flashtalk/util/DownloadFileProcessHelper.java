/*
 * Runs the post-download steps for an emoticon frame package on a background thread. It unzips the
 * downloaded file into a folder under the brand folder, deletes the zip, and then reads that
 * folder's setting file as JSON. Results go to one registered listener: onSuccessUnzip, then
 * onSuccessReadSettingFile, or onFail with a stage code. Callers may mark a download as cancelled;
 * the mark is checked only between stages, and it is reported as a failure.
 */
package com.melralia.flashtalk.util;

import android.content.Context;
import android.text.TextUtils;

import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.DownloadData;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadFileProcessHelper {
	private static final String logTag = DownloadFileProcessHelper.class.getSimpleName();
	
	public static final int FAIL_DOWNLOAD = 1;
	public static final int FAIL_UNZIP = 2;
	public static final int FAIL_READ_SETTING_FILE = 3;
	
	/**
	 * Captured once in the constructor, so every unzip target and setting path uses the brand
	 * folder path as it was at that moment.
	 */
	private String brandFolderPath;

	/**
	 * Downloads marked as cancelled, keyed by id; the map is created on the first mark, and an
	 * entry is removed once its cancellation has been reported.
	 */
	private HashMap<Long, DownloadData> requestCancelData;
	
	private OnDownloadFileProcessListener downloadListener;
	
	public interface OnDownloadFileProcessListener {
		public void onFail(DownloadData downloadData, int type);
		public void onSuccessUnzip(DownloadData downloadData);
		public void onSuccessReadSettingFile(DownloadData downloadData, JSONObject settingJson);
	}

	public DownloadFileProcessHelper(Context context) {
		brandFolderPath = AppDataManager.getInstance().getBrandFolderFullPath();
	}
	
	/**
	 * False while nothing has been marked, so the map may still be null at this point.
	 */
	private boolean isRequestCancelled(DownloadData downloadData) {
		if (downloadData == null || requestCancelData == null || requestCancelData.size() == 0) {
			return false;
		}
		
		return requestCancelData.containsKey(downloadData.getId());
	}
	
	/**
	 * Reads the text file 'setting' inside the unpacked folder and parses it; text that is not a
	 * JSON object throws JSONException.
	 */
	private JSONObject readSettingFile(DownloadData downloadData) throws IOException, JSONException {
		String settingFile = FileUtils.readFile(brandFolderPath + "/" + downloadData.getEmoticonFrameSurfixPath() + "/setting");
		Logger.d(logTag, "settingFile: " + settingFile);
		return new JSONObject(settingFile);
	}

	/**
	 * Extracts the zip named by getLocalFilename into the brand folder plus the frame suffix path,
	 * creating that folder if it is absent, then deletes the zip. Returns false for an empty
	 * filename or on any exception; a failed delete is only logged and still returns true.
	 */
	private boolean unzipDownloadFile(DownloadData downloadData) {
		Logger.d(logTag, "unzip() [Start]");

		if (TextUtils.isEmpty(downloadData.getLocalFilename())) {
			return false;
		}

		try {
			File zipFile = new File(downloadData.getLocalFilename());
			
			File folder = new File(brandFolderPath + "/" + downloadData.getEmoticonFrameSurfixPath());

			if(!folder.exists()){
				boolean isCreate =  folder.mkdirs();
				Logger.d(logTag, "Emoticon frame folder ---> " + isCreate);
			}

			FileUtils.unzip(zipFile, folder, true);

			boolean isDelete = FileUtils.deleteFile(zipFile);
			Logger.d(logTag, "is Delete " + zipFile.getName() + " ---> " + isDelete);

			Logger.d(logTag, "unzip() [End]");

			return true;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	public void setOnDownloadFileProcessListener(OnDownloadFileProcessListener l){
		downloadListener = l;
	}
	
	
	/**
	 * Marks a download as cancelled; null or a non-positive id is logged and ignored, and marking
	 * the same id again replaces the entry.
	 */
	public void setRequestCancelData(DownloadData downloadData) {
		if (downloadData == null || downloadData.getId() <= 0) {
			Logger.e(logTag, "Invalid arg.");
			return;
		}
		
		if (requestCancelData == null) {
			requestCancelData = new HashMap<Long, DownloadData>();
		}
		
		requestCancelData.put(downloadData.getId(), downloadData);
	}

	/**
	 * Each call starts its own thread, and the listener callbacks run on that thread rather than
	 * on the caller's.
	 */
	public void startFileProcess(final DownloadData downloadData) {
		Thread t = new Thread(){
			@Override
			public void run() {
				super.run();
				
				try {
					// Any unzip failure ends up in the outer catch, which reports code 17.
					if (!unzipDownloadFile(downloadData)) {
						throw new Exception("Failed unzip.");
					}
					
					if (downloadListener != null) {
						// Cancellation is noticed only after unzip finishes; it is reported as
						// code 17, and the mark is cleared so the id is not treated as cancelled
						// later.
						if (isRequestCancelled(downloadData)) {
							downloadListener.onFail(downloadData, 17);
							requestCancelData.remove(downloadData.getId());
							return;
						}
						
						downloadListener.onSuccessUnzip(downloadData);
					}
					
					// Errors while reading or parsing the setting file are caught here and
					// reported as code 18, so they never reach the outer handler that reports 17.
					try {
						JSONObject settingJson = readSettingFile(downloadData);
						
						if (downloadListener != null) {
							if (isRequestCancelled(downloadData)) {
								downloadListener.onFail(downloadData, 18);
								requestCancelData.remove(downloadData.getId());
								return;
							}
							
							downloadListener.onSuccessReadSettingFile(downloadData, settingJson);
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (downloadListener != null) {
							downloadListener.onFail(downloadData, 18);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					
					if (downloadListener != null) {
						downloadListener.onFail(downloadData, 17);
					}	
				}
			};
		};
		
		t.start();
	}
}
