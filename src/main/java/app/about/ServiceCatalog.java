package app.about;

import com.melvovio.isubway.app.FragmentNavigator;

import app.AppHolder;

/**
 * About-screen work that needs the home screen or the UI thread: kind 0 registers the screen for
 * the drawer events, kind 1 refreshes what it shows.
 */
public final class ServiceCatalog implements Runnable {
    public final AboutFragment fragment;
    public final int kind;

    public ServiceCatalog(AboutFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            FragmentNavigator navigator = (FragmentNavigator) AppHolder.instance.navigator;
            if (!navigator.pendingList.contains(fragment)) {
                navigator.pendingList.add(fragment);
            }
        } else if (fragment.mapVersionText != null && fragment.consentManageButton != null) {
            fragment.refreshScreen();
        }
    }
}
