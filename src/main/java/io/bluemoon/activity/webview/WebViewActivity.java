package io.bluemoon.activity.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.StringUtil;

import java.net.URISyntaxException;

public class WebViewActivity extends FandomBaseActivity {

    private WebView webView;

    private ProgressBar progressBar;

    private String url;
    private String title;

    public WebViewActivity() {
        super(R.layout.activity_web_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        setTitle(title);

        // The progress bar must be set before any page callback runs, because both client classes
        // use it.
        progressBar = (ProgressBar)findViewById(R.id.pro);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClientClass());
        webView.setWebChromeClient(new WebChromeClientClass());
    }

    void initView(){
        webView = (WebView)findViewById(R.id.webView);
    }

    @Override
    public void setThrowArgument(Bundle args) {
        super.setThrowArgument(args);
        title = args.getString("title");
        url = args.getString("url");
    }

    private class WebViewClientClass extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url != null && url.startsWith("intent://")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    Intent existPackage = getPackageManager().getLaunchIntentForPackage(intent.getPackage());

                    if(existPackage != null) {
                        startActivity(intent);
                    } else {
                        // App not installed: open its store page instead
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                        startActivity(marketIntent);
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if(url != null && url.startsWith("market://")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if(intent != null) {
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    }
                    return true;
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // Plain links, and scheme links whose handling threw, load in this same view.
            view.loadUrl(url);

            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The bar is visible only from page start to page finish.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
    }

    private class WebChromeClientClass extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // newProgress runs from 0 to 100 and sets the bar directly.
            progressBar.setProgress(newProgress);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back steps through the page history first; only when there is none does the default
        // handling close the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    public static void startActivity(Context context, String url, boolean isShowErrorMessage) {
        // Passes a null title, so the page title falls back to the root of the URL.
        startActivity(context, null, url, isShowErrorMessage);
    }

    public static void startActivity(Context context, String title, String url, boolean isShowErrorMessage) {
        // A null context or an empty URL makes the call do nothing; a toast appears only when
        // isShowErrorMessage is set.
        if(context == null) {
            return;
        }

        if(StringUtil.isEmpty(url)) {
            if(isShowErrorMessage) {
                DialogUtil.getInstance().showToast(context, R.string.invalid_url);
            }
            return;
        }

        // An empty title is replaced by the URL's root form from StringUtil.getRootUrl.
        String pageTitle = StringUtil.isEmpty(title)
                ? StringUtil.getRootUrl(url) : title;

        Intent intent = new Intent(context, WebViewActivity.class);
        // These extra keys must match the ones read in setThrowArgument.
        intent.putExtra("title", pageTitle);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

}
