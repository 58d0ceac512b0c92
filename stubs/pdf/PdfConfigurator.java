/* Stand-in for the PDF viewer's PDFView.Configurator (made-up name); load() hands the settings on to the real one. */
package pdf;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.source.DocumentSource;

public class PdfConfigurator {
    private final PDFView pdfView;
    private final DocumentSource source;
    public OnErrorListener errorListener;
    public OnPageErrorListener pageErrorListener;
    public boolean swipeEnabled = true;
    public boolean doubleTapEnabled = true;

    public PdfConfigurator(PDFView pdfView, DocumentSource source) {
        this.pdfView = pdfView;
        this.source = source;
    }

    /**
     * Only the error listeners and the swipe and double-tap flags are passed on; every other
     * PDFView.Configurator option keeps the library's default.
     */
    public void load() {
        pdfView.fromSource(source)
                .onError(errorListener)
                .onPageError(pageErrorListener)
                .enableSwipe(swipeEnabled)
                .enableDoubletap(doubleTapEnabled)
                .load();
    }
}
