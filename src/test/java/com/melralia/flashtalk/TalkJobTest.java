package com.melralia.flashtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.data.RoomData;
import com.melralia.flashtalk.data.RoomMemberData;
import com.melralia.flashtalk.data.TalkData;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.db.PhotoEmoticonDBConnector;
import com.melralia.flashtalk.db.TalkDBConnector;
import com.melralia.flashtalk.net.data.Member;
import com.melralia.flashtalk.util.HeyUpUtil;
import com.woxthebox.draglistview.DragListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

// Talk rooms: sending, reading and deleting talks, inviting, room options, photo emoticons.
public class TalkJobTest extends TalkTestSupport
{
	// Job 8: heyup1 picks an emoticon in a new room with heyup2, writes a line and sends it.
	@Test
	public void emoticonTalkIsSentAndStored() throws Exception
	{
		// The nanoTime suffix keeps this message apart from talks that earlier runs left on the
		// server, since the checks below match talks by their text.
		EmoticonRoomActivity room = openRoomWithHeyup2();
		String msg = "hi " + System.nanoTime();
		TalkData stored = send(room, msg);

		assertEquals(msg, stored.getMsg());
		assertEquals("df_tb_blbear_02.a", stored.getFrameName());
		assertTrue(stored.getServerTalkId() > 0);
		// get(0) is the talk just sent, because conversations() lists the room's talks with the
		// last one first.
		JsonObject talk = conversations(serverLogIn("heyup2@example.com", "password2"), room).get(0).getAsJsonObject();
		assertEquals(msg, talk.get("msg").getAsString());
		assertEquals("df_tb_blbear_02.a", talk.get("emoticon_name").getAsString());
	}

	// Job 8: a talk written with no network is kept as a send error with a retry button; retried once the
	// network is back, it reaches the server.
	@Test
	public void talkWrittenOfflineIsRetried() throws Exception
	{
		EmoticonRoomActivity room = openRoomWithHeyup2();
		// The original wifi and mobile infos are kept so they can be put back after the offline
		// write.
		ConnectivityManager network = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = network.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = network.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Both types are marked disconnected, so neither network reports connected while the talk
		// is written.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE })
		{
			shadowOf(network).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
					NetworkInfo.State.DISCONNECTED));
		}
		String msg = "offline " + System.nanoTime();
		write(room, msg);

		long myId = AppDataManager.getInstance().getProfile().getMemberId();
		TalkDBConnector talks = DBMgr.getInstance().getDBConnector().getTalkDBConnector();
		long roomId = room.getEmoticonRoomView().getRoomData().getId();
		// The last item in this room for this member is the talk just written, and it must be
		// flagged as a send error.
		assertTrue(talks.getLastItem(roomId, myId).isSendError());
		View retry = talkItem(room, msg).findViewById(R.id.retry_send_btn);
		assertEquals(View.VISIBLE, retry.getVisibility());

		// The network must be back before the retry is clicked, or the retry would meet the same
		// offline state.
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		assertTrue(retry.performClick());
		// The retry button opens a dialog, and its retry_send_msg_layout row is what sends again.
		clickDialogButton(room, "dialog", R.id.retry_send_msg_layout);
		// The resend completes asynchronously, so the test polls until the local flag clears.
		waitUntil(() -> !talks.getLastItem(roomId, myId).isSendError());
		assertTrue(talks.getLastItem(roomId, myId).getServerTalkId() > 0);
		JsonObject talk = conversations(serverLogIn("heyup2@example.com", "password2"), room).get(0).getAsJsonObject();
		assertEquals(msg, talk.get("msg").getAsString());
	}

	// Job 8: talks that came while the room was closed are read when it opens: the room's badge goes, and their
	// sender sees them read.
	@Test
	public void openedRoomReadsTalksReceivedWhileClosed() throws Exception
	{
		EmoticonRoomActivity room = openRoomWithHeyup2();
		send(room, "before");
		long myId = AppDataManager.getInstance().getProfile().getMemberId();
		long roomId = room.getEmoticonRoomView().getRoomId();
		// The room is finished before heyup2 sends, so the talks arrive while no room is open and
		// the badge check below means something.
		room.finish();
		String heyup2 = serverLogIn("heyup2@example.com", "password2");
		for (String msg : new String[] { "while closed 1", "while closed 2" })
		{
			// The finished activity's view still holds the server room id, which is where heyup2's
			// talks go.
			sendTalkFromHeyup2(heyup2, room.getEmoticonRoomView().getServerRoomId(), msg);
		}

		EmoticonRoomActivity reopened = launch(EmoticonRoomActivity.class, new Intent().putExtra("room_id", roomId));
		TalkDBConnector talks = DBMgr.getInstance().getDBConnector().getTalkDBConnector();
		// The two talks were sent in order, so seeing "while closed 2" as the last item means both
		// have been fetched.
		waitUntil(() -> "while closed 2".equals(talks.getLastItem(roomId, myId).getMsg()));

		assertEquals(0, DBMgr.getInstance().getRoomData(myId, roomId).getBadgeCount());
		// Entries 0 and 1 are the two talks sent while closed, because the list runs last first.
		// An unconfirmCount of 0 means heyup1 has read them.
		for (int i = 0; i < 2; i++)
		{
			assertEquals(0, conversations(heyup2, reopened).get(i).getAsJsonObject().get("unconfirmCount").getAsInt());
		}
	}

	// Job 8: a talk with oneself (his own "나" row) is kept in a room that holds just him, apart from his room with
	// heyup2, and his next talk to himself finds that room again.
	@Test
	public void talkWithOneselfKeepsToARoomOfHisOwn() throws Exception
	{
		EmoticonRoomActivity withHeyup2 = openRoomWithHeyup2();
		send(withHeyup2, "to heyup2");
		long myId = AppDataManager.getInstance().getProfile().getMemberId();
		String auth = serverLogIn("heyup1@example.com", "password1");
		// A MemberData built from heyup1's own friendInfo opens a room with himself and not with a
		// friend.
		MemberData me = new MemberData(myId);
		me.setMember(new Gson().fromJson(call("friends.do", "friendInfo", auth, "{\"memberid\":\"" + myId + "\"}").get("memberInfo"), Member.class));
		EmoticonRoomActivity withMe = openRoomWith(me);
		assertTrue(withMe.getEmoticonRoomView().isTalkWithMe());

		assertFalse(send(withMe, "to me").isSendError());
		long serverRoomId = withMe.getEmoticonRoomView().getServerRoomId();
		assertNotEquals(withHeyup2.getEmoticonRoomView().getServerRoomId(), serverRoomId);
		// A sendTalk with roomid 0 lets the server choose the room for these receivers. Getting
		// the same server room id back shows that the self room is found again and no new one is
		// made.
		JsonObject again = call("talk.do", "sendTalk", auth, "{\"roomid\":\"0\",\"isgroup\":\"0\",\"msg\":\"again\","
				+ "\"receiver\":[{\"memberid\":\"" + myId + "\"}]}");
		assertEquals(serverRoomId, again.get("roomid").getAsLong());
	}

	// Job 9: a long talk opens whole in TalkAllSee (talkInfo); the talk's preview deletes it (deleteTalk).
	@Test
	public void longTalkShowsWholeAndPreviewDeletesIt() throws Exception
	{
		EmoticonRoomActivity room = openRoomWithHeyup2();
		// The 600 added characters make the talk long enough that its row shows the
		// msg_all_see_txt_me button.
		String msg = "long " + System.nanoTime() + " " + "x".repeat(600);
		TalkData stored = send(room, msg);
		View item = talkItem(room, msg);
		assertTrue(item.findViewById(R.id.msg_all_see_txt_me).performClick());
		Intent allSeeIntent = shadowOf(room).getNextStartedActivity();
		// TalkAllSee receives the server talk id. The default of 0 would fail here if the extra
		// were missing.
		assertEquals(stored.getServerTalkId(), allSeeIntent.getLongExtra("server_talk_id", 0));
		TalkAllSeeActivity allSee = launch(TalkAllSeeActivity.class, allSeeIntent);
		// talkInfo loads behind the loading dialog, so the text is only checked after the dialog
		// has closed.
		waitUntil(() -> !allSee.getLoadingDialog().isShowing());
		assertEquals(msg, ((TextView) allSee.findViewById(R.id.talk_content_txt)).getText().toString());

		assertTrue(item.findViewById(R.id.msg_txt_me).performClick());
		// Robolectric records activities started for result without running them, so the preview
		// is launched by hand from the recorded intent.
		ShadowActivity.IntentForResult previewIntent = shadowOf(room).getNextStartedActivityForResult();
		EmoticonPreviewActivity preview = launch(EmoticonPreviewActivity.class, previewIntent.intent);
		click(preview, R.id.bm_delete_btn_layout);
		clickDialogButton(preview, "delete_talk", 2000);
		waitUntil(preview::isFinishing);

		assertEquals(1002, shadowOf(preview).getResultCode());
		long myId = AppDataManager.getInstance().getProfile().getMemberId();
		// The talk must be gone both from the local DB and from the server's conversation list.
		assertNull(DBMgr.getInstance().getDBConnector().getTalkDBConnector().getItemWithServerTalkId(stored.getServerTalkId(), myId));
		assertFalse(conversations(serverLogIn("heyup1@example.com", "password1"), room).toString().contains(msg));
	}

	// Job 10: in a group room, heyup1 picks a friend in InviteTalkBuddy and the server adds the friend to the room.
	@Test
	public void friendIsInvitedIntoGroupRoom() throws Exception
	{
		logIn("heyup1@example.com", "password1");
		long myId = AppDataManager.getInstance().getProfile().getMemberId();
		// A new friend on every run means the invite list always holds someone who is not yet in
		// the room.
		long friendId = signUp("friend" + System.nanoTime() + "@example.com");
		String auth = serverLogIn("heyup1@example.com", "password1");
		follow(auth, friendId);
		// roomid 0 with isgroup 1 makes a new group room on the server, with member 2 as its first
		// receiver.
		String roomId = call("talk.do", "sendTalk", auth, "{\"roomid\":\"0\",\"isgroup\":\"1\",\"msg\":\"group\","
				+ "\"receiver\":[{\"memberid\":\"2\"}]}").get("roomid").getAsString();

		Intent intent = new Intent(mApp, InviteTalkBuddyActivity.class);
		intent.putExtra("server_room_id", Long.parseLong(roomId));
		ArrayList<RoomMemberData> members = new ArrayList<RoomMemberData>();
		// Member 2 is passed in as the room's current member list.
		members.add(RoomMemberData.createTempData(2));
		intent.putExtra("room_member_data_list", members);
		intent.putExtra("is_group_room", true);
		InviteTalkBuddyActivity invite = launch(InviteTalkBuddyActivity.class, intent);
		// Invite rows are found by view id 1000 plus the member id, so friend 57 is row 1057. The
		// test waits until the list has loaded that row.
		waitUntil(() -> invite.findViewById((int) (1000 + friendId)) != null);
		assertTrue(invite.findViewById((int) (1000 + friendId)).findViewById(R.id.check_box).performClick());
		click(invite, R.id.talk_btn_layout);
		waitUntil(invite::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(invite).getResultCode());
		JsonArray joined = call("talk.do", "roomInfo", auth, "{\"roomid\":\"" + roomId + "\"}").getAsJsonObject("roomInfo")
				.getAsJsonArray("memberList");
		// This relies on the server appending the invited friend as the last entry of memberList.
		assertEquals(friendId, joined.get(joined.size() - 1).getAsJsonObject().get("memberid").getAsLong());
	}

	// Job 11: a new room takes the name given in RoomProfileEdit.
	@Test
	public void roomTakesNameFromProfileEdit() throws Exception
	{
		EmoticonRoomActivity room = openRoomWithHeyup2();
		assertTrue(room.mMoreView.findViewById(R.id.profile_img).performClick());
		ShadowActivity.IntentForResult editIntent = shadowOf(room).getNextStartedActivityForResult();
		RoomProfileEditActivity edit = launch(RoomProfileEditActivity.class, editIntent.intent);
		type(edit, R.id.room_profile_edit_name_et, "Bears");
		click(edit, R.id.title_right_txt);

		// Robolectric does not carry a result from one launched activity to another, so the edit
		// screen's result is fed into the room by hand.
		shadowOf(room).receiveResult(editIntent.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("Bears", ((TextView) room.findViewById(R.id.title_name_txt)).getText().toString());
	}

	// Job 11: heyup1 turns a room's notifications off (changeRoomNotify), then leaves the room (outOfRoom).
	@Test
	public void roomNotifyOffThenLeave() throws Exception
	{
		EmoticonRoomActivity room = openRoomWithHeyup2();
		send(room, "before leaving");
		RoomData roomData = room.getEmoticonRoomView().getRoomData();
		String roomId = String.valueOf(roomData.getServerRoomId());
		click(room, R.id.more_noti_layout);
		clickDialogButton(room, "dialog", R.id.noti_sound_img_btn);
		long myId = AppDataManager.getInstance().getProfile().getMemberId();
		// The local notify flag changes asynchronously after the dialog click, so the test polls
		// for it.
		waitUntil(() -> !DBMgr.getInstance().getRoomDataWhereServerRoomId(myId, roomData.getServerRoomId()).isNotify());
		String auth = serverLogIn("heyup1@example.com", "password1");
		assertEquals("N", call("talk.do", "roomInfo", auth, "{\"roomid\":\"" + roomId + "\"}").getAsJsonObject("roomInfo")
				.get("notifyyn").getAsString());

		click(room, R.id.more_exit_img_btn);
		clickDialogButton(room, "exit_room", 2000);
		waitUntil(room::isFinishing);

		assertNull(DBMgr.getInstance().getRoomDataWhereServerRoomId(myId, roomData.getServerRoomId()));
		// The trailing comma keeps the room id from matching a longer id: room 12 would otherwise
		// match inside "roomid":123.
		assertFalse(call("talk.do", "lastTalkList", auth, "{\"requestdate\":\"0\"}").toString().contains("\"roomid\":" + roomId + ","));
	}

	// Job 12: a new member makes a photo emoticon: gallery, then the crop hand-over, then the upload
	// (savePhotoEmoticon).
	@Test
	public void photoEmoticonIsCroppedAndUploaded() throws Exception
	{
		String email = "photo" + System.nanoTime() + "@example.com";
		signUp(email);
		logIn(email, "password");
		long myId = AppDataManager.getInstance().getProfile().getMemberId();
		PhotoEmoticonSelectActivity photos = launch(PhotoEmoticonSelectActivity.class, new Intent());
		// A shot that the camera calls off starts no crop.
		shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
				app("com.android.camera", "com.android.camera.Camera"));
		click(photos, R.id.camera_img_btn);
		clickDialogButton(photos, "photo_emoticon", R.id.camera_layout);
		ShadowActivity.IntentForResult shot = shadowOf(photos).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		// The crop activity is registered before the cancel, so that no crop afterwards comes from
		// the cancel and not from a missing crop app.
		shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(new Intent("com.android.camera.action.CROP")
				.setDataAndType(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), "image/*"), app("com.android.camera", "com.android.camera.CropImage"));
		shadowOf(photos).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
		// A null here means the canceled shot started no activity at all.
		assertNull(shadowOf(photos).getNextStartedActivityForResult());

		click(photos, R.id.camera_img_btn);
		clickDialogButton(photos, "photo_emoticon", R.id.album_layout);
		ShadowActivity.IntentForResult pick = shadowOf(photos).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

		Uri picked = Uri.parse("content://media/external/images/media/7");
		// A crop activity is registered for the picked URI, so the crop intent the app builds can
		// resolve.
		shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(new Intent("com.android.camera.action.CROP").setDataAndType(picked, "image/*"),
				app("com.android.camera", "com.android.camera.CropImage"));
		shadowOf(photos).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		ShadowActivity.IntentForResult cropped = shadowOf(photos).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", cropped.intent.getAction());
		assertNotNull(cropped.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		// The cropped image is written to the file the app reads before the crop result is
		// delivered. That result carries no data intent.
		try (OutputStream out = new FileOutputStream(HeyUpUtil.getPhotoEmoticonSaveFile(photos, myId)))
		{
			out.write(jpeg());
		}
		shadowOf(photos).receiveResult(cropped.intent, Activity.RESULT_OK, null);
		PhotoEmoticonDBConnector stored = DBMgr.getInstance().getDBConnector().getPhotoEmoticonDBConnector();
		// The upload runs asynchronously, so the test polls until the local DB holds the one photo
		// emoticon.
		waitUntil(() -> stored.getAllItems(myId).size() == 1);
		JsonArray onServer = photoList(serverLogIn(email, "password"), myId);
		assertEquals(1, onServer.size());
		// The local image index must equal the server's fileSeq for the same photo.
		assertEquals(onServer.get(0).getAsJsonObject().get("fileSeq").getAsLong(), stored.getAllItems(myId).get(0).getImageIdx());
	}

	/**
	 * A ResolveInfo that names only the package and activity class, which is enough for the
	 * package manager shadow to resolve an intent.
	 */
	private static ResolveInfo app(String packageName, String activityName)
	{
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = packageName;
		app.activityInfo.name = activityName;
		return app;
	}

	// Job 12: a member's photo emoticons come from the server to a new install (photoEmoticonList); one is deleted
	// (deletePhotoEmoticon).
	@Test
	public void photoEmoticonsAreListedAndDeleted() throws Exception
	{
		String email = "photos" + System.nanoTime() + "@example.com";
		long memberId = signUp(email);
		String auth = serverLogIn(email, "password");
		// The photo goes to the server before this install logs in, so the local copy can only
		// come from the list call.
		upload(auth, memberId);
		logIn(email, "password");
		PhotoEmoticonSelectActivity photos = launch(PhotoEmoticonSelectActivity.class, new Intent());
		PhotoEmoticonDBConnector stored = DBMgr.getInstance().getDBConnector().getPhotoEmoticonDBConnector();
		waitUntil(() -> stored.getAllItems(memberId).size() == 1);

		// Idling the main looper lets the DragListView's RecyclerView lay out child 0 before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		View item = ((DragListView) photos.findViewById(R.id.list)).getRecyclerView().getChildAt(0);
		assertTrue(item.findViewById(R.id.delete_btn).performClick());
		clickDialogButton(photos, "delete_photo_emoticon", 2000);
		waitUntil(() -> stored.getAllItems(memberId).isEmpty());
		assertEquals(0, photoList(auth, memberId).size());
	}

	// The list item showing my talk msg.
	private static View talkItem(EmoticonRoomActivity room, String msg)
	{
		// Idling first binds the list rows. Only rows on screen are searched, and a message that
		// is not on screen fails the test.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) room.findViewById(R.id.list);
		for (int i = 0; i < list.getChildCount(); i++)
		{
			// Only rows for my own talks have msg_txt_me. On other rows findViewById returns null
			// and the row is skipped.
			TextView text = (TextView) list.getChildAt(i).findViewById(R.id.msg_txt_me);
			if (text != null && msg.equals(text.getText().toString()))
			{
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no talk " + msg + " in the list");
	}

	// The room's talks as the member with this session gets them from the server, the last first.
	private static JsonArray conversations(String auth, EmoticonRoomActivity room) throws IOException
	{
		return call("talk.do", "conversationsAfter", auth, "{\"roomid\":\"" + room.getEmoticonRoomView().getServerRoomId()
				+ "\",\"requestdate\":\"0\"}").getAsJsonArray("conversations");
	}

	private static JsonArray photoList(String auth, long memberId) throws IOException
	{
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:8100/photo/list.do?memberseq=" + memberId + "&auth=" + auth)
				.openConnection();
		try (InputStream in = http.getInputStream())
		{
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
					.getAsJsonObject("data").getAsJsonArray("photoList");
		}
	}

	// A photo emoticon uploaded from another install: the multipart request SavePhotoEmoticon makes.
	private static void upload(String auth, long memberId) throws IOException
	{
		HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:8100/photo/save.do?auth=" + auth).openConnection();
		http.setDoOutput(true);
		// The boundary "part" must match every "--part" delimiter written below, and the closing
		// "--part--".
		http.setRequestProperty("Content-Type", "multipart/form-data; boundary=part");
		try (OutputStream out = http.getOutputStream())
		{
			// Multipart needs CRLF line ends and a blank line before each body. The memberseq
			// field comes first, then the file part.
			out.write(("--part\r\nContent-Disposition: form-data; name=\"memberseq\"\r\n\r\n" + memberId + "\r\n--part\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"photo.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n")
					.getBytes(StandardCharsets.UTF_8));
			out.write(jpeg());
			out.write("\r\n--part--\r\n".getBytes(StandardCharsets.UTF_8));
		}
		// getResponseCode completes the request, and a status other than 200 fails the test.
		assertEquals(200, http.getResponseCode());
	}

	private static byte[] jpeg()
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// An 8 by 8 bitmap at quality 90 gives a small but valid JPEG.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, bytes);
		return bytes.toByteArray();
	}
}
