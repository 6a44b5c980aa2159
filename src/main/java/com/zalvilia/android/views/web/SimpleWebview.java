package com.zalvilia.android.views.web;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvilia.android.activities.SimpleActivity;
import com.zalvilia.android.constants.IntentIndexs;

/**
 * Shows the page given as the "url" extra, with the "title" extra as the action bar title when
 * one is given. Links open inside this screen.
 */
public class SimpleWebview extends SimpleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        String title = getIntent().getStringExtra(IntentIndexs.TITLE_INDEX);
        if (title != null)
            setActionbarBackDisplay(title);
        else
            setActionbarBackDisplay();

        webView.loadUrl(getIntent().getStringExtra(IntentIndexs.URL_INDEX));
    }
}
