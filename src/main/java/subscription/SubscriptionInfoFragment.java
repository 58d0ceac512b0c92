/*
 * Builds one information page of the subscription pager from its arguments: string resource ids
 * for title and text, a drawable id and a height in pixels. Short pages get a compact layout, and
 * the icon is tinted with the theme's subscription image color.
 */
package subscription;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import theme.ThemeColors;

import uk.co.mxdata.madridmetro.R;

public class SubscriptionInfoFragment extends Fragment {
    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        float px = getArguments().getInt("height");
        // Density is densityDpi over 160. For example, 480 px at 480 dpi gives 3.0 and 160 dp,
        // which keeps the full layout, while 450 px gives 150 dp and picks the compact one. System
        // metrics are used, not the context's.
        float density = (float) Resources.getSystem().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
        int height = (int) (px / density);


        // Forcing the theme before inflation makes both layouts resolve the subscription theme's
        // attributes.
        this.getContext().getTheme().applyStyle(R.style.SubscriptionDialogTheme, true);


        // Page view.

        View root = inflater.inflate(R.layout.subscription_info, container, false);

        // Smaller screen.
        if (height < 160 && height > 0) {
            // A missing height reads as 0 and keeps the full layout. The full layout is inflated
            // first and then discarded here.
            root = inflater.inflate(R.layout.subscription_info_compact, container, false);
        }

        String title = this.getString(this.getArguments().getInt("title"));
        String infoText = this.getString(this.getArguments().getInt("text"));

        TextView titleView = root.findViewById(R.id.subscription_info_title);
        TextView textView = root.findViewById(R.id.subscription_info_text);

        ImageView icon = root.findViewById(R.id.subscription_info_image);

        titleView.setText(title);
        textView.setText(infoText);
        icon.setImageResource(this.getArguments().getInt("drawable"));
        // SRC_IN keeps the icon's shape and fills it with the resolved theme color.
        icon.setColorFilter(ThemeColors.resolveColor(R.attr.colorSubscriptionImageOnBackground, icon), PorterDuff.Mode.SRC_IN);
        icon.setContentDescription(title);

        return root;
    }

    public static final int DEFAULT_ARG = 0;
}
