/*
 * Shows search rows in a RecyclerView using two view types: 1 for section headers and 2 for
 * places. updateData rebuilds the flat items list from recents and results. When the query is
 * empty and recents exist, the list is laid out as a recents header, the recents, a places header
 * and then the results; otherwise it holds only the results. removeRecentAt and isClearableAt
 * depend on that layout, in which recents start at position 1. onBindViewHolder bolds and colours
 * the first case-insensitive occurrence of query in each place name.
 */
package app.search;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import place.Place;
import theme.ThemeColors;

import java.util.ArrayList;
import java.util.Locale;

import uk.co.mxdata.madridmetro.R;

public final class SearchAdapter extends RecyclerView.Adapter {
    public final LayoutInflater inflater;
    /**
     * items is the list the RecyclerView shows; recents and results keep the source lists so the
     * layout can be rebuilt.
     */
    public final ArrayList items;
    public final ArrayList recents;
    public final ArrayList results;
    public OnItemClickListener listener;
    /**
     * query controls both the section layout and the highlighting; null and empty both count as no
     * query.
     */
    public String query;

    public SearchAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.results = new ArrayList();
        this.recents = new ArrayList();
        this.items = new ArrayList();
    }

    public final boolean isClearableAt(int position) {
        String currentQuery;
        // True only for a place row inside the recents section while no query is set. For example,
        // with three recents at positions 1 to 3 and the places header at 4, position 5 is the
        // first result, and it fails position <= recents.size().
        if (getItemViewType(position) == 2 && position <= this.recents.size() && ((currentQuery = this.query) == null || currentQuery.length() <= 0)) {
            return this.recents.size() != 0;
        }
        return false;
    }

    public final void updateData(ArrayList recents, ArrayList results) {
        this.recents.clear();
        this.recents.addAll(recents);
        this.results.clear();
        this.results.addAll(results);
        this.items.clear();
        // Headers appear only when the query is empty and there is at least one recent; with a
        // query set, recents are kept but not shown.
        if ((this.query == null || this.query.length() <= 0) && this.recents.size() > 0) {
            this.items.add(new HeaderItem(R.string.search_header_recents));
            this.items.addAll(this.recents);
            this.items.add(new HeaderItem(R.string.search_header_places));
        }
        this.items.addAll(this.results);
        // The whole list is refreshed, because the number and kind of rows can change.
        notifyDataSetChanged();
    }

    public final String removeRecentAt(int position) {
        // Out-of-range positions and header rows return null and leave everything unchanged.
        if (position < 0 || position >= this.items.size()) {
            return null;
        }

        if (getItemViewType(position) != 2) {
            return null;
        }

        // The id the recent is stored under, which the removal from storage looks for
        String name = this.items.get(position) instanceof Place ? ((Place) this.items.get(position)).getId() : null;
        this.items.remove(position);
        // Recents sit after the header row at position 0
        this.recents.remove(position - 1);

        // When the last recent goes, the recents header and the places header now sit at positions
        // 0 and 1, and both are removed. The three rows taken out (header, recent, header) are
        // then reported as one range starting at 0.
        if (this.recents.size() == 0) {
            this.items.remove(0);
            this.items.remove(0);
            notifyItemRangeRemoved(0, 3);
        } else {
            notifyItemRemoved(position);
        }
        // Returns null when the removed row was not a Place.
        return name;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // A negative position is treated as a header.
        if (position >= 0 && !(this.items.get(position) instanceof HeaderItem)) {
            return 2;
        }
        return 1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ResultViewHolder) {
            ResultViewHolder resultViewHolder = (ResultViewHolder) holder;
            Place place = (Place) this.items.get(position);
            String currentQuery = this.query;
            // Plain text is shown when there is no query or the name does not contain it;
            // otherwise the first occurrence of the query is styled.
            if (currentQuery == null || currentQuery.length() <= 0 || !place.getSearchableName().toLowerCase(Locale.ROOT).contains(currentQuery.toLowerCase(Locale.ROOT))) {
                resultViewHolder.nameView.setText(place.getSearchableName());
                resultViewHolder.nameView.setContentDescription(place.getSearchableName());
            } else {
                String searchableName = place.getSearchableName();
                // The match is found on the lowercased name, and its span is start to start plus
                // the query length. For example, "Plaza Sol" with query "sol" gives start 6 and
                // end 9, which covers "Sol".
                int start = searchableName.toLowerCase(Locale.ROOT).indexOf(currentQuery.toLowerCase(Locale.ROOT));
                int end = currentQuery.length() + start;
                Spannable spannable = Spannable.Factory.getInstance().newSpannable(searchableName);
                spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(ThemeColors.resolveColor(R.attr.colorPrimaryOnBackground, resultViewHolder.nameView)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                resultViewHolder.nameView.setText(spannable, TextView.BufferType.SPANNABLE);
                // The content description is the unstyled name.
                resultViewHolder.nameView.setContentDescription(searchableName);
            }
            // The type "cluster" shows the station emoji, and every other type shows the POI
            // emoji.
            if ("cluster".equals(place.getType())) {
                TextView typeView = resultViewHolder.typeView;
                typeView.setText(typeView.getContext().getString(R.string.emoji_station));
                return;
            } else {
                TextView typeView = resultViewHolder.typeView;
                typeView.setText(typeView.getContext().getString(R.string.emoji_poi));
                return;
            }
        }
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            int titleRes = ((HeaderItem) this.items.get(position)).titleRes;
            headerViewHolder.titleView.setText(titleRes);
            TextView titleView = headerViewHolder.titleView;
            // The header is announced as a section whose text is formatted with the header's own
            // title.
            titleView.setContentDescription(titleView.getContext().getString(R.string.accessibility_section, titleView.getContext().getString(titleRes)));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // View type 2 gets a ResultViewHolder that is given this adapter; any other type gets a
        // HeaderViewHolder.
        return viewType == 2 ? new ResultViewHolder(this, this.inflater.inflate(R.layout.search_list_item, viewGroup, false)) : new HeaderViewHolder(this.inflater.inflate(R.layout.search_header_item, viewGroup, false));
    }
}
