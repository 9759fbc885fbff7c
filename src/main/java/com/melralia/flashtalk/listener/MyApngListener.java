/*
 * ApngListener that shows an optional progress bar while an APNG loads and hides it when loading
 * ends. On failure it puts the error drawable into the ImageView given at construction.
 */
package com.melralia.flashtalk.listener;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ex.apng.assist.ApngListener;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.util.Logger;

public class MyApngListener extends ApngListener {
    private static final String logTag = MyApngListener.class.getSimpleName();

    protected ProgressBar mProgress;
    private ImageView imageView;


    /**
     * Without a progress bar, the visibility calls in every callback are skipped.
     */
    public MyApngListener(ImageView imageView){
        this.imageView = imageView;
    }

    public MyApngListener(ImageView imageView, ProgressBar progressBar){
        this.imageView = imageView;
        this.mProgress = progressBar;
    }

    @Override
    public void onLoadStart() {
        Logger.d(logTag, "kht onLoadStart()");
        if(mProgress != null){
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadFinish(boolean isSuccess, ImageView emoticonImg) {
        // The emoticonImg argument is only logged; the error image goes to the stored imageView.
        Logger.d(logTag, "kht onLoadFinish() isSuccess: "+isSuccess+" emoticonImg: "+emoticonImg);
        if(mProgress != null){
            mProgress.setVisibility(View.GONE);
        }
        if (imageView != null && !isSuccess) {
            imageView.setImageResource(R.drawable.etc_emo_error);
        }
    }

    @Override
    public void onLoadFinish(boolean isSuccess) {
        Logger.d(logTag, "kht onLoadFinish() isSuccess: "+isSuccess);
        if(mProgress != null){
            mProgress.setVisibility(View.GONE);
        }

        if (imageView != null && !isSuccess)
            imageView.setImageResource(R.drawable.etc_emo_error);

        // Then hands the stored imageView to the two-argument overload, which repeats the same
        // hide and error steps.
        onLoadFinish(isSuccess, imageView);
    }
}
