/*
 * Loads the free study categories and, for each one, its list of PDFs. onCreate starts
 * GetProducts, which GETs Constants.Post_FreeStudyZone and parses the JSON on the UI thread.
 * Category names go into products_list for the grid adapter, and each category's PDF maps go into
 * pdf_data_list at the same index. Tapping a cell passes that index's PDF list to Home.setPdfList
 * and opens FreeMaterialFragment, which reads the list back with getPdfList.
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
import com.belmelia.belmelia.Utils.GetString;
import com.belmelia.belmelia.Utils.Progress_Dialog;
import com.belmelia.belmelia.Utils.Utils;
import com.belmelia.belmelia.adapters.FreeStudyGridAdapter;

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

public class FreeZoneFragment extends Fragment {


    View mView;
    GridView grid;
    FreeStudyGridAdapter freeStudyGridAdapter;
    String course_id = "";

    Progress_Dialog progress_dialog;

    /**
     * The grid adapter holds this same list object, so onPostExecute refills it in place and then
     * notifies the adapter.
     */
    ArrayList<HashMap<String, String>> products_list = new ArrayList<>();

    /**
     * A new list is assigned for each category while parsing, so each entry of pdf_data_list is
     * its own list object.
     */
    ArrayList<HashMap<String, String>> pdf_list;

    // PDF lists, one per category, in the same order as products_list
    ArrayList<ArrayList<HashMap<String, String>>> pdf_data_list = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Created before the task starts, because onPreExecute shows this dialog right away.
        progress_dialog = new Progress_Dialog(getActivity());
        // The request starts in onCreate, before any view exists. onPostExecute calls
        // freeStudyGridAdapter.notifyDataSetChanged, so onCreateView must have built the adapter by
        // the time the reply arrives. Offline, only a toast is shown and the grid stays empty.
        if (Utils.isNetWorking(getActivity())) {
            new GetProducts().execute();
        } else {
            Utils.show_Toast(getActivity(), GetString.No_Internet_Message);
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment_products layout must contain the grid view that getUI looks up.
        mView = inflater.inflate(R.layout.fragment_products, container, false);

        ((Home) getActivity()).updateToolbar("Free Stuty Zone");

        getUI();
        setUI();


        return mView;
    }

    public void getUI() {
        grid = (GridView) mView.findViewById(R.id.grid);
    }

    public void setUI() {

        // The adapter is built over the shared products_list, which is empty until the reply has
        // been parsed.
        freeStudyGridAdapter = new FreeStudyGridAdapter(getActivity(), products_list);
        grid.setAdapter(freeStudyGridAdapter);


        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                // FreeMaterialFragment takes its data from Home rather than from arguments, so
                // setPdfList must run before the commit.
                Fragment fragment = new FreeMaterialFragment();


                ((Home) getActivity()).setPdfList(pdf_data_list.get(i));
                // The transaction replaces the container and is added to the back stack, so Back
                // returns to the grid.
                FragmentTransaction transactions = getActivity().getSupportFragmentManager().beginTransaction();
                transactions.replace(R.id.container, fragment).addToBackStack(null);
                transactions.commit();
            }
        });
    }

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


            // The address is a fixed constant with no query parameters, so the request does not
            // depend on any user state.
            getdata_url = Constants.Post_FreeStudyZone;

            try {
                uri = new URI(getdata_url);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }


            HttpGet get = new HttpGet(uri);

            System.out.println("---getdata_url----" + getdata_url);


            HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

            DefaultHttpClient client_obj = new DefaultHttpClient();
            // The User-Agent header is set to the system "http.agent" property, so the request
            // identifies itself like the platform's own HTTP stack.
            client_obj.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));
            // https is bound to port 443 with the browser-compatible hostname verifier.
            // HttpsURLConnection's default verifier is also replaced, which affects the whole
            // process.
            SchemeRegistry registry = new SchemeRegistry();
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
            registry.register(new Scheme("https", socketFactory, 443));
            SingleClientConnManager mgr = new SingleClientConnManager(client_obj.getParams(), registry);
            DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client_obj.getParams());
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

            try {

                // The request runs through httpClient, so it uses the single-connection manager
                // and scheme registry built above.
                Response = httpClient.execute(get);

                BufferedReader rd = new BufferedReader
                        (new InputStreamReader(Response.getEntity().getContent()));
                // Only the first line of the body is kept, so the JSON has to arrive on one line.
                result = rd.readLine();

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Shuts down the single-connection manager after the read, releasing its connection.
            // Exceptions are caught above, so this also runs after a failure.
            httpClient.getConnectionManager().shutdown();

            return null;
        }

        @Override
        protected void onPostExecute(String s1) {
            super.onPostExecute(s1);
            // A failed request (result is null) or invalid JSON leaves object null, and the user
            // sees an "Error" toast.
            JSONObject object = null;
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

                JSONArray jsonArray = object.optJSONArray("result");

                // The lists are rebuilt only when "status" is "ok" and "result" is a non-empty
                // array; otherwise the grid keeps its earlier data.
                if (status.equals("ok")) {
                    if (jsonArray != null && jsonArray.length() != 0) {

                        products_list.clear();


                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.optJSONObject(i);

                            HashMap<String, String> hashMap = new HashMap<>();

                            hashMap.put("name", obj.optString("name"));
                            products_list.add(hashMap);


                            // A category with no "pdf" array skips the inner loop and still gets
                            // an empty list, so category and PDF indexes stay aligned.
                            JSONArray array = obj.optJSONArray("pdf");

                            System.out.println("pdf_array=== " + array);

                            pdf_list = new ArrayList<>();

                            for (int j = 0; array != null && j < array.length(); j++) {
                                JSONObject object1 = array.optJSONObject(j);
                                HashMap<String, String> pdf_hash = new HashMap<>();

                                // The PDF's JSON "name" is stored under "product_name", next to
                                // "link"; FreeMaterialFragment reads both keys when a row is
                                // clicked.
                                pdf_hash.put("product_name", object1.optString("name"));
                                pdf_hash.put("link", object1.optString("link"));
                                pdf_list.add(pdf_hash);
                            }

                            // On a first load into the empty pdf_data_list, i equals the current
                            // size, so each list is appended; three categories fill indexes 0, 1
                            // and 2, matching the grid positions.
                            pdf_data_list.add(i, pdf_list);
                        }
                    }
                }


                // This runs for any parsed object, even when nothing was rebuilt, and needs the
                // adapter that onCreateView creates.
                freeStudyGridAdapter.notifyDataSetChanged();

            }


            // The dialog is dismissed only while it is showing, on both success and error.
            if (progress_dialog.isShowing()) {
                progress_dialog.dismiss();
            }
        }
    }
}
