/*
 * Builds the title page of the subscription pager. The theme is applied, then the title and text
 * are set from string resource ids in the arguments, and padding is removed on low-density
 * screens.
 */
package subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import uk.co.mxdata.madridmetro.R;

public class SubscriptionTitleFragment extends Fragment {
    public static final int DEFAULT_ARG = 0;

    public SubscriptionTitleFragment() {
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getContext().getTheme().applyStyle(R.style.SubscriptionDialogTheme, true);


        // Page view.

        View root = inflater.inflate(R.layout.subscription_info_title, container, false);

        AppLog.log("r", "onCreateView");

        // Arguments are required. A missing key reads as 0, and getString(0) throws
        // Resources.NotFoundException.
        String title = this.getString(this.getArguments().getInt("title"));
        String text = this.getString(this.getArguments().getInt("text"));
        AppLog.log("r", "onCreateView text = " + text);

        TextView titleView = root.findViewById(R.id.subscription_info_title);
        TextView textView = root.findViewById(R.id.subscription_info_text);


        titleView.setText(title);
        textView.setText(text);

        final float scale = getResources().getDisplayMetrics().density;
        // A density of 1.0 or less means 160 dpi or below, for example 0.75 at 120 dpi. Only those
        // screens lose the padding.
        if (scale <= 1.0f) {
            titleView.setPadding(0, 0, 0, 0);
            textView.setPadding(0, 0, 0, 0);
        }

        return root;
    }
}
