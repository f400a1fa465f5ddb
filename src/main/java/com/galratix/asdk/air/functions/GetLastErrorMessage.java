/*
 * Keeps the most recent API error message in a static field that other functions set, and returns
 * it to ActionScript when called.
 */
package com.galratix.asdk.air.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.PrintWriter;
import java.io.StringWriter;

public class GetLastErrorMessage implements FREFunction {
	/**
	 * Null until first set; one value shared by all callers, overwritten by each request.
	 */
	private static String errorMessage;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject result = null;
		try {
			result = FREObject.newObject(errorMessage);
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

	public static String getErrorMessage() {
		return errorMessage;
	}

	public static void setErrorMessage(String errorMessage) {
		GetLastErrorMessage.errorMessage = errorMessage;
	}
}
