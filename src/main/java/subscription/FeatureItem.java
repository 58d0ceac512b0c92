package subscription;

/**
 * One page of the subscription feature pager: picture, title and text resources, and the name
 * logged when the page is shown.
 */
public final class FeatureItem {
    public final int drawable;
    public final int title;
    public final int text;
    public final String name;

    public FeatureItem(int drawable, int title, int text, String name) {
        this.drawable = drawable;
        this.title = title;
        this.text = text;
        this.name = name;
    }
}
