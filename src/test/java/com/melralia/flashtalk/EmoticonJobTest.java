package com.melralia.flashtalk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.EmoticonData;
import com.melralia.flashtalk.data.MyFeelPhotoInfo;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.fragment.AlertDialogFragment;
import com.melralia.flashtalk.fragment.EMDefaultFragment;
import com.melralia.flashtalk.fragment.EMTabFragment;
import com.melralia.flashtalk.util.DownloadServiceMgr;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.woxthebox.draglistview.DragListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class EmoticonJobTest extends StoreTestSupport
{
	// Job 13: download the default emoticons.
	@Test
	public void defaultEmoticonsDownloadAndUnzip() throws Exception
	{
		logIn("heyup1@example.com", "password1");
		DefaultEmoticonDownloadActivity download = downloadDefaultEmoticons();

		long me = AppDataManager.getInstance().getProfile().getMemberId();
		assertEquals(Activity.RESULT_OK, shadowOf(download).getResultCode());
		// The default download stores packs with server ids 1 and 2 for this member.
		assertNotNull(DBMgr.getInstance().getDBConnector().getEmoticonDBConnector().getItem(me, 1));
		assertNotNull(DBMgr.getInstance().getDBConnector().getEmoticonDBConnector().getItem(me, 2));
		assertTrue(HeyUpUtil.hasMyFeelEmoticon());
	}

	// Job 14: manage my emoticons: hide a tab, and use my feeling as the default emoticon.
	@Test
	public void manageHidesTabAndSavesDefaultStyle() throws Exception
	{
		logIn("heyup1@example.com", "password1");
		downloadDefaultEmoticons();
		EmoticonManageActivity manage = launch(EmoticonManageActivity.class, new Intent());
		long me = AppDataManager.getInstance().getProfile().getMemberId();

		ExpandableListView tabs = fragment(manage, EMTabFragment.class).getView().findViewById(R.id.em_tab_list);
		// This clicks pack 2's row in the tab list. The check below then finds pack 2 among
		// getItems(me, false, null).
		clickItem(tabs, item -> item instanceof EmoticonData && ((EmoticonData) item).getServerEmoticonId() == 2);
		// The first default-type option is saved as "my_feel", as the assert below expects.
		fragment(manage, EMDefaultFragment.class).getView().findViewById(R.id.df_type1_layout).performClick();
		// Finishing makes the result intent checked below available. Its two flags record the tab
		// change and the default change.
		manage.finish();

		assertTrue(DBMgr.getInstance().getDBConnector().getEmoticonDBConnector().getItems(me, false, null).stream()
				.anyMatch(e -> e.getServerEmoticonId() == 2));
		assertEquals("my_feel", DBMgr.getInstance().getProfile(me).getDefaultEmoticonStyle());
		Intent result = shadowOf(manage).getResultIntent();
		assertTrue(result.getBooleanExtra("is_changed_emoticon_order_or_delete", false));
		assertTrue(result.getBooleanExtra("is_changed_default_emoticon", false));
	}

	// Job 14: a pack deleted from the manage screen's delete list hands the change back (1011), so that the manage
	// screen and the room's picker reload without it.
	@Test
	public void deletedPackIsHandedBack() throws Exception
	{
		logIn("heyup1@example.com", "password1");
		downloadDefaultEmoticons();
		long me = AppDataManager.getInstance().getProfile().getMemberId();

		// A pack that is not the default goes through the dialog tagged "delete_emoticon". The
		// default pack's dialog tag is "change_default_emoticon", used in the next test.
		EmoticonSelectActivity select = deletePack2(new Intent(), "delete_emoticon");

		assertNull(DBMgr.getInstance().getDBConnector().getEmoticonDBConnector().getItem(me, 2));
		assertEquals(1011, shadowOf(select).getResultCode());
	}

	// Job 14: deleting the pack chosen as the default emoticon hands that change back (1013), so that the manage
	// screen resets the default.
	@Test
	public void deletedDefaultPackIsHandedBack() throws Exception
	{
		logIn("heyup1@example.com", "password1");
		downloadDefaultEmoticons();
		long me = AppDataManager.getInstance().getProfile().getMemberId();
		// The "selected_emoticon" style, with default_emoticon_id naming pack 2's row, is what
		// sends the deletion through the default-change dialog and result 1013.
		AppDataManager.getInstance().getProfile().setDefaultEmoticonStyle("selected_emoticon");

		EmoticonSelectActivity select = deletePack2(new Intent().putExtra("default_emoticon_id",
				DBMgr.getInstance().getDBConnector().getEmoticonDBConnector().getItem(me, 2).getId()), "change_default_emoticon");

		assertNull(DBMgr.getInstance().getDBConnector().getEmoticonDBConnector().getItem(me, 2));
		assertEquals(1013, shadowOf(select).getResultCode());
	}

	// Job 14: without my feeling's emoticon, managing starts with its download; cancelling it closes.
	@Test
	public void manageWithoutEmoticonsAsksForDownload()
	{
		logIn("heyup1@example.com", "password1");
		EmoticonManageActivity manage = launch(EmoticonManageActivity.class, new Intent());
		// Without the emoticon, the manage screen starts the download for a result at once, with
		// request code 1027.
		ShadowActivity.IntentForResult next = shadowOf(manage).getNextStartedActivityForResult();

		assertEquals(DefaultEmoticonDownloadActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(1027, next.requestCode);
		// A cancelled result for 1027 closes the manage screen.
		shadowOf(manage).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
		assertTrue(manage.isFinishing());
	}

	// Job 15: set my feeling: a text and a background colour from the server's list.
	@Test
	public void myFeelingIsSavedOnServerAndProfile()
	{
		String email = logInNewMember("F");
		MyFeelEditActivity edit = launch(MyFeelEditActivity.class, new Intent().putExtra("pager_position", 1));
		type(edit, R.id.my_feel_edit_feel_et, "Sunny today");
		click(edit, R.id.my_feel_edit_bg_tab_txt);
		// The colour item leads to the server's colours.
		clickPosition(grid(edit, R.id.my_feel_edit_bg_select_view), 0);
		clickPosition(grid(edit, R.id.my_feel_edit_color_select_view), 1);
		click(edit, R.id.title_right_txt);
		waitUntil(edit::isFinishing);

		Profile profile = DBMgr.getInstance().getProfile(AppDataManager.getInstance().getProfile().getMemberId());
		assertEquals("Sunny today", profile.getStateFeel());
		assertEquals("#87CEFA", profile.getBgStartColor());
		JsonObject feel = feelOnServer(email);
		assertEquals("Sunny today", feel.get("statusmessage").getAsString());
		assertEquals("#87CEFA", feel.get("bgstartcolor").getAsString());
	}

	// Job 15: a photo as my feeling's background: the server keeps the picture, and the profile and other
	// members get its address.
	@Test
	public void myFeelingPhotoBackgroundIsKeptOnServer() throws Exception
	{
		String email = logInNewMember("M");
		MyFeelEditActivity edit = launch(MyFeelEditActivity.class, new Intent().putExtra("pager_position", 1));
		File photo = new File(mApp.getCacheDir(), "my_feel_photo.jpg");
		// These bytes need not form an image. The test only checks that the server gives them back
		// unchanged.
		byte[] picture = "a cropped photo".getBytes(StandardCharsets.UTF_8);
		Files.write(photo.toPath(), picture);
		// What MyFeelPhotoSelectView hands on once the gallery's picture is cropped.
		edit.onChagedBg(new MyFeelPhotoInfo(photo));
		click(edit, R.id.title_right_txt);
		waitUntil(edit::isFinishing);

		String bgUrl = DBMgr.getInstance().getProfile(AppDataManager.getInstance().getProfile().getMemberId()).getBgWallpaperUrl();
		// Reading the address back over HTTP shows that the server kept the upload byte for byte.
		try (InputStream in = new URL(bgUrl).openStream())
		{
			assertArrayEquals(picture, in.readAllBytes());
		}
		assertEquals(bgUrl, feelOnServer(email).get("bgurl").getAsString());
	}

	// The member's feeling as the server hands it over at log-in.
	private JsonObject feelOnServer(String email)
	{
		JsonObject login = new JsonObject();
		login.addProperty("email", email);
		// The log-in uses "password1", so this works only for members created with that password.
		login.addProperty("password", "password1");
		return call("common2.do", "loginFlashtalk", login).getAsJsonObject("my_feel_info");
	}

	private AdapterView<?> grid(Activity activity, int pagerViewId)
	{
		View view = activity.findViewById(pagerViewId);
		// The grid is added to the pager view later, so the wait has to come before the lookup.
		waitUntil(() -> view.findViewById(R.id.grid_view) != null);
		return view.findViewById(R.id.grid_view);
	}

	private DefaultEmoticonDownloadActivity downloadDefaultEmoticons() throws Exception
	{
		DefaultEmoticonDownloadActivity download = launch(DefaultEmoticonDownloadActivity.class, new Intent());
		// The button is pressed only once the download service is bound.
		waitUntil(() -> DownloadServiceMgr.getInstance().isBound());
		click(download, R.id.download_btn);
		completeDownloads();
		waitUntil(download::isFinishing);
		return download;
	}

	// Deletes server emoticon 2 from the delete list, saying yes to the dialog with the tag, and leaves the screen.
	private EmoticonSelectActivity deletePack2(Intent intent, String dialogTag)
	{
		EmoticonSelectActivity select = launch(EmoticonSelectActivity.class,
				intent.putExtra("select_type", EmoticonSelectActivity.EmoticonSelectType.Delete));
		RecyclerView rows = ((DragListView) select.findViewById(R.id.list)).getRecyclerView();
		// Only rows currently laid out are searched, so this waits until pack 2's row is shown.
		waitUntil(() -> deleteButton(rows, 2) != null);
		deleteButton(rows, 2).performClick();
		// Idling lets the dialog fragment commit, so findFragmentByTag can find it below.
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialogFragment) select.getSupportFragmentManager().findFragmentByTag(dialogTag)).getMainView()
				.findViewById(2000).performClick();
		select.finish();
		return select;
	}

	// The delete button of the shown row of that server emoticon.
	private static View deleteButton(RecyclerView rows, long serverEmoticonId)
	{
		for (int i = 0; i < rows.getChildCount(); i++)
		{
			View button = rows.getChildAt(i).findViewById(R.id.delete_btn);
			// The button's tag holds the row's EmoticonData. Rows with no delete button, or with
			// another tag, are passed over. Null means the row is not shown yet, which waitUntil
			// keeps polling on.
			if (button != null && button.getTag() instanceof EmoticonData
					&& ((EmoticonData) button.getTag()).getServerEmoticonId() == serverEmoticonId)
			{
				return button;
			}
		}
		return null;
	}
}
