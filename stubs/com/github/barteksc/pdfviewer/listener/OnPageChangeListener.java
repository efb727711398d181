package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for the PDF viewer's page listener (see PDFView).
 */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
