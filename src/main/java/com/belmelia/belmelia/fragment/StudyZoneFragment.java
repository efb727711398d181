/*
 * Lists the user's purchased downloads with their files, or opens the locally saved files when
 * there is no network. onCreate reads the stored user id and creates the SQLite helper. Online,
 * onCreateView binds StudyZoneAdapter to free_study_list and pdf_list_data and starts
 * StudyZone_Post. That task posts the user id and, on an "ok" reply, fills both lists in step.
 * Offline, onCreateView builds name and link rows from the database records and launches
 * PDFChapterActivity with them in "offline" mode.
 */
package com.belmelia.belmelia.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.belmelia.belmelia.PDFChapterActivity;
import com.belmelia.belmelia.R;
import com.belmelia.belmelia.Utils.Constants;
import com.belmelia.belmelia.Utils.GetString;
import com.belmelia.belmelia.Utils.Progress_Dialog;
import com.belmelia.belmelia.Utils.Utils;
import com.belmelia.belmelia.adapters.StudyZoneAdapter;
import com.belmelia.belmelia.database.SQLiteHelper;
import com.belmelia.belmelia.model.ContactModel;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyZoneFragment extends  Fragment{
    View mView;
    ListView product_list;
    String course_id = "";
    String user_id = "";
    String type  = "";
    /**
     * Online rows hold product_id, product_name, order_id and access_expires. Offline rows hold
     * name and link, taken from the database.
     */
    ArrayList<HashMap<String, String>> free_study_list = new ArrayList<HashMap<String, String>>();
    /**
     * Holds one file list per entry of free_study_list. Entry i is inserted at position i, an
     * empty list for a download without a file array, so the two lists line up.
     */
    ArrayList<ArrayList<HashMap<String, String>>> pdf_list_data= new ArrayList<ArrayList<HashMap<String, String>>>();
    /**
     * Filled from SQLiteHelper.getAllRecords. It is only used in the offline branch to build rows.
     */
    ArrayList<ContactModel> pdf_local_data = new ArrayList<ContactModel>();
    Progress_Dialog progress_dialog;
    StudyZoneAdapter studyZoneAdapter;
    SQLiteHelper sqLiteHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        progress_dialog = new Progress_Dialog(getActivity());
        sqLiteHelper = new SQLiteHelper(getActivity());
        // Read once here and used by GetProducts. StudyZone_Post reads the preference again into
        // its own field.
        user_id = (String) Utils.getPreferences(getActivity(), GetString.user_id, "");
        System.out.println("user_id=--- "+user_id);

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_orders, container, false);

        ((Home) getActivity()).updateToolbar("MyStudyZone");
        getUI();
        // Online, the adapter is bound to the two lists before the request starts, because
        // StudyZone_Post fills them and then calls notifyDataSetChanged. Offline, studyZoneAdapter
        // stays null and no task runs, so nothing calls it.
        if(Utils.isNetWorking(getActivity())){
            // The adapter holds the same two list instances that StudyZone_Post later clears and
            // refills.
            studyZoneAdapter = new StudyZoneAdapter(getActivity(), free_study_list,pdf_list_data);
            product_list.setAdapter(studyZoneAdapter);
            new StudyZone_Post().execute();
        }
        else {
            Utils.show_Toast(getActivity(), GetString.No_Internet_Message);
            // Each record's product name and URL become "name" and "link". These are the same keys
            // StudyZone_Post uses in its file maps.
            pdf_local_data = sqLiteHelper.getAllRecords();
            // Clears rows left from an earlier online load before adding the local ones.
            free_study_list.clear();
            for (int i = 0; i < pdf_local_data.size(); i++) {
                System.out.println("pdf_local_data===== " + pdf_local_data.get(i).getProduct_name());
                HashMap<String, String> hashes = new HashMap<String, String>();
                hashes.put("name",pdf_local_data.get(i).getProduct_name());
                hashes.put("link", pdf_local_data.get(i).getProduct_url());
                free_study_list.add(hashes);
            }


            Intent intent = new Intent(getActivity(), PDFChapterActivity.class);
            // The list of maps is passed as a serializable extra and is marked "offline" through
            // pdf_type.
            intent.putExtra("pdf_list", free_study_list);
            intent.putExtra("pdf_type", "offline");
            startActivity(intent);
        }
        // setUI runs in both branches and needs product_list, which getUI set above.
        setUI();
        return mView;
    }
    public void getUI(){
        product_list = (ListView)mView.findViewById(R.id.product_list);


    }
    public void setUI(){


        product_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

    }
    /**
     * Requests the user's zone with a GET that carries user_id in the query string. When the
     * parsed reply has a non-empty "details" array, it replaces free_study_list with product_cat
     * and product_name rows.
     */
    class GetProducts extends AsyncTask<String, String, String> {
        private ProgressDialog progress;
        private String getdata_url, response, message, token;
        private HttpResponse Response;
        private URI uri;
        private String result;
        private String use_id;

        protected void onPreExecute() {
            super.onPreExecute();
            progress_dialog.show();

        }

        protected String doInBackground(String... arg0) {
            System.out.println("---user_id----"+user_id);
            // This class declares no user_id field, so user_id here is the fragment's field read
            // in onCreate. For user id 42 the query ends in api=userzone&user_id=42.
            getdata_url = Constants.Base_Url + "api=userzone&user_id="+user_id;

            try {
                uri = new URI(getdata_url);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }


            HttpGet httpget = new HttpGet(uri);
            System.out.println("---getdata_url----" + getdata_url);

            // The client setup matches ProductFragment's: browser-compatible hostname checking for
            // https on port 443, plus a process-wide default for HttpsURLConnection.
            HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            DefaultHttpClient client = new DefaultHttpClient();

            SchemeRegistry registry = new SchemeRegistry();


            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
            registry.register(new Scheme("https", socketFactory, 443));
            SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
            DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
            try {
                Response = client.execute(httpget);
                BufferedReader in = new BufferedReader(new InputStreamReader(Response.getEntity().getContent()));
                // Only the first line of the body is kept. The JSON reply must fit on that line.
                result = in.readLine();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            return null;
        }

                @Override
        protected void onPostExecute(String result1) {
            super.onPostExecute(result1);
            JSONObject ob = null;
                    System.out.println("response=---- "+result);
            try {
                if (result != null) {
                    ob = new JSONObject(result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // ob is null when the request failed, returned no body, or the body was not a JSON
            // object.
            if (ob == null) {
                Utils.show_Toast(getActivity(), "Error");
            } else {

                String status = ob.optString("status");
                JSONArray array = ob.optJSONArray("details");

                // Only a non-empty "details" array replaces the rows. Otherwise the list keeps
                // what it held.
                if (array != null && array.length() != 0) {
                    System.out.println("-------------------"+array);
                    free_study_list.clear();
                    for(int i= 0; i < array.length(); i++){
                        JSONObject on = array.optJSONObject(i);
                        HashMap<String, String> hash = new HashMap<String, String>();
                        hash.put("product_cat", on.optString("product_cat"));
                        hash.put("product_name", on.optString("product_name"));


                        free_study_list.add(hash);
                        System.out.println("--products_list---"+free_study_list.size());
                    }
                }

            }

            // The dialog is dismissed whatever the outcome, so it never stays open after the task
            // ends.
            if (progress_dialog.isShowing()) {
                progress_dialog.dismiss();
            }
        }
    }
    /**
     * Posts the user id as a form field and fills free_study_list and pdf_list_data from the
     * "downloads" array. Like GetProducts, it keeps the raw reply in the result field and returns
     * null.
     */
    class StudyZone_Post extends AsyncTask<String, String, String> {
        private ProgressDialog progress;
        /**
         * This user_id hides the fragment's field of the same name. The print at the top of
         * doInBackground runs before it is assigned.
         */
        private String getdata_url, response, message, user_id, token,email, name;
        private HttpResponse Response;
        private URI uri;
        private String result;


        protected void onPreExecute() {
            super.onPreExecute();
            progress_dialog.show();

        }

        protected String doInBackground(String... arg0) {
            System.out.println("---user_id----"+user_id);
            // Preferences are read on the background thread through getActivity(), so the fragment
            // must still be attached while the task runs.
            user_id = (String) Utils.getPreferences(getActivity(), GetString.user_id, "");
            email = (String) Utils.getPreferences(getActivity(), GetString.user_email, "");
            name = (String) Utils.getPreferences(getActivity(), GetString.user_name, "");
            getdata_url = Constants.Post_MyStudyZone;

            try {
                uri = new URI(getdata_url);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }


            HttpPost httppost = new HttpPost(uri);
            System.out.println("---getdata_url----" + getdata_url+"user_id="+user_id);

            HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            DefaultHttpClient client = new DefaultHttpClient();

            SchemeRegistry registry = new SchemeRegistry();
            client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));


            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
            registry.register(new Scheme("https", socketFactory, 443));
            SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
            DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
            try {

                // The form body has one URL-encoded pair. For user id 42, UrlEncodedFormEntity
                // sends user_id=42.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
                nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                Response = httpClient.execute(httppost);
                BufferedReader in = new BufferedReader(new InputStreamReader(Response.getEntity().getContent()));
                result = in.readLine();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Shuts down the connection manager that was built for this single request.
            httpClient.getConnectionManager().shutdown();


            return null;
        }

        @Override
        protected void onPostExecute(String result1) {
            super.onPostExecute(result1);
            JSONObject ob = null;
            System.out.println("response=---- "+result);
            try {
                if (result != null) {
                    ob = new JSONObject(result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // ob is null when the request failed, returned no body, or the body was not a JSON
            // object.
            if (ob == null) {
                Utils.show_Toast(getActivity(), "Error");
            } else {

                // A missing status reads as an empty string. Any status other than "ok" leaves the
                // lists and the adapter untouched, and only the dialog is dismissed.
                String status = ob.optString("status");


                if (status.equals("ok")){
                    JSONArray array = ob.optJSONArray("downloads");
                    // A missing or empty downloads array keeps the previous rows, shows a toast,
                    // and still reaches the notify call below.
                    if(array!=null && array.length()>0) {

                        // The lists outlive the view, so a reply after the view is created again
                        // replaces what they hold.
                        free_study_list.clear();
                        pdf_list_data.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject on = array.optJSONObject(i);
                            HashMap<String, String> hash = new HashMap<String, String>();
                            hash.put("product_id", on.optString("product_id"));
                            // The JSON field download_name is stored under product_name, the key
                            // the adapter reads for the row title.
                            hash.put("product_name", on.optString("download_name"));
                            hash.put("order_id", on.optString("order_id"));
                            hash.put("access_expires", on.optString("access_expires"));
                            free_study_list.add(hash);

                            System.out.println("--products_list_data---" + free_study_list.toString());
                            ArrayList<HashMap<String, String>> pdf_list = new ArrayList<HashMap<String, String>>();
                            // Each download's file array holds name and link objects. Missing
                            // fields become empty strings.
                            JSONArray file_array = on.optJSONArray("file");

                            // A download without a file array gets an empty file list.
                            if (file_array != null) {
                                for (int j = 0; j < file_array.length(); j++) {
                                    System.out.println("array==== "+file_array.toString());
                                    JSONObject on1 = file_array.optJSONObject(j);
                                    HashMap<String, String> hashes = new HashMap<String, String>();
                                    hashes.put("name",on1.optString("name"));
                                    hashes.put("link", on1.optString("link"));
                                    System.out.println("link==== " + on1.optString("link"));
                                    pdf_list.add(hashes);

                                }
                            }
                            // pdf_list_data was cleared and gets one list per pass, so index i is
                            // always its current size and this call appends. With three downloads,
                            // file lists 0, 1 and 2 line up with rows 0, 1 and 2.
                            pdf_list_data.add(i,pdf_list);
                            System.out.println("pdf_list===== " +pdf_list.toString());
                    System.out.println("pdf_list===== " +pdf_list.toString());
                        }
                    }
                    else {
                        Utils.show_Toast(getActivity(), "You Don't have any Ordered Book");
                    }
                    // Runs for every "ok" reply, with or without downloads, so the list always
                    // reflects the cleared or refilled data.
                    studyZoneAdapter.notifyDataSetChanged();
                }



            }

            // The dialog is dismissed after every reply, including errors and replies that are not
            // "ok".
            if (progress_dialog.isShowing()) {
                progress_dialog.dismiss();
            }
        }
    }
}
