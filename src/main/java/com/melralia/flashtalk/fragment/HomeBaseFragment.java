/*
 * Abstract base for home fragments that share a content area, an animated loading image and common
 * network error handling. onCreate reads the starting tab index from the host activity's intent.
 * onCreateView inflates the subclass layout from getContentLayoutId, binds views in initView and
 * runs initListener. Only then does it call onAfterCreateView, so subclasses can rely on the views
 * already being found. Requests are refused while offline, and each error callback hides the
 * loading animation and discards the stored request for that mode.
 */
package com.melralia.flashtalk.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melralia.flashtalk.R;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;
import com.melbetix.network.data.BaseRequestData;

abstract public class HomeBaseFragment extends BaseFragment {

    private static final String logTag = HomeBaseFragment.class.getSimpleName();

    protected FrameLayout mContentLayout;
    protected ImageView mLoadingImg;

    protected View mMainView;
    /**
     * onErrorResponse sets this to -1 after a failed request; nothing else in this class assigns
     * it.
     */
    protected int mRequestSequence;

    protected int mFirstTabIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(logTag, "onCreate()");
        initValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mMainView = inflater.inflate(getContentLayoutId(), container, false);

        initView();
        initListener();

        onAfterCreateView(savedInstanceState);

        return mMainView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void initValue() {
        // A missing "index" extra yields 0, so a launch without it starts on the first tab.
        mFirstTabIndex = getActivity().getIntent().getIntExtra("index", 0);
        Logger.d(logTag, "Store first tab index: " + mFirstTabIndex);
    }

    protected void initView() {
        mContentLayout = (FrameLayout)mMainView.findViewById(R.id.content_layout);
        mLoadingImg = (ImageView)mMainView.findViewById(R.id.loading_img);
        // The loading image starts hidden until showLoadingDialog or showLoadingImg(true) makes it
        // visible.
        showLoadingImg(false);
    }
    protected void showContentLayout(boolean isShow) {
        // findViewById returns null when the layout has no content_layout, and the field is also
        // null before initView runs.
        if (null != mContentLayout) {
            mContentLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    protected void initListener() {

    }

    @Override
    protected int requestData(BaseRequestData requestData, boolean isSilence) {
        // Returns -1 without sending anything when the network is unavailable; otherwise it
        // returns whatever BaseFragment.requestData returns.
        if (!Utils.isEnableNetwork(getActivity())) {
            return -1;
        }
        return super.requestData(requestData, isSilence);
    }

    @Override
    protected void hideLoadingDilaog() {
        if (null != mLoadingImg) {
            mLoadingImg.setVisibility(View.GONE);
            // The image's background must be an AnimationDrawable for this cast. Hiding also stops
            // the frame animation, whereas showLoadingImg only toggles visibility.
            AnimationDrawable bgAni = (AnimationDrawable)mLoadingImg.getBackground();
            bgAni.stop();
        }
    }

    @Override
    protected void showLoadingDialog() {
        if (null != mLoadingImg) {
            mLoadingImg.setVisibility(View.VISIBLE);
            AnimationDrawable bgAni = (AnimationDrawable)mLoadingImg.getBackground();
            bgAni.start();
        }
    }

    protected View createFooterView() {
        Logger.d(logTag, "createFooterView()");
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflating with a null parent means layout_ attributes on the layout's root are not
        // applied; the caller attaches the view.
        View view = inflater.inflate(R.layout.list_footer_empty_layout, null);
        return view;
    }

    protected void showLoadingImg(boolean isShow) {
        if(null != mLoadingImg) {
            mLoadingImg.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public <T> void onErrorResponse(int requestMode, T error) {
        Logger.e(logTag, "onErrorResponse() error: " + error);
        // Callbacks can arrive after the fragment has left its activity, so this returns before
        // touching views or a null activity.
        if (getActivity() == null || isAdded() == false) {
            Logger.e(logTag, "Thie screen already finished.");
            return;
        }
        hideLoadingDilaog();
        deleteRequestData(requestMode);
        // Only this error path clears mRequestSequence; onResultError and onServerError leave it
        // as it was.
        mRequestSequence = -1;
    }

    @Override
    public void onResultError(int requestMode, String error) {
        Logger.e(logTag, "onResultError() error: " + error);
        if (getActivity() == null || isAdded() == false) {
            Logger.e(logTag, "Thie screen already finished.");
            return;
        }
        hideLoadingDilaog();
        deleteRequestData(requestMode);
    }

    @Override
    public void onServerError(int requestMode, String error) {
        Logger.e(logTag, "onServerError() error: " + error);
        if (getActivity() == null || isAdded() == false) {
            Logger.e(logTag, "Thie screen already finished.");
            return;
        }
        hideLoadingDilaog();
        deleteRequestData(requestMode);
    }

    abstract public void onShowPage();
    abstract protected void onAfterCreateView(Bundle savedInstanceState);
    abstract protected int getContentLayoutId();
    public void setListScrollToTop() {

    }
}
