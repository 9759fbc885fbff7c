package com.melralia.flashtalk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;
import com.melralia.flashtalk.view.ListHeaderTempView;
import com.melralia.flashtalk.view.SearchCategoryHeaderView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.regex.Pattern;

public class CountrySelectPopupActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = CountrySelectPopupActivity.class
			.getSimpleName();

	private SearchCategoryHeaderView searchHeader;

	
	
	/**
	 * Full sorted list built in initValue. Search results are filtered copies taken from it.
	 */
	private ArrayList<CountryItem> allCountries;

	private ListView countryList;

	/**
	 * Each call sets a fresh adapter. This is how the list switches between the full list and
	 * search results.
	 */
	private void setCountryAdapter(ArrayList<CountryItem> list) {
		ListAdapter adapter = new ListAdapter(CountrySelectPopupActivity.this,
				list);

		countryList.setAdapter(adapter);
	}

	/**
	 * A country row, or a search key when its type is SearchType. equals is given a different role
	 * for that case, and compareTo sorts rows by name.
	 */
	class CountryItem implements Comparable<CountryItem> {

		Constants.ItemType type = Constants.ItemType.NormalType;
		String code;
		String name;

		CountryItem(Constants.ItemType type, String name) {

			this.type = type;
			this.name = name;
		}
		CountryItem(String code, String name) {

			this.code = code;
			this.name = name;
		}

		@Override
		public int compareTo(CountryItem another) {

			// PRIMARY strength compares base letters only, so case and accents do not change the
			// order under the app's locale.
			Collator collator = Collator.getInstance(HeyUpUtil.getInstance()
					.getLocale());
			collator.setStrength(Collator.PRIMARY);
			return collator.compare(this.name, another.name);
		}

		@Override
		public boolean equals(Object o) {

			// Only a SearchType item can equal anything. It matches a country whose trimmed name
			// contains the keyword, ignoring case. For example, "kor" matches "South Korea".
			// Pattern.quote makes characters such as "." or "(" in the keyword match literally.
			// The call order matters: the search item must be the receiver and the country the
			// argument.
			if (o instanceof CountryItem) {
				switch (this.type) {

				case SearchType:

					return ((CountryItem) o).name
							.toString()
							.trim()
							.matches(
									"(?i:.*"
											+ Pattern.quote(this.name.toString()) + ".*)");
				default:
					break;
				}

			}

			return false;
		}


	}
	public class ListAdapter extends BaseAdapter {

		private Context context = null;
		private ArrayList<CountryItem> items = new ArrayList<CountryItem>();

		public ListAdapter(Context context, List<CountryItem> list) {

			this.context = context;
			// The caller's list is used directly, not copied; the cast requires an ArrayList.
			this.items = (ArrayList<CountryItem>) list;

		}

		@Override
		public int getCount() {
			
			if (Utils.isEmpty(items)) {

				return 0;

			} else {
				return items.size();
			}

		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {

			TextView nameView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Logger.d(
					TAG,
					"getView() "
							+ position);

			// Standard view-holder reuse: a new row is inflated only when there is no recycled
			// view. Otherwise its cached name view is taken from the tag.
			ViewHolder holder = null;

			View resultView = convertView;

			if (resultView == null) {

				holder = new ViewHolder();

				// inflate layout for list item
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				resultView = inflater.inflate(
						R.layout.list_item_country_select_layout, null);

				holder.nameView = (TextView) resultView
						.findViewById(R.id.country_name);

				resultView.setTag(holder);

			} else {

				holder = (ViewHolder) resultView.getTag();
			}

			CountryItem item = (CountryItem) getItem(position);

			holder.nameView.setText(item.name);

			return resultView;
		}

	}

	/**
	 * Collects country codes and display names from all available locales. The first name seen for
	 * each code is kept, and entries without a code or name are skipped. The result is then sorted
	 * by name.
	 */
	private ArrayList<CountryItem> getCountryList() {

		ArrayList<CountryItem> result = new ArrayList<CountryItem>();

		Locale[] availableloc = Locale.getAvailableLocales();

		HashMap<String, String> countries = new HashMap<String, String>();

		for (Locale loc : availableloc) {
			String iso3Country = "";
			String countryCode = "";
			String countryName = "";
			String language = "";

			try {
				// Some locales have no three-letter country code. The exception is printed and the
				// empty value is used only in the log line.
				iso3Country = loc.getISO3Country();
			} catch (MissingResourceException ex) {
				ex.printStackTrace();
			}

			countryCode = loc.getCountry();

			countryName = loc.getDisplayCountry();

			language = loc.getLanguage();

			Log.d(TAG, iso3Country + ", " + countryCode + ", " + countryName + ", " + language);

			if (!TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(countryName)) {

				if (!countries.containsKey(countryCode)) {
					countries.put(countryCode.trim(), countryName.trim());
				}
			}
		}

		Logger.d(TAG,
				"[Country] code size: " + countries.size());

		Set<String> codeSet = countries.keySet();

		for (String code : codeSet) {

			String name = countries.get(code);

			Logger.d(TAG, "[Country] code: " + code
					+ " , name: " + name);

			result.add(new CountryItem(code, name));

		}

		Collections.sort(result);

		return result;
	}

	private View createFooterView() {

		// Spacer of 20dp added at the end of the list.
		ListHeaderTempView footerView = new ListHeaderTempView(this);

		footerView.setHeight(getResources().getDimensionPixelOffset(
				R.dimen._20dp));

		return footerView;
	}

	private View createHeaderView() {

		return new ListHeaderTempView(this);
	}

	private void initSearchHeader() {

		// 검색 입력창 설정
		searchHeader
				.setCategoryColor(R.color.bottom_two_btn_divider_color);
		searchHeader.setCategoryTxt(getString(R.string.member_country_search_txt));
		searchHeader.setCategoryTxtSize(16);
		searchHeader
				.setOnSearchListener(new SearchCategoryHeaderView.OnSearchListener() {

					@Override
					public void showKeypad(boolean isShow) {

					}

					@Override
					public void onSearchTextChanged(String keyword) {

						// Without a country list there is nothing to filter.
						if (Utils.isEmpty(allCountries)) {
							return;
						}

						if (!TextUtils
								.isEmpty(keyword)) {

							ArrayList<CountryItem> result = new ArrayList<CountryItem>();

							// Wraps the keyword as a SearchType item so its equals performs the
							// substring test against each country.
							CountryItem searchItem = new CountryItem(
									Constants.ItemType.SearchType,
									keyword);

							for (CountryItem targetItem : allCountries) {


								boolean isContains = searchItem
										.equals(targetItem);

								if (isContains) {

									result.add(targetItem);
								}

							}

							setCountryAdapter(result);

						} else {

							setCountryAdapter(allCountries);
						}

					}

					@Override
					public void onClickPlusBtn() {

					}
				});

	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_country_select_popup;
	}

	@Override
	protected void initListener() {
		super.initListener();

		countryList.setOnItemClickListener(this);
	}

	@Override
	protected void initValue() {
		super.initValue();

		allCountries = getCountryList();
	}

	@Override
	protected void initView() {
		super.initView();

		searchHeader = (SearchCategoryHeaderView) findViewById(R.id.search_view);

		countryList = (ListView) findViewById(R.id.list);

		// Header and footer rows are added before the adapter is set, so item positions include
		// the header row.
		countryList.addHeaderView(createHeaderView());
		countryList.addFooterView(createFooterView());

		setCountryAdapter(allCountries);

		initSearchHeader();
	}

	@Override
	protected void onAfterCreateView() {

		// Dims what is behind the popup window to 80%.
		getWindow().setDimAmount(0.8f);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		try {
			// getItemAtPosition accounts for the header row. A tap on the header or footer yields
			// no CountryItem; the exception that follows is caught and printed, and the popup
			// stays open.
			CountryItem selectedItem = (CountryItem) parent
					.getItemAtPosition(position);

			Logger.d(TAG, "Selected country name: "
					+ selectedItem.name + " , code: "
					+ selectedItem.code);
			
			searchHeader.hideKeypad();
			
			Intent intent = new Intent();
			intent.putExtra("country_code", selectedItem.code);
			intent.putExtra("country_name", selectedItem.name);
			setResult(RESULT_OK, intent);
			finish();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Logger.d(TAG, "onTouchEvent() action: " + event.getAction());
		
		// Any down touch that reaches the activity closes the popup with no result, after hiding
		// the keypad. Returning false leaves the event marked as not consumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			
			searchHeader.hideKeypad();
			finish();
		}
		return false;
	}

}
