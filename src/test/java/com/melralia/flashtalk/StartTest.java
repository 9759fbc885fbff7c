package com.melralia.flashtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.melralia.flashtalk.db.DBMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

// The launcher's start: the manifest's Application and SplashActivity, with nobody logged in.
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	private ShadowActivity.IntentForResult launchSplash()
	{
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		return shadowOf(splash).getNextStartedActivityForResult();
	}

	@Test
	public void applicationStartsAndSplashGoesOnToLogin()
	{
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS,
				Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowSettings.setCanDrawOverlays(true);

		ShadowActivity.IntentForResult next = launchSplash();

		assertTrue(app instanceof HeyUpApplication);
		Cursor profiles = DBMgr.getInstance().openDatabase(1).rawQuery("SELECT * FROM profile", null);
		assertEquals(1, profiles.getCount());
		profiles.close();
		DBMgr.getInstance().closeDatabase();
		assertTrue(app.getDatabasePath("heyUp.db").exists());
		assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(1003, next.requestCode);
	}
}
