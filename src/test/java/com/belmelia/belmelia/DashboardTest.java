/*
 * Robolectric tests of Home. They check each dashboard tile and each side-menu entry by the
 * fragment left in R.id.container, the heading text and the intents started. Pages filled from the
 * server get their data from the stub, so the orders test first creates a customer with an order
 * and then waits for the list to fill. The last test checks the course choice screen alone.
 */
package com.belmelia.belmelia;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmelia.belmelia.fragment.FaqFragment;
import com.belmelia.belmelia.fragment.FreeZoneFragment;
import com.belmelia.belmelia.fragment.HelpFragment;
import com.belmelia.belmelia.fragment.HomeFragment;
import com.belmelia.belmelia.fragment.OfflinePDFViewFragment;
import com.belmelia.belmelia.fragment.OrdersFragment;
import com.belmelia.belmelia.fragment.PDFChapterFragment;
import com.belmelia.belmelia.fragment.PrivacyPolicyFragment;
import com.belmelia.belmelia.fragment.StudyZoneFragment;
import com.belmelia.belmelia.fragment.TermsPolicyFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard, its tiles and Home's side menu.
 */
public class DashboardTest extends AppSteps {

    @Test
    public void dashboardRoutesEachTile() throws Exception {
        // Expected page for tile positions 0 to 5; null marks tiles 1 and 4, which start another
        // activity instead of a fragment.
        Class<?>[] fragments = {StudyZoneFragment.class, null, FreeZoneFragment.class, HomeFragment.class, null, HelpFragment.class};
        for (int i = 0; i < 6; i++) {
            // A new Home each round, so every tap starts from the dashboard and no start from an
            // earlier round is counted.
            Home home = home("");
            GridView grid = home.findViewById(R.id.darsh_gridview);
            assertEquals("DashBoard", text(home.findViewById(R.id.heading_txt)));
            // Six tiles, one for each entry of fragments.
            assertEquals(6, grid.getAdapter().getCount());
            tap(grid, i);
            if (fragments[i] != null) {
                assertEquals(fragments[i], shown(home, R.id.container).getClass());
            } else {
                // Only checks that some activity started; the next test checks tile 4's intent in
                // detail.
                assertTrue(shadowOf(home).getNextStartedActivity() != null);
            }
        }
    }

    @Test
    public void rateUsOpensTheStorePage() throws Exception {
        Home home = home("");
        // Position 4 must open the app's own store page with ACTION_VIEW.
        tap((GridView) home.findViewById(R.id.darsh_gridview), 4);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.belmelia.belmelia"), store.getData());
    }

    @Test
    public void askAnExpertMailsTheQuestion() throws Exception {
        Home home = home("");
        tap((GridView) home.findViewById(R.id.darsh_gridview), 5);
        View help = shown(home, R.id.container).getView();
        // The first send, with the field empty, must only show a toast.
        help.findViewById(R.id.txt_send).performClick();
        assertEquals("Enter your question", toast());
        type(help.findViewById(R.id.edt_question), "How long is a pack valid?");
        help.findViewById(R.id.txt_send).performClick();
        // The second send must start the mail intent carrying the typed question.
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:info@studyhub.example"), mail.getData());
        assertEquals("How long is a pack valid?", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Opens the drawer as a user would, taps menu row item, checks which fragment is shown and
     * returns its view for further checks.
     */
    static View openMenu(Home home, int item, Class<?> expected) throws Exception {
        home.findViewById(R.id.menu_img).performClick();
        ListView menu = home.findViewById(R.id.menu_list);
        tap(menu, item);
        assertEquals(expected, shown(home, R.id.container).getClass());
        return shown(home, R.id.container).getView();
    }

    @Test
    public void ordersListTheUsersPacks() throws Exception {
        // The customer and the order for pack 301 are made on the backend first, and the returned
        // id is stored as Home is built.
        Home home = home(customerWithOrder("orders@mail.example", "301"));
        final ListView orders = openMenu(home, 1, OrdersFragment.class).findViewById(R.id.product_list);
        // The list fills only when the server answers, so the count is polled until the single
        // order appears.
        waitFor(() -> orders.getAdapter().getCount() == 1);
        View row = orders.getAdapter().getView(0, null, orders);
        assertEquals("GATE EE Complete Pack", text(row.findViewById(R.id.name_txt)));
        // detail_txt holds product_cat, the key OrdersAdapter shows.
        assertEquals("GATE Electrical Engineering", text(row.findViewById(R.id.detail_txt)));
    }

    @Test
    public void faqShowsTwelveQuestionsWithTheirAnswers() throws Exception {
        // Menu row 3 is FAQ.
        ListView faq = openMenu(home(""), 3, FaqFragment.class).findViewById(R.id.faq_list);
        assertEquals(12, faq.getAdapter().getCount());
        // Row 1 is the second question; its answer fills detail_txt.
        View row = faq.getAdapter().getView(1, null, faq);
        assertEquals("Can I download the study material in pdf format?", text(row.findViewById(R.id.name_txt)));
        assertTrue(text(row.findViewById(R.id.detail_txt)).startsWith("No, you can not download the study material"));
    }

    @Test
    public void privacyPolicyAndTermsShowTheirTexts() throws Exception {
        Home home = home("");
        // Rows 4 and 5 both show their text in privacy_txt; after the second, the heading is the
        // terms page's.
        assertTrue(text(openMenu(home, 4, PrivacyPolicyFragment.class).findViewById(R.id.privacy_txt)).contains("What we collect"));
        assertTrue(text(openMenu(home, 5, TermsPolicyFragment.class).findViewById(R.id.privacy_txt)).contains("valid up to 4 years"));
        assertEquals("Terms & Condition", text(home.findViewById(R.id.heading_txt)));
    }

    @Test
    public void freeStudySubjectsOpenTheFreeStudyPage() throws Exception {
        Home home = home("");
        // Row 2, Free Study, lists 13 subjects; item 8's map is checked by its product_name.
        ListView subjects = openMenu(home, 2, PDFChapterFragment.class).findViewById(R.id.product_list);
        assertEquals(13, subjects.getAdapter().getCount());
        assertEquals("Vibration", ((HashMap<?, ?>) subjects.getAdapter().getItem(8)).get("product_name"));
        // A tap on a subject replaces the list with an OfflinePDFViewFragment showing a web page.
        tap(subjects, 8);
        View page = shown(home, R.id.container).getView();
        assertEquals(OfflinePDFViewFragment.class, shown(home, R.id.container).getClass());
        WebView web = page.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, web.getVisibility());
        // The WebView must be visible and must have loaded the free study page, with the heading
        // changed to FREE STUDY.
        assertEquals("https://www.study-portal.example/freestudy/", shadowOf(web).getLastLoadedUrl());
        assertEquals("FREE STUDY", text(home.findViewById(R.id.heading_txt)));
        // Back pops the page, and the subject list must return with all 13 entries.
        home.getSupportFragmentManager().popBackStackImmediate();
        assertEquals(13, ((ListView) shown(home, R.id.container).getView().findViewById(R.id.product_list)).getAdapter().getCount());
    }

    @Test
    public void selectCourseShowsTheSixCourses() {
        // Select_Course is built on its own, not through Home.
        Select_Course select = Robolectric.buildActivity(Select_Course.class).setup().get();
        int[] tiles = {R.id.layout_gate_mechan, R.id.layout_gate_civil, R.id.layout_gate_elect, R.id.layout_ssc_mechan, R.id.layout_ssc_civil, R.id.layout_ssc_elect};
        for (int tile : tiles) {
            assertTrue(select.findViewById(tile).isShown());
        }
        // The first child of each tile holds its label; the last tile's label is checked.
        assertEquals("SSC JE Electrical Engineering", ((TextView) ((ViewGroup) select.findViewById(R.id.layout_ssc_elect)).getChildAt(0)).getText().toString());
    }
}
