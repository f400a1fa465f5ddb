/*
 * Groups static helpers used across the SDK: typed lookups in untyped maps, string joining, cookie
 * parsing and formatting, a search for the navigation view in a view tree, multi-line ellipsizing,
 * checks on the SDK's environment and development-mode settings, and a first-launch flag kept in
 * shared preferences. The helpers share no state except the preferences file written by
 * isFirstBoot. The mode checks read the settings afresh on every call, so they reflect any later
 * change to them. toRawCookie builds on toSetCookie, which is where cookie attributes are turned
 * into text.
 */
package com.galratix.asdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.api.ui.DmmNavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.impl.cookie.DateUtils;

public final class Util {

    /**
     * Private so that the class, which has only static members, is never instantiated.
     */
    private Util() {
    }

    /**
     * Returns def when the key is absent or maps to null; a value of any type other than Integer
     * makes the cast throw ClassCastException.
     */
    public static <TKey> int getInt(final Map<TKey, ?> map, final TKey key, final int def) {
        final Integer i = (Integer) map.get(key);
        return i != null ? i.intValue() : def;
    }

    /**
     * Puts glue only between items: items a, b, c with glue ", " give "a, b, c", and an empty
     * iterable gives an empty string. The test is on the builder's length, so an item whose text
     * is empty delays the first glue: items "" and b give "b".
     */
    public static String join(final Iterable<?> list, final String glue) {
        final StringBuilder sb = new StringBuilder();
        for (Object b : list) {
            if (sb.length() > 0) {
                sb.append(glue);
            }
            sb.append(b.toString());
        }
        return sb.toString();
    }

    /**
     * Works like getInt but for Boolean values: absent or null gives def, and a non-Boolean value
     * throws ClassCastException.
     */
    public static <TKey> boolean getBoolean(final Map<TKey, ?> map, final String key, final boolean def) {
        final Boolean b = (Boolean) map.get(key);
        return b != null ? b.booleanValue() : def;
    }

    /**
     * Splits a Cookie-header style string on ';' and each part on its first '=' only, so "a=1;
     * b=x=y" gives a mapped to 1 and b mapped to x=y. Parts without '=' are dropped, a later
     * duplicate name replaces an earlier one, and null input gives an empty map.
     */
    public static Map<CharSequence, BasicClientCookie> parseCookie(String src) {
        final Map<CharSequence, BasicClientCookie> map = new HashMap<CharSequence, BasicClientCookie>();

        if (src != null) {
            final String[] cookies = src.split(";");
            for (String keyValue : cookies) {
                final String[] set = keyValue.trim().split("=", 2);
                if (set.length == 2) {
                    final String key = set[0].trim();
                    final String value = set[1].trim();
                    final BasicClientCookie cookie = new BasicClientCookie(key, value);
                    map.put(key, cookie);
                }
            }
        }

        return map;
    }

    /**
     * Concatenate format, key value pair.
     */
    public static String concatCookie(final Map<String, String> cookies) {
        // Order follows the map's key set, so the output order depends on the map type passed in;
        // {a=1, b=2} can give "a=1; b=2".
        final String[] data = new String[cookies.size()];
        int i = 0;
        for (String s : cookies.keySet()) {
            data[i++] = s + "=" + cookies.get(s);
        }
        return TextUtils.join("; ", data);
    }

    /**
     * Cookie => "COOKIE=VALUE; Path=foo";
     */
    public static String toRawCookie(final Cookie cookie) {
        return TextUtils.join("; ", toSetCookie(cookie));
    }

    /**
     * Cookie => "COOKIE=VALUE", "Path=foo" ...
     */
    public static List<String> toSetCookie(final Cookie cookie) {
        final List<String> list = new ArrayList<String>();

        // The name=value pair always comes first, then only the attributes that are set, in the
        // order Comment, Domain, Path, Expires, Secure.
        list.add(cookie.getName() + "=" + cookie.getValue());
        if (!isEmpty(cookie.getComment())) {
            list.add("Comment=" + cookie.getComment());
        }
        if (!isEmpty(cookie.getDomain())) {
            list.add("Domain=" + cookie.getDomain());
        }
        if (!isEmpty(cookie.getPath())) {
            list.add("Path=" + cookie.getPath());
        }
        if (cookie.getExpiryDate() != null) {
            // The expiry is an HTTP date (RFC 1123, in GMT and English), whatever the device locale.
            list.add("Expires=" + DateUtils.formatDate(cookie.getExpiryDate()));
        }
        if (cookie.isSecure()) {
            list.add("Secure");
        }

        return list;
    }

    private static boolean isEmpty(CharSequence s) {
        if (s == null || s.length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Searches depth first and prefers a descendant over the view itself: if the view and one of
     * its children are both navigation views, the child is returned. Among children, the first in
     * index order that yields a match wins, and null means none was found.
     */
    public static DmmNavigationView getNavigationView(final View view) {
        DmmNavigationView navi = null;

        if (view instanceof DmmNavigationView) {
            navi = (DmmNavigationView) view;
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0, size = viewGroup.getChildCount(); i < size; i++) {
                final DmmNavigationView targetNavi = getNavigationView(viewGroup.getChildAt(i));
                if (targetNavi != null) {
                    navi = targetNavi;
                    break;
                }
            }
        }

        return navi;
    }

    /**
     * Ellipsizes the text of the specified {@link TextView} using {@link TextUtils}. This can be used in place of
     * {@link TextView#setEllipsize(android.text.TextUtils.TruncateAt)} and
     * {@link TextView#setMaxLines(int)} to provide custom multi-line ellipsizing
     * behaviour.
     *
     * @param textView      the {@code TextView} to ellipsize
     * @param maxLines      the maximum lines of text allowed
     * @param where         how to ellipsize
     */
    public static CharSequence multilineEllipsize(TextView textView, int maxLines, TextUtils.TruncateAt where)
    {
        // If the text will fit in the allowed number of lines, just return it.
        if (maxLines >= textView.getLineCount())
        {
            return textView.getText();
        }

        // Sum the lineMax values until the limit of lines is reached
        float linesSum = 0;
        for (int i = 0; i < maxLines; i++)
        {
            linesSum += textView.getLayout().getLineMax(i);
        }

        // Ellipsize to fit linesSum and return the result
        return TextUtils.ellipsize(textView.getText(), textView.getPaint(), linesSum, where);
    }

    /**
     * ゲスト向けかどうか
     */
    public static boolean isGuestMode() {
        // Only the two guest modes give true; any other development mode, null included, gives
        // false.
        return "guest_release".equals(DmmSdk.getSettings().getDevelopmentMode()) || "guest_sandbox".equals(DmmSdk.getSettings().getDevelopmentMode());
    }

    /**
     * 本番リリースかどうか
     * @return 本番リリースである場合は true、そうでない場合は false
     */
    public static boolean isProductionRelease() {
        // Needs both the prod environment and a release mode, guest or not; a sandbox mode in prod
        // gives false.
        return "prod".equals(DmmSdk.getSettings().getEnvironment())
                && ("release".equals(DmmSdk.getSettings().getDevelopmentMode()) || "guest_release".equals(DmmSdk.getSettings().getDevelopmentMode()));
    }

    /**
     * 検証リリースかどうか
     * @return 検証リリースである場合は true、そうでない場合は false
     */
    public static boolean isDevelopRelease() {
        // Same test as isProductionRelease but for the dev environment.
        return "dev".equals(DmmSdk.getSettings().getEnvironment())
                && ("release".equals(DmmSdk.getSettings().getDevelopmentMode()) || "guest_release".equals(DmmSdk.getSettings().getDevelopmentMode()));
    }

    /** 起動日時保存用ファイル名 */
    public static final String PREFERENCES_NAME_IS_FIRST_BOOT = "com.galratix.asdk.api.DmmDauTimerTask_pref";

    /** 起動日時保存用キー */
    public static final String PREFERENCES_KEY_IS_FIRST_BOOT = "com.galratix.asdk.api.DmmDauTimerTask_pref_key_last_request_time_millis";

    /**
     * 初回起動かどうか
     * 起動日時保存用キーが存在しない場合に初回起動と見做す。
     * @return 初回起動の場合は true、そうでない場合は false
     */
    public static boolean isFirstBoot(Context ctx) {
        // Only the key's presence is tested, and 0 is just a marker. Writing it at once makes
        // every later call return false, so only the first caller sees true; commit writes
        // synchronously before the method returns.
        SharedPreferences pref = ctx.getSharedPreferences(PREFERENCES_NAME_IS_FIRST_BOOT, Context.MODE_PRIVATE);
        boolean firstBoot = !pref.contains(PREFERENCES_KEY_IS_FIRST_BOOT);

        if (firstBoot) {
            pref.edit().putInt(PREFERENCES_KEY_IS_FIRST_BOOT, 0).commit();
        }
        return firstBoot;
    }

     /**
     * サンドボックスモードかどうかを判定します。
     * @return サンドボックスモードである場合は true、そうでない場合は false を返します。
     */
    public static boolean isSandbox() {
        final String developmentMode = DmmSdk.getSettings().getDevelopmentMode();
        // A null development mode gives false.
        return "sandbox".equals(developmentMode) || "guest_sandbox".equals(developmentMode);
    }
}
