/*
 * Base activity that shows one page in a WebView with JavaScript turned on. onCreateInternal
 * inflates the layout, sets up the view and its client, and wires a reload button. A subclass
 * supplies the address through getUrl, and startBrowser loads it, as the reload button also does.
 * DmmWebViewClient shows the inherited progress bar from the moment a page starts loading until it
 * finishes.
 */
package com.galratix.asdk.api.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galratix.asdk.R;

/**
 * WebViewでページを表示するアクティビティの基底クラス.
 */
public abstract class WebViewActivity extends DmmBaseActivity {

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreateInternal(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls, because they look up views in this
        // content.
        setContentView(R.layout.activity_web_view);
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // newWebViewClient is called once here, so an override decides the client for the life of
        // the view.
        webView.setWebViewClient(newWebViewClient());
        // エラー表示の再読み込みボタン
        findViewById(R.id.web_view_error_button_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error overlay is hidden first, and then the page is requested again from
                // getUrl.
                findViewById(R.id.web_view_error_page).setVisibility(View.GONE);
                startBrowser();
            }
        });
    }

    /**
     * 表示するページのURLを取得する.
     * @return URL
     */
    protected abstract String getUrl();

    /**
     * WebViewを取得する.
     * @return WebView
     */
    protected WebView getWebView() {
        // Null until onCreateInternal has run.
        return webView;
    }

    /**
     * WebViewにページを読み込む.
     */
    protected void startBrowser() {
        webView.loadUrl(getUrl());
    }

    /**
     * WebViewに設定するWebViewClientを生成する.
     * @return WebViewClient
     */
    protected WebViewClient newWebViewClient() {
        return new DmmWebViewClient();
    }

    /**
     * 読み込み中はプログレスバーを表示するWebViewClient.
     */
    protected class DmmWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // This uses the outer activity's progress bar, which is why the client is an inner
            // class tied to an instance and not a static one.
            getProgressBar().setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            getProgressBar().setVisibility(View.GONE);
        }
    }
}
