/*
 * RecyclerView adapter for the shortcuts list. setShortcuts fills items with a placeholder, the
 * saved shortcuts sorted by a timestamp key, and a closing placeholder. The position alone picks
 * the view type: the first is the home/work card, the last is the add row, and everything between
 * is a shortcut row. Binding reads ShortcutViewModel's loading flag, logged as edit mode, to show
 * or hide the edit controls, and uses RouteViewModel to resolve the labels. Clicks go to
 * AdapterClickListener with 0 for home, 1 for work and 2 for add, and to ShortcutClickListener
 * with 0 for remove and 1 for the row card.
 */
package app.shortcuts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

import app.map.DisplayUtils;
import app.navigation.RouteViewModel;
import app.transit.model.TranslationManager;
import log.Logger2;
import theme.ThemeColors;
import uk.co.mxdata.madridmetro.R;

public final class ShortcutAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * Stays empty until setShortcuts runs; after that it always starts and ends with a
     * PlaceholderItem.
     */
    public final ArrayList<ListItem> items;
    public final RouteViewModel model;
    public final ShortcutSelectListener listener;
    public final ShortcutViewModel viewModel;

    public ShortcutAdapter(FragmentActivity context, ShortcutViewModel viewModel, RouteViewModel routeViewModel, ShortcutSelectListener shortcutSelectListener) {
        ArrayList arrayList = new ArrayList();
        this.items = arrayList;
        this.context = context;
        this.listener = shortcutSelectListener;
        this.viewModel = viewModel;
        this.model = routeViewModel;
    }

    /**
     * A null context returns early and leaves the current items and display untouched.
     */
    public final void setShortcuts(Context context) {
        if (context == null) {
            return;
        }
        Logger2.info("b0", "loadShortcutList");
        ArrayList arrayList = this.items;
        arrayList.clear();
        arrayList.add(new PlaceholderItem());
        // Copies the map's values into a new list so sorting does not touch the view model's map.
        ArrayList arrayList2 = new ArrayList(((HashMap) this.viewModel.getShortcutsMap(context).getValue()).values());
        // Sorts in ascending order of the long that ShortcutTimestampKey extracts, so values 30,
        // 10 and 20 end up ordered 10, 20, 30.
        arrayList2.sort(Comparator.comparingLong(new ShortcutTimestampKey()));
        arrayList.addAll(arrayList2);
        // With three shortcuts there are five items: placeholders at positions 0 and 4, and
        // shortcuts at 1 to 3.
        arrayList.add(new PlaceholderItem());
        notifyDataSetChanged();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        ArrayList arrayList = this.items;
        return arrayList.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemViewType(int i) {
        // 101 home/work header, 103 add footer, 102 shortcut row
        return i == 0 ? 101 : i == this.items.size() - 1 ? 103 : 102;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ListItem listItem;
        ArrayList arrayList = this.items;
        // Positions at or past the list size bind nothing.
        if (arrayList.size() > i) {
            Context context = this.context;
            if (context == null) {
                return;
            }
            RouteViewModel routeViewModel = this.model;
            ShortcutViewModel shortcutViewModel = this.viewModel;
            if (viewHolder instanceof ShortcutViewHolder) {
                ShortcutViewHolder shortcutViewHolder = (ShortcutViewHolder) viewHolder;
                // Listeners are set again on every bind because recycled holders are reused.
                shortcutViewHolder.homeCard.setOnClickListener(new AdapterClickListener(this, 0));
                shortcutViewHolder.workCard.setOnClickListener(new AdapterClickListener(this, 1));
                shortcutViewHolder.homeCard.setOnLongClickListener(new AdapterLongClickListener(this, 0));
                shortcutViewHolder.workCard.setOnLongClickListener(new AdapterLongClickListener(this, 1));
                Logger2.info("b0", "onBindView editmode = " + shortcutViewModel.getLoading().getValue());
                // Edit mode shows the place names and add/change labels and uses colorOnBackground
                // for the titles; the else branch hides them and uses colorPrimaryOnBackground.
                if (((Boolean) shortcutViewModel.getLoading().getValue()).booleanValue()) {
                    shortcutViewHolder.workPlaceName.setVisibility(View.VISIBLE);
                    shortcutViewHolder.homePlaceName.setVisibility(View.VISIBLE);
                    shortcutViewHolder.workAddChange.setVisibility(View.VISIBLE);
                    shortcutViewHolder.homeAddChange.setVisibility(View.VISIBLE);
                    shortcutViewHolder.homeTitle.setTextColor(ThemeColors.resolveColor(R.attr.colorOnBackground, shortcutViewHolder.homeTitle));
                    shortcutViewHolder.workTitle.setTextColor(ThemeColors.resolveColor(R.attr.colorOnBackground, shortcutViewHolder.workTitle));
                    Shortcut shortcut = (Shortcut) shortcutViewModel.getHomeShortcut(context).getValue();
                    Shortcut shortcut2 = (Shortcut) shortcutViewModel.getWorkShortcut(context).getValue();
                    if (shortcut != null) {
                        TextView textView = shortcutViewHolder.homePlaceName;
                        // Without route data, the name and label keep whatever text this view
                        // already held.
                        if (routeViewModel.getRouteData().getValue() != null) {
                            Logger2.info("b0", "onBindView set home station name to [" + shortcut.resolveLabel(routeViewModel) + "]");
                            // With translation enabled, the resolved label goes through
                            // TranslationManager.translate before display.
                            if (TranslationManager.getInstance().isEnabled()) {
                                textView.setText(TranslationManager.getInstance().translate(shortcut.resolveLabel(routeViewModel)));
                            } else {
                                textView.setText(shortcut.resolveLabel(routeViewModel));
                            }
                            shortcutViewHolder.homeAddChange.setText(R.string.shortcuts_change);
                        }
                    } else {
                        Logger2.info("b0", "onBindView set home to none");
                        shortcutViewHolder.homePlaceName.setText(R.string.shortcuts_none);
                        shortcutViewHolder.homeAddChange.setText(R.string.shortcuts_add);
                    }
                    if (shortcut2 != null) {
                        TextView textView2 = shortcutViewHolder.workPlaceName;
                        if (routeViewModel.getRouteData().getValue() != null) {
                            Logger2.info("b0", "onBindView set work station name to [" + shortcut2.resolveLabel(routeViewModel) + "]");
                            if (TranslationManager.getInstance().isEnabled()) {
                                textView2.setText(TranslationManager.getInstance().translate(shortcut2.resolveLabel(routeViewModel)));
                            } else {
                                textView2.setText(shortcut2.resolveLabel(routeViewModel));
                            }
                            shortcutViewHolder.workAddChange.setText(R.string.shortcuts_change);
                        }
                    } else {
                        Logger2.info("b0", "onBindView set work to none");
                        shortcutViewHolder.workPlaceName.setText(R.string.shortcuts_none);
                        shortcutViewHolder.workAddChange.setText(R.string.shortcuts_add);
                    }
                } else {
                    shortcutViewHolder.workPlaceName.setVisibility(View.GONE);
                    shortcutViewHolder.homePlaceName.setVisibility(View.GONE);
                    shortcutViewHolder.workAddChange.setVisibility(View.GONE);
                    shortcutViewHolder.homeAddChange.setVisibility(View.GONE);
                    shortcutViewHolder.homeTitle.setTextColor(ThemeColors.resolveColor(R.attr.colorPrimaryOnBackground, shortcutViewHolder.homeTitle));
                    shortcutViewHolder.workTitle.setTextColor(ThemeColors.resolveColor(R.attr.colorPrimaryOnBackground, shortcutViewHolder.workTitle));
                }
            } else if (viewHolder instanceof ShortcutItemViewHolder) {
                ShortcutItemViewHolder shortcutItemViewHolder = (ShortcutItemViewHolder) viewHolder;
                if (arrayList.size() > i) {
                    listItem = (ListItem) arrayList.get(i);
                } else {
                    listItem = null;
                }
                // Placeholders are not Shortcut instances, so a middle position holding one binds
                // nothing.
                if (listItem instanceof Shortcut) {
                    Shortcut shortcut3 = (Shortcut) listItem;
                    // When the cluster equals the station, ignoring case, the row shows the
                    // station emoji; otherwise it shows the POI emoji.
                    if (shortcut3.cluster.equalsIgnoreCase(shortcut3.station)) {
                        shortcutItemViewHolder.icon.setText(R.string.emoji_station);
                    } else {
                        shortcutItemViewHolder.icon.setText(R.string.emoji_poi);
                    }
                    shortcutItemViewHolder.icon.setVisibility(View.VISIBLE);
                    if (TranslationManager.getInstance().isEnabled()) {
                        shortcutItemViewHolder.text.setText(TranslationManager.getInstance().translate(shortcut3.resolveLabel(routeViewModel)));
                    } else {
                        shortcutItemViewHolder.text.setText(shortcut3.resolveLabel(routeViewModel));
                    }
                    // Resets alignment to View.TEXT_ALIGNMENT_VIEW_START, clears compound
                    // drawables and background, and below removes RelativeLayout.CENTER_IN_PARENT.
                    // This gives every bound shortcut row the same layout whatever the recycled
                    // view showed before.
                    shortcutItemViewHolder.text.setTextAlignment(5);
                    shortcutItemViewHolder.text.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, (Drawable) null, (Drawable) null);
                    shortcutItemViewHolder.text.setBackgroundColor(0);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shortcutItemViewHolder.text.getLayoutParams();
                    layoutParams.removeRule(13);
                    shortcutItemViewHolder.text.setLayoutParams(layoutParams);
                    // The remove button appears only in edit mode, and its click passes this
                    // shortcut with type 0.
                    if (((Boolean) shortcutViewModel.getLoading().getValue()).booleanValue()) {
                        shortcutItemViewHolder.removeButton.setVisibility(View.VISIBLE);
                        shortcutItemViewHolder.removeButton.setOnClickListener(new ShortcutClickListener(this, shortcut3, 0));
                        // When DisplayUtils asks for the fix, the remove icon is rotated 180
                        // degrees and set as the top drawable; on failure the trace is printed and
                        // the button keeps its existing drawable.
                        if (DisplayUtils.needsIconFix()) {
                            try {
                                Drawable drawable = shortcutItemViewHolder.removeButton.getContext().getDrawable(R.drawable.icon_remove);
                                shortcutItemViewHolder.removeButton.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, DisplayUtils.rotateDrawable(shortcutItemViewHolder.removeButton.getResources(), drawable, 180), (Drawable) null, (Drawable) null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        shortcutItemViewHolder.removeButton.setVisibility(View.GONE);
                    }
                    shortcutItemViewHolder.cardView.setOnClickListener(new ShortcutClickListener(this, shortcut3, 1));
                }
            } else if (viewHolder instanceof AddShortcutViewHolder) {
                ((AddShortcutViewHolder) viewHolder).itemView.setOnClickListener(new AdapterClickListener(this, 2));
            }
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Only 101 and 102 get their own layouts; 103, or any other type, inflates the add-item
        // layout.
        if (i == 101) {
            View view = com.google.android.gms.internal.ads.a_2.l(viewGroup, R.layout.shortcuts_home_work_item, viewGroup, false);
            return new ShortcutViewHolder(view);
        }
        if (i == 102) {
            View view = com.google.android.gms.internal.ads.a_2.l(viewGroup, R.layout.shortcuts_list_item, viewGroup, false);
            return new ShortcutItemViewHolder(view);
        }
        View view = com.google.android.gms.internal.ads.a_2.l(viewGroup, R.layout.shortcuts_list_add_item, viewGroup, false);
        return new AddShortcutViewHolder(view);
    }
}
