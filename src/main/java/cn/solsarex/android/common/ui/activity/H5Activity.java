/*
 * Shows a web page in a WebView below the toolbar. start() packs the theme, url, optional headers
 * and title into the Intent. onCreate reads them back, applies the theme, enables JavaScript and
 * DOM storage, and loads the url. Back steps through the web history before closing the screen.
 */
package cn.solsarex.android.common.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import cn.solsarex.android.saas.sales.R;

/**
 * 网页: 以给定主题和标题打开 url (可带请求头)
 */
public class H5Activity extends ToolbarActivity {

    private static final String EXTRA_THEME = "theme";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_HEADERS = "headers";
    private static final String EXTRA_TITLE = "title";

    private WebView webView;

    public static void start(Context context, int theme, String url, String title) {
        start(context, theme, url, null, title);
    }

    public static void start(Context context, int theme, String url, Map<String, String> headers, String title) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra(EXTRA_THEME, theme);
        intent.putExtra(EXTRA_URL, url);
        // Copied into a HashMap because Intent extras need a Serializable value, and a plain Map
        // is not guaranteed to be one.
        if (headers != null) intent.putExtra(EXTRA_HEADERS, new HashMap<>(headers));
        intent.putExtra(EXTRA_TITLE, title);
        // Starting an Activity from a non-Activity Context requires the new-task flag.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        // The theme must be set before super.onCreate inflates views. A value of 0, the default
        // when the extra is absent, keeps the manifest theme.
        if (theme != 0) setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_h5);
        webView = findViewById(R.id.common_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(EXTRA_URL);
        Serializable headers = getIntent().getSerializableExtra(EXTRA_HEADERS);
        // A missing url leaves the WebView blank.
        if (url != null) {
            if (headers instanceof Map) webView.loadUrl(url, (Map<String, String>) headers);
            else webView.loadUrl(url);
        }
    }

    @Override
    protected CharSequence onCreateToolbarTitle() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // Without a title extra, this falls back to super.onCreateToolbarTitle(), which returns
        // the Activity's title.
        return title != null ? title : super.onCreateToolbarTitle();
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the Activity goes away.
        if (webView != null) webView.destroy();
        super.onDestroy();
    }
}
