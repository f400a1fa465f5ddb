/*
 * Tests the SDK's requests as a Java caller runs them. The async path calls onSuccess and then
 * onComplete, the second on the main looper. The default request API signs with the signed-in
 * user's token, and a request API with a token the server does not know gets a 401 response, not
 * an exception.
 */
package com.galratix.asdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galratix.asdk.AirHost;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDK's requests as a Java caller runs them. */
@RunWith(RobolectricTestRunner.class)
public class RequestApiTest {

	@Test
	public void executeAsyncCallsBackOnSuccessThenOnComplete() throws Exception {
		AirHost host = AirHost.signedIn("ex5001");
		final List<String> calls = new ArrayList<String>();
		final CountDownLatch done = new CountDownLatch(1);
		// The listener records the friend count and whether onComplete runs on the main looper.
		DmmApi.getRequestApi().requestFriends().executeAsync(new DmmRequestEventListener<DmmPeopleResponse>() {
			@Override
			public void onSuccess(DmmPeopleResponse response) {
				calls.add("success " + response.getPersons().size());
			}

			@Override
			public void onComplete(DmmPeopleResponse response) {
				calls.add("complete " + (Looper.myLooper() == Looper.getMainLooper()));
				done.countDown();
			}
		}, host.app);
		// The main looper does not run on its own here, so the test idles it by hand and waits up
		// to 50 ms at a time, giving up after 100 rounds.
		for (int i = 0; i < 100 && done.getCount() > 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			done.await(50, TimeUnit.MILLISECONDS);
		}
		// Success comes before completion, and completion runs on the main thread.
		assertEquals("[success 2, complete true]", calls.toString());
	}

	@Test
	public void theTokenSignsTheRequestAndARequestApiOfAnotherTokenIsRefused() throws Exception {
		AirHost.signedIn("ex5002");
		// The default request API uses 5002's token, so the profile is hers.
		DmmPeopleResponse me = DmmApi.getRequestApi().requestProfile().execute();
		assertEquals("5002", me.getPersons().get(0).getId());

		// An unknown token fails with 401 in the response rather than by throwing.
		DmmPeopleResponse stranger = new DmmRequestApi("no-such-token", "secret").requestProfile().execute();
		assertFalse(stranger.isSuccess());
		assertEquals(401, stranger.getResponseCode());
		// The default batch API still works after the refused request.
		assertTrue(DmmApi.getBatchApi().requestPerson("5003").execute().isSuccess());
	}
}
