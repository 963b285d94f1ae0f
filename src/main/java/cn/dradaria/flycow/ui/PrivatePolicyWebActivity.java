/*
 * Shows a fixed privacy-policy page in a WebView and keeps every link the page follows inside that
 * same WebView. onCreate sets the layout, reads the setup-wizard flag from the launching intent,
 * then initView attaches the WebView client and loads the page; an action-bar tap is handled as a
 * back press.
 */
package cn.dradaria.flycow.ui;

import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.BaseActivity;
import cn.dradaria.flycow.common.utils.ZLog;

public class PrivatePolicyWebActivity extends BaseActivity {

    /**
     * Set from the "isFromSetupWizard" intent extra and false when the extra is absent; nothing
     * else in this class reads it.
     */
    private boolean isFromSetupWizard;

    /**
     * The page loaded once in initView after the client is attached.
     */
    private String url = "https://account.vendor.example/res/html/flycow_privacy.html";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_policy_web);
        ZLog.i("onCreate");
        if (null != getIntent()) {
            isFromSetupWizard = getIntent().getBooleanExtra("isFromSetupWizard",
                    false);
        }
        initView();
    }

    @Override
    protected void onActionBarClicked() {
        onBackPressed();
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.web_view);
        // Both overloads load the requested address into the same view and return true, so
        // navigation never leaves this screen; newer platform versions call the request-based
        // overload and older ones the string-based one.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                ZLog.i("shouldOverrideUrlLoading:request:" + request.getUrl());
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ZLog.i("shouldOverrideUrlLoading:url：" + url);
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
    }
}
