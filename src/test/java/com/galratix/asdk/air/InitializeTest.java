package com.galratix.asdk.air;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.AppEntry;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.api.ui.DmmMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitializeTest {

	static final String SANDBOX_CONFIG = "<dmm><developmentMode>sandbox</developmentMode>"
			+ "<appIdSandbox>1001</appIdSandbox><consumerKeySandbox>key</consumerKeySandbox>"
			+ "<consumerSecretSandbox>secret</consumerSecretSandbox>"
			+ "<mainActivity>com.adobe.air.AppEntry</mainActivity><gameName>kancolle</gameName></dmm>";

	@Test
	public void initializeParsesSettingsAndStartsTheBootScreen() {
		AppEntry app = Robolectric.buildActivity(AppEntry.class).setup().get();
		AndroidActivityWrapper.GetAndroidActivityWrapper().setActivity(app);
		FREContext context = new DMMExtension().createContext("");

		context.getFunctions().get("initialize").call(context, new FREObject[] {
				FREObject.newObject(SANDBOX_CONFIG), FREObject.newObject("port")});

		assertEquals("sandbox", DmmSdk.getSettings().getDevelopmentMode());
		assertEquals("1001", DmmSdk.getSettings().getAppId());
		assertEquals("com.adobe.air.AppEntry", DmmSdk.getSettings().getMainClassName());
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(DmmMainActivity.class.getName(), started.getComponent().getClassName());
	}
}
