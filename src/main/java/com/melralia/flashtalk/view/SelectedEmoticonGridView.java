/*
 * Shows one emoticon animation with a progress indicator. The view inflates its layout into itself
 * at construction and then hands its image view to EmoticonFactory. startAnimationDrawable wraps
 * the frame fields in a BaseFrameData and picks the APNG path or the general drawable path by
 * frame name. stopAnimationDrawable stops whatever the factory runs on that same image view. On
 * the general path the progress bar is shown while loading starts and hidden when it finishes; on
 * the APNG path it is handed to MyApngListener.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.BaseFrameData;
import com.melralia.flashtalk.listener.ImageLoadListenerStub;
import com.melralia.flashtalk.listener.MyApngListener;
import com.melralia.flashtalk.util.EmoticonFactory;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;

public class SelectedEmoticonGridView extends BaseFrameLayout {

    private static final String logTag = SelectedEmoticonGridView.class.getSimpleName();

    private Context viewContext;
    private LayoutInflater inflater;

    private ImageView emoticonImg;
    private ProgressBar progressBar;

    public SelectedEmoticonGridView(Context context) {

        super(context);

        viewContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        initValue();
        // initView must run before any animation call, since it assigns emoticonImg and
        // progressBar.
        initView();
        initListener();
    }

    private void initListener() {

    }

    private void initValue() {

    }

    private void initView() {

        Logger.d(logTag, "initView()");

        inflater.inflate(R.layout.selected_emoticon_grid_layout, this);

        emoticonImg = (ImageView) findViewById(R.id.emoticon_img);
        progressBar = (ProgressBar) findViewById(R.id.progress);

    }

    private void startAnimation(BaseFrameData frameData) {

        Logger.d(logTag, "startAnimationDrawable()");

        // Cleared first so the previous emoticon does not stay visible while the new one loads.
        emoticonImg.setImageResource(R.drawable.transparent);

        if (HeyUpUtil.isApng(frameData.getFrameName())) {

            EmoticonFactory.getInstance().startApngEmoticonAnimationDrawable(emoticonImg, frameData, new MyApngListener(emoticonImg, progressBar));
        } else {

            EmoticonFactory.getInstance().startEmoticonAnimationDrawable(viewContext, emoticonImg, frameData, new ImageLoadListenerStub() {

                @Override
                public void onFinish() {

                    super.onFinish();

                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onStart() {

                    super.onStart();

                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public void startAnimationDrawable(long frameId, long userId, String frameName, int defaultResId) {

        // A new BaseFrameData is built on every call.
        startAnimation(new BaseFrameData(frameId, userId, frameName, defaultResId));
    }

    public void stopAnimationDrawable() {

        EmoticonFactory.getInstance().stopAnimationDrawable(emoticonImg);
    }
}
