/*
 * Tests DmmSdk's public calls as a Java game makes them. It loads settings from an XML resource or
 * a parser, and dispatches task events to registered listeners. It shares a single HTTP client,
 * and refuses configs with a missing or unknown mode, missing keys or a bad event ID.
 */
package com.galratix.asdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.params.HttpConnectionParams;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/** DmmSdk's public calls as a Java game calls them. */
@RunWith(RobolectricTestRunner.class)
public class DmmSdkTest {

	@Test
	public void initializeFromAnXmlResourceAndDispatchTaskEvents() {
		Context context = RuntimeEnvironment.getApplication();
		// The config is found by its resource name, example_dmm_config, in the app's xml
		// resources.
		DmmSdk.initialize(context, context.getResources().getIdentifier("example_dmm_config", "xml", context.getPackageName()));
		assertEquals("sandbox", DmmSdk.getSettings().getDevelopmentMode());
		assertEquals("blue", DmmSdk.getSettings().getGuestColor());
		assertEquals(Long.valueOf(3000), DmmSdk.getSettings().getWebViewTimeoutValue());
		assertEquals("prod", DmmSdk.getSettings().getEnvironment());

		final List<String> seen = new ArrayList<String>();
		// Records each event as class type and event type joined by a dot.
		TaskEventListener listener = new TaskEventListener() {
			@Override
			public void onEvent(TaskEvent event) {
				seen.add(event.getClassType() + "." + event.getEventType());
			}
		};
		DmmSdk.registerTaskEventListener(listener);
		// Only the event sent before unregistering reaches the listener, so only 272.258 is seen.
		DmmSdk.dispatchTaskEvent(new TaskEvent(272, 258));
		DmmSdk.unregisterTaskEventListener(listener);
		DmmSdk.dispatchTaskEvent(new TaskEvent(272, 261));
		assertEquals("[272.258]", seen.toString());

		// Each call returns the same client, which has a 30000 ms connection timeout.
		assertSame(DmmSdk.getDefaultHttpClient(), DmmSdk.getDefaultHttpClient());
		assertEquals(30000, HttpConnectionParams.getConnectionTimeout(DmmSdk.getDefaultHttpClient().getParams()));
	}

	/**
	 * Returns null when initialize accepts the XML, or else the message of the
	 * DmmSdkInitializationException it throws.
	 */
	private static String initializeError(String xml) throws Exception {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(new StringReader(xml));
		try {
			DmmSdk.initialize(parser);
			return null;
		} catch (DmmSdkInitializationException e) {
			return e.getMessage();
		}
	}

	@Test
	public void settingsRefuseAMissingOrUnknownModeAndMissingKeys() throws Exception {
		// Without developmentMode nothing else is read; an unknown mode is refused with the list
		// of the four accepted ones.
		assertEquals("developmentMode is not found in dmm_asdk_configuration.xml.",
				initializeError("<dmm><appId>1</appId></dmm>"));
		assertEquals("developmentMode must be 'sandbox' or 'release' or 'guest_sandbox' or 'guest_release'.",
				initializeError("<dmm><developmentMode>staging</developmentMode></dmm>"));
		// release reads the keys without the Sandbox suffix
		assertEquals("appId is not found in dmm_asdk_configuration.xml.", initializeError(
				"<dmm><developmentMode>release</developmentMode><appIdSandbox>1</appIdSandbox>"
						+ "<consumerKeySandbox>k</consumerKeySandbox><consumerSecretSandbox>s</consumerSecretSandbox></dmm>"));
		// With the release keys present, mainActivity is the next value required.
		assertEquals("mainActivity is not found in dmm_asdk_configuration.xml.", initializeError(
				"<dmm><developmentMode>release</developmentMode><appId>1</appId><consumerKey>k</consumerKey>"
						+ "<consumerSecret>s</consumerSecret></dmm>"));

		// an event ID list may have spaces after its commas; an ID that is no number is refused
		String release = "<dmm><developmentMode>release</developmentMode><appId>1</appId><consumerKey>k</consumerKey>"
				+ "<consumerSecret>s</consumerSecret><mainActivity>a.B</mainActivity><gameName>g</gameName>";
		// "14, 15" is accepted, and the IDs are read as a list of two numbers.
		assertNull(initializeError(release + "<spendEventId>14, 15</spendEventId></dmm>"));
		assertEquals("[14, 15]", DmmSdk.getSettings().getSpendEventIds().toString());
		// The ID that is no number is named in the message.
		assertEquals("event ID 'x' is not a number in dmm_asdk_configuration.xml.",
				initializeError(release + "<spendEventId>14,x</spendEventId></dmm>"));
	}
}
