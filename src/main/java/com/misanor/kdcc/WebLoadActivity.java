/*
 * Shows the page named by the "WEBURL" extra in a WebView under a toolbar titled from
 * "activityTitle". The Back key walks the page history before leaving, and the help button appears
 * only when "SHOWHELP" is true.
 */
package com.misanor.kdcc;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.zaltelin.payjan.R;

import d.app.core.util.AppUtils;

public class WebLoadActivity extends AppCompatActivity implements View.OnClickListener {

    public WebView webView;
    public Toolbar toolbar;
    public String webUrl, activityTitle;
    public Resources resources;
    public ImageButton helpButton;
    public boolean showHelp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.prepareActivity(this);
        setContentView(R.layout.activity_terms_ncondition);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            View decorView = this.getWindow().getDecorView();
            decorView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        resources = getResources();
        webView = (WebView) findViewById(R.id.webview);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        helpButton = (ImageButton) findViewById(R.id.ib_help);
        helpButton.setOnClickListener(this);

        // Without extras, webUrl and the title stay null and the help button is hidden.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            webUrl = bundle.getString("WEBURL");
            activityTitle = bundle.getString("activityTitle");
            showHelp = bundle.getBoolean("SHOWHELP", false);
        }

        if (!showHelp) {
            helpButton.setVisibility(View.GONE);
        }

        setSupportActionBar(toolbar);
        // The action bar exists here because the toolbar was installed as the support action bar
        // just above.
        getSupportActionBar().setTitle(activityTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());

        // File and content URLs may be loaded, but pages from file URLs get no access to other
        // file or universal origins. Mixed HTTP/HTTPS content follows the compatibility mode.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        try {
            // Any exception while loading is ignored, so the view stays blank.
            webView.loadUrl(webUrl);
        } catch (Exception ex) {
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow finishes the activity at once, without walking the WebView
        // history as the Back key does.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // The help text is one fixed string, shown anchored at the help button.
        if (v.getId() == R.id.ib_help) {
            AppUtils.showHelp(this, resources.getString(R.string.whats_new_help_text), helpButton);
        }
    }
}
