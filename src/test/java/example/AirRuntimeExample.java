package example;

import android.app.Activity;
import android.content.Intent;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREObject;
import com.galratix.app.store.StoreApp;
import com.galratix.asdk.AirHost;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the AIR runtime's part on the Android host. It loads the extension, runs a script
 * of function calls by key (-Dscript=FILE), launches the activities the calls start and hands back
 * their results, and prints each return value and every status event as ActionScript gets them.
 *
 * Script lines: "key arg ..." with arguments "text", numbers, true/false, [a,b] (an Array of
 * strings), {name=value,...} (an Object) and file:PATH (the file's text); "@storeApp VERSION
 * [EXPLOIT_ID SECURE_ID]" puts the store app on the device, signed in or not; "@drawer" shows a
 * game screen with the SDK's drawer menu (DrawerExampleActivity); "@click ID" clicks the view of
 * that id name on the newest screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AirRuntimeExample {

	private static final Pattern ARG = Pattern.compile("\"([^\"]*)\"|(\\[[^\\]]*\\])|(\\{[^}]*\\})|(\\S+)");

	@Test
	public void run() throws Exception {
		AirHost.server();
		AirHost host = null;
		int seen = 0;
		for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "examples/signin.script")))) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			List<String> words = new ArrayList<String>();
			List<FREObject> args = new ArrayList<FREObject>();
			Matcher m = ARG.matcher(line);
			while (m.find()) {
				words.add(m.group());
				if (words.size() > 1 && !line.startsWith("@")) {
					args.add(value(m));
				}
			}
			if (line.startsWith("@storeApp")) {
				AirHost.installStoreApp(Integer.parseInt(words.get(1)));
				StoreApp.member = words.size() > 3 ? new String[] {words.get(2), words.get(3)} : null;
				continue;
			}
			System.out.println("> " + (line.length() > 100 ? line.substring(0, 100) + "..." : line));
			FREObject result = null;
			Activity top = host == null ? null : host.activities.get(host.activities.size() - 1);
			if (words.get(0).equals("@drawer")) {
				top.startActivity(new Intent(top, DrawerExampleActivity.class));
			} else if (words.get(0).equals("@click")) {
				top.findViewById(top.getResources().getIdentifier(words.get(1), "id", top.getPackageName())).performClick();
			} else if (host == null) {
				host = AirHost.initialize(args.get(0).getAsString());
			} else {
				result = host.call(words.get(0), args.toArray(new FREObject[0]));
				System.out.println("  returns " + result);
			}
			int launched = host.launched.size();
			int opened = host.opened.size();
			host.run();
			for (String screen : host.launched.subList(launched, host.launched.size())) {
				System.out.println("  screen " + screen);
			}
			for (String url : host.opened.subList(opened, host.opened.size())) {
				System.out.println("  opens " + url);
			}
			for (; seen < host.context.getStatusEvents().size(); seen++) {
				String[] e = host.context.getStatusEvents().get(seen);
				System.out.println("  event " + e[0] + " (" + e[1] + ")");
			}
		}
	}

	private static FREObject value(Matcher m) throws Exception {
		if (m.group(1) != null) {
			return FREObject.newObject(m.group(1));
		}
		String word = m.group();
		if (m.group(2) != null) {
			String[] items = word.substring(1, word.length() - 1).split(",");
			FREArray array = FREArray.newArray("String", 0, false);
			for (int i = 0; i < items.length; i++) {
				array.setObjectAt(i, FREObject.newObject(items[i].trim()));
			}
			return array;
		}
		if (m.group(3) != null) {
			FREObject object = FREObject.newObject("Object", null);
			for (String pair : word.substring(1, word.length() - 1).split(",")) {
				String[] kv = pair.split("=", 2);
				object.setProperty(kv[0].trim(), FREObject.newObject(kv[1].trim()));
			}
			return object;
		}
		if (word.startsWith("file:")) {
			return FREObject.newObject(new String(Files.readAllBytes(Paths.get(word.substring(5))), StandardCharsets.UTF_8));
		}
		if (word.equals("true") || word.equals("false")) {
			return FREObject.newObject(Boolean.parseBoolean(word));
		}
		return FREObject.newObject(Integer.parseInt(word));
	}
}
