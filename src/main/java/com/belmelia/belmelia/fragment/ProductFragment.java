/*
 * Shows a grid of products for one category and opens a detail screen for the product that is
 * tapped. onCreate reads the category slug from the arguments and starts GetProducts at once.
 * onCreateView binds BooksGridAdapter to products_list. The task later fills that list on the main
 * thread and calls notifyDataSetChanged. A tap copies that row's fields into the arguments of a
 * new ProductDetailFragment and swaps it into R.id.container with a back stack entry.
 */
package com.belmelia.belmelia.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belmelia.belmelia.Home;
import com.belmelia.belmelia.R;
import com.belmelia.belmelia.Utils.Constants;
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
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductFragment extends Fragment{
    View mView;
    GridView grid;
    String course_id = "";
    Progress_Dialog progress_dialog;
    /**
     * Rows shared by the task and the adapter. onPostExecute gives each map the keys product_id,
     * product_name, regular_price, sale_price, image and description.
     */
    ArrayList<HashMap<String, String>> products_list = new ArrayList<HashMap<String, String>>();
    BooksGridAdapter booksGridAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        progress_dialog = new Progress_Dialog(getActivity());
        // getArguments must not be null, so the fragment has to be created with arguments. The
        // "course_id" value is used as the category slug in the request query.
        course_id = getArguments().getString("course_id");
        // onPostExecute calls booksGridAdapter, which only setUI assigns, so the view must exist
        // before the reply is handled.
        new GetProducts().execute();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_products, container, false);

        ((Home) getActivity()).updateToolbar(getArguments().getString("course_type"));
        // getUI must run before setUI, because setUI sets the adapter and the click listener on
        // grid.
        getUI();
        setUI();
        return mView;
    }
    public void getUI(){
        grid = (GridView)mView.findViewById(R.id.grid);


    }
    public void setUI(){
        // The adapter gets the same list instance that the task fills, so notifyDataSetChanged is
        // enough to show new rows, with no new adapter.
        booksGridAdapter = new BooksGridAdapter(getActivity(), products_list);
        grid.setAdapter(booksGridAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Fragment mFragment = new ProductDetailFragment();
                Bundle bundle = new Bundle();
                // The detail screen receives the product id under the key "course_id". position
                // indexes products_list directly, so the grid order must match the list order.
                bundle.putString("course_id", products_list.get(position).get("product_id"));
                bundle.putString("product_name", products_list.get(position).get("product_name"));
                bundle.putString("regular_price", products_list.get(position).get("regular_price"));
                bundle.putString("sale_price", products_list.get(position).get("sale_price"));
                bundle.putString("image", products_list.get(position).get("image"));
                bundle.putString("description", products_list.get(position).get("description"));
                mFragment.setArguments(bundle);
                FragmentTransaction transactions = getActivity().getSupportFragmentManager().beginTransaction();
                // Because of addToBackStack(null), the back button returns to this grid instead of
                // leaving the screen.
                transactions.replace(R.id.container, mFragment).addToBackStack(null);
                transactions.commit();
            }
        });

    }

    /**
     * Fetches the category's products in the background and turns the JSON reply into grid rows.
     * doInBackground stores the raw reply in the result field and returns null, so onPostExecute
     * reads that field and not its parameter.
     */
    class GetProducts extends AsyncTask<String, String, String> {
        private ProgressDialog progress;
        private String getdata_url, response, message, user_id, token;
        private HttpResponse Response;
        private URI uri;
        private String result;
        private String use_id;

        protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is shown on the main thread before the request. onPostExecute dismisses it at
        // the end, whatever the outcome.
        progress_dialog.show();

    }
        protected String doInBackground(String... arg0) {
            System.out.println("---user_id----"+user_id);
            // The slug is appended as is after "cat_slug=". A slug with characters that a URI does
            // not allow makes new URI throw.
            getdata_url = Constants.Get_Products+"cat_slug="+course_id;

            try {
                uri = new URI(getdata_url);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }


            HttpGet httpget = new HttpGet(uri);
            System.out.println("---getdata_url----"+getdata_url);

            // The https scheme on port 443 uses the default SSL socket factory with the
            // browser-compatible hostname verifier. setDefaultHostnameVerifier also changes the
            // process-wide default used by every HttpsURLConnection.
            HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            DefaultHttpClient client = new DefaultHttpClient();

            SchemeRegistry registry = new SchemeRegistry();
            // Sends the device's http.agent system property as the User-Agent. httpClient reuses
            // these params.
            client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));


            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
            registry.register(new Scheme("https", socketFactory, 443));
            SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
            DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
            try {

                Response = httpClient.execute(httpget);
                BufferedReader in = new BufferedReader(new InputStreamReader(Response.getEntity().getContent()));
                // Only the first line of the body is read, so the JSON must arrive on one line. If
                // an exception is thrown, result keeps its earlier value.
                result = in.readLine();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Shuts down the single connection manager that this task built for this one request.
            httpClient.getConnectionManager().shutdown();


            return null;
        }

        @Override
        protected void onPostExecute(String result1) {
            super.onPostExecute(result1);
            JSONObject ob = null;
            try {
                // Uses the result field set in doInBackground. result1 is always null.
                if (result != null) {
                    ob = new JSONObject(result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // ob stays null when there was no reply, a network error, or a body that is not a JSON
            // object.
            if (ob == null) {
                Utils.show_Toast(getActivity(), "Error");
            } else {

                // optString returns an empty string for a missing status, so the equals call below
                // cannot throw.
                String status = ob.optString("status");
                JSONArray array = ob.optJSONArray("products");

                if (status.equals("ok")) {
                    // A missing or empty products array leaves the old rows in place. Only a
                    // non-empty array replaces them.
                    if (array != null && array.length() != 0) {
                        products_list.clear();
                        for(int i= 0; i < array.length(); i++){
                            JSONObject on = array.optJSONObject(i);
                            HashMap<String, String> hash = new HashMap<String, String>();
                            // Missing product fields become empty strings through optString. The
                            // JSON field featured_src is stored under the key image.
                            hash.put("product_id", on.optString("id"));
                            hash.put("product_name", on.optString("title"));
                            hash.put("regular_price", on.optString("regular_price"));
                            hash.put("sale_price", on.optString("sale_price"));
                            hash.put("image", on.optString("featured_src"));
                            hash.put("description", on.optString("description"));
                            products_list.add(hash);

                        }
                    }

                }
                // Runs for any parsed reply, even when status is not "ok", so the grid redraws
                // from whatever products_list holds.
                booksGridAdapter.notifyDataSetChanged();
            }

            if (progress_dialog.isShowing()) {
                progress_dialog.dismiss();
            }
        }
    }
}
