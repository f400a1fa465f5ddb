/*
 * Fetches thumbnail data for a pid, size and VGA flag through the batch API and returns it as a
 * com.galratix.asdk.air.entities.Thumbnail object built from an id and a URL. The call blocks on a
 * single-thread executor until the reply comes, then stores its response code and error message.
 * On any exception it returns null.
 */
package com.galratix.asdk.air.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmThumbnail;
import com.galratix.asdk.api.DmmThumbnailResponse;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class GetThumbnailBatchAsync implements FREFunction {

	@Override
	public FREObject call(FREContext freContext, FREObject[] args) {
		FREObject result = null;
		try {
			Activity activity = freContext.getActivity();

			// 引数
			final String pid = args[0].getAsString();
			final String size = args[1].getAsString();
			final boolean isAdjustVga = args[2].getAsBool();

			ExecutorService exec = Executors.newSingleThreadExecutor();
			Callable<DmmThumbnailResponse> task = new Callable<DmmThumbnailResponse>() {
				@Override
				public DmmThumbnailResponse call() throws Exception {
					// create request instance
					return DmmApi.getBatchApi()
							.requestThumbnail(pid, size, isAdjustVga)
							.execute(activity);
				}
			};

			Future<DmmThumbnailResponse> future = exec.submit(task);
			exec.shutdown();
			// A failure inside execute surfaces here as an ExecutionException, which the catch
			// records as code 0 with the cause's text.
			DmmThumbnailResponse res = future.get();

			// Get response code
			GetLastResponseCode.setResponseCode(res.getResponseCode());
			// Get error message
			GetLastErrorMessage.setErrorMessage(res.getErrorMessage());

			FREObject[] props = new FREObject[2];
			if (res.isSuccess()) {
				// Each pass overwrites both slots, so only the last thumbnail reaches the result.
				// With three thumbnails, props holds the third one's id and URL; with none or a
				// failed reply, both stay null.
				for (DmmThumbnail tn : res.getThumbnails()) {
					props[0] = FREObject.newObject(tn.getId());
					props[1] = FREObject.newObject(tn.getUrl());
				}
			}
			// The props are passed as constructor arguments to the ActionScript class, id first
			// and URL second.
			result = FREObject.newObject("com.galratix.asdk.air.entities.Thumbnail",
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
			android.util.Log.e("Get Thumbnail Error", error.toString());
		}
		return result;
	}
}
