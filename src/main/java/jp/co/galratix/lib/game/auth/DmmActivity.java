/*
 * Base activity that obtains an exploit ID and secure ID pair from a separate portal app.
 * authToDmm or isAutoLogin shows a non-cancelable spinner, then either launches the portal's
 * authentication screen for a result or, when the portal is not installed, opens a store page.
 * onActivityResult dismisses the spinner and routes the returned extras to the abstract success or
 * failure callbacks that subclasses implement. The status field records the stage reached and is
 * read through getAuthStatus.
 */
package jp.co.galratix.lib.game.auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import jp.co.galratix.lib.game.auth.util.DmmAuthUtil;

public abstract class DmmActivity extends Activity {

    /** 認証開始 */
    public static final int AUTH_STATUS_START = 0;

    /** 認証完了 */
    public static final int AUTH_STATUS_SUCCESS = 1;

    /** 認証失敗 */
    public static final int AUTH_STATUS_FAILED = 10;

    /** Portalアプリ未検出 */
    public static final int AUTH_STATUS_PORTAL_NOTFOUND = 20;

    /**
     * The two request codes tell the manual and automatic flows apart in onActivityResult; any
     * other code is passed to the superclass.
     */
    private static final int REQUEST_CODE_DMM_AUTH = 30000;

    private static final int REQUEST_CODE_DMM_AUTO_AUTH = 40000;

    public abstract void onDmmAuthSuccess(String exploitId, String secureId);

    public abstract void onDmmAutoAuthSuccess(String exploitId, String secureId);

    public abstract void onDmmAuthFailed(String errorMessage);

    public abstract void onDmmAutoAuthFailed(String errorMessage);

    /**
     * Created anew on each start call and dismissed when the result arrives or when the portal is
     * missing.
     */
    private ProgressDialog progress;

    /**
     * Holds one of the AUTH_STATUS values; before any call it is 0, which equals
     * AUTH_STATUS_START.
     */
    private int status;

    public void authToDmm() {
        this.status = AUTH_STATUS_START;
        progress = new ProgressDialog(this);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setMessage("認証処理中...");
        progress.setCancelable(false);
        progress.show();

        final Intent intent = new Intent();
        // Without the portal no result will come back, so the spinner is dismissed at once and no
        // callback follows.
        if (DmmAuthUtil.isExistsPortalApp(this)) {
            intent.setClassName("com.galratix.app.store", "com.galratix.app.store.auth.activity.DmmGameAuthenticationActivity");
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra("loginActivityRefererUserOnResult", true);
            startActivityForResult(intent, REQUEST_CODE_DMM_AUTH);
        } else {
            this.status = AUTH_STATUS_PORTAL_NOTFOUND;
            progress.dismiss();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://store.example/app/-/android-portal/appmarket/"));
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String exploitId;
        String secureId;

        // The spinner may be absent or already hidden, for example when a result for some other
        // request code arrives.
        if (progress !=null && progress.isShowing()) {
            progress.dismiss();
        }

        switch (requestCode) {
        case REQUEST_CODE_DMM_AUTH:
            exploitId = data != null ? data.getStringExtra("exploitIdFromPortalApp") : null;
            secureId = data != null ? data.getStringExtra("secureIdFromPortalApp") : null;

            // Success needs RESULT_OK and both IDs non-empty; a cancelled screen, missing data or
            // an empty ID all lead to the failure callback, whose message may be null.
            if (resultCode == RESULT_OK && !DmmAuthUtil.isEmpty(exploitId) && !DmmAuthUtil.isEmpty(secureId)) {
                this.status = AUTH_STATUS_SUCCESS;
                onDmmAuthSuccess(exploitId, secureId);
            } else {
                this.status = AUTH_STATUS_FAILED;
                onDmmAuthFailed(data != null ? data.getStringExtra("loginErrorMessageFromPortalApp") : null);
            }

            // Returning here keeps handled request codes from reaching the superclass.
            return;

        case REQUEST_CODE_DMM_AUTO_AUTH:
            exploitId = data != null ? data.getStringExtra("exploitIdFromPortalApp") : null;
            secureId = data != null ? data.getStringExtra("secureIdFromPortalApp") : null;

            if (resultCode == RESULT_OK && !DmmAuthUtil.isEmpty(exploitId) && !DmmAuthUtil.isEmpty(secureId)) {
                this.status = AUTH_STATUS_SUCCESS;
                onDmmAutoAuthSuccess(exploitId, secureId);
            } else {
                this.status = AUTH_STATUS_FAILED;
                onDmmAutoAuthFailed(data != null ? data.getStringExtra("loginErrorMessageFromPortalApp") : null);
            }
            return;
        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 認証状況取得
     * @return 認証状況
     */
    public int getAuthStatus() {
        return this.status;
    }

    /**
     * 自動認証実行
     */
    public void isAutoLogin(String sessionId) {
        // Follows the same steps as authToDmm, but launches the portal's automatic screen, whose
        // result goes to the auto-auth callbacks.
        this.status = AUTH_STATUS_START;
        progress = new ProgressDialog(this);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setMessage("認証処理中...");
        progress.setCancelable(false);
        progress.show();

        Intent intent = new Intent();
        if (DmmAuthUtil.isExistsPortalApp(this)) {
            intent.setClassName("com.galratix.app.store", "com.galratix.app.store.auth.activity.DmmGameAutoAuthenticationActivity");
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra("loginActivityRefererUserOnResult", true);
            startActivityForResult(intent, REQUEST_CODE_DMM_AUTO_AUTH);
        } else {
            this.status = AUTH_STATUS_PORTAL_NOTFOUND;
            progress.dismiss();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://store.example/app/-/android-portal/appmarket/"));
            startActivity(intent);
        }
    }
}
