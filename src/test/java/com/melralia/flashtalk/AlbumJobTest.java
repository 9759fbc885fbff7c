package com.melralia.flashtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melralia.flashtalk.album.AlbumArticleListActivity;
import com.melralia.flashtalk.album.AlbumHomeActivity;
import com.melralia.flashtalk.album.AlbumTmpltManageActivity;
import com.melralia.flashtalk.album.LikeListActivity;
import com.melralia.flashtalk.album.UpdateAlbumTitleActivity;
import com.melralia.flashtalk.album.UpdateAlbumTmpltTitleActivity;
import com.melralia.flashtalk.album.WriteAlbumArticleActivity;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.AppInfo;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.fragment.AlertDialogFragment;
import com.melralia.flashtalk.net.data.Album;
import com.melralia.flashtalk.net.data.AlbumTmplt;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.melralia.flashtalk.util.SharedpreferenceUtils;
import com.melralia.flashtalk.view.InitialInfoView;
import com.woxthebox.draglistview.DragListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

// The album jobs (34-38) and the first-use guides (46), against the stand-in server.
public class AlbumJobTest extends AppTestSupport
{
	private final List<ActivityController<?>> mScreens = new ArrayList<ActivityController<?>>();

	// Job 34: my album home loads with its first folder and hands over its first-use guide (job 46); it
	// is shown to others only once it has a title (edited in UpdateAlbumTitleActivity) and an article.
	@Test
	public void albumHomeIsTitledAndDisplayed() throws Exception
	{
		long me = signUpAndLogIn();
		AlbumHomeActivity home = openAlbumHome(me);

		assertEquals(1, DBMgr.getInstance().getAlbumHome(me).getAlbumTmpltList().size());
		Intent guide = shadowOf(home).getNextStartedActivity();
		assertEquals(InitialInfoActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals(InitialInfoView.Type.ALBUM_HOME, guide.getSerializableExtra("initial_info_type"));
		click(home, R.id.title_right_txt);
		assertEquals(home.getString(R.string.album_tmplt_title_alert_msg), lastToast());

		tap(home, home.findViewById(R.id.album_header_view_for_empty).findViewById(R.id.album_home_title_txt));
		Intent edit = shadowOf(home).getNextStartedActivity();
		assertEquals(UpdateAlbumTitleActivity.class.getName(), edit.getComponent().getClassName());
		UpdateAlbumTitleActivity title = launch(UpdateAlbumTitleActivity.class, edit);
		type(title, R.id.album_tmplt_title_et_txt, "My trip");
		type(title, R.id.album_tmplt_description_et_txt, "Summer by the sea");
		click(title, R.id.title_right_txt);
		waitUntil(title::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(title).getResultCode());
		assertEquals("My trip", DBMgr.getInstance().getAlbumHome(me).getTitle());
		assertEquals("Summer by the sea", DBMgr.getInstance().getAlbumHome(me).getcText());
		shadowOf(home).receiveResult(edit, Activity.RESULT_OK, shadowOf(title).getResultIntent());
		click(home, R.id.title_right_txt);
		assertEquals(home.getString(R.string.album_tmplt_article_alert_msg), lastToast());

		writeArticle(home, me);
		click(home, R.id.title_right_txt);
		dialogView(home, "album_home_display").findViewById(2003).performClick();
		waitUntil(() -> home.getString(R.string.album_tmplt_displayed).equals(lastToast()));
	}

	// Job 35: an article is written with a photo picked from the gallery and cropped (both handed over
	// as intents) and uploaded as multipart; it is stored in its folder.
	@Test
	public void articleIsWrittenWithAPickedPhoto() throws Exception
	{
		long me = signUpAndLogIn();
		AlbumHomeActivity home = openAlbumHome(me);
		long folder = DBMgr.getInstance().getAlbumHome(me).getAlbumTmpltList().get(0).getAlbumTmpleteSeq();

		WriteAlbumArticleActivity write = startWrite(home);
		pickPhoto(write, me);
		type(write, R.id.content_et_txt, "A photo");
		click(write, R.id.title_right_txt);
		waitUntil(write::isFinishing);

		ArrayList<Album> articles = DBMgr.getInstance().getAlbumArticleList(folder, me);
		assertEquals(1, articles.size());
		assertTrue(articles.get(0).getFileUri().contains("/upload/album/"));
		assertEquals("A photo", articles.get(0).getcText());
	}

	// Job 35: writing needs a photo; the camera is handed over with a file to write to.
	@Test
	public void articleNeedsAPhotoAndCameraIsHandedOver()
	{
		long me = signUpAndLogIn();
		WriteAlbumArticleActivity write = startWrite(openAlbumHome(me));

		click(write, R.id.title_right_txt);
		assertEquals(write.getString(R.string.not_register_photo_file_msg), lastToast());
		assertFalse(write.isFinishing());

		ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
		shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(camera);
		IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(camera, filter);
		click(write, R.id.camera_btn);
		Intent capture = shadowOf(write).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
	}

	// Job 35: a photo the server finds too big (2001) keeps the writing open with its message; nothing
	// is stored.
	@Test
	public void tooBigPhotoIsRefused() throws Exception
	{
		long me = signUpAndLogIn();
		AlbumHomeActivity home = openAlbumHome(me);
		long folder = DBMgr.getInstance().getAlbumHome(me).getAlbumTmpltList().get(0).getAlbumTmpleteSeq();
		WriteAlbumArticleActivity write = startWrite(home);
		pickPhoto(write, me);

		System.setProperty("heyup.maxUpload", "1");
		try
		{
			click(write, R.id.title_right_txt);
			waitUntil(() -> write.getString(R.string.image_size_big_msg).equals(lastToast()));
		}
		finally
		{
			System.clearProperty("heyup.maxUpload");
		}

		assertFalse(write.isFinishing());
		assertTrue(DBMgr.getInstance().getAlbumArticleList(folder, me).isEmpty());
	}

	// Job 36: from the album home's grid an article is opened in the article list, liked there, its like
	// list shows the liker, and the like is taken back.
	@Test
	public void articleIsLikedListedAndUnliked() throws Exception
	{
		long me = signUpAndLogIn();
		AlbumHomeActivity home = openAlbumHome(me);
		Album article = writeArticle(home, me);
		AlbumArticleListActivity list = openArticleList(home);

		click(list, R.id.article_like_btn);
		waitUntil(() -> storedArticle(article).isLike());
		assertEquals(1, storedArticle(article).getLikeCount());

		click(list, R.id.like_count_layout);
		Intent likesIntent = shadowOf(list).getNextStartedActivity();
		assertEquals(LikeListActivity.class.getName(), likesIntent.getComponent().getClassName());
		LikeListActivity likes = launch(LikeListActivity.class, likesIntent);
		waitUntil(() -> !likes.getLoadingDialog().isShowing());
		assertEquals(likes.getString(R.string.album_article_like_list_title_txt, "1"), titleText(likes));
		ListView likers = ((PullToRefreshListView) likes.findViewById(R.id.list)).getRefreshableView();
		assertEquals("Album", ((TextView) likers.getAdapter().getView(1, null, likers).findViewById(R.id.nickname_txt)).getText().toString());

		click(list, R.id.article_like_btn);
		waitUntil(() -> !storedArticle(article).isLike());
		assertEquals(0, storedArticle(article).getLikeCount());
	}

	// Job 36: an article is deleted from its more menu after the confirmation; its like list then says
	// it is gone and closes.
	@Test
	public void articleIsDeletedFromItsMoreMenu() throws Exception
	{
		long me = signUpAndLogIn();
		AlbumHomeActivity home = openAlbumHome(me);
		Album article = writeArticle(home, me);
		AlbumArticleListActivity list = openArticleList(home);

		click(list, R.id.article_more_btn);
		dialogView(list, "more_dialog").findViewById(R.id.delete_layout).performClick();
		dialogView(list, "delete_article").findViewById(2000).performClick();
		waitUntil(() -> storedArticle(article) == null);

		// The like list as the album home opens it for the article
		LikeListActivity likes = launch(LikeListActivity.class, new Intent().putExtra("album_seq", article.getAlbumSeq())
				.putExtra("is_my_album", true).putExtra("where_from", LikeListActivity.WHERE_FROM_ALBUM_HOME));
		waitUntil(likes::isFinishing);
		assertEquals(likes.getString(R.string.album_article_empty_txt), lastToast());
	}

	// Job 37: folders are managed from the album home's menu: one is added, renamed, dragged to the top
	// and deleted.
	@Test
	public void foldersAreAddedRenamedAndDeleted()
	{
		long me = signUpAndLogIn();
		AlbumTmpltManageActivity manage = openFolderManage(openAlbumHome(me));
		assertEquals(InitialInfoView.Type.ALBUM_TMPLT, shadowOf(manage).getNextStartedActivity().getSerializableExtra("initial_info_type"));

		folderRow(manage, 1).findViewById(R.id.album_tmplt_add_btn).performClick();
		waitUntil(() -> DBMgr.getInstance().getAlbumTmpltList(me).size() == 2);
		AlbumTmplt added = DBMgr.getInstance().getAlbumTmpltList(me).get(1);

		folderRow(manage, 1).findViewById(R.id.album_tmplt_name_txt).performClick();
		UpdateAlbumTmpltTitleActivity rename = launch(UpdateAlbumTmpltTitleActivity.class, shadowOf(manage).getNextStartedActivity());
		type(rename, R.id.album_tmplt_name_et_txt, "Holidays");
		click(rename, R.id.ok_btn_txt);
		waitUntil(rename::isFinishing);
		assertEquals("Holidays", DBMgr.getInstance().getAlbumTmplt(added.getAlbumTmpleteSeq()).getName());

		View handle = folderRow(manage, 0).findViewById(R.id.change_order_img);
		drag(manage, handle, folderRow(manage, 1));
		waitUntil(() -> DBMgr.getInstance().getAlbumTmpltList(me).get(0).getAlbumTmpleteSeq() == added.getAlbumTmpleteSeq());

		folderRow(manage, 0).findViewById(R.id.delete_btn).performClick();
		dialogView(manage, "delete_album_tmplt").findViewById(2003).performClick();
		waitUntil(() -> DBMgr.getInstance().getAlbumTmpltList(me).size() == 1);
		assertNull(DBMgr.getInstance().getAlbumTmplt(added.getAlbumTmpleteSeq()));
	}

	// Job 37: a folder with an article, opened to selected friends, is seen by the selected friend and not
	// by a friend taken off the selection; both were made friends from their album homes (job 34).
	@Test
	public void selectedFriendsFolderIsSeenOnlyBySelectedFriends() throws Exception
	{
		String[] seen = signUp(), unseen = signUp();
		long me = signUpAndLogIn();
		befriend(seen);
		long unseenId = befriend(unseen);
		AlbumHomeActivity home = openAlbumHome(me);
		writeArticle(home, me);
		AlbumTmpltManageActivity manage = openFolderManage(home);
		long folder = DBMgr.getInstance().getAlbumTmpltList(me).get(0).getAlbumTmpleteSeq();

		folderRow(manage, 0).findViewById(R.id.album_tmplt_open_type_layout).performClick();
		ListView types = dialogView(manage, "album_tmplt_open_type_list").findViewById(R.id.list);
		types.getAdapter().getView(2, null, types).findViewById(R.id.item_content_layout).performClick();
		View selectNow = dialogView(manage, "album_tmplt_open_type_selected_friend").findViewById(2003);
		assertEquals("SELECTED", DBMgr.getInstance().getAlbumTmplt(folder).getAlbumOpenType());
		selectNow.performClick();
		Intent addIntent = shadowOf(manage).getNextStartedActivity();
		CommonMemberListActivity add = launch(CommonMemberListActivity.class, addIntent);
		ListView friends = add.findViewById(R.id.list);
		waitUntil(() -> friends.getCount() == 3);
		for (int i = 1; i < 3; i++)
		{
			friends.getAdapter().getView(i, null, friends).findViewById(R.id.select_check_box).performClick();
		}
		click(add, R.id.title_right_txt);
		waitUntil(add::isFinishing);
		shadowOf(manage).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

		folderRow(manage, 0).findViewById(R.id.album_tmplt_open_selected_member_edit_btn).performClick();
		Intent selectedIntent = shadowOf(manage).getNextStartedActivity();
		CommonMemberListActivity selected = launch(CommonMemberListActivity.class, selectedIntent);
		ListView chosen = selected.findViewById(R.id.list);
		waitUntil(() -> chosen.getCount() == 3);
		for (int i = 1; i < 3; i++)
		{
			View row = chosen.getAdapter().getView(i, null, chosen);
			if (((MemberData) row.findViewById(R.id.delete_btn).getTag()).getMemberId() == unseenId)
			{
				row.findViewById(R.id.delete_btn).performClick();
			}
		}
		waitUntil(() -> chosen.getCount() == 2);
		selected.finish();
		shadowOf(manage).receiveResult(selectedIntent, shadowOf(selected).getResultCode(), shadowOf(selected).getResultIntent());
		assertEquals(manage.getString(R.string.album_tmplt_open_type_selected_friend_txt) + "(1)",
				((TextView) folderRow(manage, 0).findViewById(R.id.album_tmplt_open_type_txt)).getText().toString());

		assertEquals(0, foldersSeenBy(unseen, me));
		assertEquals(1, foldersSeenBy(seen, me));
	}

	// Job 38: my album home is shared from its menu: the share dialog lists the apps that take text (the
	// app's own share gate first), and the one picked gets the album's link through the ACTION_SEND
	// chooser.
	@Test
	public void albumHomeIsSharedThroughTheChooser() throws Exception
	{
		long me = signUpAndLogIn();
		ComponentName app = new ComponentName("com.example.chat", "com.example.chat.ShareActivity");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("text/plain");
		shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(app);
		shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(app, filter);
		AlbumHomeActivity home = openAlbumHome(me);

		click(home, R.id.title_right_btn);
		dialogView(home, "more_dialog").findViewById(R.id.dm_share_album_home_layout).performClick();
		ListView apps = dialogView(home, "share_album_home").findViewById(R.id.list);
		waitUntil(() -> apps.getAdapter() != null && apps.getCount() == 2);
		assertEquals(mApp.getPackageName(), ((AppInfo) apps.getItemAtPosition(0)).mAppPackge);
		shadowOf(home).clearNextStartedActivities();
		apps.performItemClick(apps.getAdapter().getView(1, null, apps), 1, 1);

		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(app, send.getComponent());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("memberSeq=" + me));
	}

	// Job 46: the first-use guide is marked shown by its OK; MYPAGE2's OK goes on to MYPAGE3, and a tap
	// outside closes a guide without marking it.
	@Test
	public void initialInfoGuides()
	{
		InitialInfoActivity album = launch(InitialInfoActivity.class, new Intent().putExtra("initial_info_type", InitialInfoView.Type.ALBUM_TMPLT));
		assertEquals(album.getString(R.string.ambum_tmplt_open_info_txt), ((TextView) album.findViewById(R.id.initial_info_txt)).getText().toString());
		click(album, R.id.ok_txt);
		assertTrue(album.isFinishing());
		assertTrue(AppDataManager.getInstance().isShownInitialInfo(InitialInfoView.Type.ALBUM_TMPLT));

		InitialInfoActivity myPage = launch(InitialInfoActivity.class, new Intent().putExtra("initial_info_type", InitialInfoView.Type.MYPAGE2));
		click(myPage, R.id.ok_txt);
		assertFalse(myPage.isFinishing());
		assertEquals(myPage.getString(R.string.inital_guide_txt5), ((TextView) myPage.findViewById(R.id.initial_info_txt)).getText().toString());
		click(myPage, R.id.main_layout);
		assertTrue(myPage.isFinishing());
		assertTrue(AppDataManager.getInstance().isShownInitialInfo(InitialInfoView.Type.MYPAGE2));
		assertFalse(AppDataManager.getInstance().isShownInitialInfo(InitialInfoView.Type.MYPAGE3));
	}

	// ---- helpers ----

	@Override
	protected <T extends Activity> T launch(Class<T> type, Intent intent)
	{
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		mScreens.add(screen);
		return screen.get();
	}

	// Closes the screens a test opened: they stay registered with the app's DB connectors, which
	// outlive the singletons' reset, and would take the next test's changes.
	@After
	public void closeScreens()
	{
		for (ActivityController<?> screen : mScreens)
		{
			screen.pause().stop().destroy();
		}
		mScreens.clear();
	}

	// Signs up a fresh member on the stand-in server and logs in as it through the app.
	private long signUpAndLogIn()
	{
		logIn(signUp()[0], "pw123456");
		return AppDataManager.getInstance().getProfile().getMemberId();
	}

	private String[] signUp()
	{
		String email = "album" + System.nanoTime() + "@example.com";
		String reply = serverCall("common2.do", "{\"method\":\"createMember\",\"params\":{\"email\":\"" + email
				+ "\",\"password\":\"pw123456\",\"nickname\":\"Album\",\"gender\":\"F\",\"country\":\"KR\"}}").toString();
		return new String[] { email, reply.replaceAll(".*\"memberid\":\"(\\d+)\".*", "$1") };
	}

	// Makes a member my friend from its album home's add-friend button, as a member not yet a friend
	// is shown.
	private long befriend(String[] member)
	{
		long id = Long.parseLong(member[1]);
		AlbumHomeActivity home = launch(AlbumHomeActivity.class, new Intent().putExtra("member_id", id).putExtra("album_tmplt_seq", -1L));
		waitUntil(() -> DBMgr.getInstance().getAlbumHome(id) != null);
		click(home, R.id.add_friend_or_unblock_btn);
		dialogView(home, "add_request_friend_dialog").findViewById(R.id.ok_txt).performClick();
		long me = AppDataManager.getInstance().getProfile().getMemberId();
		waitUntil(() -> DBMgr.getInstance().getMemberData(id, me).isFriend());
		return id;
	}

	// Logs in as another member on its own phone (the app started anew on an empty DB, the same
	// server) and counts the folders of an album home it is shown.
	private int foldersSeenBy(String[] viewer, long owner) throws Exception
	{
		closeScreens();
		SharedpreferenceUtils.getInstance().clear();
		resetSingletons();
		mApp.deleteDatabase("heyUp.db");
		mApp.onCreate();
		pointAtServer();
		logIn(viewer[0], "pw123456");
		AlbumHomeActivity home = launch(AlbumHomeActivity.class, new Intent().putExtra("member_id", owner).putExtra("album_tmplt_seq", -1L));
		waitUntil(() -> !home.getLoadingDialog().isShowing() && DBMgr.getInstance().getAlbumHome(owner) != null);
		return DBMgr.getInstance().getAlbumHome(owner).getAlbumTmpltList().size();
	}

	// Opens an album home the way the my-page tab does and waits for its articles' request to end.
	private AlbumHomeActivity openAlbumHome(long memberId)
	{
		AlbumHomeActivity home = launch(AlbumHomeActivity.class, new Intent().putExtra("member_id", memberId)
				.putExtra("album_tmplt_seq", -1L).putExtra("where_from", AlbumHomeActivity.WHERE_FROM_MY_HOME));
		waitUntil(() -> DBMgr.getInstance().getAlbumHome(memberId) != null && AppDataManager.getInstance().getAlbumList() != null);
		return home;
	}

	private WriteAlbumArticleActivity startWrite(AlbumHomeActivity home)
	{
		shadowOf(home).clearNextStartedActivities();
		click(home, R.id.album_article_empty_layout_me);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(WriteAlbumArticleActivity.class.getName(), intent.getComponent().getClassName());
		return launch(WriteAlbumArticleActivity.class, intent);
	}

	// The gallery hands back a picture, a crop app (the test) writes it to the file the app names.
	private void pickPhoto(WriteAlbumArticleActivity write, long me) throws Exception
	{
		click(write, R.id.gallery_btn);
		Intent pick = shadowOf(write).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		ComponentName crop = new ComponentName("com.android.camera", "com.android.camera.CropImage");
		shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(crop);
		IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
		filter.addDataType("image/*");
		shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(crop, filter);
		shadowOf(write).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent cropIntent = shadowOf(write).getNextStartedActivityForResult().intent;
		assertEquals(crop, cropIntent.getComponent());

		writeJpeg(HeyUpUtil.getAlbumPhotoSaveFile(mApp, me));
		shadowOf(write).receiveResult(cropIntent, Activity.RESULT_OK, null);
	}

	private Album writeArticle(AlbumHomeActivity home, long me) throws Exception
	{
		WriteAlbumArticleActivity write = startWrite(home);
		pickPhoto(write, me);
		click(write, R.id.title_right_txt);
		waitUntil(write::isFinishing);
		long folder = DBMgr.getInstance().getAlbumHome(me).getAlbumTmpltList().get(0).getAlbumTmpleteSeq();
		return DBMgr.getInstance().getAlbumArticleList(folder, me).get(0);
	}

	// Opens the article list from the album home's grid, as a tap on the article does.
	private AlbumArticleListActivity openArticleList(AlbumHomeActivity home)
	{
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.album_article_grid).findViewById(R.id.album_home_grid_view).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(AlbumArticleListActivity.class.getName(), intent.getComponent().getClassName());
		AlbumArticleListActivity list = launch(AlbumArticleListActivity.class, intent);
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	private Album storedArticle(Album article)
	{
		for (Album stored : DBMgr.getInstance().getAlbumArticleList(article.getAlbumTmpltSeq(), article.getUserId()))
		{
			if (stored.getAlbumSeq() == article.getAlbumSeq())
			{
				return stored;
			}
		}
		return null;
	}

	// Opens the folder management from my album home's menu.
	private AlbumTmpltManageActivity openFolderManage(AlbumHomeActivity home)
	{
		click(home, R.id.title_right_btn);
		dialogView(home, "more_dialog").findViewById(R.id.dm_album_manage_layout).performClick();
		AlbumTmpltManageActivity manage = launch(AlbumTmpltManageActivity.class, shadowOf(home).getNextStartedActivity());
		waitUntil(() -> !manage.getLoadingDialog().isShowing());
		return manage;
	}

	// A row of the folder management's drag list (the folders, then the add button's footer).
	private View folderRow(AlbumTmpltManageActivity manage, int position)
	{
		RecyclerView rows = ((DragListView) manage.findViewById(R.id.list)).getRecyclerView();
		shadowOf(Looper.getMainLooper()).idle();
		return rows.findViewHolderForAdapterPosition(position).itemView;
	}

	private View dialogView(FragmentActivity activity, String tag)
	{
		shadowOf(Looper.getMainLooper()).idle();
		return ((AlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getMainView();
	}

	private String titleText(Activity activity)
	{
		return ((TextView) activity.findViewById(R.id.title_txt)).getText().toString();
	}

	private void writeJpeg(File file) throws Exception
	{
		try (FileOutputStream out = new FileOutputStream(file))
		{
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	// Taps a view as a finger does, down and up at its centre through the window: some views take
	// their clicks from the touch events their screen passes on.
	private void tap(Activity activity, View view)
	{
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	// Drags a view by its handle, as a finger does, down to the middle of another view and lets go.
	private void drag(Activity activity, View handle, View to)
	{
		int[] from = new int[2], at = new int[2];
		handle.getLocationInWindow(from);
		to.getLocationInWindow(at);
		float x = from[0] + handle.getWidth() / 2f, y = from[1] + handle.getHeight() / 2f;
		float endY = at[1] + to.getHeight() * 0.75f;
		View window = activity.getWindow().getDecorView();
		long time = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 1; step <= 10; step++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			window.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE, x, y + (endY - y) * step / 10, 0));
		}
		window.dispatchTouchEvent(MotionEvent.obtain(time, time + 220, MotionEvent.ACTION_UP, x, endY, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private String lastToast()
	{
		if (ShadowToast.getLatestToast() == null)
		{
			return null;
		}
		View view = ShadowToast.getLatestToast().getView();
		return ((TextView) view.findViewById(R.id.text)).getText().toString();
	}
}
