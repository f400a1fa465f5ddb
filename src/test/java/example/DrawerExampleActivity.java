package example;

import android.app.Activity;
import android.os.Bundle;

import com.galratix.asdk.R;

/** A game's screen that uses the SDK's drawer menu controls (examples/res/layout/example_drawer.xml). */
public class DrawerExampleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.AppTheme);
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("example_drawer", "layout", getPackageName()));
	}
}
