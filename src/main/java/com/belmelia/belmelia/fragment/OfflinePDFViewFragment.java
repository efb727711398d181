/*
 * Shows either a PDF loaded from a URI passed in the fragment arguments, or, when no such URI is
 * given, a web page in a WebView. In the PDF branch, displayFromAsset builds the PDFView and makes
 * this fragment its page-change and load-complete listener; when loading finishes, the bookmark
 * tree is written to the log. In the web branch, the inner Callback client shows progressDialog
 * while a page loads and dismisses it when the page finishes, and onDestroyView dismisses it if it
 * is still showing. pageNumber is shared by the page-change listener and the loader.
 */
package com.belmelia.belmelia.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;
import com.belmelia.belmelia.Home;
import com.belmelia.belmelia.R;
import com.belmelia.belmelia.adapters.BooksGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class OfflinePDFViewFragment extends Fragment implements OnPageChangeListener, OnLoadCompleteListener {
    private static final String TAG = OfflinePDFViewFragment.class.getSimpleName();

    /**
     * This name is not opened as a file; displayFromAsset only stores it in pdfFileName, which
     * labels the page-change log lines.
     */
    public static final String SAMPLE_FILE = "pdfviewer.pdf";
    PDFView pdfView;
    /**
     * Zero-based page index that displayFromAsset passes as the default page; onPageChanged keeps
     * it current, so a view rebuilt on the same instance reopens at the last page seen.
     */
    Integer pageNumber = 0;
    String pdfFileName;
    ProgressDialog progressDialog;
    View mView;
    BooksGridAdapter booksGridAdapter;
    GridView grid;
    WebView webView;
    String pdf_url = "";
    String pdfname = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_pdfoffline, container, false);
        pdfView = (PDFView) mView.findViewById(R.id.pdfView);
        webView = (WebView) mView.findViewById(R.id.webView);

        // Without a PDF link the free study page is shown instead
        String pdfrl = getArguments() != null ? getArguments().getString("pdfrl") : null;
        if (pdfrl != null && !pdfrl.equals("")) {
            // If updating the toolbar fails, for example when the host activity is not Home, the
            // error is only logged and the PDF still loads.
            try {
                ((Home) getActivity()).updateToolbar("Offline PDF View");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Each branch sets both views, so only one is visible and the hidden one takes no
            // space.
            webView.setVisibility(View.GONE);
            pdfView.setVisibility(View.VISIBLE);

            pdf_url = getArguments().getString("pdfrl");
            pdfname = getArguments().getString("pdfname");
            displayFromAsset(SAMPLE_FILE);
            System.out.println("pdf_url===== " + pdf_url);
            System.out.println("pdf_pdfname===== " + pdfname);
        } else {
            ((Home) getActivity()).updateToolbar("FREE STUDY");
            webView.setVisibility(View.VISIBLE);
            pdfView.setVisibility(View.GONE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.setWebViewClient(new Callback());
            String pdfURL_new = "https://www.study-portal.example/freestudy/";
            webView.loadUrl(pdfURL_new);
        }
        // This is created after loadUrl, but WebView callbacks run later on the main thread, after
        // onCreateView returns, so Callback finds progressDialog already set.
        progressDialog = new ProgressDialog(getActivity());

        return mView;
    }

    @Override
    public void onDestroyView() {
        // onCreateView always assigns progressDialog, so it is not null here.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }

    private void displayFromAsset(String assetFileName) {
        pdfFileName = assetFileName;
        System.out.println("pdf_url==== " + pdf_url);
        // Loads from pdf_url parsed as a Uri, with vertical swipe scrolling, annotation rendering
        // and a scroll handle.
        pdfView.fromUri(Uri.parse(pdf_url))
                .defaultPage(pageNumber)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(getActivity()))
                .load();
    }

    /**
     * getUI must run first, because grid is only assigned there.
     */
    public void setUI() {
        booksGridAdapter = new BooksGridAdapter(getActivity(), new ArrayList<>());
        grid.setAdapter(booksGridAdapter);
    }

    public void getUI() {
        grid = (GridView) mView.findViewById(R.id.grid);
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // page is zero-based and the log adds one, so the first page of a 12-page file prints as 1
        // / 12.
        pageNumber = page;
        System.out.println("onPageChanged" + String.format("%s %s / %s", pdfFileName, page + 1, pageCount));
    }

    @Override
    public void loadComplete(int nbPages) {
        pdfView.getDocumentMeta();
        printBookmarksTree(pdfView.getTableOfContents(), "-");

    }

    /**
     * Walks the bookmarks depth-first, logging each one before its children; an empty list logs
     * nothing. Example: a top-level "Intro" on page index 0 with a child on index 2 logs "- Intro,
     * p 0", then "-- child title, p 2".
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {

            Log.e(TAG, String.format("%s %s, p %d", sep, b.getTitle(), b.getPageIdx()));

            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }

    private class Callback extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            progressDialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false makes this WebView load the URL itself instead of handing it to
            // another app.
            return (false);
        }
    }
}
