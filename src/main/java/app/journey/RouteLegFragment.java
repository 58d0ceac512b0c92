/*
 * Shows one step of a route. The fragment reads its index from the "position" argument and takes
 * the leg at that index from the activity's StepDataViewModel. It then fills an icon and a text
 * view according to the kind of leg. Start and transit legs get two paragraphs, where the step
 * begins or changes and what to ride or walk. Names are in bold, and a line image sits on the
 * service's short name unless the step is a walk. A final leg gets one arrival line with the
 * station in bold.
 */
package app.journey;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.map.DisplayUtils;
import app.navigation.MainViewModel;
import app.navigation.RouteViewModel;
import format.LogHelper;
import log.Logger2;
import model.Service;
import ui.text.DrawableSpan;

import com.melvovio.isubway.view.LineView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

import uk.co.mxdata.madridmetro.R;

public class RouteLegFragment extends Fragment {
    public StepDataViewModel routeViewModel;
    public RouteViewModel mapViewModel;
    public int position;
    public ImageView icon;
    public TextView textView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_route_leg, container, false);
        Logger2.debug("c", "onCreateView");
        // The view models come from the activity's provider, so every leg fragment in the same
        // activity shares the same instances.
        MainViewModel mainViewModel1 = (new ViewModelProvider(getActivity())).get(MainViewModel.class);
        this.mapViewModel = (new ViewModelProvider(getActivity())).get(RouteViewModel.class);
        this.routeViewModel = (new ViewModelProvider(getActivity())).get(StepDataViewModel.class);
        // The fragment must be created with a "position" argument, and that value must be a valid
        // index into the legs list.
        this.position = getArguments().getInt("position");
        this.icon = (ImageView) root.findViewById(R.id.route_leg_image);
        this.textView = (TextView) root.findViewById(R.id.route_leg_text_hint);
        // If the view model or its legs list is missing, the inflated layout is returned without
        // content.
        if (this.routeViewModel != null) {
            ArrayList legs = this.routeViewModel.legs;
            if (legs != null) {
                RouteLeg2 stepLeg = (RouteLeg2) legs.get(this.position);
                // A layout direction of 1 is right-to-left, so the horizontal icon is turned round
                // to face the reading direction.
                if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
                    this.icon.setRotation(180.0f);
                }
                if (stepLeg instanceof StartLeg) {
                    JSONObject json = ((StartLeg) stepLeg).service;
                    Service service = new Service(json);
                    this.icon.setImageDrawable(getResources().getDrawable(R.drawable.icon_start_horiz_tint, null));
                    String markerText = getString(R.string.route_step_start, ((StartLeg) stepLeg).getStartName());
                    String stepText = getString(R.string.route_step_step_take, service.shortName, ((StartLeg) stepLeg).getEndName());
                    // The walk wording replaces the ride wording when either the leg's mode is
                    // "WALK" or the service reports walking.
                    if ("WALK".equals(((StartLeg) stepLeg).mode) || service.isWalking()) {
                        stepText = getString(R.string.route_step_step_walk, ((StartLeg) stepLeg).getEndName());
                    }
                    String content = LogHelper.join(markerText, "\n\n", stepText);
                    SpannableStringBuilder spannable = new SpannableStringBuilder(content);
                    // The short name gets a line image only when it is non-empty and found in the
                    // text; indexOf picks its first occurrence after the start line.
                    if (service.shortName != null && service.shortName.length() > 0 && content.contains(service.shortName)) {
                        if (!service.isWalking() && !"WALK".equals(((StartLeg) stepLeg).mode)) {
                            // The bitmap is built for this service with a size argument of 10 dp
                            // converted to whole pixels. Its bounds are set to its own size so the
                            // span can measure it.
                            Drawable lineDrawable = new BitmapDrawable(getResources(), LineView.createLineBitmap(getActivity(), this.mapViewModel, service, (int) DisplayUtils.dpToPx(10.0f)));
                            lineDrawable.setBounds(0, 0, lineDrawable.getIntrinsicWidth(), lineDrawable.getIntrinsicHeight());
                            // The image span covers exactly the short name's characters, and the
                            // 1.1 line spacing is applied only in this branch, where an image is
                            // inserted.
                            spannable.setSpan(new DrawableSpan(lineDrawable, 1), content.indexOf(service.shortName, markerText.length()), content.indexOf(service.shortName, markerText.length()) + service.shortName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            this.textView.setLineSpacing(0.0f, 1.1f);
                        }
                    }
                    StyleSpan styleSpanBold = new StyleSpan(Typeface.BOLD);
                    // Each bold span covers the first occurrence of its name anywhere in the whole
                    // text, including the start line.
                    spannable.setSpan(styleSpanBold, content.indexOf(((StartLeg) stepLeg).getStartName()), content.indexOf(((StartLeg) stepLeg).getStartName()) + ((StartLeg) stepLeg).getStartName().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    StyleSpan styleSpanBold2 = new StyleSpan(Typeface.BOLD);
                    spannable.setSpan(styleSpanBold2, content.indexOf(((StartLeg) stepLeg).getEndName()), content.indexOf(((StartLeg) stepLeg).getEndName()) + ((StartLeg) stepLeg).getEndName().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    this.textView.setText(spannable);
                    // The spoken description is rebuilt with service.getLabel() where the visible
                    // text shows the short name under the line image; walking steps keep the walk
                    // wording.
                    content = LogHelper.join(markerText, "\n\n", ("WALK".equals(((StartLeg) stepLeg).mode) || service.isWalking()) ? stepText : getString(R.string.route_step_step_take, service.getLabel(), ((StartLeg) stepLeg).getEndName()));
                    this.textView.setContentDescription(content);
                } else if (stepLeg instanceof TransitLeg) {
                    JSONObject json2 = ((TransitLeg) stepLeg).service;
                    Service service = new Service(json2);
                    // A transit leg opens with the line to change to, followed by the ride or walk
                    // to the destination.
                    String str = getString(R.string.route_step_change, ((TransitLeg) stepLeg).getLineName());
                    String str2 = getString(R.string.route_step_step_take, service.shortName, ((TransitLeg) stepLeg).getDestinationName());
                    if ("WALK".equals(((TransitLeg) stepLeg).mode) || service.isWalking()) {
                        str2 = getString(R.string.route_step_step_walk, ((TransitLeg) stepLeg).getDestinationName());
                    }
                    String content2 = LogHelper.join(str, "\n\n", str2);
                    SpannableStringBuilder spannable2 = new SpannableStringBuilder(content2);
                    this.icon.setImageDrawable(getResources().getDrawable(R.drawable.icon_change_tint, null));
                    // Same image insertion as for a start leg, searching only from the end of the
                    // change paragraph.
                    if (content2.contains(service.shortName) && !service.isWalking() && !"WALK".equals(((TransitLeg) stepLeg).mode)) {
                        Drawable lineDrawable2 = new BitmapDrawable(getResources(), LineView.createLineBitmap(getActivity(), this.mapViewModel, service, (int) DisplayUtils.dpToPx(10.0f)));
                        lineDrawable2.setBounds(0, 0, lineDrawable2.getIntrinsicWidth(), lineDrawable2.getIntrinsicHeight());
                        spannable2.setSpan(new DrawableSpan(lineDrawable2, 1), content2.indexOf(service.shortName, str.length()), content2.indexOf(service.shortName, str.length()) + service.shortName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        this.textView.setLineSpacing(0.0f, 1.1f);
                    }
                    StyleSpan styleSpanBold3 = new StyleSpan(Typeface.BOLD);
                    spannable2.setSpan(styleSpanBold3, content2.indexOf(((TransitLeg) stepLeg).getLineName()), content2.indexOf(((TransitLeg) stepLeg).getLineName()) + ((TransitLeg) stepLeg).getLineName().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    StyleSpan styleSpanBold4 = new StyleSpan(Typeface.BOLD);
                    spannable2.setSpan(styleSpanBold4, content2.indexOf(((TransitLeg) stepLeg).getDestinationName()), content2.indexOf(((TransitLeg) stepLeg).getDestinationName()) + ((TransitLeg) stepLeg).getDestinationName().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    this.textView.setText(spannable2);
                    // As for a start leg, the description swaps in the service label so screen
                    // readers get readable text instead of the image.
                    content2 = LogHelper.join(str, "\n\n", ("WALK".equals(((TransitLeg) stepLeg).mode) || service.isWalking()) ? str2 : getString(R.string.route_step_step_take, service.getLabel(), ((TransitLeg) stepLeg).getDestinationName()));
                    this.textView.setContentDescription(content2);
                } else if (stepLeg instanceof FinalLeg) {
                    // A final leg has a single sentence with the station name in bold and no
                    // separate content description; any other kind of leg leaves the icon and text
                    // as inflated.
                    String content3 = getString(R.string.route_step_arrive, ((FinalLeg) stepLeg).getStationName());
                    this.icon.setImageDrawable(getResources().getDrawable(R.drawable.icon_end_horiz_tint, null));
                    SpannableStringBuilder spannable3 = new SpannableStringBuilder(content3);
                    StyleSpan styleSpanBold5 = new StyleSpan(Typeface.BOLD);
                    spannable3.setSpan(styleSpanBold5, content3.indexOf(((FinalLeg) stepLeg).getStationName()), content3.indexOf(((FinalLeg) stepLeg).getStationName()) + ((FinalLeg) stepLeg).getStationName().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    this.textView.setText(spannable3);
                }
            }
        }
        return root;
    }
}
