// Stand-in for the ad SDK (stubs/): records what it is told, in order, one line a call.
package com.a_i_ad;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AIADSDK {

	public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

	private AIADSDK() {
	}

	public static void init(Context context) {
		CALLS.add("init");
	}

	public static void boot(List<Long> eventIds) {
		CALLS.add("boot " + eventIds);
	}

	public static void signUp(long eventId, String userId) {
		CALLS.add("signUp " + eventId + " " + userId);
	}

	public static void spend(long eventId, String userId, double price) {
		CALLS.add("spend " + eventId + " " + userId + " " + price);
	}
}
