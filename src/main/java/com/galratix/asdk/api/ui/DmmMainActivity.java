/*
 * Runs the launch sequence between app start and the configured main activity. onCreate sets up
 * endpoints on a worker thread, then branches to one of four routes: a maintenance dialog, a
 * sandbox login screen, a guest-sandbox login screen, or a store-app version check that leads to a
 * guest-auth check or to authToDmm from DmmActivity. Member and sandbox logins end in checkUser,
 * while guest plays go straight to guestComplete; both reach complete, which starts the main class
 * and finishes. Started screens report back through onActivityResult by request code, and the
 * "guest_pref" preferences and the IDs in DmmSdkCore settings carry state across steps and
 * launches.
 */
package com.galratix.asdk.api.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Toast;

import com.galratix.asdk.R;
import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmRequestEventListener;
import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.api.TaskEvent;
import com.galratix.asdk.api.dmp.AiadSdkWrapper;
import com.galratix.asdk.core.DmmSdkCore;
import com.galratix.asdk.core.Log;
import com.galratix.asdk.core.api.DmmAndroidApiGetVersionRequest;
import com.galratix.asdk.core.api.DmmAndroidApiGetVersionResponse;
import com.galratix.asdk.core.api.DmmApiUserCheckResponse;
import com.galratix.asdk.core.sandbox.DmmSandboxAuthenticationActivity;
import com.galratix.asdk.core.sandbox.entity.GuestSandboxUserInfo;
import com.galratix.asdk.core.sandbox.entity.SandboxUserInfo;
import com.galratix.asdk.core.store.DmmApiError;
import com.galratix.asdk.core.util.AppStoreUtil;
import com.galratix.asdk.core.util.Util;

import java.io.IOException;
import java.util.Map;

import jp.co.galratix.lib.game.auth.DmmActivity;

/**
 * Activity built on DmmActivity, whose authToDmm, isAutoLogin, getAuthStatus and onDmm* callbacks
 * it uses. Error and maintenance dialogs here have a single OK button that finishes the activity,
 * so a failure ends the launch.
 */
public final class DmmMainActivity extends DmmActivity {
    private static final String TAG = "com.galratix.asdk.api.ui";
    
    /**
     * Request codes for screens this activity starts itself. The switch in onActivityResult also
     * has AppStoreUtil's GUEST_INITIALIZE and GUEST_ID as labels, and Java requires case labels to
     * be distinct constants, so all five values differ.
     */
    private static final int REQUEST_CODE_PROFILE = 0xf001;
    private static final int REQUEST_CODE_SANDBOX = 0xf002;
    private static final int REQUEST_CODE_GUEST = 0xf003;

    /**
     * Created in onCreate on the main thread, so runnables posted to it run there. The dialog
     * helpers post through it because their callers may be on worker threads.
     */
    private Handler handler;
    
    /**
     * Set only by guestComplete and read by complete for DmmSdk.sendPv; it stays false for member
     * and sandbox logins.
     */
    private boolean isGuestPlay = false;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Created before the endpoint job below starts, since that job's callbacks may post to it.
        this.handler = new Handler();
        super.onCreate(savedInstanceState);

        // The layout is looked up by name at run time through getIdentifier rather than through a
        // compiled R field.
        this.setContentView(this.getIdentifier("layout", "activity_logo"));

        // Only shows a toast for the two sandbox modes; the same mode value picks the branch in
        // the callback below.
        this.checkDevelopmentMode();

        // 初期化開始
        final InitializeEndpointsJob ijob = new InitializeEndpointsJob();
        // The job runs initializeEndpoints on its own thread and calls back there; the Boolean
        // result is not read. The maintenance check comes first, so a maintenance flag blocks
        // every mode, the sandbox ones included. Because the job is asynchronous, the start event
        // and AIAD boot below are not ordered against these callbacks.
        ijob.start(null, new JobCallback<Boolean>() {
            public void onSuccess(final Boolean result) {
                if (DmmSdkCore.getSettings().isMente()) {
                    DmmMainActivity.this.showMenteDialog();
                    
                } else if ("sandbox".equals(DmmSdk.getSettings().getDevelopmentMode())) {
                    // sandbox開発モード処理
                    final Intent intent = new Intent(DmmMainActivity.this, DmmSandboxAuthenticationActivity.class);
                    intent.setAction(Intent.ACTION_SEND);
                    // These extras ask the sandbox screen for a non-guest login. In the
                    // REQUEST_CODE_SANDBOX case, extrakeyGuestMode in the returned Intent picks
                    // GuestSandboxUserInfo or SandboxUserInfo.
                    intent.putExtra("loginActivityRefererUserOnResult", true);
                    intent.putExtra("extrakeyGuestMode", false);
                    DmmMainActivity.this.startActivityForResult(intent, DmmMainActivity.REQUEST_CODE_SANDBOX);
                    
                } else if ("guest_sandbox".equals(DmmSdk.getSettings().getDevelopmentMode())) {
                    // guest sandbox開発モード処理
                    final Intent intent = new Intent(DmmMainActivity.this, DmmGuestLoginActivity.class);
                    
                    // The guest login screen is started under the sandbox request code, so its
                    // result is handled by the REQUEST_CODE_SANDBOX case and not by
                    // REQUEST_CODE_GUEST.
                    DmmMainActivity.this.startActivityForResult(intent, DmmMainActivity.REQUEST_CODE_SANDBOX);
                    
                } else {
                    // 通常動作
                    // ストアアプリのバージョンチェックに移る
                    DmmMainActivity.this.checkStoreAppVersion();
                }
            }

            // Reached when initializeEndpoints throws; the exception is reported as a 260 event,
            // and the dialog's OK ends the activity.
            public void onError(final Exception ex) {
                DmmMainActivity.this.dispatchTaskEvent(ex);
                
                DmmMainActivity.this.showErrorDialog(
                    R.string.dialog_error_title, R.string.dialog_io_error_message);
            }
        });
        
        // 開始イベントを通知する
        TaskEvent event = new TaskEvent(DmmMainActivity.this.getClassType(), 257);
        // Each event from this activity carries the activity under "__ACTIVITY". 257 is sent here,
        // 261 from onDestroy, 258 before complete, 259 when the profile page is not completed, and
        // 260 with errors.
        event.getParameters().put("__ACTIVITY", this);
        DmmSdk.dispatchTaskEvent(event);

        // AIAD SDK booting!
        if (Util.isFirstBoot(this.getApplicationContext())) {
            // Util.isFirstBoot on the application context selects firstBoot or boot. This runs on
            // every onCreate, however the launch sequence ends.
            AiadSdkWrapper.firstBoot();
        } else {
            AiadSdkWrapper.boot();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        // The 261 event is sent before the parent's teardown runs in super.onDestroy.
        TaskEvent event = new TaskEvent(DmmMainActivity.this.getClassType(), 261);
        event.getParameters().put("__ACTIVITY", this);
        DmmSdk.dispatchTaskEvent(event);

        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Runs on the main thread. The first three labels are this class's own codes; the last two
        // answer AppStoreUtil calls made in guest_release mode.
        switch (requestCode) {
        case REQUEST_CODE_PROFILE:
            // After the profile page returns OK, the user is checked again. Any other result sends
            // event 259 and closes without a dialog.
            if (resultCode == RESULT_OK) {
                this.checkUser();
            } else {
                TaskEvent event = new TaskEvent(DmmMainActivity.this.getClassType(), 259);
                event.getParameters().put("__ACTIVITY", this);
                DmmSdk.dispatchTaskEvent(event);

                this.finish();
            }
            break;

        case REQUEST_CODE_SANDBOX:
        	
            // On success, IDs are read from the sandbox user record and written to DmmSdkCore
            // settings, where CheckUserJob reads the unique ID.
            if (resultCode == RESULT_OK) {
                
                // Defaults to the non-guest record when no Intent comes back.
                boolean isGuestMode = false;
                if (data != null) {
                    isGuestMode = data.getBooleanExtra("extrakeyGuestMode", false);
                }
                if (isGuestMode) {
                    final GuestSandboxUserInfo sandboxUserInfo = new GuestSandboxUserInfo(this);
                    DmmSdkCore.getSettings().setUniqueId(sandboxUserInfo.getUniqueId());
                    DmmSdkCore.getSettings().setSecureId(sandboxUserInfo.getSecureId());
                
                } else {
                    final SandboxUserInfo sandboxUserInfo = new SandboxUserInfo(this);
                    DmmSdkCore.getSettings().setUniqueId(sandboxUserInfo.getUniqueId());
                    DmmSdkCore.getSettings().setSecureId(sandboxUserInfo.getSecureId());
                }
                
                // Request APIs are discarded after the IDs change and before checkUser sends the
                // next request.
                DmmApi.clearRequestApi();
                
                this.checkUser();
            
            } else {
                // The returned message, if any, decides between a silent close and an error
                // dialog.
                String errorMessage = null;
                if (data != null) {
                    errorMessage = data.getStringExtra("loginErrorMessageFromPortalApp");
                }
                if (errorMessage != null) {
                    // Only an exact match on this string closes silently, and the break leaves the
                    // switch before the dialog code. Any other message, or none, falls through to
                    // the dialog.
                    if ("CANCELD_LOGIN".equals(errorMessage)) {
                        // ログインキャンセル時の対応
                        this.finish();
                        break;
                    }
                }
                // With no Intent or no message, the Exception is built with a null message.
                this.dispatchTaskEvent(new Exception(errorMessage));
                this.showErrorDialog(R.string.dialog_error_title,
                        R.string.dialog_auth_error_message);
            }
            break;
        case REQUEST_CODE_GUEST:
            // A RESULT_CANCELED result with a positive extrakeyErrorCode is reported as an
            // API error. With no Intent or no code, the generic auth error is shown.
            if (resultCode == RESULT_CANCELED) {
                
                if (data != null && data.getIntExtra("extrakeyErrorCode", -1) > 0) {
                    final DmmApiError error = new DmmApiError(data.getIntExtra("extrakeyErrorCode", -1));
                    this.onGuestFailed(error);
                    
                } else {
                    this.showErrorDialog(R.string.dialog_error_title,
                            R.string.dialog_auth_error_message);
                }
                
            } else {
                // When extras are missing, type falls back to 0 and retCode to -1.
                final int type = data.getIntExtra("extraStartType", 0);
                final int retCode = data.getIntExtra("extrakeyResultCode", -1);
                
                // START_TYPE_MEMBER means the user chose member login, so retCode is ignored.
                // Any other type is treated as guest login, and only GUEST_PLAY and MEMBER_PLAY are
                // acted on.
                // Other codes leave the activity open with no dialog.
                if (type == DmmGuestLoginActivity.START_TYPE_MEMBER) {
                    // メンバーログイン
                    this.runOnUiThread(new Runnable() {
                        public void run() {
                            DmmMainActivity.this.authToDmm();
                        }
                    });
                } else {
                    // ゲストログイン
                    if (retCode == AppStoreUtil.ResultCode.Success.GUEST_PLAY) {
                        // Unlike the GUEST_ID case, no guest IDs are read from the Intent before
                        // guestComplete.
                        this.guestComplete();
                        
                    } else if (retCode == AppStoreUtil.ResultCode.Success.MEMBER_PLAY) {
                        // The confirm dialog's only button starts authToDmm.
                        this.showUpgradeConfirmDialog();
                    }
                }
            }
            break;

        // This request code is declared in AppStoreUtil, not with the REQUEST_CODE constants. It
        // receives the answer to AppStoreUtil.callCheckGuestAuth, started only in "guest_release"
        // mode. With no Intent, as when the user backs out of the store app, the generic auth error
        // is shown.
        case AppStoreUtil.RequestCode.GUEST_INITIALIZE:
            if (data == null) {
                this.showErrorDialog(R.string.dialog_error_title,
                        R.string.dialog_auth_error_message);
                break;
            }
            int retCode = data.getIntExtra("extrakeyResultCode", -1);
            
            // An AUTH_CHECK failure is reported as event 260 and shows the I/O error dialog rather
            // than the auth one.
            if (retCode == AppStoreUtil.ResultCode.Failure.AUTH_CHECK) {
                // エラーメッセージの表示
                this.dispatchTaskEvent(new Exception("AccessToken確認処理エラー"));
                this.showErrorDialog(R.string.dialog_error_title, R.string.dialog_io_error_message);
                
            } else {
                // When extrakeyGuestAuth is true, member authentication runs through authToDmm.
                // When it is false or absent, the guest path below runs.
                final boolean isExistAccessToken = data.getBooleanExtra("extrakeyGuestAuth", false);
                
                if (isExistAccessToken) {
                    this.runOnUiThread(new Runnable() {
                        public void run() {
                            DmmMainActivity.this.authToDmm();
                        }
                    });
                } else {
                    // IsFirstStartKey is cleared by complete in guest_release, and
                    // IsMemberLoginKey is set by onAuthSuccess. On a fresh install the flags read
                    // true/false, so the guest login screen opens. After a guest play completes
                    // they read false/false, so callGuestPlay runs directly. After a member login
                    // IsMemberLoginKey is true, so the screen opens again and the key is reset.
                    final SharedPreferences prefs = this.getApplicationContext().getSharedPreferences("guest_pref", Context.MODE_PRIVATE);
                    final boolean isFirstStart = prefs.getBoolean("IsFirstStartKey", true);
                    final boolean isMemberLogin = prefs.getBoolean("IsMemberLoginKey", false);
                    if (isFirstStart || isMemberLogin) {
                        final Intent intent = new Intent(this, DmmGuestLoginActivity.class);
                        this.startActivityForResult(intent, REQUEST_CODE_GUEST);
                        // Written through the activity's context but under the same name and mode,
                        // so the same preferences file changes. Resetting the flag means the next
                        // launch without a token goes straight to callGuestPlay unless another
                        // member login sets it.
                        this.getSharedPreferences("guest_pref", Context.MODE_PRIVATE).edit().putBoolean("IsMemberLoginKey", false).apply();
                        // リクエストAPI破棄
                        DmmApi.clearRequestApi();
                        
                    } else {
                        AppStoreUtil.callGuestPlay(this, false);
                    }
                }
            }
            break;
            
        // This code is declared in AppStoreUtil. It receives the guest play result, as
        // callGuestPlay is called from the branch above. The local retCode declared in case
        // GUEST_INITIALIZE is reused here, because switch cases share one scope.
        case AppStoreUtil.RequestCode.GUEST_ID:
            // Any result other than RESULT_CANCELED counts as an answer, and its extras are read
            // from the Intent directly.
            if (resultCode != RESULT_CANCELED) {
                // ゲストユーザーの初期化
                retCode = data.getIntExtra("extrakeyResultCode", -1);
                if (retCode == AppStoreUtil.ResultCode.Success.GUEST_PLAY) {
                    // getStringExtra yields null for an absent extra. The four values are passed
                    // as read to guestInitializeUser before guestComplete starts the main class.
                    final String ownerId = data.getStringExtra("extrakeyGuestId");
                    final String oauth_token = data.getStringExtra("extrakeyGuestOauthToken");
                    final String oauth_token_secret = data.getStringExtra("extrakeyGuestOauthTokenSecret");
                    final String st = data.getStringExtra("extrakeyGuestSt");
                    DmmSdkCore.guestInitializeUser(ownerId, oauth_token, oauth_token_secret, st);
                    
                    this.guestComplete();
                    
                } else if (retCode == AppStoreUtil.ResultCode.Success.MEMBER_PLAY) {
                    this.showUpgradeConfirmDialog();
                    
                } else if (retCode == AppStoreUtil.ResultCode.Failure.STORE_DATA_CLEAR) {
                    // STORE_DATA_CLEAR reopens the guest login screen under REQUEST_CODE_GUEST, as
                    // a first start does in the GUEST_INITIALIZE case. Other codes do nothing and
                    // leave the activity open.
                    final Intent intent = new Intent(this, DmmGuestLoginActivity.class);
                    this.startActivityForResult(intent, REQUEST_CODE_GUEST);
                    // リクエストAPI破棄
                    DmmApi.clearRequestApi();
                }

            } else {
                // Same error handling as the cancelled REQUEST_CODE_GUEST case.
                if (data != null && data.getIntExtra("extrakeyErrorCode", -1) > 0) {
                    final DmmApiError error = new DmmApiError(data.getIntExtra("extrakeyErrorCode", -1));
                    this.onGuestFailed(error);
                } else {
                    this.showErrorDialog(R.string.dialog_error_title,
                            R.string.dialog_auth_error_message);
                }
            }
            break;

        default:
            // Codes not matched above go to DmmActivity's handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDmmAuthSuccess(final String uniqueId, final String secureId) {
        // Manual and automatic authentication share one success handler here and one failure
        // handler below.
        this.onAuthSuccess(uniqueId, secureId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDmmAuthFailed(final String errorMessage) {
        this.onAuthFailed(errorMessage);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDmmAutoAuthFailed(final String errorMessage) {
        this.onAuthFailed(errorMessage);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDmmAutoAuthSuccess(final String uniqueId, final String secureId) {
        this.onAuthSuccess(uniqueId, secureId);
    }

    /**
     * タスクイベントを発行します。
     * @param taskCommand タスクコマンド
     */
    protected void dispatchTaskEvent(final int taskCommand) {
        // The overloads fill in defaults: no parameters, or command 260 whenever an exception is
        // given.
        this.dispatchTaskEvent(taskCommand, null, null);
    }

    /**
     * タスクイベントを発行します。
     * @param taskCommand タスクコマンド
     * @param parameters パラメータ
     */
    protected void dispatchTaskEvent(final int taskCommand, final Map<String, Object> parameters) {
        this.dispatchTaskEvent(taskCommand, parameters, null);
    }

    /**
     * タスクイベントを発行します。
     * @param ex 例外
     */
    protected void dispatchTaskEvent(final Exception ex) {
        // Command 260 is the one used for every error report from this class.
        this.dispatchTaskEvent(260, null, ex);
    }

    /**
     * タスクイベントを発行します。
     * @param parameters パラメータ
     * @param ex 例外
     */
    protected void dispatchTaskEvent(final Map<String, Object> parameters, final Exception ex) {
        this.dispatchTaskEvent(260, parameters, ex);
    }

    /**
     * Builds the event with type 272, then adds the activity under "__ACTIVITY" and any exception
     * under "__EXCEPTION", then the caller's parameters. Because putAll runs last, a caller key
     * named "__ACTIVITY" or "__EXCEPTION" replaces the value set here.
     */
    private void dispatchTaskEvent(final int taskCommand, final Map<String, Object> parameters, final Exception ex) {
        final TaskEvent event = new TaskEvent(this.getClassType(), taskCommand);
        event.getParameters().put("__ACTIVITY", this);
        if (ex != null) {
            event.getParameters().put("__EXCEPTION", ex);
        }
        if (parameters != null) {
            event.getParameters().putAll(parameters);
        }

        DmmSdk.dispatchTaskEvent(event);
    }

    private int getClassType() {
        // Every TaskEvent this class sends, including those built inline, uses 272 as its type.
        return 272;
    }

    protected int getIdentifier(final String type, final String name) {
        // This method takes the type first, while Resources.getIdentifier takes the name first.
        // Lookups are in the app's own package, and Resources.getIdentifier returns 0 when nothing
        // matches.
        return this.getResources().getIdentifier(name, type, this.getPackageName());
    }

    /**
     * 開発モードをトーストで表示
     */
    private void checkDevelopmentMode() {
        // Other modes, such as release and guest_release, show no toast.
        if ("sandbox".equals(DmmSdk.getSettings().getDevelopmentMode())) {
            Toast.makeText(this.getApplicationContext(), "サンドボックスモードです.", Toast.LENGTH_LONG).show();
        } else if ("guest_sandbox".equals(DmmSdk.getSettings().getDevelopmentMode())) {
            Toast.makeText(this.getApplicationContext(), "ゲスト対応サンドボックスモードです.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called from the InitializeEndpointsJob callback, so it runs on that worker thread. job.start
     * is synchronous up to the point where it issues the async version request.
     */
    private void checkStoreAppVersion() {
        final StoreAppUpdateCheckJob job = new StoreAppUpdateCheckJob();
        job.start(null, new JobCallback<Boolean>() {
            public void onSuccess(final Boolean result) {
                // The job only ever passes true. It calls back only when the store app is current
                // or the version request errors; when an update is needed, it shows its own dialog
                // and the callback never runs.
                if (result) {
                    if ("guest_release".equals(DmmSdk.getSettings().getDevelopmentMode())) {
                        
                        // ストアアプリにゲスト認証を確認
                        AppStoreUtil.callCheckGuestAuth(DmmMainActivity.this);
                        
                    } else {
                        // 認証を実行
                        DmmMainActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                DmmMainActivity.this.authToDmm();
                            }
                        });
                    }
                }
            }

            public void onError(final Exception ex) {
                // A NameNotFoundException comes from the job's package lookup of the store app.
                // The user is sent to a download page chosen by the adult setting, and this
                // activity closes. Any other exception shows the I/O error dialog.
                if (ex instanceof PackageManager.NameNotFoundException) {
                    DmmMainActivity.this.dispatchTaskEvent(ex);

                    // ストアアプリがインストールされていない場合、ダウンロードサイトに遷移する
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    
                    final boolean isAdult = DmmSdkCore.getSettings().isAdult();
                    if (isAdult) {
                        intent.setData(Uri.parse("http://www.portal-adult.example/app/-/appstore/download/"));
                    } else {
                        intent.setData(Uri.parse("http://www.portal.example/app/-/appstore/download/"));
                    }

                    DmmMainActivity.this.startActivity(intent);

                    DmmMainActivity.this.finish();
                } else {
                    DmmMainActivity.this.dispatchTaskEvent(ex);
                    DmmMainActivity.this.showErrorDialog(R.string.dialog_error_title,
                            R.string.dialog_io_error_message);
                }
            }
        });
    }

    /**
     * CheckUserJob reads the unique ID from DmmSdkCore settings, so callers store the IDs first,
     * as onAuthSuccess and the sandbox case do.
     */
    private void checkUser() {
        final CheckUserJob job = new CheckUserJob();
        job.start(null, new JobCallback<Integer>() {
            public void onSuccess(final Integer result) {
                // RESULT_ERROR_EXPLOIT_ID hands off to isAutoLogin(null) on the UI thread.
                if (result == CheckUserJob.RESULT_COMPLETE) {
                    // 正常終了
                    TaskEvent event = new TaskEvent(DmmMainActivity.this.getClassType(), 258);
                    // This is the same 258 event that guestComplete sends for guest plays.
                    event.getParameters().put("__ACTIVITY", DmmMainActivity.this);
                    DmmSdk.dispatchTaskEvent(event);

                    // Runs on the job's worker thread; complete starts the main class and finishes
                    // this activity.
                    DmmMainActivity.this.complete();

                } else if (result == CheckUserJob.RESULT_PROFILE_NOT_FOUND) {
                    // プロファイル入力
                    DmmMainActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            // The page's result returns under REQUEST_CODE_PROFILE, where OK runs
                            // checkUser again. This repeats until the profile check passes or the
                            // page returns without OK.
                            final Intent intent = new Intent(DmmMainActivity.this, DmmWebViewActivity.class);
                            intent.putExtra("PAGE", DmmWebViewActivity.PAGE_PROFILE);
                            DmmMainActivity.this.startActivityForResult(intent, REQUEST_CODE_PROFILE);
                        }
                    });

                } else if (result == CheckUserJob.RESULT_ERROR_EXPLOIT_ID) {
                	DmmMainActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                        	DmmMainActivity.this.isAutoLogin(null);
                        }
                    });

                }
            }

            public void onError(final Exception ex) {
                // The exception is wrapped with a fixed prefix, and the original is kept as the
                // cause.
                DmmMainActivity.this.dispatchTaskEvent(new RuntimeException("ユーザー情報取得: " + ex.getMessage(), ex));

                DmmMainActivity.this.showErrorDialog(R.string.dialog_error_title,
                        R.string.dialog_io_error_message);
            }
        });
    }

    /**
     * Used by guest plays in place of checkUser. It sends the same 258 event, marks the play as
     * guest, then runs complete.
     */
    private void guestComplete() {
        // 正常終了
        final TaskEvent event = new TaskEvent(DmmMainActivity.this.getClassType(), 258);
        event.getParameters().put("__ACTIVITY", DmmMainActivity.this);
        DmmSdk.dispatchTaskEvent(event);

        // Must be set before complete, which reads it for sendPv.
        isGuestPlay = true;
        this.complete();
    }

    private void complete() {
        // 本番処理の場合のみ、PV計測を行う
        if ("release".equals(DmmSdk.getSettings().getDevelopmentMode())) {
            // Page views are sent only in release and guest_release; the sandbox modes skip them.
            DmmSdk.sendPv(isGuestPlay);
            
        } else if ("guest_release".equals(DmmSdk.getSettings().getDevelopmentMode())) {
            DmmSdk.sendPv(isGuestPlay);
        }

        final String className = DmmSdk.getSettings().getMainClassName();
        Class<?> activityClass = null;
        try {
            // If the configured main class is not found, the error is reported and nothing is
            // started.
            activityClass = Class.forName(className);
        } catch (final ClassNotFoundException e) {
            e.printStackTrace();
            this.dispatchTaskEvent(e);
            DmmMainActivity.this.finish();
            return;
        }

        // The class named in settings is resolved by reflection and started with an explicit
        // Intent.
        final Intent intent = new Intent(DmmMainActivity.this, activityClass);
        DmmMainActivity.this.startActivity(intent);
        
        if ("guest_release".equals(DmmSdk.getSettings().getDevelopmentMode())) {
            // 初回起動フラグを下ろす
            final SharedPreferences prefs = this.getApplicationContext().getSharedPreferences("guest_pref", Context.MODE_PRIVATE);
            // The flag is cleared only after the main class starts, so a launch that fails earlier
            // still reads as a first start in the GUEST_INITIALIZE case next time.
            if (prefs.getBoolean("IsFirstStartKey", true)) {
                prefs.edit().putBoolean("IsFirstStartKey", false).apply();                
            }
        }

        // Both paths through complete end by finishing this activity.
        DmmMainActivity.this.finish();
    }

    private void onAuthSuccess(final String uniqueId, final String secureId) {
    	// Recording a member login in guest_release makes the next launch without a store token
    	// show the guest login screen again.
    	if ("guest_release".equals(DmmSdk.getSettings().getDevelopmentMode())) { 
    	    final SharedPreferences prefs = this.getApplicationContext().getSharedPreferences("guest_pref", Context.MODE_PRIVATE);
            if (!prefs.getBoolean("IsMemberLoginKey", false)) {
                prefs.edit().putBoolean("IsMemberLoginKey", true).apply();
            }
        }
    	// RESULT_OK is set for whatever started this activity. The IDs are stored before checkUser
    	// because CheckUserJob reads the unique ID when it starts.
    	setResult(RESULT_OK);
        DmmSdkCore.getSettings().setUniqueId(uniqueId);
        DmmSdkCore.getSettings().setSecureId(secureId);

        this.checkUser();
    }

    private void onAuthFailed(final String errorMessage) {
        // The status from DmmActivity's getAuthStatus and the message are joined into the reported
        // exception text.
        this.dispatchTaskEvent(new Exception("Portal認証: ステータス [" + this.getAuthStatus() + "] " + errorMessage));

        this.showErrorDialog(R.string.dialog_error_title,
                R.string.dialog_auth_error_message);
    }

    private void onGuestFailed(final DmmApiError error) {
        // Same report format as onAuthFailed, with the code and message taken from the
        // DmmApiError.
        this.dispatchTaskEvent(new Exception("Portal認証: ステータス [" + error.getErrorCode() + "] " + error.getErrorMessage()));

        this.showErrorDialog(R.string.dialog_error_title,
                R.string.dialog_auth_error_message);
    }

    /**
     * Posting through the handler lets worker-thread callers show the dialog on the main thread.
     * Back cannot dismiss it, and OK finishes the activity.
     */
    private void showErrorDialog(final int titleId, final int messageId) {
        this.handler.post(new Runnable() {
            public void run() {
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(DmmMainActivity.this);
                alertDialog.setTitle(titleId);
                alertDialog.setMessage(messageId);
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        DmmMainActivity.this.finish();
                    }
                });
                alertDialog.show();
            }
        });
    }

    private void showMenteDialog() {
        this.handler.post(new Runnable() {
            public void run() {
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(DmmMainActivity.this);
                alertDialog.setTitle(R.string.dialog_mente_title);
                final String message = DmmSdkCore.getMaintenanceConfig().getMessage();
                // A null or empty maintenance message from DmmSdkCore falls back to the packaged
                // string.
                if (message != null && message.length() > 0) {
                    alertDialog.setMessage(message);
                } else {
                    alertDialog.setMessage(R.string.dialog_mente_message);
                }
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        DmmMainActivity.this.finish();
                    }
                });
                alertDialog.show();
            }
        });
    }

    /**
     * Built and shown directly rather than through the handler, so it must run on the main thread,
     * as its onActivityResult callers do.
     */
    private void showUpgradeConfirmDialog() {
        final AlertDialog.Builder ab = new AlertDialog.Builder(this);
        
        // With cancel disabled and a single button, member authentication is the only way forward
        // from this dialog.
        ab.setCancelable(false);
        
        ab.setTitle(this.getString(R.string.guest_upgrade_confirm_title));
        ab.setMessage(this.getString(R.string.guest_upgrade_confirm_msg));
        
        ab.setPositiveButton(this.getString(R.string.guest_upgrade_confirm_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        DmmMainActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                // 認証を実行
                                DmmMainActivity.this.authToDmm();
                            }
                        });
                    }
                });
        
        ab.create().show();
    }

    /**
     * Minimal async job contract. This class always passes null as param, and each job decides
     * which thread its callback runs on.
     */
    private interface Job<T, TResult> {
        void start(final T param, final JobCallback<TResult> callback);
    }
    
    /**
     * Callbacks may arrive off the main thread, so implementations here move UI work onto it
     * themselves.
     */
    private interface JobCallback<T> {
        void onSuccess(final T result);
        void onError(final Exception ex);
    }

    // システムのエンドポイントを初期化する
    private class InitializeEndpointsJob implements Job<Object, Boolean> {
        /**
         * Starts a new thread on each call and returns at once.
         */
        public void start(final Object param, final JobCallback<Boolean> callback) {
            Log.d(TAG, "SdkInitializeJob start()");
            new Thread() {
                @Override
                public void run() {
                    try {
                        // An IOException and any other Exception both reach onError; only the
                        // latter is printed first.
                        DmmSdkCore.initializeEndpoints();
                        if (callback != null) {
                            // On success the result is false, and the only caller ignores it.
                            callback.onSuccess(false);
                        }

                    } catch (final IOException e) {
                        callback.onError(e);
                        
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                }
            }.start();
        }
    }

    // ストアアプリが最新バージョンかをチェック
    private class StoreAppUpdateCheckJob implements Job<Object, Boolean> {
        /**
         * A NameNotFoundException from the store-app package lookup goes straight to onError, and
         * no version request is made.
         */
        public void start(final Object param, final JobCallback<Boolean> callback) {
            Log.d(TAG, "ストアアプリバージョンチェック");
            
            try {
                final PackageInfo info = AppStoreUtil.getStoreAppPackageInfo(DmmMainActivity.this);
                // ストアアプリの最新バージョン情報を取得
                final DmmAndroidApiGetVersionRequest request = AppStoreUtil.requestStoreAppVersion(DmmApi.getBatchApi());
                request.executeAsync(new DmmRequestEventListener<DmmAndroidApiGetVersionResponse>() {
                    public void onSuccess(final DmmAndroidApiGetVersionResponse response) {
                        if (response.isApiSuccess()) {
                            Log.d(TAG, "Local Version:" + info.versionCode);
                            Log.d(TAG, "Remote Version:" + response.getVersion());
                            
                            // Compares the installed versionCode with the server's version. Local
                            // 10 against remote 12 shows the update dialog; 12 against 12, or 13
                            // against 12, passes with onSuccess(true).
                            if (info.versionCode < response.getVersion()) {
                                StoreAppUpdateCheckJob.this.showStoreAppUpdateMessage(
                                        response.getMessage(), response.getRedirectUrl());
                                
                            } else {
                                if (callback != null) {
                                    callback.onSuccess(true);
                                }
                            }
                        } else {
                            Log.d(TAG, "API ERROR:" + response.getErrorCode());

                            // An API-level failure is reported and shows the I/O dialog here
                            // without calling the callback, but only when a callback was given.
                            if (callback != null) {
                                DmmMainActivity.this.dispatchTaskEvent(new Exception("ゲームストアバージョンチェック: ステータス ["
                                        + response.getErrorCode() + "] " + response.getErrorMessage()));
                                
                                DmmMainActivity.this.showErrorDialog(R.string.dialog_error_title,
                                        R.string.dialog_io_error_message);
                            }
                        }
                    }

                    // A request error counts as a pass, so the launch goes on to authentication.
                    public void onError(final DmmAndroidApiGetVersionResponse response) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    }

                    @Override
                    public boolean onException(final Exception ex) {
                        // Delegates to the listener's base handling.
                        return super.onException(ex);
                    }
                }, DmmMainActivity.this.getApplicationContext());

            } catch (final PackageManager.NameNotFoundException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

        }

        /**
         * OK opens the redirect URL with ACTION_VIEW and closes this activity. With the dialog set
         * non-cancelable, the back key does not close it, so the cancel listener fires only on a
         * programmatic cancel.
         */
        private void showStoreAppUpdateMessage(final String message, final String redirectUrl) {
            DmmMainActivity.this.handler.post(new Runnable() {
                public void run() {
                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(DmmMainActivity.this);
                    alertDialog.setTitle("アップデート情報");
                    alertDialog.setMessage(message);
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            final Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(redirectUrl));
                            DmmMainActivity.this.startActivity(intent);

                            dialog.dismiss();

                            DmmMainActivity.this.finish();
                        }
                    });
                    alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(final DialogInterface dialog) {
                            DmmMainActivity.this.finish();
                        }
                    });
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
            });
        }
    }
    
    // ユーザー情報を取得し、結果を通知する
    private class CheckUserJob implements Job<Object, Integer> {
        /**
         * Result codes passed to onSuccess; any other outcome goes to onError.
         */
        public static final int RESULT_COMPLETE = 0;
        public static final int RESULT_PROFILE_NOT_FOUND = 1;        
        public static final int RESULT_ERROR_EXPLOIT_ID = 2;
        @Override
        public void start(final Object param, final JobCallback<Integer> callback) {
            // Read on the calling thread before the worker starts, so later changes to the setting
            // do not affect this run.
            final String uniqueId = DmmSdkCore.getSettings().getUniqueId();
            final Thread thread = new Thread() {
                @Override
                public void run() {
                    DmmApiUserCheckResponse response = null;
                    try {
                        // Any exception from initializeUser goes to onError and ends the run.
                        response = DmmSdkCore.initializeUser(uniqueId);
                    } catch (final Exception e) {
                        if (callback != null) {
                            callback.onError(e);
                        }
                        return;
                    }

                    // ERROR_NO_USER_UNREGISTERED maps to RESULT_PROFILE_NOT_FOUND, and
                    // ERROR_EXPLOIT_ID to RESULT_ERROR_EXPLOIT_ID. Any other failure becomes an
                    // IOException carrying the response message.
                    if (response.isSuccess()) {
                        // 成功
                        if (callback != null) {
                            callback.onSuccess(RESULT_COMPLETE);
                        }
                    } else if (response.getErrorNumber() == DmmApiUserCheckResponse.ERROR_NO_USER_UNREGISTERED) {
                        // プロフィール未登録
                        if (callback != null) {
                            callback.onSuccess(RESULT_PROFILE_NOT_FOUND);
                        }
                    } else if (response.getErrorNumber() == DmmApiUserCheckResponse.ERROR_EXPLOIT_ID) {
                        if (callback != null) {
                            callback.onSuccess(RESULT_ERROR_EXPLOIT_ID);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(new IOException("ユーザー情報取得: " + response.getErrorMessage()));
                        }
                    }
                }
            };
            thread.start();
        }
    }
}
