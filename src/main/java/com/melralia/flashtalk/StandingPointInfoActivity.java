/*
 * Displays the standing point info layout and adds no further behaviour.
 */
package com.melralia.flashtalk;

public class StandingPointInfoActivity extends BaseActivity {

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_standing_point_info;
	}

	@Override
	protected void onAfterCreateView() {}

}
