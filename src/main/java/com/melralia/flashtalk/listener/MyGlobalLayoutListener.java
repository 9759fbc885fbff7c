/*
 * On each global layout, estimates the soft keyboard's height from the gap below the visible
 * window frame. It subtracts the navigation bar when the device uses soft navigation and the
 * context is not HeyUpService. The result is stored in mRealKeypadHeight for subclasses.
 */
package com.melralia.flashtalk.listener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.melralia.flashtalk.service.HeyUpService;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

@SuppressLint({ "NewApi" })
public class MyGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final static String logTag = MyGlobalLayoutListener.class.getSimpleName();
	
	private Context context;
	private ViewGroup rootView;
	private boolean isHeyUpService = false;
	
	protected int mRealKeypadHeight;

	public MyGlobalLayoutListener(Context context, ViewGroup rootView){
		this.context = context;
		this.rootView = rootView;
		
		if(context instanceof HeyUpService){
			isHeyUpService = true;
		}
	}
	
	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		rootView.getWindowVisibleDisplayFrame(r);
		
		int rootViewHeight = rootView.getRootView().getHeight();
		// For example, a 2000 px root with a visible bottom at 1200 gives 800. That is above 15%
		// (300) and not above 60% (1200), so with a 100 px soft navigation bar 700 is stored. A
		// gap of 300 or less leaves the previous value in place.
		int keypadHeight = rootViewHeight - r.bottom;
		int navigationBarHeight = Utils.getNavigationBarHeight(context);
		
		// Uses the system config_showNavigationBar flag when the resource exists. Otherwise a
		// missing hardware back or home key counts as soft navigation.
		int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
		boolean useSoftNavigation;//소프트 네비게이션
		if (id > 0) {
			useSoftNavigation = context.getResources().getBoolean(id);
		} else {
			boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
			boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
			
			if (!hasBackKey || !hasHomeKey) {
				useSoftNavigation = true;
			}else{
				useSoftNavigation = false;
			}
		}
		
		//키패드 높이가 전체 높이의 60% 이상이면 키패드가 랜더링 된상태가 아니다.(작업 표시줄 높이를 제외하고 비교)
		if(keypadHeight > (rootViewHeight * 0.60d)){
			// Stores 1 instead of the measured gap.
			mRealKeypadHeight = 1;
			return;
		}
		
		//전체 화면 높이의 15%보다 화면 높이(키패드영역제외)가 작으면.
		//보여지고 있다고 판단.
		if(keypadHeight > (rootViewHeight * 0.15d)){
			//뷰그룹에 추가된 뷰의 visibility상태가 아니라, 실제 키패드가 열려있는 상태일때만 실행.
			mRealKeypadHeight = (!isHeyUpService && useSoftNavigation) ? keypadHeight - navigationBarHeight : keypadHeight;
			Logger.d(logTag, "kht Real keypad height: "+mRealKeypadHeight+" , useSoftNavigation: "+useSoftNavigation+" , navigationBarHeight: "+navigationBarHeight);
		}
	}
	
}
