/*
 * Keeps the most recent API response code in a static field that other functions set, and returns
 * it to ActionScript when called.
 */
package com.galratix.asdk.air.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.PrintWriter;
import java.io.StringWriter;

public class GetLastResponseCode implements FREFunction {
	/**
	 * Starts at 0 and is shared by all callers; friend requests that fail with an exception also
	 * set 0.
	 */
	private static int responseCode;
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject result = null;
		try {
			result = FREObject.newObject(responseCode);
		} catch (Exception ex) {
			result = null;
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			pw.flush();
			Log.e("DMM Extension Error", sw.toString());
		}

		return result;
	}
	public static int getResponseCode() {
		return responseCode;
	}
	public static void setResponseCode(int responseCode) {
		GetLastResponseCode.responseCode = responseCode;
	}
}
