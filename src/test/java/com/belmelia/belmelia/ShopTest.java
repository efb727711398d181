/*
 * Tests the purchase path against the stub server. Static helpers go from Home's dashboard grid
 * into a course, one of its packs, the payment screen and its dialogs; each test chains them and
 * checks the prices, cart rows, toasts and the result that Home gets back. Each test starts from a
 * fresh Home made by home(...). Steps whose views fill in later are followed by settle or waitFor
 * before anything is asserted. Cart prices travel as strings in maps, and the totals the screen
 * shows are rounded whole numbers.
 */
package com.belmelia.belmelia;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.belmelia.belmelia.Utils.Constants;
import com.belmelia.belmelia.fragment.HomeFragment;
import com.belmelia.belmelia.fragment.ProductDetailFragment;
import com.belmelia.belmelia.fragment.ProductFragment;
import com.belmelia.belmelia.instamojoPayment.RazorPaymentActivity;
import com.razorpay.Checkout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The courses and their packs, the pack detail, the payment screen and the order.
 */
public class ShopTest extends AppSteps {
    /**
     * The order must match first_packs in eachCourseTileListsThatCoursesPacks, which pairs each
     * tile by index with the first pack it should list.
     */
    static final int[] TILES = {R.id.layout_gate_mechan, R.id.layout_gate_civil, R.id.layout_gate_elect,
            R.id.layout_ssc_mechan, R.id.layout_ssc_civil, R.id.layout_ssc_elect};

    /**
     * Home must still show its dashboard grid. Entry 3 of that grid brings up HomeFragment, the
     * given tile opens ProductFragment, and the method waits until the pack grid has at least one
     * entry before returning it.
     */
    static GridView openCourse(Home home, int tile) throws Exception {
        tap((GridView) home.findViewById(R.id.darsh_gridview), 3);
        assertEquals(HomeFragment.class, shown(home, R.id.container).getClass());
        shown(home, R.id.container).getView().findViewById(tile).performClick();
        settle();
        assertEquals(ProductFragment.class, shown(home, R.id.container).getClass());
        final GridView packs = shown(home, R.id.container).getView().findViewById(R.id.grid);
        waitFor(() -> packs.getAdapter().getCount() > 0);
        return packs;
    }

    /**
     * Always opens the GATE ME course and taps the pack at position 1, which the detail test
     * expects to be "GATE ME Knowledge Booster".
     */
    static View openPack(Home home) throws Exception {
        tap(openCourse(home, R.id.layout_gate_mechan), 1);
        assertEquals(ProductDetailFragment.class, shown(home, R.id.container).getClass());
        return shown(home, R.id.container).getView();
    }

    /**
     * Builds a cart row in the same map shape that the payment screen receives in "CartDataList";
     * the detail test compares it with equals. Quantity is always "1".
     */
    static HashMap<String, String> item(String id, String name, String sale_price) {
        HashMap<String, String> item = new HashMap<>();
        item.put("id", id);
        item.put("product_name", name);
        item.put("sale_price", sale_price);
        item.put("product_quantity", "1");
        return item;
    }

    /**
     * addCartData starts the payment screen. If an earlier addCartData also started one, the
     * caller must drain that intent first, as the tests at 175 and 213 do; otherwise follow takes
     * the older screen.
     */
    static RazorPaymentActivity checkout(Home home, String sale_price) {
        home.addCartData(item("101", "GATE ME Complete Pack", sale_price));
        return follow(home, RazorPaymentActivity.class);
    }

    /**
     * Each call opens a new details dialog from checkout_txt and takes the latest one, so the
     * click must come first. The dialog is returned so callers can check that it stayed open.
     */
    static Dialog pay(RazorPaymentActivity pay, String email, String phone) {
        pay.findViewById(R.id.checkout_txt).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        type(details.findViewById(R.id.email_edt), email);
        type(details.findViewById(R.id.contact_edt), phone);
        details.findViewById(R.id.add_txt).performClick();
        return details;
    }

    /**
     * Settles before returning, so that callers read the toast and totals after the coupon has
     * been handled.
     */
    static void applyCoupon(RazorPaymentActivity pay, String code) throws Exception {
        pay.findViewById(R.id.promo_code_txt).performClick();
        Dialog promo = ShadowDialog.getLatestDialog();
        type(promo.findViewById(R.id.promo_edt), code);
        promo.findViewById(R.id.add_txt).performClick();
        settle();
    }

    @Test
    public void eachCourseTileListsThatCoursesPacks() throws Exception {
        String[] first_packs = {"GATE ME Complete Pack", "GATE Civil Complete Pack", "GATE EE Complete Pack",
                "SSC JE Mechanical Pack", "SSC JE Civil Pack", "SSC JE Electrical Pack"};
        for (int i = 0; i < 6; i++) {
            // A fresh Home for each tile, because openCourse needs the dashboard grid, which is
            // gone after a course is opened.
            GridView packs = openCourse(home(""), TILES[i]);
            assertEquals(first_packs[i], ((HashMap<?, ?>) packs.getAdapter().getItem(0)).get("product_name"));
        }
    }

    @Test
    public void packDetailShowsThePackAndHandsItToTheCart() throws Exception {
        Home home = home("");
        final View detail = openPack(home);
        assertEquals("GATE ME Knowledge Booster", text(detail.findViewById(R.id.heading_txt)));
        // The old price is 999 and the discounted price is 499; the cart and total later use 499.
        assertEquals("999", text(detail.findViewById(R.id.price_old)));
        assertEquals("499", text(detail.findViewById(R.id.price_discount)));
        assertEquals("Conceptual revision questions.", text(detail.findViewById(R.id.descrption_txt)).trim());
        waitFor(() -> ((ImageView) detail.findViewById(R.id.book_front)).getDrawable() != null);
        detail.findViewById(R.id.plus_icon).performClick();
        // Plus raises the quantity from 1 to 2 and minus takes it back to 1.
        assertEquals("2", text(detail.findViewById(R.id.quantity_txt)));
        detail.findViewById(R.id.minus_icon).performClick();
        assertEquals("1", text(detail.findViewById(R.id.quantity_txt)));

        // Quantity is 2 again at checkout, so the cart row holds "2" and the total is 2 × 499 =
        // 998.
        detail.findViewById(R.id.plus_icon).performClick();
        detail.findViewById(R.id.checkout_txt).performClick();
        RazorPaymentActivity pay = follow(home, RazorPaymentActivity.class);
        ArrayList<?> cart = (ArrayList<?>) pay.getIntent().getSerializableExtra("CartDataList");
        HashMap<String, String> two = item("102", "GATE ME Knowledge Booster", "499");
        two.put("product_quantity", "2");
        assertEquals(two, cart.get(0));
        assertEquals("998", text(pay.findViewById(R.id.total_txt)));
    }

    @Test
    public void paymentScreenTotalsTheCartAndReturnsItUnpaid() throws Exception {
        Home home = home("");
        home.addCartData(item("101", "GATE ME Complete Pack", "1999"));
        // Drops the payment screen started by the first addCartData, so that checkout follows the
        // one opened after the second item was added. That screen carries both items.
        shadowOf(home).getNextStartedActivity();
        RazorPaymentActivity pay = checkout(home, "499.50");
        // 1999 + 499.50 = 2498.50, shown as "2499".
        assertEquals("2499", text(pay.findViewById(R.id.sub_total_txt)));
        assertEquals("2499", text(pay.findViewById(R.id.total_txt)));

        ListView order_list = pay.findViewById(R.id.order_list);
        // Row 0 is the 1999 pack, added first. Removing it leaves 499.50, shown as "500".
        order_list.getAdapter().getView(0, null, order_list).findViewById(R.id.remove_img).performClick();
        assertEquals(1, order_list.getAdapter().getCount());
        assertEquals("500", text(pay.findViewById(R.id.sub_total_txt)));
        assertEquals("500", text(pay.findViewById(R.id.total_txt)));

        // No paid answer has been set on Checkout here, so the payment fails and the screen
        // finishes.
        pay(pay, "ravi@mail.example", "9876543210");
        assertTrue(toast().startsWith("Payment failed"));
        assertTrue(pay.isFinishing());
        // Hands the payment screen's result back to Home as its activity result. Home's cart then
        // matches the screen's cart, with only the 499.50 item left.
        shadowOf(home).receiveResult(pay.getIntent(), Activity.RESULT_OK, shadowOf(pay).getResultIntent());
        assertEquals(1, home.cart_list.size());
        assertEquals("499.50", home.cart_list.get(0).get("sale_price"));
    }

    @Test
    public void payAsksForAValidEmailAndPhone() {
        RazorPaymentActivity pay = checkout(home(""), "499");
        // The checks run in order: an empty email, an email without "@", an empty phone, then a
        // 5-digit phone. Each pay call reopens the dialog.
        pay(pay, "", "");
        assertEquals("Enter your email", toast());
        pay(pay, "ravi.mail.example", "");
        assertEquals("Enter valid email", toast());
        pay(pay, "ravi@mail.example", "");
        assertEquals("Enter your phone number", toast());
        Dialog details = pay(pay, "ravi@mail.example", "98765");
        assertEquals("Enter valid phone number", toast());
        // A refused phone keeps the dialog open and the payment screen alive.
        assertTrue(details.isShowing());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void couponsTakeAFixedOrPercentDiscountAndTheCrossTakesItOff() throws Exception {
        Home home = home("");
        home.addCartData(item("103", "SSC JE Civil Pack", "300"));
        shadowOf(home).getNextStartedActivity();
        RazorPaymentActivity pay = checkout(home, "1999");
        // 300 + 1999 = 2299, and FLAT100 takes off a fixed 100, leaving 2199.
        applyCoupon(pay, "FLAT100");
        assertEquals("Coupon Applied", toast());
        assertEquals("2199", text(pay.findViewById(R.id.total_txt)));
        // The cross restores the full 2299 and hides the coupon row.
        pay.findViewById(R.id.discount_cross).performClick();
        assertEquals("2299", text(pay.findViewById(R.id.total_txt)));
        assertEquals(View.GONE, pay.findViewById(R.id.coupon_layout).getVisibility());

        // Given in lower case and still accepted. 10% of 2299 is 229.9, shown as 229, so the total
        // is 2299 − 229 = 2070 while the subtotal stays 2299.
        applyCoupon(pay, "save10");
        assertEquals(" - RS. 229", text(pay.findViewById(R.id.discount_txt)));
        assertEquals("2070", text(pay.findViewById(R.id.total_txt)));
        assertEquals("2299", text(pay.findViewById(R.id.sub_total_txt)));
        pay.findViewById(R.id.discount_cross).performClick();
        assertEquals("2299", text(pay.findViewById(R.id.total_txt)));

        ListView order_list = pay.findViewById(R.id.order_list);
        // Row 0 is the 300 pack, added first, so 1999 is left. No coupon is active, so the coupon
        // row stays hidden.
        order_list.getAdapter().getView(0, null, order_list).findViewById(R.id.remove_img).performClick();
        assertEquals("1999", text(pay.findViewById(R.id.sub_total_txt)));
        assertEquals("1999", text(pay.findViewById(R.id.total_txt)));
        assertEquals(View.GONE, pay.findViewById(R.id.coupon_layout).getVisibility());
    }

    @Test
    public void promoCodeRefusals() throws Exception {
        RazorPaymentActivity pay = checkout(home(""), "1999");
        applyCoupon(pay, "");
        assertEquals("Enter Promo code", toast());
        // An unknown code leaves the total unchanged.
        applyCoupon(pay, "NO PE");
        assertEquals("Coupon \"NO PE\" does not exist!", toast());
        assertEquals("1999", text(pay.findViewById(R.id.total_txt)));
    }

    @Test
    public void paidCheckoutPlacesTheOrder() throws Exception {
        String id = customerWithOrder("buyer@mail.example", null);
        Home home = home(id);
        // Checks out straight from the pack detail with quantity 1.
        openPack(home).findViewById(R.id.checkout_txt).performClick();
        RazorPaymentActivity pay = follow(home, RazorPaymentActivity.class);
        // The paid answer must be set before pay; otherwise the payment fails, as at 186.
        Checkout.answerPaid("pay_test_1");
        pay(pay, "buyer@mail.example", "9876543210");
        // On success the result's "status" extra carries the payment id.
        assertEquals("pay_test_1", shadowOf(pay).getResultIntent().getStringExtra("status"));
        shadowOf(home).receiveResult(pay.getIntent(), Activity.RESULT_OK, shadowOf(pay).getResultIntent());
        // The order is placed after Home gets the result, and the toast appears later, hence the
        // wait.
        waitFor(() -> "Your Order is Successfully Placed!".equals(toast()));
        assertTrue(home.cart_list.isEmpty());
        // The new order is checked on the server's userzone listing for this customer id.
        assertTrue(call(Constants.Base_Url + "api=userzone&user_id=" + id, null).contains("GATE ME Knowledge Booster"));
    }
}
