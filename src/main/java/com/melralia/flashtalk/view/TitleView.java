/*
 * Builds a title bar by inflating a layout into this FrameLayout: a back area, a title text, two
 * optional right-side texts and two optional right-side image buttons. The constructor reads the
 * title, a right mode, a dark-theme flag and a background color from styled attributes, then
 * applies them once the views are found. The right mode, compared against integer resources,
 * decides which right views are visible. setRightMode, showRightBtn, showRightTxt and
 * updateRightView change that later. Clicks on the five interactive views all go to one
 * OnTitleListener, and nothing happens while none is set.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melralia.flashtalk.R;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

public class TitleView extends FrameLayout implements View.OnClickListener
{
	private final static String TAG = TitleView.class.getSimpleName();

	private Context context;
	private String title;
	private LayoutInflater inflater;
	private OnTitleListener titleListener;

	private int backgroundColor;	
	/**
	 * Holds one of the rightMode_* integer resource values; a value equal to none of them makes
	 * updateRightMode leave every right view's visibility as it was.
	 */
	private int rightMode;
	private boolean darkTheme;

	private LinearLayout backLayout;
	private ImageButton rightButton;
	private ImageButton rightButton2;
	private TextView rightText;
	private TextView rightText2;
	private TextView titleText;
	private ImageView backImage;
	
	public TitleView(Context context)
	{
		this(context, null);
	}

	public TitleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Attributes are read by index into the TitleView styleable array: index 2 gives the
		// title, 1 the right mode (default rightMode_none), 3 the dark-theme flag (default false)
		// and 0 the background color (default white).
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
		this.title = arr.getString(2);
		this.rightMode = arr.getInt(1, getResources().getInteger(R.integer.rightMode_none));
		this.darkTheme = arr.getBoolean(3, false);
		this.backgroundColor = arr.getColor(0, Utils.getColor(context,
				R.color.white));
		// The TypedArray is recycled once every value has been copied into fields, so it is not
		// read again.
		arr.recycle();

		Logger.d(TAG, "TitleView right mode: " + rightMode);

		init();
	}

	/**
	 * Listeners are attached only after initViews has found the views they go on. An exception in
	 * any step is printed and swallowed, so the constructor still returns, with the view fields
	 * set before the failure and the rest left null.
	 */
	private void init()
	{
		try
		{
			normalizeTitle();
			initViews();
			setClickListeners();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void setClickListeners()
	{
		backLayout.setOnClickListener(this);
		rightText.setOnClickListener(this);
		rightText2.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		rightButton2.setOnClickListener(this);
	}

	/**
	 * The title is normalized before initViews runs so that applyTitle shows the normalized text;
	 * setTitle(String) puts later titles through the same helper.
	 */
	private void normalizeTitle()
	{
		title = Utils.getString1Line(title);
	}

	/**
	 * Inflates into this view itself, then applies the constructor's values in order: background,
	 * title, right-view visibility and theme colors.
	 */
	private void initViews()
	{
		inflater.inflate(R.layout.title_view, this);
		backLayout = (LinearLayout) findViewById(R.id.title_back_layout);
		titleText = (TextView) findViewById(R.id.title_txt);
		rightText = (TextView) findViewById(R.id.title_right_txt);
		rightText2 = (TextView) findViewById(R.id.title_right_txt2);
		backImage = (ImageView) findViewById(R.id.title_back_img);
		rightButton = (ImageButton) findViewById(R.id.title_right_btn);
		rightButton2 = (ImageButton) findViewById(R.id.title_right_btn2);

		setBackgroundColor(backgroundColor);
		applyTitle();
		updateRightMode();
		updateTitleColor();
	}

	/**
	 * Each matched mode sets all four right views. For example, rightMode_2_btn shows both image
	 * buttons and hides both texts, and rightMode_1_txt shows only the first text.
	 */
	private void updateRightMode()
	{
		Logger.d(TAG, "updateRightMode() mRightMode: " + rightMode);

		if (rightMode == getResources().getInteger(R.integer.rightMode_none))
		{
			rightText.setVisibility(View.GONE);
			rightText2.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
			rightButton2.setVisibility(View.GONE);
		}
		else if (rightMode == getResources().getInteger(R.integer.rightMode_1_btn))
		{
			rightText.setVisibility(View.GONE);
			rightText2.setVisibility(View.GONE);
			rightButton.setVisibility(View.VISIBLE);
			rightButton2.setVisibility(View.GONE);
		}
		else if (rightMode == getResources().getInteger(R.integer.rightMode_2_btn))
		{
			rightText.setVisibility(View.GONE);
			rightText2.setVisibility(View.GONE);
			rightButton.setVisibility(View.VISIBLE);
			rightButton2.setVisibility(View.VISIBLE);
		}
		else if (rightMode == getResources().getInteger(R.integer.rightMode_1_txt))
		{
			rightText.setVisibility(View.VISIBLE);
			rightText2.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
			rightButton2.setVisibility(View.GONE);
		}
		else if (rightMode == getResources().getInteger(R.integer.rightMode_2_txt))
		{
			rightText.setVisibility(View.VISIBLE);
			rightText2.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.GONE);
			rightButton2.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the back image and the title color from darkTheme: white text with etc_back when true,
	 * txt_base_color with talk_back otherwise. It runs only during construction.
	 */
	private void updateTitleColor()
	{
		if (darkTheme)
		{
			backImage.setBackgroundResource(R.drawable.etc_back);
			titleText.setTextColor(Utils.getColor(context, R.color.white));
		}
		else
		{
			backImage.setBackgroundResource(R.drawable.talk_back);
			titleText.setTextColor(Utils.getColor(context, R.color.txt_base_color));
		}
	}

	private void applyTitle()
	{
		titleText.setText(title);
	}

	/**
	 * Dispatches on the clicked view's id, so each of the five registered views maps to its own
	 * listener method.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_back_layout:
			if (titleListener != null)
				titleListener.onClickTitleBackLayout();
			break;
		case R.id.title_right_btn:
			if (titleListener != null)
				titleListener.onClickTitleRightBtn();
			break;
		case R.id.title_right_btn2:
			if (titleListener != null)
				titleListener.onClickTitleRightBtn2();
			break;

		case R.id.title_right_txt:
			if (titleListener != null)
				titleListener.onClickTitleRightTxt();
			break;

		case R.id.title_right_txt2:
			if (titleListener != null)
				titleListener.onClickTitleRightTxt2();
			break;

		default:
			break;
		}
	}

	/**
	 * Only the alpha changes (1.0 or 0.5); the button still receives clicks and reports them to
	 * the listener.
	 */
	public void setEnableRightBtn(boolean isEnable)
	{
		rightButton.setAlpha(isEnable ? 1.0f : 0.5f);
	}

	public void setEnableRightTxt(boolean isEnable)
	{
		rightText.setEnabled(isEnable);
	}

	public void setOnTitleListener(OnTitleListener listener)
	{
		titleListener = listener;
	}

	public void setRightMode(int mode)
	{
		rightMode = mode;
		updateRightMode();
	}

	/**
	 * Sets the string resource directly, without the getString1Line normalization that the String
	 * overload applies.
	 */
	public void setTitle(int titleId)
	{
		titleText.setText(titleId);
	}

	public void setTitle(String title)
	{
		titleText.setText(Utils.getString1Line(title));
	}

	/**
	 * The first button always follows isShow; the second follows it too unless the mode is
	 * rightMode_1_btn. So in rightMode_none, showRightBtn(true) makes both buttons visible.
	 */
	public void showRightBtn(boolean isShow)
	{
		rightButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
		if (rightMode != getResources().getInteger(R.integer.rightMode_1_btn))
			rightButton2.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * Acts only in the two text modes; in every other mode the call changes nothing.
	 */
	public void showRightTxt(boolean isShow)
	{
		Logger.d(TAG, "showRightTxt() mRightMode: " + rightMode + " , isShow: " + isShow);

		if (rightMode == getResources().getInteger(R.integer.rightMode_1_txt))
		{
			rightText.setVisibility((isShow ? View.VISIBLE : View.GONE));
		}
		else if (rightMode == getResources().getInteger(R.integer.rightMode_2_txt))
		{
			rightText.setVisibility((isShow ? View.VISIBLE : View.GONE));
			rightText2.setVisibility((isShow ? View.VISIBLE : View.GONE));
		}
	}

	/**
	 * Each entry updates one slot and makes it visible; slots without an entry keep their state,
	 * and rightMode is not changed. When several entries target the same slot, the last one wins.
	 */
	public void updateRightView(RightViewInfo... rightViewInfoArr)
	{
		if (Utils.isEmpty(rightViewInfoArr))
			return;

		Logger.d(TAG, "updateRightView() type: " + rightViewInfoArr[0].rightViewType);

		for (RightViewInfo viewInfo : rightViewInfoArr)
		{
			if (viewInfo.rightViewType == RightViewType.Text)
			{
				rightText.setVisibility(View.VISIBLE);
				rightText.setText(viewInfo.resId);
				if (viewInfo.colorStateList != null)
					rightText.setTextColor(viewInfo.colorStateList);
				// A negative textSize, the -1 that the shorter RightViewInfo constructors store,
				// resets the text to 17 scaled pixels, so an earlier custom size does not carry
				// over.
				if (viewInfo.textSize >= 0)
					rightText.setTextSize(viewInfo.textSize);
				else
					rightText.setTextSize(17);
			}
			else if (viewInfo.rightViewType == RightViewType.Text2)
			{
				rightText2.setVisibility(View.VISIBLE);
				rightText2.setText(viewInfo.resId);
				if (viewInfo.colorStateList != null)
					rightText2.setTextColor(viewInfo.colorStateList);
				if (viewInfo.textSize >= 0)
					rightText2.setTextSize(viewInfo.textSize);
				else
					rightText2.setTextSize(17);
			}
			else if (viewInfo.rightViewType == RightViewType.ImageButton)
			{
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setImageResource(viewInfo.resId);
			}
			else if (viewInfo.rightViewType == RightViewType.ImageButton2)
			{
				rightButton2.setVisibility(View.VISIBLE);
				rightButton2.setImageResource(viewInfo.resId);
			}
		}
	}

	public interface OnTitleListener
	{
		public void onClickTitleBackLayout();

		public void onClickTitleRightBtn();

		public void onClickTitleRightBtn2();

		public void onClickTitleRightTxt();

		public void onClickTitleRightTxt2();
	}

	/**
	 * For text types resId is a string resource; for image-button types it is a drawable. A
	 * textSize of -1 means no size was given.
	 */
	public static class RightViewInfo
	{
		public RightViewType rightViewType;
		public int resId;
		public ColorStateList colorStateList;
		public int textSize;

		public RightViewInfo(RightViewType rightViewType, int resId)
		{
			this(rightViewType, resId, null, -1);
		}

		public RightViewInfo(RightViewType rightViewType, int resId, ColorStateList colorStateList)
		{
			this(rightViewType, resId, colorStateList, -1);
		}

		public RightViewInfo(RightViewType rightViewType, int resId, ColorStateList colorStateList, int textSize)
		{
			this.rightViewType = rightViewType;
			this.resId = resId;
			this.colorStateList = colorStateList;
			this.textSize = textSize;
		}
	}

	public enum RightViewType
	{
		Text, Text2, ImageButton, ImageButton2
	}
}
