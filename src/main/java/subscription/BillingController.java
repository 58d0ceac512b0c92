package subscription;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Activity-scoped bar heights for the subscription dialog, written from its arguments and read when
 * its layout is sized. Each value is created on first use.
 */
public final class BillingController extends ViewModel {
    public MutableLiveData<Integer> statusBarHeight;
    public MutableLiveData<Integer> navigationBarHeight;
}
