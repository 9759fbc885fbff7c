/*
 * Finds the apps that handle a mailto: ACTION_SENDTO on a background task and, if any exist, shows
 * them in an AlertDialog list. Tapping one starts that app's launch intent and closes the dialog.
 * startAndshowEmailDialog begins the flow, and cancelDialog cancels the running task so
 * onPostExecute shows nothing. The constructor's Context serves both the package query and the
 * dialog.
 */
package com.melralia.flashtalk.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melralia.flashtalk.R;

import java.util.ArrayList;
import java.util.List;

public class AuthEmailDialog{
	
	private static final String TAG = AuthEmailDialog.class.getSimpleName();
	
	private Context context;
	private LoadEmailAppsTask loadTask;
	
	/**
	 * Created lazily when the first app is found, so it stays null when none is found;
	 * onPostExecute checks for that case.
	 */
	private ArrayList<EmailAppInfo> emailApps;

	private class EmailItemHolder{
		public ImageView iconImage;
		public TextView titleText;
	}
	
	
	
	class EmailAppAdapter extends ArrayAdapter<EmailAppInfo>{
		public EmailAppAdapter(Context context, int resource, ArrayList<EmailAppInfo> items) {
			super(context, resource, items);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			EmailItemHolder holder;
			
			if(convertView == null){
				holder = new EmailItemHolder();
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);					
				convertView = inflater.inflate(R.layout.dialog_email_app_list_item, null);
				holder.iconImage = (ImageView)convertView.findViewById(R.id.icon_img);
				holder.titleText = (TextView)convertView.findViewById(R.id.title_txt);				
				
				
				convertView.setTag(holder);
			}else{
				holder = (EmailItemHolder) convertView.getTag();
			}
			
			EmailAppInfo app = getItem(position);
			
			// The icon is set as the view's background rather than as its image drawable.
			holder.iconImage.setBackground(app.icon);
			holder.titleText.setText(app.label);
			
			return convertView;
		}
		
	}
	
	public  AuthEmailDialog(Context context) {
		this.context = context;
		PackageManager manager = context.getPackageManager();
		
	}
	
	
	/**
	 * Starts the package's own launch intent, not the resolved mailto activity; className is only
	 * checked for emptiness. The new-task and clear-task flags start the app in a fresh task, and
	 * a package without a launch intent is skipped silently.
	 */
	private void startApp2(Context context, String packageName, String className){
		Logger.d(TAG, "startApp() packageName: " + packageName + " , class name: " + className);
		if ((packageName == null || packageName.isEmpty()) || (className == null || className.isEmpty()))
			return;
		
		try {
			PackageManager packManager = context.getPackageManager();
			Intent intent = packManager.getLaunchIntentForPackage(packageName);

			if (intent != null){
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(intent);
			}
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
				
		
	}
	
	
		
	/**
	 * Shows the dialog first, then finds the list inside the inflated view and attaches the
	 * adapter and click handler. The row resource passed to the adapter is ignored by getView,
	 * which inflates its own layout.
	 */
	private void showEmailDialog(){

		  View listView = View.inflate(context, R.layout.dialog_email_app, null);
		  View customTitle = View.inflate(context, R.layout.dialog_email_title, null);
		  
	      AlertDialog.Builder alt_bld = new AlertDialog.Builder(context);
	      alt_bld.setCustomTitle(customTitle);
	      alt_bld.setView(listView);
	      final AlertDialog dialog = alt_bld.show();
	      
	      ListView lv = (ListView)listView.findViewById(R.id.list);
	      lv.setAdapter(new EmailAppAdapter(context, R.layout.list_item_layout, emailApps));
	      
	      // Any exception from the launch is printed, and the dialog is dismissed in either case.
	      lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					EmailAppInfo app = (EmailAppInfo) parent.getItemAtPosition(position);
					startApp2(context, app.packageName, app.className);
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
	      
	}
	

	
	/**
	 * Needs startAndshowEmailDialog to have run first, because loadTask is null until then.
	 */
	public void cancelDialog(){
		loadTask.cancel(true);
	}
	
	public void startAndshowEmailDialog(){	
		
		loadTask = new LoadEmailAppsTask();
		loadTask.execute();
	}
	
	class EmailAppInfo{
		String packageName;
		String className;
		CharSequence label;
		Drawable icon;
	}
	
	private class LoadEmailAppsTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {			
			try {
				queryEmailApps();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		/**
		 * Loads each resolved activity's label and icon while still on the background thread, so
		 * the adapter only reads values that are already loaded.
		 */
		private void queryEmailApps(){
			Intent intent = new Intent (Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:"));
			
			PackageManager pm = context.getPackageManager();
			List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
			 
			Logger.d(TAG, "startEmail App size: " + activities.size());
			EmailAppInfo app;
			
			for(ResolveInfo info : activities){	
				String pkgName = info.activityInfo.packageName;
				String className = info.activityInfo.name;
				CharSequence label = info.loadLabel(pm);
				Drawable icon = info.activityInfo.loadIcon(pm);
				
				
				app = new EmailAppInfo();
				app.label = label;
				app.packageName = pkgName;
				app.className = className;
				app.icon = icon;
				
				if(emailApps == null){
					emailApps = new ArrayList<AuthEmailDialog.EmailAppInfo>();
				}
				
				emailApps.add(app);
			}
		}
		
		
		/**
		 * A cancelled task stops here. When no email app is found, nothing is shown and only a log
		 * line is written.
		 */
		@Override
		protected void onPostExecute(Void result) {
			if(isCancelled()){
				Logger.e(TAG, "Email app load async task is canceled~");
				return;
			}
			
			if(emailApps != null && emailApps.size() > 0){			
				showEmailDialog();
			}else{
				Logger.e(TAG, "No have email app~");
			}
		}
	}
}
