/**
 * Stand-in for the PDF renderer's document (see PDFView): its page count and its outline.
 */
package com.shockwave.pdfium;

import java.util.List;

public class PdfDocument {
    public int pageCount;

    public static class Bookmark {
        String title;
        long pageIdx;
        /**
         * Starts null here; in pdfium-android's Bookmark it starts as an empty list.
         */
        List<Bookmark> children;

        public String getTitle() {
            return title;
        }

        public long getPageIdx() {
            return pageIdx;
        }

        public boolean hasChildren() {
            return !children.isEmpty();
        }

        public List<Bookmark> getChildren() {
            return children;
        }
    }
}
