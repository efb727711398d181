/*
 * Shows one product whose fields come from the fragment arguments, and lets the user pick a
 * quantity and add the product to the Home cart. onCreate copies the arguments into string fields.
 * onCreateView then finds the views, wires the stepper and checkout listeners, and fills the views
 * from those fields. PlaceOrder_Post sends an order form for course_id and the current quantity.
 * GetProductsDetail fetches the product by id and overwrites the same fields before calling
 * setData again. Both tasks share progress_dialog, showing it in onPreExecute and dismissing it in
 * onPostExecute.
 */
package com.belmelia.belmelia.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belmelia.belmelia.Home;
import com.belmelia.belmelia.R;
import com.belmelia.belmelia.Utils.Constants;
import com.belmelia.belmelia.Utils.GetString;
import com.belmelia.belmelia.Utils.Progress_Dialog;
import com.belmelia.belmelia.Utils.Utils;
import com.belmelia.belmelia.adapters.BooksGridAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailFragment extends Fragment{


     TextView heading_txt;
     TextView price_old;
     TextView price_discount;
     TextView descrption_txt;
     TextView quantity_txt;
     TextView checkout_txt;
     ImageView book_front;
     View mView;
     ImageView minus_icon;
     ImageView plus_icon;
     Progress_Dialog progress_dialog;
     BooksGridAdapter booksGridAdapter;
     GridView grid;
     String course_id="";
    String image_cover="";
    String product_name="";
    String regular_price="";
    String sale_price="";
    String image="";
    String description="";
    /**
     * Starts at 1. The minus button can lower it to 0 but never below, and the plus button has no
     * upper bound.
     */
    int quantity=1;
     ArrayList< HashMap<String,String> > products_list = new ArrayList<>();
    /**
     * Ignores its argument and returns a fragment with no arguments. The caller must attach a
     * Bundle with the keys onCreate reads before the fragment is created.
     */
    public ProductDetailFragment newInstance(  ArrayList< HashMap<String,String> > products_list_temp ) {
        ProductDetailFragment f = new ProductDetailFragment();
        return f;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        progress_dialog=new Progress_Dialog(getActivity());
        // The "image" argument is stored as image_cover, which setData loads into book_front.
        course_id=getArguments().getString("course_id");
        image_cover=getArguments().getString("image");
        product_name=getArguments().getString("product_name");
        regular_price=getArguments().getString("regular_price");
        sale_price=getArguments().getString("sale_price");
        description=getArguments().getString("description");
        // Only warns the user; the fragment still builds from the argument data.
        if (!Utils.isNetWorking(getActivity())) {
            Utils.show_Toast(getActivity(), GetString.No_Internet_Message);
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_product_detail, container, false);
        ((Home)getActivity()).updateToolbar("Pack Detail");
        // Order matters: setUI and setData both use the views that getUI looks up.
        getUI();
        setUI();
        setData();
    return mView;
    }

    public void getUI(){
        book_front=(ImageView)mView.findViewById(R.id.book_front);
        minus_icon=(ImageView)mView.findViewById(R.id.minus_icon);
        plus_icon=(ImageView)mView.findViewById(R.id.plus_icon);
        heading_txt=(TextView)mView.findViewById(R.id.heading_txt);
        price_old=(TextView)mView.findViewById(R.id.price_old);
        price_discount=(TextView)mView.findViewById(R.id.price_discount);
        quantity_txt=(TextView)mView.findViewById(R.id.quantity_txt);
        descrption_txt=(TextView)mView.findViewById(R.id.descrption_txt);
        checkout_txt=(TextView)mView.findViewById(R.id.checkout_txt);
    }

    public void setUI(){
        minus_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at zero. From 1, one tap shows 0, and further taps are ignored.
                if (quantity != 0){
                    quantity_txt.setText(""+(--quantity));
                }
            }
        });
        plus_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quantity_txt.setText(""+(++quantity));
            }
        });
        checkout_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart entry carries only id, name, sale price and quantity as text; for
                // example, three taps on plus from 1 give "4".
                HashMap<String,String> hashes=new HashMap<>();
                hashes.put("id",course_id);
                hashes.put("product_name",product_name);
                hashes.put("sale_price",sale_price);
                hashes.put("product_quantity",String.valueOf(quantity));
                ((Home)getActivity()).addCartData(hashes);
            }
        });
    }

    /**
     * Runs the order POST on a background thread; its outcome is shown only as a toast.
     */
    public void CallPlaceOrder(){
        new PlaceOrder_Post().execute();
    }

    public void setData(){
        heading_txt.setText(product_name);
        price_old.setText(regular_price);
        price_discount.setText(sale_price);
        descrption_txt.setText(Html.fromHtml(description));
        // Glide loads the cover asynchronously and ties the request to the activity's lifecycle.
        Glide.with(getActivity()).load(image_cover).into(book_front);

    }
  /**
   * doInBackground returns null and leaves the response line in the result field. onPostExecute
   * then reads that field on the UI thread.
   */
  class PlaceOrder_Post extends AsyncTask<String, String, String> {
        private HttpResponse Response;
        private String getdata_url;
        private String result;
        private String message;
        private String token;
        private URI uri;
        private String response;
        private ProgressDialog progress;
        private String user_id;
        private String name;
        private String email;

        @Override
        protected void onPreExecute() {
        super.onPreExecute();
        progress_dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            System.out.println("---user_id----"+user_id);
            // Each value falls back to "" when the preference is absent, so the form can still be
            // sent with empty customer fields.
            user_id=(String)Utils.getPreferences(getActivity(), GetString.user_id,"");
            email=(String)Utils.getPreferences(getActivity(), GetString.user_email,"");
            name=(String)Utils.getPreferences(getActivity(), GetString.user_name,"");


        getdata_url = Constants.Post_Order;
        try {
        uri = new URI(getdata_url);
        } catch (URISyntaxException e) {
        e.printStackTrace();
        }

        DefaultHttpClient client = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(uri);
        System.out.println("---getdata_url----"+getdata_url);
        HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
        client.getParams().setParameter(CoreProtocolPNames.USER_AGENT,System.getProperty("http.agent"));
        SchemeRegistry registry = new SchemeRegistry();
        org.apache.http.conn.ssl.SSLSocketFactory socketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
        socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
        registry.register(new Scheme("https", socketFactory, 443));
        SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
        DefaultHttpClient httpClient2 = new DefaultHttpClient(mgr, client.getParams());

        try {
        // Sends a single-item order: total_products is always "1", with course_id as product_id
        // and the stepper value as quantity.
        List<NameValuePair> nameValuePairs = new ArrayList<>(1);
        nameValuePairs.add(new BasicNameValuePair("first_name", name));
        nameValuePairs.add(new BasicNameValuePair("email", email));
        nameValuePairs.add(new BasicNameValuePair("customer_id", user_id));
        nameValuePairs.add(new BasicNameValuePair("total_products", "1"));
        nameValuePairs.add(new BasicNameValuePair("product_id", course_id));
        nameValuePairs.add(new BasicNameValuePair("quantity", String.valueOf(quantity)));
        nameValuePairs.add(new BasicNameValuePair("method_id", "BACS"));
        nameValuePairs.add(new BasicNameValuePair("method_title", "true"));
        nameValuePairs.add(new BasicNameValuePair("transaction_id", "BACS"));
        // Encodes the pairs as an application/x-www-form-urlencoded body.
        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            System.out.println("nameValuePairs==== "+nameValuePairs);

        Response = client.execute(httppost);


        BufferedReader in = new BufferedReader(
        new InputStreamReader(Response.getEntity().getContent()));

                // Only the first line of the body is kept, so the JSON reply must fit on one line
                // to parse below.
                result = in.readLine();

        } catch (ClientProtocolException e) {
        e.printStackTrace();
        } catch (IOException e) {
        e.printStackTrace();
        }
        // Releases the client's connections whether or not the request succeeded.
        client.getConnectionManager().shutdown();


        return null;
        }

    @Override
    protected void onPostExecute(String resultString) {
        super.onPostExecute(resultString);
        JSONObject ob = null;
        try {
            // A network failure leaves result null, which makes ob null and shows "Error".
            // Malformed JSON also leaves ob null.
            if (result != null) {
                ob = new JSONObject(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (ob == null) {
            Utils.show_Toast(getActivity(), "Error");
        } else {

            // Only a status of "ok" gets a success toast; any other status is silent.
            if (ob.optString("status").equals("ok")) {
                Utils.show_Toast(getActivity(), "Your Order is Successfully Placed!");
            }
        }
        // Runs on every path, so the dialog shown in onPreExecute is always closed.
        if (progress_dialog.isShowing()) {
            progress_dialog.dismiss();
        }
    }
}

    /**
     * Fetches the current details for course_id and refreshes the displayed fields. Like
     * PlaceOrder_Post, it passes the reply through the result field rather than through the return
     * value.
     */
    class GetProductsDetail extends AsyncTask<String, String, String> {
        private HttpResponse Response;
        private String getdata_url;
        private String result;
        private String message;
        private String token;
        private URI uri;
        private String use_id;
        private String response;
        private ProgressDialog progress;
        private String user_id;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress_dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            System.out.println("---user_id----"+user_id);

            // The id is concatenated directly onto Base_Url. For example, course_id "42" gives
            // Base_Url + "api=productbyid&pro_id=42".
            getdata_url = Constants.Base_Url + "api=productbyid"+"&pro_id="+course_id;
            try {
                uri = new URI(getdata_url);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

            DefaultHttpClient client = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(uri);
            System.out.println("---getdata_url----"+getdata_url);
            HostnameVerifier hostnameVerifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            SchemeRegistry registry = new SchemeRegistry();
            org.apache.http.conn.ssl.SSLSocketFactory socketFactory = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
            registry.register(new Scheme("https", socketFactory, 443));
            SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
            DefaultHttpClient httpClient2 = new DefaultHttpClient(mgr, client.getParams());

            try {

                Response = client.execute(httpget);


                BufferedReader in = new BufferedReader(
                        new InputStreamReader(Response.getEntity().getContent()));

                // As in PlaceOrder_Post, only the first line of the reply is parsed.
                result = in.readLine();

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(String resultString) {
            super.onPostExecute(resultString);
            JSONObject ob = null;
            System.out.println("response=---- "+result);
            try {
                if (result != null) {
                    ob = new JSONObject(result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (ob == null) {
                Utils.show_Toast(getActivity(), "Error");
            } else {
                JSONObject array=null;
                // This endpoint signals success with "1", unlike the "ok" checked for orders. When
                // the status is "1", the reply must include a "details" object.
                if (ob.optString("status").equals("1")) {
                    System.out.println("-------------------"+array);
                    // Cleared before one entry is added, so the list holds at most that single
                    // product and the size check below passes.
                    products_list.clear();
                        JSONObject on = ob.optJSONObject("details");
                        HashMap<String, String> hash = new HashMap<>();
                        hash.put("product_id", on.optString("product_id"));
                        hash.put("product_name", on.optString("product_name"));
                        hash.put("regular_price", on.optString("regular_price"));
                        hash.put("sale_price", on.optString("sale_price"));
                        hash.put("image", on.optString("image"));
                        hash.put("description", on.optString("description"));

                        products_list.add(hash);
                        // Overwriting the fields means that a later checkout uses the fetched name
                        // and sale price.
                        product_name = hash.get("product_name");
                        regular_price = hash.get("regular_price");
                        sale_price = hash.get("sale_price");
                        image_cover = hash.get("image");
                        description = hash.get("description");

                    System.out.println("--products_list---"+products_list.size());
                    System.out.println("--products_list_data---"+products_list.toString());
                    if (products_list.size() > 0){
                        setData();
                    }
                }
            }
            // Dismissed on success, error and non-"1" status alike.
            if (progress_dialog.isShowing()) {
                progress_dialog.dismiss();
            }
        }
    }
}
