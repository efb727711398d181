/*
 * Lists orders fetched from the server for the user id stored in preferences. onCreate reads that
 * id and starts GetProducts, and the view built in onCreateView binds OrdersAdapter to the shared
 * products_list. GetProducts shows progress_dialog and sends a GET on a background thread, keeping
 * the first line of the response. Back on the main thread it parses that line as JSON, refills
 * products_list from the "details" array, notifies the adapter and then dismisses the dialog.
 */
package com.belmelia.belmelia.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belmelia.belmelia.Home;
import com.belmelia.belmelia.R;
import com.belmelia.belmelia.Utils.Constants;
import com.belmelia.belmelia.Utils.GetString;
import com.belmelia.belmelia.Utils.Progress_Dialog;
import com.belmelia.belmelia.Utils.Utils;
import com.belmelia.belmelia.adapters.OrdersAdapter;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersFragment extends Fragment {
    View mView;
    OrdersAdapter ordersAdapter;
    ListView product_list;
    String course_id = "";
    String user_id = "";
    Progress_Dialog progress_dialog;
    /**
     * Shared by the adapter and GetProducts: the task fills this same list and then tells the
     * adapter to redraw.
     */
    ArrayList<HashMap<String, String>> products_list = new ArrayList<HashMap<String, String>>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The dialog must exist before execute below, because onPreExecute runs inside that call
        // and shows it.
        progress_dialog = new Progress_Dialog(getActivity());
        // Falls back to an empty string when no id is stored; the request then still goes out,
        // ending in user_id=.
        user_id = (String) Utils.getPreferences(getActivity(), GetString.user_id, "");
        System.out.println("user_id=--- " + user_id);
        // The request starts here, before onCreateView runs; onPostExecute notifies ordersAdapter,
        // which setUI has created by the time the response is handled.
        new GetProducts().execute();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_orders, container, false);
        ((Home) getActivity()).updateToolbar("Orders");
        getUI();
        setUI();
        return mView;
    }

    public void getUI() {
        product_list = (ListView) mView.findViewById(R.id.product_list);
    }

    public void setUI() {
        // A new adapter is built on every onCreateView over the same products_list, so rows that
        // were already loaded show again when the view is recreated.
        ordersAdapter = new OrdersAdapter(getActivity(), products_list);
        product_list.setAdapter(ordersAdapter);

        product_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
    }

    /**
     * doInBackground returns null; the body reaches onPostExecute through the result field, which
     * is written on the worker thread and read on the main thread after it finishes.
     */
    class GetProducts extends AsyncTask<String, String, String> {
        private ProgressDialog progress;

        private URI uri;

        private String getdata_url;

        private String use_id;
        private String response;
        private String message;
        private HttpResponse Response;
        private String result;
        private String token;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress_dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            System.out.println("---user_id----" + user_id);

            // The query is appended straight to Constants.Base_Url, so for user id 42 it ends in
            // api=userzone&user_id=42.
            getdata_url = Constants.Base_Url + "api=userzone" + "&user_id=" + user_id;
            try {
                uri = new URI(getdata_url);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

            HttpGet httpget = new HttpGet(uri);
            System.out.println("---getdata_url----" + getdata_url);

            // Registers an https scheme on port 443 that uses the browser-compatible hostname
            // verifier, and also makes that verifier the process-wide default for
            // HttpsURLConnection.
            final HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            DefaultHttpClient client = new DefaultHttpClient();

            SchemeRegistry registry = new SchemeRegistry();
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
            registry.register(new Scheme("https", socketFactory, 443));
            SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
            DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

            // Set verifier
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
            try {
                Response = client.execute(httpget);


                BufferedReader rd = new BufferedReader(new InputStreamReader(Response.getEntity().getContent()));
                // Only the first line of the body is kept, so the JSON has to arrive on one line;
                // an empty body leaves result null.
                result = rd.readLine();

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Both catch blocks fall through to here, so the connections are released whether or
            // not the request succeeded.
            client.getConnectionManager().shutdown();
            return null;
        }

        @Override
        protected void onPostExecute(String output) {
            super.onPostExecute(output);
            JSONObject ob = null;
            // result is null when the request threw or the body was empty. A parse failure also
            // leaves ob null, and both cases end in the "Error" toast.
            if (result != null) {
                try {
                    ob = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (ob == null) {
                Utils.show_Toast(getActivity(), "Error");
            } else {
                String status = ob.optString("status");
                JSONArray jsonArray = ob.optJSONArray("details");
                // A missing or empty "details" array leaves products_list and the screen
                // unchanged, and no toast is shown.
                if (jsonArray != null && jsonArray.length() != 0) {
                    products_list.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.optJSONObject(i);
                        HashMap<String, String> hash = new HashMap<>();
                        // optString returns an empty string for a missing key, so every row map
                        // holds both keys.
                        hash.put("product_cat", o.optString("product_cat"));
                        hash.put("product_name", o.optString("product_name"));

                        products_list.add(hash);
                        System.out.println("--products_list---" + products_list.size());

                    }
                    // Called once after the loop; for example, a details array of three orders
                    // leaves products_list with three rows.
                    ordersAdapter.notifyDataSetChanged();
                }
            }

            // Reached on both the error path and the success path, so the dialog shown in
            // onPreExecute is closed.
            if (progress_dialog.isShowing()) {
                progress_dialog.dismiss();
            }
        }
    }
}
