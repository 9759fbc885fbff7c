/*
 * Keeps one app-wide binding to DownloadService and passes download commands to it. bindService()
 * records a listener and either binds with BIND_AUTO_CREATE or, when already bound, notifies at
 * once. onServiceConnected stores the service from its DownloadBinder and notifies every recorded
 * listener. Commands go through startService intents that carry an action and either a
 * "download_id" or "download_data" extra. Queries are called directly on the bound service and
 * give null until it has connected.
 */
package com.melralia.flashtalk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.melralia.flashtalk.data.DownloadData;
import com.melralia.flashtalk.service.DownloadService;

import java.util.ArrayList;

public class DownloadServiceMgr {

	public static String TAG = "DownloadServiceMgr";
	
	private DownloadService downloadService;
	/**
	 * Created lazily by getInstance().
	 */
	private static DownloadServiceMgr instance;
	private boolean bound = false;
	/**
	 * Listeners are never removed on notification, so each bind completion notifies all of them
	 * again, and a listener added twice is called twice.
	 */
	private ArrayList<OnDownloadServiceListener> listeners = new ArrayList<OnDownloadServiceListener>();

	public interface OnDownloadServiceListener {
		void onBindCompelte();
	}
	
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Logger.d(TAG, "onServiceConnected() ");
			
			// The binder is cast to DownloadService.DownloadBinder, so this connection only works
			// with a binder of that type.
			bound = true;
			DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;
			downloadService = binder.getService();
			
			notifyBindComplete(listeners);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Logger.e(TAG, "onServiceDisconnected() ");
			// downloadService is kept after a disconnect; only the bound flag records the loss.
			bound = false;
		}
	};
	
	private void notifyBindComplete(ArrayList<OnDownloadServiceListener> listeners) {
		if (Utils.isEmpty(listeners)) {
			return;
		}
		
		for (OnDownloadServiceListener listener : listeners) {
			listener.onBindCompelte();
		}		
	}
	
	public static DownloadServiceMgr getInstance() {
		if (instance == null) {
			instance = new DownloadServiceMgr();
		}
		
		return instance;
	}
	
	public void bindService(Context context, OnDownloadServiceListener listener) {
		Logger.d(TAG, "bindService()");
		try {
			if (listener != null) {
				listeners.add(listener);
			}
			
			// When already bound, every recorded listener is notified again, not only the new one.
			if (bound) {
				Logger.d(TAG, "Already bound.");
				notifyBindComplete(listeners);
				return;
			}
			
			Intent intent = new Intent(context, DownloadService.class);
			context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public DownloadHelper.DownloadQueryData getDonwloadQueryData(long downloadId) {
		DownloadHelper.DownloadQueryData queryData = null;
		try {
			// Before the service connects, downloadService is null; the resulting
			// NullPointerException is caught and null is returned.
			queryData = downloadService.getDonwloadQueryData(downloadId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return queryData;
	}
	
	public boolean isBound() {
		return bound;
	}

	public void startDownloadService(Context context, String action) {
		// A null argument selects the DownloadData overload, since null cannot be a long, so no
		// extra is added.
		startDownloadService(context, action, null);		
	}
	
	public void startDownloadService(Context context, String action, long downloadId) {
		try {
			Intent intent = new Intent(context, DownloadService.class);
			intent.setAction(action);
			intent.putExtra("download_id", downloadId);
			context.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void startDownloadService(Context context, String action, DownloadData downloadData) {
		Intent intent = new Intent(context, DownloadService.class);
		intent.setAction(action);
		if (downloadData != null) {
			intent.putExtra("download_data", downloadData);
		}
		context.startService(intent);
	}
	
	public void unbindService(Context context) {
		Logger.d(TAG, "unbindService()");
		// Passing null removes no listener, because bindService never adds null.
		unbindService(context, null);
	}
	
	public void unbindService(Context context, OnDownloadServiceListener listener) {
		Logger.d(TAG, "unbindService()");

		try {
			// Unbinding is attempted only while bound; if it throws, the flag is cleared so the
			// connection is treated as gone.
			if (bound) {
				context.unbindService(serviceConnection);
				if (!Utils.isEmpty(listeners)) {
					listeners.remove(listener);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			bound = false;
		}
	}
}
