/*
 * Works out whether the status bar and the navigation bar are present by measuring the window's
 * visible frame whenever this view's layout changes. onLayout calls getDisplayChangeStatus, which
 * compares the new measurement with the flags held by the HeyUpUtil singleton, saves the new flags
 * there, and returns at most one change for OnFullScreenListener. Because the saved flags are
 * shared state, each change is reported once, against the latest measurement. The attached flag
 * follows window attach and detach.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

public class StatusBarkCheckView extends FrameLayout {
    private static final String logTag = StatusBarkCheckView.class.getSimpleName();

    public static enum DisplayStatus {
        ON_STATUS_BAR,
        ON_NAVI_BAR,
        OFF_STATUS_BAR,
        OFF_NAVI_BAR
    }

    private boolean attached = false;

    public StatusBarkCheckView(Context context) {
        super(context);
    }

    /**
     * Returns null when neither bar changed; a navigation bar change wins over a status bar
     * change, but both new flags are still saved. Example: previously false/false, now rect.top 63
     * and rect.bottom equal to the real height gives status bar present and navigation bar absent,
     * so ON_STATUS_BAR.
     */
    private DisplayStatus getDisplayChangeStatus()
    {
        boolean hasStatusBar = false, hasNaviBar=false;
        DisplayStatus changeStatus = null; // StatusBar와 Navi가 둘다 바뀌면 NaviBar 변경만 반환됨

        boolean beforeStatus, beforeNavi;
        Rect rect = new Rect();
        getWindowVisibleDisplayFrame(rect);

        if( rect.top == 0 ) // paddingTop : StatusBar높이 , 0이면 없는거.
        {
            hasStatusBar = false;
        }
        else
        {
            hasStatusBar = true;
        }


        int displayHeight = Utils.getDisplayRealHeight();
        // A visible bottom short of the real height means the gap holds a navigation bar, e.g.
        // bottom 1794 on a 1920 display gives true.
        if( rect.bottom <  displayHeight) // displayHeight- paddingBottom : NaviHeight, displayHeight은 StatusBar 포함 높이 , 작으면 있는거
        {
            hasNaviBar = true;
        }
        else
        {
            hasNaviBar = false;
        }

        beforeNavi = HeyUpUtil.getInstance().hasNaviBar();
        // 바뀐지 여부 확인
        if( beforeNavi != hasNaviBar )
        {
            // 이전것과 바뀐게 있다면 이벤트 호출.
            if( hasNaviBar)
            {
                changeStatus = DisplayStatus.ON_NAVI_BAR;
            }
            else
            {
                changeStatus = DisplayStatus.OFF_NAVI_BAR;
            }
        }
        else
        {
            beforeStatus = HeyUpUtil.getInstance().hasStatusBar();
            // 이전것과 바뀐게 있다면 이벤트 호출.
            if( beforeStatus != hasStatusBar )
            {
                if( hasStatusBar)
                {
                    changeStatus = DisplayStatus.ON_STATUS_BAR;
                }
                else
                {
                    changeStatus = DisplayStatus.OFF_STATUS_BAR;
                }
            }
        }

        Logger.d(logTag, "kht hasStatusBar: "+hasStatusBar+"\nhasNaviBar: "+hasNaviBar+"\nchangeStatus: "+changeStatus);
        // Saved even when nothing is reported, so the next layout compares against this
        // measurement.
        HeyUpUtil.getInstance().setHasStatusBar(hasStatusBar);
        HeyUpUtil.getInstance().setHasNaviBar(hasNaviBar);

        return changeStatus;
    }

    public boolean isAttach()
    {
        return this.attached;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached = false;
    }

    @Override
    protected void onLayout(boolean isChanged, int left, int top, int right, int bottom) {
        super.onLayout(isChanged, left, top, right, bottom);

        // isChanged is true only when this view's size or position changed, so other layout passes
        // skip the check.
        if(isChanged)
        {
            DisplayStatus changeStatus = getDisplayChangeStatus();
            if( changeStatus != null )
            {
                if( fullScreenListener != null )
                {
                    fullScreenListener.onChangeDisplayStatus(changeStatus);
                }
            }
            else
            {
                Logger.d(logTag, "Not changed display status.");
            }
        }
    }

    public void setOnFullScreenListener(OnFullScreenListener listener)
    {
        this.fullScreenListener = listener;
        return;
    }


    private OnFullScreenListener fullScreenListener;

    public interface OnFullScreenListener
    {
        public void onChangeDisplayStatus(DisplayStatus changedStatus);
    }
}
