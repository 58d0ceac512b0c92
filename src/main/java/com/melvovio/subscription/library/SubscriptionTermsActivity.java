/*
 * Shows the terms-and-conditions page from the terms_url string in a JavaScript-enabled WebView,
 * under a toolbar titled with the terms string. onCreate applies the subscription dialog style
 * before inflating the layout. onBackPressed steps back through the WebView's page history before
 * letting the system close the screen.
 */
package com.melvovio.subscription.library;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import app.about.AboutWebClient;

import com.applovin.impl.a.a.SharedClickListener;

import theme.ThemeColors;

import subscription.AppLog;

import insets.InsetsListener;

import uk.co.mxdata.madridmetro.R;

/**
 * Activity for subscription terms.
 */
public class SubscriptionTermsActivity extends AppCompatActivity {
    public SubscriptionTermsActivity() {
    }

    public WebView webView;
    public Toolbar toolbar;
    public static final int DEFAULT_FLAGS = 0;


    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Resources.Theme theme = getTheme();
        // Applied before setContentView so the inflated views use the style's attributes, such as
        // colorSubscriptionTextOnBackground read below.
        theme.applyStyle(R.style.SubscriptionDialogTheme, true);
        setContentView(R.layout.subscription_terms);

        // set up the menu bar buttons
        toolbar = findViewById(R.id.sub_terms_toolbar);
        ViewCompat.setOnApplyWindowInsetsListener(toolbar, new InsetsListener(this, 8));
        toolbar.setNavigationIcon(R.drawable.arrow_left_ondark);
        // The icon tint is resolved from the theme attribute, with black passed as the default
        // value.
        final int buttonColor = ThemeColors.resolveColor(this, R.attr.colorSubscriptionTextOnBackground, Color.BLACK);
        toolbar.getNavigationIcon().setTint(buttonColor);
        toolbar.setNavigationContentDescription(R.string.close);
        toolbar.setNavigationOnClickListener(new SharedClickListener(this, 18));

        String url = getString(R.string.terms_url);
        AppLog.log("SubscriptionTermsActivity", "webview url = " + url);
        final String title = getString(R.string.terms_and_conditions);
        toolbar.setTitle(title);
        AppLog.log("SubscriptionTermsActivity", "webview title = " + title);

        webView = findViewById(R.id.sub_terms_webview);
        WebSettings webSettings = webView.getSettings();
        // Uses the platform's default HTTP agent string instead of the WebView's own.
        webSettings.setUserAgentString(System.getProperty("http.agent"));
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new AboutWebClient(this, 2));
        webView.loadUrl(url);
    }

    @Override
    public final void onBackPressed() {
        // Back steps through pages the user opened inside the terms page; only at the first page
        // does it close the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
