/*
 * Collects the target ids in the ignore list for a given pid through the batch API, page by page,
 * each page on its own one-shot executor that the caller blocks on, and returns them as one
 * comma-separated string. The last response code and error message are stored after each page
 * through GetLastResponseCode and GetLastErrorMessage. A page that is not a success ends the
 * paging early, keeping the ids gathered so far; an exception logs a stack trace and returns null.
 */
package com.galratix.asdk.air.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmIgnorelistItem;
import com.galratix.asdk.api.DmmIgnorelistRequest;
import com.galratix.asdk.api.DmmIgnorelistResponse;
import com.galratix.asdk.core.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class GetBlacklistBatchAsync implements FREFunction {

	/**
	 * Offset of the next page; a field so the anonymous task can read the value as it changes
	 * between pages.
	 */
	public int start = 0;
	/**
	 * Page size sent with every request.
	 */
	private int limit = 20;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Log.d("dmm_blacklist", "start");


		ArrayList<String> result = new ArrayList<String>();
		try {
			final Activity activity = context.getActivity();
			// The pid is read once and captured for every page request.
			final String pid = args[0].getAsString();
			// Reset so each call starts from the first page.
			start = 0;
			int totalCount = 0;
			Log.d("dmm_blacklist", String.format("start: %d, limit: %d, totalCount: %d", start, limit, totalCount));
			// Page through the ignore list until all entries are fetched
			do {
				ExecutorService es = Executors.newSingleThreadExecutor();
				Future<DmmIgnorelistResponse> future = es.submit(new Callable<DmmIgnorelistResponse>() {
					@Override
					public DmmIgnorelistResponse call() throws Exception {
						DmmIgnorelistRequest request = DmmApi.getBatchApi().requestIgnorelist(pid, start, limit);
						return request.execute(activity);
					}
				});

				es.shutdown();
				DmmIgnorelistResponse response = future.get();
				GetLastResponseCode.setResponseCode(response.getResponseCode());
				GetLastErrorMessage.setErrorMessage(response.getErrorMessage());
				if (response.isSuccess()) {
					// The total from the latest page decides when the loop ends.
					totalCount = response.getTotalResults();
					for (DmmIgnorelistItem item : response.getIgnorelist()) {
						result.add(item.getTargetId());
					}
					// With a total of 20 and limit 20, start becomes 20 after one page and the
					// loop stops; a total of 0 also stops after the single request.
					start = start + limit;
					Log.d("dmm_blacklist", String.format("start: %d, limit: %d, totalCount: %d", start, limit, totalCount));
				} else {
					// Ids gathered from earlier pages are still joined and returned after this
					// break.
					break;
				}
			} while (totalCount > start);

			// An empty list gives an empty string rather than null.
			StringBuilder sb = new StringBuilder();
			for (String platformUserId : result) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(platformUserId);
			}

			Log.d("dmm_blacklist", sb.toString());

			return FREObject.newObject(sb.toString());

		} catch (Exception e) {
			if (e instanceof ExecutionException) {
				// The request failed: there is no response code, and its error is the last one.
				GetLastResponseCode.setResponseCode(0);
				GetLastErrorMessage.setErrorMessage(e.getCause().toString());
			}
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			pw.flush();
			android.util.Log.e("DMM Inspection Error", sw.toString());
			return null;
		}
	}
}
