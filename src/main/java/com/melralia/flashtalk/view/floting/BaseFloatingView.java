/*
 * Base for views added by the floating-window service. It keeps the context, an inflater and, when
 * the context is a HeyUpService, a reference used to remove the view. Releasing the back key
 * removes the view from that service. The loading hooks toggle mProgressLayout, so subclasses must
 * assign it for them to have any effect.
 */
package com.melralia.flashtalk.view.floting;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.melralia.flashtalk.service.HeyUpService;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.view.BaseFrameLayout;

public class BaseFloatingView extends BaseFrameLayout {

  private final static String logTag = BaseFloatingView.class.getSimpleName();

  protected Context mContext;
  protected LayoutInflater mInflater;
  protected HeyUpService mHeyUpService;

  public BaseFloatingView(Context context) {
    super(context);
    this.mContext = context;

    // For any other context this stays null, and removal on back is skipped.
    if (context instanceof HeyUpService) {
      mHeyUpService = (HeyUpService) context;
    }

    this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

  }

  @Override public boolean dispatchKeyEvent(KeyEvent event) {
    Logger.d(logTag, "dispatchKeyEvent " + event.getKeyCode());

    if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      if (mHeyUpService != null)
      {
        mHeyUpService.removeView(this);
      }

      // The back release is consumed even when there is no service to remove the view from.
      return true;
    }

    return super.dispatchKeyEvent(event);
  }


  protected FrameLayout mProgressLayout;
  
  @Override
  protected void showLoadingDialog() {
    if(mProgressLayout!=null){
      mProgressLayout.setVisibility(View.VISIBLE);
    }
  }
  
  @Override
  protected void hideLoadingDilaog() {
    if(mProgressLayout!=null){
      mProgressLayout.setVisibility(View.GONE);
    }
  }

  public void hideKeypad(){
    
  }
  
}
