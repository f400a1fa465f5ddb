// Stand-in for the Adobe AIR runtime's FREContext (stubs/): the AIR app's activity comes from the
// activity wrapper, and status events are kept so that the host side can read them.
package com.adobe.fre;

import android.app.Activity;

import com.adobe.air.AndroidActivityWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class FREContext {

	/** Each status event as {code, level}, in the order dispatched. */
	private final List<String[]> statusEvents = Collections.synchronizedList(new ArrayList<String[]>());

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
	}

	public void dispatchStatusEventAsync(String code, String level) {
		statusEvents.add(new String[] {code, level});
	}

	public List<String[]> getStatusEvents() {
		return statusEvents;
	}
}
