/*
 * Guest-or-member choice screen whose result tells the caller which way to start. Background,
 * button images and orientation come from DmmSdk settings. In the guest_sandbox development mode
 * both buttons launch the sandbox authentication activity and its answer is returned tagged with
 * the chosen mode; otherwise the member button returns START_TYPE_MEMBER at once and the guest
 * button hands off to AppStoreUtil.callGuestPlay. For a guest play result the returned id and
 * tokens initialize the guest user in DmmSdkCore before the screen returns START_TYPE_GUEST with
 * the child's data.
 */
package com.galratix.asdk.api.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.galratix.asdk.R;
import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.api.DmmSdkSetting;
import com.galratix.asdk.core.DmmSdkCore;
import com.galratix.asdk.core.sandbox.DmmSandboxAuthenticationActivity;
import com.galratix.asdk.core.util.AppStoreUtil;

/**
 * DMM Online Game Connect SDKのゲスト対応
 * ログインActivityになります。
 */
public class DmmGuestLoginActivity extends Activity {
    /** Activityから戻り値で逆順でIndent的に返すときに使用するKey */
    public static final String EXTRA_KEY_START_TYPE = "extraStartType";
    /** Start Type. */
    /** 会員でログイン時. */
    public static final int START_TYPE_MEMBER = 0;
    /** ゲストでログイン時. */
    public static final int START_TYPE_GUEST = 1;

    /** request code for sandbox authentication activity. **/
    public static final int REQUEST_CODE_GUEST_SANDBOX = 819;

    /** ゲストボタンが押された場合true、会員ボタンの場合false */
    private boolean isGuestMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_login);

        ActionBar actionBar = getActionBar();
        actionBar.hide();

        ImageView loginImage = (ImageView) findViewById(R.id.guestLoginImage);
        loginImage.setImageDrawable(DmmSdk.getSettings().getGuestBackground());

        // Only GUEST_ORIENTATION_LANDSCAPE selects landscape. Every other value, including unset
        // ones, gives portrait.
        setGuestOrientation(DmmSdk.getSettings().getGuestOrientation());

        ImageButton memberButton = (ImageButton) findViewById(R.id.loginButton);
        setMemberButtonColor(memberButton);
        memberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.equals treats a null development mode as not sandbox, so it takes the
                // normal member path.
                if (TextUtils.equals(DmmSdk.getSettings().getDevelopmentMode(), "guest_sandbox")) {
                    // Recorded before the launch so onActivityResult can attach it to the sandbox
                    // result as extrakeyGuestMode.
                    isGuestMode = false;
                    startSandboxActivity();
                } else {
                    // Normal member login needs no further screen here: the caller gets RESULT_OK
                    // with START_TYPE_MEMBER straight away.
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_KEY_START_TYPE, START_TYPE_MEMBER);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        ImageButton guestButton = (ImageButton) findViewById(R.id.guestLoginButton);
        setGuestButtonColor(guestButton);
        guestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(DmmSdk.getSettings().getDevelopmentMode(), "guest_sandbox")) {
                    // Same sandbox path as the member button, differing only in this flag.
                    isGuestMode = true;
                    startSandboxActivity();
                } else {
                    AppStoreUtil.callGuestPlay(DmmGuestLoginActivity.this, true);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leaves a cancelled result with an empty loginErrorMessageFromPortalApp
        // extra, and the default handling then closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent data = new Intent();
            data.putExtra("loginErrorMessageFromPortalApp", "");
            setResult(Activity.RESULT_CANCELED, data);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stays -1 unless the child returned RESULT_OK with data, and also when that data lacks
        // extrakeyResultCode.
        int cooperateResultCode = -1;
        if (resultCode == Activity.RESULT_OK && data != null) {
            cooperateResultCode = data.getIntExtra("extrakeyResultCode", -1);
            // For CANCEL the method returns without setting a result or finishing, so this
            // screen stays open.
            if (cooperateResultCode == AppStoreUtil.ResultCode.CANCEL) {
                return;
            }
        }
        switch (requestCode) {
            case REQUEST_CODE_GUEST_SANDBOX:
                if (resultCode == Activity.RESULT_OK) {
                    // A successful sandbox result may arrive without data, so a fresh Intent is
                    // made to carry the guest-mode flag.
                    if (data == null) {
                        data = new Intent();
                    }
                    data.putExtra("extrakeyGuestMode", isGuestMode);
                    setResult(Activity.RESULT_OK, data);
                } else {
                    // Non-OK sandbox results hand the child's data, possibly null, straight back.
                    setResult(Activity.RESULT_CANCELED, data);
                }
                finish();
                break;
            case AppStoreUtil.RequestCode.GUEST_ID:
                // Only RESULT_CANCELED or missing data cancel here; any other result code with
                // data is sorted by cooperateResultCode, which is still -1 unless the child
                // returned RESULT_OK.
                if (resultCode == RESULT_CANCELED || data == null) {
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    switch (cooperateResultCode) {
                        case AppStoreUtil.ResultCode.Success.GUEST_PLAY:
                            String id = data.getStringExtra("extrakeyGuestId");
                            String oauth_token =  data.getStringExtra("extrakeyGuestOauthToken");
                            String oauth_token_secret = data.getStringExtra("extrakeyGuestOauthTokenSecret");
                            String st = data.getStringExtra("extrakeyGuestSt");
                            // Guest credentials reach DmmSdkCore before finishing, and the same
                            // data Intent, with all the child's extras, goes back with
                            // START_TYPE_GUEST added.
                            DmmSdkCore.guestInitializeUser(id, oauth_token, oauth_token_secret, st);
                            data.putExtra(EXTRA_KEY_START_TYPE, START_TYPE_GUEST);
                            setResult(Activity.RESULT_OK, data);
                            finish();
                            break;
                        case AppStoreUtil.ResultCode.Success.MEMBER_PLAY:
                            // A fresh Intent is used, so none of the child's extras reach the
                            // caller on member play.
                            Intent intent = new Intent();
                            intent.putExtra(EXTRA_KEY_START_TYPE, START_TYPE_MEMBER);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                            break;
                        case AppStoreUtil.ResultCode.Failure.GUEST_REGIST:
                        case AppStoreUtil.ResultCode.Failure.GUEST_APPLICATION_INSTALL:
                        case AppStoreUtil.ResultCode.Failure.GUEST_UPGRADE_CHECK:
                            // These three failures pass the child's data back with the cancel,
                            // while the default case returns none.
                            setResult(RESULT_CANCELED, data);
                            finish();
                            break;
                        default:
                            setResult(RESULT_CANCELED);
                            finish();
                            break;
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void startSandboxActivity() {
        Intent intent = new Intent(this, DmmSandboxAuthenticationActivity.class);
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("loginActivityRefererUserOnResult", true);
        // isGuestMode was set by the button handler just before this call, so the extra matches
        // the button pressed.
        intent.putExtra("extrakeyGuestMode", isGuestMode);
        startActivityForResult(intent, REQUEST_CODE_GUEST_SANDBOX);
    }
    
    /**
     * メンバーログインボタンの色変更
     * @param imageButton 会員ログインボタン
     */
    private void setMemberButtonColor(ImageButton imageButton) {
        // Colour is matched case-sensitively against four names; any other value, or null, leaves
        // the image the layout gave the button.
        if ("blue".equals(DmmSdk.getSettings().getGuestColor())) {
            imageButton.setImageResource(R.drawable.btn_member_play_bl);
        } else if ("pink".equals(DmmSdk.getSettings().getGuestColor())) {
            imageButton.setImageResource(R.drawable.btn_member_play_pi);
        } else if ("green".equals(DmmSdk.getSettings().getGuestColor())) {
            imageButton.setImageResource(R.drawable.btn_member_play_gr);
        } else if ("yellow".equals(DmmSdk.getSettings().getGuestColor())) {
            imageButton.setImageResource(R.drawable.btn_member_play_ye);
        }
    }
    
    /**
     * ゲストログインボタンの色変更
     * @param imageButton ゲストログインボタン
     */
    private void setGuestButtonColor(ImageButton imageButton) {
        // Uses the same four colour names as setMemberButtonColor, so both buttons follow one
        // colour setting.
        if ("blue".equals(DmmSdk.getSettings().getGuestColor())) {
            imageButton.setImageResource(R.drawable.btn_guest_play_bl);
        } else if ("pink".equals(DmmSdk.getSettings().getGuestColor())) {
            imageButton.setImageResource(R.drawable.btn_guest_play_pi);
        } else if ("green".equals(DmmSdk.getSettings().getGuestColor())) {
            imageButton.setImageResource(R.drawable.btn_guest_play_gr);
        } else if ("yellow".equals(DmmSdk.getSettings().getGuestColor())) {
            imageButton.setImageResource(R.drawable.btn_guest_play_ye);
        }
    }
    
    /**
     * ゲストログイン画面の表示方向
     * @param mode 方向
     */
    private void setGuestOrientation(int mode) {
        if (DmmSdkSetting.GUEST_ORIENTATION_LANDSCAPE == mode) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
