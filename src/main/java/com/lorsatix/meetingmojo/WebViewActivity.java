/*
 * Opens the address from the "url" extra in a WebView with JavaScript on, shows a loading spinner
 * until a page finishes, and records a Video/Play analytics event each time the activity is
 * created.
 */
package com.lorsatix.meetingmojo;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.piwik.sdk.Tracker;
import org.piwik.sdk.extra.TrackHelper;

public class WebViewActivity extends SecureActivity {

    WebView webView;
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        progressBar = findViewById(R.id.progress_loader);
        progressBar.setVisibility(View.VISIBLE);
        String embedVideo = getIntent().getStringExtra("url");

        webView = findViewById(R.id.webVie1);
        webView.getSettings().setJavaScriptEnabled(true);

        MojoApplication application = (MojoApplication) getApplication();
        Tracker tracker = application.getTracker();

        // The event name is the literal text "url" with value 1, not the address loaded.
        TrackHelper.track().event("Video","Play").name("url").value(1f).with(tracker);



        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view,
                                        int errorCode,
                                        String description,
                                        String failingUrl) {
            }
        });

        // Hides the progress bar once a page finishes loading; it stays visible until then.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view,
                                       String url) {
                progressBar.setVisibility(View.GONE);
            }
        });

        webView.loadUrl(embedVideo);


    }
}
