/*
 * A search header that switches between a single search-mode button and an input field with search
 * and close buttons. Search mode starts from the mode button or when the field gains focus. It
 * ends through Back, the close button or a successful search. The search button and the keyboard's
 * search action both pass the trimmed query to OnSearchListener.doSearch. A true result, or having
 * no listener, ends search mode, which also clears the field. Every text change is forwarded to
 * the listener without filtering.
 */
package com.melralia.flashtalk.view;

import android.content.Context;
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

public class SearchHeaderView extends LinearLayout implements View.OnClickListener {
	private static final String TAG = SearchHeaderView.class.getSimpleName();
	
	private Context context;
	private ImageButton searchModeImgBtn;
	private ImageButton searchImgBtn;
	private ImageButton closeImgBtn;
	private EditText searchEtTxt;
	
	private OnSearchListener searchListener;
	private boolean searchMode = false;

	public SearchHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
        initViews();
        initListeners();
	}

	private void initListeners() {
		searchImgBtn.setOnClickListener(this);
		searchModeImgBtn.setOnClickListener(this);
		closeImgBtn.setOnClickListener(this);
		searchEtTxt.setOnClickListener(this);
		
		searchEtTxt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) {	
				Logger.d(TAG, "afterTextChanged() "+s.toString());
				if (searchListener != null) {
					searchListener.onSearchTextChanged(s.toString());
				}
			}
		});

		searchEtTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Logger.d(TAG, "IME_ACTION_SEARCH click~");
					
					// The default of true means that with no listener the search still leaves
					// search mode.
					boolean ret = true;
					
					if(searchListener != null) { ret = searchListener.doSearch(searchEtTxt.getText().toString().trim()); }
					
					if(ret) { setSearchMode(false); }
					
					// The search action is consumed whatever doSearch returns; any other editor
					// action falls through to the default handling.
					return true;
				}
				return false;
			}
		});
		
		searchEtTxt.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Logger.d(TAG, "onFocusChange() "+hasFocus);
				// Losing focus does nothing here. The listener hears showKeypad(true) immediately,
				// and again from the delayed task in setSearchMode.
				if(hasFocus) {
					setSearchMode(true);
					if (searchListener != null) {
						searchListener.showKeypad(true);
					}
				} 

			}

		});
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.search_header_layout, this);

		searchEtTxt = (EditText) findViewById(R.id.search_et_txt);
		searchModeImgBtn = (ImageButton) findViewById(R.id.search_mode_img_btn);
		searchImgBtn = (ImageButton) findViewById(R.id.search_img_btn);
		closeImgBtn = (ImageButton) findViewById(R.id.close_img_btn);
		
		searchEtTxt.setText("");
		// The search button starts with its disabled image. Nothing in this class updates it when
		// text is typed; callers switch it with setEnableSearchBtnImg.
		setEnableSearchBtnImg(false);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logger.d(TAG, "dispatchKeyEvent "+event.getKeyCode());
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
		if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if(searchListener != null) searchListener.showKeypad(false);
		}
		return super.dispatchKeyEventPreIme(event);
	}

	/**
	 * With text present, this hides the keyboard and clears the flag without calling
	 * setSearchMode. The field, its text and the search and close buttons stay shown while
	 * isSearch state reads false, so a later Back goes to default dispatch.
	 */
	public void hideKeypadOrNoneSearchMode() {
		if(searchEtTxt.getText().length() <= 0) {
			setSearchMode(false);
		} else {
			Utils.hideKeypad(context, searchEtTxt);		
			if(searchListener != null) searchListener.showKeypad(false);
			searchMode = false;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_mode_img_btn:
			if (!searchMode) {
				setSearchMode(true);
			}
			break;
			
		case R.id.search_img_btn:
			Logger.d(TAG, "Search click~");
			boolean ret = true;
			
			if(searchListener != null) { ret = searchListener.doSearch(searchEtTxt.getText().toString().trim()); }
			
			if(ret) { setSearchMode(false); }
			
			break;
			
		case R.id.close_img_btn:
			// The first close tap on a non-empty field clears it. A tap on an empty field leaves
			// search mode, but only if the bar is currently in it.
			if (searchEtTxt.length() > 0) {
				searchEtTxt.setText("");
			} else if(searchMode) {
				setSearchMode(false);
			}
			break;
			
		case R.id.search_et_txt:
			Logger.d(TAG, "Search et txt click~");	
			if(searchListener != null) searchListener.showKeypad(true);
			break;
		}
	}
	
	public void setEnableSearchBtnImg(boolean isEnable) {
		searchImgBtn.setBackgroundResource(isEnable ? R.drawable.add_search_go : R.drawable.add_search_go_dis);
	}
	
	public void setHintText(int resId) {
		setHintText(context.getString(resId));
	}
	
	public void setHintText(String text) {
		searchEtTxt.setHint(text);
	}
	
	public void setOnSearchListener(OnSearchListener _l) {
		this.searchListener = _l;
	}
	
	public void setSearchMode(boolean flag) {
		if (flag) {
			searchModeImgBtn.setVisibility(View.GONE);
			searchImgBtn.setVisibility(View.VISIBLE);
			closeImgBtn.setVisibility(View.VISIBLE);
			searchEtTxt.setVisibility(View.VISIBLE);
			searchEtTxt.requestFocus();
			
			// The keyboard and the listener notification are posted to run 100 ms after the focus
			// request. The task runs even if search mode is left within that time.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					Utils.showKeypad(context, searchEtTxt);	
					if (searchListener != null) { searchListener.showKeypad(true); }
				}
			}, 100);
		} else {
			searchModeImgBtn.setVisibility(View.VISIBLE);
			searchImgBtn.setVisibility(View.GONE);	
			closeImgBtn.setVisibility(View.GONE);
			// Clearing the field triggers the text watcher, so the listener can receive an empty
			// keyword when search mode ends.
			searchEtTxt.setText("");
			searchEtTxt.clearFocus();
			Utils.hideKeypad(context, searchEtTxt);		
			if(searchListener != null) searchListener.showKeypad(false);
		}
		
		searchMode = flag;
	}
	
	public interface OnSearchListener {
		public void onSearchTextChanged(String keyword);
		public boolean doSearch(String keyword);
		public void showKeypad(boolean bshow);
	}
}
