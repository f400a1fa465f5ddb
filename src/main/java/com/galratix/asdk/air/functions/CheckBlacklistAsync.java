/*
 * Checks whether a target user is in the ignore list by running the request on a one-shot
 * background executor and blocking until it finishes. The response code and error message are
 * stored through GetLastResponseCode and GetLastErrorMessage. The result is true when the returned
 * list has any entry; on failure the stack trace is logged and null is returned.
 */
package com.galratix.asdk.air.functions;

import android.app.Activity;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmIgnorelistRequest;
import com.galratix.asdk.api.DmmIgnorelistResponse;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class CheckBlacklistAsync implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject result;
		try {
			final Activity activity = context.getActivity();
			final String target = args[0].getAsString();
			// A new single-thread executor per call; shutdown right after submit lets its thread
			// end once the task completes, while future.get still waits for the result.
			ExecutorService es = Executors.newSingleThreadExecutor();
			Future<DmmIgnorelistResponse> future = es.submit(new Callable<DmmIgnorelistResponse>() {
				@Override
				public DmmIgnorelistResponse call() throws Exception {
					DmmIgnorelistRequest request = DmmApi.getRequestApi().checkIgnoredUser(target);
					return request.execute(activity);
				}
			});

			es.shutdown();
			// Blocks until the request completes; an exception thrown inside the task arrives here
			// wrapped in ExecutionException.
			DmmIgnorelistResponse response = future.get();
			GetLastResponseCode.setResponseCode(response.getResponseCode());
			GetLastErrorMessage.setErrorMessage(response.getErrorMessage());
			result = FREObject.newObject(response.getIgnorelist().size() > 0);
		} catch (Exception e) {
			if (e instanceof ExecutionException) {
				// The request failed: there is no response code, and its error is the last one.
				GetLastResponseCode.setResponseCode(0);
				GetLastErrorMessage.setErrorMessage(e.getCause().toString());
			}
			// Other exceptions, such as a missing first argument, do not update the stored code
			// and message.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			pw.flush();
			Log.e("Check Ignored Error", sw.toString());
			result = null;
		}

		return result;
	}
}
