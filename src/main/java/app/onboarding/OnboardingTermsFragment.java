/*
 * Shows a web page in a full-screen onboarding panel whose URL and title come from the fragment
 * arguments under the keys "ur;" and "title", which PolicyLinkSpan fills. The toolbar carries a
 * close icon tinted with colorOnPrimary and is padded by the top inset from the shared
 * OnboardingViewModel. The WebView runs with JavaScript on, the user agent from DisplayUtils and
 * an AboutWebClient.
 */
package app.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.about.AboutWebClient;
import app.map.DisplayUtils;

import theme.ThemeColors;

import log.Logger2;

import com.applovin.impl.a.a.SharedClickListener;

import uk.co.mxdata.madridmetro.R;

public class OnboardingTermsFragment extends Fragment {
    public static final int DEFAULT_INDEX = 0;
    public Toolbar toolbar;
    public OnboardingViewModel viewModel;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.onboarding_terms_fragment, viewGroup, false);
        this.toolbar = (Toolbar) view.findViewById(R.id.onboarding_url_toolbar);
        OnboardingViewModel onboardingViewModel = (OnboardingViewModel) new ViewModelProvider(getActivity()).get(OnboardingViewModel.class);
        this.viewModel = onboardingViewModel;
        this.toolbar.setNavigationIcon((int) R.drawable.arrow_down_ondark);
        this.toolbar.getNavigationIcon().setTint(ThemeColors.resolveColor(getContext(), R.attr.colorOnPrimary, -16777216));
        this.toolbar.setNavigationContentDescription((int) R.string.close);
        this.toolbar.setNavigationOnClickListener(new SharedClickListener(this, 13));
        // The padding is set from the inset value at creation only, because the top inset is not
        // observed here; a null value would fail when unboxed.
        this.toolbar.setPadding(0, ((Integer) onboardingViewModel.topInset().getValue()).intValue(), 0, 0);
        // getArguments() must be non-null, and this key must exactly match the one PolicyLinkSpan
        // writes.
        String url = getArguments().getString("ur;");
        Logger2.print("e", "webview url = " + url);
        String title = getArguments().getString("title");
        this.toolbar.setTitle(title);
        Logger2.print("e", "webview title = " + title);
        WebView webView = (WebView) view.findViewById(R.id.about_url_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(DisplayUtils.getUserAgent(getActivity()));
        webView.setWebViewClient(new AboutWebClient(this, 1));
        webView.loadUrl(url);
        return view;
    }

}
