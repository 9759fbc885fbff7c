/*
 * Fragment that inflates its own layout and stretches one placeholder image to the full display
 * width, at a height of 2.4 times that width. onCreateView must set rootView before initView looks
 * the image up. initListener registers nothing.
 */
package com.melralia.flashtalk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melralia.flashtalk.R;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;

public class EmotionManagineFragment extends BaseFragment {

    private static final String logTag = EmotionManagineFragment.class.getSimpleName();

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(logTag, "onCreate()");


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.d(logTag, "onCreateView()");
        rootView = inflater.inflate(R.layout.fragment_emotion_magagine, container, false);

        initView();
        initListener();

        return rootView;
    }

    private void initView() {
        ImageView dummyImg = (ImageView) rootView.findViewById(R.id.dummy_img);

        // This cast only holds while the image's parent in the layout is a FrameLayout; any other
        // parent throws ClassCastException here.
        FrameLayout.LayoutParams dummyImgParams = (FrameLayout.LayoutParams) dummyImg.getLayoutParams();
        dummyImgParams.width = HeyUpUtil.getInstance().getDisplayWidth();
        // Height follows width at a fixed 2.4 ratio. A 1080-pixel display gives 2592 pixels, well
        // taller than the screen, and the int cast truncates any fraction.
        dummyImgParams.height = (int)(HeyUpUtil.getInstance().getDisplayWidth() * 2.4);
        dummyImg.setLayoutParams(dummyImgParams);
    }

    private void initListener() {
    }


}
