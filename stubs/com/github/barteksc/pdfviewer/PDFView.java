/**
 * Stand-in for the PDF viewer, a renderer that is not rebuilt: it reads the file its Uri names,
 * counts the pages, and calls the page-change and load listeners with that count. It draws no
 * page and reads no outline. A file it can't read, or with no page, loads nothing.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    PdfDocument document;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(new File(uri.getPath()));
    }

    public PdfDocument getDocumentMeta() {
        return document;
    }

    public List<PdfDocument.Bookmark> getTableOfContents() {
        return new ArrayList<>();
    }

    public class Configurator {
        File file;
        int defaultPage;
        OnPageChangeListener onPageChangeListener;
        OnLoadCompleteListener onLoadCompleteListener;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        /**
         * Swipe, orientation, annotation and scroll-handle settings are ignored here, while the
         * real configurator applies them.
         */
        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle handle) {
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChangeListener = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoadCompleteListener = listener;
            return this;
        }

        /**
         * Loads synchronously and calls both listeners before returning, while the real viewer
         * decodes in a background task and reports later.
         */
        public void load() {
            int pages = 0;
            try {
                Matcher page = Pattern.compile("/Type\\s*/Page[^s]").matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
                while (page.find()) {
                    pages++;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (pages == 0) {
                return;
            }
            document = new PdfDocument();
            document.pageCount = pages;
            onPageChangeListener.onPageChanged(Math.min(defaultPage, pages - 1), pages);
            onLoadCompleteListener.loadComplete(pages);
        }
    }
}
