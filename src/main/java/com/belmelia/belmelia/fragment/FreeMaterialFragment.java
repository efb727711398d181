/*
 * Shows the PDF list of one free-study category and opens a tapped PDF. In onCreateView the list
 * comes from the host Home activity's getPdfList, and that same list object is given to the
 * adapter. A row click reads that row's "link" and "product_name" map entries into the arguments
 * of a new PDFViewFragment, which then replaces the container. The inner GetProducts task shows
 * the shared progress dialog, sends a GET with the stored user id, and rebuilds free_study_list
 * from the "details" array of the JSON reply.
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

public class FreeMaterialFragment extends Fragment {

    View mView;
    ListView product_list;
    FreeMataerialAdapter freeMataerialAdapter;
    String course_id = "";
    Progress_Dialog progress_dialog;
    /**
     * Starts empty but is replaced in onCreateView by the list from Home, so the adapter and the
     * click handler share one list object and a clicked position i always indexes the row the
     * adapter drew.
     */
    ArrayList<HashMap<String, String>> free_study_list = new ArrayList<>();
    /**
     * Read from preferences in onCreate, and stays "" when no user id is stored.
     */
    String user_id = "";


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Built here, before any view exists, because GetProducts.onPreExecute shows it and
        // onPostExecute dismisses it.
        progress_dialog = new Progress_Dialog(getActivity());

        // The cast assumes the preference was stored as a String, with "" as the fallback when the
        // key is missing.
        user_id = (String) Utils.getPreferences(getActivity(), GetString.user_id, "");
        System.out.println("user_id=--- " + user_id);
        System.out.println("free_study_list===== " + free_study_list.toString());
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The fragment_orders layout must contain the product_list ListView that getUI looks up.
        mView = inflater.inflate(R.layout.fragment_orders, container, false);

        ((Home) getActivity()).updateToolbar("FREESTUDY");

        // The PDF list of the selected category is handed over by the host activity
        free_study_list = ((Home) getActivity()).getPdfList();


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

        // getUI has to run before setUI, because setUI uses the product_list field that getUI
        // assigns.
        getUI();
        setUI();


        return mView;
    }

    public void getUI() {
        product_list = (ListView) mView.findViewById(R.id.product_list);
    }

    public void setUI() {

        // The adapter gets free_study_list itself rather than a copy, so later changes to that
        // list show in the ListView once the adapter is notified.
        freeMataerialAdapter = new FreeMataerialAdapter(getActivity(), free_study_list);
        product_list.setAdapter(freeMataerialAdapter);


        product_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                Fragment fragment = new PDFViewFragment();


                // "link" and "product_name" are the keys FreeZoneFragment puts into each PDF map,
                // where "product_name" holds the PDF's JSON "name"; a missing key gives null in
                // the bundle.
                bundle.putString("pdfrl", free_study_list.get(i).get("link"));
                bundle.putString("pdfname", free_study_list.get(i).get("product_name"));
                // From this screen pdf_type is always the literal "online".
                bundle.putString("pdf_type", "online");
                fragment.setArguments(bundle);

                System.out.println("link-free_study_list=== " + free_study_list.get(i).get("link"));
                System.out.println("link-free_study_list_name=== " + free_study_list.get(i).get("product_name"));

                // The transaction is added to the back stack, so Back returns to this list instead
                // of leaving the activity.
                FragmentTransaction transactions = getActivity().getSupportFragmentManager().beginTransaction();
                transactions.replace(R.id.container, fragment).addToBackStack(null);
                transactions.commit();
            }
        });
    }

    /**
     * Shows the dialog, fetches Constants.Base_Url plus "api=userzone&user_id=" and the id in the
     * background, keeps only the first line of the body in result, and parses it on the UI thread.
     */
    class GetProducts extends AsyncTask<String, String, String> {
        private ProgressDialog progress;
        private String result;
        private String getdata_url;
        private URI uri;
        private String user_id, use_id;
        private String token, message;
        private HttpResponse Response;
        private String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress_dialog.show();


        }

        @Override
        protected String doInBackground(String... params) {

            System.out.println("---user_id----" + user_id);
            getdata_url = Constants.Base_Url + "api=userzone&user_id=" + user_id;

            // On a URISyntaxException the trace is only printed, and uri keeps its earlier value,
            // which is null on a first run.
            try {
                uri = new URI(getdata_url);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }


            HttpGet get = new HttpGet(uri);

            System.out.println("---getdata_url----" + getdata_url);


            // The https scheme is registered on port 443 with a socket factory using the
            // browser-compatible verifier. HttpsURLConnection's default verifier is also set,
            // which affects the whole process, not just this request.
            HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

            org.apache.http.client.HttpClient client_object = new DefaultHttpClient();
            SchemeRegistry registry = new SchemeRegistry();
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
            registry.register(new Scheme("https", socketFactory, 443));
            SingleClientConnManager mgr = new SingleClientConnManager(client_object.getParams(), registry);
            org.apache.http.client.HttpClient httpClient = new DefaultHttpClient(mgr, client_object.getParams());
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

            try {

                // The request runs through client_object; the httpClient built on the scheme
                // registry above is not the one used here.
                Response = client_object.execute(get);

                BufferedReader rd = new BufferedReader
                        (new InputStreamReader(Response.getEntity().getContent()));
                // Only the first line is read, so the whole JSON reply has to be on one line or
                // parsing later fails.
                result = rd.readLine();

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The reply reaches onPostExecute through the result field, not through the return
            // value.
            return null;
        }

        @Override
        protected void onPostExecute(String s1) {
            super.onPostExecute(s1);
            // object stays null when the request failed (result is null) or the text is not valid
            // JSON, and both cases end in the "Error" toast.
            JSONObject object = null;
            System.out.println("response=---- " + result);
            try {
                if (result != null) {
                    object = new JSONObject(result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            if (object == null) {


                Utils.show_Toast(getActivity(), "Error");
            } else {

                String status = object.optString("status");

                JSONArray jsonArray = object.optJSONArray("details");

                // A missing or empty "details" array leaves the current list unchanged.
                if (jsonArray != null && jsonArray.length() != 0) {
                    System.out.println("-------------------" + jsonArray);

                    // The list is cleared before it is refilled, so running the task again
                    // replaces rows instead of adding duplicates.
                    free_study_list.clear();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.optJSONObject(i);

                        HashMap<String, String> hashMap = new HashMap<>();

                        // optString gives "" for a missing field, so each map has both keys even
                        // when the reply lacks them.
                        hashMap.put("product_cat", obj.optString("product_cat"));
                        hashMap.put("product_name", obj.optString("product_name"));

                        free_study_list.add(hashMap);
                        System.out.println("--products_list---" + free_study_list.size());


                    }
                }


            }


            // Dismissing only a showing dialog covers the cases where it was already closed.
            if (progress_dialog.isShowing()) {
                progress_dialog.dismiss();
            }
        }
    }
}
