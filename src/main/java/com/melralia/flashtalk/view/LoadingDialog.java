/*
 * A full-screen, translucent, non-cancelable loading dialog. It sets its content and starts a
 * frame animation while it is built, and its dismiss never lets an exception reach the caller.
 */
package com.melralia.flashtalk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melralia.flashtalk.R;

public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		// The -1 passed as the theme has no effect, because the two-argument constructor always
		// uses a fixed theme.
		this(context, -1);
	}

	public LoadingDialog(Context context, int theme) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		setContentView(R.layout.loading);

		startLoadingAnimation();

		// With cancel turned off, neither back nor outside taps close the dialog, so the caller
		// must call dismiss.
		setCancelable(false);
	}

	@Override
	public void dismiss() {
		// Any exception from Dialog.dismiss is printed and swallowed, so callers may dismiss
		// without guarding on the dialog's state.
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

    private ImageView loadingImage;
    /**
     * loading_anim must be an animation drawable, because the background is cast to
     * AnimationDrawable and started right away.
     */
    private void startLoadingAnimation() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.main_layout);
        loadingImage = (ImageView) findViewById(R.id.loading_img);
        TextView loadingText = (TextView) findViewById(R.id.loading_txt);
        loadingImage.setBackgroundResource(R.drawable.loading_anim);
        AnimationDrawable anim = (AnimationDrawable)loadingImage.getBackground();
        anim.start();
    }
	
	@Override
	public void show() {
		super.show();
	}
}
