/*
 * Base fragment for invite screens. It takes the profile from the AppDataManager singleton in
 * onCreate and supplies an empty list footer view.
 */
package com.melralia.flashtalk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.util.Logger;

public class InviteBaseFragment extends BaseFragment {

    private static final String logTag = InviteBaseFragment.class.getSimpleName();

    protected Profile mProfile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProfile = AppDataManager.getInstance().getProfile();
    }

    public void setListScrollToTop() {
    }

    protected View createFooterView() {
        Logger.d(logTag, "createFooterView()");
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // With a null parent, the root's layout_ attributes are ignored, and the view is returned
        // unattached.
        View view = inflater.inflate(R.layout.list_footer_empty_layout, null);
        return view;
    }
}
