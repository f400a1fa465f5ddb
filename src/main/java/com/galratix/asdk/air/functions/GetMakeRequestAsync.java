/*
 * Sends a make request to the callback URL given by the ActionScript caller and returns the reply
 * as a com.galratix.asdk.air.entities.MakeRequest object. The form fields come from a flat JSON
 * object. The request runs on a one-off single-thread executor, but future.get() blocks this call
 * until it ends, so the caller waits for the network result. After a reply, its response code and
 * error message are stored through GetLastResponseCode and GetLastErrorMessage. An empty callback
 * URL or any exception leaves the result null.
 */
package com.galratix.asdk.air.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmMake;
import com.galratix.asdk.api.DmmMakeResponse;
import com.galratix.asdk.core.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMakeRequestAsync implements FREFunction {

	public FREObject call(FREContext freContext, FREObject[] args) {
		FREObject result = null;
		try {
			Log.d("dmm", "GetMakeRequestAsync start");
			Activity activity = freContext.getActivity();

			// 引数
			String callBackUrl = args[0].getAsString();
			// A missing argument throws an ArrayIndexOutOfBoundsException before any request is
			// made, and the catch only logs it.
			String formJson = args[1].getAsString();

			// 空チェック
			if (!callBackUrl.isEmpty()) {

				// 作成フォーム
				final HashMap<String, String> postData = new HashMap<String, String>();

				// 作成フォームの設定
				if (!formJson.isEmpty()) {
					JSONObject rootObject = new JSONObject(formJson);
					JSONArray jsonArr = new JSONArray();
					jsonArr.put(rootObject);
					// The array holds only rootObject, so this loop runs once, and each top-level
					// key becomes one form field: {"a":"1","b":"2"} gives two entries.
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject jsonObject = jsonArr.getJSONObject(i);
						Iterator<String> keys = jsonObject.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							postData.put(key, jsonObject.getString(key));
						}
					}
				}

				ExecutorService exec = Executors.newSingleThreadExecutor();
				Callable<DmmMakeResponse> task = new Callable<DmmMakeResponse>() {
					@Override
					public DmmMakeResponse call() throws Exception {
						// create request instance
						return DmmApi.getRequestApi()
								.postMakeRequest(callBackUrl, postData)
								.execute(activity);
					}
				};
				Future<DmmMakeResponse> future = exec.submit(task);
				// shutdown still lets the submitted task finish, then ends the worker thread, so
				// no thread is left behind per call.
				exec.shutdown();
				DmmMakeResponse res = future.get();
				// Get response code
				GetLastResponseCode.setResponseCode(res.getResponseCode());
				// Get error message
				GetLastErrorMessage.setErrorMessage(res.getErrorMessage());

				// The slots stay null when the reply is not a success, yet the MakeRequest object
				// is still built. They are passed as constructor arguments in this order: rc, then
				// body.
				FREObject[] props = new FREObject[2];
				if (res.isSuccess()) {
					DmmMake rs = res.getMake();
					props[0] = FREObject.newObject(rs.getRc());
					props[1] = FREObject.newObject(rs.getBody());
				}
				Log.d("dmm", "GetMakeRequestAsync finish");
				result = FREObject.newObject("com.galratix.asdk.air.entities.MakeRequest",
						props);
			} else {
				Log.d("dmm error", "callBackUrl not found");
			}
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
			android.util.Log.e("Get MakeRequest Error", error.toString());
		}
		return result;
	}
}
