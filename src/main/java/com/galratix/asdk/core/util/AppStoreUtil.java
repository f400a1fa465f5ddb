/*
 * Gathers the constants and launch helpers an SDK app uses to hand guest sign-in work to a
 * separate store app. Each call helper builds an explicit Intent for the store's guest activity
 * and puts a GuestMethod code in the GUEST_METHOD extra. It then adds settings read from DmmSdk
 * and starts the Intent for a result under a RequestCode value. The store app replies through the
 * caller's onActivityResult under that same request code. getStoreAppPackageInfo looks up the
 * installed store package, and requestStoreAppVersion prepares a version lookup for it.
 */
package com.galratix.asdk.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.core.api.DmmAndroidApiGetVersionRequest;

public class AppStoreUtil {

    // AppStoreに紐付ける__AndroidApplication__id
    private static final String STORE_APP_ID                                  = "appstore";

    // DMMストアアプリパッケージ名
    public static final String STORE_APP_NAME                                 = "com.galratix.app.store";

    /**
     * Request codes given to startActivityForResult; onActivityResult receives the same value
     * back, which tells the three guest calls apart (80000 check, 90000 play, 100000 upgrade).
     */
    public static final class RequestCode {
        /* ゲスト認証チェック要求識別コード */
        public static final int GUEST_INITIALIZE                            = 80000;
        /* ゲストプレイ要求識別コード */
        public static final int GUEST_ID                                    = 90000;
        /* ゲストプレイからのiDログインへのアップグレード要求識別コード */
        public static final int GUEST_UPGRADE                               = 100000;
    }

    /**
     * Result codes start at 768 and fall into ranges, 769-770 success, 785-789 failure and 801-805
     * registration, so no two values clash and none equals DEFAULT's -1.
     */
    public static final class ResultCode {
        /* -1に設定 */
        public static final int DEFAULT                                     = Activity.RESULT_OK;
        /* キャンセル用 */
        public static final int CANCEL                                      = 768;

        public static final class Success {
            /* ゲストプレイが選択された */
            public static final int GUEST_PLAY                                  = 769;
            /* iDプレイが選択された */
            public static final int MEMBER_PLAY                                 = 770;
        }

        public static final class Failure {
            /* ゲスト用認証チェックが失敗 */
            public static final int AUTH_CHECK                                  = 785;
            /* ゲスト用登録が失敗 */
            public static final int GUEST_REGIST                                = 786;
            /* ゲスト用DMM iDアプリのインストールに失敗 */
            public static final int GUEST_APPLICATION_INSTALL                   = 787;
            /* ゲスト用登録チェックが失敗 */
            public static final int GUEST_UPGRADE_CHECK                         = 788;
            /* ストアデータクリア中にエラー発生 */
            public static final int STORE_DATA_CLEAR                            = 789;
        }

        /**
         * LOGIN_SCREEN is listed first but carries the highest value, 805; the order of
         * declaration has no effect, only the numbers matter.
         */
        public static final class Register {
            /* DMM iDログイン画面に遷移 */
            public static final int LOGIN_SCREEN                                = 805;
            /* 登録済み */
            public static final int ALREADY_MEMBER                              = 801;
            /* 本登録フォーム完了 */
            public static final int RECEIVED_AUTHORIZED_FORM_SUCCESS            = 802;
            /* 本登録フォーム失敗 */
            public static final int RECEIVED_AUTHORIZED_FORM_ERROR              = 803;
            /* 本登録でエラー */
            public static final int RECEIVED_WEBVIEW_ERROR                      = 804;
        }
    }

    /**
     * Grades are the strings "1" to "3", so compare them with equals, not ==.
     */
    public static final class GuestGrade {
        public static final String GUEST                                = "1";
        public static final String MEMBER                               = "2";
        public static final String MEMBER_PHONE                         = "3";
    }

    /**
     * One of these codes goes into the GUEST_METHOD extra of each call below; all three calls
     * target the same activity with the same action, so this code is the value that names the
     * operation.
     */
    public static final class GuestMethod {
        /* ゲスト用認証チェック */
        public static final int CHECK_AUTH                                  = 513;
        /* ゲストプレイ */
        public static final int GUEST_PLAY                                  = 514;
        /* ゲストプレイからの本登録 */
        public static final int GUEST_UPGRADE                               = 515;
    }

    /**
     * Extra names shared with the store app; APP_ID has the same string as STORE_APP_KEY_APP_ID,
     * while IS_ADULT ("extrakeyGuestIsAdult") differs from STORE_APP_KEY_IS_ADULT
     * ("extrakeyIsAdult"), so the two adult keys are not interchangeable.
     */
    public static final class GuestExtraKey {
        public static final String ERROR_CODE                           = "extrakeyErrorCode";
        public static final String RESULT_CODE                          = "extrakeyResultCode";
        public static final String APP_ID                               = "extrakeyAppId";
        public static final String INITIALIZE                           = "extrakeyIsInitialize";
        public static final String GUEST_AUTH                           = "extrakeyGuestAuth";
        public static final String GUEST_ID                             = "extrakeyGuestId";
        public static final String GUEST_ST                             = "extrakeyGuestSt";
        public static final String IS_ADULT                             = "extrakeyGuestIsAdult";
        public static final String IS_SANDBOX                           = "extrakeyIsSandbox";
        public static final String GUEST_OAUTH_TOKEN                    = "extrakeyGuestOauthToken";
        public static final String GUEST_OAUTH_TOKEN_SECRET             = "extrakeyGuestOauthTokenSecret";
        public static final String GUEST_METHOD                         = "extrakeyGuestMethod";
    }

    /**
     * Fully qualified activity names inside the store package, paired with STORE_APP_NAME in
     * Intent.setClassName; if they do not match an activity in that app, starting the Intent
     * throws ActivityNotFoundException.
     */
    public final static String STORE_APP_MAIN_ACTIVITY                  = "com.galratix.app.store.activity.MainActivity";

    public static final String IS_FIRST_START_KEY                       = "IsFirstStartKey";

    // ゲストがストアにてDMMIDログイン済みか どうかの判定
    public static final String IS_MEMBER_LOGIN_KEY                      = "IsMemberLoginKey";

    public static final String GUEST_PREF_NAME                          = "guest_pref";

    public final static String STORE_APP_GUEST_ACTIVITY                 = "com.galratix.app.store.guest.activity.DmmGuestActivity";

    public final static String STORE_APP_MY_APP_ACTIVITY                = "com.galratix.app.store.activity.MyAppActivity";

    public final static String STORE_APP_ANNOUNCEMENT_LIST_ACTIVITY    = "com.galratix.app.store.activity.AnnouncementListActivity";

    /*
     * ゲスト認証完了後、AppStoreからアプリを起動する際に渡す パラメータ：AppId
     */
    public final static String STORE_APP_KEY_APP_ID                     = "extrakeyAppId";

    /*
     * ゲスト認証完了後、AppStoreからアプリを起動する際に渡す パラメータ：is_adult
     */
    public final static String STORE_APP_KEY_IS_ADULT                   = "extrakeyIsAdult";

    public final static int STORE_APP_GUEST_UPGRADE_CODE                = 405;

    /**
     * Private constructor: the class only holds static members.
     */
    private AppStoreUtil() {
    }

    public static PackageInfo getStoreAppPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        return getStoreAppPackageInfo(context.getPackageManager());
    }

    /**
     * Throws NameNotFoundException when the store package is not installed, so callers can use it
     * as an install check; GET_ACTIVITIES fills PackageInfo.activities with the store's
     * activities.
     */
    public static PackageInfo getStoreAppPackageInfo(PackageManager pm) throws PackageManager.NameNotFoundException {
        return pm.getPackageInfo(STORE_APP_NAME, PackageManager.GET_ACTIVITIES);
    }

    /**
     * Only builds the request with the store's fixed app id "appstore"; sending it is left to the
     * caller.
     */
    public static DmmAndroidApiGetVersionRequest requestStoreAppVersion(DmmApi api) {
        DmmAndroidApiGetVersionRequest request = new DmmAndroidApiGetVersionRequest(api);
        request.setAppId(STORE_APP_ID);
        return request;
    }

    /**
     * ゲスト用認証チェックを呼び出す
     */
    public static void callCheckGuestAuth(Activity activity) {
        // Only the method code is sent; unlike the other two calls, no app id or adult flag goes
        // with the auth check.
        Intent callIntent = new Intent();
        callIntent.setClassName(AppStoreUtil.STORE_APP_NAME, AppStoreUtil.STORE_APP_GUEST_ACTIVITY);
        callIntent.setAction(android.content.Intent.ACTION_SEND);
        callIntent.putExtra(AppStoreUtil.GuestExtraKey.GUEST_METHOD, AppStoreUtil.GuestMethod.CHECK_AUTH);
        activity.startActivityForResult(callIntent, AppStoreUtil.RequestCode.GUEST_INITIALIZE);
    }

    /**
     * ゲストプレイを呼び出す
     */
    public static void callGuestPlay(Activity activity, boolean isInitialize) {
        Intent callIntent = new Intent();
        callIntent.setClassName(AppStoreUtil.STORE_APP_NAME, AppStoreUtil.STORE_APP_GUEST_ACTIVITY);
        callIntent.setAction(android.content.Intent.ACTION_SEND);
        callIntent.putExtra(AppStoreUtil.GuestExtraKey.GUEST_METHOD, AppStoreUtil.GuestMethod.GUEST_PLAY);
        // App id and adult flag are read from DmmSdk settings at call time, so those settings must
        // already be available when this runs.
        callIntent.putExtra(AppStoreUtil.GuestExtraKey.APP_ID, DmmSdk.getSettings().getAppId());
        callIntent.putExtra(AppStoreUtil.GuestExtraKey.INITIALIZE, isInitialize);
        callIntent.putExtra(AppStoreUtil.GuestExtraKey.IS_ADULT, DmmSdk.getSettings().isAdult());
        activity.startActivityForResult(callIntent, AppStoreUtil.RequestCode.GUEST_ID);
    }

    /**
     * ゲストプレイからのアップグレードを呼び出す
     */
    public static void callGuestUpGrade(Activity activity) {
        Intent callIntent = new Intent();
        callIntent.setClassName(AppStoreUtil.STORE_APP_NAME, AppStoreUtil.STORE_APP_GUEST_ACTIVITY);
        callIntent.setAction(android.content.Intent.ACTION_SEND);
        callIntent.putExtra(AppStoreUtil.GuestExtraKey.GUEST_METHOD, AppStoreUtil.GuestMethod.GUEST_UPGRADE);
        callIntent.putExtra(AppStoreUtil.GuestExtraKey.APP_ID, DmmSdk.getSettings().getAppId());
        callIntent.putExtra(AppStoreUtil.GuestExtraKey.IS_ADULT, DmmSdk.getSettings().isAdult());
        // The sandbox extra is added only when the development mode is exactly "guest_sandbox"; in
        // any other mode, including null, the extra is absent rather than false, so the receiver's
        // default applies.
        if ("guest_sandbox".equals(DmmSdk.getSettings().getDevelopmentMode())) {
            callIntent.putExtra(AppStoreUtil.GuestExtraKey.IS_SANDBOX, true);
        }
        // Replies come back under GUEST_UPGRADE (100000), separate from the play request's 90000.
        activity.startActivityForResult(callIntent, AppStoreUtil.RequestCode.GUEST_UPGRADE);
    }
}
