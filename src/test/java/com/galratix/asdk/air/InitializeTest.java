/*
 * Tests how the extension starts: initialize parses the XML settings and starts the boot activity.
 * A context created after an earlier one was disposed still receives activity results as status
 * events. In a production release, a spend is reported to the ad SDK.
 */
package com.galratix.asdk.air;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.a_i_ad.AIADSDK;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.galratix.app.store.StoreApp;
import com.galratix.asdk.AirHost;
import com.galratix.asdk.api.dmp.AiadSdkWrapper;
import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.api.ui.DmmMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitializeTest {

	@Test
	public void initializeParsesSettingsAndStartsTheBootScreen() {
		// Initializing with the sandbox config fills DmmSdk's settings from the XML.
		AirHost host = AirHost.initialize(AirHost.SANDBOX_CONFIG);

		assertEquals("sandbox", DmmSdk.getSettings().getDevelopmentMode());
		assertEquals("1001", DmmSdk.getSettings().getAppId());
		assertEquals("com.adobe.air.AppEntry", DmmSdk.getSettings().getMainClassName());
		// The first activity the host app starts is the boot screen, DmmMainActivity.
		Intent started = shadowOf(host.app).getNextStartedActivity();
		assertEquals(DmmMainActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void aContextCreatedAfterDisposeReceivesTheActivityResults() {
		DMMExtension extension = new DMMExtension();
		// The first context is disposed, so the activity result below must reach the second one.
		extension.createContext("").dispose();
		FREContext context = extension.createContext("");
		// The result arrives with request code 100000 and the result code in the
		// extrakeyResultCode extra.
		AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityResult(100000, Activity.RESULT_OK,
				new Intent().putExtra("extrakeyResultCode", 0x0321));

		// The newest status event, joined as code and level.
		String[] last = context.getStatusEvents().get(context.getStatusEvents().size() - 1);
		assertEquals("already_member dmm_guest_upgrade", last[0] + " " + last[1]);
	}

	@Test
	public void aiadSpendReachesTheAdSdkInAProductionRelease() throws Exception {
		AirHost.server();
		AirHost.installStoreApp(300);
		StoreApp.member = new String[] {"ex5001", "sec5001"};
		AiadSdkWrapper.clearInstance();
		AIADSDK.CALLS.clear();
		// The release config is turned into production by inserting the environment and the event
		// IDs before its closing tag. It has two spendEventId elements.
		String config = AirHost.config("release", "key").replace("</dmm>", "<environment>prod</environment>"
				+ "<firstBootEventId>11</firstBootEventId><bootEventId>12</bootEventId><signUpEventId>13</signUpEventId>"
				+ "<spendEventId>14</spendEventId><spendEventId>15</spendEventId></dmm>");
		AirHost host = AirHost.initialize(config).run();

		host.call("aiadSpendAsync", FREObject.newObject(500));
		// The boot call carries the first-boot ID 11. The 500 spend of user 5001 is reported once
		// for each configured spend ID, 14 and 15, and then for 1474 and 984.
		assertEquals("[init, boot [11], spend 14 5001 500.0, spend 15 5001 500.0, spend 1474 5001 500.0, spend 984 5001 500.0]",
				AIADSDK.CALLS.toString());
		assertTrue(host.events().contains("authorized"));
	}
}
