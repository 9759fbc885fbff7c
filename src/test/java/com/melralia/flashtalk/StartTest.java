/*
 * Runs the app's start path under Robolectric with the AppTestSupport setup. One test launches
 * SplashActivity from the package manager's launch intent, then checks that the Application is
 * HeyUpApplication, that the profile table has rows and that the splash hands over to
 * LoginActivity for a result. The other rewrites the stored database version to 5 so that the next
 * DBMgr open must upgrade it.
 */
package com.melralia.flashtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.melralia.flashtalk.data.AppDataManager;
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
		// Idling a second of main-looper time lets the splash's posted or delayed work run before
		// its started activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ShadowActivity.IntentForResult next = shadowOf(splash).getNextStartedActivityForResult();

		assertTrue(app instanceof HeyUpApplication);
		// The profile table having rows shows that starting already wrote to the database;
		// closeDatabase below pairs with this open.
		Cursor profiles = DBMgr.getInstance().openDatabase(1).rawQuery("SELECT * FROM profile", null);
		assertTrue(profiles.getCount() > 0);
		profiles.close();
		DBMgr.getInstance().closeDatabase();
		assertTrue(app.getDatabasePath("heyUp.db").exists());
		assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(1003, next.requestCode);
	}

	// After an update from an install whose database is at version 5, with a member logged in, the first
	// open upgrades it and keeps the member's own row.
	@Test
	public void olderDatabaseIsUpgradedAtItsFirstOpen()
	{
		logIn("heyup1@example.com", "password1");
		long me = AppDataManager.getInstance().getProfile().getMemberId();
		// Closing the helper first makes the next openDatabase reopen the file and so read the
		// rewritten version 5.
		DBMgr.getInstance().getDBHelper().close();
		SQLiteDatabase old = SQLiteDatabase.openDatabase(mApp.getDatabasePath("heyUp.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		old.setVersion(5);
		old.close();

		// Reaching 17 from 5 shows the upgrade ran; the member's own row is then checked to have
		// survived it.
		assertEquals(17, DBMgr.getInstance().openDatabase(1).getVersion());
		DBMgr.getInstance().closeDatabase();
		assertNotNull(DBMgr.getInstance().getMemberData(me, me));
	}
}
