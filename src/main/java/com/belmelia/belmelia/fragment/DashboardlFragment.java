/*
 * Shows a six-tile dashboard grid and sends each tap to a screen. onCreateView fills two parallel
 * lists, one of labels and one of icon resource ids, and hands both to DashGridAdapter. The click
 * listener compares the tapped label text to decide what to do: swap in another fragment, open the
 * store listing, or launch PDFChapterActivity with the PDFs saved locally in SQLiteHelper.
 * GetProducts is a background task that fetches zone data for user_id, which onCreate reads from
 * preferences. It fills free_study_list from the JSON details array and shows the shared progress
 * dialog while it runs.
 */
package com.belmelia.belmelia.fragment;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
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
import com.belmelia.belmelia.PDFChapterActivity;
import com.belmelia.belmelia.R;
import com.belmelia.belmelia.Utils.Constants;
import com.belmelia.belmelia.Utils.GetString;
import com.belmelia.belmelia.Utils.Progress_Dialog;
import com.belmelia.belmelia.Utils.Utils;
import com.belmelia.belmelia.adapters.DashGridAdapter;
import com.belmelia.belmelia.database.SQLiteHelper;
import com.belmelia.belmelia.model.ContactModel;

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

public class DashboardlFragment extends Fragment {
    android.view.View mView;
    GridView darsh_gridview;
    SQLiteHelper sqLiteHelper;
    DashGridAdapter dashGridAdapter;
    Progress_Dialog progress_dialog;
    String course_id = "", user_id = "";
    /**
     * Shared by the offline-files branch (keys name and link) and GetProducts (keys product_cat
     * and product_name). Each one clears it before refilling, so it holds only the entries from
     * whichever ran last.
     */
    ArrayList<HashMap<String, String>> free_study_list = new ArrayList<>();
    /**
     * Tile labels that also act as routing keys: the click handler matches this exact text, so
     * renaming a label here also means changing the matching equals check in setUI.
     */
    ArrayList<String> freehash = new ArrayList<>();
    /**
     * Icon resource ids stored at the same index as their label in freehash, so both lists must be
     * filled in the same order.
     */
    ArrayList<Integer> freehash_icons = new ArrayList<>();

    ArrayList<ContactModel> pdf_local_data = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Uses the host activity, so onCreate must run after the fragment is attached. user_id
        // falls back to an empty string when no preference was stored.
        progress_dialog = new Progress_Dialog(getActivity());
        user_id = (String) Utils.getPreferences(getActivity(), GetString.user_id, "");
        System.out.println("user_id=--- " + user_id);

        System.out.println("free_study_list===== " + free_study_list.toString());

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_darshboard, container, false);
        ((Home) getActivity()).updateToolbar("DashBoard");
        sqLiteHelper = new SQLiteHelper(getActivity());
        // The view is rebuilt every time the user comes back through the back stack, and these
        // lists are fields. Clearing them first keeps the grid at six tiles instead of adding six
        // more on each return.
        freehash.clear();
        freehash_icons.clear();

        freehash.add("My Study Zone");
        freehash.add("Offline Saved Files");
        freehash.add("Free Study Zone");
        freehash.add("Courses");
        freehash.add("Rate Us");
        freehash.add("Ask An Expert");

        freehash_icons.add(R.mipmap.mysutdyzone);
        freehash_icons.add(R.mipmap.offline_save);
        freehash_icons.add(R.mipmap.freestudy);
        freehash_icons.add(R.mipmap.course);
        freehash_icons.add(R.mipmap.rate_us);
        freehash_icons.add(R.mipmap.help);

        // getUI has to run first because setUI uses the GridView it looks up.
        getUI();
        setUI();

        return mView;
    }

    public void getUI() {
        darsh_gridview = (GridView) mView.findViewById(R.id.darsh_gridview);
    }

    public void setUI() {
        dashGridAdapter = new DashGridAdapter(getActivity(), freehash, freehash_icons);
        darsh_gridview.setAdapter(dashGridAdapter);
        darsh_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Fragment fragment = null;
                // i is the tapped position, so freehash.get(i) gives that tile's label. For
                // example, tapping position 3 yields Courses and opens HomeFragment.
                if (freehash.get(i).equals("My Study Zone")) {
                    fragment = new StudyZoneFragment();
                } else if (freehash.get(i).equals("Courses")) {
                    fragment = new HomeFragment();

                } else if (freehash.get(i).equals("Free Study Zone")) {
                    fragment = new FreeZoneFragment();
                } else if (freehash.get(i).equals("Rate Us")) {
                    // Opens the store listing for this app's own package id, then returns early so
                    // the fragment transaction below never runs with a null fragment.
                    String appPackageName = getActivity().getPackageName();
                    // Fall back to the web store page when no store app is installed
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                    return;

                } else if (freehash.get(i).equals("Ask An Expert")) {
                    fragment = new HelpFragment();
                } else if (freehash.get(i).equals("Terms & Condition")) {
                    fragment = new TermsPolicyFragment();
                } else if (freehash.get(i).equals("Privacy Policy")) {
                    fragment = new PrivacyPolicyFragment();
                } else if (freehash.get(i).equals("Offline Saved Files")) {
                    // Rebuilt from the database on every tap so the list includes files saved
                    // since the last visit. Each record becomes a map with name and link keys.
                    free_study_list.clear();
                    pdf_local_data.clear();
                    pdf_local_data = sqLiteHelper.getAllRecords();
                    for (int is = 0; is < pdf_local_data.size(); is++) {
                        System.out.println("pdf_local_data===== " + pdf_local_data.get(is).getProduct_name());
                        HashMap<String, String> hashes = new HashMap<>();
                        hashes.put("name", pdf_local_data.get(is).getProduct_name());
                        hashes.put("link", pdf_local_data.get(is).getProduct_url());
                        free_study_list.add(hashes);
                    }
                    Intent intent = new Intent(getActivity(), PDFChapterActivity.class);
                    // An ArrayList of HashMap is Serializable, so the whole list travels as one
                    // extra, with pdf_type set to offline alongside it.
                    intent.putExtra("pdf_list", free_study_list);
                    intent.putExtra("pdf_type", "offline");
                    startActivity(intent);
                    return;
                } else {
                    fragment = new FaqFragment();
                }
                // Replacing the container and adding the change to the back stack lets the back
                // button restore the dashboard, which then rebuilds its view through onCreateView.
                FragmentTransaction transactions = getActivity().getSupportFragmentManager()
                        .beginTransaction();
                transactions.replace(R.id.container, fragment).addToBackStack(null);
                transactions.commit();
            }
        });
    }

    /**
     * onPreExecute shows the dialog on the UI thread, doInBackground makes the blocking HTTP call,
     * and onPostExecute parses the stored body back on the UI thread.
     */
    class GetProducts extends AsyncTask<String, String, String> {
        private String token, message, getdata_url, result;
        private URI uri;
        private String use_id, response;
        private HttpResponse Response;
        private ProgressDialog progress;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress_dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            System.out.println("---user_id----" + user_id);
            // user_id is read from the fragment field when the task runs, so it holds whatever
            // onCreate loaded from preferences. It is appended without URL encoding.
            getdata_url = Constants.Base_Url + "api=userzone&user_id=" + user_id;
            try {
                uri = new URI(getdata_url);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            HttpGet httpget = new HttpGet(uri);
            System.out.println("---getdata_url----" + getdata_url);



            // The setDefaultHostnameVerifier call below changes the process-wide default, so it
            // affects every later HttpsURLConnection in the app, not only this request.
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

            try {
                // Only the first line of the response body is kept, so the server's JSON must fit
                // on one line or parsing in onPostExecute fails.
                Response = client.execute(httpget);
                BufferedReader rd = new BufferedReader(new InputStreamReader(
                        Response.getEntity().getContent()));

                result = rd.readLine();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Shutting down the connection manager releases the connection. The task returns null
            // and hands the body to onPostExecute through the result field instead.
            client.getConnectionManager().shutdown();

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            JSONObject ob = null;
            System.out.println("response=---- " + result);
            // A missing body and unparsable JSON both leave ob null, and both end in the Error
            // toast.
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

                JSONArray array = ob.optJSONArray("details");
                // A missing or empty details array leaves free_study_list as it was instead of
                // clearing it.
                if (array != null && array.length() != 0) {
                    System.out.println("-------------------" + array);
                    free_study_list.clear();

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject ob2 = array.optJSONObject(i);
                        HashMap<String, String> hashMap = new HashMap<>();

                        // optString returns an empty string when a key is absent, so every map
                        // gets both keys.
                        hashMap.put("product_cat", ob2.optString("product_cat"));
                        hashMap.put("product_name", ob2.optString("product_name"));
                        free_study_list.add(hashMap);
                        System.out.println("--products_list---" + free_study_list.size());
                    }
                }
            }
            // Reached on both the error path and the success path, so the dialog closes whether or
            // not parsing succeeded.
            if (progress_dialog.isShowing()) {
                progress_dialog.dismiss();
            }
        }
    }

}
