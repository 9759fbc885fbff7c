package com.melralia.flashtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.MemberData;
import com.melralia.flashtalk.data.RoomMemberData;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.fragment.AlertDialogFragment;
import com.melralia.flashtalk.fragment.EAFriendListFragment;
import com.melralia.flashtalk.fragment.HomeEmotionFriendFragment;
import com.melralia.flashtalk.fragment.HomeFriendFragment;
import com.melralia.flashtalk.fragment.HomeRoomFragment;
import com.melralia.flashtalk.fragment.InviteSearchFragment;
import com.melralia.flashtalk.fragment.InviteShareFragment;
import com.melralia.flashtalk.service.HeyUpSyncService;
import com.melralia.flashtalk.util.HeyUpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

// Friends: the home tabs' lists, emotion friends, search and follow, invites, profiles, blocking,
// contact sync. A tall screen, so that the lists lay out all their rows.
@Config(qualifiers = "h2000dp")
public class FriendJobTest extends AppTestSupport
{
	/**
	 * Every member from signUp has this password, and logInAs and auth rely on it.
	 */
	private static final String PASSWORD = "password9";

	// Job 7: each home tab fetches its list: emotion friends (BestList), rooms (RoomList), friends (FriendList), my page (AlbumHomeInfo).
	@Test
	public void homeTabsShowTheServersLists() throws Exception
	{
		// Each array is {member id, e-mail, nickname, cell number}, so [0] is the id and [2] is
		// the nickname the screens show.
		String[] a = signUp("A"), b = signUp("B"), c = signUp("C");
		call(a, "friends.do", "bestAdd", "\"memberid\":" + b[0]);
		call(a, "friends.do", "requestFriend", "\"memberid\":" + c[0]);
		call(b, "friends.do", "bestAdd", "\"memberid\":" + a[0]);
		// The message carries A's nickname, so the rooms tab can be found by the text "hi " +
		// a[2].
		call(b, "talk.do", "sendTalk", "\"roomid\":\"0\",\"isgroup\":\"0\",\"msg\":\"hi " + a[2] + "\",\"receiver\":[{\"memberid\":"
				+ a[0] + "}],\"brand_id\":\"1\",\"emoticon_id\":\"1\",\"emoticon_name\":\"df_tb_blbear_01\",\"frame_count\":\"1\"");
		long me = logInAs(a);
		HomeActivity home = launch(HomeActivity.class, new Intent().putExtra("is_first_login", false));

		waitUntil(() -> shows(tab(home, HomeEmotionFriendFragment.class), b[2]));
		// The member's own card is among his emotion friends, marked as his (not a friend left to follow).
		assertTrue(row(tab(home, HomeEmotionFriendFragment.class), a[2]).findViewById(R.id.me_txt).isShown());
		assertTrue(DBMgr.getInstance().getMemberData(me, me).isEmotionFriend());
		// With a colour background, the card reaches below its cover, where its profile row and following count sit.
		View card = row(tab(home, HomeEmotionFriendFragment.class), b[2]);
		waitUntil(() -> card.findViewById(R.id.following_info_layout).isShown());
		assertTrue(card.findViewById(R.id.emoticon_msg_layout2).getHeight() > card.findViewById(R.id.cover_layout).getHeight());
		click(home, R.id.tab3_btn);
		waitUntil(() -> shows(tab(home, HomeFriendFragment.class), c[2]));
		click(home, R.id.tab2_btn);
		waitUntil(() -> shows(tab(home, HomeRoomFragment.class), "hi " + a[2]));
		click(home, R.id.tab4_btn);
		// B's bestAdd is A's only follower, so the count reaches 1 once my page's info has been
		// stored.
		waitUntil(() -> DBMgr.getInstance().getProfile(me).getFollowerCount() == 1);
	}

	// Job 16: the friend list of "add emotion friends" follows a friend (BestAdd) and unfollows again (BestDelete);
	// its friend search finds the friend.
	@Test
	public void emotionFriendAddFollowsAndUnfollowsAFriend() throws Exception
	{
		String[] a = signUp("A"), b = signUp("B");
		call(a, "friends.do", "requestFriend", "\"memberid\":" + b[0]);
		long me = logInAs(a), friend = Long.parseLong(b[0]);
		HomeActivity home = launch(HomeActivity.class, new Intent().putExtra("is_first_login", false));
		click(home, R.id.tab3_btn);
		// B's row has to be stored before the isEmotionFriend checks below, because getMemberData
		// returns null until then.
		waitUntil(() -> DBMgr.getInstance().getMemberData(friend, me) != null);

		EmotionFriendAddActivity add = launch(EmotionFriendAddActivity.class, new Intent());
		click(add, R.id.tab1_layout);
		waitUntil(() -> shows(tab(add, EAFriendListFragment.class), b[2]));
		View heart = row(tab(add, EAFriendListFragment.class), b[2]).findViewById(R.id.check_box);
		// The first tap follows B and the second unfollows B. Each is awaited in the database
		// before the next step.
		tap(heart);
		waitUntil(() -> DBMgr.getInstance().getMemberData(friend, me).isEmotionFriend());
		assertEquals(add.getString(R.string.followed_toast_msg), toast());
		tap(heart);
		waitUntil(() -> !DBMgr.getInstance().getMemberData(friend, me).isEmotionFriend());
		assertFalse(server(a, "friendInfo", b).get("is_emotionalfriend").getAsString().equals("1"));

		// Its friend search lists the friend by nickname; the search button ends the search and sends no emoticon
		// search, whose answer would list brands and emoticons instead.
		add.onClickTitleRightBtn2();
		SearchActivity search = launch(SearchActivity.class, shadowOf(add).getNextStartedActivity());
		type(search, R.id.search_et_txt, b[2]);
		waitUntil(() -> shows(search.getWindow().getDecorView(), b[2]));
		click(search, R.id.search_img_btn);
		// A search that sends nothing gives no event to wait for. Instead, 1.5 s is let pass, and
		// then the default info must still be shown.
		long answered = System.currentTimeMillis() + 1500;
		waitUntil(() -> System.currentTimeMillis() > answered);
		assertTrue(search.findViewById(R.id.default_info_txt).isShown());
	}

	// Job 17: the auto-add setting turns auto-following off on the server and in the profile (MemberConf).
	@Test
	public void autoAddEmotionSettingTurnsOff() throws Exception
	{
		String[] a = signUp("A");
		long me = logInAs(a);
		// A new member starts with auto-add on.
		assertTrue(AppDataManager.getInstance().getProfile().isAutoAddEmotion());
		EmotionFriendAddSettingActivity setting = launch(EmotionFriendAddSettingActivity.class, new Intent());

		click(setting, R.id.emotion_setting_btn);

		waitUntil(() -> !DBMgr.getInstance().getProfile(me).isAutoAddEmotion());
		assertEquals(setting.getString(R.string.applied_msg), toast());
		// The server's log-in reply reports the setting as "N" once it is off.
		assertEquals("N", post("common2.do", "{\"method\":\"loginFlashtalk\",\"params\":{\"email\":\"" + a[1] + "\",\"password\":\""
				+ PASSWORD + "\"}}").get("Is_auto_add_emotion").getAsString());
	}

	// Job 18: the invite screen's search finds a member by nickname and adds them as a friend (SearchFriend,
	// RequestFriend); a one-letter search is refused.
	@Test
	public void searchFindsAMemberAndAddsThem() throws Exception
	{
		String[] a = signUp("A"), b = signUp("B");
		long me = logInAs(a), friend = Long.parseLong(b[0]);
		InviteActivity invite = launch(InviteActivity.class, new Intent());
		click(invite, R.id.tab2_btn);
		View search = tab(invite, InviteSearchFragment.class);

		((TextView) search.findViewById(R.id.search_et_txt)).setText("B");
		tap(search.findViewById(R.id.search_img_btn));
		assertEquals(invite.getString(R.string.search_length_msg), toast());
		((TextView) search.findViewById(R.id.search_et_txt)).setText(b[2]);
		tap(search.findViewById(R.id.search_img_btn));
		waitUntil(() -> shows(search, b[2]));
		tap(row(search, b[2]).findViewById(R.id.request_img_btn_txt));
		waitUntil(() -> dialog(invite, "add_request_friend_dialog") != null);
		tap(dialog(invite, "add_request_friend_dialog").findViewById(R.id.ok_txt));

		waitUntil(() -> DBMgr.getInstance().getMemberData(friend, me) != null);
		assertTrue(DBMgr.getInstance().getMemberData(friend, me).isFriend());
		// Adding a friend from the search also makes them an emotion friend.
		assertTrue(DBMgr.getInstance().getMemberData(friend, me).isEmotionFriend());
		assertEquals(invite.getString(R.string.friend_request_msg), toast());
	}

	// Job 19: an SMS invite picks a phone contact and hands over to messaging; Instagram, not installed, goes to the store.
	@Test
	public void smsInviteHandsTheChosenContactToMessaging() throws Exception
	{
		// The provider is registered under ContactsContract.AUTHORITY, so the app's contact
		// queries reach it.
		FakeContactsProvider contacts = Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
		contacts.add("Mom", "010-5555-1234");
		contacts.add("Dad (work)", "010-5555-9876");
		logIn("heyup1@example.com", "password1");
		InviteActivity invite = launch(InviteActivity.class, new Intent());
		GridView items = tab(invite, InviteShareFragment.class).findViewById(R.id.grid_view);

		// Grid position 2 is Instagram and position 0 is SMS. Instagram is not installed here, so
		// the store link is opened.
		items.performItemClick(null, 2, 0);
		assertEquals("market://details?id=com.instagram.android", shadowOf(invite).getNextStartedActivity().getDataString());
		items.performItemClick(null, 0, 0);
		Intent next = shadowOf(invite).getNextStartedActivity();
		assertEquals(InviteContactListActivity.class.getName(), next.getComponent().getClassName());
		InviteContactListActivity list = launch(InviteContactListActivity.class, next);
		waitUntil(() -> shows(list.getWindow().getDecorView(), "Mom"));
		tap(row(list.getWindow().getDecorView(), "Mom").findViewById(R.id.check_box));
		click(list, R.id.title_right_txt);

		Intent sms = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The dashes are gone from the smsto address: "010-5555-1234" becomes "01055551234".
		assertEquals("smsto://01055551234", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains(list.getString(R.string.web_site_heyup)));
		// The list's search takes the typed text as it is, brackets too.
		type(list, R.id.search_et_txt, "(w");
		waitUntil(() -> !shows(list.getWindow().getDecorView(), "Mom"));
		assertTrue(shows(list.getWindow().getDecorView(), "Dad (work)"));
	}

	// Job 20: a friend's profile shows the server's friend info (FriendInfo) and its talk button opens a room with them.
	@Test
	public void friendProfileShowsFriendInfoAndOpensATalk() throws Exception
	{
		String[] a = signUp("A"), b = signUp("B");
		call(a, "friends.do", "requestFriend", "\"memberid\":" + b[0]);
		logInAs(a);
		ProfileActivity profile = profile(b, 2);

		// signUp set the status message to "status of " plus the nickname.
		waitUntil(() -> shows(profile.getWindow().getDecorView(), "status of " + b[2]));
		assertTrue(shows(profile.getWindow().getDecorView(), b[2]));
		click(profile, R.id.talk_btn_layout);

		Intent room = shadowOf(profile).getNextStartedActivity();
		assertEquals(EmoticonRoomActivity.class.getName(), room.getComponent().getClassName());
		MemberData buddy = room.<RoomMemberData>getParcelableArrayListExtra("room_member_data_list").get(0).getMemberData();
		assertEquals(Long.parseLong(b[0]), buddy.getMemberId());
		// Opening the talk also closes the profile.
		assertTrue(profile.isFinishing());
	}

	// Job 20: the member's own profile saves his friend info as his row: he stays his own emotion friend (tab 1's card).
	@Test
	public void ownProfileKeepsTheOwnCard() throws Exception
	{
		String[] a = signUp("A");
		long me = logInAs(a);
		ProfileActivity profile = profile(a, 0);

		waitUntil(() -> profile.findViewById(R.id.album_tmplt_thumb_img) != null && profile.findViewById(R.id.album_tmplt_thumb_img).isShown());
		assertTrue(DBMgr.getInstance().getMemberData(me, me).isEmotionFriend());
	}

	// Job 20: on a stranger's profile the block button blocks them (SpamAdd) and then unblocks them (SpamDelete);
	// the profile of a member who left says so and closes.
	@Test
	public void strangersProfileBlocksAndUnblocks_leftMembersProfileCloses() throws Exception
	{
		String[] a = signUp("A"), b = signUp("B"), c = signUp("C");
		// C leaves before A logs in, so C's profile below belongs to a member who has left.
		call(c, "member.do", "memberLeave", "");
		long me = logInAs(a), stranger = Long.parseLong(b[0]);
		ProfileActivity profile = profile(b, -1);
		waitUntil(() -> DBMgr.getInstance().getMemberData(stranger, me) != null);
		TextView block = profile.findViewById(R.id.block_btn_txt);
		assertEquals(profile.getString(R.string.block_txt), block.getText().toString());

		tap(block);
		waitUntil(() -> DBMgr.getInstance().getMemberData(stranger, me).isSpam());
		assertEquals(profile.getString(R.string.unblock_txt), block.getText().toString());
		tap(block);
		waitUntil(() -> !DBMgr.getInstance().getMemberData(stranger, me).isSpam());

		ActivityController<ProfileActivity> left = Robolectric.buildActivity(ProfileActivity.class,
				new Intent().putExtra("member_id", Long.parseLong(c[0]))).setup();
		waitUntil(left.get()::isFinishing);
		left.pause().stop().destroy();
		assertEquals(mApp.getString(R.string.member_leave_msg), toast());
	}

	// Job 21: editing a friend makes them an emotion friend (BestAdd), turns on their alerts (FollowNotifySetting)
	// and renames them (ChangeFriendNickname); alerts need an emotion friend first, a private following list stays closed.
	@Test
	public void editFriendRenamesAndFollowsThem() throws Exception
	{
		String[] a = signUp("A"), b = signUp("B");
		call(a, "friends.do", "requestFriend", "\"memberid\":" + b[0]);
		put(b, "member/friend/conf.do", "\"memberSeq\":" + b[0] + ",\"friendConf\":\"[AUTO_ADD_E]\"");
		long me = logInAs(a), friend = Long.parseLong(b[0]);
		ProfileActivity profile = profile(b, 2);
		waitUntil(() -> DBMgr.getInstance().getMemberData(friend, me) != null);
		click(profile, R.id.profile_img);
		Intent next = shadowOf(profile).getNextStartedActivity();
		assertEquals(FriendProfileEditActivity.class.getName(), next.getComponent().getClassName());
		FriendProfileEditActivity edit = launch(FriendProfileEditActivity.class, next);
		GridView menu = edit.findViewById(R.id.grid_view);

		click(edit, R.id.following_layout);
		assertEquals(edit.getString(R.string.emotion_friend_private_msg), toast());
		// Grid item 1 turns on alerts and item 0 makes B an emotion friend. Alerts are refused
		// with a toast until item 0 has been tapped.
		tap(menu.getChildAt(1).findViewById(R.id.content_layout));
		assertEquals(edit.getString(R.string.first_follow_toast_msg), toast());
		tap(menu.getChildAt(0).findViewById(R.id.content_layout));
		waitUntil(() -> DBMgr.getInstance().getMemberData(friend, me).isEmotionFriend());
		tap(menu.getChildAt(1).findViewById(R.id.content_layout));
		waitUntil(() -> DBMgr.getInstance().getMemberData(friend, me).isEmotionNotify());
		click(edit, R.id.nickname_edit_or_init_img_btn);
		type(edit, R.id.nickname_et_txt, "Bestie");
		click(edit, R.id.title_right_txt);

		waitUntil(edit::isFinishing);
		assertEquals("Bestie", DBMgr.getInstance().getMemberData(friend, me).getDisplayNickname());
		assertEquals("Bestie", server(a, "friendInfo", b).get("changed_nickname").getAsString());
	}

	// Job 22: the "registered me" list adds back a member who added me (RegisteredFriend, RequestFriend).
	@Test
	public void registeredMeListAddsTheMemberBack() throws Exception
	{
		String[] a = signUp("A"), b = signUp("B");
		call(b, "friends.do", "requestFriend", "\"memberid\":" + a[0]);
		long me = logInAs(a), friend = Long.parseLong(b[0]);
		// A contact of another number does not rename B (the list names members after the contact of their number).
		Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY).add("Someone Else", "010-9999-0000");
		CommonMemberListActivity list = launch(CommonMemberListActivity.class, new Intent()
				.putExtra("select_type", CommonMemberListActivity.Type.RegisteredMe).putExtra("target_id", me));
		View screen = list.getWindow().getDecorView();

		waitUntil(() -> shows(screen, b[2]));
		tap(row(screen, b[2]).findViewById(R.id.request_img_btn_txt));
		waitUntil(() -> dialog(list, "add_request_friend_dialog") != null);
		tap(dialog(list, "add_request_friend_dialog").findViewById(R.id.ok_txt));

		// The null check comes first, because getMemberData returns null until B's row is stored.
		waitUntil(() -> DBMgr.getInstance().getMemberData(friend, me) != null && DBMgr.getInstance().getMemberData(friend, me).isFriend());
		assertEquals("1", server(a, "friendInfo", b).get("is_friend").getAsString());
	}

	// Job 22: my followers list shows a friend who follows me, and its heart follows them back (BestList, BestAdd);
	// my following list then opens their profile (whose album home answer lists no empty folder) and keeps them.
	@Test
	public void followersListFollowsBack() throws Exception
	{
		String[] a = signUp("A"), b = signUp("B");
		call(a, "friends.do", "requestFriend", "\"memberid\":" + b[0]);
		call(b, "friends.do", "bestAdd", "\"memberid\":" + a[0]);
		long me = logInAs(a), friend = Long.parseLong(b[0]);
		CommonMemberListActivity list = launch(CommonMemberListActivity.class, new Intent()
				.putExtra("select_type", CommonMemberListActivity.Type.Follower).putExtra("target_id", me));
		View screen = list.getWindow().getDecorView();

		waitUntil(() -> shows(screen, b[2]));
		tap(row(screen, b[2]).findViewById(R.id.follow_check_box));

		waitUntil(() -> DBMgr.getInstance().getMemberData(friend, me) != null && DBMgr.getInstance().getMemberData(friend, me).isEmotionFriend());
		assertEquals(list.getString(R.string.followed_toast_msg), toast());

		CommonMemberListActivity following = launch(CommonMemberListActivity.class, new Intent()
				.putExtra("select_type", CommonMemberListActivity.Type.Following).putExtra("target_id", me));
		View followingScreen = following.getWindow().getDecorView();
		waitUntil(() -> shows(followingScreen, b[2]));
		View row = row(followingScreen, b[2]);
		AdapterView<?> rows = (AdapterView<?>) row.getParent();
		// This clicks the item with the row's position, as a tap on the list would.
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		launch(ProfileActivity.class, shadowOf(following).getNextStartedActivity());
		// An album home stored for B shows the profile got its album home answer.
		waitUntil(() -> DBMgr.getInstance().getAlbumHome(friend) != null);
		assertTrue(shows(followingScreen, b[2]));
	}

	// Job 23: the blocked list shows a blocked member and unblocks them (SpamList, SpamDelete).
	@Test
	public void blockedListUnblocks() throws Exception
	{
		String[] a = signUp("A"), b = signUp("B");
		call(a, "member.do", "addSpamUser", "\"memberid\":" + b[0]);
		long me = logInAs(a), blocked = Long.parseLong(b[0]);
		SpamFriendListActivity list = launch(SpamFriendListActivity.class, new Intent());
		View screen = list.getWindow().getDecorView();

		waitUntil(() -> shows(screen, b[2]));
		assertTrue(DBMgr.getInstance().getMemberData(blocked, me).isSpam());
		tap(row(screen, b[2]).findViewById(R.id.block_img_btn_txt));

		waitUntil(() -> !DBMgr.getInstance().getMemberData(blocked, me).isSpam());
		assertEquals(list.getString(R.string.deleted_spam_toast_msg), toast());
		assertEquals(0, call(a, "member.do", "getSpamUserList", "\"requestdate\":\"0\"").getAsJsonArray("listOfSpamUser").size());
	}

	// Job 24: the contact sync sends the phone's numbers (FriendSync); a member among them becomes a friend
	// under the contact's name and the open friend tab shows them.
	@Test
	public void contactSyncAddsPhoneContactsAsFriends() throws Exception
	{
		String[] a = signUp("A"), b = signUp("B");
		FakeContactsProvider contacts = Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
		// The contact carries B's cell number, so the sync matches B and names them after the
		// contact.
		contacts.add("Buddy " + b[2], b[3]);
		long me = logInAs(a);
		HomeActivity home = launch(HomeActivity.class, new Intent().putExtra("is_first_login", false));
		click(home, R.id.tab3_btn);

		HeyUpUtil.getInstance().startHeyUpContactSyncService(home, true);
		// Started services queue up in the shadow. This skips them until the contact sync; an
		// empty queue gives null, and getAction then throws.
		Intent sync;
		do
		{
			sync = shadowOf(mApp).getNextStartedService();
		}
		while (!Constants.Action.CONTACT_SYNC.equals(sync.getAction()));
		// Robolectric does not run started services, so the service is built and its command is
		// run by hand with start id 1.
		Robolectric.buildService(HeyUpSyncService.class, sync).create().startCommand(0, 1);

		waitUntil(() -> shows(tab(home, HomeFriendFragment.class), "Buddy " + b[2]));
		assertEquals("Buddy " + b[2], server(a, "friendInfo", b).get("contact_nickname").getAsString());
		assertTrue(DBMgr.getInstance().getProfile(me).getLastSyncTime() > 0);
	}

	// Opens a member's profile as the home tabs do.
	private ProfileActivity profile(String[] member, int fromHomeTab)
	{
		return launch(ProfileActivity.class, new Intent().putExtra("member_id", Long.parseLong(member[0]))
				.putExtra("from_home_tab_index", fromHomeTab));
	}

	private long logInAs(String[] member)
	{
		logIn(member[1], PASSWORD);
		return Long.parseLong(member[0]);
	}

	private static View tab(FragmentActivity activity, Class<?> type)
	{
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
		{
			if (type.isInstance(fragment))
			{
				return fragment.getView();
			}
		}
		return null;
	}

	private static View dialog(FragmentActivity activity, String tag)
	{
		AlertDialogFragment dialog = (AlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		return dialog == null ? null : dialog.getMainView();
	}

	private static String toast()
	{
		// The toast's view holds its message in R.id.text. Only the latest toast is read, so each
		// check has to follow the action that raised it.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	private static void tap(View view)
	{
		assertTrue(view.performClick());
	}

	// A shown text view holding the text, under the view.
	private static TextView find(View view, String text)
	{
		// Hidden views are skipped, and the first match is taken depth-first. contains lets a
		// nickname also match a longer text that holds it.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text))
		{
			return (TextView) view;
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	private static boolean shows(View view, String text)
	{
		return view != null && find(view, text) != null;
	}

	// The list row that shows the text.
	private static View row(View view, String text)
	{
		View row = find(view, text);
		// This climbs to the direct child of the nearest AdapterView. A text not inside an
		// AdapterView, or not found, ends in an exception.
		while (!(row.getParent() instanceof AdapterView))
		{
			row = (View) row.getParent();
		}
		return row;
	}

	// Signs up a fresh member on the server: {member id, e-mail, nickname, cell number}.
	private static String[] signUp(String name) throws Exception
	{
		String email = UUID.randomUUID() + "@example.com";
		// The nickname is the letter plus the e-mail's first six characters, for example "A" +
		// "3f2a9c". It is random, so tests sharing the one server do not clash.
		String nickname = name + email.substring(0, 6);
		// "010" is followed by 8 digits, from 10000000 up to 99999998, since Math.random() stays
		// below 1.
		String cell = "010" + (10000000 + (int) (Math.random() * 89999999));
		JsonObject data = post("common2.do", "{\"method\":\"createMember\",\"params\":{\"email\":\"" + email + "\",\"password\":\""
				+ PASSWORD + "\",\"nickname\":\"" + nickname + "\",\"cellnumber\":\"" + cell + "\",\"statusmessage\":\"status of "
				+ nickname + "\"}}");
		return new String[] { data.get("memberid").getAsString(), email, nickname, cell };
	}

	private static String auth(String[] member) throws Exception
	{
		return post("common2.do", "{\"method\":\"loginFlashtalk\",\"params\":{\"email\":\"" + member[1] + "\",\"password\":\""
				+ PASSWORD + "\"}}").get("auth").getAsString();
	}

	// A call made by the given member, logged in apart from the app.
	private static JsonObject call(String[] member, String url, String method, String params) throws Exception
	{
		// params are spliced into the JSON as they are: callers pass members without braces, or ""
		// for none.
		return post(url, "{\"method\":\"" + method + "\",\"auth\":\"" + auth(member) + "\",\"params\":{" + params + "}}");
	}

	private static JsonObject put(String[] member, String url, String fields) throws Exception
	{
		// The body has no method field, just auth followed by the raw fields.
		return post(url, "{\"auth\":\"" + auth(member) + "\"," + fields + "}");
	}

	// The reply's data, once the server has said yes.
	private static JsonObject post(String path, String body)
	{
		JsonObject reply = serverCall(path, body);
		// ResultCode "0" is success. Any other code fails the test here, before the data is read.
		assertEquals("0", reply.get("ResultCode").getAsString());
		return reply.getAsJsonObject("data");
	}

	// How the server sees another member, for the given member.
	private static JsonObject server(String[] member, String method, String[] other) throws Exception
	{
		// The member's view of the other comes back under "memberInfo".
		return call(member, "friends.do", method, "\"memberid\":" + other[0]).getAsJsonObject("memberInfo");
	}

}
