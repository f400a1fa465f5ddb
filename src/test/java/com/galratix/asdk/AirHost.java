package com.galratix.asdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.AppEntry;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galratix.app.store.StoreApp;
import com.galratix.asdk.air.DMMExtension;
import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.core.DmmSdkCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import platform.PlatformServer;

/**
 * Does the AIR runtime's part, and Android's activity manager's, against the platform's stand-in
 * server: it loads the extension, calls its functions by key, launches the activities that calls
 * and screens start, and hands each finished activity's result back to the one that asked for it.
 */
public final class AirHost {

	/**
	 * Built once when the class loads: sandbox mode with consumer key "key".
	 */
	public static final String SANDBOX_CONFIG = config("sandbox", "key");

	private static PlatformServer server;
	/** The runtime asks each context for its functions once. */
	private static Map<String, FREFunction> functions;
	private static FREContext functionsContext;

	public final AppEntry app;
	public final FREContext context;
	/** The activities started and not yet destroyed, the newest last. */
	public final List<Activity> activities = new ArrayList<Activity>();
	/** The URLs opened in the browser, and the other apps' activities started. */
	public final List<String> opened = new ArrayList<String>();
	/** Each activity launched, with its PAGE if it has one. */
	public final List<String> launched = new ArrayList<String>();
	private final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();
	/** Who started an activity for a result: {caller, request code, intent}. */
	private final Map<Activity, Object[]> callers = new HashMap<Activity, Object[]>();

	private AirHost() {
		// setup() takes the app through create, start and resume before the extension is loaded.
		ActivityController<AppEntry> controller = Robolectric.buildActivity(AppEntry.class).setup();
		app = controller.get();
		controllers.put(app, controller);
		activities.add(app);
		AndroidActivityWrapper.GetAndroidActivityWrapper().setActivity(app);
		context = new DMMExtension().createContext("");
		// The runtime may hand back a context used by an earlier host. Clearing its events makes
		// events() report only this host's.
		context.getStatusEvents().clear();
		// The function map is fetched again only when a new context appears.
		if (functionsContext != context) {
			functions = context.getFunctions();
			functionsContext = context;
		}
	}

	/** A config of that development mode, signed with that consumer key. */
	public static String config(String mode, String consumerKey) {
		// Modes ending in "sandbox" use suffixed tags. config("sandbox", "k") gives
		// <appIdSandbox>1001</appIdSandbox> and <consumerKeySandbox>k</consumerKeySandbox>.
		String suffix = mode.endsWith("sandbox") ? "Sandbox" : "";
		return "<dmm><developmentMode>" + mode + "</developmentMode>"
				+ "<appId" + suffix + ">1001</appId" + suffix + "><consumerKey" + suffix + ">" + consumerKey
				+ "</consumerKey" + suffix + "><consumerSecret" + suffix + ">secret</consumerSecret" + suffix + ">"
				+ "<mainActivity>com.adobe.air.AppEntry</mainActivity><gameName>kancolle</gameName></dmm>";
	}

	/** The platform's servers on this machine, started once. */
	public static synchronized PlatformServer server() throws Exception {
		// Static and synchronized, so the whole test run shares one server on ports 80 and 443.
		if (server == null) {
			server = new PlatformServer("stubs/platform/platform-data.json");
			server.start(80, 443, "target/platform-server.p12", "changeit");
		}
		return server;
	}

	/** The store app on the device, at that version code. */
	public static void installStoreApp(int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = StoreApp.PACKAGE;
		info.versionCode = versionCode;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Loads the extension and calls initialize with the config, without running the screens. */
	public static AirHost initialize(String config) {
		AirHost host = new AirHost();
		host.call("initialize", FREObject.newObject(config), FREObject.newObject("port"));
		return host;
	}

	/** Initializes in sandbox mode and signs the user in through Config.Get and User.Check. */
	public static AirHost signedIn(String exploitId) throws Exception {
		return signedIn(SANDBOX_CONFIG, exploitId);
	}

	/** Initializes with the config and signs the user in through Config.Get and User.Check. */
	public static AirHost signedIn(String config, String exploitId) throws Exception {
		server();
		AirHost host = initialize(config);
		// Activities that initialize started are discarded, so the sign-in below skips the
		// screens.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// Endpoints are set before the user is initialized, and the unique id is set before
		// initializeUser uses it.
		DmmSdkCore.initializeEndpoints();
		DmmSdkCore.getSettings().setUniqueId(exploitId);
		DmmSdkCore.initializeUser(exploitId);
		DmmApi.clearRequestApi();
		return host;
	}

	/** The status events ActionScript has received, each "code level". */
	public String events() {
		StringBuilder sb = new StringBuilder();
		for (String[] e : context.getStatusEvents()) {
			sb.append(e[0]).append(' ').append(e[1]).append('\n');
		}
		return sb.toString();
	}

	public FREObject call(String key, FREObject... args) {
		// An unknown key has no function, so it throws NullPointerException.
		return functions.get(key).call(context, args);
	}

	/** The newest activity of that class that is running, or null. */
	public <T extends Activity> T top(Class<T> cls) {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (cls.isInstance(activities.get(i))) {
				return cls.cast(activities.get(i));
			}
		}
		return null;
	}

	/** Runs the main thread and the activities until they and the SDK's threads are quiet. */
	public AirHost run() throws InterruptedException {
		// At most 600 rounds of 50 ms, about 30 seconds. It stops sooner after 5 quiet rounds in a
		// row, about a quarter second with nothing moving.
		for (int i = 0, quiet = 0; i < 600 && quiet < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// step() runs first, so busy() is asked only when no activity moved.
			if (step() || busy()) {
				quiet = 0;
			} else {
				quiet++;
			}
			Thread.sleep(50);
		}
		return this;
	}

	/** Whether another thread is running the SDK's or Volley's code (a request under way). */
	private static boolean busy() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			// Waiting and blocked threads are skipped, so idle pool workers do not count as busy.
			if (t.getKey() == Thread.currentThread() || t.getKey().getState() != Thread.State.RUNNABLE) {
				continue;
			}
			for (StackTraceElement frame : t.getValue()) {
				if (frame.getClassName().startsWith("com.galratix.") || frame.getClassName().startsWith("com.android.volley.toolbox.BasicNetwork")) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean step() {
		boolean moved = false;
		ShadowActivity.IntentForResult started;
		// Only the newest activity's start requests are taken, and all of them are taken before
		// moving on.
		while ((started = shadowOf(activities.get(activities.size() - 1)).getNextStartedActivityForResult()) != null) {
			moved = true;
			launch(activities.get(activities.size() - 1), started.intent, started.requestCode);
		}
		// The loop runs over a copy because finish removes from the list. The app itself is never
		// finished here.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.isFinishing() && activity != app) {
				moved = true;
				finish(activity);
			}
		}
		return moved;
	}

	private void launch(Activity caller, Intent intent, int requestCode) {
		// An intent with no component, such as a browser URL, is recorded by its data and not
		// launched.
		if (intent.getComponent() == null) {
			opened.add(intent.getDataString());
			return;
		}
		if (intent.getComponent().getPackageName().equals(StoreApp.PACKAGE)) {
			opened.add(intent.getComponent().getClassName());
			Object[] answer = StoreApp.answer(intent);
			// A negative request code means no result was asked for.
			if (requestCode >= 0) {
				shadowOf(caller).receiveResult(intent, (Integer) answer[0], (Intent) answer[1]);
			}
			return;
		}
		// The app already runs, so starting it again is only recorded.
		if (intent.getComponent().getClassName().equals(AppEntry.class.getName())) {
			opened.add(AppEntry.class.getName());
			return;
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			launched.add(cls.getSimpleName() + (intent.hasExtra("PAGE") ? " PAGE " + intent.getIntExtra("PAGE", 0) : ""));
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
			Activity activity = controller.get();
			controllers.put(activity, controller);
			activities.add(activity);
			if (requestCode >= 0) {
				callers.put(activity, new Object[] {caller, requestCode, intent});
			}
			// Setup runs after the activity is registered, so an activity that finishes or starts
			// another during setup is already tracked.
			controller.setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private void finish(Activity activity) {
		activities.remove(activity);
		// the result is the one set when the activity finished
		int resultCode = shadowOf(activity).getResultCode();
		Intent result = shadowOf(activity).getResultIntent();
		// The controller is removed and the activity taken down to destroyed.
		controllers.remove(activity).pause().stop().destroy();
		Object[] caller = callers.remove(activity);
		if (caller != null) {
			shadowOf((Activity) caller[0]).receiveResult((Intent) caller[2], resultCode, result);
		}
	}
}
