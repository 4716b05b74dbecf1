/*
 * Shows the web page named by the "url" intent extra, with the "title" extra as its heading.
 * onCreate sets up the title and status bars, configures the WebView through webSetting and only
 * then loads the URL, so the page and chrome clients are in place for the first load. The chrome
 * client drives the progress bar. The nested client cancels on certificate errors, hands a fixed
 * set of app schemes to other apps, and loads every other link inside the same WebView.
 */
package com.dortaro.se.common.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.gyf.barlibrary.ImmersionBar;
import com.dortaro.se.R;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.utils.UIHelper;

public class CommonWebViewActivity extends BaseActivity {

    private WebView mWebView;
    private ProgressBar pg1;
    private RelativeLayout rl_empty;
    private String url;
    private String titleMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web_view);
        mWebView = findViewById(R.id.webview);
        pg1 = findViewById(R.id.progressBar1);
        rl_empty = findViewById(R.id.rl_empty);
        rl_empty.setVisibility(View.GONE);
        url = getIntent().getStringExtra("url");
        titleMsg = getIntent().getStringExtra("title");
        // When UIHelper.isNullForString reports the title empty, a blank heading is shown instead.
        if(!UIHelper.isNullForString(titleMsg)){
            initTitle("", titleMsg, "");
        }else{
            initTitle("", "", "");
        }
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarView(view).init();
        webSetting();
        // tv_left comes from BaseActivity; clicking it closes this screen.
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mWebView.loadUrl(url);
    }

    public void webSetting(){
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        mWebSettings.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提。
        mWebSettings.setBuiltInZoomControls(true);//设置内置的缩放控件
        mWebSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        mWebSettings.setLoadWithOverviewMode(true); //自适应屏幕
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // createInstance must run before getInstance, which throws IllegalStateException
        // otherwise.
        CookieSyncManager.createInstance(CommonWebViewActivity.this);
        CookieSyncManager.getInstance().sync();
        mWebView.setWebViewClient(new ExampleWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //newProgress 表示当前加载百分比
                if(newProgress==100) {
                    pg1.setVisibility(View.GONE);
                    rl_empty.setVisibility(View.GONE);
                }else{
                    // Any value below 100, e.g. 40, keeps the bar visible at that value; only 100
                    // hides the bar and the empty view.
                    pg1.setVisibility(View.VISIBLE);
                    pg1.setProgress(newProgress);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    private class ExampleWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();  // 证书错误时停止加载
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The base implementation forwards to the String overload below, so both callback
            // paths share the scheme handling.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null URL returns false, leaving WebView to handle the navigation itself.
            if (url == null) {
                return false;
            }
            try {//处理scheme
                // These app schemes are handed to another app through ACTION_VIEW instead of
                // loading in the page. Matching is by prefix; mail and phone links are matched by
                // their scheme alone, since they are written without "//".
                if (url.startsWith("weixin://") //微信
                        || url.startsWith("alipays://") //支付宝弹窗
                        || url.startsWith("mailto:") //邮件
                        || url.startsWith("tel:")//电话
                        //其他自定义的scheme
                        || url.startsWith("dianping://")//其他自定义的scheme
                        || url.startsWith("sinaweibo://") //微博
                        ) {
                    // Example: "tel:123" opens an ACTION_VIEW intent and returns true, so the
                    // WebView stays on its current page.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    CommonWebViewActivity.this.startActivity(intent);
                    return true;
                }
            } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                return true;//没有安装该app时，返回true，表示拦截自定义链接，但不跳转，避免弹出上面的错误页面
            }
            // Any other URL, e.g. an https link, is loaded in this WebView; returning true keeps
            // WebView from handling it a second time.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

    }
}
