/*
 * Drives the store screens as a logged-in member: emoticon and background purchase and download,
 * brand home, search, point charge and history, my items, and the notice, event and version
 * screens. Each test logs in a seed member or a fresh one, sets server state directly through
 * emoticon.do calls, clicks through the screens and waits on view state before it asserts.
 * Downloads advance only when a test delivers the service intents and completes the pending
 * downloads. The private helpers open detail screens once loaded and check which activity a click
 * started.
 */
package com.melralia.flashtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.DownloadData;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.fragment.MyItemEmoticonFragment;
import com.melralia.flashtalk.fragment.MyItemMyFeelBgFragment;
import com.melralia.flashtalk.fragment.StoreBrandHomeEmoticonFragment;
import com.melralia.flashtalk.fragment.StoreEmoticonFragment;
import com.melralia.flashtalk.net.data.Emoticon;
import com.melralia.flashtalk.net.data.Wallpaper;

import org.junit.Test;

public class StoreJobTest extends StoreTestSupport
{
	// Job 28: browse the store and download a free emoticon; the interstitial first answers no fill.
	@Test
	public void freeEmoticonDownloadsFromStore() throws Exception
	{
		logIn("heyup1@example.com", "password1");
		// Read before the download, so the last assert can show that the free emoticon cost
		// nothing.
		int points = pointOnServer();
		StoreActivity store = launch(StoreActivity.class, new Intent().putExtra("index", 0));
		AdapterView<?> list = fragment(store, StoreEmoticonFragment.class).getView().findViewById(R.id.list);
		clickItem(list, item -> item instanceof Emoticon && ((Emoticon) item).getId() == 1);
		// nextActivity checks that the list click started the emoticon detail. openEmoticon then
		// launches that same intent and waits for its content.
		StoreEmoticonDetailActivity detail = openEmoticon(nextActivity(store, StoreEmoticonDetailActivity.class));

		click(detail, R.id.buy_or_download_btn);
		// Until here the download exists only as service intents. completeDownloads delivers them,
		// fetches each pending download and broadcasts its end.
		completeDownloads();
		long me = AppDataManager.getInstance().getProfile().getMemberId();
		// Waits on the download row for this member, type emoticon, group 1, child 1. While no row
		// exists the helper gives -1, so the wait keeps going.
		waitUntil(() -> downloadStatus(me, "emoticon", 1, 1) == 10);

		assertNotNull(DBMgr.getInstance().getDBConnector().getEmoticonDBConnector().getItem(me, 1));
		assertEquals(points, pointOnServer());
	}

	// Job 28: buying a paid emoticon spends points and starts its download.
	@Test
	public void paidEmoticonIsBoughtAndDownloads()
	{
		logInNewMember("M");
		// A new member holds no points. This server-side payment supplies the 100 points that the
		// zero balances below show were spent.
		chargeOnServer("heyup_point_100");
		StoreEmoticonDetailActivity detail = openEmoticon(new Intent().putExtra("server_emoticon_id", 3L));

		click(detail, R.id.buy_or_download_btn);

		// No download is completed here. Only the first start intent is read, and its child id
		// shows that emoticon 3 is the one queued.
		assertEquals(3, deliverDownloadServiceIntents().get(0).getProductChildId());
		assertEquals(0, pointOnServer());
		// The app's own point count must match the server's after the purchase.
		assertEquals(0, AppDataManager.getInstance().getPoint());
	}

	// Job 29: the brand home shows the brand and lists its emoticons, which open their details.
	@Test
	public void brandHomeListsBrandEmoticons()
	{
		logIn("heyup1@example.com", "password1");
		StoreBrandHomeActivity home = launch(StoreBrandHomeActivity.class, new Intent().putExtra("server_brand_id", 1L));
		// The brand name fills only once the brand data arrives, so the fragment and tab checks
		// below wait on it.
		waitUntil(() -> ((TextView) home.findViewById(R.id.brand_name_txt)).getText().length() > 0);
		AdapterView<?> list = fragment(home, StoreBrandHomeEmoticonFragment.class).getView().findViewById(R.id.list);
		clickItem(list, item -> item instanceof Emoticon && ((Emoticon) item).getId() == 3);

		assertEquals("HeyUp", ((TextView) home.findViewById(R.id.brand_name_txt)).getText().toString());
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.tab_container_layout)).getChildCount());
		assertEquals(3, nextActivity(home, StoreEmoticonDetailActivity.class).getLongExtra("server_emoticon_id", -1));
	}

	// Job 30: buying a background spends points, downloads it and stores it as mine; my feeling's
	// background tab then previews it from its file (job 15).
	@Test
	public void backgroundIsBoughtAndStored() throws Exception
	{
		logInNewMember("F");
		chargeOnServer("heyup_point_100");
		// The member holds 100 points, so the balance of 50 asserted below means background 102
		// cost 50.
		StoreMyFeelBgDetailActivity detail = openBackground(102);

		click(detail, R.id.buy_or_download_btn);
		completeDownloads();
		// Waiting for the detail screen to finish puts the database and point checks after its
		// handling of the finished download.
		waitUntil(detail::isFinishing);

		long me = AppDataManager.getInstance().getProfile().getMemberId();
		assertNotNull(DBMgr.getInstance().getDBConnector().getMyFeelBgDBConnector().getItem(me, 102));
		assertEquals(50, pointOnServer());

		// Opened at pager position 1 and switched to the background tab. The grid only exists once
		// that tab has loaded, hence the wait.
		MyFeelEditActivity edit = launch(MyFeelEditActivity.class, new Intent().putExtra("pager_position", 1));
		click(edit, R.id.my_feel_edit_bg_tab_txt);
		View bgTab = edit.findViewById(R.id.my_feel_edit_bg_select_view);
		waitUntil(() -> bgTab.findViewById(R.id.grid_view) != null);
		// The background follows the colour and photo items.
		clickPosition(bgTab.findViewById(R.id.grid_view), 2);
		ImageView preview = edit.findViewById(R.id.my_feel_edit_bg_img);
		// No assert follows. The check is that the preview ends up holding a bitmap.
		waitUntil(() -> preview.getDrawable() instanceof BitmapDrawable);
	}

	// Job 30: not enough points hands over to billing, which answers unpaid: nothing is bought;
	// an item bought meanwhile on another device is reported as already bought.
	@Test
	public void backgroundWithoutPointsOrAlreadyBought()
	{
		logInNewMember("M");
		// No points are charged, so the buy click cannot be paid from points.
		StoreMyFeelBgDetailActivity detail = openBackground(103);

		click(detail, R.id.buy_or_download_btn);
		waitUntil(() -> !detail.getLoadingDialog().isShowing());
		// Idling the main looper after the dialog closes runs whatever the click posted, so a
		// download started late would still be seen by the next check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(isDownloadStarted());
		JsonObject wallpaper = new JsonObject();
		wallpaper.addProperty("wallpid", 103);
		// The server, asked in the member's session, still has background 103 unbought and the
		// balance at zero.
		assertEquals(0, callAsMe("getWallPaperInfo", wallpaper).get("is_buy").getAsInt());
		assertEquals(0, pointOnServer());

		chargeOnServer("heyup_point_100");
		JsonObject buy = new JsonObject();
		buy.addProperty("contents_type", "wallpaper");
		buy.addProperty("contents_id", "103");
		// Buying straight on the server leaves the open screen showing the item as unbought.
		// Result "0" confirms the save.
		assertEquals("0", callAsMe("saveMyItem", buy).get("result").getAsString());
		click(detail, R.id.buy_or_download_btn);
		// The second click must end in the already-bought toast, compared by its text through
		// latestToast, and must not start a download.
		waitUntil(() -> detail.getString(R.string.already_buied_item_alert_msg).equals(latestToast()));
		assertFalse(isDownloadStarted());
	}

	// Job 31: search the store by name; a found emoticon opens its detail.
	@Test
	public void searchFindsEmoticons()
	{
		logIn("heyup1@example.com", "password1");
		// The search type extra makes the screen search emoticons. The search for "bear" is
		// asserted below to give two children in group 0.
		SearchActivity search = launch(SearchActivity.class, new Intent().putExtra("search_type", SearchActivity.SearchType.Emoticon));
		type(search, R.id.search_et_txt, "bear");
		click(search, R.id.search_img_btn);
		ExpandableListView list = search.findViewById(R.id.ex_list);
		// position() walks the list's flat rows, where group and child rows both appear. The
		// Emoticon test picks out the child row for id 2.
		clickItem(list, item -> item instanceof Emoticon && ((Emoticon) item).getId() == 2);

		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(2, nextActivity(search, StoreEmoticonDetailActivity.class).getLongExtra("server_emoticon_id", -1));
	}

	// Job 32: charging points hands over to billing, which answers unpaid: no points are added;
	// the history lists what was charged before.
	@Test
	public void chargeUnpaidAddsNoPointsAndHistoryLists()
	{
		logInNewMember("F");
		// Charged first, so the screen shows 100 points and the history has a charge row to list.
		chargeOnServer("heyup_point_100");
		StoreChargePointActivity charge = launch(StoreChargePointActivity.class, new Intent());
		// The price button exists only once the price list is shown, so the click waits for it.
		waitUntil(() -> charge.findViewById(R.id.price_btn) != null);
		assertEquals("100", ((TextView) charge.findViewById(R.id.point_txt)).getText().toString());

		click(charge, R.id.price_btn);
		shadowOf(Looper.getMainLooper()).idle();
		// Billing answers unpaid, so the server total stays at the 100 charged earlier.
		assertEquals(100, pointOnServer());

		StorePointHistoryActivity history = launch(StorePointHistoryActivity.class, new Intent());
		waitUntil(() -> history.findViewById(R.id.type_txt) != null);
		// The first row's type reads as charged, which comes from the server-side payment above.
		assertEquals(history.getString(R.string.charged_txt), ((TextView) history.findViewById(R.id.type_txt)).getText().toString());
	}

	// Job 33: my items list the emoticons I bought and my backgrounds, which open their details.
	@Test
	public void myItemsListBoughtEmoticonAndBackgrounds()
	{
		logInNewMember("M");
		chargeOnServer("heyup_point_100");
		JsonObject buy = new JsonObject();
		buy.addProperty("contents_type", "emoticon");
		buy.addProperty("contents_id", "3");
		// Bought only on the server, so my items must load emoticon 3 from there.
		callAsMe("saveMyItem", buy);
		StoreMyItemActivity items = launch(StoreMyItemActivity.class, new Intent());
		AdapterView<?> emoticons = fragment(items, MyItemEmoticonFragment.class).getView().findViewById(R.id.list);
		// Waits for emoticon 3 to be listed without clicking it. position() gives -1 until it
		// appears.
		waitUntil(() -> position(emoticons, item -> item instanceof Emoticon && ((Emoticon) item).getId() == 3) >= 0);

		click(items, R.id.tab2_btn);
		AdapterView<?> backgrounds = fragment(items, MyItemMyFeelBgFragment.class).getView().findViewById(R.id.grid_view);
		// Background 101 is clicked in the second tab's grid, and its detail must be started with
		// that id.
		clickItem(backgrounds, item -> item instanceof Wallpaper && ((Wallpaper) item).getWallPid() == 101);
		assertEquals(101, nextActivity(items, StoreMyFeelBgDetailActivity.class).getLongExtra("wallpaper_id", -1));
	}

	// Job 41: notices open their details; an event lists its emoticons; the version screen shows the state.
	@Test
	public void noticeEventAndVersionScreens()
	{
		logIn("heyup1@example.com", "password1");
		NoticeListActivity notices = launch(NoticeListActivity.class, new Intent());
		waitUntil(() -> notices.findViewById(R.id.item_content_layout) != null);
		click(notices, R.id.item_content_layout);
		// The started intent is only recorded, so the notice detail is launched from it directly.
		NoticeDetailActivity notice = launch(NoticeDetailActivity.class, nextActivity(notices, NoticeDetailActivity.class));
		TextView title = notice.mTitleView.findViewById(R.id.title_txt);
		// The title fills once the notice loads, and the wait ends on the expected heading.
		waitUntil(() -> "New emoticons".equals(title.getText().toString()));

		EventDetailActivity event = launch(EventDetailActivity.class, new Intent().putExtra("event_server_id", "1"));
		AdapterView<?> emoticons = event.findViewById(R.id.list);
		clickItem(emoticons, item -> item instanceof Emoticon && ((Emoticon) item).getId() == 3);
		assertEquals(3, nextActivity(event, StoreEmoticonDetailActivity.class).getLongExtra("server_emoticon_id", -1));

		VersionInfoActivity version = launch(VersionInfoActivity.class, new Intent());
		// The detail layout turns visible once the version state is known. Only then is the text
		// compared with the latest-version string.
		waitUntil(() -> version.findViewById(R.id.version_detail_layout).getVisibility() == View.VISIBLE);
		assertEquals(version.getString(R.string.setting_version_lastest_txt),
				((TextView) version.findViewById(R.id.version_state_info_txt)).getText().toString());
	}

	/**
	 * Returns the detail screen only after its content layout is visible, so the clicks that
	 * follow hit the loaded screen.
	 */
	private StoreEmoticonDetailActivity openEmoticon(Intent intent)
	{
		StoreEmoticonDetailActivity detail = launch(StoreEmoticonDetailActivity.class, intent);
		waitUntil(() -> detail.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
		return detail;
	}

	/**
	 * Opens the background detail by wallpaper_id and waits until its main layout is visible.
	 */
	private StoreMyFeelBgDetailActivity openBackground(long id)
	{
		StoreMyFeelBgDetailActivity detail = launch(StoreMyFeelBgDetailActivity.class, new Intent().putExtra("wallpaper_id", id));
		waitUntil(() -> detail.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);
		return detail;
	}

	/**
	 * getNextStartedActivity takes the intent off the shadow's queue, so each started activity is
	 * checked only once.
	 */
	private Intent nextActivity(Activity from, Class<?> type)
	{
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * Looks the download row up by member, content type, group and child. It gives -1 when there
	 * is no row yet.
	 */
	private int downloadStatus(long me, String type, long group, long child)
	{
		DownloadData d = DBMgr.getInstance().getDBConnector().getDownloadDBConnector().getItem(me, type, group, child);
		return d == null ? -1 : d.getStatus();
	}
}
