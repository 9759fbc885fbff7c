/*
 * Binds AsymmetricItem entries to grid cells that each show one image, loading album article
 * images through the shared ImageLoader. Cell views are recycled through a ViewHolder kept in the
 * view tag. Image widths and load options are computed once in init from the display width, so
 * both constructors call init before any view is bound.
 */
package com.melralia.flashtalk.adapter.asymmetricGrid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.felipecsl.asymmetricgridview.AsymmetricItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.AlbumArticleGridItem;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;

import java.util.List;

/**
 * A basic {@link android.widget.ListAdapter} with a viewType for each two items
 */
public class DefaultListAdapter extends ArrayAdapter<AsymmetricItem> implements DemoAdapter {

    private final LayoutInflater inflater;
    private DisplayImageOptions imageOptions;
    private int oneThirdWidth;
    private int twoThirdsWidth;

    public DefaultListAdapter(Context context, List<AsymmetricItem> objects) {
        super(context, 0, objects);
        inflater = LayoutInflater.from(context);
        init();
    }

    public DefaultListAdapter(Context context) {
        super(context, 0);
        inflater = LayoutInflater.from(context);
        init();
    }

    @Override public void appendItems(List<AsymmetricItem> newItems) {
    }

    @Override public void setItems(List<AsymmetricItem> moreItems) {
    }

    /**
     * Even positions get type 1 and odd positions type 0, which stays inside the two types
     * declared by getViewTypeCount.
     */
    @Override public int getItemViewType(int position) {
        return position % 2 == 0 ? 1 : 0;
    }

    @Override public View getView(int position, View convertView, @NonNull ViewGroup parent) {
    	
    	Logger.d("kht", "getView() " + position);
    	
        ViewHolder holder;
        // A cell is inflated only when no recycled view is offered; otherwise the holder saved in
        // its tag gives the ImageView without another lookup.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.album_home_grid_view, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_view);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AsymmetricItem item = getItem(position);
        if( item instanceof AlbumArticleGridItem ) {
       	 	// The first cell asks for an image two thirds of the display wide and every other cell
       	 	// one third, passed with the URL to HeyUpUtil.getAlbumImgPath.
       	 	ImageLoader.getInstance().displayImage(HeyUpUtil.getAlbumImgPath(((AlbumArticleGridItem)item).getAlbumImgUrl(), position == 0 ? twoThirdsWidth : oneThirdWidth), holder.imageView, imageOptions);
        }
        
        return convertView;
    }

    @Override public int getViewTypeCount() {
        return 2;
    }

    public class ViewHolder {
        ImageView imageView;
    }
    
    private void init() {
    
    	// The cast applies before the division, so on a 1000 pixel display oneThirdWidth is 333
    	// and twoThirdsWidth is 333 times 2, which is 666.
    	oneThirdWidth = (int)HeyUpUtil.getInstance().getDisplayWidth()/3;
    	twoThirdsWidth = (int)HeyUpUtil.getInstance().getDisplayWidth()/3*2;
    	
    	// Images are cached in memory and on disk, with a transparent drawable shown while one
    	// loads.
    	imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(R.drawable.transparent)
		.build();
    }
}
