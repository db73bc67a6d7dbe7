package com.cytazo.quikpass.fragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytazo.quikpass.R;

/**
 * Shows the page of extra "weblink" in a WebView under a header with extra "title" (About Us and
 * Privacy Policy from the account tab). Links open inside the same view; back arrow closes it.
 */
public class WebviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        String weblink = getIntent().getStringExtra("weblink");
        String title = getIntent().getStringExtra("title");

        TextView titleView = (TextView) findViewById(R.id.webview_title);
        titleView.setText(title);

        findViewById(R.id.webview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.webview_progress);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        if (weblink != null) {
            webView.loadUrl(weblink);
        }
    }
}
