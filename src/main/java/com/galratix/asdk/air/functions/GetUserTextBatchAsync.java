/*
 * Fetches one user text by id through the batch API and returns the first one as a
 * com.galratix.asdk.air.entities.UserText object, mapping each field the same way as
 * GetUserTextAsync. The call blocks on a single-thread executor until the reply arrives, then
 * records its response code and error message. Any exception leaves the result null.
 */
package com.galratix.asdk.air.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmInspectionResponse;
import com.galratix.asdk.api.DmmUserText;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class GetUserTextBatchAsync implements FREFunction {

	@Override
	public FREObject call(FREContext freContext, FREObject[] args) {
		FREObject result = null;
		try {
			Activity activity = freContext.getActivity();

			// 引数
			final String textId = args[0].getAsString();

			ExecutorService exec = Executors.newSingleThreadExecutor();
			Callable<DmmInspectionResponse> task = new Callable<DmmInspectionResponse>() {
				@Override
				public DmmInspectionResponse call() throws Exception {
					// create request instance
					return DmmApi.getBatchApi().requestUserText(textId)
							.execute(activity);
				}
			};

			Future<DmmInspectionResponse> future = exec.submit(task);
			exec.shutdown();
			// A failure inside execute surfaces here as an ExecutionException, which the catch
			// turns into response code 0 and the cause's text.
			DmmInspectionResponse res = future.get();

			// Get response code
			GetLastResponseCode.setResponseCode(res.getResponseCode());
			// Get error message
			GetLastErrorMessage.setErrorMessage(res.getErrorMessage());

			FREObject[] props = new FREObject[8];
			if (res.isSuccess()) {
				// An empty list throws here, so the call returns null even though the reply
				// reported success and its code was stored.
				DmmUserText userText = res.getUserTexts().get(0);
				props[0] = FREObject.newObject(userText.getTextId());
				props[1] = FREObject.newObject(userText.getAppId());
				props[2] = FREObject.newObject(userText.getAuthorId());
				props[3] = FREObject.newObject(userText.getOwnerId());
				props[4] = FREObject.newObject(userText.getData());
				props[5] = FREObject.newObject(userText.getStatus());
				// getDateTimeInstance uses the default locale and style, so the form of the string
				// depends on the device settings.
				props[6] = FREObject.newObject(DateFormat.getDateTimeInstance()
						.format(userText.getCreatedTime()));
				props[7] = FREObject.newObject(DateFormat.getDateTimeInstance()
						.format(userText.getModifiedTime()));
			}
			result = FREObject.newObject("com.galratix.asdk.air.entities.UserText",
					props);
		} catch (Exception ex) {
			if (ex instanceof ExecutionException) {
				// The request failed: there is no response code, and its error is the last one.
				GetLastResponseCode.setResponseCode(0);
				GetLastErrorMessage.setErrorMessage(ex.getCause().toString());
			}
			StringWriter error = new StringWriter();
			PrintWriter out = new PrintWriter(error);
			ex.printStackTrace(out);
			out.flush();
			android.util.Log.e("DMM Inspection Error", error.toString());
		}
		return result;
	}
}
