/*
 * Shows one web page in a WebView under a toolbar; the URL, title and analytics key come from the
 * arguments that AboutFragment.openUrlScreen sets. AboutWebClient in mode 0 decides which links
 * stay in the view and handles load failures, and the screen name taken from the analytics key is
 * logged on each resume. CountdownLock is locked when the view is built and unlocked when the
 * fragment is destroyed.
 */
package app.about;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.melvovio.analytics.AnalyticsManager;

import app.comms.CommsHelper;
import app.map.DisplayUtils;
import app.navigation.MainViewModel;
import log.Logger2;
import theme.ThemeColors;

import uk.co.mxdata.madridmetro.R;

public class AboutUrlFragment extends Fragment {

    public static final int DEFAULT_VALUE = 0;
    public Toolbar toolbar;
    public WebView webView;
    public MainViewModel viewModel;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Same zero-duration shortcut as AboutFragment whenever loggingEnabled is set.
        if (CommsHelper.loggingEnabled) {
            Animation rubbishAnimation = new LineEndViewHolder();
            rubbishAnimation.setDuration(0);
            return rubbishAnimation;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.about_url_fragment, container, false);
        toolbar = rootView.findViewById(R.id.about_url_toolbar);
        viewModel = new ViewModelProvider(getActivity()).get(MainViewModel.class);
        toolbar.setNavigationIcon(R.drawable.arrow_left_ondark);
        toolbar.getNavigationIcon().setTint(ThemeColors.resolveColor(getContext(), R.attr.colorOnPrimary, Color.BLACK));
        toolbar.setNavigationContentDescription(R.string.back);
        toolbar.setNavigationOnClickListener(new com.applovin.impl.a.a.SharedClickListener(this, 10));
        CountdownLock.lockNow();
        // The top padding equals the shared top inset so the toolbar clears the status bar. The
        // inset LiveData must hold a value, because it is unboxed.
        toolbar.setPadding(0, viewModel.getTopInset().getValue(), 0, 0);
        // getArguments must be non-null, so the fragment has to be created through openUrlScreen
        // or with the same three keys.
        String webviewUrl = this.getArguments().getString("url");
        Logger2.debug("o", "webview url = " + webviewUrl);
        toolbar.setTitle(this.getArguments().getString("name"));
        // Stored in the activity-wide view model, so the client's "_Loaded" and "_Failed" events
        // and onResume all use this key.
        viewModel.getScreenName().setValue(this.getArguments().getString("analyticsid"));
        webView = rootView.findViewById(R.id.about_url_webview);
        android.webkit.WebSettings webSettings = webView.getSettings();
        webSettings.setUserAgentString(DisplayUtils.getUserAgent(getActivity()));
        // JavaScript is enabled for the page; links that leave the site are handed out by the mode
        // 0 client instead of loading here.
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new AboutWebClient(this, DEFAULT_VALUE));
        webView.setOnScrollChangeListener(new HeaderFadeScrollListener(this, 1));
        webView.loadUrl(webviewUrl);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CountdownLock.unlockNow();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the analytics key as an event each time the screen resumes, including returns from
        // other apps.
        AnalyticsManager.getInstance().logEvent(viewModel.getScreenName().getValue());
    }
}
