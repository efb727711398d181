/**
 * Stand-in for the PDF viewer's load listener (see PDFView).
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
