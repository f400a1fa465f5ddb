/*
 * Sends a user text update request on a worker thread and waits for it, so the call returns only
 * after the request ends. The response code and error message are then stored through
 * GetLastResponseCode and GetLastErrorMessage.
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

public class UpdateUserTextAsync implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			final Activity activity = context.getActivity();
			
			// The text id comes first and the text second; a missing argument throws inside the
			// try and, not being an ExecutionException, leaves the stored code and message
			// unchanged.
			final String userTextId = args[0].getAsString();
			final String data = args[1].getAsString();
	
			// Execute.
			final ExecutorService executor = Executors.newSingleThreadExecutor();
			final Future<DmmInspectionResponse> futureResult = executor.submit(new Callable<DmmInspectionResponse>() {
				@Override
				public DmmInspectionResponse call() throws Exception {
					Log.d("DMM Inspection", "textId : " + userTextId);
					Log.d("DMM Inspection", "text : " + data);
					
					final DmmInspectionRequest req = DmmApi.getRequestApi().updateUserText(
							userTextId, data);
					return req.execute(activity);
				}
			});
			
			// shutdown lets the one submitted task finish but accepts no more, so the worker
			// thread ends once the request returns.
			executor.shutdown();
			// get blocks the calling thread until the request completes, and an exception thrown
			// by the request comes back wrapped in ExecutionException.
			final DmmInspectionResponse res = futureResult.get();
			// Results are stored when a response arrives; a failed request stores code 0 and its
			// error below.
			GetLastResponseCode.setResponseCode(res.getResponseCode());
			GetLastErrorMessage.setErrorMessage(res.getErrorMessage());
		} catch (Exception ex) {
			if (ex instanceof ExecutionException) {
				// The request failed: there is no response code, and its error is the last one.
				GetLastResponseCode.setResponseCode(0);
				GetLastErrorMessage.setErrorMessage(ex.getCause().toString());
			}
			//エラー処理にする
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			pw.flush();
			// Other exception types, such as InterruptedException, reach only this log.
			android.util.Log.e("DMM Inspection Error", sw.toString());		
			
		}
		return null;
	}
}
