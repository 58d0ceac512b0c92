/*
 * Builds a rounded horizontal chip for one cluster: a mode icon from ClusterGroup.buildClusterIcon
 * followed by one LineView per service code. Each code is looked up in the route data of
 * routeViewModel, and the LineView gets icon data when the station index is loaded. Route data
 * must already be loaded, since its value is used without a check.
 */
package app.departures;

import format.LogHelper;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.melvovio.isubway.view.LineView;

import java.util.ArrayList;

import uk.co.mxdata.madridmetro.R;

import app.map.DisplayUtils;
import app.navigation.RouteViewModel;
import app.transit.model.ClusterGroup;
import log.Logger2;
import model.Service;
import model.ServiceRepository;

public final class ClusterGroupBuilder
{
    /**
     * serviceCodes is a raw list whose elements must be Strings, as each one is cast. The returned
     * chip carries a right margin of horizontal_half_margin.
     */
    public static LinearLayout createLineView(Context ctx, RouteViewModel routeViewModel, String mode, ArrayList serviceCodes)
    {
        String tag = "k";
        Logger2.log(tag, LogHelper.concat("addClusterGroup mode [", mode, "] services size [").append(serviceCodes.size()).append("]").toString());
        // 8 times the density scale (densityDpi/160), truncated: 480 dpi gives 24 px,
        // 160 dpi gives 8 px. It reads system display metrics, not those of ctx.
        int margin = (int) ((8.0f) * (((float) Resources.getSystem().getDisplayMetrics().densityDpi) / 160f));
        LinearLayout layout = new LinearLayout(ctx);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, (int) ctx.getResources().getDimension(R.dimen.horizontal_half_margin), 0);
        layout.setLayoutParams(params);
        LinearLayout iconLayout = ClusterGroup.buildClusterIcon(ctx, mode);
        layout.setBackground(ctx.getDrawable(R.drawable.line_group_rounded_background));
        // Padding is 24 raw pixels on each side and is not density-scaled, unlike margin.
        layout.setPadding(24, 24, 24, 24);
        layout.addView(iconLayout);
        int z = 1;
        for (int i = 0; i < serviceCodes.size(); ++i)
        {
            String serviceCode = (String) serviceCodes.get(i);
            StringBuilder message = new StringBuilder("addClusterGroup service code [");
            message.append(i).append("] is ");
            Logger2.log(tag, message.append(serviceCode).toString());
            LineView lineView = new LineView(ctx);
            ServiceRepository serviceRepository = routeViewModel.getRouteData().getValue();
            Service service = serviceRepository.getService(serviceCode);
            lineView.setRadiusPixels(DisplayUtils.dpToPx(18.0f));
            if (routeViewModel.getStationIndex().isLoaded())
            {
                String index = routeViewModel.getStationIndex().getIconData(service.getCode());
                // Icon data is applied only when the index is loaded and returns a value for the
                // service's code; otherwise the LineView keeps whatever it shows by default.
                if (index != null)
                {
                    lineView.setIconData(index);
                }
            }
            lineView.setService(service);
            FlexboxLayout.LayoutParams lineParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lineView.setFocusable(true);
            // z starts at 1 and drops by one per line, giving 1, 0, -1 and so on, so each LineView
            // is drawn above the next one where they overlap.
            lineView.setZ(z);
            // A lone line gets the margin on both sides. In a row, every line gets an end margin
            // and only the first one (z == 1) also gets a start margin, so neighbouring lines are
            // separated by a single margin.
            if (serviceCodes.size() == 1)
            {
                lineParams.setMarginStart(margin);
                lineParams.setMarginEnd(margin);
            } else
            {
                if (i != serviceCodes.size() - 1)
                {
                    lineParams.setMarginEnd(margin);
                } else
                {
                    lineParams.setMarginEnd(margin);
                }

                if (z == 1)
                {
                    lineParams.setMarginStart(margin);
                }
            }

            lineView.setLayoutParams(lineParams);
            layout.addView(lineView);
            --z;
        }

        return layout;
    }
}
