/*
 * Tests the AIR functions that read and write the platform's social and payment data, signed in as
 * user 5001 against the local PlatformServer. Each test calls a function by name through host.call
 * and reads the returned FREObject's constructor arguments. It checks the values and the last
 * response code and message, which hold the outcome of the latest call only. Some tests also read
 * back what the server received, or change server state directly so the next read must come from
 * the server. The offline test checks that every function, when it fails, reports code 0 and
 * leaves no idle executor thread behind.
 */
package com.galratix.asdk.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREObject;
import com.galratix.asdk.AirHost;
import com.galratix.asdk.air.functions.GetLastErrorMessage;
import com.galratix.asdk.air.functions.GetLastResponseCode;
import com.galratix.asdk.core.DmmSdkCore;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.PlatformServer;

/** The AIR functions that read and write the platform's data, signed in as user 5001. */
@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {

	private AirHost host;

	@Before
	public void signIn() throws Exception {
		// Each test starts from a fresh host signed in with the ex5001 account, and the checks
		// below expect its user ID, 5001.
		host = AirHost.signedIn("ex5001");
	}

	/**
	 * Wraps a Java string as an argument for host.call.
	 */
	private static FREObject s(String value) {
		return FREObject.newObject(value);
	}

	/**
	 * Gives the string form of the i-th constructor argument, so a string field reads back inside
	 * double quotes, as "\"5001\"", and an absent one reads as null.
	 */
	private static String arg(FREObject entity, int i) {
		return String.valueOf(entity.getConstructorArgs()[i]);
	}

	@Test
	public void isInitializedAndTheLastResponse() {
		// A successful call leaves the last response code at 200 and the last error message null.
		assertTrue(host.call("isInitialized").getAsBool());
		host.call("getCurrentUserAsync");
		assertEquals(200, host.call("getLastResponseCode").getAsInt());
		assertNull(host.call("getLastErrorMessage").getAsString());
	}

	@Test
	public void people() throws Exception {
		FREObject me = host.call("getCurrentUserAsync");
		// As the checks below read it, a Person has its ID at index 0, its name at 1 and its
		// address at 6.
		assertEquals("com.galratix.asdk.air.entities.Person", me.getClassName());
		assertEquals("\"5001\"", arg(me, 0));
		assertEquals("\"たろう\"", arg(me, 1));
		assertEquals("\"東京都\"", arg(me, 6));
		FREObject hanako = host.call("getUserBatchAsync", s("5002"));
		assertEquals("\"はなこ\"", arg(hanako, 1));

		FREObject friends = host.call("getFriendsAsync");
		// A friends result has the count 2 at index 0 and an FREArray of Person objects at index
		// 2; the second one is user 5003.
		assertEquals("2", arg(friends, 0));
		FREArray list = (FREArray) friends.getConstructorArgs()[2];
		assertEquals("\"5003\"", arg(list.getObjectAt(1), 0));
		FREObject friendsOf5001 = host.call("getFriendsBatchAsync", s("5001"));
		assertEquals("\"5002\"", arg(((FREArray) friendsOf5001.getConstructorArgs()[2]).getObjectAt(0), 0));

		// はなこ has no address: her other data stay, her address is null
		assertEquals("null", arg(list.getObjectAt(0), 6));
		assertEquals("null", arg(((FREArray) friendsOf5001.getConstructorArgs()[2]).getObjectAt(0), 6));
		assertEquals("null", arg(hanako, 6));
		// Signing in as 5002 gives her own profile through the same current-user function.
		assertEquals("\"はなこ\"", arg(AirHost.signedIn("ex5002").call("getCurrentUserAsync"), 1));
	}

	@Test
	public void paymentIsPreparedUnpaidAndItsStatusRead() throws Exception {
		// The arguments are the callback and finish URLs, then the item's ID, name, the numbers
		// 100 and 2, an image URL and a text.
		FREObject prepared = host.call("preparePaymentAsync", s("http://game.example/callback"),
				s("http://game.example/finish"), s("item1"), s("薬草"), FREObject.newObject(100),
				FREObject.newObject(2), s("http://game.example/item1.png"), s("回復する"));
		// Preparing also dispatches a success status event, seen here as code and level joined by
		// a space.
		assertTrue(host.events().contains("payment_prepare_success dmm_extension_event"));
		String paymentId = prepared.getConstructorArgs()[0].getAsString();
		// Argument 0 is the payment ID the later calls use; argument 1 is its status, which starts
		// as PAYMENT_PUBLISHED.
		assertEquals(PlatformServer.PAYMENT_PUBLISHED, prepared.getConstructorArgs()[1].getAsInt());

		// The status is changed on the server alone, so the 2 read next can only come from the
		// server.
		AirHost.server().setPaymentStatus(paymentId, 2);
		assertEquals(2, host.call("getPaymentStatusAsync", s("5001"), s(paymentId)).getAsInt());

		host.call("startPaymentAsync", s(paymentId));
		// The last payment result holds the ID of the payment just started.
		FREObject last = host.call("getLastPaymentResultAsync");
		assertEquals(paymentId, last.getConstructorArgs()[0].getAsString());
	}

	@Test
	public void userTexts() {
		FREObject created = host.call("registerUserTextAsync", s("はじめまして"));
		// Argument 0 of the new text is its ID, argument 2 its owner and argument 4 its text.
		String id = created.getConstructorArgs()[0].getAsString();
		assertEquals("\"5001\"", arg(created, 2));
		assertEquals("0", host.call("getUserTextStatusAsync", s(id)).getAsString());
		assertEquals("\"はじめまして\"", arg(host.call("getUserTextAsync", s(id)), 4));

		// The update is visible through the batch read as well as the plain one.
		host.call("updateUserTextAsync", s(id), s("こんにちは"));
		assertEquals("\"こんにちは\"", arg(host.call("getUserTextBatchAsync", s(id)), 4));

		host.call("deleteUserTextAsync", s(id));
		// After the delete the text reads back null, and the failed read leaves 404 as the last
		// code.
		assertNull(host.call("getUserTextAsync", s(id)).getConstructorArgs()[4]);
		assertEquals(404, host.call("getLastResponseCode").getAsInt());
	}

	@Test
	public void blacklistsArePagedBy20() {
		String all = host.call("getBlacklistAsync").getAsString();
		// 25 IDs is more than a single page of 20, so the function must gather a second page; the
		// last two IDs come from that page.
		assertEquals(25, all.split(",").length);
		assertTrue(all.endsWith("6024,6025"));
		assertEquals("5001", host.call("getBlacklistBatchAsync", s("5003")).getAsString());
		assertTrue(host.call("checkBlacklistAsync", s("6025")).getAsBool());
		assertFalse(host.call("checkBlacklistAsync", s("5002")).getAsBool());
		// The batch check asks whether 5003's blacklist holds 5001, which the batch list above
		// shows it does.
		assertTrue(host.call("checkBlacklistBatchAsync", s("5003"), s("5001")).getAsBool());
	}

	@Test
	public void messagesAndActivitiesReachTheServer() throws Exception {
		// One recipient, 5002, and a URL object whose canvas property is a=1.
		FREArray to = FREArray.newArray("String", 0, false);
		to.setObjectAt(0, s("5002"));
		FREObject urls = FREObject.newObject("Object", null);
		urls.setProperty("canvas", s("a=1"));
		host.call("registerMessageAsync", s("招待"), s("遊ぼう"), to, urls);
		host.call("registerMessageBatchAsync", s("お知らせ"), s("更新"), to, FREObject.newObject("Object", null));
		host.call("registerActivityAsync", s("レベルアップ"), s("lv=2"), s("http://m.example/"), s("http://t.example/"));

		PlatformServer server = AirHost.server();
		// The three calls add two messages and one activity, so the second-to-last message comes
		// from registerMessageAsync.
		JsonObject message = server.getMessages().get(server.getMessages().size() - 2);
		assertEquals("5001", message.get("sender").getAsString());
		// The canvas value is URL-encoded into the appParams query, so its "=" becomes %3D.
		assertEquals("?appParams=a%3D1", message.getAsJsonArray("urls").get(0).getAsJsonObject().get("value").getAsString());
		assertEquals("更新", server.getMessages().get(server.getMessages().size() - 1).get("body").getAsString());
		JsonObject activity = server.getActivities().get(server.getActivities().size() - 1);
		assertEquals("レベルアップ", activity.get("title").getAsString());
		// 1001 is the sandbox app's ID.
		assertEquals("1001", activity.get("appId").getAsString());
	}

	@Test
	public void thumbnails() {
		// With false the thumbnail URL is plain; with true, as below, it gets the ?vga query.
		FREObject mine = host.call("getThumbnailAsync", s("5002"), s("large"), FREObject.newObject(false));
		assertEquals("\"http://www.games.example/thumbnail/5002/large\"", arg(mine, 1));
		FREObject batch = host.call("getThumbnailBatchAsync", s("5003"), s("small"), FREObject.newObject(true));
		assertEquals("\"http://www.games.example/thumbnail/5003/small?vga\"", arg(batch, 1));
	}

	@Test
	public void makeRequestRelaysThePostAndRefreshesAnOldSt() throws Exception {
		// A local HTTP server on a free port plays the game server; it answers 201 with "got "
		// followed by the request body.
		HttpServer game = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		game.createContext("/", ex -> {
			byte[] body = ("got " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
					.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(201, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		game.start();
		try {
			String oldSt = DmmSdkCore.getSettings().getSt();
			// Setting the st time 31 minutes back makes the st old, and the call must refresh it
			// before signing the request.
			DmmSdkCore.getSettings().setStUpdateTime(new Date(System.currentTimeMillis() - 31 * 60 * 1000));
			String url = "http://127.0.0.1:" + game.getAddress().getPort() + "/game";
			// The JSON object becomes a form body, and the viewer and app IDs are added after its
			// fields.
			FREObject res = host.call("getMakeRequestAsync", s(url), s("{\"score\":\"10\"}"));
			assertEquals(201, res.getConstructorArgs()[0].getAsInt());
			assertEquals("got score=10&opensocial_viewer_id=5001&opensocial_app_id=1001",
					res.getConstructorArgs()[1].getAsString());
			// The st has changed and now matches the one the server holds for 5001.
			assertFalse(oldSt.equals(DmmSdkCore.getSettings().getSt()));
			assertEquals(AirHost.server().getSt("5001"), DmmSdkCore.getSettings().getSt());

			// a form field's value is encoded, so its & = + and spaces stay in it
			res = host.call("getMakeRequestAsync", s(url), s("{\"memo\":\"1+1=2 & more\"}"));
			assertEquals("got memo=1%2B1%3D2%20%26%20more&opensocial_viewer_id=5001&opensocial_app_id=1001",
					res.getConstructorArgs()[1].getAsString());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			game.stop(0);
		}
	}

	@Test
	public void aFailedRequestIsTheLastResponseAndLeavesNoWorkerThread() throws Exception {
		// A snapshot of the threads that exist before the test, so idleWorkers can tell new
		// threads apart from them.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// Config.Get of this app names a social API host that this machine cannot reach
		AirHost offline = AirHost.signedIn(AirHost.config("sandbox", "key-offline"), "ex5001");
		FREArray to = FREArray.newArray("String", 0, false);
		to.setObjectAt(0, s("5002"));
		// Each data function once, with arguments of the types it takes.
		Object[][] calls = {{"getCurrentUserAsync"}, {"getUserBatchAsync", s("5002")}, {"getFriendsAsync"},
				{"getFriendsBatchAsync", s("5002")}, {"preparePaymentAsync", s("http://game.example/callback"),
						s("http://game.example/finish"), s("item1"), s("薬草"), FREObject.newObject(100),
						FREObject.newObject(1), s(""), s("")}, {"getPaymentStatusAsync", s("5001"), s("1")},
				{"registerUserTextAsync", s("x")}, {"getUserTextStatusAsync", s("1")}, {"getUserTextAsync", s("1")},
				{"getUserTextBatchAsync", s("1")}, {"updateUserTextAsync", s("1"), s("x")},
				{"deleteUserTextAsync", s("1")}, {"getBlacklistAsync"}, {"getBlacklistBatchAsync", s("5003")},
				{"checkBlacklistAsync", s("6025")}, {"checkBlacklistBatchAsync", s("5003"), s("5001")},
				{"registerMessageAsync", s("t"), s("b"), to, FREObject.newObject("Object", null)},
				{"registerMessageBatchAsync", s("t"), s("b"), to, FREObject.newObject("Object", null)},
				{"registerActivityAsync", s("t"), s("a"), s("m"), s("t")},
				{"getThumbnailAsync", s("5002"), s("large"), FREObject.newObject(false)},
				{"getThumbnailBatchAsync", s("5002"), s("large"), FREObject.newObject(false)},
				{"getMakeRequestAsync", s("http://game.example/"), s("")}};
		for (Object[] call : calls) {
			// The code and message are reset before each call, so the checks below prove that this
			// call set them.
			GetLastResponseCode.setResponseCode(200);
			GetLastErrorMessage.setErrorMessage(null);
			FREObject[] args = new FREObject[call.length - 1];
			System.arraycopy(call, 1, args, 0, args.length);
			offline.call((String) call[0], args);
			// Code 0 means no HTTP response came; the message names the host that cannot be
			// reached. The function name labels a failing check.
			assertEquals((String) call[0], 0, offline.call("getLastResponseCode").getAsInt());
			assertTrue((String) call[0], offline.call("getLastErrorMessage").getAsString().contains("offline.example"));
			// No executor thread started by this call may still be waiting for work.
			assertEquals((String) call[0], "[]", idleWorkers(before).toString());
		}
		// The last payment result function is checked for leftover threads too.
		offline.call("getLastPaymentResultAsync");
		assertEquals("[]", idleWorkers(before).toString());
	}

	/**
	 * The executor threads started since then that still wait for work, once the ending ones have
	 * ended; read at once, as a collection finalizes a lost executor and ends its thread later.
	 */
	private static List<Thread> idleWorkers(Set<Thread> before) throws InterruptedException {
		// Retries up to 10 times, 10 ms apart, so threads that are already ending have time to go.
		// A new thread counts as an idle worker when its stack shows it blocked in
		// LinkedBlockingQueue.take, where a pool thread waits for its next task. The list from the
		// last pass is returned, empty once none are left.
		List<Thread> idle = new ArrayList<Thread>();
		for (int i = 0; i < 10; i++) {
			idle.clear();
			for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
				if (!before.contains(t.getKey()) && Arrays.toString(t.getValue()).contains("LinkedBlockingQueue.take")) {
					idle.add(t.getKey());
				}
			}
			if (idle.isEmpty()) {
				break;
			}
			Thread.sleep(10);
		}
		return idle;
	}

	@Test
	public void errorsReachTheLastResponseFunctions() {
		// An unknown user gives a null ID, a 404 code and the server's error text.
		assertNull(host.call("getUserBatchAsync", s("9999")).getConstructorArgs()[0]);
		assertEquals(404, host.call("getLastResponseCode").getAsInt());
		assertEquals("no such user: 9999", host.call("getLastErrorMessage").getAsString());

		// An unknown text ID gives a null result and a 404 code as well.
		assertNull(host.call("getUserTextBatchAsync", s("no-such-text")).getConstructorArgs()[0]);
		assertEquals(404, host.call("getLastResponseCode").getAsInt());

		FREObject prepared = host.call("preparePaymentAsync", s("http://game.example/callback"),
				s("http://game.example/finish"), s("item1"), s("薬草"), FREObject.newObject(100),
				FREObject.newObject(1), s(""), s(""));
		String paymentId = prepared.getConstructorArgs()[0].getAsString();
		// User 5002 reading the status of 5001's payment gets a null result and 404.
		assertNull(host.call("getPaymentStatusAsync", s("5002"), s(paymentId)));
		assertEquals(404, host.call("getLastResponseCode").getAsInt());
	}
}
