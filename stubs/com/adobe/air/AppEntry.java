// Stand-in for the Adobe AIR runtime's app activity (stubs/): the plain activity that an AIR app
// runs in; the runtime's activity wrapper holds it.
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

public class AppEntry extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the runtime's content: a frame holding the stage's view
		FrameLayout frame = new FrameLayout(this);
		frame.addView(new View(this));
		setContentView(frame);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityResult(requestCode, resultCode, data);
	}
}
