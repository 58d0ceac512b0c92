package app.about;

import android.view.View;

import uk.co.mxdata.madridmetro.R;

/**
 * Fades a header as its screen scrolls, by kind: 0 the city image of About, 1 raises the About
 * page toolbar once the page is scrolled, 2 shows the subscription screen's fade header (an
 * ImageView) once it is scrolled.
 */
public final class HeaderFadeScrollListener implements View.OnScrollChangeListener {
    public final Object target;
    public final int kind;

    public HeaderFadeScrollListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        switch (kind) {
            case 0: {
                View fragmentView = ((AboutFragment) target).getView();
                View header = fragmentView == null ? null : fragmentView.findViewById(R.id.about_city_image);
                if (header != null && header.getHeight() > 0) {
                    header.setAlpha(1.0f - Math.min(1.0f, (float) scrollY / header.getHeight()));
                }
                return;
            }
            case 1: {
                AboutUrlFragment fragment = (AboutUrlFragment) target;
                if (fragment.toolbar != null) {
                    fragment.toolbar.setElevation(scrollY > 0 ? 8.0f : 0.0f);
                }
                return;
            }
            default:
                ((View) target).setVisibility(scrollY > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
