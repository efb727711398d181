/*
 * Verifies a mobile number with an SMS one-time password and then signs the user in. onCreate
 * reads the profile extras and creates a six-digit code. The first submit sends that code to the
 * typed number through sendOtp, and a successful send swaps the number field for the OTP field.
 * The second submit compares the typed code with the stored one and, on a match, runs
 * GetSocialLogin, which calls the login endpoint, saves the returned user to preferences and opens
 * Home. Every request shows the shared progress dialog, and every response path dismisses it.
 */
package com.belmelia.belmelia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belmelia.belmelia.Utils.Constants;
import com.belmelia.belmelia.Utils.GetString;
import com.belmelia.belmelia.Utils.Progress_Dialog;
import com.belmelia.belmelia.Utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.SecureRandom;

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
import org.json.JSONException;
import org.json.JSONObject;

public class OTPScreen extends AppCompatActivity implements View.OnClickListener {
    ImageView back_img;
    TextView heading_txt, txt_submit;
    Progress_Dialog progress_dialog;
    Utils utils;
    EditText edt_number, edt_otp;
    String msg = "";
    /**
     * Six-digit code made in onCreate and kept only in this field; a recreated activity runs
     * onCreate again and gets a new code, so a code sent earlier no longer matches.
     */
    String otp = "";
    String cases = "";
    String user_id = "";
    /**
     * Sign-in type codes passed as the first GetSocialLogin argument; onClick passes facebook.
     */
    String google = "2", facebook = "1";
    /**
     * Filled from the launching intent's extras in onCreate; email and the names go to the login
     * endpoint, while image_url is only saved to preferences after login.
     */
    String id = "", email = "", first_name = "", last_name = "", image_url = "", gender = "";
    /**
     * Shared by sendOtp and getUpdateContact and stopped in onDestroy.
     */
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_password);
        progress_dialog = new Progress_Dialog(OTPScreen.this);
        utils = new Utils();
        id = getIntent().getStringExtra("id");
        email = getIntent().getStringExtra("email");
        first_name = getIntent().getStringExtra("firstName");
        last_name = getIntent().getStringExtra("lastName");
        image_url = getIntent().getStringExtra("image");
        gender = getIntent().getStringExtra("gender");
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        getUI();
        // nextInt(900000) returns 0 to 899999, so adding 100000 gives 100000 to 999999, always six
        // digits; for example 0 becomes 100000 and 899999 becomes 999999.
        otp = String.valueOf(new SecureRandom().nextInt(900000) + 100000);
        // Must follow the otp assignment because the text embeds the code; sendOtp later
        // URL-encodes this text into the SMS request.
        msg = "Welcome to ZEROLS Services! Your One time Password is " + otp + "\nThanks!";
    }
    /**
     * Binds the views and routes both clickable views to this activity's onClick.
     */
    public void getUI() {
        back_img = (ImageView) findViewById(R.id.back_img);
        txt_submit = (TextView) findViewById(R.id.txt_submit);
        edt_number = (EditText) findViewById(R.id.edt_number);
        edt_otp = (EditText) findViewById(R.id.edt_otp);
        heading_txt = (TextView) findViewById(R.id.heading_txt);

        back_img.setOnClickListener(OTPScreen.this);
        txt_submit.setOnClickListener(OTPScreen.this);
    }
    /**
     * Runs the login call off the main thread; params[1] must be the verified mobile number, and
     * the reply is passed to onPostExecute through the result field.
     */
    class GetSocialLogin extends AsyncTask<String, String, String> {

        private String response, result, getdata_url, use_id, token, user_id, message;
        private URI uri;
        private ProgressDialog progress;
        private HttpResponse Response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress_dialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            System.out.println("---user_id----" + user_id);
            System.out.println("param_email==== " + email);
            System.out.println("param_first_name==== " + first_name);
            System.out.println("param_last_name==== " + last_name);
            System.out.println("param_mobile==== " + params[1]);

            // Each profile value and the number are URL-encoded so spaces or symbols in names
            // cannot break the query string.
            getdata_url = Constants.Get_Customer_Login + "email_id=" + Uri.encode(email) + "&first_name="
                    + Uri.encode(first_name) + "&last_name=" + Uri.encode(last_name) + "&mobile=" + Uri.encode(params[1]);
            try {
                // If parsing fails, the error is only printed and uri keeps its previous value.
                uri = new URI(getdata_url);
            } catch (URISyntaxException e1) {
                e1.printStackTrace();
            }
            HttpGet httpget = new HttpGet(uri);
            System.out.println("---getdata_url_otp----" + getdata_url);
            HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            DefaultHttpClient client = new DefaultHttpClient();
            client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));
            SchemeRegistry registry = new SchemeRegistry();
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
            registry.register(new Scheme("https", socketFactory, 443));
            SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
            DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
            try {
                Response = httpClient.execute(httpget);


                BufferedReader in = new BufferedReader(
                        new InputStreamReader(Response.getEntity().getContent()));
                // Only the first line of the body is read, so a reply split across lines would
                // fail to parse; any network exception leaves result null.
                result = in.readLine();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs after both success and failure, releasing the single managed connection.
            httpClient.getConnectionManager().shutdown();

            // The return value is not used; onPostExecute reads the result field instead, so its
            // result1 argument is always null.
            return null;
        }


        @Override
        protected void onPostExecute(String result1) {
            super.onPostExecute(result1);
            JSONObject ob = null;
            System.out.println("response=---- " + result);

            try {
                // no response body when the request failed
                if (result != null) {
                    ob = new JSONObject(result);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A null object covers both a missing reply and a body that was not valid JSON.
            if (ob == null) {
                Utils.show_Toast(getApplicationContext(), "Error");
            } else {
                String status = ob.optString("status");
                String message = ob.optString("message");

                // Only status "ok" signs the user in; any other status leaves this screen open
                // with no toast.
                if (status.equals("ok")) {
                    JSONObject detail_obj = ob.optJSONObject("user");
                    System.out.println("detail_obj=== " + detail_obj.toString());
                    System.out.println("details=--- " + detail_obj.optString("id"));
                    System.out.println("details=--- " + detail_obj.optString("displayname"));
                    System.out.println("details=--- " + detail_obj.optString("username"));
                    // SplashActivity reads this user_id preference on the next launch to decide
                    // between Home and GetStarted.
                    Utils.setPreferences(getApplicationContext(), GetString.user_id, detail_obj.optString("id"));
                    Utils.setPreferences(getApplicationContext(), GetString.user_name, detail_obj.optString("displayname"));
                    Utils.setPreferences(getApplicationContext(), GetString.user_email, detail_obj.optString("username"));
                    // The image comes from the intent extra, not from the server reply.
                    Utils.setPreferences(getApplicationContext(), GetString.user_image, image_url);

                    Intent i = new Intent(getApplicationContext(), Home.class);
                    startActivity(i);
                    // Finishing removes this screen so Back from Home does not return to the OTP
                    // step.
                    finish();
                }

            }
            // Reached on every path, so the dialog shown in onPreExecute is always dismissed.
            if (progress_dialog.isShowing()) {
                progress_dialog.dismiss();
            }


        }
    }

    /**
     * Sends the code in msg by SMS; only success moves the screen to OTP entry.
     */
    public void sendOtp(String mobile_no) {

        if (!progress_dialog.isShowing()) {
            progress_dialog.show();
        }

        // The message is encoded but mobile_no is appended as typed; onClick only passes
        // ten-character input here.
        String msg_api = "https://msg.msgclub.net/rest/services/sendSMS/sendGroupSms?AUTH_KEY=YOUR_AUTH_KEY&message=" + Uri.encode(Utils.isNull(msg)) + "&senderId=ZEROLS&routeId=1&mobileNos=" + mobile_no + "&smsContentType=english";
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, msg_api, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    System.out.println("login_response=---- " + response);
                    try {
                        JSONObject jobj = new JSONObject(response.toString());
                        if (jobj != null) {
                            String responseCode = jobj.optString("responseCode");
                            String response_message = jobj.optString("response");

                            // Only responseCode 3001 counts as sent; hiding edt_number switches
                            // onClick to its OTP-checking branch. Any other code shows the reply's
                            // response text.
                            if (responseCode.equals("3001")) {
                                Utils.show_Toast(getApplicationContext(), "OTP sent");
                                edt_number.setVisibility(View.GONE);
                                edt_otp.setVisibility(View.VISIBLE);
                            } else {
                                Utils.show_Toast(getApplicationContext(), response_message);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the number field stays visible so the user can submit
                // again.
                Log.d("Error.Response", error.toString());
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }
            }
        });
        // Uses Constants.TIME_OUT as the per-attempt timeout, with Volley's default retry count
        // and backoff multiplier.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                Constants.TIME_OUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(getRequest);
    }

    /**
     * Sends user_id and number to the update-contact endpoint; neither value is URL-encoded.
     */
    public void getUpdateContact(String user_id, String number) {

        if (!progress_dialog.isShowing()) {
            progress_dialog.show();
        }

        String getdata_url = Constants.Get_Update_contact + "id=" + user_id + "&contact_no=" + number ;
        System.out.println("Get_contact_url=----- " + getdata_url);
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, getdata_url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    System.out.println("login_response=---- " + response);
                    try {
                        JSONObject jobj = new JSONObject(response.toString());
                        if (jobj != null) {
                            String status = jobj.optString("status");
                            String message = jobj.optString("message");

                            // Status "1" succeeds silently; any other status shows the server's
                            // message.
                            if (!status.equals("1")) {
                                Utils.show_Toast(getApplicationContext(), message);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }
            }
        });
        // No retry policy is set here, so Volley's default timeout and retries apply.
        requestQueue.add(getRequest);
    }

    /**
     * The OK button opens Login and finishes this screen, so the dialog's only exit leads to
     * Login.
     */
    public void ShowNotification(String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(OTPScreen.this);
        alertDialog.setTitle("Successfully Register !");
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent = new Intent(getApplicationContext(), Login.class);
                startActivity(intent);
                finish();
            }
        });

        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so no more queued requests are processed after the
        // activity is destroyed.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.txt_submit:
                // The number field's visibility marks which step the user is on: visible means
                // entering the number, hidden means entering the OTP.
                if (edt_number.getVisibility() == View.VISIBLE) {
                    if (edt_number.getText().toString().equals("")) {
                        Utils.show_Toast(getApplicationContext(), "Enter contact number");
                    } else if (edt_number.length() == 10) {
                        sendOtp(edt_number.getText().toString());
                    } else {
                        Utils.show_Toast(getApplicationContext(), "Enter valid number");
                    }
                } else {
                    // The match is checked before the empty check; because otp always has six
                    // digits, empty input never matches and falls through to "Enter OTP".
                    if (edt_otp.getText().toString().equals(otp)) {
                        // edt_number is hidden but still holds the number that received the code,
                        // which becomes params[1].
                        new GetSocialLogin().execute(facebook,edt_number.getText().toString());
                    } else if (edt_otp.getText().toString().equals("")) {
                        Utils.show_Toast(getApplicationContext(), "Enter OTP");
                    } else {
                        Utils.show_Toast(getApplicationContext(), "You have entered wrong password.");
                    }
                }
                break;
            default:
                break;
        }
    }

}
