/*
 * Shows a page in the inherited WebView, chosen by the PAGE int extra. Known page numbers take
 * their URL and title from DmmSdkCore configuration, and anything else loads the URL extra. On
 * create, the activity exposes a JavaScript bridge named dmm with close and setUserId commands,
 * writes auth cookies, then runs auto-login. Auth success, or failure before the browser starts,
 * starts the browser once. The resume, auth and startPortal flags then decide whether onResume
 * re-runs login after a return from the device browser. The nested client sends rule, support and
 * legal links out to the device browser and shows an error panel on load errors or timeouts.
 */
package com.galratix.asdk.api.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galratix.asdk.R;
import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.api.dmp.AiadSdkWrapper;
import com.galratix.asdk.core.DmmSdkCore;
import com.galratix.asdk.core.Log;
import com.galratix.asdk.core.sandbox.util.DmmCommonUtil;
import com.galratix.asdk.core.util.CookieUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * DMM スタンダード WebView 表示用アクティビティです。<br>
 *
 */
public class DmmWebViewActivity extends WebViewActivity {
	public static final int REQUEST_DMM = 0x0000100F;

	// URL指定のキー
	public static final String KEY_URL = "URL";

	// ページ識別用のキー
	public static final String KEY_PAGE = "PAGE";

	// プロフィールページ識別番号
	public static final int PAGE_PROFILE = 1;

	// サポートページ識別番号
	public static final int PAGE_SUPPORT = 2;

	// お問い合わせページ識別番号
	public static final int PAGE_INQUIRY = 3;

	// 設定ページ識別番号
	public static final int PAGE_SETTING = 4;

	// 招待ページ識別番号
	public static final int PAGE_INVITE = 5;

	/**
	 * Has a title and a class type but no case in getUrl, so a payment page loads the URL extra.
	 */
	public static final int PAGE_PAYMENT = 6;

	public static final int PAGE_POINT = 7;

	/**
	 * The URL_ constants are matched with contains in shouldOverrideUrlLoading, so a link matches
	 * whenever one of them appears anywhere in it.
	 */
	public static final String URL_PRIVACY = "http://sp.galratix.com/rule/index/category/privacy";

	public static final String URL_SUPPORT = "http://sp.galratix.com/help/support";

	public static final String URL_ONLINEGAME_SERVICE = "http://sp.galratix.com/rule/index/category/onlinegame_service";

	/**
	 * Ends at app_id/, so any app id appended after it still matches.
	 */
	public static final String URL_LEGALCOMMERCE_COM = "http://sp.galratix.com/netgame/legalcommerce/index/app_id/";

	public static final String URL_LEGALCOMMERCE_COJP = "http://sp.galratix.co.jp/netgame/legalcommerce/index/app_id/";

	private DmmJavascriptInterface javascriptInterface = new DmmJavascriptInterface();

	/**
	 * Becomes true in startBrowser. While it is false, the auth callbacks start the browser; once
	 * it is true, they only refresh cookies, and onResume starts checking auth and startPortal.
	 */
	private boolean resume = false;

	/**
	 * Set by every isAutoLogin call. The first onResume that finds resume true clears it instead
	 * of running login again.
	 */
	private boolean auth = false;//自動認証判定用フラグ

	/**
	 * Set when a link is handed to the device browser. When onResume finds it set, and auth is
	 * already clear, it resets this flag and runs auto-login again.
	 */
	private boolean startPortal = false;//ポータル

	/**
	 * True from a page start, when a timeout is configured, until onPageFinished clears it. The
	 * delayed runnable shows the timeout panel only while it is still true.
	 */
	private boolean timeout = false;//WebViewタイムアウトチェック用

	/**
	 * Example: PAGE 3 returns the inquiry endpoint, while PAGE 6 or any unknown number falls to
	 * default and reads the URL extra.
	 */
	@Override
	protected String getUrl() {
		String url;
		switch (getPage()) {
		case PAGE_PROFILE:
			url = DmmSdkCore.getWebViewEndpoints().getProfile();
			break;
		case PAGE_SUPPORT:
			url = DmmSdkCore.getWebViewEndpoints().getSupport();
			break;
		case PAGE_INQUIRY:
			url = DmmSdkCore.getWebViewEndpoints().getInquiry();
			break;
		case PAGE_SETTING:
			url = DmmSdkCore.getWebViewEndpoints().getSetting();
			break;
		case PAGE_INVITE:
			url = DmmSdkCore.getWebViewEndpoints().getInvite();
			break;
		case PAGE_POINT:
			url = DmmSdkCore.getWebViewEndpoints().getPoint();
			break;
		default:
			// URL指定の場合
			url = getIntent().getExtras().getString(KEY_URL);
			break;
		}
		return url;
	}

	@Override
	protected void onCreateInternal(Bundle savedInstanceState) {
		super.onCreateInternal(savedInstanceState);

		// Pages reach the bridge as the JavaScript object dmm. The command map entries below are
		// keyed by the command names close and setUserId.
		getWebView().addJavascriptInterface(javascriptInterface, "dmm");
		javascriptInterface.getCommandMap().put("close",
				new JavascriptInterfaceCommand() {

					@Override
					public void execute(String command,
							final Map<String, Object> params) {
						// JavaScript bridge calls arrive off the UI thread, so close is posted to
						// it, since it sets the result and finishes the activity.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								onCloseCommand(params);
							}
						});
					}
				});
		javascriptInterface.getCommandMap().put("setUserId",
				new JavascriptInterfaceCommand() {

					@Override
					public void execute(String command,
							final Map<String, Object> params) {
						// A user_id that is absent or empty after toString skips signUp. History
						// and cache are cleared in both cases.
						Object userId = params.get("user_id");
						String general = (userId != null)
								&& (DmmCommonUtil.isEmpty(userId.toString()) == false) ? userId
								.toString() : null;
						if (general != null) {
							AiadSdkWrapper.signUp(general);
						}

						WebView wv = getWebView();
						if (wv != null) {
							try {
								wv.clearHistory();
								wv.clearCache(true);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
					}
				});

		// タイトルを設定
		setTitle(getTitleInternal());

		//Cookieに自動認証情報を登録
		setCookieAuthInfo();

		//自動認証をする
		isAutoLogin(null);
	}

	@Override
	public void onDmmAutoAuthFailed(String error) {
		super.onDmmAutoAuthFailed(error);
		// Only before the browser has started does a failure dispatch the error as an Exception
		// and still start the browser. After that point, failures only reach the base class.
		if (resume == false) {
			//リスナへのイベント実行
			dispatchTaskEvent(new Exception(error));
			Log.d(DmmWebViewActivity.class.getPackage().getName(),
					"AutoAuthFailed:" + error);
			startBrowser();
		}
	}

	@Override
	public void onDmmAutoAuthSuccess(String uniqueId, String secureId) {
		super.onDmmAutoAuthSuccess(uniqueId, secureId);

		String uri = getWebView().getUrl();
		if (uri == null) {
			uri = getUrl();
		}

		//WebView表示
		setCookieAuthInfo();
		// Cookies are rewritten on every success, but the browser starts only the first time. A
		// later success, such as after a return from the portal, only updates cookies.
		if (resume == false) {
			startBrowser();
		}
	}

	// タイトルを取得
	private String getTitleInternal() {
		String title;
		switch (getPage()) {
		case PAGE_PROFILE:
			title = DmmSdkCore.getWebViewTitleConfig().getProfile();
			break;
		case PAGE_SUPPORT:
			title = DmmSdkCore.getWebViewTitleConfig().getSupport();
			break;
		case PAGE_INQUIRY:
			title = DmmSdkCore.getWebViewTitleConfig().getInquiry();
			break;
		case PAGE_SETTING:
			title = DmmSdkCore.getWebViewTitleConfig().getSetting();
			break;
		case PAGE_INVITE:
			title = DmmSdkCore.getWebViewTitleConfig().getInvite();
			break;
		case PAGE_PAYMENT:
			title = getResources().getString(R.string.page_title_payment);
			break;
		case PAGE_POINT:
			title = DmmSdkCore.getWebViewTitleConfig().getPoint();
			break;
		default:
			// 不明な値が指定された場合はエラーとする
			Map<String, Object> prms = new HashMap<String, Object>();
			// An unknown page dispatches event 260 with the exception under __EXCEPTION, finishes
			// the activity and returns a null title.
			prms.put("__EXCEPTION", new RuntimeException(
					"Unknown page type specified."));
			dispatchTaskEvent(260, prms);
			finish();
			title = null;
			break;
		}
		return title;
	}

	/**
	 * ブラウザと連携するためのJavascript連携インターフェースを取得します。<br>
	 * DMM WebViewアクティビティのレイアウトを拡張する場合などに利用します。
	 *
	 * @return Javascriptインターフェース
	 */
	protected DmmJavascriptInterface getJavascriptInterface() {
		return javascriptInterface;
	}

	// close命令
	private void onCloseCommand(final Map<String, Object> params) {
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			Log.d(DmmWebViewActivity.class.getPackage().getName(),
					entry.getKey() + " -> " + entry.getValue() + "["
							+ entry.getValue().getClass() + "]");
		}

		// Without response_code the string stays empty and matches none of the branches below. The
		// activity then finishes without dispatching an event, and only PAGE_PROFILE has set a
		// result.
		String strCode = "";
		if (params.containsKey("response_code")) {
			strCode = params.get("response_code").toString();
		}
		Map<String, Object> prms = new HashMap<String, Object>();
		// Profile sets RESULT_OK first, which a later cancel or error code overrides. Invite and
		// payment put recipientIds or payment_id under __RESULT for the event.
		switch (getPage()) {
		case PAGE_PROFILE:
			setResult(RESULT_OK);
			break;
		case PAGE_INVITE:
			// RecipientのID一覧を返す
			prms.put("__RESULT", params.get("recipientIds"));
			break;
		case PAGE_PAYMENT:
			prms.put("__RESULT", params.get("payment_id"));
			break;
		}

		// ok dispatches 258 with RESULT_OK. cancel dispatches 259, and ng or error dispatch 260,
		// both with RESULT_CANCELED.
		if (strCode.equals("cancel")) {
			dispatchTaskEvent(259, prms);
			setResult(RESULT_CANCELED);
		} else if (strCode.equals("ok")) {
			dispatchTaskEvent(258, prms);
			setResult(RESULT_OK);
		} else if (strCode.equals("ng") || strCode.equals("error")) {
			dispatchTaskEvent(260, prms);
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private int getPage() {
		// Bundle.getInt returns 0 for a missing key, and every switch on the page treats 0 as
		// unknown.
		return getIntent().getExtras().getInt(KEY_PAGE);
	}

	@Override
	protected int getClassType() {
		// Maps each page to the fixed number returned to the base class, with 0 for any unknown
		// page.
		int classType;
		switch (getPage()) {
		case PAGE_PROFILE:
			classType = 257;
			break;
		case PAGE_SUPPORT:
			classType = 261;
			break;
		case PAGE_INQUIRY:
			classType = 262;
			break;
		case PAGE_SETTING:
			classType = 260;
			break;
		case PAGE_INVITE:
			classType = 258;
			break;
		case PAGE_PAYMENT:
			classType = 259;
			break;
		case PAGE_POINT:
			classType = 263;
			break;
		default:
			// 不明な値が指定された場合
			classType = 0;
			break;
		}
		return classType;
	}

	@Override
	protected void startBrowser() {
		super.startBrowser();
		// Set after the base class runs, so later auth callbacks no longer call startBrowser.
		resume = true;
	}

	@Override
	protected WebViewClient newWebViewClient() {
		return new DmmWebViewActivityClient();
	}

	@Override
	public void isAutoLogin(String token) {

		// Set on every call so the next onResume with resume true consumes this login instead of
		// starting another one.
		auth = true;

		//releaseの場合だけlink実行
		if("release".equals(DmmSdk.getSettings().getDevelopmentMode())){
			super.isAutoLogin(null);
		}else{
			// 保存済みの認証情報で認証成功として扱う
			String uniqueId = DmmSdkCore.getSettings().getUniqueId();
			String secureId = DmmSdkCore.getSettings().getSecureId();
			onDmmAutoAuthSuccess(uniqueId, secureId);
		}
	}

	@Override
	protected void onResume() {
		// Trace: after a portal link, startPortal is true and auth has already been cleared. On
		// return, resume is true, so startPortal is reset and isAutoLogin runs, which sets auth
		// again. The following onResume then only clears auth.
		if (resume) {
			//画面が復帰した場合
			if (auth) {
				//画面復帰かつ自動認証を行っている場合は復帰時の自動認証
				//をキャンセル
				auth = false;
			} else if (startPortal) {
				//画面復帰かつポータルへ遷移したことを意味する
				startPortal = false;
				//自動認証を再実行
				isAutoLogin(null);
			}

		} else {
			resume = false;
		}

		super.onResume();
	}

	/**
	 * Opens the portal's rule and support pages in the device browser, and shows the error page
	 * when a page fails to load or times out.
	 */
	private class DmmWebViewActivityClient extends DmmWebViewClient {


		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(DmmWebViewActivity.class.getPackage().getName(),
					"link url : " + url);

			boolean ret;
			try {
				// A matching link is opened with ACTION_VIEW and consumed by returning true, so
				// the WebView does not load it. Other links go to the inherited client.
				if (url.contains(URL_PRIVACY) || url.contains(URL_SUPPORT)
						|| url.contains(URL_ONLINEGAME_SERVICE)
						|| url.contains(URL_LEGALCOMMERCE_COM)
						|| url.contains(URL_LEGALCOMMERCE_COJP)) {
					// ポータル
					// デバイスのブラウザで処理する
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startPortal = true;
					startActivity(intent);
					ret = true;
				} else {
					ret = super.shouldOverrideUrlLoading(view, url);
				}
			} catch (ActivityNotFoundException e) {
				Map<String, Object> prms = new HashMap<String, Object>();
				prms.put("__EXCEPTION", e);
				dispatchTaskEvent(260, prms);
				ret = true;
			}

			return ret;
		}

		@Override
		public void onPageStarted(final WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			// タイムアウト監視を開始
			if (DmmSdk.getSettings().getWebViewTimeoutValue() > 0) {
				timeout = true;
				timeoutHandler.removeCallbacksAndMessages(null);
				timeoutHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// The runnable takes the same lock onPageFinished uses. It stops the load
						// only for the view whose id is web_view, and shows the timeout texts on
						// the error panel.
						synchronized (DmmWebViewActivityClient.this) {
							if (timeout) {

								try {
									if (view.getId() == R.id.web_view) {
										view.stopLoading();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								((TextView) findViewById(R.id.web_view_error_title))
								.setText(getResources()
										.getString(
												R.string.web_view_error_title_timeout));
								((TextView) findViewById(R.id.web_view_error_message))
								.setText(getResources()
										.getString(
												R.string.web_view_error_message_timeout));
								findViewById(R.id.web_view_error_page)
								.setVisibility(View.VISIBLE);

							}
						}
					}
				}, DmmSdk.getSettings().getWebViewTimeoutValue());
			}

		}

		/**
		 * Bound to the looper of the thread that creates the client, so the timeout runnable runs
		 * on that thread.
		 */
		Handler timeoutHandler = new Handler(Looper.myLooper());

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Shows the connection error panel. If stopping the load throws, the exception is
			// dispatched as event 260 and the panel is still shown.
			super.onReceivedError(view, errorCode, description, failingUrl);

			//WebViewをストップしてエラー画面を出す
			try {
				if (view.getId() == R.id.web_view) {
					view.stopLoading();
				}
			} catch (Exception e) {
				Map<String, Object> prms = new HashMap<String, Object>();
				prms.put("__EXCEPTION", e);
				dispatchTaskEvent(260, prms);
			}

			((TextView) findViewById(R.id.web_view_error_title)).setText(getResources().getString(R.string.web_view_error_title_connection));
			((TextView) findViewById(R.id.web_view_error_message)).setText(getResources().getString(R.string.web_view_error_message_connection));
			findViewById(R.id.web_view_error_page).setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			//タイムアウト停止
			synchronized (DmmWebViewActivityClient.this) {
				// Once this clears timeout, a pending timeout runnable sees false and leaves the
				// page as it is.
				timeout = false;
			}

		}

	}

	// Cookieの自動セット
	private void setCookieAuthInfo() {

		// sandbox/guest_sandbox の場合は、DVALのみ付与
		if("sandbox".equals(DmmSdk.getSettings().getDevelopmentMode())
				|| "guest_sandbox".equals(DmmSdk.getSettings().getDevelopmentMode())){
			//DVALの取得
			String dval = DmmSdkCore.getSettings().getSecureId();
			// In the sandbox modes only DVAL is written, taken from the secure ID. A null or empty
			// ID leaves the existing cookies untouched.
			if (dval != null && !"".equals(dval)) {
				CookieUtil.resetCookie(this);
				CookieUtil.setCookie(this, "DVAL", dval);
			}
		}else{
			//secid
			String secId = DmmSdkCore.getSettings().getSecureId();

			//uid
			String uid = DmmSdkCore.getSettings().getUniqueId();

			// Outside the sandbox modes both IDs are required, and if either is null or empty no
			// cookie is reset. Otherwise cookies are reset, then secid, dmm_app_uid and a secure
			// secid are written.
			if (secId == null || "".equals(secId) || uid == null
					|| "".equals(uid)) {
				return;//設定されてない状態の場合はCookie値を更新しない
			}

			// ----- Cookie値の設定 ----- //
			// 一旦Cookieを削除する
			CookieUtil.resetCookie(this);

			// secid
			CookieUtil.setCookie(this, "secid", secId);

			// uid
			CookieUtil.setCookie(this, "dmm_app_uid", uid);

			//セキュアCookieとしてsecidをセットする
			CookieUtil.setCookieSecure(this, "secid", secId);

		}
	}


}
