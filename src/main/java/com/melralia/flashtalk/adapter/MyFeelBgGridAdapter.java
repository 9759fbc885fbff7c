/*
 * Fills a grid of "my_feel_bg" wallpapers, showing each one's thumbnail, price, an optional bought
 * label, a top-3 rank and a new-content badge. The constructor loads the member id and the
 * content-confirmation records used for the badge. setDownloadedWallpaperList,
 * setEnableBuyIndicator and setSortType only store values, which take effect on the next getView.
 * onChangedProcess merges database change notifications into the confirmation list and redraws.
 */
package com.melralia.flashtalk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.ContentsConfirmData;
import com.melralia.flashtalk.data.DownloadData;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.net.data.Wallpaper;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Utils;

import java.util.ArrayList;

public class MyFeelBgGridAdapter extends ArrayAdapter<Wallpaper>{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Wallpaper> wallpapers;
	/**
	 * A value of 2 turns on the rank labels for the first three cells.
	 */
	private int sortType = 1;
	private DisplayImageOptions imageOptions;
	private boolean enableBuyIndicator = false;
	private ArrayList<ContentsConfirmData> confirmList;
	private long memberId;
	
	
	/**
	 * Stays null until setDownloadedWallpaperList is called, and isDownloaded reports false while
	 * it is null or empty.
	 */
	private ArrayList<DownloadData> downloadedList;
	
	public MyFeelBgGridAdapter(Context context, int layoutId, ArrayList<Wallpaper> wallpapers){
		super(context, layoutId, wallpapers);
		this.context = context;
		this.wallpapers = wallpapers;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		initData();
	}
	
	private void initData(){
		memberId = AppDataManager.getInstance().getProfile().getMemberId();
		// Loaded once at construction. Later changes arrive only through onChangedProcess.
		confirmList = DBMgr.getInstance().getDBConnector().getContentsConfirmTimeDBConnector().getItems("my_feel_bg", memberId);
		
	  	// IN_SAMPLE_POWER_OF_2 decodes thumbnails at power-of-two reductions to limit memory use.
	  	imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
	}
	
	private boolean isDownloaded(Wallpaper wallpaper){
		if(!Utils.isEmpty(downloadedList)){
			// Builds a probe record with the product type and wallpaper id. indexOf finds a match
			// through DownloadData's equals.
			DownloadData downData = new DownloadData();
			downData.setProductType("my_feel_bg");
			downData.setProductChildId(wallpaper.getWallPid());
			
			int pos = downloadedList.indexOf(downData);
			
			if(pos != -1){
				return true;
			}
		}
		
		return false;
	}

	@Override
	public int getCount() {
		// A null or empty list counts as no cells.
		return Utils.isEmpty(wallpapers) ? 0 : wallpapers.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if(convertView == null){
			convertView = inflater.inflate(R.layout.grid_item_my_feel_bg, parent, false);
			holder = new ViewHolder();
			
			FrameLayout contentLayout = (FrameLayout)convertView.findViewById(R.id.content_layout);
			
			holder.thumbnailImg = (ImageView)convertView.findViewById(R.id.my_feel_bg_img);
			holder.badgeImg = (ImageView)convertView.findViewById(R.id.badge_img);
			holder.top3Layout = (FrameLayout)convertView.findViewById(R.id.top_3_layout);
			holder.top3Txt = (TextView)convertView.findViewById(R.id.top_3_txt);
			holder.priceTxt = (TextView)convertView.findViewById(R.id.price_txt);
			holder.isBuyTxt = (TextView)convertView.findViewById(R.id.is_buy_txt);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// The rank label is reset on each bind because a recycled cell may still show an earlier
		// rank.
		holder.top3Layout.setVisibility(View.GONE);
		
		Wallpaper wallpaper = getItem(position);
		
		if(enableBuyIndicator){
			if(wallpaper.isBuy()){
				holder.isBuyTxt.setVisibility(View.VISIBLE);
			}else{
				holder.isBuyTxt.setVisibility(View.GONE);
			}
		}else{
			holder.isBuyTxt.setVisibility(View.GONE);
		}
				
		// Downloaded wallpapers draw their price and bought label in the disabled colour.
		if(isDownloaded(wallpaper)){
			holder.priceTxt.setTextColor(Utils.getColor(context, R.color.room_more_menu_txt_disable_color));
			holder.isBuyTxt.setTextColor(Utils.getColor(context, R.color.room_more_menu_txt_disable_color));
		}else{
			holder.priceTxt.setTextColor(Utils.getColor(context, R.color.txt_base_color));
			holder.isBuyTxt.setTextColor(Utils.getColor(context, R.color.txt_base_color));
		}
		
		// The recycled thumbnail is cleared before the asynchronous load so an earlier wallpaper
		// does not show meanwhile.
		holder.thumbnailImg.setImageDrawable(null);
		ImageLoader.getInstance().displayImage(wallpaper.getThumbUrl(), holder.thumbnailImg, imageOptions);
		
		holder.priceTxt.setText(Utils.getPriceTxt(context, wallpaper.getPrice()));
			
		
		if(sortType == 2){
			// Positions 0, 1 and 2 are labelled 1, 2 and 3.
			if(position <= 2){
				holder.top3Layout.setVisibility(View.VISIBLE);
				holder.top3Txt.setText(String.valueOf(position + 1));
			}
		}
		
		// The badge decision uses the confirmation records, the wallpaper's id and create date,
		// and the member id.
		if(HeyUpUtil.getInstance().isShowBadge(confirmList, "my_feel_bg", wallpaper.getWallPid(), wallpaper.getCreateDate(), memberId)){
			holder.badgeImg.setVisibility(View.VISIBLE);
		}else{
			holder.badgeImg.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	public void setDownloadedWallpaperList(ArrayList<DownloadData> list){
		downloadedList = list;
	}
	
	public void setEnableBuyIndicator(boolean enable){
		enableBuyIndicator = enable;
	}
	
	public void setSortType(int type){
		sortType = type;
	}

	public class ViewHolder{
		ImageView thumbnailImg;
		ImageView badgeImg;
		FrameLayout top3Layout;
		TextView top3Txt;
		TextView priceTxt;
		TextView isBuyTxt;
	}
	
	public void onChangedProcess(BaseDBConnector.NotifyType notifyType, ContentsConfirmData contentsConfirmData)	{
		// Add appends the record. Update replaces the equal record at the same index and ignores
		// records not found. Any other notification only redraws.
		if(notifyType == BaseDBConnector.NotifyType.Add){
			confirmList.add(contentsConfirmData);
		}else if(notifyType == BaseDBConnector.NotifyType.Update){
			int pos = confirmList.indexOf(contentsConfirmData);
			
			if(pos != -1){
				confirmList.remove(pos);
	            
	            // Reinserting at pos keeps the list order unchanged.
	            confirmList.add(pos, contentsConfirmData);
			}
		}
		
		notifyDataSetChanged();
	}
	
}
