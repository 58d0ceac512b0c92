/* Stand-in for the PDF viewer's rendering handler, which holds its view (made-up name). */
package render;

import com.github.barteksc.pdfviewer.PDFView;

public class PdfViewHolder {
    public PDFView view;
}
