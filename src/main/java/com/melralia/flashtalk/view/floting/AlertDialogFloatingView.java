/*
 * Builds a full-screen floating alert from string resource IDs. initValue reads the dimensions and
 * resolves the message texts. initView inflates the base layout and then creates the message and
 * button TextViews. initListener wires every button and the background to onClick. Buttons get
 * their view IDs from their resource: OK/yes map to one positive ID, cancel/no to one negative ID,
 * and any other to an offset from ETC_BTN_START_ID, so onClick can route each to the matching
 * listener method. The tag "invalid_session" changes the behavior: messages render as HTML, and
 * neither the back key nor a background tap closes the view.
 */
package com.melralia.flashtalk.view.floting;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melralia.flashtalk.R;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

public class AlertDialogFloatingView extends BaseFloatingView implements android.view.View.OnClickListener {

  private static final String logTag = AlertDialogFloatingView.class.getSimpleName();

  /**
   * Several buttons whose text is OK or yes all share POSITIVE_BTN_ID, and onClick tells buttons
   * apart only by this ID.
   */
  private static final int POSITIVE_BTN_ID = 2000; // 확인
  private static final int NAGATIVE_BTN_ID = 2001; // 취소
  private static final int ETC_BTN_START_ID = 2002; // 기타 버튼(확인, 취소 버튼 이 없는)...

  private FrameLayout mainLayout;

  private LinearLayout messageContainer;
  private LinearLayout buttonContainer;

  private TextView messageViews[]; // 문구 뷰
  private TextView buttonViews[]; // 버튼 뷰

  private int contentWidth; // 컨텐츠 너비

  private int messageGap; // 문구 위 마진
  private int buttonPaddingHorizontal; // 버튼 좌우 패딩
  private int buttonPaddingVertical; // 버튼 위아래 패딩
  private int buttonGap; // 버튼 간 마진

  private String[] messageTexts;

  private int messageResIds[]; // 문구 리소스ID 배열 (string.xml 위치)
  private int buttonResIds[]; // 버튼 리소스 ID 배열

  private OnDialogButtonClickListener listener; // 버튼 클릭 리스너

  public interface OnDialogButtonClickListener {
    public void onPositiveButtonClick(View view, BaseFloatingView dialogFragment);

    public void onNagativeButtonClick(View view, BaseFloatingView dialogFragment);

    public void onEtcButtonClick(int index, BaseFloatingView dialogFragment);
  }

  public AlertDialogFloatingView(Context context, OnDialogButtonClickListener listener, int[] messageResIds, int[] buttonResIds, String tag) {
    super(context);

    this.listener = listener;
    this.messageResIds = messageResIds;
    this.buttonResIds = buttonResIds;
    this.setTag(tag);
    // If any setup step throws, the half-built view is removed from the service instead of being
    // shown.
    try
    {
      initValue();
      initView();
      initListener();
    } catch (Exception e)
    {
      e.printStackTrace();
      this.mHeyUpService.removeView(this);
    }
  }

  // 버튼 리소스 id에 유니크한 버튼 id 부여
  private int getButtonId(int resId, int index) {
    // For buttons {ok_txt, custom, cancel_txt} the IDs are 2000, 2003 and 2001; the etc ID keeps
    // the array position, so onClick recovers index 1 as 2003 - 2002.
    if (resId == R.string.ok_txt || resId == R.string.yes_txt)
    {
      return POSITIVE_BTN_ID;
    } else if (resId == R.string.cancel_txt || resId == R.string.no_txt)
    {
      return NAGATIVE_BTN_ID;
    } else
    {
      return ETC_BTN_START_ID + index;
    }
  }

  // 버튼들 생성
  private void createButtons() {
    // With no button IDs the container stays empty and buttonViews stays null, which initListener
    // checks for.
    if (buttonResIds == null)
    {
      return;
    }

    buttonViews = new TextView[buttonResIds.length];

    int index = 0;
    for (int buttonResID : buttonResIds)
    {
      buttonViews[index] = new TextView(mContext); // 버튼 생성
      buttonViews[index].setId(getButtonId(buttonResID, index)); // id 부여

      buttonViews[index].setBackgroundResource(R.drawable.base_selector_white); // 선택 bg 부여
      buttonViews[index].setPadding(buttonPaddingHorizontal, buttonPaddingVertical, buttonPaddingHorizontal, buttonPaddingVertical); // 패딩 부여
      buttonViews[index].setText(buttonResID); // 문구 부여
      buttonViews[index].setTextColor(Utils.getColor(mContext, R.color.dialog_btn_txt_color)); // 컬러 적용

      // 마진 처리
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      // Only buttons after the first get a left gap, so the row has no leading space.
      if (index != 0)
      {
        params.leftMargin = buttonGap;
      }
      buttonViews[index].setLayoutParams(params);

      buttonContainer.addView(buttonViews[index]);

      index++;
    }
  }

  // 메시지 "들" 생성
  private void createMessages() {
    // Expects initValue to have filled messageTexts, which it does only for a non-empty
    // messageResIds; the view array is sized from that same array, so the indexes line up.
    messageViews = new TextView[messageResIds.length];

    CharSequence text = "";
    int index = 0;
    for (String messageText : messageTexts)
    {
      text = messageText;
      messageViews[index] = new TextView(mContext); // 문구 뷰 생성
      messageViews[index].setId(1000 + index); // 아이디 셋팅...

      // 첫번째 메시지는 타이틀용 으로 글자 크기 좀 크게....
      if (index == 0)
      {
        messageViews[index].setTextSize(18f);
        messageViews[index].setTextColor(Utils.getColor(mContext, R.color.txt_base_color));
      } else
      {
        messageViews[index].setTextSize(13f);
        messageViews[index].setTextColor(Utils.getColor(mContext, R.color.dialog_description_txt_color));
      }

      // Only the session-expired dialog parses its messages as HTML; every other dialog shows the
      // raw string.
      if ("invalid_session".equals(getTag())) {
        text = Utils.getHtml(messageText);
        messageViews[index].setText(text);
      } else {
        messageViews[index].setText(messageText);
      }

      // 마진 처리
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(contentWidth, LayoutParams.WRAP_CONTENT);
      if (index != 0)
      {
        params.topMargin = messageGap;
      }
      messageViews[index].setLayoutParams(params);

      messageContainer.addView(messageViews[index]);

      index++;
    }
  }

  // 버튼 클릭 리스너 달기
  private void initListener() {
    // The background layout listens too, so a tap outside the buttons reaches onClick as
    // R.id.main_layout.
    mainLayout.setOnClickListener(this);
    if (buttonViews == null)
    {
      return;
    }
    for (TextView textView : buttonViews)
    {
      textView.setOnClickListener(this);
    }
  }

  // 변수 초기화 ( 리소스 값들로부터 문구 변환...등)
  private void initValue() {
    mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // The dimensions are read before the message check, so they are set even when there are no
    // messages.
    contentWidth = getResources().getDimensionPixelSize(R.dimen.dialog_content_width);
    messageGap = getResources().getDimensionPixelSize(R.dimen.dialog_msg_gap);
    buttonPaddingHorizontal = getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding_horizontal);
    buttonPaddingVertical = getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding_vertical);
    buttonGap = getResources().getDimensionPixelSize(R.dimen.dialog_btn_gap);

    if (messageResIds == null || messageResIds.length <= 0)
    {
      return;
    }

    messageTexts = new String[messageResIds.length];

    int index = 0;
    for (int messageResId : messageResIds)
    {
      messageTexts[index] = mContext.getString(messageResId);
      index++;
    }
  }

  private void initView() {
    // Inflates into this view itself; the lookups below depend on IDs in that layout.
    mInflater.inflate(R.layout.fragment_dialog_base, this);

    mainLayout = (FrameLayout) this.findViewById(R.id.main_layout);
    mainLayout.setBackgroundColor(getResources().getColor(R.color.alert_dialog_fragment_bg_color));
    // Top padding equal to the status bar height keeps the content below the status bar.
    mainLayout.setPadding(0, HeyUpUtil.getInstance().getStatusBarHeight(), 0, 0);
    messageContainer = (LinearLayout) this.findViewById(R.id.message_container_layout);
    buttonContainer = (LinearLayout) this.findViewById(R.id.button_container_layout);

    // Messages are added before buttons, and both use the dimensions read in initValue.
    createMessages();

    createButtons();
  }

  @Override public boolean dispatchKeyEvent(KeyEvent event) {
    Logger.d(logTag, "dispatchKeyEvent " + event.getKeyCode());

    // For invalid_session the back release is consumed here, so BaseFloatingView does not remove
    // the view; other tags fall through to that removal.
    if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
    {
      if ("invalid_session".equals(getTag()))
      {
        return true;
      }
    }

    return super.dispatchKeyEvent(event);
  }


  // 버튼 클릭 처리
  @Override
  public void onClick(View v) {
    switch (v.getId())
    {
      case POSITIVE_BTN_ID: // 확인
        if (listener != null)
        {
          listener.onPositiveButtonClick(v, this);
        }
        break;

      case NAGATIVE_BTN_ID: // 취소
        if (listener != null)
        {
          listener.onNagativeButtonClick(v, this);
        }
        break;

      // A background tap dismisses the view, except for invalid_session, which stays open on such
      // taps.
      case R.id.main_layout:
        Logger.d(logTag, "main_layout click~");
        if ("invalid_session".equals(getTag()))
        {
          break;
        }

        mHeyUpService.removeView(this);
        break;

      default:
        if (listener != null)
        {
          // Subtracting the base gives the listener the button's position in buttonResIds.
          listener.onEtcButtonClick(v.getId() - ETC_BTN_START_ID, this);
        }
        break;
    }
  }
}
