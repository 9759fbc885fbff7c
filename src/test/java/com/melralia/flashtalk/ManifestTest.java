package com.melralia.flashtalk;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// The launcher starts SplashActivity, as the manifest and the resource apk that aapt builds tell Robolectric.
// Until the app's files are joined to the build, HeyUpApplication is not compiled: a plain Application stands in.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ManifestTest
{
	@Test
	public void launcherStartsSplashActivity()
	{
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

		assertEquals("com.melralia.flashtalk", app.getPackageName());
		assertEquals("com.melralia.flashtalk.SplashActivity", launch.getComponent().getClassName());
		assertEquals("HeyUp", app.getString(R.string.app_name));
	}
}
