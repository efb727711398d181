/*
 * Shows a cart checkout screen: the cart list arrives in the launching Intent and is summed into a
 * whole-rupee total, a coupon can be looked up on a server and applied, and the total is then
 * handed to Razorpay Checkout. The fields total_price (int) and price (String) both hold the
 * current payable total; applying or removing a coupon and Update_price all rewrite them, and
 * startPayment reads price. When email or phone is missing, the pay button opens a details dialog,
 * which starts the payment itself once its input passes the checks. Razorpay reports back through
 * onPaymentSuccess or onPaymentError, and each of those, like the back button, finishes with
 * RESULT_OK and an Intent whose "status" extra is the payment ID on success and empty otherwise.
 */
package com.belmelia.belmelia.instamojoPayment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.belmelia.belmelia.R;
import com.belmelia.belmelia.Utils.Constants;
import com.belmelia.belmelia.Utils.Progress_Dialog;
import com.belmelia.belmelia.Utils.Utils;
import com.belmelia.belmelia.adapters.OrderCheckoutAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PaymentResultListener so that Checkout, opened with this activity in startPayment,
 * delivers its outcome to onPaymentSuccess or onPaymentError.
 */
public class RazorPaymentActivity extends Activity implements PaymentResultListener {

    private static final String TAG = RazorPaymentActivity.class.getSimpleName();
    /**
     * Static, so these values outlive this activity instance; they are set only by a successful
     * coupon lookup and are never cleared here.
     */
    public static String coupon_id = "";
    public static String coupon_code = "";
    private ProgressDialog dialog;

    private AppCompatEditText nameBox;
    private AppCompatEditText emailBox;
    private AppCompatEditText descriptionBox;
    private AppCompatEditText phoneBox;
    private AppCompatEditText amountBox;

    private String currentEnv = null;
    private String accessToken = null;
    private String price = "";
    /**
     * Raw "amount" string from the coupon response; empty means no coupon is applied, and
     * ApplyDiscountedcoupon does nothing while it is empty.
     */
    private String discount_amount = "";
    private String user_contact = "";
    private String user_email = "";
    /**
     * Coupon kind from the response: "percent" selects a percentage discount, and any other value
     * is treated as a fixed rupee amount.
     */
    private String type = "";
    ImageView back_img, discount_cross;


    TextView sub_total_txt, total_txt, promo_code_txt, discount_txt;
    ListView order_list;
    /**
     * Payable total in whole rupees; each line item is rounded before it is added.
     */
    int total_price;
    Dialog promoDialog, detailDialog;
    Progress_Dialog progress_dialog;

    OrderCheckoutAdapter orderCheckoutAdapter;
    RelativeLayout coupon_layout;

    ArrayList<HashMap<String, String>> products_list = new ArrayList<HashMap<String, String>>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        progress_dialog = new Progress_Dialog(RazorPaymentActivity.this);

        // Each map in the list must hold "sale_price" as a decimal string and "product_quantity"
        // as an integer string, or the parsing below throws.
        products_list = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("CartDataList");


        if (products_list.size() > 0) {
            System.out.println("products_list== " + products_list.size());
            System.out.println("products_list_size== " + products_list.toString());
            for (int i = 0; i < products_list.size(); i++) {
                // Each line is rounded on its own, e.g. sale_price "49.5" times quantity 3 gives
                // 148.5, which Math.round turns into 149.
                total_price= total_price + Math.round(Float.parseFloat(products_list.get(i).get("sale_price")) * Integer.parseInt(products_list.get(i).get("product_quantity")));


            }
        }

        // getUI must run first: it copies the total computed above into price and looks up the
        // views that setUI then fills in and wires.
        getUI();
        setUI();

        // Loads Checkout resources early so that opening it later is faster.
        Checkout.preload(getApplicationContext());
        Button payButton = findViewById(R.id.checkout_txt);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // A zero total ignores the click; a missing contact opens Detail_Popup, which
                // calls startPayment itself after its checks pass.
                if (total_price!=0) {
                    if (!user_contact.equals("") && !user_email.equals("")) {
                        startPayment();
                    } else {
                        Detail_Popup();
                    }
                }

            }
        });

    }


    public void getUI() {

        price = String.valueOf(total_price);

        System.out.println("price=--- " + price);
        back_img = (ImageView) findViewById(R.id.back_img);
        discount_cross = (ImageView) findViewById(R.id.discount_cross);
        sub_total_txt = (TextView) findViewById(R.id.sub_total_txt);
        promo_code_txt = (TextView) findViewById(R.id.promo_code_txt);
        total_txt = (TextView) findViewById(R.id.total_txt);
        discount_txt = (TextView) findViewById(R.id.discount_txt);
        order_list = (ListView) findViewById(R.id.order_list);
        coupon_layout = (RelativeLayout) findViewById(R.id.coupon_layout);


    }

    public void setUI() {

        sub_total_txt.setText(price);
        total_txt.setText(price);


        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();


            }
        });

        promo_code_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Promo_Popup();


            }
        });


        // Undoes the applied coupon by adding its discount back to the current total and showing
        // the promo link again.
        discount_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                coupon_layout.setVisibility(View.GONE);
                promo_code_txt.setVisibility(View.VISIBLE);

                if(type.equals("percent")){
                    // Reads the discount back from its label by stripping the " - RS. " prefix
                    // that ApplyDiscountedcoupon writes, so both formats must stay identical; e.g.
                    // " - RS. 25" adds 25 back.
                    int final_total = total_price + (Integer.parseInt(discount_txt.getText().toString().replace(" - RS. ", "")));

                    total_txt.setText(String.valueOf(final_total));
                    price = String.valueOf(final_total);
                    total_price = final_total;
                }else {
                    System.out.println("discount_less==== " + price+" + "+discount_amount);
                    // For fixed coupons the amount comes from discount_amount, not the label; e.g.
                    // price "450" plus "50.00" with ".00" removed gives 500. The amount must be a
                    // whole number, optionally ending in ".00", for parseInt.
                    int discount_less = Integer.parseInt(price) + Integer.parseInt(discount_amount.replace(".00", ""));
                    total_txt.setText(String.valueOf(discount_less));
                    price = String.valueOf(discount_less);
                    total_price = discount_less;
                }
                // Clearing the amount means a later Update_price no longer reapplies this coupon.
                discount_amount = "";

            }
        });

        orderCheckoutAdapter = new OrderCheckoutAdapter(RazorPaymentActivity.this, products_list);
        order_list.setAdapter(orderCheckoutAdapter);

    }


    /**
     * Builds a new dialog on each call; the add button starts a coupon lookup, and the dialog
     * stays open until a successful lookup dismisses it.
     */
    public void Promo_Popup() {

        promoDialog = new Dialog(RazorPaymentActivity.this);
        promoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        promoDialog.setContentView(R.layout.dialog_layout_promo_code);
        promoDialog.setCanceledOnTouchOutside(false);

        ImageView cancel_txt = promoDialog.findViewById(R.id.cancel_txt);
        Button add_txt = promoDialog.findViewById(R.id.add_txt);
        final EditText promo_edt = promoDialog.findViewById(R.id.promo_edt);

        cancel_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promoDialog.dismiss();
            }
        });

        add_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (promo_edt.getText().toString().equals("")) {
                    Utils.show_Toast(getApplicationContext(), "Enter Promo code");
                } else {
                    new ApplyCouponAPI().execute(promo_edt.getText().toString());
                }

            }
        });

        promoDialog.show();

    }

    /**
     * Collects email and phone when either is missing; they are stored only after the checks pass,
     * so later pay clicks go straight to startPayment.
     */
    public void Detail_Popup() {

        detailDialog = new Dialog(RazorPaymentActivity.this);
        detailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        detailDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        detailDialog.setContentView(R.layout.dialog_layout_user_email);
        detailDialog.setCanceledOnTouchOutside(false);

        ImageView cancel_txt = detailDialog.findViewById(R.id.cancel_txt);
        Button add_txt = detailDialog.findViewById(R.id.add_txt);

        final EditText email_edt = detailDialog.findViewById(R.id.email_edt);
        final EditText contact_edt = detailDialog.findViewById(R.id.contact_edt);

        cancel_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailDialog.dismiss();
            }
        });

        add_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (email_edt.getText().toString().equals("")) {
                    Utils.show_Toast(getApplicationContext(), "Enter your email");
                } else if (!Utils.is_email_valid(email_edt.getText().toString())) {
                    Utils.show_Toast(getApplicationContext(), "Enter valid email");
                } else if (contact_edt.getText().toString().equals("")) {
                    Utils.show_Toast(getApplicationContext(), "Enter your phone number");
                } else {
                    // Accepts exactly ten characters; the fields are set before startPayment so
                    // its prefill block uses them.
                    if (contact_edt.length() == 10) {
                        user_contact = contact_edt.getText().toString();
                        user_email = email_edt.getText().toString();
                        startPayment();
                        detailDialog.dismiss();
                    }else {
                        Utils.show_Toast(getApplicationContext(), "Enter valid phone number");
                    }
                }

            }
        });

        detailDialog.show();

    }


    /**
     * Takes the coupon code as params[0]; doInBackground keeps the first response line in the
     * result field and returns null, so onPostExecute reads result rather than its argument.
     */
    class ApplyCouponAPI extends AsyncTask<String, String, String> {
        private String use_id, user_id, message;

        private String getdata_url, response, result, token;
        private URI uri;
        private HttpResponse Response;
        private ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progress_dialog.show();


        }

        protected String doInBackground(String... params) {

            System.out.println("---user_id----" + user_id);


            // Uri.encode escapes characters such as spaces or '&' in the typed code;
            // Post_CouponDiscount must already contain a query string because the parameter is
            // appended with '&'.
            getdata_url = Constants.Post_CouponDiscount +"&coupon="+Uri.encode(params[0]);

            try {
                uri = new URI(getdata_url);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

            HttpGet httpget = new HttpGet(uri);

            System.out.println("---coupon_url----" + getdata_url);

            HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            DefaultHttpClient client = new DefaultHttpClient();

            SchemeRegistry registry = new SchemeRegistry();
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
            registry.register(new Scheme("https", socketFactory, 443));
            SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
            DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

            // Set verifier
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
            // Making HTTP Request
            try {
                Response = client.execute(httpget);


                BufferedReader in = new BufferedReader(new InputStreamReader(
                        Response.getEntity().getContent()));
                // Only the first line of the body is read, so the server's JSON reply must fit on
                // one line.
                result = in.readLine();

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            }
            // Runs after both the success and the failure path, releasing the client's
            // connections.
            client.getConnectionManager().shutdown();
            return null;
        }

        protected void onPostExecute(String strFromDoInBg) {
            super.onPostExecute(strFromDoInBg);
            JSONObject ob = null;
            System.out.println("response=---- " + result);

            try {
                // result stays null when the request failed
                if (result != null) {
                    ob = new JSONObject(result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // ob stays null when the request failed or the body was not valid JSON, and both cases
            // get the same generic toast.
            if (ob == null) {
                Utils.show_Toast(getApplicationContext(), "Error");

            } else {
                String status = ob.optString("status");
                String message = ob.optString("message");


                // On "ok" the reply carries a "coupon" object; optString returns an empty string
                // for any missing key, and an empty amount keeps ApplyDiscountedcoupon from
                // changing anything.
                if (status.equals("ok")) {

                    JSONObject details_obj = ob.optJSONObject("coupon");


                    coupon_id = details_obj.optString("id");
                    type = details_obj.optString("type");
                    coupon_code = details_obj.optString("code");
                    discount_amount = details_obj.optString("amount");
                    // Discounts the current total_price, which already reflects any coupon applied
                    // earlier and not removed.
                    ApplyDiscountedcoupon();

                    // Saves the applied code and id in preferences under the keys "coupon_code"
                    // and "coupon_id".
                    Utils.setPreferences(getApplicationContext(), "coupon_code",coupon_code);
                    Utils.setPreferences(getApplicationContext(), "coupon_id",coupon_id);

                    if (promoDialog.isShowing()) {
                        promoDialog.dismiss();
                    }
                    Utils.show_Toast(getApplicationContext(), "Coupon Applied");

                }else{

                    Utils.show_Toast(getApplicationContext(), message);

                }
            }

            // The progress dialog is dismissed on every outcome, including errors.
            if (progress_dialog.isShowing()) {
                progress_dialog.dismiss();
            }

        }
    }



    /**
     * Applies discount_amount to total_price and shows the coupon row in place of the promo link;
     * Update_price also calls it after recomputing the total.
     */
    public void ApplyDiscountedcoupon() {
        if (!discount_amount.equals("")) {

            coupon_layout.setVisibility(View.VISIBLE);
            promo_code_txt.setVisibility(View.GONE);

            if(type.equals("percent")){
                int discount_less;
                // Percent example: total 250 at "10.00" gives 250 × 0.10 = 25, final 225; the int
                // cast truncates, so 199 at 10% gives 19.9, then 19, final 180.
                discount_less = (int) (total_price * (Integer.parseInt(discount_amount.replace(".00", ""))/100.00f));
                int final_total = total_price - discount_less;

                System.out.println("discount_less==== "+total_price+" - "+discount_amount);
                System.out.println("discount_less_total==== "+discount_less);

                discount_txt.setText(" - RS. " + discount_less);
                total_txt.setText(String.valueOf(final_total));
                price = String.valueOf(final_total);
                total_price = final_total;
            }else {
                System.out.println("discount_less==== "+total_price+" - "+discount_amount);
                 // Fixed example: total 500 and amount "50.00" give 450, while the label shows the
                 // raw string " - RS. 50.00".
                 int discount_less = total_price - Integer.parseInt(discount_amount.replace(".00", ""));
                discount_txt.setText(" - RS. " + discount_amount);
                total_txt.setText(String.valueOf(discount_less));
                price = String.valueOf(discount_less);
                total_price = discount_less;
            }


        }
    }


    /**
     * Returns RESULT_OK with an empty status and id, so the caller gets back the cart and contact
     * details without a payment ID.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        intent.putExtra("status", "");
        intent.putExtra("id", "");
        intent.putExtra("products_list", products_list);
        intent.putExtra("user_contact", user_contact);
        intent.putExtra("user_email", user_email);

        setResult(Activity.RESULT_OK, intent);
        finish();

        super.onBackPressed();

    }

    /**
     * Recomputes the total from the list it is given, not from the products_list field, then
     * reapplies any active coupon; the views are looked up here when getUI has not run yet.
     */
    public void Update_price(ArrayList<HashMap<String, String>> products_list) {

        if (sub_total_txt == null) {
            sub_total_txt = (TextView) findViewById(R.id.sub_total_txt);
            total_txt = (TextView) findViewById(R.id.total_txt);
        }

        // Reset so that the sum starts from zero instead of from the previously discounted total.
        total_price = 0;
        if (products_list.size() > 0) {
            System.out.println("products_list== " + products_list.size());
            System.out.println("products_list_size== " + products_list.toString());
            for (int i = 0; i < products_list.size(); i++) {
                System.out.println("total_price_before==== " + total_price+" + "+products_list.get(i).get("sale_price"));

                total_price = total_price + Math.round(Float.parseFloat(products_list.get(i).get("sale_price")) * Integer.parseInt(products_list.get(i).get("product_quantity")));
                System.out.println("total_price_now==== " + total_price);

            }
            System.out.println("total_price==== " + total_price);
            sub_total_txt.setText(String.valueOf(total_price));
            total_txt.setText(String.valueOf(total_price));
            price = String.valueOf(total_price);

            ApplyDiscountedcoupon();

        }else {
            // With an empty list total_price is already zero here, so the pay button does nothing.
            coupon_layout.setVisibility(View.GONE);
            sub_total_txt.setText("0");
            total_txt.setText("0");
        }
    }

    /**
     * Instantiate Razorpay  Checkout
     */
    public void startPayment() {

        /**
         * Instantiate Checkout
         */
        Checkout co = new Checkout();



        try {


            // Razorpay takes the amount in paise, so price "225" becomes 22500; price must hold an
            // integer string for parseInt.
            int final_price = Integer.parseInt(price) * 100;
            System.out.println("final_price=== "+final_price);
            JSONObject options = new JSONObject();
            options.put("name", "Belmelia engineering service");
            options.put("description", "Checkout Charges");
            options.put("image", "https://rzp-mobile.s3.amazonaws.com/images/rzp.png");
            options.put("currency", "INR");

            options.put("amount", final_price);

            JSONObject preFill = new JSONObject();
            preFill.put("email", user_email);
            preFill.put("contact", user_contact);

            options.put("prefill", preFill);


            // Opens the Razorpay UI; the outcome arrives later in onPaymentSuccess or
            // onPaymentError, while an exception in building the options only shows a toast and
            // leaves the screen open.
            co.open(this, options);
        } catch (Exception e) {
            Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Called by Razorpay Checkout when the payment succeeds
     */
    @SuppressWarnings("unused")
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {

        // On success the payment ID becomes "status", along with the displayed total and subtotal
        // and "isdiscount" set to "1" when the coupon row is visible.
        Intent intent = new Intent();
        try {
            Toast.makeText(this, "Payment Successful: " + razorpayPaymentID, Toast.LENGTH_SHORT).show();
            intent.putExtra("status", razorpayPaymentID);
            intent.putExtra("products_list", products_list);
            intent.putExtra("user_contact", user_contact);
            intent.putExtra("user_email", user_email);

            intent.putExtra("total", total_txt.getText().toString());
            intent.putExtra("subtotal", sub_total_txt.getText().toString());
            if(coupon_layout.getVisibility()==View.VISIBLE){
                intent.putExtra("isdiscount", "1");
            }else {
                intent.putExtra("isdiscount", "0");
            }



        } catch (Exception e) {
            // When building the extras fails, the result falls back to an empty status, the same
            // as a failed payment.
            Log.e(TAG, "Exception in onPaymentSuccess", e);
            intent.putExtra("status", "");
            intent.putExtra("products_list", products_list);
            intent.putExtra("user_contact", user_contact);
            intent.putExtra("user_email", user_email);
        }

        setResult(Activity.RESULT_OK, intent);
        finish();


    }

    /**
     * Called by Razorpay Checkout when the payment fails
     */
    @SuppressWarnings("unused")
    @Override
    public void onPaymentError(int code, String response) {

        // A failed payment returns an empty status with the cart and contact details, the same
        // extras as the back button.
        Intent intent = new Intent();
        try {
            Toast.makeText(this, "Payment failed: " + code + " " + response, Toast.LENGTH_SHORT).show();


        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentSuccess", e);
        }

        intent.putExtra("status", "");
        intent.putExtra("products_list", products_list);
        intent.putExtra("user_contact", user_contact);
        intent.putExtra("user_email", user_email);


        setResult(Activity.RESULT_OK, intent);
        finish();


    }

    /**
     * Dismisses any dialog still showing so that none stays attached to the window of a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {

        if (detailDialog != null && detailDialog.isShowing()) {

            detailDialog.dismiss();

        }
        if (promoDialog != null && promoDialog.isShowing()) {
            promoDialog.dismiss();
        }
        if (progress_dialog.isShowing()) {
            progress_dialog.dismiss();
        }


        super.onDestroy();
    }


}
