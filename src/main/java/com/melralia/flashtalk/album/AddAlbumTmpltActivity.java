/*
 * Screen of buttons that each trigger one album request to the server through requestData, reading
 * ids and values from text fields. List and delete requests first register their full URL, query
 * string included, through HeyUpApplication.updateServerInfo under the request class's canonical
 * name, then send a new instance of that class. Save requests instead carry their fields in the
 * request object. Replies come back in onResponse, which picks a branch by the request object's
 * type; saved album templates collect in albumTmplts and go back to the caller as the activity
 * result in finish.
 */
package com.melralia.flashtalk.album;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melralia.flashtalk.BaseActivity;
import com.melralia.flashtalk.HeyUpApplication;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.net.data.AlbumArticleListRequestData;
import com.melralia.flashtalk.net.data.AlbumArticlePreferListRequestData;
import com.melralia.flashtalk.net.data.AlbumPrefer;
import com.melralia.flashtalk.net.data.AlbumTmplt;
import com.melralia.flashtalk.net.data.AlbumTmpltListRequestData;
import com.melralia.flashtalk.net.data.DeleteAlbumArticleRequestData;
import com.melralia.flashtalk.net.data.DeleteAlbumRequestData;
import com.melralia.flashtalk.net.data.NetworkConstants;
import com.melralia.flashtalk.net.data.SaveAlbumArticleDeletePreferRequestData;
import com.melralia.flashtalk.net.data.SaveAlbumArticlePreferRequestData;
import com.melralia.flashtalk.net.data.SaveAlbumTmpltRequestData;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.TitleView;

import java.util.ArrayList;

public class AddAlbumTmpltActivity extends BaseActivity {

	private static final String TAG = AddAlbumTmpltActivity.class.getSimpleName();

	private Button addAlbumButton;
	
	private EditText albumTmpltIdInput;	// DB ID
	private EditText albumNameInput;	// 앨범 이름
	private EditText openTypeInput;		// 공개 여부
	/**
	 * Templates returned by save responses, kept to one entry per equal template and sent back to
	 * the caller in finish.
	 */
	private ArrayList<AlbumTmplt> albumTmplts;
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_add_album;
	}
	
	@Override
	protected void initValue() {
		super.initValue();
		
		albumTmplts = new ArrayList<AlbumTmplt>();
	}

	@Override
	protected void initView() {
		super.initView();

		albumTmpltIdInput 		= (EditText)findViewById(R.id.album_tmplt_id_et_txt);
		
		albumNameInput 			= (EditText)findViewById(R.id.album_name_et_txt);
		EditText albumTitleInput 		= (EditText)findViewById(R.id.album_title_et_txt);
		EditText albumDescInput 		= (EditText)findViewById(R.id.album_description_et_txt);
		EditText albumTypeInput 		= (EditText)findViewById(R.id.album_type_et_txt);
		openTypeInput 			= (EditText)findViewById(R.id.open_type_et_txt);
		
		addAlbumButton	= (Button)findViewById(R.id.add_album_btn);

		// Shows the completion text on the right side of the title bar.
		updateRightView();
	}
	
	@Override
	protected void onAfterCreateView() {
	}
	
	@Override
	protected void initListener() {
		super.initListener();
		
		// The activity is the listener for every button, and onClick tells them apart by view id.
		addAlbumButton.setOnClickListener(this);
		
		findViewById(R.id.album_list_btn).setOnClickListener(this);
		findViewById(R.id.delete_album_btn).setOnClickListener(this);
		findViewById(R.id.album_article_list_btn).setOnClickListener(this);
		findViewById(R.id.delete_album_article_btn).setOnClickListener(this);
		findViewById(R.id.album_article_like_btn).setOnClickListener(this);
		findViewById(R.id.album_article_delete_like_btn).setOnClickListener(this);
		findViewById(R.id.album_prefer_list_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first; the switch then ignores any id it does not list.
		super.onClick(v);
		
		switch (v.getId()) {
			case R.id.add_album_btn:
				requestSaveAlbum();
				break;
			case R.id.album_list_btn:
				// Lists templates for the member id taken from mProfile.
				requestAlbumTmpltList(mProfile.getMemberId());
				break;
			case R.id.delete_album_btn:
				// Integer.parseInt throws on empty or non-numeric text; the catch prints the trace
				// and no delete request is sent.
				try {
					EditText deleteAlbumIdET = (EditText)findViewById(R.id.delete_album_id_et_txt);
					requestDeleteAlbum(Integer.parseInt(deleteAlbumIdET.getText().toString()));
				} catch(Exception e) {
					e.printStackTrace();
				}
				
				break;
			case R.id.album_article_list_btn:
				{
				// This branch reads no field; it always asks for the article list of the fixed
				// template sequence 13.
				long albumTmpltSeq = 13;
				requestAlbumArticleList(albumTmpltSeq);
				}
				break;
			case R.id.delete_album_article_btn:
				{
					EditText deleteAlbumArticleET = (EditText)findViewById(R.id.delete_album_article_id_et_txt);
					requestDeleteAlbumArticle(Utils.getLong(deleteAlbumArticleET.getText().toString()));
				}
				break;
			case R.id.album_article_like_btn:
				{
					EditText deleteAlbumArticleET = (EditText)findViewById(R.id.album_article_like_et_txt);
					requestSaveAlbumArticlePrefer(Utils.getLong(deleteAlbumArticleET.getText().toString()));
				}
				break;
			case R.id.album_article_delete_like_btn:
				{
					// Reads the same field as the LIKE button, so like and unlike act on whatever
					// article id is typed there.
					EditText deleteAlbumArticleET = (EditText)findViewById(R.id.album_article_like_et_txt);
					requestDeleteAlbumArticlePrefer(Utils.getLong(deleteAlbumArticleET.getText().toString()));
				}
				break;
			case R.id.album_prefer_list_btn:
				{
					EditText deleteAlbumArticleET = (EditText)findViewById(R.id.prefer_target_article_id_et_txt);
					EditText prefereTypeET = (EditText)findViewById(R.id.prefer_type_et_txt);
					// The prefer type text goes into the query string unchanged.
					requestAlbumArticlePreferList(Utils.getLong(deleteAlbumArticleET.getText().toString()), prefereTypeET.getText().toString());
				}
				break;
		}
	}
	
	@Override
	public void onClickTitleRightTxt() {
		super.onClickTitleRightTxt();
	}
	
	private void updateRightView() {
		
		TitleView.RightViewInfo rightViewInfo = new TitleView.RightViewInfo(TitleView.RightViewType.Text, R.string.complete_txt);
		mTitleView.updateRightView(rightViewInfo);
	}
	
	private void requestSaveAlbum() {
		Logger.d(TAG, "requestSaveAlbum()");

		String albumTmpltIdEtTxt 	= albumTmpltIdInput.getText().toString();
		String albumNameEtTxt 		= albumNameInput.getText().toString();
		String openTypeEtTxt 		= openTypeInput.getText().toString();

		// DB상의 ID, default => 0
		String albumTmpltId 		= !TextUtils.isEmpty(albumTmpltIdEtTxt) ? albumTmpltIdEtTxt : "0";

		// Title and text are sent empty, album type is fixed to "default" and the display flag to
		// "N"; only id, name and open type come from the form.
		SaveAlbumTmpltRequestData requestData = new SaveAlbumTmpltRequestData();
		requestData.setMemberId(mProfile.getMemberId());
		requestData.setAlbumTmpleteSeq(Utils.getLong(albumTmpltId));
		requestData.setName(albumNameEtTxt);
		requestData.setTitle("");
		requestData.setcText("");
		requestData.setAlbumType("default");
		requestData.setAlbumOpenType(openTypeEtTxt);
		requestData.setDisplayYn("N");
		// The reply arrives later in onResponse as a SaveAlbumTmpltRequestData, which is how the
		// first branch there recognises it.
		requestData(requestData);
	}
	
	// 회원 앨범 리스트
	private void requestAlbumTmpltList(final long memberId) {
		Logger.d(TAG, "requestAlbumTmpltList()");
		
		NetworkConstants.ServerConfig serverConfig = new NetworkConstants.ServerConfig();
		HeyUpApplication heyUpApp = (HeyUpApplication) getApplication();
		// The URL is registered before the request is sent and is keyed by the request class's
		// canonical name; for member id 42 it ends in "?memberseq=42".
		HeyUpApplication.updateServerInfo(AlbumTmpltListRequestData.class.getCanonicalName(), 0, serverConfig.ALBUM_TMPLT_LIST_URL + "?memberseq=" + memberId);

		requestData(new AlbumTmpltListRequestData());
	}
	
	// 회원 앨범 삭제
	private void requestDeleteAlbum(final long albumTmpltSeq) {
		Logger.d(TAG, "requestDeleteAlbum()");
		
		NetworkConstants.ServerConfig serverConfig = new NetworkConstants.ServerConfig();
		HeyUpApplication heyUpApp = (HeyUpApplication)getApplication();
		// Follows the same register-then-send order; the id typed on screen becomes the
		// albumTmpltSeq query value.
		HeyUpApplication.updateServerInfo(DeleteAlbumRequestData.class.getCanonicalName(), 3, serverConfig.ALBUM_TMPLT_DELETE_URL + "?albumTmpltSeq=" + albumTmpltSeq);
		
		requestData(new DeleteAlbumRequestData());
	}
	
	// 앨범 카드 리스트 (이미지 리스트)
	private void requestAlbumArticleList(final long albumTmpltSeq) {
		Logger.d(TAG, "requestAlbumArticleList() albumTmpltSeq: " + albumTmpltSeq);
		
		NetworkConstants.ServerConfig serverConfig = new NetworkConstants.ServerConfig();
		HeyUpApplication heyUpApp = (HeyUpApplication)getApplication();
		// Sends both the template sequence and the viewing member id: sequence 13 and member 42
		// give "?albumTmpltSeq=13&myMemberseq=42".
		HeyUpApplication.updateServerInfo(AlbumArticleListRequestData.class.getCanonicalName(), 0, serverConfig.ALBUM_ARTICLE_LIST_URL + "?albumTmpltSeq=" + albumTmpltSeq + "&myMemberseq=" + mProfile.getMemberId());
		
		requestData(new AlbumArticleListRequestData());
	}
	
	// 이미지 삭제
	private void requestDeleteAlbumArticle(final long albumSeq) {
		Logger.d(TAG, "requestDeleteAlbumArticle() albumSeq: " + albumSeq);
		
		NetworkConstants.ServerConfig serverConfig = new NetworkConstants.ServerConfig();
		HeyUpApplication heyUpApp = (HeyUpApplication)getApplication();
		// Only the article sequence goes in the query, for example "?albumSeq=5".
		HeyUpApplication.updateServerInfo(DeleteAlbumArticleRequestData.class.getCanonicalName(), 3, serverConfig.ALBUM_ARTICLE_DELETE_URL + "?albumSeq=" + albumSeq);
		
		requestData(new DeleteAlbumArticleRequestData());
	}
	
	private void requestDeleteAlbumArticlePrefer(final long albumSeq) {
		Logger.d(TAG, "requestDeleteAlbumArticlePrefer() albumSeq: " + albumSeq);
		
		NetworkConstants.ServerConfig serverConfig = new NetworkConstants.ServerConfig();
		HeyUpApplication heyUpApp = (HeyUpApplication)getApplication();
		// Removing a LIKE uses the register-then-send path with article and member ids in the
		// query, unlike adding one, which puts them in the request object.
		HeyUpApplication.updateServerInfo(SaveAlbumArticleDeletePreferRequestData.class.getCanonicalName(), 3, serverConfig.ALBUM_ARTICLE_DELETE_PREFER_URL + "?albumSeq=" + albumSeq + "&memberseq=" + mProfile.getMemberId());
		
		requestData(new SaveAlbumArticleDeletePreferRequestData());
	}
	
	// 앨범 카드 LIKE 처리
	private void requestSaveAlbumArticlePrefer(final long albumSeq) {
		Logger.d(TAG, "requestSaveAlbumArticlePrefer() albumSeq: " + albumSeq);
		
		long memberSeq = mProfile.getMemberId();
		// Member, article and the fixed "LIKE" type are set as request fields, so no URL is
		// registered for this call.
		SaveAlbumArticlePreferRequestData requestData = new SaveAlbumArticlePreferRequestData();
		requestData.setMemberSeq(memberSeq);
		requestData.setAlbumSeq(albumSeq);
		requestData.setPreferType("LIKE");
		requestData(requestData);
	}
	
	private void requestAlbumArticlePreferList(final long albumSeq, final String preferType) {
		Logger.d(TAG, "requestAlbumArticlePreferList() preferType: " + preferType);
		
		NetworkConstants.ServerConfig serverConfig = new NetworkConstants.ServerConfig();
		HeyUpApplication heyUpApp = (HeyUpApplication)getApplication();
		// With article 7, type "LIKE" and member 42 the query becomes
		// "?albumSeq=7&preferTypeCd=LIKE&myMemberseq=42".
		HeyUpApplication.updateServerInfo(AlbumArticlePreferListRequestData.class.getCanonicalName(), 0, serverConfig.ALBUM_ARTICLE_PREFER_LIST_URL + "?albumSeq=" + albumSeq + "&preferTypeCd=" + preferType + "&myMemberseq=" + mProfile.getMemberId());
		
		requestData(new AlbumArticlePreferListRequestData());
	}
	
	@Override
	public <T> void onResponse(int resultErrCode, T requestObj) {
		// The base class handles the response first, then the branch matching the request type
		// runs.
		super.onResponse(resultErrCode, requestObj);
		
		if (requestObj instanceof SaveAlbumTmpltRequestData) {			// 회원 앨범 생성(수정)
			SaveAlbumTmpltRequestData requestData = (SaveAlbumTmpltRequestData)requestObj;
			// A reply without result data, or without a template inside it, changes nothing.
			if (requestData.getResultData() != null) {
				AlbumTmplt albumTmplt = requestData.getResultData().getAlbumTmplt();
				if (albumTmplt != null) {
					long albumTmpltSeq = albumTmplt.getAlbumTmpleteSeq();
					long memberId = albumTmplt.getMemberSeq();
					String name = albumTmplt.getName();
					String title = albumTmplt.getTitle();
					String cText = albumTmplt.getcText();
					String type = albumTmplt.getAlbumType();
					String openType = albumTmplt.getAlbumOpenType();
					Logger.d(TAG, "memberId: " + memberId);
					Logger.d(TAG, "albumTempleteSeq: " + albumTmpltSeq);
					Logger.d(TAG, "name: " + name);
					Logger.d(TAG, "title: " + title);
					Logger.d(TAG, "cText: " + cText);
					Logger.d(TAG, "type: " + type);
					Logger.d(TAG, "openType: " + openType);
					
					// ArrayList.remove drops the first entry that AlbumTmplt's equals matches, and
					// add appends the new copy, so a re-saved template that equals an earlier one
					// moves to the end instead of appearing twice.
					albumTmplts.remove(albumTmplt);
					albumTmplts.add(albumTmplt);					
				}		
			}
		} else if (requestObj instanceof AlbumTmpltListRequestData) {	// 회원 앨범 리스트
			AlbumTmpltListRequestData requestData = (AlbumTmpltListRequestData)requestObj;
			requestData.getResultData();
		} else if (requestObj instanceof AlbumArticleListRequestData) {	// 앨범 카드 리스트 (이미지 리스트)
		} else if (requestObj instanceof SaveAlbumArticlePreferRequestData) {		// LIKE
			SaveAlbumArticlePreferRequestData requestData = (SaveAlbumArticlePreferRequestData)requestObj;
			
			// Only the LIKE reply's fields are logged; nothing on screen changes.
			if( requestData.getResultData() != null ) {
				AlbumPrefer albumPrefer = requestData.getResultData().getAlbumPrefer();
				Logger.d(TAG, "AlbumSeq: " + albumPrefer.getAlbumSeq());
				Logger.d(TAG, "MemberSeq: " + albumPrefer.getMemberSeq());
				Logger.d(TAG, "PreferType: " + albumPrefer.getPreferType());
			} 
		} else if (requestObj instanceof AlbumArticlePreferListRequestData) {
		}
	}
	
	@Override
	public void finish() {
		
		// A result is set only when at least one template was saved; otherwise the caller gets the
		// default result with no data.
		if( !Utils.isEmpty(albumTmplts) ) {
			Intent intent = new Intent();
			// The list goes in as a Serializable extra, so every AlbumTmplt in it must be
			// serializable when the intent is delivered.
			intent.putExtra("album_tmplt_data", albumTmplts);
			setResult(RESULT_OK, intent);
		} 
		
		// setResult has to come before super.finish for the result to reach the caller.
		super.finish();
	}
}
