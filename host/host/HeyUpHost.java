// The app's host: starts HeyUp in Robolectric as the launcher would, pointed at the stand-in server, and
// plays the parts of Android that Robolectric leaves out (the activity manager's back stack and results,
// started and bound services, the person's answers to permission requests and the overlay setting, pushes,
// DownloadManager's downloads), driven by typed commands from standard input or a file.
// Run it with build/start.sh [commands-file] (README, "Run the app"). Its output is for a person to read.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.method.PasswordTransformationMethod;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.RemoteMessage;
import com.melbetix.network.NetworkManager;
import com.melralia.flashtalk.FakeContactsProvider;
import com.melralia.flashtalk.HeyUpApplication;
import com.melralia.flashtalk.ShadowSystemDownloadManager;
import com.melralia.flashtalk.data.AppDataManager;
import com.melralia.flashtalk.service.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
// A phone of a common size (Robolectric would make a 320x470 dp one).
@Config(qualifiers = "w360dp-h640dp", shadows = { HeyUpHost.BindingContextImpl.class, HeyUpHost.BackActivity.class, ShadowSystemDownloadManager.class,
		HeyUpHost.LineTelephonyManager.class })
public class HeyUpHost
{
	// Each wait step advances the main looper by 50 ms and also sleeps 50 ms of real time. Ten
	// quiet steps in a row (500 ms) count as idle, and 400 steps (20 s) is the most one wait runs.
	private final static long STEP_MS = 50;
	private final static int QUIET_STEPS = 10, MAX_STEPS = 400;
	private final static String CROP = "com.android.camera.action.CROP";

	private static HeyUpHost sHost;

	// One screen of the back stack: an activity of the app, or a screen outside it (mController null).
	private static class Screen
	{
		ActivityController<? extends Activity> mController;
		Intent mIntent;
		int mRequestCode;
		Screen mResultTo;
		boolean mResumed, mStopped;
		// What a screen outside the app returns (RESULT_CANCELED unless the person answered it).
		int mResultCode;
		Intent mResultData;

		String name()
		{
			if (mController != null)
			{
				return mController.get().getClass().getSimpleName();
			}
			if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(mIntent.getAction()))
			{
				return "permission request " + Arrays.toString(mIntent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
			}
			return "outside the app: " + mIntent;
		}
	}

	private Application mApp;
	private final List<Screen> mStack = new ArrayList<Screen>();
	private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<String, ServiceController<? extends Service>>();
	private final List<Notification> mNotifications = new ArrayList<Notification>();
	private int mStartId, mToasts, mShots, mPictures;
	private boolean mHome;
	private FakeContactsProvider mContacts;
	private String mPhoneNumber = "01012345678";
	// The permissions the person has said no to once.
	private final Set<String> mRefused = new HashSet<String>();

	public static void main(String[] args)
	{
		// The optional argument is a commands file, read in place of standard input.
		if (args.length > 0)
		{
			System.setProperty("heyup.session", args[0]);
		}
		// Robolectric draws only with its native graphics, which android-all 35 ships for Linux x86-64 and aarch64.
		if (System.getProperty("robolectric.graphicsMode") == null && "Linux".equals(System.getProperty("os.name"))
				&& System.getProperty("os.arch").matches("amd64|x86_64|aarch64"))
		{
			System.setProperty("robolectric.graphicsMode", "NATIVE");
		}
		// The host runs as a JUnit test so that Robolectric's runner sets up the Android
		// environment and the shadows named in @Config. Any failure is printed, and the exit code
		// is 1.
		List<Failure> failures = new JUnitCore().run(HeyUpHost.class).getFailures();
		for (Failure failure : failures)
		{
			System.out.println("! " + failure.getTrace());
		}
		System.exit(failures.isEmpty() ? 0 : 1);
	}

	@Test
	public void run() throws Exception
	{
		sHost = this;
		mApp = RuntimeEnvironment.getApplication();
		File log = new File("target/heyup-app-log.txt");
		// The app's log goes to the file, so standard output carries only the host's lines.
		ShadowLog.stream = new PrintStream(new FileOutputStream(log), true);
		System.out.println("HeyUp host (app log: " + log + "). Commands: start, click <id> [n], press <id> [n], scroll <id> [up], drag <id> <n> <m>, type <id> <text>, "
				+ "back, home, wait, screen, grant, push <key=value ...>, pick <file>|<n>, open <url>, share <text>, tap <n>, phone [number], contact <name> <number>");
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
		{
			@Override
			public void uncaughtException(Thread thread, Throwable e)
			{
				System.out.println("! in thread " + thread.getName() + ":");
				print(e);
			}
		});
		// A touch screen: windows start in touch mode, where only views focusable in touch mode take focus.
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
		// The system creates the manifest's content providers as the process starts (Robolectric only on first use).
		for (ProviderInfo provider : mApp.getPackageManager().getPackageInfo(mApp.getPackageName(), PackageManager.GET_PROVIDERS).providers)
		{
			// The providers are created in the order the manifest lists them, each with its own
			// ProviderInfo so its authority is registered.
			Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
		}
		device();
		// The app's own dev server setting, before anything reads it (Constants.Emoticon.DefaultEmoticonInfo).
		AppDataManager.getInstance().setDevServer(true);
		NetworkManager.getInstance().init(mApp, ((HeyUpApplication) mApp).createServerApiInfo());

		String session = System.getProperty("heyup.session");
		// Commands come from the session file when one was given, else from standard input, one
		// per line.
		BufferedReader in = new BufferedReader(session != null ? new FileReader(session) : new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null)
		{
			line = line.trim();
			// Blank lines and lines starting with # are skipped, so a commands file can hold
			// notes.
			if (line.isEmpty() || line.startsWith("#"))
			{
				continue;
			}
			System.out.println("> " + line);
			try
			{
				// The split has a limit of 3, so the third element keeps everything after the
				// second word, spaces included (type, push, share and contact rely on it).
				command(line.split("\\s+", 3));
			}
			catch (HostError e)
			{
				System.out.println("  " + e.getMessage());
			}
			catch (Throwable e)
			{
				print(e);
			}
			// Settling runs after every command, even one that failed, because a failure may have
			// left activities or services started.
			settle();
		}
	}

	// What the person asked for can't be done here.
	private static class HostError extends RuntimeException
	{
		HostError(String message)
		{
			super(message);
		}
	}

	private void command(String[] w) throws Exception
	{
		// These commands need a view name in w[1]; without this check, the switch would index past
		// the end of the array.
		if (w.length < 2 && w[0].matches("click|press|scroll|drag|type"))
		{
			throw new HostError("which view? " + w[0] + " <id name> ...");
		}
		switch (w[0])
		{
			case "start":
				// "start" with a stack already open only brings the task back; it never launches a
				// second copy of the launcher activity.
				if (!mStack.isEmpty())
				{
					// The app's task comes to the front as it was.
					mHome = false;
					resume(top());
					break;
				}
				Intent launch = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
				// NEW_TASK is needed because the start comes from the Application, not an
				// activity. The launch itself happens in pump.
				mApp.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				break;
			case "click":
				click(target(w));
				break;
			case "press":
				touch(target(w), longPressMs());
				break;
			case "scroll":
				scroll(w[1], w.length > 2 && w[2].equals("up"));
				break;
			case "drag":
				// For drag, the third element holds "n m", the numbers of two views with the same
				// id name.
				String[] rows = w.length > 2 ? w[2].split("\\s+") : new String[0];
				if (rows.length < 2)
				{
					throw new HostError("which rows? drag <id> <n> <m>");
				}
				drag(find(w[1], Integer.parseInt(rows[0])), find(w[1], Integer.parseInt(rows[1])));
				break;
			case "type":
				View field = find(w[1], 1);
				// Focus comes first, so a focus listener sees the field before its text changes.
				field.requestFocus();
				((TextView) field).setText(w.length > 2 ? w[2] : "");
				break;
			case "back":
				back();
				break;
			case "home":
				mHome = true;
				stop(top());
				System.out.println("  the home screen: the app is in the background (start brings it back)");
				break;
			case "wait":
				waitIdle();
				break;
			case "screen":
				screen();
				break;
			case "grant":
				grant();
				break;
			case "push":
				push(w);
				break;
			case "pick":
				pick(rest(w));
				break;
			case "open":
				mApp.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rest(w))).addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				break;
			case "share":
				mApp.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, rest(w))
						.setPackage(mApp.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				break;
			case "tap":
				tap(Integer.parseInt(rest(w)));
				break;
			case "phone":
				// "phone" with no number leaves the device with none, and getLine1Number then
				// returns null.
				mPhoneNumber = w.length > 1 ? w[1] : null;
				System.out.println("  the device's number: " + (mPhoneNumber != null ? mPhoneNumber : "none"));
				break;
			case "contact":
				contact(rest(w));
				break;
			default:
				throw new HostError("unknown command");
		}
	}

	// ---- the person's part ----------------------------------------------------------------------

	// The view a command names: <id name, text or place name> [n]; a text may have spaces.
	private View target(String[] w)
	{
		// A third word made only of digits is taken as n. "click send 2" picks the second view
		// named send, and "click Sign in" looks for the text "Sign in". A text that ends in a
		// number, like "Item 2", is therefore read as "Item" #2.
		boolean numbered = w.length > 2 && w[2].matches("\\d+");
		return find(numbered || w.length < 3 ? w[1] : w[1] + " " + w[2], numbered ? Integer.parseInt(w[2]) : 1);
	}

	// A finger's tap on the view: down and up through its window, as a touch screen sends them.
	private void click(View view)
	{
		if (!view.isEnabled())
		{
			System.out.println("  that view is disabled");
		}
		touch(view, 50);
	}

	// A finger on the middle of the view's shown part, held for the time given, then lifted.
	private void touch(View view, long holdMs)
	{
		Rect shown = shown(view);
		long down = SystemClock.uptimeMillis();
		event(view.getRootView(), down, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY());
		idleFor(holdMs);
		event(view.getRootView(), down, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY());
		// Waiting past the double-tap timeout keeps the next tap from being read as the second tap
		// of a double tap.
		idleFor(ViewConfiguration.getDoubleTapTimeout() + 50);
	}

	// A finger drawn over the list by most of its height (up the screen, or down with "up"), then held still and lifted, so
	// that it does not fling; on a view that does not scroll, over the nearest view around it that does.
	private void scroll(String id, boolean up)
	{
		View view = find(id, 1);
		// The walk goes up the parents until one can scroll in that direction. If none can, it
		// stops at the root, and the drag goes over the whole window.
		while (!view.canScrollVertically(up ? -1 : 1) && view.getParent() instanceof View)
		{
			view = (View) view.getParent();
		}
		Rect shown = shown(view);
		// The drag covers 80% of the shown height. For a list shown from y 100 to 1100, it runs
		// from 1000 to 200, or the reverse with "up".
		float from = shown.top + shown.height() * 0.9f, to = shown.top + shown.height() * 0.1f;
		move(view.getRootView(), shown.exactCenterX(), up ? to : from, shown.exactCenterX(), up ? from : to, 0);
	}

	// A drag handle pressed, moved over the other row and let go there.
	private void drag(View handle, View over)
	{
		Rect from = shown(handle), to = shown(over);
		move(handle.getRootView(), from.exactCenterX(), from.exactCenterY(), to.exactCenterX(), to.exactCenterY(), longPressMs());
		idleFor(500);
	}

	private void move(View window, float x1, float y1, float x2, float y2, long holdMs)
	{
		long down = SystemClock.uptimeMillis();
		event(window, down, MotionEvent.ACTION_DOWN, x1, y1);
		idleFor(holdMs);
		// Ten moves, 20 ms apart, take the finger along the straight line in even tenths.
		for (int step = 1; step <= 10; step++)
		{
			idleFor(20);
			event(window, down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * step / 10, y1 + (y2 - y1) * step / 10);
		}
		// The finger rests 200 ms at the end, and one more move is sent at the same point, so the
		// velocity at lift-off is near zero and nothing flings.
		idleFor(200);
		event(window, down, MotionEvent.ACTION_MOVE, x2, y2);
		event(window, down, MotionEvent.ACTION_UP, x2, y2);
		idleFor(100);
	}

	// Where the person can touch the view in its window: the part not cut off by its window or by a list around it, and
	// not under a dialog.
	private Rect shown(View view)
	{
		List<View> windows = windows();
		// The loop checks only the windows above the view's own window. If that window is not
		// among them, indexOf gives -1, i starts at 0, and the loop does not run. A window above
		// with none of these flags is modal and takes every touch.
		for (int i = windows.indexOf(view.getRootView()) + 1; i > 0 && i < windows.size(); i++)
		{
			if ((flags(windows.get(i)) & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)) == 0)
			{
				throw new HostError("that view is under a window on top (back closes it)");
			}
		}
		Rect shown = new Rect();
		// An empty or false result means the view is scrolled or clipped entirely out of its
		// window.
		if (!view.getGlobalVisibleRect(shown) || shown.isEmpty())
		{
			throw new HostError("that view is off the screen: scroll to it");
		}
		return shown;
	}

	// A window's flags (none for an activity's window before it is added).
	private static int flags(View window)
	{
		return window.getLayoutParams() instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) window.getLayoutParams()).flags : 0;
	}

	private static void event(View window, long downTime, int action, float x, float y)
	{
		// All events of one gesture share the down time, as MotionEvent requires. The 0 is the
		// meta state.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		window.dispatchTouchEvent(event);
		event.recycle();
	}

	// Long enough for a list to see a tap and then a long press.
	private static long longPressMs()
	{
		// The tap timeout comes first, because a list waits that long before it marks the press;
		// the long press is counted from there, and 100 ms more is a margin.
		return ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100;
	}

	private static void idleFor(long ms)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// The key goes to the topmost window that takes keys (a dialog before its activity); a screen outside the app goes back.
	private void back()
	{
		Screen top = top();
		// A screen outside the app has no window of this process, so back answers it directly with
		// a no.
		if (!home() && top.mController == null)
		{
			finishOutside(top, false);
			return;
		}
		List<View> windows = windows();
		View window = null;
		for (View each : windows)
		{
			// The windows run bottom first, so the last one that can take focus is the topmost
			// that gets the key.
			if ((flags(each) & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0)
			{
				window = each;
			}
		}
		if (window == null)
		{
			throw new HostError("no window takes the back key here");
		}
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	// The person's yes: every permission the manifest asks for and the overlay setting; the permission
	// request or settings screen on top returns.
	private void grant() throws Exception
	{
		String[] permissions = mApp.getPackageManager().getPackageInfo(mApp.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(mApp).grantPermissions(permissions);
		ShadowSettings.setCanDrawOverlays(true);
		System.out.println("  granted " + permissions.length + " permissions and the overlay setting");
		Screen top = top();
		// Only a screen outside the app is answered. An activity of the app on top stays as it is.
		if (top != null && top.mController == null)
		{
			finishOutside(top, true);
		}
	}

	// A push as Firebase hands it in: key=value pairs (a word without '=' goes on with the value before it).
	private void push(String[] w)
	{
		Map<String, String> data = new LinkedHashMap<String, String>();
		String key = null;
		// The key=value words are rejoined and split on spaces. "title=Hi there body=x" gives
		// {title="Hi there", body="x"}. Words before the first key are dropped. A word starting
		// with '=' has eq 0 and is treated as a plain word.
		for (String word : (w.length > 1 ? w[1] + (w.length > 2 ? " " + w[2] : "") : "").split("\\s+"))
		{
			int eq = word.indexOf('=');
			if (eq > 0)
			{
				key = word.substring(0, eq);
				data.put(key, word.substring(eq + 1));
			}
			else if (key != null)
			{
				data.put(key, data.get(key) + " " + word);
			}
		}
		// A fresh service is made and destroyed for each push, so no state carries over between
		// pushes as far as this host is concerned.
		ServiceController<MyFirebaseMessagingService> service = Robolectric.buildService(MyFirebaseMessagingService.class).create();
		service.get().onMessageReceived(new RemoteMessage(data));
		service.destroy();
		System.out.println("  pushed " + data);
	}

	// The person's choice: a picture file in the gallery or camera on top (handed back as the gallery's
	// content URI, the camera also writing it to EXTRA_OUTPUT), or the n-th target of the chooser on top.
	private void pick(String choice) throws Exception
	{
		Screen top = top();
		// The action is "" when the app itself is on top, which matches none of the checks below.
		String action = top != null && top.mController == null ? top.mIntent.getAction() : "";
		if (Intent.ACTION_CHOOSER.equals(action))
		{
			choose(top, Integer.parseInt(choice));
			return;
		}
		if (!Arrays.asList(Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT, MediaStore.ACTION_IMAGE_CAPTURE).contains(action))
		{
			throw new HostError("no gallery, camera or chooser on top");
		}
		File file = new File(choice);
		if (!file.isFile())
		{
			throw new HostError("no file " + file.getAbsolutePath());
		}
		byte[] picture = Files.readAllBytes(file.toPath());
		// Every picture gets a new id (1, 2, ...), so each registered URI serves only its own
		// bytes.
		Uri image = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ++mPictures);
		// The content resolver serves this URI from the file's bytes as they were read now, so
		// later changes to the file are not seen.
		shadowOf(mApp.getContentResolver()).registerInputStreamSupplier(image, () -> new ByteArrayInputStream(picture));
		answer(top, image);
	}

	// The chooser's n-th target gets the chosen intent: the app's own starts, another app's shows as outside.
	private void choose(Screen chooser, int n)
	{
		List<ResolveInfo> targets = targets(chooser.mIntent);
		if (n < 1 || n > targets.size())
		{
			throw new HostError("the chooser has " + targets.size() + " targets");
		}
		// The chooser itself returns no result; the chosen target is what starts.
		mStack.remove(chooser);
		System.out.println("  activity: back from " + chooser.name());
		Intent chosen = new Intent((Intent) chooser.mIntent.getParcelableExtra(Intent.EXTRA_INTENT));
		// Request code -1 means no result goes back to the caller.
		launch(chosen.setComponent(new ComponentName(targets.get(n - 1).activityInfo.packageName, targets.get(n - 1).activityInfo.name)), -1);
	}

	// The person's tap on the n-th notification printed: its content intent is sent.
	private void tap(int n) throws Exception
	{
		if (n < 1 || n > mNotifications.size() || mNotifications.get(n - 1).contentIntent == null)
		{
			throw new HostError("no notification " + n + " to tap");
		}
		// send() goes through the shadow's records of started activities and services, so the next
		// pump carries it out.
		mNotifications.get(n - 1).contentIntent.send();
	}

	// A contact in the device's contacts: the last word is the number, the words before it the name.
	private void contact(String contact)
	{
		// The split is at the last space, so the name may have spaces and the number may not.
		int space = contact.lastIndexOf(' ');
		if (space < 0)
		{
			throw new HostError("contact <name> <number>");
		}
		mContacts.add(contact.substring(0, space), contact.substring(space + 1));
		System.out.println("  contact added: " + contact);
	}

	// Runs what is pending: the main looper as time passes, the app's threads, downloads, until quiet.
	private void waitIdle() throws Exception
	{
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		int quiet = 0, step;
		for (step = 0; step < MAX_STEPS && quiet < QUIET_STEPS; step++)
		{
			boolean busy = true;
			try
			{
				looper.idleFor(Duration.ofMillis(STEP_MS));
				frame();
				// The single | runs all three every step; with ||, a busy looper would keep
				// downloads and threads from being checked.
				busy = pump() | downloads() | busyThreads();
			}
			catch (Throwable e)
			{
				print(e);
			}
			// A step that threw counts as busy.
			quiet = busy ? 0 : quiet + 1;
			// The real-time sleep lets the app's other threads make progress between steps, since
			// the looper's clock is simulated.
			Thread.sleep(STEP_MS);
		}
		System.out.println(quiet < QUIET_STEPS ? "  still busy after " + step * STEP_MS + " ms" : "  idle after " + step * STEP_MS + " ms");
	}

	private void screen() throws Exception
	{
		Screen top = top();
		if (home())
		{
			System.out.println("  the home screen" + (top != null ? "; the app in the background: " + top.name() : ""));
			for (View window : windows())
			{
				System.out.println("  window " + window.getClass().getSimpleName() + ":");
				list(window);
			}
			return;
		}
		if (top.mController == null)
		{
			System.out.println("  " + top.name() + " (grant: yes, back: no)");
			return;
		}
		Activity activity = top.mController.get();
		StringBuilder stack = new StringBuilder();
		for (Screen screen : mStack)
		{
			stack.append(stack.length() > 0 ? " > " : "").append(screen.name());
		}
		System.out.println("  " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : "") + "; back stack: " + stack);
		for (View window : windows())
		{
			if (window != activity.getWindow().getDecorView())
			{
				System.out.println("  window " + window.getClass().getSimpleName() + ":");
			}
			list(window);
		}
		View decor = activity.getWindow().getDecorView();
		// A picture is made only under native graphics and once the decor is laid out; with any
		// other mode, drawing gives no real pixels.
		if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode")) && decor.getWidth() > 0 && decor.getHeight() > 0)
		{
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File png = new File("target/screen-" + (++mShots) + ".png");
			try (OutputStream out = new FileOutputStream(png))
			{
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("  picture: " + png);
		}
	}

	// A frame of the display: drawing runs the views' scrolling (a ViewPager's page change, a Scroller).
	private void frame()
	{
		Screen top = top();
		// A screen outside the app has no windows here; windows() would throw for it, so the loop
		// is skipped.
		for (View window : home() || top.mController != null ? windows() : new ArrayList<View>())
		{
			if (window.getWidth() > 0 && window.getHeight() > 0)
			{
				window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
			}
		}
	}

	// Visible views: TextViews with their text, and the id names of the others that have one.
	private void list(View view)
	{
		if (!onScreen(view))
		{
			return;
		}
		String id = idName(view);
		boolean clickable = view.isClickable() || view.hasOnClickListeners();
		boolean scrolls = view instanceof ViewGroup && (view.canScrollVertically(1) || view.canScrollVertically(-1));
		// Place names go only to views the person could act on and that have no other handle; a
		// TextView is found by its text.
		if (id == null && (clickable || scrolls) && !(view instanceof TextView))
		{
			id = placeName(view);
		}
		if (view instanceof TextView || (id != null && (clickable || scrolls || !(view instanceof ViewGroup))))
		{
			StringBuilder line = new StringBuilder("    ").append(id != null ? id : "-").append(' ').append(view.getClass().getSimpleName());
			if (view instanceof TextView)
			{
				TextView text = (TextView) view;
				CharSequence shown = text.getText();
				if (text.getTransformationMethod() instanceof PasswordTransformationMethod)
				{
					// A password field prints one * per character, so its length shows but not its
					// content.
					shown = shown.toString().replaceAll(".", "*");
				}
				line.append(" \"").append(shown.toString().replace("\n", "\\n")).append('"');
				if (shown.length() == 0 && text.getHint() != null)
				{
					line.append(" hint \"").append(text.getHint()).append('"');
				}
			}
			System.out.println(line + (clickable ? " [click]" : "") + (scrolls ? " [scroll]" : "") + (view.isEnabled() ? "" : " [disabled]")
					+ (view.getGlobalVisibleRect(new Rect()) ? "" : " [off screen]"));
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				list(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	// ---- the system's part ----------------------------------------------------------------------

	// After each command: runs what is due on the main looper and does what the system would, until nothing changes.
	private void settle()
	{
		// After 20 rounds that still change something, settling gives up, so a loop of launches
		// cannot hang the host.
		for (int round = 0; round < 20; round++)
		{
			try
			{
				// idle() runs only what is due now. Delayed messages wait for a wait or for a
				// gesture's idleFor.
				shadowOf(Looper.getMainLooper()).idle();
				if (!pump())
				{
					return;
				}
			}
			catch (Throwable e)
			{
				print(e);
			}
		}
	}

	// Activities and services the app started, finished activities; notifications and toasts. True if anything happened.
	private boolean pump()
	{
		boolean changed = false;
		List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
		ShadowActivity.IntentForResult next;
		while ((next = shadowOf(mApp).getNextStartedActivityForResult()) != null)
		{
			// Added at the front, so the starts are launched in the reverse of the order the
			// shadow hands them out.
			started.add(0, next);
		}
		// The shadow's plain list of started intents is cleared as well, so those starts are not
		// seen again.
		shadowOf(mApp).clearNextStartedActivities();
		for (ShadowActivity.IntentForResult intent : started)
		{
			launch(intent.intent, intent.requestCode);
			changed = true;
		}
		// Finished activities are handled only in a round with no launches, and one per round, so
		// each finish sees the stack its own round left.
		for (int i = mStack.size() - 1; i >= 0 && !changed; i--)
		{
			Screen screen = mStack.get(i);
			if (screen.mController != null && screen.mController.get().isFinishing())
			{
				finish(screen);
				changed = true;
			}
		}
		Intent intent;
		while ((intent = shadowOf(mApp).getNextStartedService()) != null)
		{
			try
			{
				// Start ids count up across all services, starting at 1, as each start gets a new
				// one.
				service(intent).withIntent(intent).startCommand(0, ++mStartId);
			}
			catch (HostError e)
			{
				System.out.println("  " + e.getMessage());
			}
			catch (Throwable e)
			{
				print(e);
			}
			changed = true;
		}
		while ((intent = shadowOf(mApp).getNextStoppedService()) != null)
		{
			changed |= stopService(intent.getComponent().getClassName());
		}
		for (String name : new ArrayList<String>(mServices.keySet()))
		{
			if (shadowOf(mServices.get(name).get()).isStoppedBySelf())
			{
				changed |= stopService(name);
			}
		}
		for (Notification notification : shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
		{
			// A notification already listed is not printed again, so "notification n" stays the
			// number tap takes.
			if (!mNotifications.contains(notification))
			{
				mNotifications.add(notification);
				System.out.println("  notification " + mNotifications.size() + ": " + notification.extras.get(Notification.EXTRA_TITLE) + ": " + notification.extras.get(Notification.EXTRA_TEXT));
			}
		}
		List<Toast> toasts = shadowOf(mApp).getShownToasts();
		// mToasts is how many toasts are already printed; only newer ones are shown.
		for (; mToasts < toasts.size(); mToasts++)
		{
			View view = toasts.get(mToasts).getView();
			// A toast with no view of its own shows the text kept in its shadow.
			System.out.println("  toast: " + (view != null ? texts(view, new StringBuilder()) : ReflectionHelpers.getField(shadowOf(toasts.get(mToasts)), "text")));
		}
		return changed;
	}

	private void launch(Intent intent, int requestCode)
	{
		Screen screen = new Screen();
		screen.mIntent = intent;
		screen.mRequestCode = requestCode;
		Screen caller = top();
		// With FORWARD_RESULT, the caller loses its request code (-1), so its own finish sends
		// nothing, and the new screen answers in its place.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0 && caller != null)
		{
			// The caller hands on its own request: the result goes where the caller's would have gone.
			screen.mRequestCode = caller.mRequestCode;
			screen.mResultTo = caller.mResultTo;
			caller.mRequestCode = -1;
		}
		else if (requestCode >= 0)
		{
			screen.mResultTo = caller;
		}
		ResolveInfo info = mApp.getPackageManager().resolveActivity(intent, 0);
		if (info == null || !mApp.getPackageName().equals(info.activityInfo.packageName))
		{
			// A permission request is a dialog over the activity, so the activity is only paused;
			// any other screen outside covers it, so it is stopped.
			boolean asks = PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction());
			if (asks)
			{
				pause(top());
			}
			else
			{
				stop(top());
			}
			mStack.add(screen);
			System.out.println("  activity: " + screen.name() + " (grant: yes, back: no)");
			// A request for permissions already held is answered yes at once, as the system does
			// without asking.
			if (asks && granted(intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)))
			{
				finishOutside(screen, true);
			}
			outside(screen);
			return;
		}
		int flags = intent.getFlags();
		int same = -1;
		for (int i = 0; i < mStack.size(); i++)
		{
			if (mStack.get(i).mController != null && mStack.get(i).mController.get().getClass().getName().equals(info.activityInfo.name))
			{
				same = i;
			}
		}
		// CLEAR_TASK counts only together with NEW_TASK; every screen is destroyed, top first.
		if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0)
		{
			while (!mStack.isEmpty())
			{
				remove(mStack.get(mStack.size() - 1));
			}
		}
		else if (same >= 0 && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && same == mStack.size() - 1)))
		{
			while (mStack.size() > same + 1)
			{
				remove(mStack.get(mStack.size() - 1));
			}
			Screen existing = mStack.get(same);
			if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0)
			{
				existing.mController.newIntent(intent);
				resume(existing);
				System.out.println("  activity: new intent to " + existing.name());
				return;
			}
			// CLEAR_TOP without SINGLE_TOP ends the old instance too, and a new one is created
			// below.
			remove(existing);
		}
		Screen below = top();
		pause(below);
		mHome = false;
		// The window names are recorded before the start, so that on failure only the windows the
		// failed activity added are removed.
		List<String> before = Arrays.asList(WindowManagerGlobal.getInstance().getViewRootNames());
		try
		{
			Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
			screen.mController = Robolectric.buildActivity(type, intent);
			if (screen.mResultTo != null && screen.mResultTo.mController != null)
			{
				// Set before setup, so the activity's onCreate already sees getCallingActivity.
				shadowOf(screen.mController.get()).setCallingActivity(screen.mResultTo.mController.get().getComponentName());
			}
			// The screen joins the stack only after a successful setup; a failed one never appears
			// in it.
			screen.mController.setup();
			screen.mResumed = true;
			mStack.add(screen);
			System.out.println("  activity: started " + screen.name());
		}
		catch (Throwable e)
		{
			System.out.println("  activity: " + info.activityInfo.name + " could not start");
			print(e);
			WindowManagerGlobal manager = WindowManagerGlobal.getInstance();
			for (String name : manager.getViewRootNames())
			{
				// The windows it added go with it.
				if (!before.contains(name))
				{
					View root = manager.getRootView(name);
					root.getContext().getSystemService(WindowManager.class).removeViewImmediate(root);
				}
			}
			resume(below);
			return;
		}
		// The one below is stopped after the new activity is resumed, in the order Android pauses,
		// starts and then stops.
		stop(below);
	}

	// The device's parts: a gallery, a camera and a crop app (another app's, as the app hands over to
	// them), the contacts provider, and the app's signing certificate (made up) as an installed app has.
	private void device() throws Exception
	{
		deviceApp("com.android.gallery3d/.app.GalleryActivity", new String[] { Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT }, "image/*", MediaStore.Images.Media.CONTENT_TYPE);
		deviceApp("com.android.camera/.Camera", new String[] { MediaStore.ACTION_IMAGE_CAPTURE });
		deviceApp("com.android.camera/.CropImage", new String[] { CROP }, "image/*");
		mContacts = Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
		PackageInfo app = shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName());
		// The signature's bytes are fixed, so the app reads the same certificate on every run.
		app.signatures = new Signature[] { new Signature("HeyUp host's made-up certificate".getBytes()) };
	}

	private void deviceApp(String component, String[] actions, String... types) throws Exception
	{
		IntentFilter filter = new IntentFilter();
		for (String action : actions)
		{
			filter.addAction(action);
		}
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		for (String type : types)
		{
			filter.addDataType(type);
		}
		ComponentName name = ComponentName.unflattenFromString(component);
		shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(name);
		shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(name, filter);
	}

	// A screen outside the app as it opens: a crop app keeps the whole picture and returns at once; a
	// chooser lists its targets for pick.
	private void outside(Screen screen)
	{
		if (CROP.equals(screen.mIntent.getAction()))
		{
			try
			{
				answer(screen, screen.mIntent.getData());
			}
			catch (Throwable e)
			{
				print(e);
			}
		}
		else if (Intent.ACTION_CHOOSER.equals(screen.mIntent.getAction()))
		{
			List<ResolveInfo> targets = targets(screen.mIntent);
			for (int i = 0; i < targets.size(); i++)
			{
				System.out.println("    " + (i + 1) + ": " + targets.get(i).loadLabel(mApp.getPackageManager()) + " (" + targets.get(i).activityInfo.name + ")");
			}
		}
	}

	private List<ResolveInfo> targets(Intent chooser)
	{
		return mApp.getPackageManager().queryIntentActivities((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT), PackageManager.MATCH_DEFAULT_ONLY);
	}

	// A gallery's, camera's or crop app's OK: the picture written to the file the app named (EXTRA_OUTPUT), and its URI.
	private void answer(Screen screen, Uri image) throws Exception
	{
		Uri output = screen.mIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (output != null)
		{
			// Openers that name EXTRA_OUTPUT get the picture's bytes written there, and that URI
			// is also the result's data.
			try (InputStream in = mApp.getContentResolver().openInputStream(image); OutputStream out = mApp.getContentResolver().openOutputStream(output))
			{
				in.transferTo(out);
			}
		}
		screen.mResultCode = Activity.RESULT_OK;
		screen.mResultData = new Intent().setData(output != null ? output : image);
		finishOutside(screen, true);
	}

	// A finished activity goes, its result goes to the one below, and that one comes back.
	private void finish(Screen screen)
	{
		// The index is taken before remove, because afterwards the screen is no longer in the
		// list.
		boolean wasTop = screen == top();
		int index = mStack.indexOf(screen);
		Activity activity = screen.mController.get();
		remove(screen);
		System.out.println("  activity: finished " + screen.name());
		Screen below = index > 0 ? mStack.get(index - 1) : null;
		result(screen, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		// The one below comes back only if the finished screen was on top; a finish lower in the
		// stack resumes nothing.
		if (wasTop && below != null)
		{
			resume(below);
		}
	}

	// A screen outside the app returns: a permission request with the person's answer, a settings
	// screen with RESULT_CANCELED, as those do.
	private void finishOutside(Screen screen, boolean yes)
	{
		mStack.remove(screen);
		System.out.println("  activity: back from " + screen.name());
		int code = screen.mResultCode;
		Intent data = screen.mResultData;
		if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(screen.mIntent.getAction()))
		{
			String[] names = screen.mIntent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
			int[] results = new int[names.length];
			Arrays.fill(results, yes ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
			if (!yes)
			{
				// A first no leaves the rationale to show; a no again refuses for good.
				for (String name : names)
				{
					// add returns true only the first time, so the first no leaves the rationale
					// to show, and a second no for the same permission turns it off.
					shadowOf(mApp.getPackageManager()).setShouldShowRequestPermissionRationale(name, mRefused.add(name));
				}
			}
			// Even a refusal comes back as RESULT_OK, with one PERMISSION_DENIED per name in the
			// results.
			code = Activity.RESULT_OK;
			data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
		}
		result(screen, code, data);
		resume(top());
	}

	// The result goes to the activity that asked for it, with the request code it asked with.
	private void result(Screen screen, int code, Intent data)
	{
		Screen to = screen.mResultTo;
		// No result goes when the request code is negative, when the caller is outside the app, or
		// when the caller is no longer on the stack.
		if (screen.mRequestCode >= 0 && to != null && to.mController != null && mStack.contains(to))
		{
			try
			{
				// A permission request's answer goes to onRequestPermissionsResult, as Activity.requestPermissions asked.
				String who = PackageManager.ACTION_REQUEST_PERMISSIONS.equals(screen.mIntent.getAction()) ? "@android:requestPermissions:" : null;
				shadowOf(to.mController.get()).internalCallDispatchActivityResult(who, screen.mRequestCode, code, data);
			}
			catch (Throwable e)
			{
				print(e);
			}
		}
	}

	private boolean granted(String[] permissions)
	{
		for (String permission : permissions)
		{
			if (mApp.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
			{
				return false;
			}
		}
		return true;
	}

	private void remove(Screen screen)
	{
		mStack.remove(screen);
		stop(screen);
		if (screen.mController != null)
		{
			try
			{
				screen.mController.destroy();
			}
			catch (Throwable e)
			{
				print(e);
			}
		}
	}

	private void pause(Screen screen)
	{
		// The flags make pause and stop safe to call twice, and they do nothing for screens
		// outside the app (no controller).
		if (screen != null && screen.mController != null && screen.mResumed)
		{
			screen.mResumed = false;
			screen.mController.pause();
		}
	}

	private void stop(Screen screen)
	{
		pause(screen);
		if (screen != null && screen.mController != null && !screen.mStopped)
		{
			screen.mStopped = true;
			screen.mController.stop();
		}
	}

	private void resume(Screen screen)
	{
		// A finishing activity is not resumed; pump finishes it next, and the one below comes back
		// instead.
		if (screen == null || screen.mController == null || screen.mResumed || screen.mController.get().isFinishing())
		{
			return;
		}
		try
		{
			if (screen.mStopped)
			{
				screen.mStopped = false;
				// A stopped activity goes through onRestart and onStart before onResume.
				screen.mController.restart();
			}
			screen.mResumed = true;
			screen.mController.resume();
			System.out.println("  activity: back to " + screen.name());
		}
		catch (Throwable e)
		{
			print(e);
		}
	}

	// The person sees the home screen: the app was left with the home key, or has no screen open.
	private boolean home()
	{
		return mHome || mStack.isEmpty();
	}

	private Screen top()
	{
		return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
	}

	// The app's service for the intent, created on first use.
	private ServiceController<? extends Service> service(Intent intent) throws Exception
	{
		ResolveInfo info = mApp.getPackageManager().resolveService(intent, 0);
		if (info == null || !mApp.getPackageName().equals(info.serviceInfo.packageName))
		{
			throw new HostError("service: outside the app: " + intent);
		}
		String name = info.serviceInfo.name;
		ServiceController<? extends Service> service = mServices.get(name);
		if (service == null)
		{
			// Later starts and binds of the same class reuse this instance until it is stopped.
			service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
			mServices.put(name, service);
			System.out.println("  service: created " + name.substring(name.lastIndexOf('.') + 1));
		}
		return service;
	}

	private boolean stopService(String name)
	{
		ServiceController<? extends Service> service = mServices.remove(name);
		if (service != null)
		{
			service.destroy();
			System.out.println("  service: stopped " + name.substring(name.lastIndexOf('.') + 1));
		}
		return service != null;
	}

	// bindService: the app's own service and its binder, as the system hands them over.
	private boolean bind(Intent intent, final ServiceConnection connection)
	{
		try
		{
			final ServiceController<? extends Service> service = service(intent);
			final IBinder binder = service.get().onBind(intent);
			// onServiceConnected is posted to the main looper, so it arrives after bindService has
			// returned, as on a device.
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					connection.onServiceConnected(new ComponentName(mApp, service.get().getClass()), binder);
				}
			});
			return true;
		}
		catch (HostError e)
		{
			System.out.println("  " + e.getMessage());
			return false;
		}
		catch (Throwable e)
		{
			print(e);
			return false;
		}
	}

	// The device's line-1 number (phone [number]) for every TelephonyManager of the app.
	@Implements(TelephonyManager.class)
	public static class LineTelephonyManager extends ShadowTelephonyManager
	{
		@Override
		@Implementation
		protected String getLine1Number()
		{
			// The number is set again on every call, so a "phone" command applies even to
			// TelephonyManagers made before it.
			setLine1Number(sHost != null ? sHost.mPhoneNumber : null);
			return super.getLine1Number();
		}
	}

	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class BindingContextImpl extends ShadowContextImpl
	{
		@Override
		@Implementation
		protected boolean bindService(Intent intent, ServiceConnection connection, int flags)
		{
			// Before the host is running, Robolectric's own bindService is used.
			return sHost != null ? sHost.bind(intent, connection) : super.bindService(intent, connection, flags);
		}
	}

	// The back key's default, as the system runs it: the activity's own finish() (Robolectric's ShadowActivity skips an overriding one).
	@Implements(Activity.class)
	public static class BackActivity extends ShadowActivity
	{
		@RealObject
		private Activity mActivity;

		@Override
		@Implementation
		protected void onBackPressed()
		{
			// The real Activity.finish() runs, so an overriding finish() and its result take
			// effect; pump then finishes the screen.
			mActivity.finish();
		}
	}

	// DownloadManager's part: each new request fetched to its destination and announced.
	private boolean downloads()
	{
		long[] pending = ShadowSystemDownloadManager.pending();
		for (long id : pending)
		{
			try
			{
				ShadowSystemDownloadManager.complete(id);
				System.out.println("  download " + id + " done");
			}
			catch (Exception e)
			{
				System.out.println("  download " + id + " failed: " + e);
			}
		}
		// Any download seen, even a failed one, counts as work in this step.
		return pending.length > 0;
	}

	// Another thread of this JVM at work (a request on the wire, an AsyncTask, an executor's task).
	private static boolean busyThreads()
	{
		for (Thread thread : Thread.getAllStackTraces().keySet())
		{
			// A thread blocked in a socket read is RUNNABLE in Java, so a request on the wire
			// counts as busy; daemon threads never do.
			if (thread != Thread.currentThread() && !thread.isDaemon() && thread.getState() == Thread.State.RUNNABLE)
			{
				return true;
			}
		}
		return false;
	}

	// ---- views ----------------------------------------------------------------------------------

	// The current activity's windows, bottom first: its own, then its dialogs and popups, then other windows (overlays).
	private List<View> windows()
	{
		Screen top = top();
		// No windows of the app are shown while a screen outside it is on top.
		if (!home() && top.mController == null)
		{
			throw new HostError("the screen is outside the app: back or grant returns from it");
		}
		// On the home screen only the app's windows of no activity (its services' overlays) are shown.
		Activity activity = home() ? null : top.mController.get();
		List<View> windows = new ArrayList<View>();
		if (activity != null)
		{
			windows.add(activity.getWindow().getDecorView());
		}
		Set<View> others = new HashSet<View>();
		for (Screen screen : mStack)
		{
			if (screen.mController != null)
			{
				// The decor windows of the other activities are left out; only the top activity's
				// decor shows.
				others.add(screen.mController.get().getWindow().getDecorView());
			}
		}
		WindowManagerGlobal manager = WindowManagerGlobal.getInstance();
		for (String name : manager.getViewRootNames())
		{
			View root = manager.getRootView(name);
			Context context = activityOf(root);
			// A window counts when it is visible and either belongs to the top activity or to no
			// activity at all, such as a service's overlay.
			if (!others.contains(root) && root.getVisibility() == View.VISIBLE && ((activity != null && context == activity) || !(context instanceof Activity)))
			{
				windows.add(root);
			}
		}
		return windows;
	}

	// The activity a window belongs to, else the context it was made with.
	private static Context activityOf(View root)
	{
		Context context = root.getContext();
		// A window's context may be wrapped several times (a dialog's themed context, for one);
		// the walk stops at the first Activity or at a wrapper with no base.
		while (!(context instanceof Activity) && context instanceof ContextWrapper && ((ContextWrapper) context).getBaseContext() != null)
		{
			context = ((ContextWrapper) context).getBaseContext();
		}
		return context;
	}

	// The n-th shown view with this id name, else with this text or place name, the topmost window first.
	private View find(String id, int n)
	{
		List<View> found = new ArrayList<View>();
		List<View> windows = windows();
		// Text and place names are tried only when no view has the id name, so an id always wins
		// over a text that matches it.
		for (int pass = 0; pass < 2 && found.isEmpty(); pass++)
		{
			// The windows are searched topmost first, so #1 is in the top window.
			for (int i = windows.size() - 1; i >= 0; i--)
			{
				collect(windows.get(i), id, pass == 1, found);
			}
		}
		if (found.size() < n)
		{
			throw new HostError("no shown view " + id + (n > 1 ? " #" + n : "") + " on this screen");
		}
		return found.get(n - 1);
	}

	private static void collect(View view, String id, boolean byText, List<View> found)
	{
		if (!onScreen(view))
		{
			return;
		}
		String name = idName(view);
		if (byText ? (view instanceof TextView ? id.equals(((TextView) view).getText().toString()) : name == null && id.equals(placeName(view))) : id.equals(name))
		{
			found.add(view);
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				collect(((ViewGroup) view).getChildAt(i), id, byText, found);
			}
		}
	}

	// Visible, and across from its window (not a ViewPager's other page, not a closed drawer); what
	// lies below the window's height counts, as the person could scroll to it.
	private static boolean onScreen(View view)
	{
		int[] at = new int[2];
		view.getLocationInWindow(at);
		int width = view.getRootView().getWidth();
		// Only the horizontal span is checked, so views below the fold count. A root of width 0
		// (not yet laid out) lets every visible view count.
		return view.getVisibility() == View.VISIBLE && (width == 0 || (at[0] < width && at[0] + view.getWidth() > 0));
	}

	private static String idName(View view)
	{
		if (view.getId() == View.NO_ID)
		{
			return null;
		}
		try
		{
			// An id not found in the resources (one made with generateViewId, for one) has no
			// name.
			return view.getResources().getResourceEntryName(view.getId());
		}
		catch (Exception e)
		{
			return null;
		}
	}

	// A name for a view with neither id name nor text: its place under the nearest view with an id name, as
	// quick_menu_layout/2 (the window's root when none has one).
	private static String placeName(View view)
	{
		String place = "";
		for (; view.getParent() instanceof ViewGroup && idName(view) == null; view = (View) view.getParent())
		{
			// Each step adds the view's index within its parent. Child 0 of child 3 of the view
			// with id name list gives list/3/0.
			place = "/" + ((ViewGroup) view.getParent()).indexOfChild(view) + place;
		}
		return (idName(view) != null ? idName(view) : "window") + place;
	}

	private static StringBuilder texts(View view, StringBuilder out)
	{
		if (view instanceof TextView)
		{
			out.append(out.length() > 0 ? " " : "").append(((TextView) view).getText());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			texts(((ViewGroup) view).getChildAt(i), out);
		}
		return out;
	}

	// The words after the command.
	private static String rest(String[] w)
	{
		if (w.length < 2)
		{
			throw new HostError(w[0] + " what?");
		}
		return w[1] + (w.length > 2 ? " " + w[2] : "");
	}

	private static void print(Throwable e)
	{
		for (Throwable cause = e; cause != null; cause = cause.getCause())
		{
			System.out.println((cause == e ? "! " : "! caused by ") + cause);
			StackTraceElement[] trace = cause.getStackTrace();
			// At most 8 frames per cause are printed, ending early at the first frame of the
			// host's own code.
			for (int i = 0; i < Math.min(trace.length, 8); i++)
			{
				System.out.println("!     at " + trace[i]);
				if (trace[i].getClassName().startsWith("host."))
				{
					break;
				}
			}
		}
	}
}
