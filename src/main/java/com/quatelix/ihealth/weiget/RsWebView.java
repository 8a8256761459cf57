package com.quatelix.ihealth.weiget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The app's web view: JavaScript on, links open inside it. */
public class RsWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public RsWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
    }

    /** Pauses the page's playback (a video) while the screen is away. */
    public void pauseVideo() {
        onPause();
    }
}
