// Stand-in for the Adobe AIR runtime's app activity (stubs/): the plain activity that an AIR app
// runs in; the runtime's activity wrapper holds it.
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;

public class AppEntry extends Activity {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityResult(requestCode, resultCode, data);
	}
}
