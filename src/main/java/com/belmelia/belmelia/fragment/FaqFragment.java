/*
 * Displays a fixed list of twelve frequently asked questions with their answers. onCreateView
 * inflates the layout, sets the toolbar title, finds the ListView and binds it to a FaqAdapter
 * built from two parallel string arrays, headings and description. GetProducts is a background
 * task that requests products for course_id and fills products_list from the JSON details array.
 * It then refreshes the adapter, showing the shared progress dialog while it runs.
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
import android.widget.ListView;

import com.belmelia.belmelia.Home;
import com.belmelia.belmelia.R;
import com.belmelia.belmelia.Utils.Constants;
import com.belmelia.belmelia.Utils.Progress_Dialog;
import com.belmelia.belmelia.Utils.Utils;
import com.belmelia.belmelia.adapters.FaqAdapter;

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

public class FaqFragment extends Fragment {
    android.view.View mView;
    ListView faq_list;
    FaqAdapter faqAdapter;
    Progress_Dialog progress_dialog;
    String course_id = "";
    /**
     * Filled only by GetProducts, one map per product with the keys product_id, product_name,
     * regular_price, sale_price and image.
     */
    ArrayList<HashMap<String, String>> products_list = new ArrayList<>();
    /**
     * The questions. description holds each matching answer at the same index, so both arrays must
     * keep the same length and order, twelve entries each.
     */
    String[] headings = {"Do I need to pay for study materials?",
            "Can I download the study material in pdf format?",
            "What is knowledge booster series?",
            "Do you also provide solutions for the questions of knowledge booster series?",
            "Can I download the questions paper with solution after the test?",
            "Can I buy individual subject and knowledge booster series for that particular subject?",
            "Can I buy only knowledge booster series?",
            "I do not have a computer, can I appear for study material/practice sheets through my phone?",
            "Why is it asking for my phone number and registration details?",
            "I do not have online payment activated, can I use any other mode for payment?",
            "My transaction failed, but money deducted from my account, what should I do?",
            "My money deducted twice while making the transaction, what should I do?"};
    /**
     * Each answer sits at its question's index in headings. For example, index 1 answers whether
     * the material can be downloaded as a PDF.
     */
    String[] description = {
            "You may appear for one or two chapter with creative questions based on GATE, IES of each subject. Rest of the study materials are paid.",
            "No, you can not download the study material, however, you can access/read the study material by logging in to your account.",
            "Knowledge booster series is designed for revision in terms of conceptual questions so that you can boost your knowledge along with practice questions at online platform. Knowledge booster series provides you real feel of GATE Exam. This series is valid up to 4 years from date of registration.",
            "Yes, detailed solutions will be available to you after you finish the test of series. You can access these solutions anytime after that upto 4 years.",
            "No, you can not download the paper, however, you can access the paper and its solution by logging in to your account.",
            "Yes, you can buy individual subject but you can’t access the knowledge booster series.",
            "Yes, you can buy knowledge booster series separately.",
            "Yes, you may appear for the study material through your phone.",
            "Phone number and email id is to ensure that we can track back your transaction in case you face any issue during payment. Studyhub assures you that it would not be used for any other purpose.",
            "We have a payment gateway of Instamojo. You can pay through Wallets (Mobikwik, Freecharge, OLA Money, Jio Money), Debit card, Credit card, ATM card or net banking for the package. If you do not have of the above payment method, send us an email at info@studyhub.example and we will suggest an alternative method.",
            "Don’t worry. Your money is always yours. Just send us an email at info@studyhub.example with your order details and we will do our best to resolve the issue.",
            "No need to worry. Normally, one of the transactions will get refunded back to your bank account automatically. In case this does not happen, you can reach out to us at info@studyhub.example and we will track your payment to get it refunded."

    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Created with the host activity so the task can show and dismiss it, which requires the
        // fragment to be attached.
        progress_dialog = new Progress_Dialog(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_faq, container, false);
        ((Home) getActivity()).updateToolbar("FAQS");
        // getUI has to run first because setUI attaches the adapter to the ListView it looks up.
        getUI();
        setUI();

        return mView;
    }

    public void getUI() {
        faq_list = (ListView) mView.findViewById(R.id.faq_list);
    }

    public void setUI() {
        // The adapter is built from the fixed arrays, so the questions appear without any network
        // call.
        faqAdapter = new FaqAdapter(getActivity(), headings, description);
        faq_list.setAdapter(faqAdapter);
    }

    /**
     * onPreExecute shows the dialog on the UI thread, doInBackground makes the blocking request
     * and stores the body in result, and onPostExecute parses it back on the UI thread.
     */
    class GetProducts extends AsyncTask<String, String, String> {
        private String token, message, getdata_url, result;
        private URI uri;
        private String user_id, use_id, response;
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
            // The category id goes in as the cat_id query parameter. course_id is inserted as is,
            // without URL encoding.
            getdata_url = Constants.Get_Products + "cat_id=" + course_id;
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
                // Only the first line of the response body is kept, so the JSON must fit on one
                // line or the parse in onPostExecute fails.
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
            // and hands the body over through the result field instead.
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
                // A missing or empty details array leaves products_list as it was instead of
                // clearing it.
                if (array != null && array.length() != 0) {
                    System.out.println("-------------------" + array);
                    products_list.clear();

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject ob2 = array.optJSONObject(i);
                        HashMap<String, String> hashMap = new HashMap<>();
                        // optString returns an empty string for any absent key, so every map holds
                        // all five keys.
                        hashMap.put("product_id", ob2.optString("product_id"));
                        hashMap.put("product_name", ob2.optString("product_name"));
                        hashMap.put("regular_price", ob2.optString("regular_price"));
                        hashMap.put("sale_price", ob2.optString("sale_price"));
                        hashMap.put("image", ob2.optString("image"));

                        products_list.add(hashMap);
                        System.out.println("--products_list---" + products_list.size());
                    }
                }
                // Runs whenever a JSON object was parsed, even when details was missing or empty.
                faqAdapter.notifyDataSetChanged();
            }
            // Reached on both the error path and the success path, so the dialog closes whether or
            // not parsing succeeded.
            if (progress_dialog.isShowing()) {
                progress_dialog.dismiss();
            }
        }
    }
}
