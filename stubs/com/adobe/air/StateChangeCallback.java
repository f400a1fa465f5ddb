// Stand-in for the Adobe AIR runtime's StateChangeCallback (stubs/).
package com.adobe.air;

import android.content.res.Configuration;

public interface StateChangeCallback {

	void onActivityStateChanged(AndroidActivityWrapper.ActivityState state);

	void onConfigurationChanged(Configuration newConfig);
}
