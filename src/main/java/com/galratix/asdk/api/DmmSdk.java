/*
 * Holds the SDK's static state and setup entry points. Either initialize overload builds the
 * settings and seeds the core OAuth consumer with their key and secret, and getSettings fails
 * until that has happened. Task-event listeners register, unregister and dispatch through one
 * shared dispatcher, and null arguments are rejected. The default HTTP client is created lazily
 * with a 30-second connect timeout unless another client is set first. The remaining helpers open
 * the invite web page, send a page-view log and show a first-run menu balloon.
 */
package com.galratix.asdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galratix.asdk.R;
import com.galratix.asdk.api.ui.DmmNavigationView;
import com.galratix.asdk.api.ui.DmmWebViewActivity;
import com.galratix.asdk.core.DmmSdkCore;
import com.galratix.asdk.core.TaskEventDispatcher;
import com.galratix.asdk.core.util.Util;

import java.security.InvalidParameterException;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.xmlpull.v1.XmlPullParser;

/**
 * DMM SDKを表すクラスです。<br>
 *
 */
public final class DmmSdk {
	/**
	 * Null until an initialize overload runs; getSettings uses that null to detect an SDK that has
	 * not been initialized.
	 */
	private static DmmSdkSetting SETTINGS;

	private static TaskEventDispatcher TASK_EVENT = new TaskEventDispatcher();

	/**
	 * Built on the first getDefaultHttpClient call unless setDefaultHttpClient has already stored
	 * a client.
	 */
	private static HttpClient DEFAULT_HTTP_CLIENT;

	private DmmSdk() {
	}

	/**
	 * DMM 情報を XmlPullParserで初期化します。<br>
	 *
	 * @param xml Xml pull parser object
	 */
	public static void initialize(XmlPullParser xml) {
		// The settings must exist before the consumer is seeded, because the consumer key and
		// secret are read from them.
		SETTINGS = new DmmSdkSetting(xml);
		DmmSdkCore.initializeConsumer(SETTINGS.getConsumerKey(), SETTINGS.getConsumerSecret());
	}

	/**
	 * 初期化します。<br>
	 *
	 * @param context アクティビティのコンテキストobject
	 * @param resId   リソースID
	 */
	public static void initialize(Context context, int resId) {
		XmlResourceParser xml = context.getResources().getXml(resId);
		try {
			// The XML overload does the parsing; this overload only obtains the resource parser
			// and owns its lifetime.
			initialize(xml);
		} finally {
			// The parser is closed in finally, so it is released even when parsing the settings
			// throws.
			xml.close();
		}
	}

	/**
	 * 初期化された DMM SDKの設定情報を返します。<br>
	 *
	 * @return DMM SDK 設定
	 */
	public static DmmSdkSetting getSettings() {
		if (SETTINGS == null) {
			throw new DmmSdkNotInitializedException();
		}
		return SETTINGS;
	}

	/**
	 * プラグイン初期化判定
	 *
	 * @return 判定結果
	 * @deprecated
	 */
	@Deprecated
	public static Boolean isInitialized() {
		return DmmSdkCore.isInitialized();
	}

	/**
	 * DMM SDKの初期化をクリアします。<br>
	 */
	public static void clearInitialized() {
		DmmSdkCore.clearInitialized();
	}

	/**
	 * DMM SDKのタスクイベントのリスナーを登録します。
	 *
	 * @param listener タスクイベント
	 */
	public static void registerTaskEventListener(TaskEventListener listener) {
		if (listener == null) {
			throw new InvalidParameterException();
		}
		TASK_EVENT.registerEventListener(listener);
	}

	/**
	 * DMM SDKのタスクイベントを削除します。<br>
	 *
	 * @param listener タスクイベント
	 */
	public static void unregisterTaskEventListener(TaskEventListener listener) {
		if (listener == null) {
			throw new InvalidParameterException();
		}
		TASK_EVENT.unregisterEventListener(listener);
	}

	/**
	 * DMM SDKのタスクイベントはプロセスを開始します。<br>
	 *
	 * @param event タスクイベント
	 */
	public static void dispatchTaskEvent(TaskEvent event) {
		if (event == null) {
			throw new InvalidParameterException();
		}
		TASK_EVENT.dispatch(event);
	}

	/**
	 * Return the default HTTP client used by the SDK.
	 *
	 * @return The default HTTP client.
	 */
	public static HttpClient getDefaultHttpClient() {
		if (DEFAULT_HTTP_CLIENT == null) {
			DEFAULT_HTTP_CLIENT = new DefaultHttpClient();
			// Sets a 30000 ms (30 s) connect timeout. It applies only to a client created here,
			// not to one passed to setDefaultHttpClient.
			HttpConnectionParams.setConnectionTimeout(DEFAULT_HTTP_CLIENT.getParams(), 30000);
		}
		return DEFAULT_HTTP_CLIENT;
	}

	/**
	 * Sets the default HTTP client used by the SDK.
	 *
	 * @param defaultHttpClient Default HTTP client
	 */
	public static void setDefaultHttpClient(HttpClient defaultHttpClient) {
		if (defaultHttpClient == null) {
			throw new InvalidParameterException();
		}
		DmmSdk.DEFAULT_HTTP_CLIENT = defaultHttpClient;
	}

	/**
	 * 招待ダイアログをWebviewで起動します。<br>
	 *
	 * @param context Activity context
	 */
	public static void openInviteDialog(Context context) {
		Intent intent = new Intent(context, DmmWebViewActivity.class);
		intent.putExtra("PAGE", DmmWebViewActivity.PAGE_INVITE);
		context.startActivity(intent);
	}

	/**
	 * DMMのPv情報を送信します。<br>
	 * @param isGuestPlay ゲストプレイかどうか
	 */
	public static void sendPv(boolean isGuestPlay){
		DmmPvLogger.getInstance().sendLog(isGuestPlay);
	}

	/**
	 * 初回起動時にDMMメニューの吹き出しを表示します。<br>
	 *
	 * @param context アクティビティのコンテキスト objects
	 */
	public static void initializeDmmMenu(Context context) {
		SharedPreferences dmmPref = context.getSharedPreferences(
				"IsFirstStartKey", Activity.MODE_PRIVATE);
		// The preference file and the key share one name. The default of true means a fresh
		// install shows the balloon.
		Boolean isFirstStart = dmmPref.getBoolean("IsFirstStartKey", true);

		if (isFirstStart) {
			Toast toast = new Toast(context);
			// The context must be an Activity; any other context makes this cast throw
			// ClassCastException.
			Activity act = (Activity) context;
			ViewGroup contentRoot = (ViewGroup) act.findViewById(android.R.id.content);
			// DmmNavigationVIewを取得
			DmmNavigationView navi = Util.getNavigationView(contentRoot);

			int layoutGravity;
			if (navi != null) {
				layoutGravity = navi.getLayoutGravity();

			} else {
				// If the content tree holds no navigation view, the balloon is placed as for a
				// left-side menu.
				layoutGravity = Gravity.LEFT;
			}
			View childLayout;
			// Only an exact Gravity.RIGHT chooses the right balloon, shown 16 px in from the right
			// edge. Any other gravity value falls through to the left layout.
			if (layoutGravity == Gravity.RIGHT) {
				childLayout = act.getLayoutInflater().inflate(R.layout.toast_first_ballon_right, null);
				toast.setGravity(Gravity.RIGHT, 16, 0);
			} else {
				childLayout = act.getLayoutInflater().inflate(R.layout.toast_first_ballon_left, null);
				toast.setGravity(Gravity.LEFT, 16, 0);
			}

			toast.setView(childLayout);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
			// The flag is stored as false after the toast is shown, so later calls skip the
			// balloon. commit writes synchronously on the calling thread.
			dmmPref.edit().putBoolean("IsFirstStartKey", false).commit();
		}
	}

}
