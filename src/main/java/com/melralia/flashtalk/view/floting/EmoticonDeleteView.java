/*
 * Shows a delete target for dragged emoticons, animates it in and out, and reports whether it is
 * attached to a window.
 */
package com.melralia.flashtalk.view.floting;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.melralia.flashtalk.R;
import com.melralia.flashtalk.listener.AnimationListenerStub;
import com.melralia.flashtalk.util.Logger;

public class EmoticonDeleteView extends BaseFloatingView {

  private static final String logTag = EmoticonDeleteView.class.getSimpleName();
  private View deleteArea;
  private View deleteBg;
  private TextView deleteTxt;

  public EmoticonDeleteView(Context context) {
    super(context);

    initView();
    initListener();
  }

  private void initListener() {}

  private void initView() {
    mInflater.inflate(R.layout.emoticon_delete_view, this);

    deleteArea = findViewById(R.id.delete_area);
    deleteBg = findViewById(R.id.delete_bg);
    deleteTxt = (TextView)findViewById(R.id.delete_txt);

    // Starts hidden: the fade-out listener sets this whole view to GONE once the animation ends.
    showDeleteArea(false);
  }

  @Override public boolean dispatchKeyEvent(KeyEvent event) {
    Logger.d(logTag, "dispatchKeyEvent " + event.getKeyCode());

    // Consumes every key event, so the base class's back-key removal never runs for this view.
    return true;
  }

  /**
   * Set by onAttachedToWindow and cleared by onDetachedFromWindow.
   */
  private boolean attached = false;
  public boolean isAttach(){
    return attached;
  }
  
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    attached = true;
  }
  
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    attached = false;
  }
  
  /**
   * Showing makes the delete area visible and plays a fade-in on the background and a slide-down
   * on the text. Hiding plays a fade-out and a slide-up, and only when the background fade ends is
   * the entire view, not just the area, set to GONE.
   */
  public void showDeleteArea(boolean show)
  {
    if(show){
      deleteArea.setVisibility(show?View.VISIBLE:View.GONE);
      Animation animFadeIn =
          AnimationUtils.loadAnimation(mContext, R.anim.delete_fade_in);
      deleteBg.startAnimation(animFadeIn);
      Animation animTxtSlideOut = AnimationUtils.loadAnimation(mContext, R.anim.delete_slide_down_in);
      deleteTxt.startAnimation(animTxtSlideOut);
      
    }else{
      Animation animFadeOut =
          AnimationUtils.loadAnimation(mContext, R.anim.delete_fade_out);
      animFadeOut.setAnimationListener(new AnimationListenerStub(){
        @Override
        public void onAnimationEnd(Animation animation) {
          super.onAnimationEnd(animation);
          setVisibility(View.GONE);
        }
      });
      deleteBg.startAnimation(animFadeOut);
      
      Animation animTxtSlideOut = AnimationUtils.loadAnimation(mContext, R.anim.delete_slide_up_out);
      deleteTxt.startAnimation(animTxtSlideOut);
    }

  }
}
