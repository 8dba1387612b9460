package com.fenmeren.savmobile.view;

import android.os.Bundle;
import android.webkit.WebView;

import com.fenmeren.savmobile.R;

/**
 * The app's manual (home item "manual"): a page shipped in the assets, shown in a WebView.
 */
public class WebViewHelp extends ColorBarActivity {

    public static final String MANUAL = "file:///android_asset/manual/index.html";

    @Override
    protected void prepareToolbar() {
        setSupportActionBar(getToolbar());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_help);
        prepareToolbar();

        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl(MANUAL);
    }
}
