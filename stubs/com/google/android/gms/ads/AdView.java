/* Stand-in for Google Mobile Ads' banner AdView (play-services-ads; not served with the classes the app calls). No ad
 * network is reached: every load fills, shows a plain placeholder (one solid shape of the ad size with the word "Ad")
 * and reports loaded to the listener. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /** Returns at once; the placeholder is shown and the listener told on the main thread. */
    public void loadAd(AdRequest request) {
        mainHandler.post(() -> {
            if (destroyed) {
                return;
            }
            if (getChildCount() == 0) {
                float density = getResources().getDisplayMetrics().density;
                TextView placeholder = new TextView(getContext());
                placeholder.setText("Ad");
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setTextColor(Color.DKGRAY);
                placeholder.setBackgroundColor(Color.LTGRAY);
                int width = adSize != null ? Math.round(adSize.getWidth() * density) : LayoutParams.MATCH_PARENT;
                int height = Math.round((adSize != null ? adSize.getHeight() : 50) * density);
                addView(placeholder, new LayoutParams(width, height, Gravity.CENTER_HORIZONTAL));
            }
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    /** Null: no ad has been loaded. */
    public ResponseInfo getResponseInfo() {
        return null;
    }

    public void destroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
