package velnelia.fishgame.ui.pay.alipay;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

import velnelia.fishgame.R;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.base.CustomDialog;

/**
 * Alipay web checkout. Loads the "url" extra built by PayManager and hands Alipay's own schemes to
 * the Alipay app. The caller re-reads coins from the server on return, so no result is set.
 */
public class AliWebPayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ali_web_pay);

        String url = getIntent().getStringExtra("url");

        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http(s) pages stay in the WebView; alipays:, alipay: and intent: go to the app.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                openAlipay(url);
                return true;
            }
        });

        webView.loadUrl(url);
    }

    private void openAlipay(String url) {
        try {
            Intent intent;
            if (url.startsWith("intent:")) {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            startActivity(intent);
        } catch (ActivityNotFoundException | URISyntaxException e) {
            showNoClientDialog();
        }
    }

    /**
     * No app handles the scheme: offer to install Alipay from the app market.
     */
    private void showNoClientDialog() {
        if (isFinishing()) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getString(R.string.aliwebpay_hint_no_client_detected));
        builder.setPositiveButtonLabel(getString(R.string.aliwebpay_hint_install_now));
        builder.setPositiveButton((dialog, which) -> {
            dialog.dismiss();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.eg.android.AlipayGphone")));
            } catch (ActivityNotFoundException ignored) {
            }
        });
        builder.setNegativeButton((dialog, which) -> dialog.dismiss());
        builder.create().show();
    }
}
