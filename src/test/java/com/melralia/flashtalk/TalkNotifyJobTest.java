package com.melralia.flashtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.firebase.messaging.RemoteMessage;
import com.melralia.flashtalk.constants.Constants;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.TalkData;
import com.melralia.flashtalk.db.DBMgr;
import com.melralia.flashtalk.service.HeyUpService;
import com.melralia.flashtalk.service.HeyUpSyncService;
import com.melralia.flashtalk.service.MyFirebaseMessagingService;
import com.melralia.flashtalk.util.DateUtils;
import com.melralia.flashtalk.view.floting.EmoticonView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// The floating quick-talk window, pushes, notification settings and links from other apps.
public class TalkNotifyJobTest extends TalkTestSupport
{
	// Job 25: the room's more menu hands the room to HeyUpService, which floats its emoticon over other apps,
	// dated as heyup2's feeling.
	@Test
	public void roomOpensFloatingWindow() throws Exception
	{
		EmoticonRoomActivity room = openRoomWithHeyup2();
		send(room, "float");
		click(room, R.id.more_floating_layout);

		// The floating option finishes the room with a result code and starts the service instead.
		assertTrue(room.isFinishing());
		assertEquals(1008, shadowOf(room).getResultCode());
		// HeyUpService does not run by itself in the test. Its start intent is taken from the
		// started services and run by hand.
		Intent show = startedService("action_show_floating");
		JsonObject feel = call("friends.do", "friendInfo", serverLogIn("heyup1@example.com", "password1"), "{\"memberid\":\"2\"}")
				.getAsJsonObject("memberInfo").getAsJsonObject("my_feel_info");
		// The floated frame's send time must equal heyup2's feeling statusdate, as parsed by
		// DateUtils.
		assertEquals(DateUtils.getTimeMillisecond(feel.get("statusdate").getAsString()),
				show.<TalkData>getParcelableExtra(Constants.BundleKey.EMOTICON_FRAME_DATA).getSendTime());
		HeyUpService service = Robolectric.buildService(HeyUpService.class, show).create().startCommand(0, 1).get();
		assertTrue(floatingViews(service).stream().anyMatch(view -> view instanceof EmoticonView));
	}

	// Job 26: heyup2's talk comes as a push: HeyUpService floats it and posts its notification, the room comes
	// from the server (HeyUpSyncService room_info), and the next talk's push is stored in that room.
	@Test
	public void pushedTalkIsShownAndStored() throws Exception
	{
		logIn("heyup1@example.com", "password1");
		long myId = AppDataManager.getInstance().getProfile().getMemberId();
		// heyup1 is out of the app: the log-in screen finished without the host pausing it.
		AppDataManager.getInstance().setResumeStateHeyUp(false);
		String heyup2 = serverLogIn("heyup2@example.com", "password2");
		// One messaging service instance handles both pushes.
		MyFirebaseMessagingService push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

		Map<String, String> first = sendTalkPush(heyup2, "first push");
		push.onMessageReceived(new RemoteMessage(first));
		Intent show = startedService("action_show_emoticon_msg_view");
		HeyUpService service = Robolectric.buildService(HeyUpService.class, show).create().startCommand(0, 1).get();
		assertTrue(floatingViews(service).stream().anyMatch(view -> view instanceof EmoticonView));
		NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted asynchronously, so the test polls for one whose text is the
		// pushed message.
		waitUntil(() -> shadowOf(notifications).getAllNotifications().stream()
				.anyMatch(notification -> "first push".equals(notification.extras.getString(Notification.EXTRA_TEXT))));

		Intent roomInfo = startedService("action_room_info");
		// The room_info sync is run by hand, and until it finishes the pushed room is missing from
		// the local DB.
		Robolectric.buildService(HeyUpSyncService.class, roomInfo).create().startCommand(0, 1);
		long serverRoomId = Long.parseLong(first.get("roomId"));
		waitUntil(() -> DBMgr.getInstance().getRoomDataWhereServerRoomId(myId, serverRoomId) != null);

		Map<String, String> second = sendTalkPush(heyup2, "second push");
		push.onMessageReceived(new RemoteMessage(second));
		// This is checked right after onMessageReceived with no wait, so a push for a room that is
		// already known is stored before it returns.
		assertEquals("second push", DBMgr.getInstance().getTalkDataWithServerId(Long.parseLong(second.get("conversationseq")), myId).getMsg());
	}

	// Job 26: a push for the room heyup1 has open posts no notification; the room shows the talk as the last
	// one received.
	@Test
	public void pushForOpenRoomIsShownInRoomOnly() throws Exception
	{
		EmoticonRoomActivity room = openRoomWithHeyup2();
		send(room, "open room");
		Map<String, String> data = sendTalkPush(serverLogIn("heyup2@example.com", "password2"), "into the open room");
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
		Robolectric.buildService(HeyUpService.class, startedService("action_show_emoticon_msg_view")).create().startCommand(0, 1);
		// A notification would come once the emoticon's first frame has loaded, on AsyncTask's serial executor.
		CountDownLatch loaded = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
		// This task can only run after the tasks queued before it, because the serial executor
		// runs tasks one at a time in order.
		assertTrue(loaded.await(10, TimeUnit.SECONDS));
		// Idling then runs anything those tasks posted to the main thread, before the notification
		// check.
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		TextView lastReceived = (TextView) room.findViewById(R.id.last_talk_msg_txt);
		assertEquals("into the open room", lastReceived.getText().toString());
	}

	// Job 27: notification settings: a do-not-disturb period from an hour on, turned on, sets an alarm; at its start
	// HeyUpService shows the period in its foreground notification and sets the end alarm; turned off, both go.
	@Test
	public void notifyBlockPeriodSetsAlarms() throws Exception
	{
		logIn("heyup1@example.com", "password1");
		NotifySettingActivity settings = launch(NotifySettingActivity.class, new Intent());
		// On Android 8 and later the channel rows stand in for the sound group only; the block times stay.
		assertTrue(settings.findViewById(R.id.noti_block_img_btn).isShown());
		// The start is one hour on, at a whole minute. The picker sets only hour and minute, so
		// seconds and milliseconds are zeroed for the alarm time to match exactly.
		Calendar start = Calendar.getInstance();
		start.add(Calendar.HOUR_OF_DAY, 1);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		pickTime(settings, R.id.group3_noti_block_start_time, start);
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.HOUR_OF_DAY, 1);
		pickTime(settings, R.id.group3_noti_block_end_time, end);
		click(settings, R.id.noti_block_img_btn);

		AlarmManager alarms = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
		// The earliest scheduled alarm is the block start. Its intent carries the end time.
		ShadowAlarmManager.ScheduledAlarm startAlarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(start.getTimeInMillis(), startAlarm.getTriggerAtMs());
		Intent blockStart = shadowOf(startAlarm.operation).getSavedIntent();
		assertEquals("action_notify_block_time_start", blockStart.getAction());
		assertEquals(end.getTimeInMillis(), blockStart.getLongExtra("end_time", 0));

		HeyUpService service = Robolectric.buildService(HeyUpService.class, blockStart).create().startCommand(0, 1).get();
		assertNotNull(shadowOf(service).getLastForegroundNotification());
		// Once the block has started, the service must have scheduled the end alarm for the end
		// time.
		assertTrue(shadowOf(alarms).getScheduledAlarms().stream().anyMatch(alarm -> alarm.getTriggerAtMs() == end.getTimeInMillis()
				&& "action_notify_block_time_end".equals(shadowOf(alarm.operation).getSavedIntent().getAction())));

		click(settings, R.id.noti_block_img_btn);
		// Turning the block off must cancel every alarm it set.
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}

	// Job 27: a do-not-disturb period that has begun starts HeyUpService's block at once, with no start alarm.
	@Test
	public void notifyBlockPeriodUnderWayStartsAtOnce()
	{
		logIn("heyup1@example.com", "password1");
		NotifySettingActivity settings = launch(NotifySettingActivity.class, new Intent());
		Calendar start = Calendar.getInstance();
		// Start an hour ago and end an hour on, so now falls inside the period.
		start.add(Calendar.HOUR_OF_DAY, -1);
		pickTime(settings, R.id.group3_noti_block_start_time, start);
		Calendar end = Calendar.getInstance();
		end.add(Calendar.HOUR_OF_DAY, 1);
		pickTime(settings, R.id.group3_noti_block_end_time, end);
		// A start picked while the old end was before now set tomorrow's start alarm (between 07:00 and 08:00).
		AlarmManager alarms = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
		shadowOf(alarms).getScheduledAlarms().forEach(alarm -> alarms.cancel(alarm.operation));
		// Earlier service starts are cleared, so startedService only sees what the toggle starts.
		shadowOf(mApp).clearStartedServices();
		click(settings, R.id.noti_block_img_btn);

		assertTrue(startedService("action_notify_block_time_start").getLongExtra("end_time", 0) > System.currentTimeMillis());
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}

	// Job 39: text shared from another app reaches ShareGate, goes through Splash to Home, and Home opens
	// SelectMemberForShare with it.
	@Test
	public void sharedTextOpensSelectMemberForShare()
	{
		logIn("heyup1@example.com", "password1");
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "shared words")
				.setPackage(mApp.getPackageName());
		// The intent filter must send this text share to ShareGate.
		assertEquals(ShareGateActivity.class.getName(), mApp.getPackageManager().resolveActivity(send, 0).activityInfo.name);
		ShareGateActivity gate = launch(ShareGateActivity.class, send);

		Intent splash = startedActivity(gate, SplashActivity.class);
		assertEquals("text/plain", splash.getStringExtra("link_type"));
		assertEquals("shared words", splash.getStringExtra("link_value3"));
		Intent share = startedActivity(throughSplashToHome(splash), SelectMemberForShareActivity.class);
		assertEquals("shared words", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	// Job 40: an app link (VIEW ?linkType=emoticon&linkValue=3) goes through Splash to Home, and LinkUtil opens
	// the emoticon's store page.
	@Test
	public void appLinkOpensEmoticonDetail()
	{
		logIn("heyup1@example.com", "password1");
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.talkservice.example:8000/share/emoticon.do?linkType=emoticon&linkValue=3"))
				.addCategory(Intent.CATEGORY_BROWSABLE).setPackage(mApp.getPackageName());
		assertEquals(ShareGateActivity.class.getName(), mApp.getPackageManager().resolveActivity(view, 0).activityInfo.name);
		ShareGateActivity gate = launch(ShareGateActivity.class, view);

		Intent splash = startedActivity(gate, SplashActivity.class);
		assertEquals("emoticon", splash.getStringExtra("link_type"));
		Intent detail = startedActivity(throughSplashToHome(splash), StoreEmoticonDetailActivity.class);
		// linkValue 3 from the link reaches the store page as server_emoticon_id 3.
		assertEquals(3, detail.getLongExtra("server_emoticon_id", 0));
	}

	// heyup2 sends heyup1 a talk; returns the push the server sends heyup1 for it.
	private static Map<String, String> sendTalkPush(String heyup2, String msg) throws Exception
	{
		// Room id 0 lets the server pick the room with heyup1. The map copies the server's reply
		// fields and adds fixed sender and emoticon fields.
		JsonObject sent = sendTalkFromHeyup2(heyup2, 0, msg);
		Map<String, String> data = new HashMap<String, String>();
		data.put("pushtype", "sendTalk");
		data.put("roomId", sent.get("roomid").getAsString());
		data.put("conversationseq", sent.get("conversationseq").getAsString());
		data.put("sendmember", sent.get("sendmember").getAsString());
		data.put("sendtime", sent.get("sendtime").getAsString());
		data.put("senderName", "Hey Two");
		data.put("isgroup", "0");
		data.put("msg", msg);
		data.put("imageType", "0");
		data.put("brand_id", "1");
		data.put("emoticon_id", "2");
		data.put("emoticon_name", "df_ta_pkbear_01.a");
		data.put("frame_count", "1");
		data.put("unConfirmCount", "1");
		data.put("badge", "1");
		data.put("roomBadge", "1");

		return data;
	}

	// Splash, with heyup1 logged in, starts Home with its extras; returns Home started with them.
	private HomeActivity throughSplashToHome(Intent splashIntent)
	{
		SplashActivity splash = launch(SplashActivity.class, splashIntent);
		// Splash keeps its logo up a moment after the common data came back.
		waitUntil(() -> {
			// Each poll moves the main looper's clock 100 ms, so Splash's logo delay passes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return splash.isFinishing();
		});
		return launch(HomeActivity.class, startedActivity(splash, HomeActivity.class));
	}

	// The next activity intent the given activity started for this class.
	private static Intent startedActivity(Activity activity, Class<?> type)
	{
		// Intents are taken in order, and the ones skipped here are used up and can't be read
		// again.
		for (Intent intent = shadowOf(activity).getNextStartedActivity(); intent != null; intent = shadowOf(activity).getNextStartedActivity())
		{
			// Intents with no component are skipped, since they name no class to compare.
			if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName()))
			{
				return intent;
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " started");
	}

	private void pickTime(NotifySettingActivity settings, int id, Calendar time)
	{
		click(settings, id);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The picker sets only hour and minute. Seconds come from the settings screen.
		picker.updateTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
		assertTrue(picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
	}

	// The next service intent the app started with this action.
	private Intent startedService(String action)
	{
		// Services that don't match are used up, so one intent can be found only once.
		for (Intent intent = shadowOf(mApp).getNextStartedService(); intent != null; intent = shadowOf(mApp).getNextStartedService())
		{
			if (action.equals(intent.getAction()))
			{
				return intent;
			}
		}
		throw new AssertionError("no service started with " + action);
	}

	private static List<View> floatingViews(Context service)
	{
		// Floating windows are added through the WindowManager, and its shadow lists every view
		// added.
		return ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}
}
