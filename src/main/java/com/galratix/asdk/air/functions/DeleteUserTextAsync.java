/*
 * Deletes a user text by id through a request run on a one-shot background executor, and waits for
 * it to finish. Only the response code and error message are kept, through GetLastResponseCode and
 * GetLastErrorMessage, for the runtime to read afterwards. The variable result is never assigned,
 * so the function returns null after both success and failure.
 */
package com.galratix.asdk.air.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmInspectionRequest;
import com.galratix.asdk.api.DmmInspectionResponse;
import com.galratix.asdk.core.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DeleteUserTextAsync implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject result = null;
		try {
			final Activity activity = context.getActivity();
			// The id is read on the calling thread and captured as final, so the background task
			// can use it.
			final String userTextId = args[0].getAsString();

			ExecutorService es = Executors.newSingleThreadExecutor();
			Future<DmmInspectionResponse> future = es.submit(new Callable<DmmInspectionResponse>() {
				@Override
				public DmmInspectionResponse call() throws Exception {
					// This logging runs on the executor's thread, not the caller's.
					Log.d("DMM Inspection", "textId : " + userTextId);

					DmmInspectionRequest request = DmmApi.getRequestApi().deleteUserText(userTextId);
					return request.execute(activity);
				}
			});

			es.shutdown();
			// Waiting here makes the call synchronous for the caller even though the request runs
			// on another thread.
			DmmInspectionResponse response = future.get();
			GetLastResponseCode.setResponseCode(response.getResponseCode());
			GetLastErrorMessage.setErrorMessage(response.getErrorMessage());

		} catch (Exception e) {
			if (e instanceof ExecutionException) {
				// The request failed: there is no response code, and its error is the last one.
				GetLastResponseCode.setResponseCode(0);
				GetLastErrorMessage.setErrorMessage(e.getCause().toString());
			}
			// Failures are written to the platform log directly rather than the core Log used for
			// the id above.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			pw.flush();
			android.util.Log.e("DMM Inspection Error", sw.toString());
		}
		return result;
	}
}
