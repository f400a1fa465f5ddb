/*
 * Static helpers: isEmpty for null or zero-length text, and a check for whether a fixed package is
 * installed.
 */
package jp.co.galratix.lib.game.auth.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 認証ライブラリのユーティリティ
 */
public final class DmmAuthUtil {

    /** Portalアプリのパッケージ名 */
    private static final String PORTAL_APP_PACKAGE = "com.galratix.app.store";

    private DmmAuthUtil() {
    }

    /**
     * nullまたは空文字ならtrueを返します。
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * Portalアプリが端末にインストールされているかを返します。
     */
    public static boolean isExistsPortalApp(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // becomes false. Flags 0 requests no extra details.
            context.getPackageManager().getPackageInfo(PORTAL_APP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
