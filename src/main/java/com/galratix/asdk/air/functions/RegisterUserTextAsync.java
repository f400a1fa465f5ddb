/*
 * Submits one piece of user text for inspection through the SDK, on a worker thread the caller
 * waits for. The response code and error message go to GetLastResponseCode and
 * GetLastErrorMessage. The call returns a UserText ActionScript object built from the first user
 * text in the response, or null if any step throws.
 */
package com.galratix.asdk.air.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmInspectionRequest;
import com.galratix.asdk.api.DmmInspectionResponse;
import com.galratix.asdk.api.DmmUserText;
import com.galratix.asdk.core.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class RegisterUserTextAsync implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		DmmInspectionResponse res = null;

		try {
			final Activity activity = context.getActivity();
		    final String text = args[0].getAsString();
		    ExecutorService executor = Executors.newSingleThreadExecutor();
			Future<DmmInspectionResponse> future_res = executor.submit(new Callable<DmmInspectionResponse>() {
				public DmmInspectionResponse call() throws Exception {
				  // Logged from the worker thread, just before the request is built.
				  Log.d("DMM Inspection", "text : " + text);
				  DmmInspectionRequest req = DmmApi.getRequestApi().postUserText(text);
				  return req.execute(activity);
				}
			});
			executor.shutdown();
			res = future_res.get();
		    GetLastResponseCode.setResponseCode(res.getResponseCode());
			GetLastErrorMessage.setErrorMessage(res.getErrorMessage());
			// Eight constructor arguments in fixed order: text id, app id, author id, owner id,
			// data, status, created time, modified time.
			FREObject[] freArgs = new FREObject[8];
			// When the response is unsuccessful, the elements stay null and the object is still
			// created with them.
			if (res.isSuccess()) {
			  DmmUserText userText = res.getUserTexts().get(0);
		      freArgs[0] = FREObject.newObject(userText.getTextId());
		      freArgs[1] = FREObject.newObject(userText.getAppId());
		      freArgs[2] = FREObject.newObject(userText.getAuthorId());
		      freArgs[3] = FREObject.newObject(userText.getOwnerId());
		      freArgs[4] = FREObject.newObject(userText.getData());
		      freArgs[5] = FREObject.newObject(userText.getStatus());
		      // Times are formatted with the default locale's date-time style, so the same instant
		      // gives different strings on different devices.
		      freArgs[6] = FREObject.newObject(DateFormat.getDateTimeInstance().format(userText.getCreatedTime()));
		      freArgs[7] = FREObject.newObject(DateFormat.getDateTimeInstance().format(userText.getModifiedTime()));
			}
		    return FREObject.newObject("com.galratix.asdk.air.entities.UserText", freArgs);
		} catch (Exception ex) {
			if (ex instanceof ExecutionException) {
				// The request failed: there is no response code, and its error is the last one.
				GetLastResponseCode.setResponseCode(0);
				GetLastErrorMessage.setErrorMessage(ex.getCause().toString());
			}
	        StringWriter sw = new StringWriter();
	        PrintWriter pw = new PrintWriter(sw);
	        ex.printStackTrace(pw);
	        pw.flush();
	        android.util.Log.e("DMM Inspection Error", sw.toString());
		}

		// Reached only through the catch block; every exception returns null instead of a
		// UserText.
		return null;
	}

}
