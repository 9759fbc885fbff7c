package com.melralia.flashtalk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melbetix.network.NetworkManager;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.db.BaseDBConnector;
import com.melralia.flashtalk.db.DBConnector;
import com.melralia.flashtalk.db.DBMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

// Runs the app against the stand-in server (stubs/server) on this machine: the hosts file in
// surefire's argLine points the code's hosts at 127.0.0.1, and the app's own is_dev_server setting
// selects its dev port 8100.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport
{
	/**
	 * The flag is static, so the server starts once per test JVM and every later test reuses it,
	 * even though each test gets a new Application.
	 */
	private static boolean sServerStarted;

	protected HeyUpApplication mApp;

	@Before
	public void pointAtServer() throws Exception
	{
		if (!sServerStarted)
		{
			// The server runs in this process, and this call returns before the test goes on.
			server.HeyUpServer.main(new String[0]);
			sServerStarted = true;
		}
		mApp = (HeyUpApplication) RuntimeEnvironment.getApplication();
		// The dev switch is set before the server info is built and handed to NetworkManager, so
		// that info is made with the dev setting on.
		AppDataManager.getInstance().setDevServer(true);
		NetworkManager.getInstance().init(mApp, mApp.createServerApiInfo());
		shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS,
				Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowSettings.setCanDrawOverlays(true);
		// FileProvider keeps the roots of the first test's Application.
		Field roots = FileProvider.class.getDeclaredField("sCache");
		// sCache is a private static map, so clearing it makes FileProvider read its roots again
		// under this test's Application.
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
	}

	// The app's singletons hold the last test's Application: the next one starts them anew.
	@After
	public void resetSingletons() throws Exception
	{
		// The database is closed first, so the next test opens it under its own Application.
		DBMgr.getInstance().closeDatabase();
		// DBMgr's connectors are static and final: the last test's screens would stay registered with them.
		for (Field field : DBConnector.class.getDeclaredFields())
		{
			field.setAccessible(true);
			((BaseDBConnector) field.get(DBMgr.getInstance().getDBConnector())).mOnDBChangeListenerList = null;
		}
		// Every static non-final field goes back to its default: false for booleans, 0 for other
		// primitives, null for references. Final fields are left alone, which is why the
		// connectors' listener lists are cleared above.
		for (Class<?> type : new Class<?>[] { DBMgr.class, AppDataManager.class, com.melralia.flashtalk.util.HeyUpUtil.class,
				com.melralia.flashtalk.util.SharedpreferenceUtils.class, com.melralia.flashtalk.util.EmoticonFactory.class,
				com.melralia.flashtalk.util.NotificationMgr.class, com.melralia.flashtalk.util.NotificationChannelMgr.class })
		{
			for (Field field : type.getDeclaredFields())
			{
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers))
				{
					field.setAccessible(true);
					field.set(null, field.getType() == boolean.class ? Boolean.FALSE : field.getType().isPrimitive() ? 0 : null);
				}
			}
		}
	}

	// A call straight to the stand-in server, as another phone would make it: the whole reply.
	protected static JsonObject serverCall(String path, String json)
	{
		try
		{
			// This is the same dev port 8100 the app uses. setDoOutput makes HttpURLConnection
			// send the body as a POST.
			HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:8100/" + path).openConnection();
			http.setDoOutput(true);
			http.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = http.getOutputStream())
			{
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
			// A 4xx or 5xx status makes getInputStream throw, and that surfaces as the
			// RuntimeException below.
			try (InputStream in = http.getInputStream())
			{
				return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			}
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	// Runs the main looper until the condition holds, while replies come in on other threads.
	protected void waitUntil(BooleanSupplier condition)
	{
		// The 15-second limit covers the whole wait and is checked once per round. A condition
		// that already holds returns without idling.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Idling runs the work posted to the main thread, so callbacks from replies take
			// effect. The 20 ms sleep gives the network threads time between rounds.
			shadowOf(Looper.getMainLooper()).idle();
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
		}
	}

	// Logs in through the app's own log-in screen (seed members: heyup1@example.com / password1,
	// heyup2@example.com / password2).
	protected void logIn(String email, String password)
	{
		LoginActivity login = launch(LoginActivity.class, new Intent());
		type(login, R.id.email_id_et_txt, email);
		type(login, R.id.pw_et_txt, password);
		click(login, R.id.login_btn);
		// If the log-in screen never finishes, this fails with "timed out" after 15 seconds.
		waitUntil(login::isFinishing);
	}

	protected <T extends Activity> T launch(Class<T> type, Intent intent)
	{
		// setup() runs create, start, postCreate, resume and visible, so the views exist before
		// anything is typed or clicked.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected void type(Activity activity, int id, String text)
	{
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected void click(Activity activity, int id)
	{
		View view = activity.findViewById(id);
		// performClick returns false when no click listener is set, so a click that does nothing
		// fails here.
		assertTrue(view.performClick());
	}
}
