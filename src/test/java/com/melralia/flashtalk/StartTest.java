/*
 * Starts the app the way the launcher does, with nobody logged in. It checks that the application
 * is the app's own class and that the database file exists with rows in its profile table. It also
 * checks that the splash screen, after a second of main-looper time, starts the login screen for a
 * result.
 */
package com.melralia.flashtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.melralia.flashtalk.db.DBMgr;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

// The launcher's start: the manifest's Application and SplashActivity, with nobody logged in.
public class StartTest extends AppTestSupport
{
	@Test
	public void applicationStartsAndSplashGoesOnToLogin()
	{
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		SplashActivity splash = launch(SplashActivity.class, launch);
		// Runs every main-looper task due within one second, so anything the splash posted with a
		// delay has run before its started activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ShadowActivity.IntentForResult next = shadowOf(splash).getNextStartedActivityForResult();

		assertTrue(app instanceof HeyUpApplication);
		// The profile table must already hold rows at start, before any login fills it.
		Cursor profiles = DBMgr.getInstance().openDatabase(1).rawQuery("SELECT * FROM profile", null);
		assertTrue(profiles.getCount() > 0);
		profiles.close();
		// Closes what openDatabase opened for the query above.
		DBMgr.getInstance().closeDatabase();
		assertTrue(app.getDatabasePath("heyUp.db").exists());
		assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(1003, next.requestCode);
	}
}
