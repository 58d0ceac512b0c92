package app.onboarding;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Shared by the onboarding pages: the window insets (pixels) and how often each permission has
 * been asked for.
 */
public final class OnboardingViewModel extends ViewModel {
    // Variables
    public final MutableLiveData<Integer> topInset = new MutableLiveData<>(0);
    public final MutableLiveData<Integer> bottomInset = new MutableLiveData<>(0);
    public final MutableLiveData<Integer> locationRequestCount = new MutableLiveData<>(0);
    public final MutableLiveData<Integer> notificationRequestCount = new MutableLiveData<>(0);

    public MutableLiveData<Integer> topInset() {
        return topInset;
    }

    public MutableLiveData<Integer> bottomInset() {
        return bottomInset;
    }

    /** The navigation bar height, that is the bottom inset. */
    public MutableLiveData<Integer> getState() {
        return bottomInset;
    }

    public MutableLiveData<Integer> locationRequestCount() {
        return locationRequestCount;
    }

    public MutableLiveData<Integer> notificationRequestCount() {
        return notificationRequestCount;
    }
}
