package com.melralia.flashtalk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.DownloadData;
import com.melralia.flashtalk.service.DownloadService;
import com.melralia.flashtalk.util.DownloadServiceMgr;
import com.melralia.flashtalk.util.EmoticonFactory;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

// Store and emoticon jobs: members made for the test, the system's part of downloads (the
// download service and the download manager), and lists clicked by their items.
@Config(shadows = ShadowSystemDownloadManager.class)
public abstract class StoreTestSupport extends AppTestSupport
{
	private DownloadService mDownloadService;

	@After
	public void resetDownloadServiceMgr()
	{
		// DownloadServiceMgr keeps a static instance. Clearing it after each test makes the next
		// test bind again to its own new DownloadService, not the earlier test's one.
		ReflectionHelpers.setStaticField(DownloadServiceMgr.class, "instance", null);
	}

	// Signs a new member up on the server as the app's join does, and logs in through the app;
	// returns the e-mail.
	protected String logInNewMember(String gender)
	{
		// nanoTime makes each e-mail new, so createMember must report no duplicate ("N") and no
		// member is ever reused.
		String email = "store" + System.nanoTime() + "@example.com";
		JsonObject params = new JsonObject();
		params.addProperty("email", email);
		params.addProperty("password", "password1");
		params.addProperty("nickname", "Store " + gender);
		params.addProperty("gender", gender);
		String[] colors = EmoticonFactory.getInstance().getDefaultBGColors(gender);
		params.addProperty("bgstartcolor", colors[0]);
		params.addProperty("bgendcolor", colors[1]);
		assertEquals("N", call("common2.do", "createMember", params).get("emailDuplication").getAsString());
		logIn(email, "password1");
		return email;
	}

	// The server's record of a purchase paid elsewhere (the app's billing here answers unpaid).
	protected void chargeOnServer(String marketPid)
	{
		JsonObject params = new JsonObject();
		params.addProperty("market_pid", marketPid);
		// A new order id on each call makes every payment its own record.
		params.addProperty("orderid", "order-" + System.nanoTime());
		callAsMe("savePayment", params);
	}

	protected int pointOnServer()
	{
		return callAsMe("getMypoint", new JsonObject()).get("point").getAsInt();
	}

	// An emoticon.do call in the logged-in member's session, as another device of theirs would make.
	protected JsonObject callAsMe(String method, JsonObject params)
	{
		// Adds auth to the caller's params object, which is changed in place.
		params.addProperty("auth", AppDataManager.getInstance().getProfile().getAuth());
		return call("emoticon.do", method, params);
	}

	protected JsonObject call(String path, String method, JsonObject params)
	{
		JsonObject body = new JsonObject();
		body.addProperty("method", method);
		body.add("params", params);
		JsonObject reply = serverCall(path, body.toString());
		// Any ResultCode other than "0" fails the test here; callers get only the data object.
		assertEquals("0", reply.get("ResultCode").getAsString());
		return reply.getAsJsonObject("data");
	}

	// The system's part: a download manager with no downloads, and DownloadService created for
	// bindService and startService.
	@Before
	public void startDownloadService()
	{
		// Resetting first makes ids start at 1 again and leaves no download from an earlier test
		// pending.
		ShadowSystemDownloadManager.reset();
		mDownloadService = Robolectric.buildService(DownloadService.class).create().get();
		// Binding to DownloadService hands the app this same service, so bound calls and delivered
		// start intents reach one instance.
		shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp, DownloadService.class),
				mDownloadService.onBind(null));
	}

	// Waits for the app to start a download, hands the download service every intent the app sent
	// it (other started services, as the sync service's download counts, are not run here) and
	// returns what the app asked to download.
	protected List<DownloadData> deliverDownloadServiceIntents()
	{
		List<DownloadData> started = new ArrayList<DownloadData>();
		waitUntil(() -> {
			// Every started-service intent is drained on each poll. Intents for other services are
			// dropped from the queue, not run.
			for (Intent intent = shadowOf(mApp).getNextStartedService(); intent != null; intent = shadowOf(mApp).getNextStartedService())
			{
				if (DownloadService.class.getName().equals(intent.getComponent().getClassName()))
				{
					mDownloadService.onStartCommand(intent, 0, 1);
					if ("action_download_start".equals(intent.getAction()))
					{
						started.add(intent.getParcelableExtra("download_data"));
					}
				}
			}
			// Polling continues until at least one download start is seen. Intents delivered on
			// earlier polls are not replayed.
			return !started.isEmpty();
		});
		return started;
	}

	// Runs the download service's requests and lets the system finish every download.
	protected void completeDownloads() throws Exception
	{
		deliverDownloadServiceIntents();
		// pending() is read after the start intents have run, so downloads they enqueued are
		// included. Downloads enqueued in reaction to the completion broadcasts are not.
		for (long id : ShadowSystemDownloadManager.pending())
		{
			ShadowSystemDownloadManager.complete(id);
		}
	}

	protected boolean isDownloadStarted()
	{
		return shadowOf(mApp).getAllStartedServices().stream().anyMatch(intent -> "action_download_start".equals(intent.getAction()));
	}

	protected <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type)
	{
		waitUntil(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
		// If several fragments match, the first in the manager's list is used.
		return type.cast(activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
	}

	// Clicks the first item of the list that matches, once the list shows it.
	protected void clickItem(AdapterView<?> list, Predicate<Object> item)
	{
		waitUntil(() -> position(list, item) >= 0);
		// The position is looked up again after the wait, because it may have been -1 before.
		clickPosition(list, position(list, item));
	}

	protected void clickPosition(AdapterView<?> list, int position)
	{
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		// The clicked view is a fresh one from the adapter, not the row shown on screen.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
	}

	protected int position(AdapterView<?> list, Predicate<Object> item)
	{
		// Returns -1 while the list has no adapter or no item matches.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
		{
			if (item.test(list.getItemAtPosition(i)))
			{
				return i;
			}
		}
		return -1;
	}

	protected String latestToast()
	{
		Toast toast = ShadowToast.getLatestToast();
		// Returns null when no toast was shown; otherwise reads the text of the toast layout's
		// R.id.text view.
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
	}
}
