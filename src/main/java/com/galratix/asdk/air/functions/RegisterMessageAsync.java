/*
 * Sends a message through the SDK's request API on a worker thread and waits for it to finish. The
 * message has a title, a body, a recipient list and up to three platform URLs. The response code
 * and error message go to GetLastResponseCode and GetLastErrorMessage for later reads. The call
 * itself always returns null.
 */
package com.galratix.asdk.air.functions;

import android.app.Activity;
import android.util.Log;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmMessageRequest;
import com.galratix.asdk.api.DmmMessageResponse;
import com.galratix.asdk.api.DmmUrl;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class RegisterMessageAsync implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		DmmMessageResponse res = null;

		try {
			final Activity activity = context.getActivity();
			final String title = args[0].getAsString();
			final String body = args[1].getAsString();

			// Final so the worker callable can capture them; both lists are filled before
			// submission and are not changed afterwards.
			final ArrayList<String> recipients = new ArrayList<String>();
			final ArrayList<DmmUrl> urls = new ArrayList<DmmUrl>();

			// Get the recipients array from the third FREObject arg
			FREArray fre_recipients = (FREArray)args[2];

			// Add each value to our recipients ArrayList
			for (int i=0; i<fre_recipients.getLength(); i++) {
				recipients.add(fre_recipients.getObjectAt(i).getAsString());
			}

			// The fourth argument is read as an object with optional canvas, mobile and touch
			// properties; each one that comes back null is left out of the list.
			FREObject fre_url_canvas = args[3].getProperty("canvas");
			FREObject fre_url_mobile = args[3].getProperty("mobile");
			FREObject fre_url_touch = args[3].getProperty("touch");
			
			if (fre_url_canvas != null) {
				// Only the canvas URL is encoded and prefixed, so "x=1" becomes
				// "?appParams=x%3D1"; the mobile and touch URLs go as given.
				String url_canvas = "?appParams=" + URLEncoder.encode(fre_url_canvas.getAsString(), "UTF-8");
				// URLs are added in the order canvas, mobile, touch, each with its platform name
				// as the first value.
				urls.add(new DmmUrl("canvas", url_canvas));
			}
			if (fre_url_mobile != null) {
				urls.add(new DmmUrl("mobile", fre_url_mobile.getAsString()));
			}
			if (fre_url_touch != null) {
				urls.add(new DmmUrl("touch", fre_url_touch.getAsString()));
			}

		    ExecutorService executor = Executors.newSingleThreadExecutor();

			Future<DmmMessageResponse> future_res = executor.submit(new Callable<DmmMessageResponse>() {
				public DmmMessageResponse call() throws Exception {
					// Uses the request API; the batch version of this function sends the same
					// arguments through the batch API.
					DmmMessageRequest req = DmmApi.getRequestApi().postMessage(title, body, recipients, urls);
					return req.execute(activity);
				}
			});

			executor.shutdown();
			// Blocks the caller until the worker returns; without a response the code is 0 and the
			// error is the request's.
			res = future_res.get();
		    GetLastResponseCode.setResponseCode(res.getResponseCode());
			GetLastErrorMessage.setErrorMessage(res.getErrorMessage());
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
		    Log.e("Register Message Error", sw.toString());
		}

		// Returned on success and on failure alike.
		return null;
	}

}
