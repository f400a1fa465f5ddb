/*
 * Writes, reads and rebuilds the Android WebView cookies for the galratix.com and galratix.co.jp
 * domains through the process-wide CookieManager. Each write path creates and starts
 * CookieSyncManager, sets the cookies, then calls sync to push them to storage. The reset methods
 * read the values they keep first, wipe every cookie, and write the kept values back through the
 * setters. They finish with the dmm_app, debug-level and age-check cookies, whose debug level
 * comes from a private preference flag. getCookieValue parses a Cookie header string into the
 * value of one name.
 */
package com.galratix.asdk.core.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import jp.co.galratix.lib.game.auth.util.DmmAuthUtil;

/**
 * ログイン済みのCookieを設定するためのUtilityクラス
 */
public final class CookieUtil {

    /**
     * INT_SESID and secid are among the names resetCookie restores after wiping all cookies.
     */
    public static final String INT_SESSION_NAME                 = "INT_SESID";
    public static final String SECURE_ID_NAME                   = "secid";
    public static final String LICENSE_UID_NAME                 = "licenseUID";

    /**
     * Host arguments for CookieManager.setCookie; the domain attribute in each cookie string
     * widens the cookie to every subdomain.
     */
    private static final String COOKIE_ADULT_URL                = "galratix.co.jp";
    private static final String COOKIE_URL                      = "galratix.com";
    private static final String GUEST_ID                        = "guest_id";

    private static final String PREF_NAME                       = "sdk_pref_cookie_util";
    /**
     * Stored in the private preference file above; when true the debug-level cookie is "1",
     * otherwise "0", and a missing key counts as false.
     */
    public static final String DEBUG_KEY                        = "DEBUG_MODE_KEY";

    /**
     * Cookies are read with these https URLs, so getCookie returns what the WebView would send to
     * that host, secure cookies included.
     */
    public static final String HTTPS_URL_COM                    = "https://www.galratix.com/";
    public static final String HTTPS_URL_COJP                   = "https://www.galratix.co.jp/";

    private CookieUtil() {
    }

    /**
     * Always writes the dmm_app, debug-level and age-check cookies on .galratix.co.jp, then writes
     * key=value on both domains. Unlike the four-argument overload, an empty value is still
     * written.
     */
    public static void setCookie(Context context, String key, String value) {
        boolean isDebugMode = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(DEBUG_KEY, false);
        String debugLevel = isDebugMode ? "1" : "0";

        // createInstance must run before getInstance, which otherwise throws
        // IllegalStateException; each method here that touches CookieManager calls it first.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();

        CookieManager cookieManager = CookieManager.getInstance();

        CookieManager.getInstance().setCookie("galratix.co.jp", "dmm_app=1; domain=.galratix.co.jp");
        CookieManager.getInstance().setCookie("galratix.co.jp", "debug-level=" + debugLevel + "; domain=.galratix.co.jp");
        CookieManager.getInstance().setCookie("galratix.co.jp", "sp_decleared_age_check=1; domain=.galratix.co.jp");

        cookieManager.removeExpiredCookie();
        cookieManager.setAcceptCookie(true);
        // The same pair goes to both domains; an empty or null value is still concatenated, e.g. a
        // null value writes "key=null".
        CookieManager.getInstance().setCookie(COOKIE_URL, key + "=" + value + "; domain=.galratix.com");
        CookieManager.getInstance().setCookie("galratix.co.jp", key + "=" + value + "; domain=.galratix.co.jp");

        CookieSyncManager.getInstance().sync();
    }

    /**
     * {@link #setCookie(Context, String, String)}のcom,co.jp切り替え版
     *
     * @param context
     * @param key
     * @param value
     * @param isAdult co.jpのcookieに書き込む場合true
     */
    public static void setCookie(Context context, String key, String value, boolean isAdult) {
        // When DmmAuthUtil.isEmpty judges the value empty, the method returns without touching
        // CookieManager at all.
        if (!DmmAuthUtil.isEmpty(value)) {
            CookieSyncManager.createInstance(context);
            CookieSyncManager.getInstance().startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeExpiredCookie();
            cookieManager.setAcceptCookie(true);

            // Exactly one domain is written: co.jp when isAdult, com otherwise.
            if (isAdult) {
                CookieManager.getInstance().setCookie(COOKIE_ADULT_URL, key + "=" + value + "; domain=.galratix.co.jp");
            } else {
                CookieManager.getInstance().setCookie(COOKIE_URL, key + "=" + value + "; domain=.galratix.com");
            }

            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * secure設定ありの {@link #setCookie(Context, String, String)}
     *
     * @param context
     * @param key
     * @param value
     */
    public static void setCookieSecure(Context context, String key, String value) {
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeExpiredCookie();
        cookieManager.setAcceptCookie(true);
        // The secure attribute limits the cookie to https requests; it is written on both domains,
        // with the value unchecked.
        CookieManager.getInstance().setCookie(COOKIE_URL, key + "=" + value + "; domain=.galratix.com" + "; secure");
        CookieManager.getInstance().setCookie(COOKIE_ADULT_URL, key + "=" + value + "; domain=.galratix.co.jp" + "; secure");
        CookieSyncManager.getInstance().sync();
    }

    public static String getCookie(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeExpiredCookie();
        cookieManager.setAcceptCookie(true);
        // Returns CookieManager's header string for the URL, e.g. "a=1; b=2", or null when there
        // are none; getCookieValue picks one name out of it.
        return cookieManager.getCookie(url);
    }

    /**
     * WebViewのクッキーを初期化し、セッションIDとguestIDを再設定する
     *
     * @param context
     */
    public static void resetCookie(Context context) {
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Values must be read before removeAllCookie below, since after it the WebView has nothing
        // left to read.
        String comCookie = cookieManager.getCookie(HTTPS_URL_COM);
        String cojpCookie = cookieManager.getCookie(HTTPS_URL_COJP);
        // Clears every cookie in the WebView, not only these two domains; only the names restored
        // below survive the reset.
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();

        // クッキー取得
        String comGuestId = getCookieValue(comCookie, GUEST_ID);
        String cojpGuestId = getCookieValue(cojpCookie, GUEST_ID);
        String intSessionNameCoJp = getCookieValue(cojpCookie, INT_SESSION_NAME);
        String intSessionNameCom = getCookieValue(comCookie, INT_SESSION_NAME);
        // secid is read only from the co.jp cookies, but setCookieSecure writes it to both
        // domains. A missing secid is not recreated.
        String secureIdName = getCookieValue(cojpCookie, SECURE_ID_NAME);

        // クッキー再設定
        setCookie(context, GUEST_ID, comGuestId, false);
        // Each value goes back to the domain it was read from, through the four-argument
        // setCookie.
        setCookie(context, GUEST_ID, cojpGuestId, true);
        setCookie(context, INT_SESSION_NAME, intSessionNameCoJp, true);
        setCookie(context, INT_SESSION_NAME, intSessionNameCom, false);
        if (!DmmAuthUtil.isEmpty(secureIdName)) {
            setCookieSecure(context, SECURE_ID_NAME, secureIdName);
        }
        // dmm_app等も再設定
        boolean isDebugMode = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(
                DEBUG_KEY, false);
        String debugLevel = isDebugMode ? "1" : "0";
        // The three-argument setCookie also writes these on .galratix.com and rewrites the co.jp
        // defaults.
        setCookie(context, "dmm_app", "1");
        setCookie(context, "debug-level", debugLevel);
        setCookie(context, "sp_decleared_age_check", "1");
    }

    /**
     * WebViewのクッキーをすべて削除し、dmm_app等を再設定する
     *
     * @param context
     */
    public static void resetCookieForLogout(Context context) {
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().startSync();

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Unlike resetCookie, nothing is read first, so session ids, guest ids and secid are all
        // dropped.
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();

        // dmm_app等を再設定
        boolean isDebugMode = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(
                DEBUG_KEY, false);
        String debugLevel = isDebugMode ? "1" : "0";
        // Each of these calls reads the debug flag again itself, so debugLevel here and the co.jp
        // debug-level value written inside always agree.
        setCookie(context, "dmm_app", "1");
        setCookie(context, "debug-level", debugLevel);
        setCookie(context, "sp_decleared_age_check", "1");

    }

    /**
     * 指定したクッキーのKEYからパラメタを取得する
     *
     * @param cookies
     * @param cookieKey
     * @return 値を返す
     */
    public static String getCookieValue(String cookies, String cookieKey) {
        // Returns null for empty input, for input without "=", or when no entry has the exact,
        // case-sensitive name.
        String ret = null;
        if (!DmmAuthUtil.isEmpty(cookies)) {
            // A single cookie has no ";" separator, and is searched as one entry.
            if (cookies.indexOf("=") != -1) {
                String[] cookieArray = cookies.split(";");
                for (String cok : cookieArray) {
                    // Limit 2 splits only at the first "=", so a value holding "=" stays whole: "
                    // INT_SESID=x=y" trims and splits into ["INT_SESID", "x=y"].
                    String[] cookie = cok.trim().split("=", 2);
                    // Entries without "=" are skipped; when a name appears twice the loop keeps
                    // going, so the last match wins.
                    if (cookie.length > 1 && cookie[0].equals(cookieKey)) {
                        ret = cookie[1];
                    }
                }
            }
        }
        return ret;
    }
}
