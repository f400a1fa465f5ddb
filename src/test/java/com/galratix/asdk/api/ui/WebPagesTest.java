/*
 * Runs the SDK's web page activity under Robolectric and checks what each page loads, which
 * cookies it sets, how the JavaScript bridge's commands end a page and how the error panel
 * behaves. Pages are reached through the boot flow, through an SDK call or through an intent
 * carrying the page number in the "PAGE" extra. Each test then reads the WebView shadow's last
 * loaded URL and the title view. It ends the page with the bridge's "close" command or the close
 * button, then asserts on the host's recorded events and on the CookieManager store.
 */
package com.galratix.asdk.api.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.a_i_ad.AIADSDK;
import com.adobe.fre.FREObject;
import com.galratix.app.store.StoreApp;
import com.galratix.asdk.AirHost;
import com.galratix.asdk.R;
import com.galratix.asdk.api.dmp.AiadSdkWrapper;
import com.galratix.asdk.core.DmmSdkCore;
import com.galratix.asdk.core.util.Util;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's web pages: their URLs, sign-in cookies, the JavaScript bridge and the error panel. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	@Before
	public void platform() throws Exception {
		// Runs before every test, so each one starts with the server prepared and the store app
		// installed at version 300; the profile test depends on that app to supply its signed-in
		// member.
		AirHost.server();
		AirHost.installStoreApp(300);
	}

	/**
	 * Reads what loadUrl last received on the shadow WebView, so the assertions check the
	 * requested URL, not a rendered page.
	 */
	private static String loaded(DmmWebViewActivity page) {
		return shadowOf(page.getWebView()).getLastLoadedUrl();
	}

	/**
	 * The host run lets the started activity come up before top looks it up, so the returned
	 * instance is the newly opened page and not an earlier one.
	 */
	private static DmmWebViewActivity open(AirHost host, int page) throws Exception {
		host.app.startActivity(new Intent(host.app, DmmWebViewActivity.class).putExtra("PAGE", page));
		host.run();
		return host.top(DmmWebViewActivity.class);
	}

	/**
	 * Sends "close" with a JSON body, the way the page's script calls the bridge, and then runs
	 * the host so the events it triggers are recorded before any assertion reads them.
	 */
	private static void close(AirHost host, DmmWebViewActivity page, String json) throws Exception {
		page.getJavascriptInterface().executeCommand("close", json);
		host.run();
	}

	@Test
	public void theProfilePageRegistersTheProfileAndOkResumesTheBoot() throws Exception {
		// The store app's member pair feeds the sign-in cookies: the first value comes back as
		// dmm_app_uid and the second as secid. The next two lines reset the ad wrapper and its
		// call log so that only this boot's calls are counted.
		StoreApp.member = new String[] {"ex5005", "sec5005"};
		AiadSdkWrapper.clearInstance();
		AIADSDK.CALLS.clear();
		// Inserts environment prod and signUpEventId 13 before the closing tag; that 13 reappears
		// as the event id in the "signUp 13 5005" ad call, and initializing stops on the profile
		// page.
		AirHost host = AirHost.initialize(AirHost.config("release", "key").replace("</dmm>",
				"<environment>prod</environment><signUpEventId>13</signUpEventId></dmm>")).run();
		DmmWebViewActivity page = host.top(DmmWebViewActivity.class);
		String url = "https://www.galratix.com/webview/profile/";
		assertEquals(url, loaded(page));
		// the SDK sets them for the domain galratix.com; the host's cookie store matches by host
		String cookies = CookieManager.getInstance().getCookie("https://galratix.com/");
		assertTrue(cookies, cookies.contains("secid=sec5005") && cookies.contains("dmm_app_uid=ex5005"));

		// the page's form, as the browser posts it with the sign-in cookies
		HttpURLConnection form = (HttpURLConnection) new URL(url).openConnection();
		form.setRequestMethod("POST");
		form.setDoOutput(true);
		form.setRequestProperty("Cookie", cookies);
		try (OutputStream out = form.getOutputStream()) {
			out.write("nickname=shiro&address=kyoto".getBytes(StandardCharsets.UTF_8));
		}
		// A 200 shows the server accepted the form posted with the cookies the SDK had set.
		assertEquals(200, form.getResponseCode());
		// The id 5005 given here becomes the settings' user id and the user argument of the
		// sign-up ad call.
		page.getJavascriptInterface().executeCommand("setUserId", "{\"user_id\":\"5005\"}");
		close(host, page, "{\"response_code\":\"ok\"}");

		// An "ok" close yields the profile close event followed by authorization, which shows the
		// boot resumed after the page.
		assertTrue(host.events(), host.events().contains("DMM.PROFILE.CLOSE"));
		assertTrue(host.events().contains("\nauthorized dmm_extension_event\n"));
		assertEquals("5005", DmmSdkCore.getSettings().getUserId());
		assertTrue(AIADSDK.CALLS.toString(), AIADSDK.CALLS.contains("signUp 13 5005"));
	}

	@Test
	public void eachPageLoadsItsConfiguredUrlWithItsTitle() throws Exception {
		AirHost host = AirHost.signedIn("ex5001");
		DmmSdkCore.getSettings().setSecureId("sec5001");
		// Each row holds the page number, the path segment of the expected URL and the expected
		// title.
		String[][] pages = {{"2", "support", "サポート"}, {"3", "inquiry", "お問い合わせ"}, {"4", "setting", "設定"},
				{"7", "point", "ポイント"}};
		for (String[] p : pages) {
			DmmWebViewActivity page = open(host, Integer.parseInt(p[0]));
			assertEquals("https://www.galratix.com/webview/" + p[1] + "/", loaded(page));
			assertEquals(p[2], ((TextView) page.findViewById(R.id.txt_title)).getText().toString());
			// Each page is closed before the next one opens, so that top finds the newly opened
			// page.
			page.findViewById(R.id.btn_close).performClick();
			host.run();
		}
		// The secure id set on the settings is written as the DVAL cookie.
		assertTrue(CookieManager.getInstance().getCookie("https://galratix.com/").contains("DVAL=sec5001"));
		// no secure id cookie was there to keep, so none is written
		assertFalse(CookieManager.getInstance().getCookie("https://galratix.com/").contains("secid"));
		assertTrue(host.events().contains("DMM.SUPPORT.CANCEL"));
		assertTrue(host.events().contains("DMM.POINT.DESTROY"));
	}

	@Test
	public void aCookieExpiryIsAnHttpDateWhateverTheDeviceLocale() {
		// The default locale is swapped to Japanese and restored in finally, so later tests keep
		// theirs; the expected text has English day and month names in GMT, so the Expires format
		// must not follow the device locale.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.JAPAN);
		try {
			BasicClientCookie cookie = new BasicClientCookie("secid", "sec5001");
			cookie.setExpiryDate(new Date(1798761600000L));
			assertEquals("secid=sec5001; Expires=Fri, 01 Jan 2027 00:00:00 GMT", Util.toRawCookie(cookie));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void theInviteBridgeReportsEachResponseCode() throws Exception {
		AirHost host = AirHost.signedIn("ex5001");
		host.call("openInviteDialog");
		host.run();
		DmmWebViewActivity page = host.top(DmmWebViewActivity.class);
		assertEquals("https://www.galratix.com/webview/invite/", loaded(page));
		// An "ok" close passes the recipientIds list on, while "cancel" passes an empty one; "ng"
		// gives the error event plus the destroy event.
		close(host, page, "{\"response_code\":\"ok\",\"recipientIds\":[\"5002\",\"5003\"]}");
		assertTrue(host.events(), host.events().contains("invite_close [5002, 5003]\n"));

		close(host, open(host, DmmWebViewActivity.PAGE_INVITE), "{\"response_code\":\"cancel\",\"recipientIds\":[]}");
		assertTrue(host.events().contains("invite_cancel []\n"));
		close(host, open(host, DmmWebViewActivity.PAGE_INVITE), "{\"response_code\":\"ng\",\"recipientIds\":[]}");
		assertTrue(host.events().contains("DMM.INVITE.ERROR"));
		assertTrue(host.events().contains("invite_destory \n"));
	}

	@Test
	public void thePaymentPageClosesWithThePaymentId() throws Exception {
		AirHost host = AirHost.signedIn("ex5001");
		// The first constructor argument of the prepared result is the payment id; starting the
		// payment loads the payment page with that id as a query parameter.
		FREObject prepared = host.call("preparePaymentAsync", FREObject.newObject("http://game.example/callback"),
				FREObject.newObject("http://game.example/finish"), FREObject.newObject("item1"),
				FREObject.newObject("薬草"), FREObject.newObject(100), FREObject.newObject(1), FREObject.newObject(""),
				FREObject.newObject(""));
		String paymentId = prepared.getConstructorArgs()[0].getAsString();
		host.call("startPaymentAsync", FREObject.newObject(paymentId));
		host.run();
		DmmWebViewActivity page = host.top(DmmWebViewActivity.class);
		assertEquals("https://www.galratix.com/webview/payment/?payment_id=" + paymentId, loaded(page));
		assertEquals("お支払い", ((TextView) page.findViewById(R.id.txt_title)).getText().toString());

		close(host, page, "{\"response_code\":\"ok\",\"payment_id\":\"" + paymentId + "\"}");
		// The open event is reported before any id is known; only the close carries the id.
		assertTrue(host.events(), host.events().contains("payment_open no paymentID\n"));
		assertTrue(host.events().contains("payment_close " + paymentId + "\n"));
	}

	@Test
	public void theErrorPanelShowsOnAConnectionErrorOrATimeoutAndReloads() throws Exception {
		// Sets the page timeout to 1000, the same span the looper is idled for further down.
		AirHost host = AirHost.signedIn(AirHost.SANDBOX_CONFIG.replace("</dmm>",
				"<webViewTimeoutValue>1000</webViewTimeoutValue></dmm>"), "ex5001");
		DmmWebViewActivity page = open(host, DmmWebViewActivity.PAGE_SETTING);
		WebView webView = page.getWebView();
		View panel = page.findViewById(R.id.web_view_error_page);
		TextView title = (TextView) page.findViewById(R.id.web_view_error_title);

		// Code -2 is WebViewClient.ERROR_HOST_LOOKUP, reported for the page's own URL, and it
		// shows the panel with the connection error title.
		shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "unreachable", loaded(page));
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("接続エラー", title.getText().toString());
		// Loading about:blank first means the later URL check proves that reload loaded the page
		// again rather than leaving the old value in place.
		webView.loadUrl("about:blank");
		page.findViewById(R.id.web_view_error_button_reload).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals("https://www.galratix.com/webview/setting/", loaded(page));

		// A start with no finish, idled for the configured 1000 ms, lets the timeout fire and show
		// the panel with its timeout title.
		shadowOf(webView).getWebViewClient().onPageStarted(webView, loaded(page), null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("タイムアウト", title.getText().toString());
	}
}
