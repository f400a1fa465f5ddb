/*
 * Tests the boot screen in release mode, from initialize through the store app's sign-in. The
 * tests cover a successful sign-in that opens the game's main class, maintenance, a missing or old
 * store app, a user without a profile, and a refused sign-in. Each run drives the host until it
 * settles, then checks the dialogs, the events and the activities started or opened.
 */
package com.galratix.asdk.api.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.galratix.app.store.StoreApp;
import com.galratix.asdk.AirHost;
import com.galratix.asdk.core.DmmSdkCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The boot screen in release mode, from initialize. */
@RunWith(RobolectricTestRunner.class)
public class BootTest {

	@Before
	public void platform() throws Exception {
		// Each test starts the platform and gives the store app the ex5001 member account; some
		// tests below change it.
		AirHost.server();
		StoreApp.member = new String[] {"ex5001", "sec5001"};
	}

	private static AlertDialog dialog() {
		// The newest dialog shown, for reading its message and pressing its buttons.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void releaseSignsInThroughTheStoreApp() throws Exception {
		// Version 300 of the store app is new enough; anOldStoreAppAsksForTheUpdate shows that 299
		// is not.
		AirHost.installStoreApp(300);
		AirHost host = AirHost.initialize(AirHost.config("release", "key")).run();

		// The events are the assertion message, so a failure shows what was sent.
		assertTrue(host.events(), host.events().contains("DMM.SPLASH.CLOSE"));
		assertTrue(host.events().contains("\nauthorized dmm_extension_event\n"));
		assertEquals("5001", DmmSdkCore.getSettings().getUserId());
		assertTrue(host.opened.contains("com.adobe.air.AppEntry"));
		assertNull(host.top(DmmMainActivity.class));
		// Signing in records a page view of user 5001 in app 1001.
		assertTrue(AirHost.server().getPageViews().contains("5001 1001"));
	}

	@Test
	public void maintenanceShowsItsMessageAndCloses() throws Exception {
		AirHost.installStoreApp(300);
		// The key-mente app is in maintenance: its dialog's button closes the boot screen and
		// opens nothing.
		AirHost host = AirHost.initialize(AirHost.config("release", "key-mente")).run();

		assertEquals("ただいまメンテナンス中です。", shadowOf(dialog()).getMessage().toString());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.run();
		assertNull(host.top(DmmMainActivity.class));
		assertTrue(host.opened.isEmpty());
	}

	@Test
	public void aMissingStoreAppOpensItsDownloadPage() throws Exception {
		// No store app is installed, so its download page is opened and ActionScript is told it is
		// unauthorized.
		AirHost host = AirHost.initialize(AirHost.config("release", "key")).run();

		assertEquals("[http://www.portal.example/app/-/appstore/download/]", host.opened.toString());
		assertTrue(host.events().contains("unauthorized dmm_extension_event"));
		assertNull(host.top(DmmMainActivity.class));
	}

	@Test
	public void anOldStoreAppAsksForTheUpdate() throws Exception {
		AirHost.installStoreApp(299);
		AirHost host = AirHost.initialize(AirHost.config("release", "key")).run();

		assertEquals("新しいバージョンがあります。", shadowOf(dialog()).getMessage().toString());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.run();
		assertEquals("[http://store.example/app/-/android-portal/appmarket/]", host.opened.toString());
		assertNull(host.top(DmmMainActivity.class));
	}

	@Test
	public void aMissingProfileOpensTheProfilePage() throws Exception {
		AirHost.installStoreApp(300);
		// User 5004 has no profile, so the boot opens the profile page instead of the game.
		StoreApp.member = new String[] {"ex5004", "sec5004"};
		AirHost host = AirHost.initialize(AirHost.config("release", "key")).run();

		DmmWebViewActivity profile = host.top(DmmWebViewActivity.class);
		assertEquals(DmmWebViewActivity.PAGE_PROFILE, profile.getIntent().getIntExtra("PAGE", 0));
		assertTrue(host.events().contains("DMM.PROFILE.OPEN"));
	}

	@Test
	public void aRefusedSignInShowsTheErrorAndIsUnauthorized() throws Exception {
		AirHost.installStoreApp(300);
		// With no member account the store app refuses the sign-in.
		StoreApp.member = null;
		AirHost host = AirHost.initialize(AirHost.config("release", "key")).run();

		assertEquals("認証に失敗しました。", shadowOf(dialog()).getMessage().toString());
		assertTrue(host.events().contains("unauthorized dmm_extension_event"));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.run();
		assertNull(host.top(DmmMainActivity.class));
	}

	/**
	 * Returns the Robolectric shadow, through which the tests read the dialog's message.
	 */
	private static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog dialog) {
		return org.robolectric.Shadows.shadowOf(dialog);
	}
}
