/*
 * Builds a WebView in code and hands it to the base frame, so the page fills the body under the
 * title bar.
 */
package com.fenvolin.jalbelor.base.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

/** The in-app web page on the extras' "url", titled with their "title". */
public class WebPageActivity extends BaseActivity {

    @Override
    protected String getCustomerTitle() {
        // A missing extra gives null, which the title view shows as empty.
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
