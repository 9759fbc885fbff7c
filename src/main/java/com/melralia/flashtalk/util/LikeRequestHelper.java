/*
 * Sends like and unlike requests for an album, and on success updates the in-memory Album and its
 * copy in the local database. requestAddLike and requestDeleteLike build the request and then
 * store the album in a shared field. onResponse later updates whichever album that field holds at
 * that moment. Every request goes through requestData, which checks network availability first and
 * opens the network error screen instead of sending when offline. Saved request objects are kept
 * in mRequestDatas keyed by action, and cancelAllNetwork cancels outstanding requests through the
 * base class.
 */
package com.melralia.flashtalk.util;

import android.util.SparseArray;

import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.HeyUpApplication;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.net.data.Album;
import com.melralia.flashtalk.net.data.AlbumPrefer;
import com.melralia.flashtalk.net.data.NetworkConstants;
import com.melralia.flashtalk.net.data.SaveAlbumArticleDeletePreferRequestData;
import com.melralia.flashtalk.net.data.SaveAlbumArticlePreferRequestData;
import com.melbetix.network.data.BaseRequestData;

public class LikeRequestHelper extends BaseNetworkObject {

	public enum RequestType{
		ADD,
		DELETE
	}
	
	private static String tag = LikeRequestHelper.class.getSimpleName();
	private BaseActivity activity;
	/**
	 * The album targeted by the latest add or delete request; it is read by onResponse and
	 * isOwnAlbum.
	 */
	private Album album;

	public LikeRequestHelper(BaseActivity activity) {
		super(activity);
		
		this.activity = activity;
		
		initRequestDatas();	
	}

	/**
	 * Runs in the constructor so the map exists before onSaveRequestDataInMemory first puts a
	 * request into it.
	 */
	private void initRequestDatas() {
		mRequestDatas = new SparseArray<BaseRequestData>();		
		
	}
	
	/**
	 * Hands the state code to the activity's error screen; the only caller here passes 1.
	 */
	private void showNetworkError(int networkState) {
		activity.startNetworkErrorActivity(networkState);
	}
	
	/**
	 * True when the album's member sequence equals the current profile's member id; false when no
	 * album has been set yet.
	 */
	private boolean isOwnAlbum(){
		boolean isOwnAlbum = false;
		if (album != null) {
			Profile myProfile = AppDataManager.getInstance().getProfile();
			isOwnAlbum = (album.getMemberSeq() == myProfile.getMemberId());
		} 
		return isOwnAlbum;
	}
	
	
	public void cancelAllNetwork(){
		requestAllCancel();
	}
	
	@Override
	public <T> void onResponse(int action, T response) {	
		super.onResponse(action, response);
				
		if (response instanceof SaveAlbumArticlePreferRequestData) {
			SaveAlbumArticlePreferRequestData requestData = (SaveAlbumArticlePreferRequestData) response;
			if (requestData.getResultData() != null) {
				AlbumPrefer prefer = requestData.getResultData().getAlbumPrefer();
				if (prefer != null) {
					Logger.d(tag, "AlbumSeq: " + prefer.getAlbumSeq());
					Logger.d(tag, "MemberSeq: " + prefer.getMemberSeq());
					Logger.d(tag, "PreferType: " + prefer.getPreferType());
					// On a successful like, the toast shows, the album is marked liked and its
					// count goes up by one (4 becomes 5), and the change is saved under the
					// current member id.
					ToastMsgUtils.showLikeToast(activity);
					album.setLike(true);
					album.setLikeCount(album.getLikeCount() + 1);
					DBMgr.getInstance().updateAlbumArticle(album, mProfile.getMemberId());	
					
					// The event label depends on whether the liked album belongs to the current
					// user.
					if (isOwnAlbum()) {
						activity.sendEventReport("사진앨범", "좋아요(내게시물)");
					}
					else {
						activity.sendEventReport("사진앨범", "좋아요(친구게시물)");
					}
				}
			}
		}
		else if (response instanceof SaveAlbumArticleDeletePreferRequestData) {
			SaveAlbumArticleDeletePreferRequestData requestData = (SaveAlbumArticleDeletePreferRequestData) response;
			if (requestData.getResultData() != null) {
				AlbumPrefer prefer = requestData.getResultData().getAlbumPrefer();
				if (prefer != null) {
					Logger.d(tag, "AlbumSeq: " + prefer.getAlbumSeq());
					Logger.d(tag, "MemberSeq: " + prefer.getMemberSeq());
					Logger.d(tag, "PreferType: " + prefer.getPreferType());
					// Mirrors the add branch with no toast or event report: the like flag is
					// cleared and a count of 5 becomes 4 before saving.
					album.setLike(false);
					album.setLikeCount(album.getLikeCount() - 1);
					DBMgr.getInstance().updateAlbumArticle(album, mProfile.getMemberId());
				}
			}
		}
	}

	
	@Override
    protected void onSaveRequestDataInMemory(BaseRequestData requestData, int action) {
    	super.onSaveRequestDataInMemory(requestData, action);
    	mRequestDatas.put(action, requestData);
    }


	/**
	 * The like is sent in the request body as member sequence, album sequence and prefer type
	 * LIKE, without the progress indicator.
	 */
	public void requestAddLike(Album album) {
		
		Logger.d(tag, "requestSaveAlbumArticlePrefer() albumSeq: " + album.getAlbumSeq());
		
		long memberId = mProfile.getMemberId();
		SaveAlbumArticlePreferRequestData data = new SaveAlbumArticlePreferRequestData();
		data.setMemberSeq(memberId);
		data.setAlbumSeq(album.getAlbumSeq());
		data.setPreferType("LIKE");
		requestData(data, false);	
		
		// Stored only after sending; onResponse reads this field when the reply comes back.
		this.album = album;
	}

	@Override
	protected int requestData(BaseRequestData baseRequestData) {
		return requestData(baseRequestData, true);
	}

	@Override
	protected int requestData(BaseRequestData baseRequestData,
			boolean isShowCircleProgress) {

		// When offline, opens the error screen and returns -1 without calling the base class, so
		// nothing is sent or saved.
		if (!Utils.isEnableNetwork(activity)) {
			showNetworkError(1);
			return -1;
		}
		
		return super.requestData(baseRequestData, isShowCircleProgress);
	}

	/**
	 * Empty body: messages the base class routes through showDialog are not shown for this helper.
	 */
	@Override
	public void showDialog(String msg) {		
		
	}


	/**
	 * An unlike sends an empty request object. Its target is a URL rebuilt on each call with the
	 * album and member ids as query parameters; for example album 12 and member 34 give
	 * ?albumSeq=12&memberseq=34.
	 */
	public void requestDeleteLike(Album album) {
		Logger.d(tag, "requestSaveAlbumArticleDeletePrefer() albumSeq: " + album.getAlbumSeq());		
		
		NetworkConstants.ServerConfig serverConfig = new NetworkConstants.ServerConfig();
		
		// The URL is registered on the application object for this request class before
		// requestData runs.
		HeyUpApplication application = (HeyUpApplication) activity.getApplication();		
        application.updateServerInfo(SaveAlbumArticleDeletePreferRequestData.class.getCanonicalName(), 
                						3,
                						serverConfig.ALBUM_ARTICLE_DELETE_PREFER_URL + "?albumSeq=" + album.getAlbumSeq() + "&memberseq=" + mProfile.getMemberId());	

		requestData(new SaveAlbumArticleDeletePreferRequestData());
		this.album = album;
	}

}
