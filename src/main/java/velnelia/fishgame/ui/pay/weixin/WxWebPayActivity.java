package velnelia.fishgame.ui.pay.weixin;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import velnelia.fishgame.R;
import velnelia.fishgame.ui.base.BaseActivity;

/**
 * WeChat H5 checkout. Loads the "url" extra built by PayManager; the server redirects to the
 * weixin:// pay link, which is handed to WeChat. The caller re-reads coins from the server on
 * return, so no result is set.
 */
public class WxWebPayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_web_pay);

        String url = getIntent().getStringExtra("url");

        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("weixin:")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        showToast(R.string.WeixinPayProblem);
                    }
                    return true;
                }
                return false;
            }
        });

        webView.loadUrl(url);
    }
}
