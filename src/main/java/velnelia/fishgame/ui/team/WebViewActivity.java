/*
 * Shows a web page whose address and header caption come from the url and title intent extras.
 */
package velnelia.fishgame.ui.team;

import android.os.Bundle;
import android.webkit.WebView;

import velnelia.fishgame.R;
import velnelia.fishgame.ui.base.BaseActivity;

public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // Both extras are used as given: the title goes straight to the header and the url
        // straight to the WebView.
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        viewFinder.setText(R.id.tv_title, title);

        WebView webView = findViewById(R.id.webview);

        webView.loadUrl(url);
    }
}
