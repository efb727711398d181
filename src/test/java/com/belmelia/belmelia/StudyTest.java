/*
 * Tests the reading side. My Study Zone lists bought packs and their files, the Free Study Zone
 * leads from a category to a PDF, the viewer saves a PDF to external storage with a database
 * record, and saved files open offline. The helpers reach each screen through Home's dashboard
 * grid, and records go through SQLiteHelper, the same store the offline file list reads from.
 * Network-dependent lists are waited on before assertions, and offline mode is forced by clearing
 * the active network.
 */
package com.belmelia.belmelia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.belmelia.belmelia.Utils.Constants;
import com.belmelia.belmelia.Utils.GetString;
import com.belmelia.belmelia.database.SQLiteHelper;
import com.belmelia.belmelia.fragment.FreeMaterialFragment;
import com.belmelia.belmelia.fragment.FreeZoneFragment;
import com.belmelia.belmelia.fragment.OfflinePDFViewFragment;
import com.belmelia.belmelia.fragment.OrdersFragment;
import com.belmelia.belmelia.fragment.PDFViewFragment;
import com.belmelia.belmelia.model.ContactModel;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.HashMap;

import stub.StudyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My Study Zone, the Free Study Zone, reading and saving a PDF, the offline files.
 */
public class StudyTest extends AppSteps {

    /**
     * Writes an offline-file record straight into SQLiteHelper with the same name and path fields
     * the save button stores (checked at 545), without any download.
     */
    static void saved(Context context, String name, String path) {
        ContactModel record = new ContactModel();
        record.setProduct_name(name);
        record.setProduct_url(path);
        new SQLiteHelper(context).insertRecord(record);
    }

    /**
     * Dashboard entry 1 opens the chapter list in offline mode.
     */
    static PDFChapterActivity offlineFiles(Home home) throws Exception {
        tap((GridView) home.findViewById(R.id.darsh_gridview), 1);
        PDFChapterActivity chapters = follow(home, PDFChapterActivity.class);
        assertEquals("offline", chapters.getIntent().getStringExtra("pdf_type"));
        return chapters;
    }

    @Test
    public void myStudyZoneListsBoughtPacksAndOpensTheirFiles() throws Exception {
        // One order comes with the customer and a second is posted for pack 101, so the study zone
        // lists two packs.
        String id = customerWithOrder("study@mail.example", "502");
        call(Constants.Post_Order, "customer_id=" + id + "&product_id=101");
        Home home = home(id);
        tap((GridView) home.findViewById(R.id.darsh_gridview), 0);
        final ListView first = shown(home, R.id.container).getView().findViewById(R.id.product_list);
        waitFor(() -> first.getAdapter().getCount() == 2);
        // Opening Orders and popping back rebuilds the list, which must still hold both rows.
        DashboardTest.openMenu(home, 1, OrdersFragment.class);
        home.getSupportFragmentManager().popBackStackImmediate();
        settle();
        ListView downloads = shown(home, R.id.container).getView().findViewById(R.id.product_list);
        assertEquals(2, downloads.getAdapter().getCount());
        View row = downloads.getAdapter().getView(1, null, downloads);
        assertEquals("GATE ME Complete Pack", text(row.findViewById(R.id.name_txt)));
        // The row's detail is today's date plus four years, in ISO form.
        assertEquals(LocalDate.now().plusYears(4).toString(), text(row.findViewById(R.id.detail_txt)));

        // A bought pack opens its files in online mode; this pack has two.
        row.performClick();
        PDFChapterActivity chapters = follow(home, PDFChapterActivity.class);
        assertEquals("online", chapters.getIntent().getStringExtra("pdf_type"));
        ListView files = chapters.findViewById(R.id.product_list);
        assertEquals(2, files.getAdapter().getCount());
        assertEquals("Thermodynamics.pdf", ((HashMap<?, ?>) files.getAdapter().getItem(0)).get("name"));
        tap(files, 0);
        assertEquals(PDFViewFragment.class, shown(chapters, R.id.pdf_frame).getClass());
    }

    @Test
    public void myStudyZoneWithoutOrdersAndOffline() throws Exception {
        Home home = home(customerWithOrder("none@mail.example", null));
        tap((GridView) home.findViewById(R.id.darsh_gridview), 0);
        // A customer with no orders only gets a toast.
        assertEquals("You Don't have any Ordered Book", toast());

        saved(home, "Saved.pdf", "/sdcard/Zerols/Saved.pdf");
        // Clearing the active network makes the next tap take the offline path.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.getSupportFragmentManager().popBackStackImmediate();
        tap((GridView) home.findViewById(R.id.darsh_gridview), 0);
        assertEquals(GetString.No_Internet_Message, toast());
        // Without a network the same entry shows the no-internet toast and opens the offline list,
        // which holds the record saved at 494.
        PDFChapterActivity chapters = follow(home, PDFChapterActivity.class);
        assertEquals("offline", chapters.getIntent().getStringExtra("pdf_type"));
        assertEquals("Offline PDF", text(chapters.findViewById(R.id.heading_txt)));
        ListView files = chapters.findViewById(R.id.product_list);
        assertEquals("Saved.pdf", ((HashMap<?, ?>) files.getAdapter().getItem(0)).get("name"));
    }

    /**
     * Dashboard entry 2 leads to three categories. The first, Engineering Mathematics, has two
     * PDFs, and the first of them is tapped. Returns the PDFViewFragment that then fills the
     * container.
     */
    static PDFViewFragment openFreePdf(Home home) throws Exception {
        tap((GridView) home.findViewById(R.id.darsh_gridview), 2);
        assertEquals(FreeZoneFragment.class, shown(home, R.id.container).getClass());
        final GridView categories = shown(home, R.id.container).getView().findViewById(R.id.grid);
        waitFor(() -> categories.getAdapter().getCount() == 3);
        assertEquals("Engineering Mathematics", text(categories.getAdapter().getView(0, null, categories).findViewById(R.id.name_txt)));
        tap(categories, 0);
        assertEquals(FreeMaterialFragment.class, shown(home, R.id.container).getClass());
        ListView pdfs = shown(home, R.id.container).getView().findViewById(R.id.product_list);
        assertEquals(2, pdfs.getAdapter().getCount());
        assertEquals("Linear-Algebra.pdf", text(pdfs.getAdapter().getView(0, null, pdfs).findViewById(R.id.name_txt)));
        tap(pdfs, 0);
        return (PDFViewFragment) shown(home, R.id.container);
    }

    @Test
    public void freeStudyZoneOpensACategorysPdf() throws Exception {
        PDFViewFragment viewer = openFreePdf(home(""));
        // The URL travels in an argument keyed "pdfrl" and the name in "pdfname".
        assertEquals(StudyServer.SITE + "/files/Linear-Algebra.pdf", viewer.getArguments().getString("pdfrl"));
        assertEquals("Linear-Algebra.pdf", viewer.getArguments().getString("pdfname"));
    }

    @Test
    public void pdfViewShowsThePdfAndSavesItOffline() throws Exception {
        Home home = home("");
        View viewer = openFreePdf(home).getView();
        WebView web = viewer.findViewById(R.id.webView);
        // The viewer loads the file through the Google Docs viewer page, with the file URL
        // appended.
        String page = "http://docs.google.com/gview?embedded=true&url=" + StudyServer.SITE + "/files/Linear-Algebra.pdf";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        View save = viewer.findViewById(R.id.fab1);
        assertEquals(View.GONE, save.getVisibility());
        // Robolectric's WebView loads no page, so the test fires onPageFinished itself; the save
        // button is hidden until then.
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        assertEquals(View.VISIBLE, save.getVisibility());

        save.performClick();
        // The toast is not shown at once, because the save finishes later.
        assertFalse(ShadowToast.showedToast("Pdf Saved in Offline"));
        waitFor(() -> ShadowToast.showedToast("Pdf Saved in Offline"));
        File file = new File(Environment.getExternalStorageDirectory(), "Zerols/Linear-Algebra.pdf");
        // Read as ISO-8859-1 so each byte maps to one char; the file must start with the PDF
        // header.
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF-1.4"));
        ContactModel record = new SQLiteHelper(home).getAllRecords().get(0);
        assertEquals("Linear-Algebra.pdf", record.getProduct_name());
        assertEquals(file.getAbsolutePath(), record.getProduct_url());
    }

    @Test
    public void offlineSavedFilesOpenInThePdfView() throws Exception {
        Home home = home("");
        File file = new File(home.getFilesDir(), "Soil-Mechanics.pdf");
        // Written back with ISO-8859-1 so each char becomes one byte again, and the record points
        // at the app's files directory.
        Files.write(file.toPath(), call(StudyServer.SITE + "/files/Soil-Mechanics.pdf", null).getBytes(StandardCharsets.ISO_8859_1));
        saved(home, "Soil-Mechanics.pdf", file.getAbsolutePath());
        PDFChapterActivity chapters = offlineFiles(home);
        ListView files = chapters.findViewById(R.id.product_list);
        assertEquals(1, files.getAdapter().getCount());
        tap(files, 0);
        assertEquals(OfflinePDFViewFragment.class, shown(chapters, R.id.pdf_frame).getClass());
        View pdf = shown(chapters, R.id.pdf_frame).getView();
        assertEquals(View.GONE, pdf.findViewById(R.id.webView).getVisibility());
        PDFView pdfView = pdf.findViewById(R.id.pdfView);
        assertEquals(View.VISIBLE, pdfView.getVisibility());
        // The stub PDFView counts three pages in this file.
        assertEquals(3, pdfView.getDocumentMeta().pageCount);
    }
}
