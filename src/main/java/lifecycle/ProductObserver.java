package lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * One-shot guard tied to a view lifecycle: active from creation until deactivate() is called or
 * the lifecycle is destroyed.
 */
public final class ProductObserver implements LifecycleEventObserver {
    private boolean active = true;

    public ProductObserver(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(this);
    }

    public boolean isActive() {
        return active;
    }

    public void deactivate() {
        active = false;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            active = false;
            source.getLifecycle().removeObserver(this);
        }
    }
}
