/*
 * Builds and posts the app's status-bar notifications and cancels them, through one lazily created
 * instance that holds the application context. Event notifications come from a NotificationData
 * value and open ShareGateActivity unless a PendingIntent is passed in. Talk notifications come
 * from a TalkData value, open SplashActivity and use one tag per room. On Android 7.0 and later,
 * each talk post also reposts an untagged group summary and records the room in a set. Cancelling
 * rooms, and a broadcast sent when the user dismisses a talk notification, shrink that set, so the
 * summary is dropped once no room is left.
 */
package com.melralia.flashtalk.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralia.flashtalk.EmoticonRoomActivity;
import com.melralia.flashtalk.HeyUpApplication;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.ShareGateActivity;
import com.melralia.flashtalk.SplashActivity;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.data.NotifySettingData;
import com.melralia.flashtalk.data.TalkData;

import java.util.HashSet;
import java.util.Set;

public class NotificationMgr {
	
	private static final String TAG = NotificationMgr.class.getSimpleName();
	
	/**
	 * Values for NotificationData.style; showNotification switches on them, and any other value is
	 * treated like NOTI_STYLE_BASE.
	 */
	public static final int NOTI_STYLE_BASE = 1;
	public static final int NOTI_STYLE_BIG_TEXT = 2;
	public static final int NOTI_STYLE_BIG_PICTURE = 3;
	
	/**
	 * Id of the ongoing notification that startForeground attaches to the given Service.
	 */
	public static final int FOREGROUND_ID = 10;
	
	/**
	 * Untagged id of the talk group summary; removeNotification(long) cancels it once
	 * notifiedRoomIds is empty.
	 */
	public static final int NOTIFICATION_TALK_MESSAGE_GROUP_ID = 1;
	
	/**
	 * Ids for NotificationData.notificationId; for NOTI_ID_WRITE_ALBUM and NOTI_ID_LIKE,
	 * createPendingIntent takes its request code from linkValue2 rather than from this id.
	 */
	public static final int NOTI_ID_AD_PUSH = 3;
	public static final int NOTI_ID_EMOTION = 4;
	public static final int NOTI_ID_FOLLOW = 5;
	public static final int NOTI_ID_REGISTERED_ME_AND_FOLLOW = 6;
	public static final int NOTI_ID_LIKE = 7;
	public static final int NOTI_ID_WRITE_ALBUM = 8;
	public static final int NOTI_ID_TALK = 9;
	public static final int NOTI_ID_REGISTER_ME = 2;

	/**
	 * Tags for notify(tag, id); the same id posted under two different tags gives two separate
	 * notifications.
	 */
	public static final String TAG_EMOTION = "emotion";
	public static final String TAG_AD = "ad";
	public static final String TAG_FOLLOW = "follow";
	public static final String TAG_REGISTERED_ME = "registered_me";
	public static final String TAG_REGISTEREDME_AND_FOLLOW = "registeredMe_and_follow";
	public static final String TAG_LIKE = "like";
	public static final String TAG_WRITE_ALBUM = "write_album";
	public static final String TAG_TALK = "talk";
	
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static NotificationMgr instance;

	private Context context;
	
	/**
	 * Starts at -1; this class only stores and returns it through the accessors below.
	 */
	private long albumSeqForStackedLikePush1 = -1;

	private NotificationManagerCompat notificationManager;

	/**
	 * Server room ids whose talk notification is assumed to be showing; it is filled only on
	 * Android 7.0 and later and decides when the group summary is cancelled.
	 */
	private Set<Long> notifiedRoomIds = new HashSet<>();

	/**
	 * Registered in the constructor, so it stays registered for as long as the single instance
	 * exists.
	 */
	private DeleteNotificationReceiver deleteReceiver = new DeleteNotificationReceiver();

	private NotificationMgr() {
		// Uses the application context, so the receiver and every notification are tied to the
		// application and not to an Activity.
		this.context = HeyUpApplication.getContext();
		context.registerReceiver(deleteReceiver, new IntentFilter(DeleteNotificationReceiver.ACTION_DELETED_NOTIFICATION));
	}

	public static NotificationMgr getInstance() {
		if (instance == null) {
			instance = new NotificationMgr();
		}
		return instance;
	}

	private NotificationManagerCompat getNotificationManager() {
		if(notificationManager == null) {
			notificationManager = NotificationManagerCompat.from(context);
		}

		return notificationManager;
	}

	/**
	 * Maps a room id into the int range and above 99, so that it stays clear of the small fixed
	 * ids. Worked example: room 5 gives 5 < 100, so it recurses with 105 and returns 105. Room
	 * 2147483652 gives 2147483652 % 2147483647 = 5 and then 105. Negative ids rise by 100 on each
	 * call until they reach at least 100, for example -1 becomes 99 and then 199.
	 */
	public int getNotificationId(long serverRoomId) {
		final long id = serverRoomId % Integer.MAX_VALUE;
		return id < 100 ? getNotificationId(id + 100) : (int)id;
	}

	private PendingIntent createDeleteIntent(long serverRoomId) {
		Intent intent = new Intent(DeleteNotificationReceiver.ACTION_DELETED_NOTIFICATION);
		intent.putExtra(DeleteNotificationReceiver.EXTRA_SERVER_ROOM_ID, serverRoomId);
		// The per-room request code keeps one dismiss intent for each room, so with
		// FLAG_UPDATE_CURRENT one room's extras do not replace another's.
		return PendingIntent.getBroadcast(context, getNotificationId(serverRoomId), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private PendingIntent createSplashPendingIntent(long serverRoomId) {

		Intent intent = new Intent(context, SplashActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Extras for SplashActivity, which is expected to open the talk room for server_room_id.
		intent.putExtra("launch_activity_class", EmoticonRoomActivity.class);
		intent.putExtra("index", 1);
		intent.putExtra("server_room_id", serverRoomId);
		intent.putExtra("from_talk_notification", true);

		// Uses the same request code as the dismiss intent, but one is an activity PendingIntent
		// and the other a broadcast, so the two do not collide.
		return PendingIntent.getActivity(context, getNotificationId(serverRoomId), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	private PendingIntent createShareGatePendingIntent(Context context, String linkType, String destination, String destination2) {
		Logger.d(TAG, "getPendingIntent()");
		Intent intent = new Intent(context, ShareGateActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		intent.putExtra("link_type", linkType);
		intent.putExtra("link_value", destination);
		intent.putExtra("link_value2", destination2);
		
		// Every intent made here has the fixed request code 3 and an equal Intent, so they share
		// one PendingIntent, and FLAG_UPDATE_CURRENT makes the latest link extras apply to every
		// notification that still holds it.
		return PendingIntent.getActivity(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Unlike the method above, this one gives each notification its own request code, so
	 * notifications of different kinds keep their own link extras.
	 */
	public static PendingIntent createPendingIntent(Context context, long targetMemberId, NotificationData notificationData) {
		Intent intent = new Intent(context, ShareGateActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		if (targetMemberId > 0) {
			intent.putExtra("member_id", targetMemberId);
		}

		// ShareGateActivity reads the link from these extras; member_id is added only when it is
		// positive.
		intent.putExtra("link_type", notificationData.linkType);
		intent.putExtra("link_value", notificationData.linkValue);
		intent.putExtra("link_value2", notificationData.linkValue2);

		// 좋아요/앨범 작성 알림은 linkValue2 값으로 PendingIntent를 구분함.
		long uniqueId = (notificationData.notificationId == NOTI_ID_WRITE_ALBUM || notificationData.notificationId == NOTI_ID_LIKE) ?
				Utils.getLong(notificationData.linkValue2) : notificationData.notificationId;

		// Values above the int range are reduced, for example 2147483650 % 2147483647 = 3. The int
		// cast below then gives the request code.
		if (uniqueId > Integer.MAX_VALUE) {
			uniqueId %= Integer.MAX_VALUE;
		}

		return PendingIntent.getActivity(context, (int)uniqueId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Holds the content of one event notification; showNotification reads its package-private
	 * fields directly.
	 */
	public static class NotificationData {
		String title;
		String text;
		
		int style = NOTI_STYLE_BASE;
		String imageUrl;
		String tag;
		
		int soundResId = R.raw.sound_4;
		
		int notificationId;
		
		String linkType;
		String linkValue;
		String linkValue2;
		
		/**
		 * Both shorter constructors pass a null imageUrl and NOTI_STYLE_BASE on to the full one,
		 * so NOTI_STYLE_BIG_PICTURE needs the full constructor.
		 */
		public NotificationData(String title, String text, String linkType, String linkValue, String linkValue2, int soundResId, int notificationId) {
			this(title, text, linkType, linkValue, linkValue2, null, soundResId, notificationId, NOTI_STYLE_BASE, null);
		}
		
		public NotificationData(String title, String text, String linkType, String linkValue, String linkValue2, int soundResId, int notificationId, String tag) {
			this(title, text, linkType, linkValue, linkValue2, null, soundResId, notificationId, NOTI_STYLE_BASE, tag);
		}
		
		public NotificationData(String title, String text, String linkType, String linkValue, String linkValue2, String imageUrl, int soundResId, int notificationId, int style, String tag) {
			this.title = title;
			this.text = text;
			
			this.linkType = linkType;
			this.linkValue = linkValue;
			this.linkValue2 = linkValue2;
			
			this.imageUrl = imageUrl;
			
			this.style = style;
			
			this.soundResId = soundResId;
			this.notificationId = notificationId;
			this.tag = tag;
		}
	}
	
	

	public long getAlbumSeqForStackedLikePush1() {
		return albumSeqForStackedLikePush1;
	}

	public void setAlbumSeqForStackedLikePush1(long albumSeqForStackedLikePush1) {
		this.albumSeqForStackedLikePush1 = albumSeqForStackedLikePush1;
	}

	/**
	 * The int overload: -1 cancels every notification of the app but leaves notifiedRoomIds as it
	 * is. An int argument such as the literal -1 resolves here, while a long argument resolves to
	 * the overload below.
	 */
	public void removeNotification(int notificationID) {
		if (notificationID == -1) {
			getNotificationManager().cancelAll();
		} else {
			getNotificationManager().cancel(notificationID);
		}
	}

	/**
	 * The long overload: -1 cancels everything and clears the room set; any other value cancels
	 * that room's talk notification, which has tag "talk"+id and id NOTI_ID_TALK.
	 */
	public void removeNotification(long serverRoomId) {
		if (serverRoomId == -1) {
			getNotificationManager().cancelAll();
			this.notifiedRoomIds.clear();
		} else {
			getNotificationManager().cancel("talk" + serverRoomId, NOTI_ID_TALK);
			this.notifiedRoomIds.remove(serverRoomId);

			// Drops the group summary after the last tracked room is gone, so no empty summary
			// stays on screen.
			if(OSVersion.isAfterN() && this.notifiedRoomIds.size() <= 0) {
				getNotificationManager().cancel(NOTIFICATION_TALK_MESSAGE_GROUP_ID);
			}
		}
	}

	public void removeNotificationRegisteredMe(long registeredMeNum) {
	}
	
	public void removeNotification(String tag, int notificationId) {
		getNotificationManager().cancel(tag, notificationId);
	}
	
	public void showNotification(NotificationData ndata) {
		Logger.d(TAG, "showNotification()");
		showNotification(ndata,  null);
	}
	
	public void showNotification(NotificationData ndata, PendingIntent pendingIntent) {
		Logger.d(TAG, "showNotification()");
		showNotification(ndata, pendingIntent, null, true, true);
	}
	
	/**
	 * Posts ndata. A null largeIcon falls back to the launcher icon, a null pendingIntent to a
	 * ShareGateActivity link built from ndata, and each flag adds its own sound or default
	 * vibration.
	 */
	public void showNotification(NotificationData ndata, PendingIntent pendingIntent, Bitmap largeIcon, boolean playSound, boolean playVibrate) {
		Logger.d(TAG, "showNotification()");
		
		NotificationCompat.Builder builder = null;

		// Android 8.0 and later need a channel id, so these posts go to channel "event".
		if (OSVersion.isAfterO()) {
			builder = new NotificationCompat.Builder(context, "event");
		} else {
			builder = new NotificationCompat.Builder(context);
		}

		builder.setSmallIcon(R.drawable.comm_indi);
		
		if (largeIcon == null) {
			largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		}
		
		builder.setLargeIcon(largeIcon);
		builder.setTicker(context.getString(R.string.notification_notify_ticker_txt));
		builder.setWhen(System.currentTimeMillis());
		builder.setContentTitle(ndata.title);
		builder.setContentText(ndata.text);
		
		builder.setContentIntent( pendingIntent == null ? createShareGatePendingIntent(context, ndata.linkType, ndata.linkValue, ndata.linkValue2)  : pendingIntent);
		builder.setAutoCancel(true);

		builder.setPriority(Notification.PRIORITY_DEFAULT);
		
		// 사운드 추가
		if (playSound) {
			// Builds a resource URI from the package name and the raw resource id to play that
			// bundled sound.
			Uri notiSound = Uri.parse("android.resource://" + context.getPackageName() + "/" + ndata.soundResId);
			builder.setSound(notiSound);
		}

		if (playVibrate) {
			// Add As Default - Vibrate
			builder.setDefaults(Notification.DEFAULT_VIBRATE);
		}

		// 추가 데코레이션 적용
		switch (ndata.style) {
			case NOTI_STYLE_BIG_PICTURE:
				// With no imageUrl the big-picture style is skipped and the notification stays
				// plain. loadImageSync blocks the calling thread until the image is loaded.
				if (!TextUtils.isEmpty(ndata.imageUrl)) {
					NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(builder);
					bigPictureStyle.setBigContentTitle(ndata.title);
					bigPictureStyle.setSummaryText(ndata.text);
					Bitmap bitmapImage = ImageLoader.getInstance().loadImageSync(ndata.imageUrl);
					bigPictureStyle.bigPicture(bitmapImage);
					
					builder.setStyle(bigPictureStyle);
				}
				break;

			case NOTI_STYLE_BIG_TEXT:
				NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder);
				bigTextStyle.setBigContentTitle(ndata.title);
				bigTextStyle.setSummaryText(ndata.text);
				bigTextStyle.bigText(ndata.text);
				
				builder.setStyle(bigTextStyle);
				break;

			case NOTI_STYLE_BASE:
			default:
				break;
		}

		// An empty tag posts by id alone, so a new post replaces any untagged notification with
		// that id.
		if(TextUtils.isEmpty(ndata.tag)) {
			getNotificationManager().notify(ndata.notificationId, builder.build());
		}else {
			getNotificationManager().notify(ndata.tag, ndata.notificationId, builder.build());
		}

	}
	
	
	
	/**
	 * Promotes service to the foreground with a minimal ongoing notification on channel
	 * "foreground" (Android 8.0 and later); the title and content are shown as given.
	 */
	public void startForeground(Service service, String title, String content, PendingIntent pendingIntent) {
		Logger.d(TAG, "kht startForeground() " + String.format("title: %s, content: %s", title, content));

		NotificationCompat.Builder builder = null;

		if (OSVersion.isAfterO()) {
			builder = new NotificationCompat.Builder(context, "foreground");
		} else {
			builder = new NotificationCompat.Builder(context);
		}

		builder.setSmallIcon(R.drawable.comm_indi);
		Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		builder.setLargeIcon(largeIcon);
		builder.setWhen(System.currentTimeMillis());
		builder.setContentTitle(title);
		builder.setContentText(content);
		builder.setContentIntent(pendingIntent);
		builder.setAutoCancel(true);
		builder.setOngoing(true);

		// 포그라운드 알림을 최소한으로 표시하기 위해 알림 우선순위를 최소치로 설정.
		builder.setPriority(Notification.PRIORITY_MIN);

		service.startForeground(FOREGROUND_ID, builder.build());
	}

	/**
	 * Posts a talk notification for one room. Its sound and vibration follow the profile's sound
	 * id and the stored notify settings, and playSound is also needed for either. The channel and
	 * priority depend on playVibrate.
	 */
	public void showNotification(TalkData talkData, Bitmap largeIcon, boolean playSound, boolean playVibrate) {
		Logger.d(TAG, "kht showNotification()");

		/* 소리 resource id를 얻어오자 */
		int soundResourceId = AppDataManager.getInstance().getProfile().getNotifySoundId();

		// The sound id and settings are read above, once per call.
		if (largeIcon == null) {
			largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		}

		NotifySettingData settingData = AppDataManager.getInstance().getNotifySettingData();

		NotificationCompat.Builder builder = null;

		// Android O(26) 버전부터 SDK별 Notification Channel 기능이 추가.
		// Notification Channel을 이용해 알림 작업을 수행해야 한다.
		if (OSVersion.isAfterO()) {
			// playVibrate picks the channel, "talk" when true and "talk_when_running_app" when
			// false, so on Android 8.0 and later the channel settings govern sound and vibration.
			builder = new NotificationCompat.Builder(context, playVibrate ? "talk" : "talk_when_running_app");
		} else {
			builder = new NotificationCompat.Builder(context);
		}

		builder.setSmallIcon(R.drawable.comm_indi);
		builder.setLargeIcon(largeIcon);
		builder.setTicker(context.getString(R.string.notification_send_talk_ticker_txt));
		builder.setWhen(System.currentTimeMillis());
		builder.setNumber(talkData.getTotalBadgeCount());
		builder.setContentTitle(talkData.getSenderNickname());
		builder.setContentText(TextUtils.isEmpty(talkData.getMsg()) ? context.getString(R.string.talk_msg_empty_txt) : talkData.getMsg());
		// SplashActivity로 가면 Room 진입.
		builder.setContentIntent(createSplashPendingIntent(talkData.getServerRoomId()));
		// Room, ID same @ notificationId
		builder.setDeleteIntent(createDeleteIntent(talkData.getServerRoomId()));
		builder.setAutoCancel(true);

		builder.setStyle(createBigTextStyle(builder, talkData));

		// Without vibration the priority is raised to HIGH; with vibration it stays at DEFAULT.
		if(playVibrate) {
			builder.setPriority(Notification.PRIORITY_DEFAULT);
		}else {
			builder.setPriority(Notification.PRIORITY_HIGH);
		}

		// 사운드 추가
		if (settingData.isEnable() && playSound) {
			// Sound and vibration on both: with a sound id of 0 or less the system default sound
			// plays, otherwise the bundled one. Sound only: the same choice without vibration.
			// Vibration only: default vibration. Both off: neither is set.
			if (settingData.isSound() && settingData.isVibrate()) {
				if( soundResourceId <= 0) {
					builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
				}else {
					builder.setDefaults(Notification.DEFAULT_VIBRATE);
					Uri notiSound = Uri.parse("android.resource://" + context.getPackageName() + "/" + soundResourceId);
					builder.setSound(notiSound);
				}
			} else if (settingData.isSound() && !settingData.isVibrate()) {
				if( soundResourceId <= 0) {
					builder.setDefaults(Notification.DEFAULT_SOUND);
				}else {
					Uri notiSound = Uri.parse("android.resource://" + context.getPackageName() + "/" + soundResourceId);
					builder.setSound(notiSound);
				}
			} else if (!settingData.isSound() && settingData.isVibrate()) {
				// Add As Default - Vibrate
				builder.setDefaults(Notification.DEFAULT_VIBRATE);
			}
		}

		// Android 7.0 이상에서 Notification Group기능을 추가함.
		if(OSVersion.isAfterN()) {
			// Puts every room's notification in one group, which Android 7.0 and later bundle
			// under the summary posted below.
			builder.setGroup("TALK_MESSAGE");

			// Summary를 보여주지는 않아야 하지만 Group으로 묶기위해서는 Summary용 Notification을 만들어야 함.
			Notification summaryNoti = OSVersion.isAfterO() ?
					new NotificationCompat.Builder(context, "talk_summary").setContentTitle("")
							.setContentText("")
							.setSmallIcon(R.drawable.comm_indi)
							.setLargeIcon(largeIcon)
							.setGroup("TALK_MESSAGE")
							.setGroupSummary(true)
							.setWhen(System.currentTimeMillis())
							.setPriority(Notification.PRIORITY_DEFAULT)
							.setAutoCancel(true)
							.build() :
					new NotificationCompat.Builder(context)
							.setContentTitle("")
							.setContentText("")
							.setSmallIcon(R.drawable.comm_indi)
							.setLargeIcon(largeIcon)
							.setGroup("TALK_MESSAGE")
							.setGroupSummary(true)
							.setWhen(System.currentTimeMillis())
							.setPriority(Notification.PRIORITY_DEFAULT)
							.setAutoCancel(true)
							.build();
			// The summary is reposted with each message, so it is present whenever a grouped talk
			// notification is shown.
			getNotificationManager().notify(NOTIFICATION_TALK_MESSAGE_GROUP_ID, summaryNoti);

			// Records the room so that removeNotification(long) and the dismiss receiver can tell
			// when the group is empty.
			notifiedRoomIds.add(talkData.getServerRoomId());
		}

		// One notification per room, keyed by tag "talk"+roomId and id NOTI_ID_TALK, so a new
		// message replaces the room's previous one.
		getNotificationManager().notify("talk" + talkData.getServerRoomId(), NOTI_ID_TALK, builder.build());
	}

	/**
	 * The expanded view shows the message, or the empty-message text when it is empty; the summary
	 * line shows the group name for group talks and the sender otherwise.
	 */
	private NotificationCompat.Style createBigTextStyle(NotificationCompat.Builder builder, TalkData talkData) {
		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle(builder);
		bigTextStyle.setBigContentTitle(talkData.getSenderNickname());
		bigTextStyle.setSummaryText(talkData.isGroup() ? talkData.getGroupName() : talkData.getSenderNickname());
		bigTextStyle.bigText(TextUtils.isEmpty(talkData.getMsg()) ? context.getString(R.string.talk_msg_empty_txt) : talkData.getMsg());

		return bigTextStyle;
	}

	/**
	 * Receives the dismiss broadcast of a talk notification and only removes its room from
	 * notifiedRoomIds; it cancels nothing.
	 */
	class DeleteNotificationReceiver extends BroadcastReceiver {
		public static final String ACTION_DELETED_NOTIFICATION = "action_delete_notification";

		public static final String EXTRA_SERVER_ROOM_ID = "server_room_id";

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.d(TAG, "onReceive() action: " + intent.getAction());
			if(ACTION_DELETED_NOTIFICATION.equals(intent.getAction())) {
				// -1 means the extra is missing, and the set is then left unchanged.
				long serverRoomId = intent.getLongExtra(EXTRA_SERVER_ROOM_ID, -1);

				if(serverRoomId != -1) {
					notifiedRoomIds.remove(serverRoomId);
				}
			}
		}
	}
}
