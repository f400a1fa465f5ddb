/*
 * Sends a page-view log hit to a fixed HTTP endpoint. A caller takes the shared instance and calls
 * sendLog, which records the guest flag and schedules sendPvAsync. That method posts to the main
 * looper, starts an AsyncTask there, and in the background sendPv builds the URL from the SDK's
 * app and user IDs and issues one GET. Every failure is caught, so logging never throws to the
 * caller.
 */
package com.galratix.asdk.api;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.galratix.asdk.core.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class DmmPvLogger {

    private static final String URL_FORMAT = "http://pvlog.example/freegame_app_access.php?user_id=%s&app_id=%s&device=android_app";
    private static final String LOGTYPE_GUEST = "&logtype=guest";
	private static DmmPvLogger instance = null;
	/**
	 * The flag of the last sendLog; each send takes its own copy when it is queued.
	 */
	private boolean isGuestPlay;


	public static DmmPvLogger getInstance() {
        // The instance is created on the first call and reused after that.
        if (instance == null) {
        	instance = new DmmPvLogger();
        }
        return instance;
    }

	public void sendLog(boolean isGuestPlay){
		this.isGuestPlay = isGuestPlay;
        sendPvAsync();
    }

	private void sendPv(boolean isGuestPlay) {
		Log.d("com.galratix.asdk.api", "DmmPvLogger#Log send");

		String appId = DmmSdk.getSettings().getAppId();
		String userId = DmmSdk.getSettings().getUserId();

		//appId, userId が設定されていることを確認する
		if (appId == null || appId.isEmpty() || userId == null || userId.isEmpty()) {
			// If either the app ID or the user ID is missing, no request is sent.
			return;
		}

		// Both IDs are URL-encoded, so a userId of "u 1" becomes "u+1"; guest play appends
		// "&logtype=guest" at the end.
		String urlString = String.format(URL_FORMAT, URLEncoder.encode(userId), URLEncoder.encode(appId));
		if (isGuestPlay) {
			urlString += LOGTYPE_GUEST;
		}
		HttpURLConnection con = null;
		try {
			URL url = new URL(urlString);
			con = (HttpURLConnection)url.openConnection();
			con.setRequestMethod("GET");

			//レスポンスコードチェック
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			DmmSdk.getDefaultHttpClient();
		} catch (IOException e) {
		} finally {
			if (con != null) {
				// The connection is released on every path.
				con.disconnect();
			}
		}
	}

	protected void sendPvAsync() {
		    // The flag is copied now, so a later sendLog cannot change what this queued send
		    // reports.
		    final boolean isGuestPlay = this.isGuestPlay;
		    // Posting to the main looper creates and executes the AsyncTask on the main thread, so
		    // sendLog can be called from any thread.
		    Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
		              public void run() {
		            		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
		            			@Override
		            			protected Void doInBackground(Void... params) {
		            				try {
		            					sendPv(isGuestPlay);
									} catch (Exception e) {}

		            				return null;
		            			}
		            		};
		                task.execute();
		            }
	       });
	    }

}
