/*
 * Looks up once, by id, the views of one remote map list item (background, content image and text,
 * download icon and background, loading image and animation, and card), so binding code can reuse
 * them without searching again.
 */
package app.shortcuts;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;

import uk.co.mxdata.madridmetro.R;

public final class RemoteMapItemViewHolder extends RecyclerView.ViewHolder {

    public final ImageView backgroundImage;

    public final ImageView contentImage;

    public final TextView contentText;

    public final ImageView downloadImage;

    public final ImageView downloadBackground;

    public final ImageView loadingImage;

    public final LottieAnimationView loadingAnimation;

    public final MaterialCardView cardView;

    /**
     * Each cast assumes the inflated layout uses the same view type under that id; a different
     * type throws ClassCastException here.
     */
    public RemoteMapItemViewHolder(View view) {
        super(view);
        this.backgroundImage = (ImageView) view.findViewById(R.id.remote_map_item_bg_image);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.remote_map_item_content_view);
        this.contentImage = (ImageView) view.findViewById(R.id.remote_map_item_content_image);
        this.contentText = (TextView) view.findViewById(R.id.remote_map_item_content_text);
        this.downloadImage = (ImageView) view.findViewById(R.id.remote_map_item_download_image);
        this.downloadBackground = (ImageView) view.findViewById(R.id.remote_map_item_download_background);
        this.loadingImage = (ImageView) view.findViewById(R.id.remote_map_item_bg_loading);
        this.loadingAnimation = (LottieAnimationView) view.findViewById(R.id.remote_map_loading_animation);
        // findViewById returns null for an id that is not in this layout, and the field then stays
        // null.
        this.cardView = (MaterialCardView) view.findViewById(R.id.remote_map_card_view);
    }
}
