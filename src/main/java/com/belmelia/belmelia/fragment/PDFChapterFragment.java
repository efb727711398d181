/*
 * Lists a fixed set of study subjects and opens an OfflinePDFViewFragment when a row is tapped.
 * onCreateView rebuilds free_study_list from hard-coded subject names and binds it, through
 * FreeMataerialAdapter, to the ListView from the orders layout. GetProducts is an AsyncTask with
 * the same request and parsing steps as the orders screen, and it can replace free_study_list with
 * rows from the server's "details" array.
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
import android.widget.ListView;

import com.belmelia.belmelia.Home;
import com.belmelia.belmelia.R;
import com.belmelia.belmelia.Utils.Constants;
import com.belmelia.belmelia.Utils.GetString;
import com.belmelia.belmelia.Utils.Progress_Dialog;
import com.belmelia.belmelia.Utils.Utils;
import com.belmelia.belmelia.adapters.FreeMataerialAdapter;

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

public class PDFChapterFragment extends Fragment {
    View mView;
    FreeMataerialAdapter freeMataerialAdapter;
    ListView product_list;
    String course_id = "";
    String user_id = "";
    Progress_Dialog progress_dialog;
    /**
     * Filled in onCreateView and shared with freeMataerialAdapter; GetProducts also writes into
     * this same list.
     */
    ArrayList<HashMap<String, String>> free_study_list = new ArrayList<HashMap<String, String>>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Built before any view exists, so GetProducts.onPreExecute has a dialog to show.
        progress_dialog = new Progress_Dialog(getActivity());
        // An empty string when no user id is stored.
        user_id = (String) Utils.getPreferences(getActivity(), GetString.user_id, "");
        System.out.println("user_id=--- " + user_id);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Reuses the orders layout, which supplies the product_list ListView.
        mView = inflater.inflate(R.layout.fragment_orders, container, false);
        ((Home) getActivity()).updateToolbar("FREESTUDY");
        // Thirteen subject names, held only long enough to build free_study_list.
        ArrayList<String> freehash = new ArrayList<>();
        freehash.add("Engineering Mathematics");
        freehash.add("Thermodynamics");
        freehash.add("I.C. Engine");
        freehash.add("Refrigeration & Air-Conditioning");
        freehash.add("Fluid Mechanics");
        freehash.add("Heat & Mass Transfer");
        freehash.add("Strength of Material");
        freehash.add("Theory of Machines");
        freehash.add("Vibration");
        freehash.add("Manufacturing Science");
        freehash.add("Machine Design");
        freehash.add("Industrial Engineering");
        freehash.add("Engineering Mechanics");

        // Each subject becomes a map holding only "product_name", in the order added above. The
        // list outlives the view, so it is cleared when the view is created again.
        free_study_list.clear();
        for (int i = 0; i < freehash.size(); i++) {
            HashMap<String, String> hash = new HashMap<>();
            hash.put("product_name", freehash.get(i));
            free_study_list.add(hash);
        }

        // getUI must run before setUI, because setUI uses the product_list that getUI looks up.
        getUI();
        setUI();
        return mView;
    }

    public void getUI() {
        product_list = (ListView) mView.findViewById(R.id.product_list);
    }

    public void setUI() {
        freeMataerialAdapter = new FreeMataerialAdapter(getActivity(), free_study_list);
        product_list.setAdapter(freeMataerialAdapter);

        product_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Every row opens a new OfflinePDFViewFragment with no arguments, so that fragment
                // takes its web page branch instead of its PDF branch.
                Fragment fragment = new OfflinePDFViewFragment();
                FragmentTransaction transactions = PDFChapterFragment.this.getActivity().getSupportFragmentManager().beginTransaction();
                // Replaces whatever is in R.id.container; addToBackStack lets Back restore this
                // list, which rebuilds its view through onCreateView.
                transactions.replace(R.id.container, fragment).addToBackStack(null);
                transactions.commit();
            }
        });

    }

    /**
     * Sends the same GET as the orders task, userzone for user_id, and keeps the first line of the
     * body in result for onPostExecute.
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

            // With user id 42, the query appended to Base_Url is api=userzone&user_id=42.
            getdata_url = Constants.Base_Url + "api=userzone" + "&user_id=" + user_id;
            try {
                uri = new URI(getdata_url);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

            HttpGet httpget = new HttpGet(uri);
            System.out.println("---getdata_url----" + getdata_url);

            // Uses the browser-compatible hostname verifier for https on port 443, and also
            // installs it as the HttpsURLConnection default for this process.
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
                // readLine returns null for an empty body, which onPostExecute treats like a
                // failed request.
                result = rd.readLine();

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String output) {
            super.onPostExecute(output);
            JSONObject ob = null;
            System.out.println("response=---- " + result);
            // A null result and JSON that fails to parse both leave ob null, which leads to the
            // "Error" toast.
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

                // The hard-coded subjects are replaced only when "details" has at least one entry;
                // otherwise the list is left as it was.
                if (jsonArray != null && jsonArray.length() != 0) {
                    System.out.println("-------------------" + jsonArray);
                    free_study_list.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.optJSONObject(i);
                        HashMap<String, String> hash = new HashMap<>();
                        // Rows from the server also carry "product_cat", while the hard-coded rows
                        // hold only "product_name"; optString fills a missing key with an empty
                        // string.
                        hash.put("product_cat", o.optString("product_cat"));
                        hash.put("product_name", o.optString("product_name"));

                        free_study_list.add(hash);
                        System.out.println("--products_list---" + free_study_list.size());

                    }
                }
            }

            // Every path through this method reaches this point, matching the show in
            // onPreExecute.
            if (progress_dialog.isShowing()) {
                progress_dialog.dismiss();
            }
        }
    }
}
