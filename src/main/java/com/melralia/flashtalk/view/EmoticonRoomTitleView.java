/*
 * Title bar of the emoticon room, with a background bitmap, a "more" button and the same album
 * template tab strip with badges. Clicks on the title area and the more button are passed to an
 * optional OnEmoticonTitleClickListener. Touches on them switch the host room view's title touch
 * delegation off on press and back on at release. updateAlbumTmplt(MemberData) stores the member
 * before filling the strip, so badges can show straight away. onChangedProcess collects confirm
 * records from database notifications even before the first load.
 */
package com.melralia.flashtalk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melralia.flashtalk.EmoticonRoomActivity;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.album.AlbumHomeActivity;
import com.melralia.flashtalk.data.BaseData;
import com.melralia.flashtalk.data.ContentsConfirmData;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.net.data.AlbumHome;
import com.melralia.flashtalk.net.data.AlbumTmplt;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;

public class EmoticonRoomTitleView extends BaseAnimationBannerView implements View.OnClickListener, View.OnTouchListener {
	
	private static final String tag = EmoticonRoomTitleView.class.getSimpleName();
	
	private Context context;

	private LinearLayout titleBackLayout;
	private ImageView titleBgImg;
	private ImageButton moreImgBtn;
	/**
	 * Optional: clicks are silently dropped while it is null.
	 */
	private OnEmoticonTitleClickListener titleClickListener;

	
	private AlbumTmpltTabView albumTmpltTabView;
	private MemberData memberData; 
	private ArrayList<ContentsConfirmData> contentsConfirmList;



	
	public interface OnEmoticonTitleClickListener {
		/**
		 * Receives whichever child was clicked, either the title back layout or the more button,
		 * so the receiver can tell them apart by id.
		 */
		public void onClickTitleWidget(View v);
	}
	
	public EmoticonRoomTitleView(Context context) {
		this(context, null);
	}

	public EmoticonRoomTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		
		initValue();
		initView();
		initListener();
		
	}

	
	
	
	/**
	 * Casts context to Activity, so this only works when the view is inflated with an Activity
	 * context.
	 */
	private void startAlbumHome(long memberId, long albumTmpltSeq) {

		Intent intent = new Intent(context, AlbumHomeActivity.class);
		intent.putExtra("member_id", memberId);
		intent.putExtra("album_tmplt_seq", albumTmpltSeq);
		
		intent.putExtra("where_from", "WHERE_FROM_ROOM_MY_FEEL");

		((Activity)context).startActivity(intent);
	}
	
	/**
	 * Keeps list order, and gives null rather than an empty array for an empty or null list.
	 */
	private long[] toAlbumTmpltSeqs(ArrayList<AlbumTmplt> albumTmpltList) {
		if(Utils.isEmpty(albumTmpltList))
			return null;

		long[] albumTmpltSeqs = new long[albumTmpltList.size()];
		int i = 0;
		for(AlbumTmplt albumTmplt : albumTmpltList)
			albumTmpltSeqs[i++] = albumTmplt.getAlbumTmpleteSeq();

		return albumTmpltSeqs;
	}
	
	private void refreshBadge() {
		// Does nothing until memberData has been stored by updateAlbumTmplt(MemberData).
		if(memberData!=null){			
			albumTmpltTabView.updateBadge(contentsConfirmList, memberData.getAlbumCreateTime());
		}
	}
	
	private void updateAlbumTmpltList(ArrayList<AlbumTmplt> albumTmpltList) {

		// An empty list only hides the strip and keeps any previously loaded confirm records.
		if(!Utils.isEmpty(albumTmpltList)) {
			this.albumTmpltTabView.setVisibility(View.VISIBLE);
			this.albumTmpltTabView.updateAlbumTmplt(albumTmpltList, false, false);
			contentsConfirmList = DBMgr.getInstance().getDBConnector().getContentsConfirmTimeDBConnector().getItems("albumTmplt", toAlbumTmpltSeqs(albumTmpltList), mProfile.getMemberId());
			refreshBadge();
		} else {
			this.albumTmpltTabView.setVisibility(View.GONE);
		}


	}

	private void initListener() {
		// Both children get click and touch listeners, and this view itself gets touch only, so
		// onTouch sees presses on all three.
		this.titleBackLayout.setOnClickListener(this);
		this.moreImgBtn.setOnClickListener(this);
		this.titleBackLayout.setOnTouchListener(this);
		this.moreImgBtn.setOnTouchListener(this);
		this.setOnTouchListener(this);
		
		this.albumTmpltTabView.setListener(new AlbumTmpltTabView.OnClickAlbumTmltTabListener() {
			
			@Override
			public void onClickAlbumTmplt(AlbumTmplt albumTmplt) {
				Logger.d(tag, "onClickAlbumTmplt() albumTmpltSeq: " + albumTmplt.getAlbumTmpleteSeq());
				// Reads memberData, so tabs are expected to be tapped only after
				// updateAlbumTmplt(MemberData) has stored it.
				startAlbumHome(memberData.getMemberId(), albumTmplt.getAlbumTmpleteSeq());
				
			}
			
			@Override
			public void onClickAddAlbumTmplt() {
				
				
			}
		});
		
	}
	
	private void initValue() {
		
	}
	
	private void initView() {
		Logger.d(tag, "AddCategoryHeaderView initView()");
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.emoticon_room_title_layout, this);
		
		titleBackLayout = (LinearLayout) findViewById(R.id.title_back_layout);
		titleBgImg = (ImageView) findViewById(R.id.title_bg_img);
		moreImgBtn = (ImageButton) findViewById(R.id.more_img_btn);
		albumTmpltTabView = (AlbumTmpltTabView) findViewById(R.id.album_tmplt_tab_view);
		
	}
	
	@Override
	public void onChangedProcess(BaseDBConnector.NotifyType notifyType, BaseData data) {
		if(data instanceof ContentsConfirmData) {
			ContentsConfirmData contentsConfirmData = (ContentsConfirmData)data;
			if(contentsConfirmData.getContentsType().equals("albumTmplt")) {
				// Created lazily, so "albumTmplt" notifications that arrive before the first load
				// are still collected rather than dropped.
				if(contentsConfirmList == null)
					contentsConfirmList = new ArrayList<ContentsConfirmData>();
				if(notifyType == BaseDBConnector.NotifyType.Add) {

					contentsConfirmList.add(contentsConfirmData);

				} else if(notifyType == BaseDBConnector.NotifyType.Update) {
					// Matched through ContentsConfirmData.equals; an update with no match is
					// ignored, and remove-then-insert keeps the record's position.
					int index = contentsConfirmList.indexOf(contentsConfirmData);

					if(index != -1) {
						contentsConfirmList.remove(index);
						contentsConfirmList.add(index, contentsConfirmData);
					}

				}

				refreshBadge();
			}
		}
	}

	@Override
	public void onClick(View v) {
		
		if(titleClickListener != null)
			titleClickListener.onClickTitleWidget(v);
	}
	
	
	public void setOnEmoticonTitleClickListener(OnEmoticonTitleClickListener listener) {
		this.titleClickListener = listener;
	}

	public void setTitleImg(Bitmap bitmap) {
		titleBgImg.setImageBitmap(bitmap);
	}

	/**
	 * On press, the host room view stops delegating touches to the title; on release or cancel it
	 * resumes, so a child's gesture is not taken over mid-touch. This happens only when the
	 * context is EmoticonRoomActivity.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		boolean eat = false;
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			if(context instanceof EmoticonRoomActivity) {
				((EmoticonRoomActivity)context).getEmoticonRoomView().setEnableDelegateTouchOfTitle(false);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			if(context instanceof EmoticonRoomActivity) {
				((EmoticonRoomActivity)context).getEmoticonRoomView().setEnableDelegateTouchOfTitle(true);
			}
		} 
		
		// Only touches whose view id equals this view's id are consumed. The children return
		// false, so their click listeners still fire.
		if(v.getId() == getId()) {
			eat = true;
		}
		
		
		
		return eat;
	}

	public void showAlbumTmplt(boolean isShow) {
		albumTmpltTabView.setVisibility(isShow ? VISIBLE : GONE);
	}
	/**
	 * memberData is stored before the list update, so the refresh inside updateAlbumTmpltList
	 * already shows badges.
	 */
	public void updateAlbumTmplt(MemberData memberData){
		this.memberData = memberData;
		ArrayList<AlbumTmplt> albumTmpltList = DBMgr.getInstance().getAlbumTmpltList(memberData.getMemberId());
		updateAlbumTmpltList(albumTmpltList);
		refreshBadge();
	}
	public void updateAlbumTmplt(AlbumHome albumHome){
		// A null albumHome hides the strip; memberData is left unchanged.
		updateAlbumTmpltList(albumHome == null? null:albumHome.getAlbumTmpltList());
		refreshBadge();
	}

}
