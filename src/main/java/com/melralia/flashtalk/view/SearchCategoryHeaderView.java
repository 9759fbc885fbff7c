/*
 * A header bar that switches between a category title with a search button and an inline search
 * field with a close button. An optional plus button can be shown, but only outside search mode.
 * Clicks, Back presses and the editor Done action all end in setSearchMode or in hiding the
 * keyboard. setSearchMode swaps which views are visible, moves focus, shows or hides the soft
 * keyboard, and tells an optional OnSearchListener the keyboard state. Typed text reaches the
 * listener only when it differs from the text before the edit.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melralia.flashtalk.R;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

public class SearchCategoryHeaderView extends LinearLayout implements View.OnClickListener {
	private static final String TAG = SearchCategoryHeaderView.class.getSimpleName();
	
	private Context context;
	private TextView categoryTxt;
	private ImageButton plusImgBtn;
	private ImageButton searchImgBtn;
	private ImageButton closeImgBtn;
	private EditText searchEtTxt;
	
	private OnSearchListener searchListener;
	/**
	 * Mirrors which half of the bar is visible; only setSearchMode writes it, and it does so after
	 * the views have been swapped.
	 */
	private boolean searchMode = false;
	/**
	 * Read once in the constructor and used only by initListeners, so changing it later has no
	 * effect on the category text's click handling.
	 */
	private boolean categoryClickable = false;
	/**
	 * Only setPlusBtnMode sets this, and nothing clears it; while it is false the plus button
	 * keeps the GONE state set in initViews.
	 */
	private boolean plusBtnMode = false;
	
	public SearchCategoryHeaderView(Context context) {
		this(context, null);
	}
	
	public SearchCategoryHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchCategoryHeaderView);
		// Index 0 is the first attribute of the SearchCategoryHeaderView styleable; it defaults to
		// false when the attribute is absent or attrs is null.
		categoryClickable = a.getBoolean(0, false);
        a.recycle();

        // initViews must run before initListeners, because the listeners are attached to the child
        // views it looks up.
        initViews();
        initListeners();
	}

	private void updatePlusBtnVisibility(boolean visible) {
		if (!plusBtnMode) {
			return;
		} 
		
		if (visible) {
			plusImgBtn.setVisibility(View.VISIBLE);
		} else {
			plusImgBtn.setVisibility(View.GONE);
		}
	}

	
	private void initListeners() {
		plusImgBtn.setOnClickListener(this);
		searchImgBtn.setOnClickListener(this);
		closeImgBtn.setOnClickListener(this);
		searchEtTxt.setOnClickListener(this);
		
		// When enabled, a tap on the category text acts like the search button through the shared
		// case in onClick.
		if (categoryClickable) {
			categoryTxt.setOnClickListener(this);
		}
		
		searchEtTxt.addTextChangedListener(new TextWatcher() {
			
			String prevKeyword; 
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Logger.d(TAG, "kht onTextChanged() "+s.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				Logger.d(TAG, "kht beforeTextChanged() "+s.toString());
				// This snapshot lets afterTextChanged skip edits that leave the text unchanged.
				// For example, replacing "ab" with "ab" fires no listener call.
				prevKeyword = s.toString();
			}
			
			@Override
			public void afterTextChanged(Editable s) {	
				Logger.d(TAG, "kht afterTextChanged() "+s.toString());
				if (prevKeyword.equals(s.toString())) {
					Logger.d(TAG, "Keyword is same previous keyword.");
					return;
				}
				if (searchListener != null) {
					searchListener.onSearchTextChanged(s.toString());
				}
			}
		});
		
		searchEtTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    	Logger.d(TAG, "onEditorAction()");
		        if (actionId == EditorInfo.IME_ACTION_DONE) {
		        	hideKeypad();
		        }
		        // Returning false lets the editor's default Done handling still run after the
		        // keyboard is hidden.
		        return false;
		    }
		});
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.search_category_header_layout, this);

		categoryTxt = (TextView) findViewById(R.id.category_txt);
		searchEtTxt = (EditText) findViewById(R.id.search_et_txt);		
		plusImgBtn = (ImageButton) findViewById(R.id.plus_img_btn);
		searchImgBtn = (ImageButton) findViewById(R.id.search_img_btn);
		closeImgBtn = (ImageButton) findViewById(R.id.close_img_btn);
		
		categoryTxt.setTextColor(Utils.getColor(context, R.color.txt_base_color));
		// The text watcher is attached only later, in initListeners, so this clearing produces no
		// listener callback.
		searchEtTxt.setText("");
		plusImgBtn.setVisibility(View.GONE);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logger.d(TAG, "dispatchKeyEvent "+event.getKeyCode());
		// Back is acted on at key up and only in search mode. It clears the text, which fires
		// onSearchTextChanged("") if the text was not empty, then leaves search mode and consumes
		// the event.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && searchMode) {
				searchEtTxt.setText("");
				setSearchMode(false);
				return true;					
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// Back reaches this before the input method closes the keyboard, so the listener is told
		// the keyboard is hidden; the event is still passed on.
		if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if(searchListener != null) searchListener.showKeypad(false);
		}
		return super.dispatchKeyEventPreIme(event);
	}
	
	public void hideKeypad() {
		Utils.hideKeypad(context, searchEtTxt);
	} 
	
	/**
	 * An empty field leaves search mode. With text present, only the keyboard is hidden and the
	 * bar stays in search mode, so the query remains visible.
	 */
	public void hideKeypadOrNoneSearchMode() {
		if(searchEtTxt.getText().length() <= 0) {
			setSearchMode(false);
		} else {
			hideKeypad();
			if(searchListener != null) searchListener.showKeypad(false);
		}
	}
	
	public boolean isSearchMode() {
		return searchMode;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.category_txt:
		case R.id.search_img_btn:
			// The first tap enters search mode. A later tap leaves it only if the field is empty;
			// with text present it does nothing.
			if (!searchMode) {
				setSearchMode(true);
			} else if (searchEtTxt.getText().length() <= 0) {
				setSearchMode(false);
			}
			break;
			
		case R.id.close_img_btn:
			// When text is present, the first close tap clears it and keeps focus in the field; a
			// close tap on an empty field leaves search mode.
			if (searchEtTxt.getText().toString().length() > 0) {
				searchEtTxt.setText("");
				searchEtTxt.requestFocus();
			} else  {
				setSearchMode(false);
			}
			break;
			
		case R.id.plus_img_btn:
			Logger.d(TAG, "plus_img_btn click~");
			if (searchListener != null) {
				searchListener.onClickPlusBtn();
			}
			break;
			
		case R.id.search_et_txt:
			Logger.d(TAG, "Search et txt click~");
			if (searchListener != null)
				searchListener.showKeypad(true);
			break;
		}
		
		
	}

	public void requestFocuseOfSearchEtTxt() {
		searchEtTxt.requestFocus();
	}
	
	public void setCategoryColor(int color) {
		categoryTxt.setTextColor(Utils.getColor(context, color));
	}
	
	public void setCategoryTxt(String str) {
		categoryTxt.setText(str);
	}
	
	public void setCategoryTxtSize(float size) {
		categoryTxt.setTextSize(size);
	}
	
	public void setOnSearchListener(OnSearchListener _l) {
		this.searchListener = _l;
	}
	
	/**
	 * The flag must be set first because updatePlusBtnVisibility ignores calls while it is false.
	 * The button becomes visible at once, even in search mode, until the next setSearchMode call.
	 */
	public void setPlusBtnMode() {
		this.plusBtnMode = true;
		updatePlusBtnVisibility(true);
	}
	
	public void setSearchMode(boolean flag) {
		if (flag) {
			categoryTxt.setVisibility(View.GONE);
			searchImgBtn.setVisibility(View.GONE);
			closeImgBtn.setVisibility(View.VISIBLE);
			searchEtTxt.setVisibility(View.VISIBLE);
			// The field takes focus before the keyboard is requested, so typing goes into the
			// search field.
			searchEtTxt.requestFocus();
			Utils.showKeypad(context, searchEtTxt);	
			if (searchListener != null) {
				searchListener.showKeypad(true);
			}
		} else {
			categoryTxt.setVisibility(View.VISIBLE);
			searchEtTxt.setVisibility(View.GONE);
			searchImgBtn.setVisibility(View.VISIBLE);	
			closeImgBtn.setVisibility(View.GONE);
			Utils.hideKeypad(context, searchEtTxt);		
			if(searchListener != null) searchListener.showKeypad(false);
		}
		
		searchMode = flag;
		// The plus button shows only outside search mode, and only once plus mode is on.
		updatePlusBtnVisibility(!searchMode);
	}
	
	/**
	 * The next setSearchMode call overrides this visibility.
	 */
	public void showSearchBtn(boolean visible) {
		if (visible) {
			searchImgBtn.setVisibility(View.VISIBLE);
		} else {
			searchImgBtn.setVisibility(View.GONE);
		}
	}
	
	public interface OnSearchListener {
		public void onSearchTextChanged(String keyword);
		public void showKeypad(boolean bshow);
		public void onClickPlusBtn();
	}


}
