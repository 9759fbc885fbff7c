/*
 * Placeholder shown for an empty list, inflated from a layout, with up to two lines of guidance
 * text, an optional thumbnail, a download or camera button and a progress bar. The show methods
 * switch the button area so at most one button is visible. showProgress hides both buttons while
 * hideProgress only hides the bar, so the caller has to pick the button area again. Button clicks
 * reach the listener as download or camera.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.R;

/**
 * 목록이 비었을 때 보여주는 뷰 (안내 문구, 다운로드/카메라 버튼, 진행 표시)
 */
public class ContentsEmptyView extends FrameLayout implements View.OnClickListener {
    public interface OnDownloadClickListener {
        public void onClickDownload();

        public void onClickCamera();
    }

    private ImageView mThumbImg;
    private TextView mTxt1;
    private TextView mTxt2;
    private Button mDownloadBtn;
    private ImageButton mCameraBtn;
    private ProgressBar mProgress;

    private OnDownloadClickListener mListener;

    public ContentsEmptyView(Context context) {
        this(context, null);
    }

    public ContentsEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_contents_empty, this);

        mThumbImg = (ImageView) findViewById(R.id.contents_empty_thumb_img);
        mTxt1 = (TextView) findViewById(R.id.contents_empty_txt1);
        mTxt2 = (TextView) findViewById(R.id.contents_empty_txt2);
        mDownloadBtn = (Button) findViewById(R.id.contents_empty_download_btn);
        mCameraBtn = (ImageButton) findViewById(R.id.contents_empty_camera_btn);
        mProgress = (ProgressBar) findViewById(R.id.contents_empty_progress);

        mDownloadBtn.setText(R.string.store_detail_download_txt);
        mCameraBtn.setImageResource(R.drawable.emo_photo_add);

        mDownloadBtn.setOnClickListener(this);
        mCameraBtn.setOnClickListener(this);
    }

    public void setOnDownloadClickListener(OnDownloadClickListener listener) {
        mListener = listener;
    }

    public void showProgress() {
        hideBtnArea();
        mProgress.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        mProgress.setVisibility(View.GONE);
    }

    public void showDownloadArea() {
        mCameraBtn.setVisibility(View.GONE);
        mDownloadBtn.setVisibility(View.VISIBLE);
    }

    public void showCameraArea() {
        mDownloadBtn.setVisibility(View.GONE);
        mCameraBtn.setVisibility(View.VISIBLE);
    }

    public void hideBtnArea() {
        mDownloadBtn.setVisibility(View.GONE);
        mCameraBtn.setVisibility(View.GONE);
    }

    public void setEmptyText(int[] textIds) {
        // The first two ids fill the two lines in order. A missing id clears its line, and ids
        // past the second are ignored; for example, a single id sets the first line and empties
        // the second.
        mTxt1.setText(textIds != null && textIds.length > 0 ? getContext().getString(textIds[0]) : null);
        mTxt2.setText(textIds != null && textIds.length > 1 ? getContext().getString(textIds[1]) : null);
    }

    public void showContentsThumbImg(String imgUrl) {
        // An empty or null url hides the thumbnail instead of loading it.
        if (TextUtils.isEmpty(imgUrl)) {
            mThumbImg.setVisibility(View.GONE);
            return;
        }

        mThumbImg.setVisibility(View.VISIBLE);
        // Loads with the image loader's default display options.
        ImageLoader.getInstance().displayImage(imgUrl, mThumbImg);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks do nothing.
        if (mListener == null) {
            return;
        }

        if (v == mDownloadBtn) {
            mListener.onClickDownload();
        } else if (v == mCameraBtn) {
            mListener.onClickCamera();
        }
    }
}
