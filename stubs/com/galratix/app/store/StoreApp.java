// Stand-in for the platform's store app (stubs/), another app on the device: it answers the
// SDK's intents (member sign-in, auto sign-in, guest check, guest play, guest upgrade) with the
// result code and extras the SDK reads, from the accounts the host signs in with. The host installs
// it in the package manager with a version code and hands each answer back as an activity result.
package com.galratix.app.store;

import android.app.Activity;
import android.content.Intent;

public final class StoreApp {

	public static final String PACKAGE = "com.galratix.app.store";

	/** The member signed in to the store app: {exploit id, secure id}, or null. */
	public static String[] member;

	/** The guest account the store app holds: {guest id, oauth token, token secret, st}, or null. */
	public static String[] guest;

	private StoreApp() {
	}

	/** The result code and data the store app answers the intent with. */
	public static Object[] answer(Intent request) {
		Intent data = new Intent();
		String activity = request.getComponent().getClassName();
		if (activity.endsWith(".DmmGameAuthenticationActivity") || activity.endsWith(".DmmGameAutoAuthenticationActivity")) {
			if (member == null) {
				data.putExtra("loginErrorMessageFromPortalApp", "ログインしていません");
				return new Object[] {Activity.RESULT_CANCELED, data};
			}
			data.putExtra("exploitIdFromPortalApp", member[0]);
			data.putExtra("secureIdFromPortalApp", member[1]);
			return new Object[] {Activity.RESULT_OK, data};
		}
		switch (request.getIntExtra("extrakeyGuestMethod", 0)) {
		case 513: // guest check: whether a member is signed in
			data.putExtra("extrakeyResultCode", 0);
			data.putExtra("extrakeyGuestAuth", member != null);
			return new Object[] {Activity.RESULT_OK, data};
		case 514: // guest play
			if (member != null) {
				data.putExtra("extrakeyResultCode", 770);
			} else if (guest != null) {
				data.putExtra("extrakeyResultCode", 769);
				data.putExtra("extrakeyGuestId", guest[0]);
				data.putExtra("extrakeyGuestOauthToken", guest[1]);
				data.putExtra("extrakeyGuestOauthTokenSecret", guest[2]);
				data.putExtra("extrakeyGuestSt", guest[3]);
			} else {
				data.putExtra("extrakeyErrorCode", 786);
				return new Object[] {Activity.RESULT_CANCELED, data};
			}
			return new Object[] {Activity.RESULT_OK, data};
		case 515: // guest upgrade: a member signed in already, else the sign-in screen
			data.putExtra("extrakeyResultCode", member != null ? 801 : 805);
			return new Object[] {Activity.RESULT_OK, data};
		default:
			return new Object[] {Activity.RESULT_CANCELED, null};
		}
	}
}
