package com.melvovio.isubway.app;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testing.App;

@RunWith(RobolectricTestRunner.class)
public class KeyboardObserverLegacyTest {

    /** Below API 30 the helper popup's measured keyboard height reaches the view model while the home screen is resumed, and not after it pauses. */
    @Test
    public void keyboardHeightReachesViewModel() {
        ActivityController<HomeActivity> controller = App.startHome();
        HomeActivity home = controller.get();
        // HomeActivity registers the observer below API 30; the tests run on a newer API
        KeyboardObserverLegacy observer = new KeyboardObserverLegacy(home, home.mainViewModel);
        home.getLifecycle().addObserver(observer);
        App.idle(100);
        assertSame(observer, observer.keyboardProvider.heightListener);
        home.mainViewModel.getKeyboardHeight().setValue(-1);
        observer.keyboardProvider.contentView.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(home.mainViewModel.getKeyboardHeight().getValue() >= 0);
        controller.pause();
        assertNull(observer.keyboardProvider.heightListener);
    }
}
