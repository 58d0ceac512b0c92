package app.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.HomeActivity;

import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import testing.App;
import uk.co.mxdata.madridmetro.R;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    /**
     * Opts the user into analytics before the drawer opens, so that the event lines the logged
     * helper looks for are written at all. The right button opens the drawer, and the idle lets
     * the posted work, such as the fragment transaction, run before any view is looked up.
     */
    private static HomeActivity openAbout() {
        HomeActivity home = App.startHome().get();
        AnalyticsManager.getInstance().optUserIn(home);
        home.findViewById(R.id.right_button).performClick();
        App.idle(1000);
        return home;
    }

    private static boolean logged(String event) {
        // Prefix match on each line under the "Analytics" tag, so an event logged with text after
        // its name still counts. For example, a line "event About_Main_Rate ..." matches
        // logged("About_Main_Rate").
        return ShadowLog.getLogsForTag("Analytics").stream().anyMatch(item -> item.msg.startsWith("event " + event));
    }

    private static Intent nextStarted(HomeActivity home) {
        // Takes the next intent off the activity's queue of started activities. It returns null
        // once the queue is empty, which the help-report loop relies on while it polls.
        return Shadows.shadowOf(home).getNextStartedActivity();
    }

    private static WebResourceRequest request(String url) {
        // Defaults to a main-frame request, the kind the page treats as a failure of the page
        // itself when an error arrives for it.
        return request(url, true);
    }

    private static WebResourceRequest request(String url, boolean mainFrame) {
        // Only getUrl and isForMainFrame carry test data. The other members return fixed values: a
        // GET with a gesture, no redirect and null headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    private static WebResourceError error(int code) {
        // The description embeds the code, for example error(7) gives "error 7", so any logged
        // text shows which error was sent.
        return new WebResourceError() {
            public int getErrorCode() { return code; }
            public CharSequence getDescription() { return "error " + code; }
        };
    }

    /** The About screen in the right drawer shows the version, map version and copyright; the consent button once a form was loaded. */
    @Test
    public void aboutDrawerShowsVersionAndCopyright() {
        HomeActivity home = openAbout();
        // The right container must hold the About fragment itself, not a page pushed over it.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.right_container) instanceof AboutFragment);
        assertEquals("Version 1.0 (1)", ((TextView) home.findViewById(R.id.about_version)).getText().toString());
        assertTrue(((TextView) home.findViewById(R.id.about_map_version)).getText().toString().startsWith("Map version"));
        // The year comes from the device clock at run time, so the check follows the calendar
        // rather than a fixed year.
        assertTrue(((TextView) home.findViewById(R.id.about_copyright)).getText().toString()
                .contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        assertEquals(View.VISIBLE, home.findViewById(R.id.about_consent_manage).getVisibility());
    }

    /** Rate opens the store page; share sends the share line with the store link. */
    @Test
    public void rateAndShare() {
        HomeActivity home = openAbout();
        // The rate button must start a VIEW intent on a market: URI built from this package name,
        // and it must log About_Main_Rate.
        home.findViewById(R.id.rate_button).performClick();
        Intent rate = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + home.getPackageName(), rate.getDataString());
        assertTrue(logged("About_Main_Rate"));
        // The share text is the formatted share string, a single space, then the web store link
        // for this package, so a change to either part or to the separator fails the assert.
        home.findViewById(R.id.share_button).performClick();
        Intent share = nextStarted(home);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(home.getString(R.string.app_share_text, home.getString(R.string.app_name))
                        + " https://play.google.com/store/apps/details?id=" + home.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Privacy opens in the in-app web view, site links stay, others go to the browser, back pops it; help sends a report. */
    @Test
    public void privacyPageInAppWebView() throws Exception {
        HomeActivity home = openAbout();
        home.findViewById(R.id.about_button_privacy).performClick();
        // Lets the fragment replacement commit before the right container is read as an
        // AboutUrlFragment.
        App.idle(1000);
        AboutUrlFragment page = (AboutUrlFragment) home.getSupportFragmentManager().findFragmentById(R.id.right_container);
        WebView webView = page.webView;
        assertEquals(home.getString(R.string.privacy_url), Shadows.shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        WebViewClient client = Shadows.shadowOf(webView).getWebViewClient();
        // A link on the site's own host returns false, so the web view keeps loading it. A foreign
        // host returns true and is handed out as a VIEW intent, which the next assert reads back.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://transitapp.example/terms")));
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://other.example/")));
        assertEquals("https://other.example/", nextStarted(home).getDataString());
        // Finishing the privacy URL must log About_Privacy_Loaded.
        client.onPageFinished(webView, home.getString(R.string.privacy_url));
        assertTrue(logged("About_Privacy_Loaded"));
        // The toolbar's navigation icon is an ImageButton child. Clicking each one found fires the
        // back action, which must pop the page and restore About.
        for (int i = 0; i < page.toolbar.getChildCount(); i++) {
            if (page.toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                page.toolbar.getChildAt(i).performClick();
            }
        }
        App.idle(1000);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.right_container) instanceof AboutFragment);

        // The help button's chooser does not appear at once. The loop polls up to 50 times,
        // sleeping 20 ms and idling 10 ms each round, about 1.5 s in all. If chooser is still null
        // after that, the getParcelableExtra call below throws.
        home.findViewById(R.id.about_button_help).performClick();
        Intent chooser = null;
        for (int i = 0; i < 50 && chooser == null; i++) {
            Thread.sleep(20);
            App.idle(10);
            chooser = nextStarted(home);
        }
        // The chooser wraps the report; its EXTRA_INTENT is the send intent, whose text must start
        // with the app name followed by " 1.0 (1)".
        Intent report = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(report.getStringExtra(Intent.EXTRA_TEXT).startsWith(home.getString(R.string.app_name) + " 1.0 (1)"));
    }

    /** A load error other than "unknown" shows a toast and leaves the page; an unknown error, or a failed image of the page, is only logged. */
    @Test
    public void webPageLoadErrorLeavesThePage() {
        HomeActivity home = openAbout();
        home.findViewById(R.id.about_button_terms).performClick();
        App.idle(1000);
        AboutUrlFragment page = (AboutUrlFragment) home.getSupportFragmentManager().findFragmentById(R.id.right_container);
        WebViewClient client = Shadows.shadowOf(page.webView).getWebViewClient();
        client.onReceivedError(page.webView, request(home.getString(R.string.terms_url)), error(WebViewClient.ERROR_UNKNOWN));
        App.idle(500);
        // getTextOfLatestToast stays null while no toast has been shown in this test, which proves
        // the first error raised none.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.right_container) instanceof AboutUrlFragment);
        // A host-lookup failure on a sub-resource (mainFrame false) is ignored: only a failure of
        // the main frame closes the page.
        client.onReceivedError(page.webView, request("https://transitapp.example/logo.png", false), error(WebViewClient.ERROR_HOST_LOOKUP));
        App.idle(1000);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.right_container) instanceof AboutUrlFragment);
        // The same error code on the terms URL itself must show the failure toast, log
        // About_Terms_Failed and pop back to About.
        client.onReceivedError(page.webView, request(home.getString(R.string.terms_url)), error(WebViewClient.ERROR_HOST_LOOKUP));
        App.idle(1000);
        assertEquals(home.getString(R.string.failed_to_load_webview), ShadowToast.getTextOfLatestToast());
        assertTrue(logged("About_Terms_Failed"));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.right_container) instanceof AboutFragment);
    }

    /** The privacy page opened in the About drawer stays in its open drawer, inside the window. */
    @Test
    public void privacyPageStaysInItsOpenDrawer() {
        // Analytics is not opted in here, and frames is used instead of a bare idle, so that the
        // drawer actually moves as it would on screen.
        HomeActivity home = App.startHome().get();
        home.findViewById(R.id.right_button).performClick();
        frames(home, 1000);
        home.findViewById(R.id.about_button_privacy).performClick();
        frames(home, 1000);
        // The drawer must still be open after the page has replaced About inside it.
        assertTrue(home.navigator.drawerLayout.isDrawerOpen(home.navigator.rightNavigationView));
        android.graphics.Rect seen = new android.graphics.Rect();
        // getGlobalVisibleRect returns false when no part of the view is on screen. The width
        // above 200 px and the right edge inside the decor view together catch a page that is
        // pushed off the window or squeezed.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.right_container).getView().getGlobalVisibleRect(seen));
        assertTrue(seen.width() > 200 && seen.right <= home.getWindow().getDecorView().getWidth());
    }

    /** Idles the main looper and draws the window every 16 ms, as frames on a device (drawers slide when drawn). */
    private static void frames(HomeActivity home, long millis) {
        // A 320 by 470 ARGB bitmap serves only as a drawing target; its pixels are never read.
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(320, 470, android.graphics.Bitmap.Config.ARGB_8888));
        // Steps of 16 ms, so 1000 ms gives 63 draws, at t = 0, 16, …, 992.
        for (long t = 0; t < millis; t += 16) {
            App.idle(16);
            home.getWindow().getDecorView().draw(canvas);
        }
    }

    /** The analytics switch opts the user in and out. */
    @Test
    public void analyticsSwitchOptsInAndOut() {
        HomeActivity home = openAbout();
        // Forcing opt-out and an unchecked switch gives a known start, whatever openAbout left
        // behind. The first click must then opt in and the second opt out again.
        AnalyticsManager.getInstance().optUserOut(home);
        Switch toggle = home.findViewById(R.id.analytics_toggle);
        toggle.setChecked(false);
        toggle.performClick();
        assertTrue(AnalyticsManager.getInstance().isAnalyticsOptedIn(home));
        toggle.performClick();
        assertFalse(AnalyticsManager.getInstance().isAnalyticsOptedIn(home));
    }

    /** The hidden button opens the feedback dialog with a text field; OK closes it. */
    @Test
    public void hiddenFeedbackDialog() {
        HomeActivity home = openAbout();
        // The idle lets the dialog show before getLatestDialog reads it.
        home.findViewById(R.id.secret_menu_fab).performClick();
        App.idle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The field is found by walking the dialog's view tree rather than by id.
        EditText field = findEdit(dialog.getWindow().getDecorView());
        field.setText("the map is great");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle(300);
        assertFalse(dialog.isShowing());
        assertTrue(logged("About_Main_Feedback"));
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when there is
     * none. A null result makes the caller's setText throw.
     */
    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEdit(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
