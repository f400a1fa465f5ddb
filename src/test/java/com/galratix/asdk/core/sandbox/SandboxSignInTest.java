/*
 * Signs in from initialize in the sandbox, guest sandbox and guest release modes by typing into
 * the login screens and clicking their buttons, then checks the events, the ids in settings and
 * what was stored in preferences. typeAndLogin fills in the id and password, clicks login, runs
 * the host and returns the same screen, so that announce can read its message afterwards. The
 * guest release tests install the store app themselves and set its member to null.
 */
package com.galratix.asdk.core.sandbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galratix.app.store.StoreApp;
import com.galratix.asdk.AirHost;
import com.galratix.asdk.R;
import com.galratix.asdk.api.ui.DmmGuestLoginActivity;
import com.galratix.asdk.api.ui.DmmMainActivity;
import com.galratix.asdk.core.DmmSdkCore;
import com.galratix.asdk.core.sandbox.entity.GuestSandboxUserInfo;
import com.galratix.asdk.core.sandbox.entity.SandboxUserInfo;
import com.galratix.asdk.core.sandbox.entity.SaveLoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sign-in in the sandbox and guest modes, from initialize. */
@RunWith(RobolectricTestRunner.class)
public class SandboxSignInTest {

	@Before
	public void platform() throws Exception {
		AirHost.server();
	}

	private static DmmSandboxLoginActivity typeAndLogin(AirHost host, String id, String password) throws Exception {
		DmmSandboxLoginActivity login = host.top(DmmSandboxLoginActivity.class);
		((EditText) login.findViewById(R.id.loginId)).setText(id);
		((EditText) login.findViewById(R.id.loginPassword)).setText(password);
		login.findViewById(R.id.loginButton).performClick();
		host.run();
		return login;
	}

	private static String announce(DmmSandboxLoginActivity login) {
		return ((TextView) login.findViewById(R.id.loginAnnounce)).getText().toString();
	}

	@Test
	public void sandboxSignInKeepsTheIdsEncryptedAndAuthorizes() throws Exception {
		AirHost host = AirHost.initialize(AirHost.SANDBOX_CONFIG).run();
		((CheckBox) host.top(DmmSandboxLoginActivity.class).findViewById(R.id.loginChkSaveId)).setChecked(true);
		typeAndLogin(host, "taro@example.com", "taro-pass");

		assertTrue(host.events(), host.events().contains("\nauthorized dmm_extension_event\n"));
		assertEquals("5001", DmmSdkCore.getSettings().getUserId());
		assertEquals("ex5001", new SandboxUserInfo(host.app).getUniqueId());
		assertEquals("sec5001", DmmSdkCore.getSettings().getSecureId());
		assertEquals("taro@example.com", new SaveLoginInfo(host.app).getSaveLoginId());
		String stored = host.app.getSharedPreferences("SandboxDmmUserInfo", Context.MODE_PRIVATE).getString("uniqueId", "");
		// The raw "uniqueId" preference is neither empty nor holds the plain id, although
		// SandboxUserInfo returns that plain id, so the value is transformed on write and undone
		// on read.
		assertFalse(stored.isEmpty() || stored.contains("ex5001"));
		// After a successful sign-in the login screen has finished.
		assertNull(host.top(DmmSandboxLoginActivity.class));
	}

	@Test
	public void anEmptyFieldOrAWrongPasswordKeepsTheLoginScreen() throws Exception {
		AirHost host = AirHost.initialize(AirHost.SANDBOX_CONFIG).run();
		DmmSandboxLoginActivity login = typeAndLogin(host, "taro@example.com", "");
		// An empty password shows the empty-field message and makes no request.
		assertEquals(login.getString(R.string.sandbox_login_empty), announce(login));

		typeAndLogin(host, "taro@example.com", "wrong");
		// A wrong password leaves the screen open with the server's E100001 code in the message
		// and sends no authorized event.
		assertTrue(announce(login), announce(login).contains("E100001"));
		assertNotNull(host.top(DmmSandboxLoginActivity.class));
		assertFalse(host.events().contains("authorized"));
	}

	@Test
	public void cancelClosesQuietly() throws Exception {
		AirHost host = AirHost.initialize(AirHost.SANDBOX_CONFIG).run();
		host.top(DmmSandboxLoginActivity.class).findViewById(R.id.closebutton).performClick();
		host.run();

		// The close button leaves no main activity, no dialog and no authorization.
		assertNull(host.top(DmmMainActivity.class));
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertFalse(host.events().contains("authorized"));
	}

	@Test
	public void guestSandboxSignsInAGuestThroughTheChooser() throws Exception {
		AirHost host = AirHost.initialize(AirHost.config("guest_sandbox", "key")).run();
		// In guest_sandbox mode the chooser's guest button leads on to the sandbox login screen,
		// where the guest signs in.
		host.top(DmmGuestLoginActivity.class).findViewById(R.id.guestLoginButton).performClick();
		host.run();
		typeAndLogin(host, "hanako@example.com", "hanako-pass");

		assertTrue(host.events(), host.events().contains("\nauthorized dmm_extension_event\n"));
		assertEquals("5002", DmmSdkCore.getSettings().getUserId());
		assertEquals("ex5002", new GuestSandboxUserInfo(host.app).getUniqueId());
	}

	@Test
	public void backingOutOfTheStoreAppsGuestCheckShowsTheAuthError() throws Exception {
		AirHost.installStoreApp(300);
		StoreApp.member = null;
		AirHost host = AirHost.initialize(AirHost.config("guest_release", "key")).run();
		// With no member on the store app, the canceled result sent to the main activity under
		// request code 80000 ends in the authentication-failed alert.
		host.top(DmmMainActivity.class).onActivityResult(80000, Activity.RESULT_CANCELED, null);
		host.run();

		assertEquals("認証に失敗しました。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void guestReleasePlaysAsTheStoreAppsGuest() throws Exception {
		AirHost.installStoreApp(300);
		StoreApp.member = null;
		// The first of the four guest values becomes the user id, and the server logs a guest page
		// view under it.
		StoreApp.guest = new String[] {"7001", "guest-token-7001", "guest-secret-7001", "st7001"};
		AirHost host = AirHost.initialize(AirHost.config("guest_release", "key")).run();
		host.top(DmmGuestLoginActivity.class).findViewById(R.id.guestLoginButton).performClick();
		host.run();

		assertTrue(host.events(), host.events().contains("\nauthorized dmm_extension_event\n"));
		assertEquals("7001", DmmSdkCore.getSettings().getUserId());
		assertTrue(AirHost.server().getPageViews().contains("7001 1001 guest"));
		// The profile request made after sign-in returns the guest display name.
		assertEquals("ゲスト", com.galratix.asdk.api.DmmApi.getRequestApi().requestProfile().execute()
				.getPersons().get(0).getDisplayName());
	}
}
