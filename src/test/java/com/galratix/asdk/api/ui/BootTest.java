package com.galratix.asdk.api.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galratix.app.store.StoreApp;
import com.galratix.asdk.AirHost;
import com.galratix.asdk.core.DmmSdkCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The boot screen's flows, from initialize. */
@RunWith(RobolectricTestRunner.class)
public class BootTest {

	@Before
	public void platform() throws Exception {
		AirHost.server();
		StoreApp.member = new String[] {"ex5001", "sec5001"};
		StoreApp.guest = null;
	}

	@Test
	public void releaseSignsInThroughTheStoreApp() throws Exception {
		AirHost.installStoreApp(300);
		AirHost host = AirHost.initialize(AirHost.config("release", "key")).run();

		assertTrue(host.events(), host.events().contains("DMM.SPLASH.CLOSE"));
		assertTrue(host.events().endsWith("authorized dmm_extension_event\n") || host.events().contains("\nauthorized dmm_extension_event"));
		assertEquals("5001", DmmSdkCore.getSettings().getUserId());
		assertTrue(host.opened.contains("com.adobe.air.AppEntry"));
		assertTrue(AirHost.server().getPageViews().contains("5001 1001"));
	}
}
