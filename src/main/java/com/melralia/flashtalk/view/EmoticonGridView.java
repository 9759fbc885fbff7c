/*
 * Shows small preview images of an emoticon's frames in a grid. setEmoticonInfo builds one url per
 * frame from the server prefix, brand id, emoticon id and frame name, then sets a fresh adapter
 * over that list. onMeasure lets the grid take the height of all its rows instead of scrolling
 * inside a limited height.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.net.data.EmoticonRequestData;

import java.util.ArrayList;

/**
 * 스토어 상세의 이모티콘 프레임 미리보기 그리드 (스크롤 안에서 전체 높이로 펼쳐진다)
 */
public class EmoticonGridView extends GridView {

    private ArrayList<String> mImageUrls = new ArrayList<String>();
    private DisplayImageOptions mDisplayOptions;

    public EmoticonGridView(Context context) {
        this(context, null);
    }

    public EmoticonGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mDisplayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnFail(R.drawable.etc_emo_error).build();
    }

    public void setEmoticonInfo(EmoticonRequestData.ResultData emoticonInfo) {
        mImageUrls = new ArrayList<String>();

        // Without info or a frame list, the grid ends up empty.
        if (emoticonInfo != null && emoticonInfo.getEmoticonFrameList() != null) {
            // For example, brand 7, emoticon 12 and frame "a01" give the prefix followed by
            // "/brand_7/emoticon_12/frame/a01_s".
            String frameUri = AppDataManager.getInstance().getServerUrlPrefix()
                    + "/brand_" + emoticonInfo.getBrand().getId() + "/emoticon_" + emoticonInfo.getId() + "/frame/";

            for (EmoticonRequestData.EmoticonFrame frame : emoticonInfo.getEmoticonFrameList()) {
                mImageUrls.add(frameUri + frame.getFrameName() + "_s");
            }
        }

        setAdapter(new FrameAdapter());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST height this large makes GridView measure every row and report its full
        // content height. The shift keeps the size within the bits a MeasureSpec leaves for size.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    private class FrameAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mImageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return mImageUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled view when one is given; only new views get the scale settings
            // and layout params.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(parent.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setAdjustViewBounds(true);
                imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            }

            // A failed load shows the error drawable from the display options.
            ImageLoader.getInstance().displayImage(mImageUrls.get(position), imageView, mDisplayOptions);
            return imageView;
        }
    }
}
