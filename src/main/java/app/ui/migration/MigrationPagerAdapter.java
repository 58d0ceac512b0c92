/*
 * Supplies a ViewPager with one page per CitySkyline in the list, each an inflated layout showing
 * the city's image and name. The inflated view is itself the key object returned from
 * instantiateItem, which is why isViewFromObject compares the view with the object and destroyItem
 * removes it by casting.
 */
package app.ui.migration;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import uk.co.mxdata.madridmetro.R;

public final class MigrationPagerAdapter extends PagerAdapter {

    public final List<CitySkyline> cities;
    public final Context context;

    public MigrationPagerAdapter(List<CitySkyline> cities, Context context) {
        this.cities = cities;
        this.context = context;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Intrinsics.checkNotNullParameter(container, "container");
        Intrinsics.checkNotNullParameter(object, "object");
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // An empty list gives zero pages.
        return cities.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(object, "object");
        return Intrinsics.areEqual(view, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Intrinsics.checkNotNullParameter(container, "container");

        CitySkyline city = cities.get(position);
        // attachToRoot is false so that inflate returns the item view rather than the container;
        // the view is then added explicitly, and returning it lets destroyItem's removeView find
        // the same view.
        View itemView = LayoutInflater.from(context).inflate(R.layout.fragment_migration_viewpager, container, false);

        ImageView imageView = itemView.findViewById(R.id.migration_city_image);
        TextView nameText = itemView.findViewById(R.id.migration_city_name);

        imageView.setImageResource(city.imageResId);
        nameText.setText(city.name);

        container.addView(itemView);
        return itemView;
    }
}
