package app.search;

/**
 * A section title in the search results.
 */
public final class HeaderItem {
    public final int titleRes;

    public HeaderItem(int titleRes) {
        this.titleRes = titleRes;
    }
}
