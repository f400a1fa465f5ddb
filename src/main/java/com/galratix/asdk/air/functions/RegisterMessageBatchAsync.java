/*
 * Sends a message with title, body, recipients and optional platform URLs through the SDK's batch
 * API, on a worker thread the caller waits for. The response code and error message are stored in
 * GetLastResponseCode and GetLastErrorMessage. The call always returns null. Apart from the API
 * used and the order in which URLs are added, its steps match the single-message function.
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

public class RegisterMessageBatchAsync implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		DmmMessageResponse res = null;

		try {
			final Activity activity = context.getActivity();
			final String title = args[0].getAsString();
			final String body = args[1].getAsString();

			final ArrayList<String> recipients = new ArrayList<String>();
			final ArrayList<DmmUrl> urls = new ArrayList<DmmUrl>();

			// The cast throws if the third argument is not an array; that exception is logged, and
			// the last code and message stay as they were.
			FREArray fre_recipients = (FREArray)args[2];
			for (int i=0; i<fre_recipients.getLength(); i++) {
				recipients.add(fre_recipients.getObjectAt(i).getAsString());
			}

			// Properties that come back null are skipped, so the list holds zero to three URLs.
			FREObject fre_url_canvas = args[3].getProperty("canvas");
			FREObject fre_url_touch = args[3].getProperty("touch");
			FREObject fre_url_mobile = args[3].getProperty("mobile");
			
			if (fre_url_canvas != null) {
				// Only the canvas URL is UTF-8 encoded and prefixed, so "a&b" becomes
				// "?appParams=a%26b".
				final String url_canvas = "?appParams=" + URLEncoder.encode(fre_url_canvas.getAsString(), "UTF-8");
				urls.add(new DmmUrl("canvas", url_canvas));
			}
			// Here the URLs are added canvas, touch, mobile, unlike the canvas, mobile, touch
			// order of the single-message function.
			if (fre_url_touch != null) {
				urls.add(new DmmUrl("touch", fre_url_touch.getAsString()));
			}
			if (fre_url_mobile != null) {
				urls.add(new DmmUrl("mobile", fre_url_mobile.getAsString()));
			}

		    ExecutorService executor = Executors.newSingleThreadExecutor();
			Future<DmmMessageResponse> future_res = executor.submit(new Callable<DmmMessageResponse>() {
	
		      public DmmMessageResponse call() throws Exception {
				// Same arguments as the single-message version, sent through the batch API instead
				// of the request API.
				DmmMessageRequest req = DmmApi.getBatchApi().postMessage(title, body, recipients, urls);
				return req.execute(activity);
		      }
			});

			executor.shutdown();
			// Blocks until the batch request finishes; a failure is logged and recorded below.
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

		return null;
	}

}
