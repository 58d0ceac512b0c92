/*
 * Places the home screen's fragments into their containers and keeps the fragment back stack, the
 * MainViewModel's active-fragment name, the bottom sheets and the two side drawers in step.
 * showFragment is the common path: it picks a container from a type code and back stack name,
 * replaces that container's content, pushes the name and publishes it as the active fragment. The
 * pop methods republish the name of the new top entry, or "map" once the stack is empty. Both map
 * fragments are added to the home frame, and switchMap shows one and hides the other. The public
 * fields are assigned from outside, and methods such as hideAllSheets use them without null
 * checks, so they must be set before these methods run.
 */
package com.melvovio.isubway.app;

import android.os.Bundle;
import android.os.Handler;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.AutoTransition;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.melvovio.isubway.advertising.RouteLeg;

import app.journey.RouteStepFragment;
import log.Logger2;
import app.map2.GeoMapFragment;
import app.map2.MapFragment;
import events.MapDownloadListener;
import navigation.NavigationHolder;
import app.search.SearchFragment;
import app.shortcuts.ShortcutSearchFragment;
import app.bridge.dispatch.ActiveStateChecker;
import app.navigation.MainViewModel;
import app.navigation.RouteViewModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import uk.co.mxdata.madridmetro.R;

public final class FragmentNavigator implements NavigationHolder {
    /**
     * Passed as every animation argument to showFragment; zero fails its non-zero checks, so no
     * custom animation is set.
     */
    public static final int ZERO_FLAG = 0;
    public DrawerLayout drawerLayout;
    public Handler handler;
    public BottomSheetBehavior homeSheetBehavior;
    public BottomSheetBehavior routeSheetBehavior;
    public BottomSheetBehavior searchSheetBehavior;
    public FragmentManager fragmentManager;
    public Fragment melvovioMapFragment;
    public Fragment googleMapFragment;
    /**
     * Weak, so get() can return null once the model is collected; openRouteStepThrough uses get()
     * without a check.
     */
    public WeakReference<RouteViewModel> routeModelRef;
    public NavigationView leftNavigationView;
    public NavigationView rightNavigationView;
    /**
     * Checked for null before each active-fragment update, but isFragmentActive hands get()
     * straight to ActiveStateChecker.
     */
    public WeakReference<MainViewModel> navigationModelRef;
    public boolean readyFlag = false;
    public BottomSheetBehavior stationSheetBehavior;
    public BottomSheetBehavior stepSheetBehavior;
    public final ArrayList<MapDownloadListener> pendingList = new ArrayList<>();

    /**
     * Acts only when the tag is the top back stack name, so a dialog that is not frontmost stays
     * open. The tag must be non-null, and a fragment that is not a DialogFragment fails the cast,
     * which is caught and printed.
     */
    public final void dismissDialog(final String tag) {
        if (tag.equals(currentBackStackName())) {
            Fragment f = fragmentManager.findFragmentByTag(tag);
            if (f != null) {
                try {
                    ((DialogFragment)f).dismiss();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return;
    }

    /**
     * Builds one line per entry from bottom to top, e.g. "[0] [search]\n[1] [station]\n" for two
     * entries; an empty stack gives "".
     */
    public final String describeBackStack(){
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            sb.append("[" + i + "] [" + fragmentManager.getBackStackEntryAt(i).getName() + "]\n");
        }
        return sb.toString();
    }

    /**
     * The map is the base screen and never sits on the back stack, so an empty stack reports
     * "map", the same name the pop methods publish.
     */
    public final String currentBackStackName() {
        String name;
        if (fragmentManager.getBackStackEntryCount() == 0) {
            name = "map";//empty backstack = show map
        } else {
            name = this.fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
        }
        return name;
    }

    /**
     * Hides the home, station and route sheets; the search and step-through sheets keep their
     * state.
     */
    public final void hideAllSheets(){
        Logger2.debug("f", "hideAllCards");
        if (homeSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            homeSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }


        if (stationSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            stationSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }

        if (routeSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            routeSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    public final boolean isFragmentActive(final String name){
        return ActiveStateChecker.check((MainViewModel)navigationModelRef.get(),name);
    }

    public final boolean isLeftDrawerOpen(){
        return drawerLayout.isDrawerOpen(leftNavigationView);
    }

    /**
     * Passing false unlocks the drawer whichever lock was applied, so this and
     * setLeftDrawerLockedOpen(false) both end in the unlocked state.
     */
    public final void setLeftDrawerLockedClosed(final boolean locked) {
        if (locked) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, leftNavigationView);
        }
        else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, leftNavigationView);
        }
        return;
    }

    public final void setLeftDrawerLockedOpen(final boolean locked) {
        if (locked) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, leftNavigationView);
        }
        else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, leftNavigationView);
        }
        return;
    }

    public final void setRightDrawerLockedClosed(final boolean locked) {
        if (locked) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightNavigationView);
        }
        else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, rightNavigationView);
        }
        return;
    }

    public final void setRightDrawerLockedOpen(final boolean locked) {
        if (locked) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, rightNavigationView);
        }
        else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, rightNavigationView);
        }
        return;
    }

    /**
     * containerType counts from 1: type 1 is the left container, 3 the right container, 4 a card
     * sheet chosen by name, 6 the search sheet, and any other value the home frame. For example
     * openRouteStepThrough passes 4 and "stepthrough", so the case is 3 and the fragment goes to
     * step_through_sheet_content. Type 4 needs a non-null name; an unknown card name falls back to
     * the home frame.
     */
    public final void showFragment(final Fragment fragment, final int containerType, final String name, final int customAnimations, final int exitAnim, final int popEnterAnim, final int popExitAnim, final String savedAnchor) {
        if (fragmentManager == null) {
            return;
        }
        // containerType selects the container; card fragments go to their sheet by back stack name
        int containerId = 0;
        switch (containerType - 1) {
            default: {
                containerId = R.id.home_main_frame;
                break;
            }
            case 5: {
                containerId = R.id.search_sheet_content;
                break;
            }
            case 2: {
                containerId = R.id.right_container;
                break;
            }
            case 3: {
                if (name.equals("station")) {
                    containerId = R.id.bottom_sheet_content;
                    break;
                }
                if (name.equals("route")) {
                    containerId = R.id.route_sheet_content;
                    break;
                }
                if (name.equals("stepthrough")) {
                    containerId = R.id.step_through_sheet_content;
                    break;
                }
                containerId = R.id.home_main_frame;
                break;
            }
            case 0: {
                containerId = R.id.left_container;
                break;
            }
        }
        final FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        // All four resources set gives enter, exit and pop animations; only the first two gives
        // enter and exit; anything else adds none.
        if (customAnimations != 0 && exitAnim != 0 && popEnterAnim != 0 && popExitAnim != 0) {
            beginTransaction.setCustomAnimations(customAnimations, exitAnim, popEnterAnim, popExitAnim);
        } else if (customAnimations != 0 && exitAnim != 0) {
            beginTransaction.setCustomAnimations(customAnimations, exitAnim);
        }
        beginTransaction.replace(containerId, fragment);
        // With a null name nothing goes on the back stack and the active fragment is not
        // republished, so Back cannot undo this replace.
        if (name != null) {
            beginTransaction.addToBackStack(name);
            if (navigationModelRef != null && navigationModelRef.get() != null) {
                ((MainViewModel) navigationModelRef.get()).activeFragment().setValue(name);
            }
        }
        // commit throws IllegalStateException once the activity's state is saved; the transaction
        // is then dropped and only logged.
        try {
            beginTransaction.commit();
        } catch (IllegalStateException e) {
            Logger2.warn("f", "Caught exception opening fragment with activity in background, ignore");
            e.printStackTrace();
        }
        return;
    }

    /**
     * Added with add, not replace, under the tag "googleMap" so switchMap can find it again by
     * tag. The field is set even when fragmentManager is null, and the fragment is then never
     * attached.
     */
    public final void showGoogleMap() {
        Fragment f = new GeoMapFragment();
        f.setSharedElementEnterTransition(new AutoTransition());
        f.setSharedElementReturnTransition(new AutoTransition());
        if (fragmentManager != null) {
            fragmentManager.beginTransaction().add(R.id.home_main_frame, f, "googleMap").commit();
        }
        googleMapFragment = f;
        return;
    }

    /**
     * Clears the back stack before adding the map, so the map is the only screen left. It is added
     * under the tag "melvovioMap", which switchMap looks up after recreation.
     */
    public final void showMelvovioMap() {
        Fragment f = new MapFragment();
        f.setSharedElementEnterTransition(new AutoTransition());
        f.setSharedElementReturnTransition(new AutoTransition());
        // Read once, because the count would drop if the pops ran during the loop.
        final int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        // Queued pops keep the entries at their indices while this loop runs. Popping inclusively
        // removes that entry and every entry above it, so the map is what is left.
        for (int i = 0; i < backStackEntryCount; ++i) {
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(i).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        if (navigationModelRef != null && navigationModelRef.get() != null) {
            ((MainViewModel) navigationModelRef.get()).activeFragment().setValue("map");
        }
        if (fragmentManager != null) {
            fragmentManager.beginTransaction().add(R.id.home_main_frame, f, "melvovioMap").commit();
        }
        melvovioMapFragment = f;
        return;
    }

    /**
     * Stores the leg and the flag on the route view model first, then shows the fragment. Type 4
     * with "stepthrough" routes it to the step-through sheet.
     */
    public final void openRouteStepThrough(final RouteLeg advertisingHelper, final Boolean initialized) {
        Logger2.debug("f", "openRouteStepThrough");
        ((RouteViewModel)routeModelRef.get()).advertising = advertisingHelper;
        ((RouteViewModel)routeModelRef.get()).active = initialized;
        showFragment(new RouteStepFragment(), 4, "stepthrough", ZERO_FLAG, ZERO_FLAG, ZERO_FLAG, ZERO_FLAG, null);
    }

    /**
     * Locks both drawers closed so they cannot be swiped open over the search sheet; nothing here
     * unlocks them again. Type 6 places the fragment in search_sheet_content.
     */
    public final void showSearch() {
        setRightDrawerLockedClosed(true);
        setLeftDrawerLockedClosed(true);
        searchSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        Fragment f = new SearchFragment();
        f.setSharedElementEnterTransition(new android.transition.AutoTransition());
        f.setSharedElementReturnTransition(new android.transition.AutoTransition());
        showFragment(f, 6, "search", ZERO_FLAG, ZERO_FLAG, ZERO_FLAG, ZERO_FLAG, null);
    }

    /**
     * Type 1 places the fragment in the left container. It slides up on entry, and on Back it
     * reverses with fade_in and slide_out_down.
     */
    public final void showShortcutSearch(final Bundle bundle) {
        Fragment f = new ShortcutSearchFragment();
        f.setSharedElementEnterTransition(new android.transition.AutoTransition());
        f.setSharedElementReturnTransition(new android.transition.AutoTransition());
        f.setArguments(bundle);
        showFragment(f, 1, "shortcutSearch", R.anim.slide_in_up, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_down, null);
    }

    /**
     * popBackStackImmediate runs the pop at once, so currentBackStackName already names the new
     * top; a queued pop would still report the popped entry. On an empty stack the pop does
     * nothing and "map" is published. IllegalStateException, such as after state save, is ignored.
     */
    public final void popBackStackSafely() {
        try {
            fragmentManager.popBackStackImmediate();
            if (navigationModelRef != null && navigationModelRef.get() != null) {
                ((MainViewModel) navigationModelRef.get()).activeFragment().setValue(currentBackStackName());
            }
        }
        catch (IllegalStateException ex) {}
    }

    /**
     * Walks from the top entry down and queues an inclusive pop of each one. For three entries it
     * pops the ids at indices 2, 1 and 0, and the pop of entry 0 alone would clear all of them.
     * postValue delivers "map" later on the main thread, unlike the setValue used elsewhere. The
     * queued pops have not run yet, so the end count can still show the initial count.
     */
    public final void popToRoot() {
        for (int i = 0; i < this.fragmentManager.getBackStackEntryCount(); ++i) {
            Logger2.debug("f", "popToRoot backstack [" + i + "] is [" + this.fragmentManager.getBackStackEntryAt(i).getName() + "]");
        }
        int initCount = this.fragmentManager.getBackStackEntryCount();
        Logger2.debug("f", "popToRoot initial count [" + this.fragmentManager.getBackStackEntryCount() + "]");
        int rootInt;
        // rootInt holds the count here and is then reused for entry ids; the loop runs only when
        // at least one entry exists.
        if ((rootInt = initCount) >= 1) {
            for (int i = initCount - 1; i >= 0; i--) {
                try {
                    rootInt = this.fragmentManager.getBackStackEntryAt(i).getId();
                    Logger2.debug("f", "popToRoot pop from back stack [" + this.fragmentManager.getBackStackEntryAt(i).getName() + "]");
                    this.fragmentManager.popBackStack(rootInt, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        if (navigationModelRef != null && navigationModelRef.get() != null) {
            Logger2.debug("f", "update active fragment from popToRoot");
            ((MainViewModel) navigationModelRef.get()).activeFragment().postValue("map");
        }
        Logger2.debug("f", "popToRoot end count [" + fragmentManager.getBackStackEntryCount() + "]");
    }

    /**
     * Hides the home and route sheets, then posts NavigatorTask with code 0 on the handler after
     * 800 ms.
     */
    public final void showRouteSheet() {
        Logger2.debug("f", "showRouteSheet");
        if (homeSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            homeSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }

        if (routeSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            routeSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
        handler.postDelayed(new NavigatorTask(this, 0), 800L);
    }

    /**
     * Hides the station and route sheets, leaving the home sheet alone, then posts NavigatorTask
     * with code 1 after 800 ms.
     */
    public final void showStationSheet() {
        Logger2.debug("f", "showStationSheet");
        if (stationSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            stationSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }

        if (routeSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            routeSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
        handler.postDelayed(new NavigatorTask(this, 1), 800L);
    }

    /**
     * After a recreation the fields can be null while both fragments are still attached, so they
     * are looked up again by the tags the show methods used.
     */
    public final void switchMap(final FloatingActionButton floatingActionButton, final boolean forceOurMap) {
        Logger2.debug("f", "switch map");
        try {
            if (melvovioMapFragment == null) {
                Logger2.debug("f", "switch map -  no melvovio map, reload");
                if (fragmentManager != null) {
                    Logger2.debug("f", "switch map -  no melvovio map, find tag");
                    melvovioMapFragment = fragmentManager.findFragmentByTag("melvovioMap");
                } else {
                    Logger2.debug("f", "switch map -  no melvovio map, load from scratch");
                    this.showMelvovioMap();
                }
            }
            if (googleMapFragment == null) {
                Logger2.debug("f", "switch map -  no google map, reload");
                if (fragmentManager != null) {
                    Logger2.debug("f", "switch map -  no google map, find tag");
                    googleMapFragment = fragmentManager.findFragmentByTag("googleMap");
                } else {
                    Logger2.debug("f", "switch map -  no google map, load from scratch");
                    this.showGoogleMap();
                }
            }
            // If either map still cannot be found, visibility is left as it is.
            if (melvovioMapFragment == null || googleMapFragment == null) {
                Logger2.warn("f", "switch map failed due to null map(s)");
            } else {
                final FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
                if (floatingActionButton != null) {
                    // Pairs the button with the transition name from the resource, so it animates
                    // between the two map screens.
                    beginTransaction.addSharedElement(floatingActionButton, floatingActionButton.getResources().getString(R.string.transition_map_switch));
                }
                beginTransaction.setReorderingAllowed(true);
                // Toggles: when our map is hidden, or when forced, it is shown and the Google map
                // hidden; otherwise the reverse. With both maps visible and no force, our map is
                // not hidden, so the Google map becomes the visible one.
                if (melvovioMapFragment.isHidden() || forceOurMap) {
                    Logger2.debug("f", "show our map");
                    beginTransaction.show(melvovioMapFragment).hide(googleMapFragment);
                } else {
                    Logger2.debug("f", "show google's map");
                    beginTransaction.show(googleMapFragment).hide(melvovioMapFragment);
                }
                beginTransaction.commit();
            }
        } catch (Exception ex) {
            Logger2.warn("f", "switch map failed due to an exception :(");
            ex.printStackTrace();
        }
    }

}
