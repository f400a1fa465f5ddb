package com.galratix.asdk.air;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galratix.asdk.AirHost;
import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.api.ui.DmmMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitializeTest {

	@Test
	public void initializeParsesSettingsAndStartsTheBootScreen() {
		AirHost host = AirHost.initialize(AirHost.SANDBOX_CONFIG);

		assertEquals("sandbox", DmmSdk.getSettings().getDevelopmentMode());
		assertEquals("1001", DmmSdk.getSettings().getAppId());
		assertEquals("com.adobe.air.AppEntry", DmmSdk.getSettings().getMainClassName());
		Intent started = shadowOf(host.app).getNextStartedActivity();
		assertEquals(DmmMainActivity.class.getName(), started.getComponent().getClassName());
	}
}
