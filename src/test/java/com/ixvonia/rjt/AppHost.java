package com.ixvonia.rjt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvonia.rjt.activity.LoginActivity;
import com.ixvonia.rjt.activity.MainTabUI;
import com.ixvonia.rjt.activity.RegisterActivity;
import com.ixvonia.rjt.activity.SmsNewActivity;
import com.ixvonia.rjt.base.AppConfig;
import com.ixvonia.rjt.base.MyApplication;
import com.ixvonia.rjt.base.GlobalVariable;
import com.ixvonia.rjt.db.DBHelper;
import com.ixvonia.rjt.service.LoadContactsService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import phone.PhoneData;
import server.AppServer;

/**
 * The host's part in tests: a fresh process state with the phone stand-in, the launcher start, the
 * service the app asks for, the activities it starts, and the main looper's work.
 */
public final class AppHost {
	/**
	 * About one frame at 60 per second; each idle step moves the looper clock this far.
	 */
	private static final Duration FRAME = Duration.ofMillis(16);

	/** Clears the app's process-wide singletons, which outlive one test's application, and registers the phone. */
	public static void reset() throws Exception {
		// Each singleton must start out null so its next use is built against this test's
		// application.
		DBHelper.dbHelper = null;
		Field config = AppConfig.class.getDeclaredField("appConfig");
		config.setAccessible(true);
		config.set(null, null);
		GlobalVariable.sendSmsFromSelf = false;
		GlobalVariable.deleteCallsFromSelf = false;
		GlobalVariable.smsFlag = 0;
		// These receivers are static on SmsNewActivity, so without this they would carry over from
		// the previous test.
		for (String receiver : new String[] { "mSendReceiver", "mDeliveredReceiver" }) {
			Field field = SmsNewActivity.class.getDeclaredField(receiver);
			field.setAccessible(true);
			field.set(null, null);
		}
		PhoneData.register();
		// Frames come only as the clock moves, so the endless animations of some screens (the
		// first-run import's) cannot keep the looper busy for ever.
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(FRAME);
		// The framework's clock starts in 1970 on the host; the app also reads the real time.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds, letting worker threads post to it. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		// The limit is 20 seconds of real time, not of the looper's clock.
		long end = System.currentTimeMillis() + 20000;
		// One frame is run before the first check so work that is already posted gets done.
		shadowOf(Looper.getMainLooper()).idleFor(FRAME);
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// A short real sleep lets worker threads post their results before the next frame.
			Thread.sleep(2);
			shadowOf(Looper.getMainLooper()).idleFor(FRAME);
		}
	}

	/** Starts the activity that the manifest marks MAIN/LAUNCHER, and the service the process asked for. */
	public static Activity launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		// get(0) throws if the manifest declares no launcher activity.
		ResolveInfo info = app().getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity launcher = start(main);
		// peek leaves the request in place for startService to take.
		if (shadowOf(app()).peekNextStartedService() != null) {
			startService();
		}
		// The launcher is expected to have started another activity already; that activity is the
		// one returned.
		return next(launcher);
	}

	/** The first start on a new phone: the import runs, its start button opens the main screen. */
	public static MainTabUI firstRun() throws Exception {
		Activity syn = launch();
		final View start = syn.findViewById(R.id.tv_start);
		// Clicking before the button is shown would not start the main screen.
		idleUntil(() -> start.getVisibility() == View.VISIBLE);
		start.performClick();
		final MainTabUI main = next(syn);
		final MyApplication app = (MyApplication) main.getApplication();
		// The main screen counts as ready only after both the call log and the SMS have loaded.
		idleUntil(() -> app.isLoadCallRecord && app.isLoadSms);
		return main;
	}

	private static LoadContactsService service;

	/** Runs the service start the app last asked for, as the system would: a second start goes to the running service. */
	public static LoadContactsService startService() {
		// Takes the request off the queue, so each start is run once.
		Intent intent = shadowOf(app()).getNextStartedService();
		if (intent == null) {
			throw new AssertionError("the app asked for no service");
		}
		// A new service is built only for a new application. Otherwise the running service
		// receives the further onStartCommand, as on a device.
		if (service == null || service.getApplication() != app()) {
			service = Robolectric.buildService(LoadContactsService.class, intent).create().get();
		}
		// Every start passes flags 0 and start id 1.
		service.onStartCommand(intent, 0, 1);
		return service;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup runs create through resume and makes the window visible.
			T activity = Robolectric.buildActivity(cls, intent).setup().get();
			// the first frame attaches the window and lays it out
			shadowOf(Looper.getMainLooper()).idleFor(FRAME);
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the activity that the given one started last. */
	public static <T extends Activity> T next(Activity from) {
		// If nothing was started, the intent is null and start throws.
		return start(shadowOf(from).getNextStartedActivity());
	}

	public static RegisterActivity askCode(final AppServer server, final String phone) throws Exception {
		RegisterActivity register = AppHost.start(new Intent(app(), RegisterActivity.class));
		AppHost.type(register, R.id.et_phonenumber_input_register, phone);
		register.findViewById(R.id.btn_get_securitycode).performClick();
		// Waits both for the server to hold a code and for the app's confirmation toast.
		AppHost.idleUntil(() -> server.smsCodeFor(phone) != null && "手机验证码已发送".equals(AppHost.toast()));
		return register;
	}

	public static void submit(RegisterActivity register, String code) throws Exception {
		AppHost.type(register, R.id.et_register_get_securitycode, code);
		// The same password is typed twice so the confirmation matches.
		AppHost.type(register, R.id.et_password_input_register, "abc123");
		AppHost.type(register, R.id.et_password_input_register_affirm, "abc123");
		register.findViewById(R.id.btn_register_affirm).performClick();
	}

	/** Registers a number and follows the automatic login; returns the login screen. */
	public static LoginActivity registerAndLogin(final AppServer server, String phone) throws Exception {
		final RegisterActivity register = askCode(server, phone);
		// Submits the code the server actually generated for this number.
		submit(register, server.smsCodeFor(phone));
		final MyApplication app = (MyApplication) app();
		// Registration is done once it opens the next screen.
		AppHost.idleUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
		LoginActivity login = AppHost.next(register);
		// Login counts as done when the app's user contact arrives with code 1.
		AppHost.idleUntil(() -> app.mUserContact != null && app.mUserContact.getCode() == 1);
		return login;
	}

	/** Lays a screen out at 480x800, as a phone's window would. */
	public static View layout(Activity activity) {
		return layout(activity.getWindow().getDecorView());
	}

	public static View layout(View root) {
		// EXACTLY forces 480x800 whatever size the views ask for.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		return root;
	}

	/** A quick horizontal swipe across a laid-out list row, to the right or to the left. */
	public static void swipe(ListView list, int position, boolean right) {
		// position is an adapter position. Only rows on screen have a child view; other positions
		// give null.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// The vertical middle of the row, so both events land on it.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// 180 px in 100 ms, about 1800 px per second. Both events share the down time t.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right ? 120 : 300, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, right ? 300 : 120, y, 0));
	}

	/** A context-menu item chosen on a list row. */
	public static android.view.MenuItem contextItem(int id, final int position) {
		return new org.robolectric.fakes.RoboMenuItem(id) {
			@Override
			public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
				// Both position and id are the row's position, and the target view is null.
				return new android.widget.AdapterView.AdapterContextMenuInfo(null, position, position);
			}
		};
	}

	/** The text of the app's last toast. */
	public static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// A plain text toast has no view, so its text comes from the shadow. The app's own toasts
		// carry their text in tv_my_toast.
		if (toast == null || toast.getView() == null) {
			return ShadowToast.getTextOfLatestToast();
		}
		return ((TextView) toast.getView().findViewById(R.id.tv_my_toast)).getText().toString();
	}

	/** Types into an edit box on an activity. */
	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The visible texts of a view tree, one per line. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb, true);
		return sb.toString();
	}

	/** The texts of a view tree, shown or not. */
	public static String allTexts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb, false);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb, boolean shownOnly) {
		// A hidden view hides its whole subtree, so the walk stops there.
		if (shownOnly && view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped so the result has no blank lines.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			// Children are visited depth-first in child order, so the lines follow the view tree.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb, shownOnly);
			}
		}
	}
}
