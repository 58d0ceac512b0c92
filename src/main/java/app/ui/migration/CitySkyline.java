package app.ui.migration;

/**
 * A city page of the migration dialog's pager: the city name and its skyline picture.
 */
public final class CitySkyline {
    public final String name;
    public final int imageResId;

    public CitySkyline(String name, int imageResId) {
        this.name = name;
        this.imageResId = imageResId;
    }
}
