package com.melralia.flashtalk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.BitmapDrawable;

import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CustomImageDownloader extends BaseImageDownloader {

	public CustomImageDownloader(Context context) {
		super(context);
	}

	public CustomImageDownloader(Context context, int connectTimeout,
			int readTimeout) {
		super(context, connectTimeout, readTimeout);
	}

	@Override
	protected InputStream getStreamFromOtherSource(String imageUri,
			Object extra) throws IOException {
		if (imageUri.startsWith("package://")) {
			ContentLengthInputStream is = null;
			try {
				String packageName = imageUri.substring("package://".length());

				// The icon is cast to BitmapDrawable, so an icon of any other drawable type
				// throws, and that exception is caught below.
				Bitmap bitmap = ((BitmapDrawable) context
						.getPackageManager()
						.getApplicationInfo(packageName,
								PackageManager.GET_ACTIVITIES)
						.loadIcon(context.getPackageManager())).getBitmap();

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 100 has no effect on the output.
				bitmap.compress(CompressFormat.PNG, 100, bos);

				byte[] byteArray = bos.toByteArray();

				ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);

				is = new ContentLengthInputStream(bais, byteArray.length);
			} catch (Exception e) {
				// Failures such as an unknown package or a non-bitmap icon are swallowed, and null
				// is returned.
				e.printStackTrace();
			}

			return is;
		} else
			return super.getStreamFromOtherSource(imageUri, extra);
	}
}
