/*
 * A bare page with a title bar, a back button and a WebView. start packs the URL, the title and a
 * flag into the intent, and onCreate reads them back from the extras. Each extra is read with a
 * default, so a page opened without them still builds.
 */
package com.garrilix.common.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garrilix.common.R;

/** Shows the web page in the extra "Url" under the title in "Title". */
public class WebViewActivity extends Activity {

    /** Opens url under title; isShowClose is handed on as the extra of that name. */
    public static void start(Context context, String url, String title, boolean isShowClose) {
        // A null context returns without starting anything.
        if (context == null) return;
        context.startActivity(new Intent(context, WebViewActivity.class)
                .putExtra("Url", url).putExtra("Title", title).putExtra("isShowClose", isShowClose));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // getExtras returns null when the intent carried no extras; an empty Bundle lets the
        // getString calls below fall back to their defaults.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        ((TextView) findViewById(R.id.titleTv)).setText(extras.getString("Title", ""));
        // The back button closes the page outright and does not step back through the WebView's
        // history.
        findViewById(R.id.backIv).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.webView);
        // A plain WebViewClient keeps link taps loading inside this WebView instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(extras.getString("Url", ""));
    }
}
