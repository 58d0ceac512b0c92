/*
 * Binds a list of RemoteMap entries to card views in a RecyclerView. Each card loads a background
 * image and a content image through Glide with placeholders, and shows the map title. The download
 * badge appears only for maps that OfflineMapCache does not report as downloaded. A loading
 * indicator is shown while the entry is marked selected. Click and touch handling on the card is
 * delegated to listener objects built with this adapter, and deselectItem clears the loading state
 * of an entry by id.
 */
package app.shortcuts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import app.listeners.ClickActionListener;
import touch.MapTouchListener;
import uk.co.mxdata.madridmetro.R;

public final class ShortcutSearchAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final CityPagerAdapter listener;
    /**
     * Adapter positions index directly into this list; callers fill or replace it and must notify
     * the adapter.
     */
    public ArrayList items = new ArrayList();

    public ShortcutSearchAdapter(FragmentActivity fragmentActivity, CityPagerAdapter offlineMapDialogFragment) {
        this.context = fragmentActivity;
        this.listener = offlineMapDialogFragment;
    }

    /**
     * Scans the items in order and clears the selected flag on the first entry whose id equals the
     * given one, then returns that entry or null. Each candidate's id must be non-null for the
     * equals call. The whole list is rebound even when no match is found.
     */
    public final RemoteMap deselectItem(String id) {
        Iterator it = items.iterator();
        RemoteMap remoteMap = null;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            RemoteMap candidate = (RemoteMap) it.next();
            if (candidate.id.equals(id)) {
                remoteMap = candidate;

                break;
            }
        }
        if (remoteMap != null) {
            remoteMap.selected = false;
        }
        notifyDataSetChanged();
        return remoteMap;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // There is a single view type, so every holder comes from onCreateViewHolder as a
        // RemoteMapItemViewHolder.
        return 1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        // Skips binding when the index is past the current list, for example after items shrank
        // before the rebind ran.
        if (this.items.size() <= index) {
            return;
        }
        if (viewHolder instanceof RemoteMapItemViewHolder) {
            RemoteMapItemViewHolder holder = (RemoteMapItemViewHolder) viewHolder;
            RemoteMap remoteMap = (RemoteMap) this.items.get(index);
            Context context = this.context;

            // Both image requests go into views of a recycled holder, so each bind starts a new
            // load that replaces the previous one.
            final RequestManager backgroundRequests = Glide.with(context);
            String backgroundUrl = remoteMap.backgroundImageUrl;

            backgroundRequests.load(backgroundUrl)
                    .placeholder(R.drawable.officialmaps_loading_thumbnail_generic).into(holder.backgroundImage);

            final RequestManager contentRequests = Glide.with(context);
            String contentUrl = remoteMap.contentImageUrl;

            contentRequests.load(contentUrl).placeholder(R.drawable.mw_metro_tint)
                    .into(holder.contentImage);
            holder.contentText.setText(remoteMap.title);
            OfflineMapCache.getInstance();
            // Both visibility branches are set explicitly because a recycled holder keeps whatever
            // state its last item left behind.
            boolean downloaded = OfflineMapCache.isDownloaded(context, remoteMap.id);
            ImageView downloadImage = holder.downloadImage;
            ImageView downloadBackground = holder.downloadBackground;
            if (downloaded) {
                downloadImage.setVisibility(View.GONE);
                downloadBackground.setVisibility(View.GONE);
            } else {
                downloadImage.setVisibility(View.VISIBLE);
                downloadBackground.setVisibility(View.VISIBLE);
            }
            // Mirrors the badge background horizontally in right-to-left locales. The scale is
            // reset to 1 otherwise so that a recycled holder does not keep a flip of -1.
            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                downloadBackground.setScaleX(-1f);
            } else {
                downloadBackground.setScaleX(1f);
            }
            boolean selected = remoteMap.selected;
            ImageView imageView = holder.loadingImage;
            View view = holder.loadingAnimation;
            if (selected) {
                view.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            }
            // New listener instances are created on each bind so they always refer to the entry
            // currently shown in this holder.
            ClickActionListener clickListener = new ClickActionListener(6, this, remoteMap);
            View cardView = holder.cardView;
            cardView.setOnClickListener(clickListener);
            cardView.setOnTouchListener(new MapTouchListener(this, 3));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = com.google.android.gms.internal.ads.a_2.l(viewGroup, R.layout.remote_map_item, viewGroup, false);
        return new RemoteMapItemViewHolder(view);
    }
}
