/*
 * Test screen that lists every registered server API as its request class's simple name above its
 * URL, read from NetworkManager's server info map and sorted alphabetically.
 */
package com.melralia.flashtalk;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melbetix.network.NetworkManager;
import com.melbetix.network.data.ServerApiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * (테스트) 등록된 서버 API 목록(요청 클래스와 URL)을 보여준다.
 */
public class APIActivity extends BaseActivity {

    private ListView mListView;

    @Override
    protected int getContentLayoutId() {
        // No layout resource; initView builds the list view in code instead.
        return 0;
    }

    @Override
    protected void initView() {
        mListView = new ListView(this);
        setContentView(mListView);

        super.initView();
    }

    @Override
    protected void onAfterCreateView() {
        ArrayList<String> apis = new ArrayList<String>();
        for (Map.Entry<String, ServerApiInfo> entry : NetworkManager.getInstance().getServerInfos().entrySet()) {
            // Keeps the text after the last dot, so a.b.LoginData gives LoginData; a key with no
            // dot stays whole, because lastIndexOf returns -1.
            String className = entry.getKey().substring(entry.getKey().lastIndexOf('.') + 1);
            apis.add(className + "\n" + entry.getValue().getUrl());
        }
        // Each entry starts with the class name, so sorting the strings orders the list by class
        // name.
        Collections.sort(apis);

        mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, apis));
    }
}
