/*
 * Builds a list of the apps that accept a plain-text ACTION_SEND, shows it in a caller-supplied
 * ListView, and sends a share intent straight to the app the user taps. It also wires a Facebook
 * login button that opens a link-share dialog once login succeeds. Callers set the ShareData with
 * setShareData and call initFacebookSdk before initView, because initView registers its login
 * callback on the CallbackManager created there. They then call loadAppInfos and forward
 * onActivityResult so the login result reaches that callback. LoadAppsTask fills the shared
 * appInfos list off the main thread and attaches the adapter when it finishes, and ShareData turns
 * its type and extra values into the URL used for every share.
 */
package com.melralia.flashtalk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.HeyUpApplication;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.album.WriteAlbumArticleActivity;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.AppInfo;
import com.melralia.flashtalk.net.data.Album;
import com.melralia.flashtalk.net.data.NetworkConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class AppShareHelper implements AdapterView.OnItemClickListener{
	
	private static final String TAG = AppShareHelper.class.getSimpleName();
	
	private Activity activity;
	
	private ShareData shareData;
	
	private AppInfoListAdapter appAdapter;
	
	private LoadAppsTask loadTask;
	
	/**
	 * Shared between the background task, which appends to it, and the adapter, which keeps this
	 * same list object, so clearing or refilling it changes what the list shows.
	 */
	private ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
	
	private CallbackManager callbackManager;
	private DialogFragment dialogFragment;
	private ListView listView;
	private LoginButton loginButton;
	
	
	

	// Own app's entries come first, the rest are sorted by name
	Comparator<AppInfo> appComparator = new Comparator<AppInfo>() {		
		// Two entries from the own package fall through to the label comparison, so they are
		// ordered among themselves, for example own "A" before own "B". The String comparison is
		// case-sensitive, so "Zed" sorts before "apple".
		@Override
		public int compare(AppInfo lhs, AppInfo rhs) {
			if(lhs.mAppPackge.equals(HeyUpApplication.getContext().getPackageName())
					&& !rhs.mAppPackge.equals(HeyUpApplication.getContext().getPackageName())){
				return -1;
			}else if(!lhs.mAppPackge.equals(HeyUpApplication.getContext().getPackageName())
					&& rhs.mAppPackge.equals(HeyUpApplication.getContext().getPackageName())){
				return 1;
			}
			else{
				return lhs.mAppName.toString().compareTo(rhs.mAppName.toString());
			}
		}
	};
	
	public AppShareHelper(Activity activity){
		this.activity = activity;
		buildImageOptions();
	}
	
	/**
	 * Must run before initView and before onActivityResult, since both use the manager created
	 * here and onActivityResult dereferences it directly.
	 */
	public void initFacebookSdk(){
		FacebookSdk.sdkInitialize(activity);
		callbackManager = CallbackManager.Factory.create();
	}
	
	
	/**
	 * Tolerates being called before initView has supplied a fragment.
	 */
	private void dismissDialog(){
		if(dialogFragment != null){
			dialogFragment.dismiss();
		}
	}
	
	
	private void buildImageOptions() {
		DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
													.cacheInMemory(true)
													.cacheOnDisk(true)
													.showImageForEmptyUri(R.drawable.ic_launcher)
													.showImageOnFail(R.drawable.ic_launcher)
													.build();
	}
	
	/**
	 * Sends one analytics event per share, with the label chosen by shareData.mType; the two album
	 * types pick a second variant by isMy. The activity is cast to BaseActivity, so the helper
	 * must be built with one or a click throws ClassCastException.
	 */
	private void sendShareEvent(){
		if(shareData.mType == ShareData.Type.HeyUp)
			((BaseActivity)activity).sendEventReport("공유", "헤이업공유");
		else if(shareData.mType == ShareData.Type.Emoticon)
			((BaseActivity)activity).sendEventReport("공유", "캐릭터공유");
		else if(shareData.mType == ShareData.Type.Brand)
			((BaseActivity)activity).sendEventReport("공유", "브랜드공유");
		else if(shareData.mType == ShareData.Type.AlbumHome){
			if(shareData.isMy)
				((BaseActivity) activity).sendEventReport("공유","앨범홈공유(본인)");
			else
				((BaseActivity) activity).sendEventReport("공유", "앨범홈공유(친구)");
		}
		else if(shareData.mType == ShareData.Type.AlbumArticle){
			if(shareData.isMy)
				((BaseActivity) activity).sendEventReport("공유", "게시물공유(본인)");
			else
				((BaseActivity) activity).sendEventReport("공유", "게시물공유(친구)");
		}
	}
	
	/**
	 * Caches the views found once per inflated row so recycled rows skip the findViewById lookups.
	 */
	private class ShareItemViewHolder{
		LinearLayout categoryLayout;
		TextView categoryText;
		public ImageView iconImage;
		public TextView titleText;
		public CheckBox checkBox;
	}
	
	
	private void setupAdapter(){
		appAdapter = new AppInfoListAdapter(activity, appInfos);
		listView.setAdapter(appAdapter);
	}
	
	/**
	 * Called from the login success callback. Shows the SDK share dialog for the link built from
	 * shareData and then logs out through LoginManager.
	 */
	private void publishFeed() {
		Logger.d(TAG, "publishFeedDialog()");
		
		String linkUrl = shareData.buildShareUrl();
		String title = shareData.title;
		String content = shareData.contnet;
		String img = shareData.imgUrl;
				
		ShareLinkContent linkContent = new ShareLinkContent.Builder()
			.setRef("heyUp")
			.setContentUrl(Uri.parse(linkUrl))
			.build();
		
		ShareDialog shareDialog = new ShareDialog(activity);
		shareDialog.show(linkContent);
		
		LoginManager.getInstance().logOut();
	}
	
	
	/**
	 * Stores the dialog, list and login button that the rest of the helper uses. The list gets
	 * this helper as its click listener, and the login button requests the email read permission
	 * and calls publishFeed on success. Cancel and error are only logged.
	 */
	public void initView(DialogFragment dialog, ListView listView, LoginButton loginBtn){		
		dialogFragment = dialog;
		this.listView = listView;
		loginButton = loginBtn;
		
		this.listView.setOnItemClickListener(this);
		
		loginButton.setReadPermissions(Arrays.asList("email"));
		loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				Logger.e(TAG, "onSuccess: " + loginResult); 
				publishFeed();
				
			}

			@Override
			public void onCancel() {
				Logger.e(TAG, "Facebook cancel");					

			}

			@Override
			public void onError(FacebookException exception) {
				Logger.e(TAG, "Facebook error msg: " + exception.getMessage());
			}
		}); 
		
	}
	
	
	/**
	 * Clears earlier results before starting a new task so that a reload does not list apps twice.
	 * Each call starts a fresh LoadAppsTask.
	 */
	public void loadAppInfos(){
		
		if(!Utils.isEmpty(appInfos)){
			appInfos.clear();
		}

		loadTask = new LoadAppsTask();
		loadTask.execute();
	}
	
	
	/**
	 * Runs the package query in doInBackground and attaches the adapter in onPostExecute, which
	 * AsyncTask runs on the main thread, so the ListView is only touched there.
	 */
	class LoadAppsTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {			
			queryShareApps();
			return null;
		}
		
		@Override
		protected void onPreExecute() {			
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(Void result) {			
			super.onPostExecute(result);
			setupAdapter();
		}
		
		/**
		 * Collects the package, activity class and label of every activity that handles a
		 * plain-text ACTION_SEND in the default category. Reads shareData.mType, so setShareData
		 * must have been called first.
		 */
		private void queryShareApps(){
			
			Intent i = new Intent(android.content.Intent.ACTION_SEND);
			// 실행되어야 할 조건
			i.addCategory(android.content.Intent.CATEGORY_DEFAULT);
			// 타입 설정
			i.setType("text/plain");
			// 앱들에서 조건을 만족하는 것들을 뽑아온다.				
			final List<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentActivities(i, 0);
				
			String pkgName, className;
			CharSequence appName;
			AppInfo shareApp;
				
			Logger.d(TAG, "Share activity size: " + resolveInfos.size());
			for(ResolveInfo info : resolveInfos){	
				
				pkgName = info.activityInfo.packageName;
				className = info.activityInfo.name;
				appName = info.loadLabel(activity.getPackageManager());												
				Logger.d(TAG, "pkgName: " + pkgName + " , appName: " +appName);
				shareApp = new AppInfo();
				shareApp.mAppName = appName;
				shareApp.mAppPackge = pkgName;
				shareApp.mClassName = className;
					
				appInfos.add(shareApp);
			}
			
			// Sorting runs after every entry is added, so the adapter receives the list with the
			// own app's entries first.
			Collections.sort(appInfos, appComparator);
			
			if(shareData.mType == ShareData.Type.AlbumArticle){
				String pkgName2 = activity.getPackageName();
				String className2 = WriteAlbumArticleActivity.class.getSimpleName();
				String appName2 = activity.getString(R.string.sharing_my_album_txt);
				AppInfo albumShareApp = new AppInfo();
				albumShareApp.mAppName = appName2;
				albumShareApp.mAppPackge = pkgName2;
				albumShareApp.mClassName = className2;
				
			}
			
		}
	}

	
	/**
	 * Must be forwarded from the hosting activity so that the Facebook login result reaches the
	 * callback registered in initView.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data ) {
		callbackManager.onActivityResult( requestCode, resultCode, data);		
	}
	
	
	/**
	 * Order matters: shareOtherApp reads shareData and starts the chooser, then the dialog closes
	 * and the event is sent. The event is sent even when shareOtherApp returns early because a
	 * package or class is missing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppInfo app = (AppInfo) parent.getItemAtPosition(position);
		shareOtherApp(app);	
		dismissDialog();
		sendShareEvent();
	}
	
	
	/**
	 * Renders each AppInfo as a row with its label and icon, caching icons by package name so each
	 * package's icon is fetched once per adapter.
	 */
	public class AppInfoListAdapter extends BaseAdapter{
		private ArrayList<AppInfo> items = new ArrayList<AppInfo>();
		private Context context = null;	
		private HashMap<String, Drawable> iconCache;
				
		private int paddingTop;
		
		
		/**
		 * Keeps the passed list itself, cast to ArrayList, so any other List type throws
		 * ClassCastException and later changes to appInfos show up here. The first row's top
		 * padding is read once.
		 */
		public AppInfoListAdapter(Context context, List<AppInfo> items){
			this.context = context;
			this.items = (ArrayList<AppInfo>) items;
			
			paddingTop = context.getResources().getDimensionPixelSize(R.dimen._10dp);
			
			
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.ic_launcher)
					.showImageOnFail(R.drawable.ic_launcher)
					.build();
			
			iconCache = new HashMap<String, Drawable>();
		}
		
		@Override
		public int getCount() {
			return items.size();
		}
		
		@Override
		public Object getItem(int position) {
			return items.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {		
			Logger.d(TAG, "getView() "+ position);
			ShareItemViewHolder holder;
			
			if(convertView == null){
				holder = new ShareItemViewHolder();
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);					
				convertView = inflater.inflate(R.layout.list_item_layout, null);
				
				LinearLayout itemLayout = (LinearLayout)convertView.findViewById(R.id.item_content_layout);
				holder.categoryLayout = (LinearLayout) convertView.findViewById(R.id.category_layout);
				holder.categoryText = (TextView) convertView.findViewById(R.id.category_txt);
				holder.iconImage = (ImageView)convertView.findViewById(R.id.image);
				holder.titleText = (TextView)convertView.findViewById(R.id.title);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);				
				convertView.setTag(holder);
					
			}else{
				holder = (ShareItemViewHolder) convertView.getTag();					
			}
			
			// Hidden on every bind because this list never uses the checkbox in the shared row
			// layout.
			holder.checkBox.setVisibility(View.GONE);
			
			AppInfo item = items.get(position);
			
			// Reset to GONE in the else branch because a recycled row may still show a header from
			// an earlier item.
			if(item.getCategoryName() != null){
				holder.categoryLayout.setVisibility(View.VISIBLE);
				holder.categoryText.setText(item.getCategoryName());
			}else{
				holder.categoryLayout.setVisibility(View.GONE);
			}
			
			// A null returned by Utils.getAppIcon is stored too, but reads back as a miss, so such
			// a package is looked up again on every bind.
			Drawable icon = iconCache.get(item.mAppPackge);
			
			if(icon == null){
				icon = Utils.getAppIcon(context, item.mAppPackge);
				iconCache.put(item.mAppPackge, icon);
			}
			
			holder.iconImage.setImageDrawable(icon);
			holder.titleText.setText(item.mAppName);
			
			// Only position 0 gets top padding; the else branch clears padding that a recycled row
			// may carry over from position 0.
			if(position == 0){
				convertView.setPadding(0, paddingTop, 0, 0);				
			}else{
				convertView.setPadding(0, 0, 0, 0);
			}
			
			
			return convertView;
		}

		
	}
	
	
	public void setShareData(ShareData shareData) {
		this.shareData = shareData;
	}
	
	/**
	 * Targets the chosen activity explicitly by package and class and shapes the text per app. One
	 * messaging package gets only the URL. The listed email packages, matched by substring, get
	 * content and URL as text with the title as subject. Every other app gets title, content and
	 * URL with an empty subject, for example title "T", content "C" and url "U" give "T\nC\nU".
	 */
	public void shareOtherApp(AppInfo appInfo){				
		if (TextUtils.isEmpty(appInfo.mAppPackge) || TextUtils.isEmpty(appInfo.mClassName)) return;
					
		String linkUrl = shareData.buildShareUrl();					
		
		String extras = "";
		String subject = "";
		
		if("com.kakao.talk".equals(appInfo.mAppPackge)){
			extras = linkUrl;
		}else{
			if(appInfo.mAppPackge.contains("com.google.android.gm") || appInfo.mAppPackge.contains("com.android.email")
				|| appInfo.mAppPackge.contains("com.lge.email") 
				|| appInfo.mAppPackge.contains("com.samsung.android.email.provider")){
				extras += shareData.contnet + "\n" + linkUrl;
				subject = shareData.title;
			}
			else{
				extras += shareData.title + "\n" + shareData.contnet+ "\n" + linkUrl;				
			}
		}
					
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
		shareIntent.setClassName(appInfo.mAppPackge, appInfo.mClassName);
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, extras);
		shareIntent.putExtra(android.content.Intent.EXTRA_TITLE, activity.getString(R.string.app_name));
		
		activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share_long_txt)));
	}
	
	
	/**
	 * Holds what to share and builds its link. The type picks the path resource and the id
	 * parameter, and extraValues carries that id.
	 */
	public static class ShareData{		
		public long memberId;
		public Album album;
		
		public long albumSeq;
		public long albumTmpltSeq;
		
		public String appLinkTxt;
		
		/**
		 * Set through setExtraValues; buildQuery reads only index 0.
		 */
		private long[] extraValues;		
		public boolean isMy = false;

		public Type mType = Type.HeyUp;
		
		public String title;
		public String contnet;
		public String imgUrl;
		
		
		public static enum Type{
			HeyUp,
			Emoticon,
			Brand,
			AlbumHome,
			AlbumArticle;
		}
			
		public ShareData(String title, String content, String img, Type type){
			this.title = title;
			this.contnet = content;					
			this.imgUrl = img;
			this.mType = type;
		}
		
		/**
		 * Picks the path string resource by type, appends "?" and the query, then prefixes the
		 * base share URL. Example: an Emoticon with extra value 7 gives base + emoticon path +
		 * "?language=<lang>&emoticonId=7".
		 */
		String buildShareUrl(){
			String url = null;
			String query = buildQuery();
			
			 
			if(mType == Type.HeyUp){
				if(query == null) url = null; 
				else url = HeyUpApplication.getContext().getString(R.string.share_heyup_suffix_url) + "?" + query;
			}else if(mType == Type.Emoticon){
				if(query == null) url = null; 
				else url = HeyUpApplication.getContext().getString(R.string.share_emoticon_suffix_url) + "?" + query;				
			}else if(mType == Type.Brand){
				if(query == null) url = null;
				else url = HeyUpApplication.getContext().getString(R.string.share_brand_suffix_url) + "?" + query;
			}else if(mType == Type.AlbumHome){
				if(query == null) url = null;
				else url = HeyUpApplication.getContext().getString(R.string.share_album_home_suffix_url) + "?" + query;
			}else if(mType == Type.AlbumArticle){
				if(query == null) url = null;
				else url = HeyUpApplication.getContext().getString(R.string.share_album_article_suffix_url) + "?" + query;
			}
					
			
			// Only a non-empty result gets the base prefix, so a null url is returned unchanged.
			if(!TextUtils.isEmpty(url)){
				url = NetworkConstants.getShareUrl() + url;
			}
			
			return url;
		}
		
		
		/**
		 * Always starts with the system language, and the id parameter is added only when at least
		 * one extra value is set. HeyUp adds nothing more. The album types also add the current
		 * profile's member id as myMemberSeq, which needs AppDataManager to hold a profile.
		 */
		String buildQuery(){
			String query = "language=" + Utils.getSystemLanguage(HeyUpApplication.getContext());
			
			if(extraValues != null && extraValues.length >= 1){
				if(mType == Type.Emoticon){
					query += "&emoticonId=" + extraValues[0];
				}else if(mType == Type.Brand){
					query += "&brandId=" + extraValues[0];
				}else if(mType == Type.AlbumHome){
					query += "&memberSeq=" + extraValues[0];
					query += "&myMemberSeq=" + AppDataManager.getInstance().getProfile().getMemberId();
				}else if(mType == Type.AlbumArticle){
					query += "&albumSeq=" + extraValues[0];
					query += "&myMemberSeq=" + AppDataManager.getInstance().getProfile().getMemberId();
				}
			}
			
			return query;
		}
		
		
		/**
		 * Copies the values into a new array, so later writes to the caller's array do not change
		 * the query. A null argument keeps the previous values. A call with no arguments stores an
		 * empty array, which buildQuery treats like no values.
		 */
		public void setExtraValues(long... values){
			if(values == null) return;

			extraValues = new long[values.length];
			int index = 0;
			for(long val : values){
				extraValues[index] = val;
				index++;
			}
		}
	}
	

}
