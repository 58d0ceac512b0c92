package callback;

import com.google.android.material.button.MaterialButtonToggleGroup;

/**
 * Told when a choice in a toggle group changes.
 */
public interface ChangeCallback extends MaterialButtonToggleGroup.OnButtonCheckedListener {
    void onChange();

    @Override
    default void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        onChange();
    }
}
