package app.shortcuts;

/**
 * An official map (a PDF) offered in the shortcuts drawer. It is known by its download url
 * (id, name and pdfUrl), shown by its title and images, and reported by its analytics name
 * (analyticName, source).
 */
public final class RemoteMap {
    public final String title;
    public final String backgroundImageUrl;
    public final String contentImageUrl;
    public final String pdfUrl;
    public final String analyticName;
    public final String id;
    public final String name;
    public final String source;
    public boolean selected = false;
    public boolean downloading = false;

    public RemoteMap(String title, String backgroundImageUrl, String contentImageUrl, String pdfUrl, String analyticName) {
        this.title = title;
        this.backgroundImageUrl = backgroundImageUrl;
        this.contentImageUrl = contentImageUrl;
        this.pdfUrl = pdfUrl;
        this.analyticName = analyticName;
        this.id = pdfUrl;
        this.name = pdfUrl;
        this.source = analyticName;
    }

    @Override
    public String toString() {
        return "RemoteMap(" + title + ", " + pdfUrl + ")";
    }
}
