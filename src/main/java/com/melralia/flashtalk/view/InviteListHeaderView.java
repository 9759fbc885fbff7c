/*
 * Provides the header of an invite list, which toggles between a category title with a search
 * button and a search field with a close button. searchMode records which state is shown, and
 * setSearchMode is the single place that swaps visibility, focus and keypad. Text edits, keypad
 * show and hide events go out through the optional OnSearchListener. Back presses, button taps and
 * the IME Done action each move between the two states according to whether the field holds text.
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

public class InviteListHeaderView extends LinearLayout implements View.OnClickListener {
	private static final String logTag = InviteListHeaderView.class.getSimpleName();

	private TextView categoryText;
	private EditText searchEditText;
	private ImageButton searchButton, closeButton;

	private Context context;

	private OnSearchListener searchListener;

	/**
	 * Written only by setSearchMode, after all its view and listener work.
	 */
	private boolean searchMode = false;

	public InviteListHeaderView(Context context) {
		this(context, null);
	}

	public InviteListHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initViews();
		initListeners();
	}

	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.header_invite_list_layout, this);

		categoryText = (TextView) findViewById(R.id.category_txt);
		searchEditText = (EditText) findViewById(R.id.search_et_txt);
		searchButton = (ImageButton) findViewById(R.id.search_img_btn);
		closeButton = (ImageButton) findViewById(R.id.close_img_btn);

		categoryText.setTextColor(Utils.getColor(context, R.color.txt_base_color));
		searchEditText.setText("");
	}

	private void initListeners() {
		searchButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		searchEditText.setOnClickListener(this);

		searchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					Logger.d(logTag, "onEditorAction() actionId: " + actionId);
					// Returns false even after hiding the keypad, so the editor's default Done
					// handling still runs.
					Utils.hideKeypad(context, searchEditText);
				}
				return false;
			}
		});

		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires for every change, including the clears done by Back and the close button,
				// so the listener also sees the empty string.
				Logger.d(logTag, "afterTextChanged() " + s.toString());
				if (searchListener != null) {
					searchListener.onSearchTextChanged(s.toString());
				}
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Logger.d(logTag, "dispatchKeyEvent " + event.getKeyCode());

		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// Only consumed in search mode: the text is cleared first, which notifies the
				// listener with "", and then the header leaves search mode. Outside search mode
				// Back goes on to super.
				if (searchMode) {
					searchEditText.setText("");
					setSearchMode(false);
					return true;
				}
				break;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// The pre-IME pass sees Back before the keyboard closes itself, so the listener learns the
		// keypad is going away; the event is not consumed.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if (searchListener != null)
					searchListener.showKeypad(false);
				break;
			}
		}
		return super.dispatchKeyEventPreIme(event);
	}

	/**
	 * With text present, search mode is kept so results stay visible, and only the keypad is
	 * hidden; with an empty field, search mode is left.
	 */
	public void hideKeypadOrNoneSearchMode() {
		if (searchEditText.getText().length() > 0) {
			Utils.hideKeypad(context, searchEditText);
			if (searchListener != null)
				searchListener.showKeypad(false);
		} else {
			setSearchMode(false);
		}
	}

	public boolean isSearchMode() {
		return searchMode;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_img_btn:
			// In search mode with text, the search button does nothing; with an empty field it
			// closes search mode.
			if (searchMode) {
				if (searchEditText.getText().length() > 0) {
					return;
				} else
					setSearchMode(false);			
			} else
				setSearchMode(true);
			break;

		case R.id.close_img_btn:
			// The first tap with text only clears it and keeps focus in the field. A second tap on
			// the now empty field leaves search mode.
			if (searchEditText.getText().toString().length() > 0) {
				searchEditText.setText("");
				searchEditText.requestFocus();
			} else{
				searchEditText.setText("");
				setSearchMode(false);
			}
			break;
			
		case R.id.search_et_txt:
			Logger.d(logTag, "Search et txt click~");
			if (searchListener != null)
				searchListener.showKeypad(true);
			break;
		}
	}

	public void requestFocuseOfSearchEtTxt() {
		searchEditText.requestFocus();
	}

	public void setCategoryColor(int resId) {
		categoryText.setTextColor(Utils.getColor(context, resId));
	}

	public void setCategoryTxt(String txt) {
		categoryText.setText(txt);
	}

	public void setOnSearchListener(OnSearchListener searchListener) {
		this.searchListener = searchListener;
	}

	/**
	 * Both branches notify the listener before searchMode is assigned, so isSearchMode() called
	 * from within showKeypad still returns the previous state.
	 */
	public void setSearchMode(boolean isSearchMode) {
		if (isSearchMode) {
			categoryText.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			closeButton.setVisibility(View.VISIBLE);
			
			searchEditText.setVisibility(View.VISIBLE);
			searchEditText.requestFocus();
			
			Utils.showKeypad(context, searchEditText);
			if (searchListener != null)
				searchListener.showKeypad(true);

		} else {
			categoryText.setVisibility(View.VISIBLE);
			searchEditText.setVisibility(View.GONE);
			searchButton.setVisibility(View.VISIBLE);
			closeButton.setVisibility(View.GONE);

			Utils.hideKeypad(context, searchEditText);
			if (searchListener != null)
				searchListener.showKeypad(false);
		}

		this.searchMode = isSearchMode;
	}

	/**
	 * setSearchMode sets the button's visibility again, so this choice lasts only until the next
	 * mode change.
	 */
	public void showSearchBtn(boolean visibility) {
		searchButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	/**
	 * Both methods are called on the UI thread from view callbacks; the listener is optional and
	 * is null-checked at every call site.
	 */
	public static interface OnSearchListener {
		public void showKeypad(boolean isShow);

		public void onSearchTextChanged(String txt);
	}
}
