/*
 * Sets up the SDK from an XML configuration string passed from ActionScript, then hands the app
 * over to the SDK's main activity. The first call on an instance builds a task event listener from
 * this instance's handler and context and registers it with the SDK; later calls reuse it. Each
 * call parses the config, initializes the SDK and the ad wrapper, starts the main activity and
 * finishes the calling one. Then, only in the two guest modes, it picks the guest background and
 * orientation from the second argument.
 */
package com.galratix.asdk.air.functions;

import android.content.Intent;
import android.os.Handler;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galratix.asdk.R;
import com.galratix.asdk.air.DMMTaskEventListener;
import com.galratix.asdk.api.DmmPerson;
import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.api.DmmSdkSetting;
import com.galratix.asdk.api.dmp.AiadSdkWrapper;
import com.galratix.asdk.api.ui.DmmMainActivity;
import com.galratix.asdk.api.ui.DmmUIWidget;
import com.galratix.asdk.core.Log;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Initialize implements FREFunction {

	/**
	 * Static and public so other functions can reach them; ShowWidget calls setVisibility on
	 * widget, and nothing in this class assigns either field.
	 */
	public static DmmPerson person = null;
	public static DmmUIWidget widget = null;
	private static final String DmmGuestLand = "land";
	private static final String DmmGuestPort = "port";
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this function, and
	 * it is handed to the task event listener.
	 */
	private Handler handler = new Handler();
	private FREContext context = null;
	private DMMTaskEventListener taskEventListener = null;
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		this.context = context;
		// Keeps repeated calls on the same instance from registering a second listener.
		if (taskEventListener == null) {
		  taskEventListener = new DMMTaskEventListener(handler, this.context);
		  DmmSdk.registerTaskEventListener(taskEventListener);
		}
		try {
			// Arguments are fixed by position: the XML config first, the guest orientation second;
			// a shorter array throws and the call returns null.
			String xmlConfig = args[0].getAsString();
			String guestOrient = args[1].getAsString();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(xmlConfig));
			DmmSdk.initialize(xpp);
			Log.d("Initialize", "Activity Name: " + this.context.getActivity().getClass().getName());
			Log.d("dmm xml config", xmlConfig);
			Log.d("dmm guest orient", guestOrient);

            AiadSdkWrapper.init(this.context.getActivity());

			Intent intent = new Intent(this.context.getActivity(), DmmMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Log.d("intent", intent.toString());				
			// The main activity is started and the AIR activity finished before the guest settings
			// are written; the finished activity is still used below only for its resources.
			this.context.getActivity().startActivity(intent);
			this.context.getActivity().finish();

		    String mode = DmmSdk.getSettings().getDevelopmentMode();
			// The literals are the receivers of equals, so a null mode skips the guest settings
			// instead of throwing.
			if ("guest_release".equals(mode) || "guest_sandbox".equals(mode)) {
				// Any value other than "land", such as "port" or an empty string, gets the
				// portrait background and orientation; a null orientation throws here and is
				// caught below.
				if (guestOrient.equals(DmmGuestLand)) {
					DmmSdk.getSettings().setGuestBackground(this.context.getActivity().getResources().getDrawable(R.drawable.guest_bg_land));
					DmmSdk.getSettings().setGuestOrientation(DmmSdkSetting.GUEST_ORIENTATION_LANDSCAPE);
				} else {
					DmmSdk.getSettings().setGuestBackground(this.context.getActivity().getResources().getDrawable(R.drawable.guest_bg_port));
					DmmSdk.getSettings().setGuestOrientation(DmmSdkSetting.GUEST_ORIENTATION_PORTRAIT);
				}
			}
			

		} catch (Exception e) {
			// Every failure is printed and returns null, the same value a successful call returns.
			e.printStackTrace();
			return null;
		}
		return null;
	}

}
