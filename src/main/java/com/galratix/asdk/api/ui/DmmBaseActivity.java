/*
 * Base for the SDK's screens: onCreate builds a shared frame around the subclass layout, and
 * creation, destruction and the close button each report a TaskEvent to DmmSdk. A subclass
 * supplies its layout through onCreateInternal, which runs after the no-title window feature is
 * requested and before the title bar, progress bar and close button are looked up, so those views
 * come from whatever layout the subclass set. Every dispatchTaskEvent overload funnels into one
 * private method that tags the event with getClassType and this activity. finish also plays the
 * theme's close animations, and the auth success callbacks store the returned ids in the core
 * settings.
 */
package com.galratix.asdk.api.ui;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galratix.asdk.R;
import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.api.TaskEvent;
import com.galratix.asdk.core.DmmSdkCore;

import java.util.Map;

import jp.co.galratix.lib.game.auth.DmmActivity;

/**
 * Activityクラスのベースとなるべきクラス.
 */
public abstract class DmmBaseActivity extends DmmActivity {
    /** 処理中表示用プログレスバー */
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before any content is set, so it comes before
        // onCreateInternal, where subclasses call setContentView; the framework throws if the
        // order is reversed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The lookups below search the layout set here, so a subclass that sets no content leaves
        // the title holder and close button unfound.
        onCreateInternal(savedInstanceState);
        // タイトルバーの設置
        ViewGroup titleHolder = (ViewGroup) findViewById(R.id.title_holder);
        // A layout without title_holder simply gets no shared title bar; when present, the bar is
        // inflated as a child of the holder.
        if (titleHolder != null) {
            this.getLayoutInflater().inflate(R.layout.common_title_bar, titleHolder);
        }
        // The bar starts hidden; subclasses reach it through getProgressBar to show work in
        // progress.
        progressBar = (ProgressBar) findViewById(R.id.title_progress);
        progressBar.setVisibility(View.GONE);
        // 閉じるボタンの設定
        View closeButton = findViewById(R.id.btn_close);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCloseButtonClick();
                }
            });
        }
        // タイトルの設定
        this.setTitle(this.getTitle());
        // Activityの生成を通知
        this.dispatchTaskEvent(257);
    }

    /**
     * {@inheritDoc}
     * <p>
     * このメソッドをオーバーライドした場合、必ずオーバーライドした先で<b>super.onDestroy()</b>を呼び出すこと。
     * </p>
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Activityの解放を通知
        this.dispatchTaskEvent(261);
    }

    /**
     * Activityの生成・解放以外のイベントを通知する.
     * @param taskEventType イベントのタイプ
     */
    protected void dispatchTaskEvent(int taskEventType) {
        this.dispatchTaskEvent(taskEventType, null, null);
    }

    /**
     * Activityの生成・解放以外のイベントを通知する.
     * @param taskEventType イベントのタイプ
     * @param parameters イベントのパラメータ群
     */
    protected void dispatchTaskEvent(int taskEventType, Map<String, Object> parameters) {
        this.dispatchTaskEvent(taskEventType, parameters, null);
    }

    /**
     * 例外発生を通知する.
     * @param ex 例外
     */
    protected void dispatchTaskEvent(Exception ex) {
        this.dispatchTaskEvent(260, null, ex);
    }

    /**
     * 例外発生を通知する.
     * @param parameters イベントのパラメータ群
     * @param ex 例外
     */
    protected void dispatchTaskEvent(Map<String, Object> parameters, Exception ex) {
        this.dispatchTaskEvent(260, parameters, ex);
    }

    /**
     * イベントを通知する.
     * @param taskEventType イベントのタイプ
     * @param parameters イベントのパラメータ群
     * @param ex 発生した例外
     */
    private void dispatchTaskEvent(int taskEventType, Map<String, Object> parameters, Exception ex) {
        // Parameters get the activity under __ACTIVITY, then the exception under __EXCEPTION if
        // there is one, then the caller's entries; because putAll runs last, a caller map holding
        // either key overwrites the reserved value.
        TaskEvent event = new TaskEvent(this.getClassType(), taskEventType);
        event.getParameters().put("__ACTIVITY", this);
        if (ex != null)
            event.getParameters().put("__EXCEPTION", ex);
        if (parameters != null)
            event.getParameters().putAll(parameters);
        DmmSdk.dispatchTaskEvent(event);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TextView textView = (TextView) findViewById(R.id.txt_title);
        if (textView != null) {
            // A null title clears the text view instead of being passed to setText.
            if (title == null) {
                textView.setText("");
            } else {
                textView.setText(title);
            }
        }
    }

    /**
     * 閉じるボタンのクリック処理
     */
    protected void onCloseButtonClick() {
        // The caller sees a cancelled result, event type 259 is sent, and finish then also plays
        // the close animation.
        setResult(RESULT_CANCELED);
        this.dispatchTaskEvent(259);
        finish();
    }

    /**
     * プログレスバーを取得する.
     * @return プログレスバー
     */
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * @see android.app.Activity#onCreate(Bundle)
     * @param savedInstanceState onCreateの引数
     */
    protected abstract void onCreateInternal(Bundle savedInstanceState);

    /**
     * Activityのクラスタイプを取得する.
     * @return Activityのクラスタイプ
     */
    protected abstract int getClassType();

    @Override
    public void finish() {
        super.finish();
        // Close animations are read in two steps: first the resource id of the theme's
        // windowAnimationStyle, then the close enter and exit animations inside that style.
        int[] attrs = new int[] {
                android.R.attr.windowAnimationStyle
        };
        TypedArray ta = getTheme().obtainStyledAttributes(attrs);
        // Stays 0 when the theme defines no windowAnimationStyle.
        int windowAnimationStyleResId = ta.getResourceId(0, 0);
        ta.recycle();
        attrs = new int[] {
                android.R.attr.activityCloseEnterAnimation,
                android.R.attr.activityCloseExitAnimation
        };
        ta = getTheme().obtainStyledAttributes(windowAnimationStyleResId, attrs);
        int windowAnimationCloseEnter = ta.getResourceId(0, 0);
        int windowAnimationCloseExit = ta.getResourceId(1, 0);
        ta.recycle();
        // Called after super.finish so it applies to this closing transition; each id is 0 where
        // the style lacks that attribute.
        overridePendingTransition(windowAnimationCloseEnter, windowAnimationCloseExit);
    }

    @Override
    public void onDmmAuthSuccess(String uniqueId, String secureId) {
        // Explicit and automatic auth success store the same two ids in the core settings, while
        // both failure callbacks do nothing.
        DmmSdkCore.getSettings().setUniqueId(uniqueId);
        DmmSdkCore.getSettings().setSecureId(secureId);
    }

    @Override
    public void onDmmAuthFailed(String errorMessage) {

    }

    @Override
    public void onDmmAutoAuthSuccess(String uniqueId, String secureId) {
        DmmSdkCore.getSettings().setUniqueId(uniqueId);
        DmmSdkCore.getSettings().setSecureId(secureId);
    }

    @Override
    public void onDmmAutoAuthFailed(String errorMessage) {

    }
}
