package review;

import androidx.annotation.NonNull;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import log.Logger2;

/**
 * Small result callbacks, one role per kind: 6 the result of consuming an unknown purchase
 * (see {@link #deliver}), 8 the billing state becoming known, 9 the purchases being queried,
 * 10 the end of the in-app review flow, 11 and 14 the tabs of a pager indicator (dots, no text),
 * 12 and 13 the errors of the PDF map viewer.
 */
public final class ReviewResultHandler implements Runnable, OnCompleteListener, TabLayoutMediator.TabConfigurationStrategy,
        OnErrorListener, OnPageErrorListener {
    private static final String TAG = "ReviewResultHandler";

    // Variables
    public final int kind;

    public ReviewResultHandler(int kind) {
        this.kind = kind;
    }

    /** Logs the result of a consume or acknowledge request that has no other receiver. */
    public static void deliver(Object result) {
        Logger2.log("BillingClient", "consume result: " + result);
    }

    /** Kinds 8 and 9: the billing state or the purchases are known. */
    @Override
    public void run() {
        Logger2.debug(TAG, kind == 8 ? "billing state known" : "purchases queried");
    }

    /** Kind 10: the review flow ended; it tells nothing about what the user did. */
    @Override
    public void onComplete(@NonNull Task task) {
        Logger2.log(TAG, "review flow finished, successful [" + task.isSuccessful() + "]");
    }

    /** Kinds 11 and 14: indicator tabs stay plain dots. */
    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
    }

    /** Kind 12: the PDF could not be opened. */
    @Override
    public void onError(Throwable t) {
        Logger2.error(TAG, "pdf error", t);
    }

    /** Kind 13: a PDF page could not be shown. */
    @Override
    public void onPageError(int page, Throwable t) {
        Logger2.error(TAG, "pdf page " + page + " error", t);
    }
}
