/*
 * One tab icon in the emoticon picker. setTabImage shows one of three things: a circular title
 * photo (photo tab with a saved photo), a bundled drawable (photo tab without one, and the
 * favorite and recent tabs), or the package's own on or off tab image. An unselected photo is
 * dimmed. The photo tab carries a badge until setShownPhotoTabBadge records it as seen. Whichever
 * image is visible is resized, larger when selected.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.EmoticonData;
import com.melralia.flashtalk.data.PhotoEmoticonData;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.listener.MyImageLoadingListener;
import com.melralia.flashtalk.util.EmoticonFactory;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

public class EmoticonTabView extends FrameLayout {

	private LayoutInflater inflater;
	private Context context;

	private ImageView emoticonTabImg;
	private ImageView badgeImg;
	private CircleImageView photoTabImg;

	private Profile profile;
	private DisplayImageOptions imageOptions;


	public EmoticonTabView(Context context) {
		super(context);

		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initValue();
		initView();
		initListener();
	}	

	private void initListener() {

	}

	private void initValue() {

		// The profile is captured once at construction; photo lookups use its member id for the
		// whole life of the view.
		profile = AppDataManager.getInstance().getProfile();

		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();	

	}

	private void initView() {

		inflater.inflate(R.layout.emoticon_tab_view, this);

		emoticonTabImg = (ImageView)findViewById(R.id.emoticon_tab_img);
		photoTabImg = (CircleImageView)findViewById(R.id.photo_tab_img);
		badgeImg = (ImageView)findViewById(R.id.badge_img);

	}

	/**
	 * Hides the badge and saves the flag, so later setTabImage calls on any tab keep it hidden.
	 */
	public void setShownPhotoTabBadge() {

		badgeImg.setVisibility(View.GONE);
		AppDataManager.getInstance().setShownPhotoEmoticonTabBadge(true);
	}

	public void setTabImage(EmoticonData emoticonData, boolean selected) {

		// Null data is ignored and leaves the previous image in place.
		if(emoticonData == null)
			return;

		boolean isPhotoTab = false;
		
		if(emoticonData.getEmoticonType().equals("photo")) {
			
			// Without a saved title photo this falls back to the bundled on/off photo drawables
			// below.
			PhotoEmoticonData photoEmoticonData = DBMgr.getInstance().getDBConnector().getPhotoEmoticonDBConnector().getTitleItem(profile.getMemberId());
			
			if(photoEmoticonData != null) {
				isPhotoTab = true;
				
				emoticonTabImg.setVisibility(View.GONE);
				photoTabImg.setVisibility(View.VISIBLE);
				
				int size = getResources().getDimensionPixelSize(R.dimen.photo_emoticon_size_of_select_tab);
				EmoticonFactory.getInstance().loadImage(photoTabImg, HeyUpUtil.getAlbumImgPath(photoEmoticonData.getImageUrl(), size), new MyImageLoadingListener(null));			
				// An unselected photo is drawn at 35% opacity, and a selected one at full opacity.
				photoTabImg.setAlpha(selected ? 1.0f : 0.35f);
			}  else {
				emoticonTabImg.setVisibility(View.VISIBLE);
				photoTabImg.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage("drawable://" + (selected ? R.drawable.emo_photo_tap_on_v2 : R.drawable.emo_photo_tap_off_v2), emoticonTabImg, imageOptions);
			}
			
			if(!AppDataManager.getInstance().isShownPhotoEmoticonTabBadge()) {
				badgeImg.setVisibility(View.VISIBLE);
			} else {
				badgeImg.setVisibility(View.GONE);
			}
			
		} else {
			
			emoticonTabImg.setVisibility(View.VISIBLE);
			photoTabImg.setVisibility(View.GONE);
			// Favorite and recent tabs are recognised by base file name, ignoring case, and use
			// bundled icons; every other package loads its own on or off image path.
			if("favorite".equalsIgnoreCase(emoticonData.getBaseFileName()))
				ImageLoader.getInstance().displayImage("drawable://" + (selected ? R.drawable.emo_tap_quick_select : R.drawable.emo_tap_quick), emoticonTabImg, imageOptions);
			else if("recent".equalsIgnoreCase(emoticonData.getBaseFileName()))
				ImageLoader.getInstance().displayImage("drawable://" + (selected ? R.drawable.emo_tap_recent_select : R.drawable.emo_tap_recent), emoticonTabImg, imageOptions);
			else
				ImageLoader.getInstance().displayImage(selected ? emoticonData.getTabOnImgPath() : emoticonData.getTabOffImgPath(), emoticonTabImg, imageOptions);
		}

		
		// A selected tab gets 31 and an unselected tab 25 (passed to Utils.getDipValue). Only the
		// visible view is resized, and isPhotoTab is true only when a title photo was found.
		int size = Utils.getDipValue(context, selected ? 31 : 25);
		
		if(isPhotoTab) {
			FrameLayout.LayoutParams param = (LayoutParams) photoTabImg.getLayoutParams();
			param.width = size;
			param.height = size;
			photoTabImg.setLayoutParams(param);	
		}
		else {
			FrameLayout.LayoutParams param = (LayoutParams) emoticonTabImg.getLayoutParams();
			param.width = size;
			param.height = size;
			emoticonTabImg.setLayoutParams(param);	
		}
		
		
		
	}

}
