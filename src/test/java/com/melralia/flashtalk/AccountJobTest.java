/*
 * Robolectric tests that walk account screens end to end. Each starts an activity, acts on its
 * views, then reads the next started activity, result code, toast or dialog fragment from the
 * shadows. Hand-offs between screens are followed by hand: started checks an intent and its
 * request code, the target is launched with that intent, and its result is fed back with
 * receiveResult. Tests that change a member first create a fresh one through serverCall with a
 * unique e-mail. They then verify the outcome in app state and again with a direct server log-in.
 */
package com.melralia.flashtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.FacebookActivity;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookInitProvider;
import com.google.gson.JsonObject;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.Profile;
import com.melralia.flashtalk.data.SnsProfile;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.net.data.LoginRequestData;
import com.melralia.flashtalk.service.HeyUpSyncService;
import com.melbetix.network.NetworkManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

// Account jobs: launch, sign-up, password, permissions, country, leave, log-out, the developer code.
// Robolectric doesn't create the manifest's providers: the Facebook tests start Facebook's init provider themselves.
public class AccountJobTest extends AppTestSupport
{
	// Job 1: a logged-in member's launch loads the common data, then Splash goes on to Home with its extras.
	@Test
	public void loggedInLaunchLoadsCommonDataAndGoesHome()
	{
		// Clearing the version popup data after logging in lets the wait below detect when Splash
		// has reloaded the common data.
		logIn("heyup2@example.com", "password2");
		AppDataManager.getInstance().setVersionPopupData(null);
		// The real launcher intent, with an extra that Home is expected to receive unchanged.
		Intent launch = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName()).putExtra("linkType", "notice");
		SplashActivity splash = launch(SplashActivity.class, launch);

		waitUntil(() -> AppDataManager.getInstance().getVersionPopupData() != null);
		// Lets work posted up to 300 ms ahead run before the next started activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Intent home = shadowOf(splash).getNextStartedActivity();

		assertEquals("1.0", AppDataManager.getInstance().getVersionPopupData().getLatestVersion());
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertFalse(home.getBooleanExtra("is_first_login", true));
		assertEquals("notice", home.getStringExtra("linkType"));
		assertTrue(splash.isFinishing());
	}

	// Job 3: Facebook join hands over to Facebook's log-in screen; the profile it returns has its e-mail checked,
	// then JoinMember opens with it.
	@Test
	public void facebookJoinHandsOverThenChecksEmailAndOpensJoin()
	{
		Robolectric.setupContentProvider(FacebookInitProvider.class);
		LoginActivity login = launch(LoginActivity.class, new Intent());
		setPhoneNumber(login);
		click(login, R.id.facebook_join_txt);
		// Facebook's log-in screen is expected with the SDK's Login request code.
		started(login, FacebookActivity.class, CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());

		// A nanoTime code keeps this Facebook account new on the server across runs.
		String code = "fb" + System.nanoTime();
		// Calls the activity's profile hook directly, so no Facebook screen is involved.
		login.onResult(snsProfile(code, code + "@example.com"));
		// The e-mail check is a server round trip, so the test waits until JoinMember has been
		// started.
		waitUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null);

		Profile joining = started(login, JoinMemberActivity.class, 1002).intent.getParcelableExtra("user_data");
		assertEquals(code, joining.getFacebookCode());
		assertEquals(code + "@example.com", joining.getEmail());
		// The profile's female gender is expected to arrive as F.
		assertEquals("F", joining.getGender());
	}

	// Job 3: a Facebook account already joined is refused; a Facebook e-mail taken by another member is dropped.
	@Test
	public void facebookJoinRefusesLinkedAccountAndDropsTakenEmail() throws Exception
	{
		String code = newFacebookMember();
		Robolectric.setupContentProvider(FacebookInitProvider.class);
		LoginActivity login = launch(LoginActivity.class, new Intent());
		setPhoneNumber(login);

		click(login, R.id.facebook_join_txt);
		started(login, FacebookActivity.class, CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
		login.onResult(snsProfile(code, code + "@example.com"));
		// The end of the server check shows as the loading dialog closing; the refusal is a toast.
		waitUntil(() -> !login.getLoadingDialog().isShowing());
		assertEquals(login.getString(R.string.join_member_facebook_alert_txt), lastToast());

		click(login, R.id.facebook_join_txt);
		started(login, FacebookActivity.class, CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
		// A new Facebook code paired with an e-mail that a seeded member already uses. The join
		// goes on with the e-mail cleared to an empty string.
		login.onResult(snsProfile("fb" + System.nanoTime(), "heyup1@example.com"));
		waitUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
		Profile joining = started(login, JoinMemberActivity.class, 1002).intent.getParcelableExtra("user_data");
		assertEquals("", joining.getEmail());
	}

	// Job 4: sign up with e-mail: Login → JoinMember's steps → AuthEmailSend creates the member, who can then log in.
	@Test
	public void emailSignUpCreatesMember()
	{
		LoginActivity login = launch(LoginActivity.class, new Intent());
		setPhoneNumber(login);
		click(login, R.id.email_join_txt);
		IntentForResult toJoin = started(login, JoinMemberActivity.class, 1002);
		JoinMemberActivity join = launch(JoinMemberActivity.class, toJoin.intent);
		String email = "join" + System.nanoTime() + "@example.com";

		type(join, R.id.email_id_et_txt, email);
		// The first step checks the e-mail with the server, so step 2 becomes visible only after
		// the reply.
		press(join, R.id.ok_btn);
		waitUntil(() -> join.findViewById(R.id.join_step2_layout).getVisibility() == View.VISIBLE);
		// The password is entered on two steps, and the second entry must match the first.
		type(join, R.id.pw_et_txt, "join123");
		press(join, R.id.ok_btn);
		type(join, R.id.pw_et_txt, "join123");
		press(join, R.id.ok_btn);
		click(join, R.id.gender_male_layout);
		// The birth date picker is confirmed with its default date.
		click(join, R.id.birth_layout);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// ok must be enabled once gender and birth date are set, which press asserts.
		press(join, R.id.ok_btn);
		type(join, R.id.name_et_txt, "Joiner");
		press(join, R.id.ok_btn);

		// The last step hands over to AuthEmailSend with request 1004; the member is created
		// there, not in JoinMember.
		IntentForResult toAuth = started(join, AuthEmailSendActivity.class, 1004);
		AuthEmailSendActivity auth = launch(AuthEmailSendActivity.class, toAuth.intent);
		setPhoneNumber(auth);
		click(auth, R.id.send_after_confirm_btn);
		waitUntil(auth::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
		// Results are passed back down the chain by hand. AuthEmailSend's OK closes JoinMember
		// with OK, and JoinMember's OK makes Login show the completion toast.
		shadowOf(join).receiveResult(toAuth.intent, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(join).getResultCode());
		assertTrue(join.isFinishing());
		shadowOf(login).receiveResult(toJoin.intent, Activity.RESULT_OK, null);
		assertEquals(login.getString(R.string.auth_email_complete_msg), lastToast());

		// Logging in with the new credentials proves the member exists; gender M comes from the
		// male layout clicked above.
		logIn(email, "join123");
		assertEquals("Joiner", AppDataManager.getInstance().getProfile().getNickname());
		assertEquals("M", AppDataManager.getInstance().getProfile().getGender());
	}

	// Job 4: a taken e-mail is refused at the check (JoinMember stays on its first step) and at the creation.
	@Test
	public void signUpRefusesTakenEmail()
	{
		JoinMemberActivity join = launch(JoinMemberActivity.class, new Intent());
		type(join, R.id.email_id_et_txt, "heyup1@example.com");
		press(join, R.id.ok_btn);
		// The refusal comes after a server check, so the wait keys on the loading dialog closing.
		waitUntil(() -> !join.getLoadingDialog().isShowing());
		assertEquals(join.getString(R.string.join_member_email_alert_txt), lastToast());
		assertEquals(View.VISIBLE, join.findViewById(R.id.join_step1_layout).getVisibility());
		assertEquals(View.GONE, join.findViewById(R.id.join_step2_layout).getVisibility());

		Profile taken = new Profile();
		taken.setEmail("heyup1@example.com");
		taken.setPassword("taken1");
		// Launched directly with a taken profile, so the refusal at creation is tested on its own.
		// The error shows in a network_alert_dialog fragment whose first message line is compared.
		AuthEmailSendActivity auth = launch(AuthEmailSendActivity.class, new Intent().putExtra("user_data", taken));
		setPhoneNumber(auth);
		click(auth, R.id.send_after_confirm_btn);
		waitUntil(() -> auth.getSupportFragmentManager().findFragmentByTag("network_alert_dialog") != null);
		assertEquals(auth.getString(R.string.join_duplicate_email_alert_msg), auth.getSupportFragmentManager()
				.findFragmentByTag("network_alert_dialog").getArguments().getStringArray("dialog_message")[0]);
		assertFalse(auth.isFinishing());
	}

	// Job 5: forgot password from Login: SearchPw has the reset mail sent and closes.
	@Test
	public void forgotPasswordSendsResetMail()
	{
		LoginActivity login = launch(LoginActivity.class, new Intent());
		click(login, R.id.is_lost_pw_txt);
		// Login opens SearchPw with request 1005, and the test launches it with that intent.
		SearchPwActivity search = launch(SearchPwActivity.class, started(login, SearchPwActivity.class, 1005).intent);
		type(search, R.id.email_et_txt, "heyup1@example.com");
		click(search, R.id.send_and_confirm_btn_txt);
		// On success SearchPw finishes with OK and shows the sent-mail toast.
		waitUntil(search::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		assertEquals(search.getString(R.string.search_pw_email_send_msg), lastToast());
	}

	// Job 5: an unknown e-mail and a Facebook account get no reset mail.
	@Test
	public void forgotPasswordRefusesUnknownAndFacebookAccounts() throws Exception
	{
		String code = newFacebookMember();
		SearchPwActivity search = launch(SearchPwActivity.class, new Intent());

		// A nanoTime address that no member has.
		type(search, R.id.email_et_txt, "nobody" + System.nanoTime() + "@example.com");
		click(search, R.id.send_and_confirm_btn_txt);
		waitUntil(() -> !search.getLoadingDialog().isShowing());
		assertEquals(search.getString(R.string.search_pw_not_exist_msg), lastToast());

		// The Facebook member's e-mail exists but is refused with the Facebook message, and
		// SearchPw stays open.
		type(search, R.id.email_et_txt, code + "@example.com");
		click(search, R.id.send_and_confirm_btn_txt);
		waitUntil(() -> !search.getLoadingDialog().isShowing());
		assertEquals(search.getString(R.string.login_facebook_account_msg), lastToast());
		assertFalse(search.isFinishing());
	}

	// Job 6: a missing permission makes a screen open PermissionInfo (998), which shows the details, asks for the
	// permissions, then for the overlay setting, and closes once all are granted.
	@Test
	public void missingPermissionsOpenPermissionInfo()
	{
		// Denying contacts and the overlay right makes LoginActivity find a missing permission and
		// open PermissionInfo with 998.
		shadowOf(mApp).denyPermissions(Manifest.permission.READ_CONTACTS);
		ShadowSettings.setCanDrawOverlays(false);
		LoginActivity login = launch(LoginActivity.class, new Intent());
		PermissionInfoActivity info = launch(PermissionInfoActivity.class, started(login, PermissionInfoActivity.class, 998).intent);

		click(info, R.id.permission_detail_layout);
		// The detail row opens PermissionDetailInfo with 999; the test checks the start but does
		// not launch it.
		started(info, PermissionDetailInfoActivity.class, 999);
		click(info, R.id.permission_setting_btn);
		// Runtime permissions are requested first, under request 997.
		PermissionsRequest request = shadowOf(info).getLastRequestedPermission();
		assertEquals(997, request.requestCode);
		assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_CONTACTS));

		shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS);
		// A zero-filled int array means PERMISSION_GRANTED for each entry, which matches the grant
		// just made.
		info.onRequestPermissionsResult(997, request.requestedPermissions, new int[request.requestedPermissions.length]);
		// With runtime permissions granted, the same button moves on to the overlay setting, again
		// under 997.
		click(info, R.id.permission_setting_btn);
		IntentForResult overlay = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
		assertEquals(997, overlay.requestCode);

		ShadowSettings.setCanDrawOverlays(true);
		// With overlays allowed, the returned result lets PermissionInfo finish with OK.
		shadowOf(info).receiveResult(overlay.intent, Activity.RESULT_OK, null);
		assertTrue(info.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
	}

	// Job 42: change country: Setting → CountrySetting → CountrySelectPopup → confirm: the server and the stored
	// profile get the new country.
	@Test
	public void changeCountry() throws Exception
	{
		// A fresh member, so the country change leaves the seeded accounts other tests use
		// unchanged.
		String email = newMember("country1");
		logIn(email, "country1");
		SettingActivity setting = launch(SettingActivity.class, new Intent());
		// Group 7, child 0 of Setting's expandable list opens CountrySetting, as the started check
		// confirms.
		clickSettingRow(setting, 7, 0);
		CountrySettingActivity country = launch(CountrySettingActivity.class, started(setting, CountrySettingActivity.class, 999).intent);
		// ok stays disabled until a country has been chosen.
		assertFalse(country.findViewById(R.id.ok_btn).isEnabled());

		click(country, R.id.country_layout);
		IntentForResult toPopup = started(country, CountrySelectPopupActivity.class, 1034);
		CountrySelectPopupActivity popup = launch(CountrySelectPopupActivity.class, toPopup.intent);
		ListView list = popup.findViewById(R.id.list);
		// Scans the popup list for the item with code JP and clicks it; entries of other types are
		// skipped. The loop stops once the click has finished the popup.
		for (int i = 0; i < list.getCount() && !popup.isFinishing(); i++)
		{
			Object item = list.getItemAtPosition(i);
			if (item instanceof CountrySelectPopupActivity.CountryItem && "JP".equals(((CountrySelectPopupActivity.CountryItem) item).code))
			{
				list.performItemClick(null, i, 0);
			}
		}
		// The popup's result code and intent are forwarded to CountrySetting by hand.
		shadowOf(country).receiveResult(toPopup.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
		press(country, R.id.ok_btn);
		// Button 2000 of the change_country dialog confirms the change, after which CountrySetting
		// finishes.
		clickDialogButton(country, "change_country", 2000);
		waitUntil(country::isFinishing);

		long memberId = AppDataManager.getInstance().getProfile().getMemberId();
		// The change is checked both in the local database for this member and through a direct
		// server log-in.
		assertEquals("JP", DBMgr.getInstance().getProfile(memberId).getCountryCode());
		assertEquals("JP", serverLogIn(email, "country1").get("country").getAsString());
	}

	// Job 43: change password: Setting → ChangePw's three steps: the new password logs in, the old one no more.
	@Test
	public void changePassword() throws Exception
	{
		String email = newMember("change1");
		logIn(email, "change1");
		SettingActivity setting = launch(SettingActivity.class, new Intent());
		// Group 7, child 2 opens ChangePw with request 1030.
		clickSettingRow(setting, 7, 2);
		ChangePwActivity change = launch(ChangePwActivity.class, started(setting, ChangePwActivity.class, 1030).intent);

		// Three steps: the current password, the new password, then the new one again.
		type(change, R.id.pw_et_txt, "change1");
		press(change, R.id.ok_btn);
		type(change, R.id.pw_et_txt, "change2");
		press(change, R.id.ok_btn);
		type(change, R.id.pw_et_txt, "change2");
		press(change, R.id.ok_btn);
		waitUntil(change::isFinishing);

		assertEquals("change2", AppDataManager.getInstance().getProfile().getPassword());
		// idorpasswderr is N for an accepted log-in and Y for a refused one.
		assertEquals("N", serverLogIn(email, "change2").get("idorpasswderr").getAsString());
		assertEquals("Y", serverLogIn(email, "change1").get("idorpasswderr").getAsString());
	}

	// Job 43: a wrong current password and a confirmation that differs are refused without a request.
	@Test
	public void changePasswordRefusesWrongCurrentAndMismatch()
	{
		logIn("heyup1@example.com", "password1");
		ChangePwActivity change = launch(ChangePwActivity.class, new Intent());
		TextView info = change.findViewById(R.id.change_pw_info_txt);

		// A wrong current password is refused with a toast, and the step 1 text stays.
		type(change, R.id.pw_et_txt, "wrong1");
		press(change, R.id.ok_btn);
		assertEquals(change.getString(R.string.pw_confirm_msg), lastToast());
		assertEquals(change.getString(R.string.setting_change_pw_step1_txt), info.getText().toString());

		type(change, R.id.pw_et_txt, "password1");
		press(change, R.id.ok_btn);
		type(change, R.id.pw_et_txt, "newpass1");
		press(change, R.id.ok_btn);
		type(change, R.id.pw_et_txt, "newpass2");
		press(change, R.id.ok_btn);
		// A mismatched confirmation stays on step 3 and shows no loading dialog, so no request was
		// sent.
		assertEquals(change.getString(R.string.pw_confirm_msg), lastToast());
		assertEquals(change.getString(R.string.setting_change_pw_step3_txt), info.getText().toString());
		assertFalse(change.getLoadingDialog().isShowing());
		assertFalse(change.isFinishing());
	}

	// Job 44: leave the service: Setting → MemberLeave (1022) → the member is gone from the server, the app is
	// logged out and Setting closes with 1010.
	@Test
	public void leaveService() throws Exception
	{
		String email = newMember("leave1");
		logIn(email, "leave1");
		SettingActivity setting = launch(SettingActivity.class, new Intent());
		// Group 7, child 3 opens MemberLeave with request 1022.
		clickSettingRow(setting, 7, 3);
		IntentForResult toLeave = started(setting, MemberLeaveActivity.class, 1022);
		MemberLeaveActivity leave = launch(MemberLeaveActivity.class, toLeave.intent);

		// The leave button stays disabled until the agree checkbox is clicked.
		assertFalse(leave.findViewById(R.id.member_leave_btn).isEnabled());
		leave.findViewById(R.id.member_leave_agree_cb).performClick();
		press(leave, R.id.member_leave_btn);
		waitUntil(leave::isFinishing);
		// MemberLeave finishes with 1010; forwarding that result makes Setting finish with the
		// same code.
		assertEquals(1010, shadowOf(leave).getResultCode());
		shadowOf(setting).receiveResult(toLeave.intent, 1010, null);

		assertEquals(1010, shadowOf(setting).getResultCode());
		assertTrue(setting.isFinishing());
		assertFalse(AppDataManager.getInstance().isLogin());
		// Logging out is expected to start the sync service with the unregister action.
		assertTrue(startedSyncAction("action_gcm_unregister"));
		// The removed member can no longer log in.
		assertEquals("Y", serverLogIn(email, "leave1").get("idorpasswderr").getAsString());
	}

	// Job 45: log out from Setting's row (shown in a dev build, R.bool.is_dev_mode): the server ends the session,
	// the app forgets the member and Setting closes with 1007.
	@Test
	public void logOutFromSetting() throws Exception
	{
		String email = newMember("logout1");
		logIn(email, "logout1");
		String auth = AppDataManager.getInstance().getAuth();
		// Sets AppDataManager's private devMode through reflection, so Setting shows the log-out
		// row.
		java.lang.reflect.Field devMode = AppDataManager.class.getDeclaredField("devMode");
		devMode.setAccessible(true);
		devMode.setBoolean(AppDataManager.getInstance(), true);
		SettingActivity setting = launch(SettingActivity.class, new Intent());

		clickSettingRow(setting, 7, 4);
		// Button 2003 of the logout dialog confirms the log-out.
		clickDialogButton(setting, "logout", 2003);
		waitUntil(setting::isFinishing);

		assertEquals(1007, shadowOf(setting).getResultCode());
		assertFalse(AppDataManager.getInstance().isLogin());
		assertTrue(startedSyncAction("action_gcm_unregister"));
		// After log-out the server refuses the old auth with 1002.
		assertEquals("1002", serverCall("member.do", "{\"method\":\"getSpamUserList\",\"auth\":\"" + auth + "\"}").get("ResultCode").getAsString());
	}

	// Job 45: a session the server no longer knows (1002) shows the re-login dialog, whose button logs out.
	@Test
	public void invalidSessionDialogLogsOut() throws Exception
	{
		String email = newMember("session1");
		logIn(email, "session1");
		// Ends the session on the server only, so the app still holds an auth that the server no
		// longer knows.
		serverCall("member.do", "{\"method\":\"logoutFlashtalk\",\"params\":{\"auth\":\"" + AppDataManager.getInstance().getAuth() + "\"}}");
		SettingActivity setting = launch(SettingActivity.class, new Intent());

		// The dialog appears asynchronously, so the test waits for its fragment; button 2002 then
		// logs out.
		waitUntil(() -> setting.getSupportFragmentManager().findFragmentByTag("invalid_session") != null);
		clickDialogButton(setting, "invalid_session", 2002);

		assertTrue(setting.isFinishing());
		assertEquals(1007, shadowOf(setting).getResultCode());
		assertFalse(AppDataManager.getInstance().isLogin());
		assertTrue(startedSyncAction("action_gcm_unregister"));
	}

	// Job 47: logged out, the hidden code in SearchPw switches between the dev and the real server (twice: off,
	// then on); logged in, it opens TestActivity instead, whose album button opens the member's own album home.
	@Test
	public void hiddenCodeTogglesServerOrOpensTestScreen()
	{
		// After each entry NetworkManager's routes must follow the setting: the login URL carries
		// :8100/ exactly when the dev server is on.
		for (boolean expected : new boolean[] { false, true })
		{
			SearchPwActivity search = launch(SearchPwActivity.class, new Intent());
			type(search, R.id.email_et_txt, Constants.HIDDEN_KEY);
			click(search, R.id.send_and_confirm_btn_txt);
			// The hidden code finishes SearchPw synchronously, without any wait.
			assertTrue(search.isFinishing());
			assertEquals(expected, AppDataManager.getInstance().isDevServer());
			assertEquals(expected, NetworkManager.getInstance().getServerInfos().get(LoginRequestData.class.getCanonicalName()).getUrl().contains(":8100/"));
		}

		logIn("heyup1@example.com", "password1");
		SearchPwActivity search = launch(SearchPwActivity.class, new Intent());
		type(search, R.id.email_et_txt, Constants.HIDDEN_KEY);
		click(search, R.id.send_and_confirm_btn_txt);
		// When logged in, the same code starts TestActivity and leaves the dev server on, as the
		// loop left it.
		Intent test = shadowOf(search).getNextStartedActivity();
		assertEquals(TestActivity.class.getName(), test.getComponent().getClassName());
		assertTrue(AppDataManager.getInstance().isDevServer());
		TestActivity screen = launch(TestActivity.class, test);
		click(screen, R.id.puoll_to_refresh_grid_btn);
		// The album button starts a screen whose member_id extra is the logged-in member's id.
		assertEquals(AppDataManager.getInstance().getProfile().getMemberId(), shadowOf(screen).getNextStartedActivity().getLongExtra("member_id", -1));
	}

	private IntentForResult started(Activity from, Class<? extends Activity> type, int requestCode)
	{
		// Pops the next activity started for result. The queue is consumed, so each hand-off is
		// checked once and in order.
		IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(type.getName(), next.intent.getComponent().getClassName());
		assertEquals(requestCode, next.requestCode);
		return next;
	}

	// Clicks a view the user can click: enabled.
	private void press(Activity activity, int id)
	{
		// A disabled button fails the test here instead of being clicked anyway.
		assertTrue(activity.findViewById(id).isEnabled());
		click(activity, id);
	}

	private void clickDialogButton(FragmentActivity activity, String tag, int buttonId)
	{
		// Idles before the lookup so a dialog shown by posted work has been added, and again after
		// the click so its effects have run.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		assertTrue(dialog.getDialog().findViewById(buttonId).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void clickSettingRow(SettingActivity setting, int group, int child)
	{
		ExpandableListView list = setting.findViewById(R.id.ex_list);
		// Converts group and child into a packed position, then into the flat list position that
		// performItemClick expects.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
	}

	private void setPhoneNumber(Activity activity)
	{
		// Gives the device a line-1 number through the TelephonyManager shadow.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setLine1Number("01012345678");
	}

	private String lastToast()
	{
		// Reads the text of the latest toast's custom view through R.id.text, so it works only for
		// toasts that have that view.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	private boolean startedSyncAction(String action)
	{
		// Drains the started-service queue up to the first match. Services consumed here are not
		// seen by later calls.
		for (Intent service; (service = shadowOf(mApp).getNextStartedService()) != null;)
		{
			if (HeyUpSyncService.class.getName().equals(service.getComponent().getClassName()) && action.equals(service.getAction()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Gender female is expected to become F in the join profile.
	 */
	private static SnsProfile snsProfile(String id, String email)
	{
		SnsProfile profile = new SnsProfile();
		profile.setId(id);
		profile.setName("Face Book");
		profile.setEmail(email);
		profile.setGender("female");
		return profile;
	}

	// A fresh member for a test that changes one, signed up straight on the stand-in server.
	private static String newMember(String password) throws Exception
	{
		// nanoTime keeps each e-mail unique across tests and runs.
		String email = "acct" + System.nanoTime() + "@example.com";
		serverCall("common2.do", "{\"method\":\"createMember\",\"params\":{\"email\":\"" + email + "\",\"password\":\"" + password
				+ "\",\"nickname\":\"Fresh\",\"country\":\"KR\"}}");
		return email;
	}

	// A member who joined with Facebook: its facebook code, and its e-mail is code@example.com.
	private static String newFacebookMember() throws Exception
	{
		// Created with a facebookcode and no password, and its e-mail is built from the code.
		String code = "fb" + System.nanoTime();
		serverCall("common2.do", "{\"method\":\"createMember\",\"params\":{\"email\":\"" + code + "@example.com\",\"facebookcode\":\"" + code
				+ "\",\"nickname\":\"Linked\"}}");
		return code;
	}

	private static JsonObject serverLogIn(String email, String password) throws Exception
	{
		// Logs in on the server directly, bypassing the app, and returns the reply's data object.
		// Tests read country and idorpasswderr from it.
		return serverCall("common2.do", "{\"method\":\"loginFlashtalk\",\"params\":{\"email\":\"" + email + "\",\"password\":\"" + password
				+ "\",\"facebooklinked\":\"N\"}}").getAsJsonObject("data");
	}
}
