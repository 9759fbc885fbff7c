package com.melralia.flashtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.DownloadData;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.data.RoomMemberData;
import com.melralia.flashtalk.data.TalkData;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.db.TalkDBConnector;
import com.melralia.flashtalk.net.data.Member;
import com.melralia.flashtalk.util.EmoticonFactory;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

// A talk room between the seed members heyup1 and heyup2, and the stand-in server as the other members' apps reach it.
public abstract class TalkTestSupport extends AppTestSupport
{
	// heyup1, with the default emoticon unpacked as DownloadService leaves it and heyup2 among the friends,
	// opens a room with heyup2 as ProfileActivity does.
	protected EmoticonRoomActivity openRoomWithHeyup2() throws Exception
	{
		// Log in first: the profile id read next belongs to the logged-in member.
		logIn("heyup1@example.com", "password1");
		long myId = AppDataManager.getInstance().getProfile().getMemberId();
		DownloadData download = new DownloadData();
		download.setProductType("emoticon");
		download.setProductGroupId(1);
		download.setProductChildId(1);
		// This registers a default emoticon of 4 frames under heyup1's id, and write() picks the
		// second of them.
		assertTrue(EmoticonFactory.getInstance().addDownloadEmoticonData(myId, download, new JSONObject("{\"title_img\":\"title\","
				+ "\"base_file_name\":\"blbear\",\"home_img\":\"home\",\"tab_on_img\":\"tab_on\",\"tab_off_img\":\"tab_off\",\"is_default\":\"1\","
				+ "\"size_type\":\"tb\",\"file_type\":\"apng\",\"count\":4}")));
		return openRoomWith(follow(serverLogIn("heyup1@example.com", "password1"), 2));
	}

	// A new room with the member, as ProfileActivity opens it.
	protected EmoticonRoomActivity openRoomWith(MemberData buddy)
	{
		ArrayList<RoomMemberData> buddies = new ArrayList<RoomMemberData>();
		buddies.add(RoomMemberData.createRoomMemberData(buddy, AppDataManager.getInstance().getProfile().getMemberId(), 0));
		Intent intent = new Intent(mApp, EmoticonRoomActivity.class);
		intent.putExtra("talk_room_view_mode", Constants.RoomViewMode.SendMode);
		intent.putExtra("room_member_data_list", buddies);
		return launch(EmoticonRoomActivity.class, intent);
	}

	// Sends msg and waits for the server's answer; returns the talk as stored.
	protected TalkData send(EmoticonRoomActivity room, String msg)
	{
		write(room, msg);
		long myId = AppDataManager.getInstance().getProfile().getMemberId();
		TalkDBConnector talks = DBMgr.getInstance().getDBConnector().getTalkDBConnector();
		// Both conditions are needed: until the server room id is set, the room has none to pass
		// to sendTalkFromHeyup2, where 0 opens a new room.
		waitUntil(() -> room.getEmoticonRoomView().getServerRoomId() > 0
				&& talks.getLastItem(room.getEmoticonRoomView().getRoomData().getId(), myId) != null);
		return talks.getLastItem(room.getEmoticonRoomView().getRoomData().getId(), myId);
	}

	// The logged-in member follows memberId on the server and keeps the friend as the friend list sync does.
	protected static MemberData follow(String auth, long memberId) throws IOException
	{
		long myId = AppDataManager.getInstance().getProfile().getMemberId();
		JsonObject followed = call("friends.do", "requestFriend", auth, "{\"memberid\":\"" + memberId + "\",\"followYn\":\"Y\"}");
		MemberData friend = new MemberData(myId);
		friend.setMember(new Gson().fromJson(followed.get("memberInfo"), Member.class));
		// The friend is stored locally as well, so the room finds it without a sync.
		assertTrue(DBMgr.getInstance().getDBConnector().getMemberDBConnector().updateOrAddItem(friend, myId));

		return friend;
	}

	// Picks the second frame of the default emoticon, writes msg and clicks send.
	protected void write(EmoticonRoomActivity room, String msg)
	{
		click(room, R.id.emoticon_select_img_btn);
		// Runs the main looper's queued tasks, so the frame picker has opened before the grid is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		GridView frames = (GridView) room.findViewById(R.id.grid_view);
		frames.performItemClick(frames.getChildAt(1), 1, 0);
		click(room, R.id.msg_write_img_btn);
		type(room, R.id.input_msg_et_txt, msg);
		click(room, R.id.send_btn_txt);
	}

	protected static void clickDialogButton(FragmentActivity activity, String tag, int id)
	{
		// Lets the pending fragment transaction commit; until then findFragmentByTag gives null.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		// performClick is true only when the button has a click listener.
		assertTrue(dialog.getDialog().findViewById(id).performClick());
	}

	// The stand-in server as another member's app sees it.
	protected static String serverLogIn(String email, String password) throws IOException
	{
		return call("common2.do", "loginFlashtalk", null, "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}")
				.get("auth").getAsString();
	}

	// heyup2 (signed in as auth) sends heyup1 a talk with Pink Bear, into the room or, with room 0, a new one;
	// returns the server's answer.
	protected static JsonObject sendTalkFromHeyup2(String auth, long serverRoomId, String msg) throws IOException
	{
		return call("talk.do", "sendTalk", auth, "{\"roomid\":\"" + serverRoomId + "\",\"isgroup\":\"0\",\"msg\":\"" + msg + "\","
				+ "\"receiver\":[{\"memberid\":\"1\"}],\"imageType\":0,\"brand_id\":\"1\",\"emoticon_id\":\"2\","
				+ "\"emoticon_name\":\"df_ta_pkbear_01.a\",\"frame_count\":1}");
	}

	// A new member (password "password") signed up on the server as the join screen does; returns the member id.
	protected static long signUp(String email) throws IOException
	{
		return call("common2.do", "createMember", null, "{\"email\":\"" + email + "\",\"password\":\"password\","
				+ "\"nickname\":\"New\",\"gender\":\"M\"}").get("memberid").getAsLong();
	}

	protected static JsonObject call(String path, String method, String auth, String params) throws IOException
	{
		// The auth member is left out when auth is null, as for login and sign-up.
		JsonObject reply = serverCall(path, "{\"method\":\"" + method + "\"," + (auth == null ? "" : "\"auth\":\"" + auth + "\",")
				+ "\"params\":" + params + "}");
		// Any ResultCode but "0" fails the test.
		assertEquals("0", reply.get("ResultCode").getAsString());
		return reply.getAsJsonObject("data");
	}
}
