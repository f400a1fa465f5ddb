/*
 * Tests the SDK's menus: the main menu, the service bar widget, the menu info and start functions,
 * the drawer menu and the first-start balloon. Each test signs in or boots through the installed
 * store app, acts through the views or AIR functions, and runs the host. It then checks the
 * activities launched, the URLs or apps opened, and the status events. Sandbox logout always ends
 * with a confirmation dialog and a restart of DmmMainActivity.
 */
package com.galratix.asdk.api.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adobe.fre.FREObject;
import com.galratix.app.store.StoreApp;
import com.galratix.asdk.AirHost;
import com.galratix.asdk.R;
import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.air.functions.Initialize;
import com.galratix.asdk.core.sandbox.entity.SandboxUserInfo;

import example.DrawerExampleActivity;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main menu, the service bar, the menu functions, the drawer menu and the first-start balloon. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {

	@Before
	public void platform() throws Exception {
		// Each test needs the platform and a store app of version 300.
		AirHost.server();
		AirHost.installStoreApp(300);
	}

	private static FREObject s(String value) {
		return FREObject.newObject(value);
	}

	/**
	 * Presses the confirm button of the logout dialog, then runs the host so the logout can finish
	 * and start its activity.
	 */
	private static void confirmLogout(AirHost host) throws Exception {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.run();
	}

	@Test
	public void theMainMenuOpensEachPageOrTheBrowser() throws Exception {
		AirHost host = AirHost.signedIn("ex5001");
		// Pairs of a menu item's view and its page number; terms has no page, as it opens in the
		// browser.
		int[][] items = {{R.id.menu_setting, 4}, {R.id.menu_inquiry, 3}, {R.id.menu_point, 7}, {R.id.menu_terms, 0}};
		for (int[] item : items) {
			host.app.startActivity(new Intent(host.app, DmmMenuActivity.class));
			host.run();
			DmmMenuActivity menu = host.top(DmmMenuActivity.class);
			assertEquals("設定", ((TextView) menu.findViewById(R.id.text_setting)).getText().toString());
			menu.findViewById(item[0]).performClick();
			host.run();
		}
		// Each item adds a DmmMenuActivity, then its web page, except terms, which opens its URL
		// instead.
		assertEquals("[DmmMenuActivity, DmmWebViewActivity PAGE 4, DmmMenuActivity, DmmWebViewActivity PAGE 3, "
				+ "DmmMenuActivity, DmmWebViewActivity PAGE 7, DmmMenuActivity]", host.launched.toString());
		assertEquals("[https://www.games.example/rule/]", host.opened.toString());
		assertTrue(host.events().contains("DMM.MAIN_MENU.OPEN"));
	}

	@Test
	public void theServiceBarInWhiteAndBlackWithItsLogoSettingAndSandboxLogout() throws Exception {
		AirHost host = AirHost.signedIn("ex5001");
		// A sandbox unique ID is stored so that logout has one to clear.
		new SandboxUserInfo(host.app).setUniqueId("ex5001");
		host.call("addWidget", FREObject.newObject(DmmUIWidget.THEME_BLACK));
		// addWidget keeps the widget it adds in Initialize.widget.
		DmmUIWidget widget = Initialize.widget;
		ViewGroup stage = (ViewGroup) ((ViewGroup) host.app.findViewById(android.R.id.content)).getChildAt(0);
		// The widget is placed inside the second child of the stage, the content view's first
		// child.
		assertTrue(((ViewGroup) stage.getChildAt(1)).getChildAt(0) == widget);
		assertEquals(R.drawable.ui_widget_background_black,
				shadowOf(widget.findViewById(R.id.root).getBackground()).getCreatedFromResId());
		// Changing the theme swaps the background drawable.
		widget.setThemeColor(DmmUIWidget.THEME_WHITE);
		assertEquals(R.drawable.ui_widget_background_white,
				shadowOf(widget.findViewById(R.id.root).getBackground()).getCreatedFromResId());

		host.call("hideWidget");
		// Hiding makes the widget INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, widget.getVisibility());
		host.call("showWidget");
		assertEquals(View.VISIBLE, widget.getVisibility());

		// The logo opens the store app, and the setting button opens the menu.
		widget.findViewById(R.id.dmm_logo).performClick();
		widget.findViewById(R.id.setting_button).performClick();
		host.run();
		assertEquals("[com.galratix.app.store.activity.MainActivity]", host.opened.toString());
		assertNotNull(host.top(DmmMenuActivity.class));

		widget.findViewById(R.id.sandbox_logout_button).performClick();
		confirmLogout(host);
		// Logout clears the stored unique ID and restarts the boot screen.
		assertEquals(null, new SandboxUserInfo(host.app).getUniqueId());
		assertTrue(host.launched.contains("DmmMainActivity"));
	}

	private static JSONArray menuInfo(AirHost host, String side, String type) throws Exception {
		// The info arrives as a status event: its code is dmm_menu_info, and its level holds a
		// JSON array.
		host.call("getDmmMenuInfoAsync", s(side), s(type));
		host.run();
		String[] event = host.context.getStatusEvents().get(host.context.getStatusEvents().size() - 1);
		assertEquals("dmm_menu_info", event[0]);
		return new JSONArray(event[1]);
	}

	@Test
	public void menuInfoHasTheTitlesFlagsAndTwoRecommendedAndroidAppsOrFallsBack() throws Exception {
		// the adult site has no store home info: titles and flags alone
		AirHost host = AirHost.signedIn(AirHost.config("sandbox", "key-adult"), "ex5001");
		// Three entries with the third null, and a toast is shown.
		JSONArray info = menuInfo(host, "0", "0");
		assertEquals(3, info.length());
		assertTrue(info.isNull(2));
		assertNotNull(ShadowToast.getLatestToast());

		host = AirHost.signedIn("ex5001");
		info = menuInfo(host, "1", "1");
		// The first entry maps item numbers to titles, as 1 to ポイント and 8 to ログアウト.
		assertEquals("ポイント", info.getJSONObject(0).getString("1"));
		assertEquals("ログアウト", info.getJSONObject(0).getString("8"));
		assertEquals(4, info.length());
		// Entries 2 and 3 are the two recommended apps, 2001 and 2003.
		assertTrue(info.getJSONObject(2).toString().contains("2001"));
		assertTrue(info.getJSONObject(3).toString().contains("2003"));
	}

	@Test
	public void startDmmMenuOpensEachItem() throws Exception {
		AirHost host = AirHost.signedIn("ex5001");
		// Items 0 to 7 in turn, then item 9 with app ID 2001.
		for (int i = 0; i <= 7; i++) {
			host.call("startDmmMenuAsync", s(String.valueOf(i)));
			host.run();
		}
		host.call("startDmmMenuAsync", s("9"), s("2001"));
		host.run();
		// Three items open web pages; the rest open the store app's screens, the browser or the
		// store's netgame link.
		assertEquals("[DmmWebViewActivity PAGE 7, DmmWebViewActivity PAGE 4, DmmWebViewActivity PAGE 3]",
				host.launched.toString());
		assertEquals("[com.galratix.app.store.activity.MainActivity, com.galratix.app.store.activity.MyAppActivity, "
				+ "https://www.games.example/community/, https://www.games.example/rule/, "
				+ "com.galratix.app.store.activity.AnnouncementListActivity, dmmgamestore://netgame]", host.opened.toString());

		// Item 8 is logout, which asks for confirmation.
		host.call("startDmmMenuAsync", s("8"));
		confirmLogout(host);
		assertTrue(host.launched.contains("DmmMainActivity"));
	}

	@Test
	public void aGuestIsAskedToUpgradeAndItsResultReachesActionScript() throws Exception {
		StoreApp.member = null;
		// With no member account, the guest release boot signs in with the guest credentials after
		// the guest login button is pressed.
		StoreApp.guest = new String[] {"7001", "guest-token-7001", "guest-secret-7001", "st7001"};
		AirHost host = AirHost.initialize(AirHost.config("guest_release", "key")).run();
		host.top(DmmGuestLoginActivity.class).findViewById(R.id.guestLoginButton).performClick();
		host.run();

		// As a guest, item 4 asks ActionScript for an upgrade with login_screen instead of opening
		// its page.
		host.call("startDmmMenuAsync", s("4"));
		host.run();
		assertTrue(host.events(), host.events().contains("login_screen dmm_guest_upgrade"));
		// Once a member account exists, the upgrade reports already_member, and page 4 is never
		// opened.
		StoreApp.member = new String[] {"ex5001", "sec5001"};
		host.call("startDmmMenuAsync", s("1"));
		host.run();
		assertTrue(host.events().contains("already_member dmm_guest_upgrade"));
		assertTrue(host.launched.toString(), !host.launched.contains("DmmWebViewActivity PAGE 4"));
	}

	@Test
	public void theDrawerMenuOpensFromItsButtonAndShowsTwoRecommendedApps() throws Exception {
		AirHost host = AirHost.signedIn("ex5001");
		host.app.startActivity(new Intent(host.app, DrawerExampleActivity.class));
		host.run();
		DrawerExampleActivity game = host.top(DrawerExampleActivity.class);
		// The drawer is the root of the game's content view.
		DmmDrawerLayout drawer = (DmmDrawerLayout) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		game.findViewById(game.getResources().getIdentifier("menu_button", "id", game.getPackageName())).performClick();
		assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.LEFT));
		// the host draws no frames: let the slide's time pass, then settle it as a frame would
		for (int i = 0; i < 20; i++) {
			// Each round lets 50 ms pass on the main looper, then settles the drawer's scroll, 20
			// rounds in all.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			drawer.computeScroll();
		}
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		// Once open, the drawer no longer slides.
		assertEquals(false, drawer.isSlideEnabled());

		// The two recommended app slots are visible and show their app names.
		View first = drawer.findViewById(R.id.reccomend_game_1);
		assertEquals(View.VISIBLE, first.getVisibility());
		assertEquals("ドラゴンの塔", ((TextView) first.findViewById(R.id.gridItemAppName)).getText().toString());
		assertEquals("海の冒険", ((TextView) drawer.findViewById(R.id.reccomend_game_2)
				.findViewById(R.id.gridItemAppName)).getText().toString());

		// The setting item opens page 4, and the first recommended app opens the store's netgame
		// link.
		drawer.findViewById(R.id.drawer_setting).performClick();
		first.performClick();
		host.run();
		assertTrue(host.launched.contains("DmmWebViewActivity PAGE 4"));
		assertTrue(host.opened.contains("dmmgamestore://netgame"));

		// The drawer's sandbox logout confirms, then restarts the boot screen.
		drawer.findViewById(R.id.drawer_sandbox_logout).performClick();
		confirmLogout(host);
		assertTrue(host.launched.contains("DmmMainActivity"));
	}

	@Test
	public void theFirstStartBalloonShowsOnce() throws Exception {
		AirHost host = AirHost.signedIn("ex5001");
		// A second initializeDmmMenu shows no new toast, so the balloon appears only once.
		DmmSdk.initializeDmmMenu(host.app);
		DmmSdk.initializeDmmMenu(host.app);
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
