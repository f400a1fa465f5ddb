/*
 * Posts an activity entry built from four ActionScript strings through the SDK's request API on a
 * worker thread and waits for it to finish. The response code and error message are stored in
 * GetLastResponseCode and GetLastErrorMessage. Nothing comes back to ActionScript directly, since
 * the call always returns null.
 */
package com.galratix.asdk.air.functions;

import android.app.Activity;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galratix.asdk.api.DmmActivityRequest;
import com.galratix.asdk.api.DmmActivityResponse;
import com.galratix.asdk.api.DmmApi;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class RegisterActivityAsync implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		DmmActivityResponse res = null;

		try {
			final Activity activity = context.getActivity();
		    final String title = args[0].getAsString();
		    // Only the second argument is URL-encoded as UTF-8 and prefixed, so "a b" becomes
		    // "?appParams=a+b"; the title and the two other strings pass through as given.
		    final String url = "?appParams=" + URLEncoder.encode(args[1].getAsString(), "UTF-8");
		    final String mobile = args[2].getAsString();
		    final String touch = args[3].getAsString();
		    ExecutorService executor = Executors.newSingleThreadExecutor();
			// The callable can use only the final locals captured above, so every input is fixed
			// before submission.
			Future<DmmActivityResponse> future_res = executor.submit(new Callable<DmmActivityResponse>() {
			  public DmmActivityResponse call() throws Exception {
			    DmmActivityRequest req = DmmApi.getRequestApi().postActivity(title, url, mobile, touch);
			    return req.execute(activity);
			  }
			});
			executor.shutdown();
			// Blocks until the worker thread finishes; an exception thrown by the request comes
			// out here wrapped, and is logged and recorded below.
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
		    Log.e("Register Activity Error", sw.toString());
		}
		// Reached on success and on failure alike; results are read through the getter functions.
		return null;
	}

}
