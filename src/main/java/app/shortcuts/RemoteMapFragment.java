/*
 * Shows one PDF map identified by a URL passed in the fragment arguments. On view creation the
 * fragment registers itself as a listener on the OfflineMapCache singleton. It then either asks
 * the cache to download the URL or, when the file is already present, loads it at once. The
 * cache's success callback loads the PDF from the app cache directory by file name, and its
 * failure callback shows an alert. CountdownLock is locked when the view is created and unlocked
 * in onDestroy, where the listener is also removed and the time spent is logged.
 */
package app.shortcuts;

import app.about.CountdownLock;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvovio.analytics.AnalyticsManager;

import java.io.File;
import java.util.ArrayList;

import app.about.ChangeObserver;
import app.bridge.dispatch.WalkStep;
import app.navigation.MainViewModel;
import review.ReviewResultHandler;
import log.Logger2;
import pdf.PdfConfigurator;

import uk.co.mxdata.madridmetro.R;

public class RemoteMapFragment extends Fragment implements DrawerListener {
    public static final int DEFAULT_FLAG = 0;
    public String analyticName;
    public RelativeLayout header;
    public PDFView pdfView;
    public MainViewModel sharedViewModel;
    /**
     * Set in onCreateView and read in onDestroy to compute the seconds spent on the map; it stays
     * 0 until a view has been created.
     */
    public long openedAt = 0;

    /**
     * Loads the file named fileName from the activity's cache directory, so the cache must have
     * saved the download under that name. With no activity or a null name nothing happens. Any
     * exception raised while setting up the PDF view is printed rather than thrown. onCreateView
     * also calls this directly for maps that are already downloaded.
     */
    @Override
    public final void onMapDownloadSuccess(String url, String fileName) {
        Logger2.debug("i", "onMapDownloadSuccess: " + fileName);
        if (getActivity() != null && fileName != null) {
            try {
                File file = new File(getActivity().getCacheDir(), fileName);
                PDFView pdfView = this.pdfView;
                PdfConfigurator configurator = new PdfConfigurator(pdfView, new WalkStep(file, 17));
                configurator.errorListener = new ReviewResultHandler(12);
                configurator.pageErrorListener = new ReviewResultHandler(13);
                configurator.swipeEnabled = true;
                configurator.doubleTapEnabled = true;
                configurator.load();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a dialog whose only button dismisses it; when the fragment has no activity the failure
     * is only logged.
     */
    @Override
    public final void onMapDownloadFailed(String url) {
        Logger2.debug("i", "onMapDownloadFailed: " + url);
        if (getActivity() != null) {
            new AlertDialog.Builder(getActivity()).setTitle(R.string.remote_map_failed_title).setMessage(R.string.remote_map_failed_text).setNegativeButton(android.R.string.ok, null).show();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.remote_map_pdf_fragment, viewGroup, false);
        Logger2.debug("i", "onCreateView");
        // Without arguments both values stay as initialised here; a key missing from a present
        // bundle yields null.
        String pdfUrl = "";
        String title = pdfUrl;
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            String string = arguments.getString("ARGTitle");
            pdfUrl = arguments.getString("ARG_PdfUrl");
            this.analyticName = arguments.getString("ARGAnalytic");
            title = string;
        }
        // Recorded at view creation so the duration logged in onDestroy covers the whole time the
        // map was shown.
        this.openedAt = System.currentTimeMillis();
        CountdownLock.lockNow();
        this.sharedViewModel = (MainViewModel) new ViewModelProvider(getActivity()).get(MainViewModel.class);
        this.header = (RelativeLayout) view.findViewById(R.id.remote_map_header_view);
        this.pdfView = (PDFView) view.findViewById(R.id.remote_map_pdf_view);
        this.pdfView.setMaxZoom(100.0f);
        ((TextView) view.findViewById(R.id.remote_map_title_textview)).setText(title);
        ((FloatingActionButton) view.findViewById(R.id.remote_map_back_image_button)).setOnClickListener(new com.applovin.impl.a.a.SharedClickListener(this, 15));
        // The contains check keeps the fragment from being registered twice when its view is
        // recreated, which would deliver every callback twice; onDestroy removes it again.
        ArrayList listeners = OfflineMapCache.getInstance().listeners;
        if (!listeners.contains(this)) {
            listeners.add(this);
        }
        OfflineMapCache.getInstance();
        FragmentActivity activity = getActivity();
        // The file name is the URL's last path segment. For example, a URL ending in
        // "/maps/lines.pdf" that is already cached is loaded from cacheDir/lines.pdf without
        // starting a download.
        if (!OfflineMapCache.isDownloaded(activity, pdfUrl)) {
            OfflineMapCache.getInstance().download(getActivity(), pdfUrl);
        } else {
            OfflineMapCache.getInstance();
            onMapDownloadSuccess(pdfUrl, Uri.parse(pdfUrl).getLastPathSegment());
        }
        // The observer is attached only when both margins already have values at this point;
        // otherwise top-margin changes are not observed for this view.
        if (!(getActivity() == null || !isAdded() || this.sharedViewModel.getTopMargin().getValue() == null || this.sharedViewModel.getBottomMargin().getValue() == null)) {
            this.sharedViewModel.getTopMargin().observe(getViewLifecycleOwner(), new ChangeObserver(this, 6));
        }
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Bundle bundle = new Bundle();
        bundle.putString("map_name", this.analyticName);
        // Integer division truncates, so 90,999 ms is logged as 90 seconds.
        bundle.putLong("time_spent", (System.currentTimeMillis() - this.openedAt) / 1000);
        AnalyticsManager.getInstance().logEvent("Shortcuts_Maps_Map_Done", bundle);
        CountdownLock.unlockNow();
        OfflineMapCache.getInstance().listeners.remove(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
    }
}
