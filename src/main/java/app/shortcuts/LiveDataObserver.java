/*
 * Routes LiveData updates from the shortcuts screen to view changes in ShortcutsFragment, with one
 * class serving five sources picked by an integer mode. The fragment registers one instance per
 * source in onCreateView, and onChanged switches on the mode to rebuild the shortcut list, toggle
 * the edit button and slide the remote maps panel, schedule a delayed dispatch, or reload stored
 * shortcuts and refetch the map list. Every branch reads and writes the fragment's public fields,
 * so those views and adapters must already be set up when an update arrives.
 */
package app.shortcuts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.HashMap;

import ads.interstitial.DispatchTask;
import config.RemoteConfig;
import util.ResultKt;
import log.Logger2;
import model.ServiceRepository;
import settings.TaskRunnable;
import theme.ThemeColors;
import uk.co.mxdata.madridmetro.R;

public final class LiveDataObserver implements Observer {

    /**
     * Picks the branch in onChanged: ShortcutsFragment registers 0 for the shortcuts map, 1 for
     * route data, 2 for the loading flag, 3 for the search type and 4 for the refresh flag.
     */
    public final int mode;

    public final ShortcutsFragment fragment;

    public LiveDataObserver(ShortcutsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object o) {
        switch (mode) {
            case 0: { // shortcutsAdapter.setShortcuts()
                HashMap<String, Shortcut> stringShortcutHashMap = (HashMap<String, Shortcut>) o;
                // The posted value is not passed on; setShortcuts rebuilds the list from the
                // context, so any change to the map here or to route data in case 1 triggers a
                // full rebuild.
                fragment.shortcutsAdapter.setShortcuts(fragment.getContext());
                break;
            }
            case 1: { // shortcutsAdapter.setShortcuts()
                ServiceRepository serviceRepository = (ServiceRepository) o;
                fragment.shortcutsAdapter.setShortcuts(fragment.getContext());
                break;
            }
            case 2: { // switch edit button and remoteMapsLayout between edit and normal mode
                // True puts the panel in edit mode, where the button reads "done" on a filled
                // rounded background; false restores "edit" on the borderless ripple background.
                Boolean isLoading = (Boolean) o;

                int defopentab = ShortcutsFragment.DEFAULT_TAB;

                if (fragment.getContext() != null) {
                    if (isLoading) {
                        // Records when edit mode was entered.
                        fragment.repository.lastUpdate = System.currentTimeMillis();

                        fragment.editButton.setText(fragment.getString(R.string.done));

                        int colour = ThemeColors.resolveColor(fragment.getContext(), R.attr.colorOnPrimary, Color.BLACK);
                        fragment.editButton.setTextColor(colour);

                        Drawable background = ContextCompat.getDrawable(fragment.getContext(), R.drawable.button_rounded_corners_fill);
                        fragment.editButton.setBackground(background);
                    } else {

                        fragment.editButton.setText(fragment.getString(R.string.edit));

                        int colourPrimaryOnBackground = ThemeColors.resolveColor(fragment.getContext(), R.attr.colorPrimaryOnBackground, Color.BLACK);
                        fragment.editButton.setTextColor(colourPrimaryOnBackground);

                        TypedValue outValue = new TypedValue();
                        // Resolves the theme attribute to a drawable resource id, because
                        // setBackgroundResource needs an id rather than an attribute.
                        fragment.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
                        fragment.editButton.setBackgroundResource(outValue.resourceId);
                    }

                    fragment.mapsTitle.setText(fragment.getContext().getString(R.string.shortcuts_official_maps));

                    // Re-reads the loading flag straight from the view model to decide which way
                    // the maps panel slides.
                    Boolean away = fragment.repository.getLoading().getValue();

                    fragment.mapsTitle.setText(fragment.getContext().getString(R.string.shortcuts_official_maps));

                    // The panel is animated only when there are maps to show.
                    if (fragment.remoteMapsAdapter.items.size() > 0) {
                        Logger2.log("r", "animateOfficialMaps away?[" + away + "]");
                        // Entering edit mode slides the panel down by its own height, hiding it
                        // below the edge; leaving it makes the panel visible before sliding it
                        // back to 0 so it shows during the motion. The AnimationEndListener mode
                        // tells the two endings apart.
                        if (away) {
                            // animate away
                            fragment.remoteMapsLayout.animate().translationY(fragment.remoteMapsLayout.getHeight())
                                    .setDuration(fragment.getContext().getResources()
                                            .getInteger(android.R.integer.config_mediumAnimTime))
                                    .setListener(new AnimationEndListener(fragment, 0));

                        } else {
                            // animate in
                            fragment.remoteMapsLayout.setVisibility(View.VISIBLE);
                            fragment.remoteMapsLayout.animate().translationY(0)
                                    .setDuration(fragment.getContext().getResources()
                                            .getInteger(android.R.integer.config_mediumAnimTime))
                                    .setListener(new AnimationEndListener(fragment, 1));
                        }
                    }

                    ShortcutAdapter shortcutsAdapter = fragment.shortcutsAdapter;
                    ArrayList<ListItem> items = shortcutsAdapter.items;
                    // Asks the shortcut rows to rebind so they redraw for the new mode; an empty
                    // list skips the call.
                    if (items.size() > 0) {
                        shortcutsAdapter.notifyItemRangeChanged(0, items.size() - 1);
                    }
                }
                break;
            }
            case 3: {
                ShortcutType shortcutTypeAdd = (ShortcutType) o;

                // A search-type change is acted on only outside edit mode, and then after a 500 ms
                // delay through DispatchTask 11 carrying the type.
                Boolean away = fragment.repository.getLoading().getValue();
                if (!away) {
                    fragment.handler.postDelayed(new DispatchTask(11, fragment, shortcutTypeAdd), 500);
                }
                break;
            }
            default: { // reload shortcuts and fetch map list
                Boolean i = (Boolean) o;
                ShortcutViewModel shortcutViewModel = fragment.repository;

                Context context4 = fragment.getContext();
                // Reloads the saved shortcuts from storage; posting them fires this class in mode
                // 0, which rebuilds the adapter.
                HashMap<String, Shortcut> sc = ResultKt.loadShortcuts(context4);
                shortcutViewModel.getShortcutsMap(context4).postValue(sc);

                shortcutViewModel.loadHomeShortcut(context4);
                shortcutViewModel.loadWorkShortcut(context4);

                ShortcutSearchAdapter remoteMapsAdapter = fragment.remoteMapsAdapter;
                // Refetches the remote map list with the same task 28 that the fragment runs when
                // it first builds its view.
                RemoteConfig.getInstance().execute(new TaskRunnable(remoteMapsAdapter, 28));
                break;
            }
        }
    }
}
