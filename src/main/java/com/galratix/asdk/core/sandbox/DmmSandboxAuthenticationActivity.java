/*
 * Decides whether a sandbox login is needed before returning a result to its caller. In member
 * mode with a stored unique ID, it returns RESULT_OK immediately. Otherwise, and only for an
 * ACTION_SEND intent, it starts DmmSandboxLoginActivity with request code 3, asking it to report a
 * result and passing the guest flag on. When the login returns, it reads the unique ID again from
 * the guest or member store. It then forwards RESULT_OK with the login's data, or RESULT_CANCELED
 * with the error message extra.
 */
package com.galratix.asdk.core.sandbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galratix.asdk.core.Log;
import com.galratix.asdk.core.sandbox.entity.GuestSandboxUserInfo;
import com.galratix.asdk.core.sandbox.entity.SandboxUserInfo;
import com.galratix.asdk.core.sandbox.util.DmmCommonUtil;

/**
 * サンドボックス用 ログイン確認Activity.
 */
public class DmmSandboxAuthenticationActivity extends Activity {

    /** ゲストモード判定フラグ. */
    private boolean isGuestMode = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent authenticationIntent = null;
        // The flag is kept in a field because onActivityResult needs it later to choose which user
        // store to read.
        isGuestMode = getIntent().getBooleanExtra("extrakeyGuestMode", false);

        SandboxUserInfo userInfo = new SandboxUserInfo(this);

        String exploitId = userInfo.getUniqueId();
        // Guest mode always goes on to login, even when a member unique ID is already stored,
        // because the stored-ID shortcut applies only outside guest mode.
        if (!DmmCommonUtil.isEmpty(exploitId) && !isGuestMode) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
            authenticationIntent = new Intent(this, DmmSandboxLoginActivity.class);
            authenticationIntent.setAction(Intent.ACTION_SEND);
            authenticationIntent.putExtra("loginActivityRefererUserOnResult", true);
            authenticationIntent.putExtra("extrakeyGuestMode", isGuestMode);

            // Request code 3 is the value onActivityResult matches to recognise this login.
            startActivityForResult(authenticationIntent, 3);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case 3:
                if (resultCode == RESULT_OK) {
                    String exploitId = null;
                    // The store read here must match the mode the login ran in, since the login
                    // screen writes the IDs to GuestSandboxUserInfo or SandboxUserInfo using the
                    // same flag.
                    if (isGuestMode) {
                      GuestSandboxUserInfo userInfo = new GuestSandboxUserInfo(this);
                      exploitId = userInfo.getUniqueId();
                    } else {
                      SandboxUserInfo userInfo = new SandboxUserInfo(this);
                      exploitId = userInfo.getUniqueId();
                    }

                    // An OK result that left no unique ID in the chosen store is still reported to
                    // the caller as a cancel.
                    if (resultCode != RESULT_OK || DmmCommonUtil.isEmpty(exploitId)) {
                        Log.d("com.galratix.asdk.core.sandbox", "DMMGAME DMMDEFINE REQ_CODE_SANDBOX_LOGIN");
                        returnErrorCode(data.getStringExtra("loginErrorMessageFromPortalApp"));
                    } else {
                        // The login's data intent is forwarded unchanged, so the caller receives
                        // the entered ID under "inputId".
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                } else {
                    Log.d("com.galratix.asdk.core.sandbox", "DMMGAME DMMDEFINE REQ_CODE_SANDBOX_LOGIN RESULT_NG");
                    // The login screen's message, such as "CANCELD_LOGIN" from its close button,
                    // is relayed as it is.
                    returnErrorCode(data.getStringExtra("loginErrorMessageFromPortalApp"));
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * エラーコードを返す.
     * @param errorMsg errorメッセージ
     */
    private void returnErrorCode(final String errorMsg) {
        // A fresh intent carrying only the message extra is returned with RESULT_CANCELED, and
        // this screen closes.
        Intent data = new Intent();
        data.putExtra("loginErrorMessageFromPortalApp", errorMsg);

        setResult(Activity.RESULT_CANCELED, data);
        finish();
    }
}
