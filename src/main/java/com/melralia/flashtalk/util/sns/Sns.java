/*
 * Base for social sign-in providers: it holds the context and one listener, and subclasses report
 * their outcome through resultData, which forwards it only when a listener is set.
 */
package com.melralia.flashtalk.util.sns;

import android.content.Context;
import android.content.Intent;

import com.melralia.flashtalk.data.SnsProfile;
import com.melralia.flashtalk.listener.OnProfileListener;

abstract public class Sns {

    protected Context mContext;
    protected OnProfileListener mListener;

    public Sns(Context context, OnProfileListener listener){
        mContext = context;
        mListener = listener;
    }

    public abstract SnsType getSnsType();

    /**
     * Does nothing by default; providers whose login returns through an activity result override
     * it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){}

    public void removeCallback(){}

    public abstract void requestProfile();

    protected void resultData(SnsProfile profile){
        if(mListener != null)
            mListener.onResult(profile);
    }

    public abstract void signOut();

    public enum SnsType {
        /**
         * Each type carries a two-letter code, which FacebookSns stores as the profile's join
         * type.
         */
        FACEBOOK("fa"), KAKAO("ka"), GOOGLE("go"), NAVER("na");

        public String type;
        SnsType(String type){
            this.type = type;
        }
    }
}
