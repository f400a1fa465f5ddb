/*
 * Sandbox login screen: collects a login ID and password, sends them with fixed portal parameters
 * through LoginConnection, and reports the outcome. The "loginActivityRefererUserOnResult" extra
 * controls whether results and stored IDs are produced for the caller. "extrakeyGuestMode"
 * switches the announce text, the visibility of the save-ID checkbox, the grade rule and the store
 * that receives the unique and secure IDs. showLoading runs before the request, and each response
 * path calls dismissLoading to close the single shared progress dialog.
 */
package com.galratix.asdk.core.sandbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galratix.asdk.R;
import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.core.sandbox.entity.GuestSandboxUserInfo;
import com.galratix.asdk.core.sandbox.entity.SandboxUserInfo;
import com.galratix.asdk.core.sandbox.entity.SaveLoginInfo;
import com.galratix.asdk.core.sandbox.login.LoginConnection;
import com.galratix.asdk.core.sandbox.login.LoginResult;
import com.galratix.asdk.core.sandbox.util.DmmCommonUtil;
import com.galratix.asdk.core.store.DmmApiError;
import com.galratix.asdk.core.store.DmmListener;
import com.galratix.asdk.core.util.AppStoreUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * サンドボックス用 ログイン画面Activity.
 */
public class DmmSandboxLoginActivity extends Activity implements
        View.OnClickListener {

    /** ログイン成功メッセージ文言. */
    public static final String LOGIN_SUCCESS = "ログインしました。";
    /** ログアウト済みメッセージ文言. */
    public static final String LOGOUT_OFF = "ログアウト済みです。";
    /** ログアウト成功メッセージ文言. */
    public static final String LOGOUT_SUCCESS = "ログアウトしました。";
    /** ログインキャンセルメッセージ. */
    public static final String CANCELD_LOGIN = "CANCELD_LOGIN";

    /** 閉じるボタン. */
    private Button closeBtn;

    /** 呼び出し元に結果を返すかのフラグ
     *  TRUE: 返す FALSE: 返さない. */
    private boolean useOnResult;

    /** ログインボタン. */
    private ImageButton loginButton;

    /** load中ダイアログ. */
    private ProgressDialog progressDialog;

    /** ゲストモード判定フラグ. */
    private boolean isGuestMode;

    /** DMM倶楽部 ログイン情報 ログインID. */
    private String loginId;

    /** DMM倶楽部 ログイン情報 パスワード. */
    private String pass;

    /** ログインID入力欄. */
    private EditText loginText;

    /** パスワード入力欄. */
    private EditText passwordText;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sandbox_login);

        // Views and click listeners are bound first, because the mode-specific setup below and
        // later clicks use these fields.
        initViews();

        Intent intent = getIntent();
        // Both extras default to false, so a plain launch sets no result for the caller and writes
        // no unique or secure ID.
        useOnResult = intent.getBooleanExtra("loginActivityRefererUserOnResult", false);
        isGuestMode = intent.getBooleanExtra("extrakeyGuestMode", false);

        // Guest mode hides the save-ID checkbox and skips restoring the saved ID, but saveLoginId
        // still reads that hidden checkbox after a successful login.
        if (isGuestMode) {
            TextView tv = (TextView) findViewById(R.id.loginAnnounce);
            tv.setText(getString(R.string.sandbox_guest_login_announce));
            // チェックボックスを非表示にする
            findViewById(R.id.loginChkSaveId).setVisibility(View.GONE);
        } else {
            // Member mode restores the checkbox state and, if it was checked, the last saved login
            // ID.
            updateSaveLoginStatus();
        }
    }

    /**
     * Viewを取得してリスナーを設定.
     */
    private void initViews() {
        loginButton = (ImageButton) findViewById(R.id.loginButton);
        loginButton.setOnClickListener(this);

        closeBtn = (Button) findViewById(R.id.closebutton);
        closeBtn.setOnClickListener(this);

        loginText = (EditText) findViewById(R.id.loginId);
        passwordText = (EditText) findViewById(R.id.loginPassword);
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.loginButton) {
            // Any exception thrown while preparing or starting the request is only printed, so the
            // screen stays open.
            try {
                login();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.closebutton) {
            // Closing while reporting results sends RESULT_CANCELED with the same text as
            // CANCELD_LOGIN; without the flag, the screen just finishes.
            if (useOnResult) {
                Intent data = new Intent();
                data.putExtra("loginErrorMessageFromPortalApp", "CANCELD_LOGIN");

                setResult(Activity.RESULT_CANCELED, data);
            }
            finish();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back sets the same cancel result as the close button but does not call finish here;
        // closing is left to the default key handling in super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // バックキー処理
            if (useOnResult) {
                Intent data = new Intent();
                data.putExtra("loginErrorMessageFromPortalApp", "CANCELD_LOGIN");

                setResult(Activity.RESULT_CANCELED, data);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * ログインボタン押下後の処理.
     */
    private void login() {

        // The values are kept in fields because loginId is later returned as "inputId" on success.
        loginId = loginText.getText().toString();
        pass = passwordText.getText().toString();

        // If either field is empty, an error is shown and no request is made; dismissLoading is
        // harmless here because it checks for null.
        if (DmmCommonUtil.isEmpty(loginId) || DmmCommonUtil.isEmpty(pass)) {
            TextView tv = (TextView) findViewById(R.id.loginAnnounce);
            tv.setText(getString(R.string.sandbox_login_empty));
            dismissLoading();

            return;
        }

        // Only the ID and password come from the user; the other entries are fixed values sent
        // with every login.
        Map<String, String> params = new HashMap<String, String>();
            params.put("loginId", loginId);
            params.put("password", pass);
            params.put("jpStatus", "1");
            params.put("isAdult", "1");
            params.put("remoteAddress", "");
            params.put("loginKind", "dmmportal");
            params.put("httpAcceptLanguage", "ja");

        DmmListener<LoginResult> dmmListener = new DmmListener<LoginResult>() {
            @Override
            public void onResponse(final LoginResult response) {
                // The grade check applies only in the guest_sandbox and guest_release modes; every
                // other mode accepts any successful response.
                if ("guest_sandbox".equals(DmmSdk.getSettings().getDevelopmentMode()) ||
                    "guest_release".equals(DmmSdk.getSettings().getDevelopmentMode())) {
                    String grade = response.getData().getGrade();
                    if (checkGrade(grade)) {
                        loginSuccessProc(response);
                    } else {
                        // A rejected grade shows a non-cancelable dialog whose message is chosen
                        // by isGuestMode. Its OK button only hides the progress dialog, so the
                        // screen stays open for another attempt.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(DmmSandboxLoginActivity.this);

                        // ダイアログ設定
                        alertDialog.setTitle(getString(R.string.sandbox_error_grade_check_title));

                        if (isGuestMode) {
                            alertDialog.setMessage(getString(R.string.sandbox_error_grade_check_member));
                        } else {
                            alertDialog.setMessage(getString(R.string.sandbox_error_grade_check_guest));
                        }

                        // ダイアログは閉じない
                        alertDialog.setCancelable(false);

                        // OKボタン押下時の処理
                        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                dismissLoading();
                            }
                        });

                        // 表示
                        alertDialog.show();
                    }
                } else {
                    loginSuccessProc(response);
                }
            }

            @Override
            public void onErrorResponse(final DmmApiError error) {
                // The server's error message replaces the announce text so the user can see why
                // the login failed.
                TextView tv = (TextView) findViewById(R.id.loginAnnounce);
                tv.setText(error.getErrorMessage());

                String url = error.getErrorUrl();

                // The cancel result is set before a possible finish below, so the caller receives
                // the message either way.
                if (useOnResult) {
                    Intent data = new Intent();
                    data.putExtra("loginErrorMessageFromPortalApp", error.getErrorMessage());
                    setResult(Activity.RESULT_CANCELED, data);
                }

               // URLを持っていたらブラウザ起動
                if (!url.isEmpty()) {
                    // Only a non-empty error URL opens a browser and closes this screen; with an
                    // empty URL, the screen stays open for a retry.
                    Intent webBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(webBrowser);
                    finish();
                }
                // This also runs after finish in the browser branch, so the dialog is dismissed on
                // both paths.
                dismissLoading();
            }
        };

        // This listener handles Volley transport failures and returns the Volley error message,
        // while the screen stays open.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError response) {
                response.printStackTrace();

                if (useOnResult) {
                    Intent data = new Intent();
                    data.putExtra("loginErrorMessageFromPortalApp", response.getMessage());
                    setResult(Activity.RESULT_CANCELED, data);
                }
                dismissLoading();
            }

        };
        // The dialog is shown just before the connection starts, and each listener path above
        // dismisses it.
        showLoading();

        LoginConnection<LoginResult> loginConn = new LoginConnection<LoginResult>(
            DmmSandboxLoginActivity.this, params,
            LoginResult.class, dmmListener, errorListener);

        loginConn.connection();
    }

    /**
     * ログイン成功時の処理.
     * @param response ログインレスポンス
     */
    private void loginSuccessProc(final LoginResult response) {
        // The save-ID preference is updated on every successful login, whether or not a result is
        // returned.
        saveLoginId();

        if (useOnResult) {
            String uniqueId = response.getData().getUniqueId();
            String secureId = response.getData().getSecureId();

            // The IDs are stored only when a result is expected, and they go to the guest or
            // member store chosen by the mode flag.
            if (isGuestMode) {
                GuestSandboxUserInfo guestUserInfo = new GuestSandboxUserInfo(DmmSandboxLoginActivity.this);
                guestUserInfo.setUniqueId(uniqueId);
                guestUserInfo.setSecureId(secureId);
              } else {
                SandboxUserInfo userInfo = new SandboxUserInfo(DmmSandboxLoginActivity.this);
                userInfo.setUniqueId(uniqueId);
                userInfo.setSecureId(secureId);
              }

            Intent data = new Intent();
            // Only the login ID travels in the result intent; the caller reads the unique and
            // secure IDs back from the stores.
            data.putExtra("inputId", loginId);

            setResult(Activity.RESULT_OK, data);
        }
        Toast.makeText(getApplicationContext(), LOGIN_SUCCESS,
            Toast.LENGTH_LONG).show();
        dismissLoading();
        finish();
    }

    /**
     * ログインID保存処理.
     */
    private void saveLoginId() {
        // The ID is saved only when the box is checked and the field is non-empty; otherwise it is
        // set to null. The check state is always saved, so checked with an empty field stores a
        // null ID and true.
        final CheckBox loginChkSaveIdBtn = (CheckBox) findViewById(R.id.loginChkSaveId);
        boolean isChecked = loginChkSaveIdBtn.isChecked();

        SaveLoginInfo info = new SaveLoginInfo(getApplicationContext());

        if (isChecked && !DmmCommonUtil.isEmpty(loginText.getText().toString())) {
            info.setSaveLoginId(loginText.getText().toString());
        } else {
            info.setSaveLoginId(null);
        }

        info.setSaveLoginIdCheck(isChecked);
    }

    /**
     * 前回ログイン情報を復元.
     */
    private void updateSaveLoginStatus() {

        SaveLoginInfo info = new SaveLoginInfo(getApplicationContext());

        final CheckBox loginChkSaveIdBtn = (CheckBox) findViewById(R.id.loginChkSaveId);
        EditText loginText = (EditText) findViewById(R.id.loginId);

        // The checkbox takes the saved check state first, because the ID restore below depends on
        // it.
        if (info.getSaveLoginIdCheck()) {
            loginChkSaveIdBtn.setChecked(true);
        } else {
            loginChkSaveIdBtn.setChecked(false);
        }

        String tmpId = info.getSaveLoginId();
        // The saved ID is filled in only if the box is checked and the ID is non-empty; otherwise
        // the field is cleared.
        if (loginChkSaveIdBtn.isChecked() && !DmmCommonUtil.isEmpty(tmpId)) {
            loginText.setText(tmpId);
        } else {
            loginText.setText("");
        }
    }

    /**
     * ローディングダイアログ表示.
     */
    protected void showLoading() {
        // The dialog is created once and then reused, so repeated logins show the same instance.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.sandbox_dialog_msg_loading));
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    /**
     * ローディングダイアログ終了.
     */
    protected void dismissLoading() {
        // The null check lets error paths call this before any dialog has been created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * ログイン時の承認チェック.
     * @param loginGrade ログイン時に取得したグレード情報
     * @return true or false (承認OK or 承認NG)
     */
    private boolean checkGrade(final String loginGrade) {
        boolean ret = true;
        // Guest mode accepts only grade GUEST; member mode accepts any other grade. A null
        // grade is rejected in guest mode and accepted in member mode.
        if (isGuestMode) {
            if (!AppStoreUtil.GuestGrade.GUEST.equals(loginGrade)) ret = false;
        } else {
            if (AppStoreUtil.GuestGrade.GUEST.equals(loginGrade)) ret = false;
        }
        return ret;
    }
}
