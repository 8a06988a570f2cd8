package com.fenvolin.jalbelor.base.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

/** The in-app web page: loads the extras' "url", with their "title" in the title bar. */
public class WebPageActivity extends BaseActivity {

    @Override
    protected String getCustomerTitle() {
        return getIntent().getStringExtra("title");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
