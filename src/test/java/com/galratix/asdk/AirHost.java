package com.galratix.asdk;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.AppEntry;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galratix.asdk.air.DMMExtension;
import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.core.DmmSdkCore;

import java.util.Map;

import org.robolectric.Robolectric;

import platform.PlatformServer;

/** Does the AIR runtime's part for the tests, against the platform's stand-in server. */
public final class AirHost {

	public static final String SANDBOX_CONFIG = config("sandbox", "key");

	private static PlatformServer server;
	/** The runtime asks the one context for its functions once. */
	private static Map<String, FREFunction> functions;

	public final AppEntry app;
	public final FREContext context;

	private AirHost() {
		app = Robolectric.buildActivity(AppEntry.class).setup().get();
		AndroidActivityWrapper.GetAndroidActivityWrapper().setActivity(app);
		context = new DMMExtension().createContext("");
		context.getStatusEvents().clear();
		if (functions == null) {
			functions = context.getFunctions();
		}
	}

	/** A config of that development mode, signed with that consumer key. */
	public static String config(String mode, String consumerKey) {
		String suffix = mode.endsWith("sandbox") ? "Sandbox" : "";
		return "<dmm><developmentMode>" + mode + "</developmentMode>"
				+ "<appId" + suffix + ">1001</appId" + suffix + "><consumerKey" + suffix + ">" + consumerKey
				+ "</consumerKey" + suffix + "><consumerSecret" + suffix + ">secret</consumerSecret" + suffix + ">"
				+ "<mainActivity>com.adobe.air.AppEntry</mainActivity><gameName>kancolle</gameName></dmm>";
	}

	/** The platform's servers on this machine, started once. */
	public static synchronized PlatformServer server() throws Exception {
		if (server == null) {
			server = new PlatformServer("stubs/platform/platform-data.json");
			server.start(80, 443, "target/platform-server.p12", "changeit");
		}
		return server;
	}

	/** Loads the extension and calls initialize with the config. */
	public static AirHost initialize(String config) {
		AirHost host = new AirHost();
		host.call("initialize", FREObject.newObject(config), FREObject.newObject("port"));
		return host;
	}

	/** Initializes in sandbox mode and signs the user in through Config.Get and User.Check. */
	public static AirHost signedIn(String exploitId) throws Exception {
		server();
		AirHost host = initialize(SANDBOX_CONFIG);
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
		return functions.get(key).call(context, args);
	}
}
