/*
 * Shows a PDF inside a WebView through an embedded online viewer page and lets the user save a
 * copy for offline reading. getUI reads the "pdfrl", "pdfname" and "pdf_type" arguments, so it
 * must run before the page load that uses pdf_url. When the Callback client sees the page finish,
 * it reveals fab1. A tap on fab1 starts DownloadFile, which writes the bytes into the Zerols
 * folder of external storage on a background thread. On success, showPdf stores the file's name
 * and absolute path through SQLiteHelper.
 */
package com.belmelia.belmelia.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;

import com.facebook.FacebookSdk;
import com.belmelia.belmelia.Home;
import com.belmelia.belmelia.R;
import com.belmelia.belmelia.Utils.Progress_Dialog;
import com.belmelia.belmelia.Utils.Utils;
import com.belmelia.belmelia.adapters.BooksGridAdapter;
import com.belmelia.belmelia.database.SQLiteHelper;
import com.belmelia.belmelia.model.ContactModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class PDFViewFragment extends Fragment {


    View mView;
    WebView webView;
    ImageView save_img;
    BooksGridAdapter booksGridAdapter;
    /**
     * Static so that the static nested Downloader can dismiss it. Each onCreateView replaces it,
     * so only the most recently created fragment's dialog is reachable from here.
     */
    public static Progress_Dialog progressDialog;
    ArrayList<ContactModel> pdf_local_data = new ArrayList<>();
    FloatingActionButton fab1;
    GridView grid;
    SQLiteHelper sqLiteHelper;
    /**
     * These start empty and are overwritten from the arguments in getUI. Bundle.getString returns
     * null for a missing key, so the arguments must carry every key.
     */
    String pdf_url = "";
    String pdfname = "";
    String pdf_type = "";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_pdf_viewer, container, false);
        sqLiteHelper = new SQLiteHelper(FacebookSdk.getApplicationContext());
        // Must come before loadUrl, because getUI is what fills pdf_url.
        getUI();


        progressDialog = new Progress_Dialog(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // The stored URL is appended as-is as the viewer's url query parameter, without encoding.
        webView.loadUrl("http://docs.google.com/gview?embedded=true&url="+pdf_url);
        // Callback drives the progress dialog and the visibility of the save button for this page.
        webView.setWebViewClient(new Callback());
        System.out.println();
        // The cast fails if the host activity is not Home. The exception is only printed, so the
        // view is still returned.
        try {
            ((Home)getActivity()).updateToolbar("PDF View");
        }catch (Exception e){
            e.printStackTrace();
        }
        return mView;
    }

    public void getUI(){
        webView=(WebView)mView.findViewById(R.id.webView);
        save_img=(ImageView) mView.findViewById(R.id.save_img);
        fab1=(FloatingActionButton) mView.findViewById(R.id.fab1);
        // Kept hidden until onPageFinished, so saving is offered only once the viewer page has
        // loaded.
        fab1.setVisibility(View.GONE);
        pdf_url=getArguments().getString("pdfrl");
        pdfname=getArguments().getString("pdfname");
        pdf_type=getArguments().getString("pdf_type");

        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("Onfav_click===="+pdf_url);
                // With an empty URL the tap does nothing: no dialog is shown and no download
                // starts.
                if (!pdf_url.equals("")){
                    System.out.println("Onfav_clicked===="+pdf_url);
                    progressDialog.show();
                    savePDF(pdf_url);
                }
            }
        });
    }

    public void setUI(){
    }

    private void setSaveClick(final String pdf_url){
        save_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePDF(pdf_url);
            }
        });
    }

    /**
     * Ties the shared progress dialog to the page lifecycle. It shows the dialog on start and, on
     * finish, hides it and reveals the save button.
     */
    private class Callback extends WebViewClient {
        /*
         * Called when the page starts loading.
         * Used to start the progress dialog.
         */

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressDialog.show();
            System.out.println("web_url====== "+url);
        }

        /*
         * Called when the page is done loading.
         * Used to dismiss the progress dialog.
         */

        public void onPageFinished(WebView view, String url) {
            // Injects a script that hides the first element on the viewer page matching the given
            // class list. It runs after every finished load, including redirects.
            webView.loadUrl("javascript:(function() { " + "document.getElementsByClassName('ndfHFb-c4YZDc-GSQQnc-LgbsSe ndfHFb-c4YZDc-to915-LgbsSe VIpgJd-TzA9Ye-eEGnhe ndfHFb-c4YZDc-LgbsSe')[0].style.display='none'; " + "})()");
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            fab1.setVisibility(View.VISIBLE);
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every navigation itself, so links stay inside
            // this view.
            return false;
        }
    }

    public void savePDF(String pdfrl) {
        System.out.println("pdf_url_downloading========= "+pdfrl+pdfname);
        // The URL and file name arrive in doInBackground as strings[0] and strings[1].
        new DownloadFile().execute( pdfrl,pdfname);
    }

    /**
     * Downloads on a background thread and reports the Boolean outcome to onPostExecute on the UI
     * thread.
     */
    private class DownloadFile extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorageDirectory, "Zerols");
            // The result is ignored; if the folder already exists, the later steps work the same
            // way.
            folder.mkdir();

            File pdfFile = new File(folder, fileName);

            try {
                // Rejects names that resolve outside the folder. For example, "../x.pdf"
                // canonicalises to the storage root, which lacks the ".../Zerols/" prefix, so
                // false is returned. An empty name resolves to the folder itself, which also lacks
                // the trailing separator, so it is rejected too.
                if (!pdfFile.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                    if (progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                return false;
            }

            try {
                // A failure here is only logged; FileOutputStream in Downloader still tries to
                // create the file.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return Downloader.downloadFile(fileUrl, pdfFile);
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            // On failure nothing more happens here, because Downloader has already dismissed the
            // dialog.
            if (saved) {
                showPdf();
            }
        }
    }

    /**
     * Copies the HTTP GET response body into the given file. It returns true only if the whole
     * stream was written without an exception.
     */
    public static class Downloader {
        public static boolean downloadFile(String fileUrl, File file) {
            try {
                FileOutputStream f = new FileOutputStream(file);
                URL u = new URL(fileUrl);
                HttpURLConnection c = (HttpURLConnection) u.openConnection();
                c.setRequestMethod("GET");
                c.connect();

                InputStream in = c.getInputStream();

                byte[] buffer = new byte[1024];
                int len1 = 0;
                // read returns -1 at end of stream, which ends the loop.
                while ((len1 = in.read(buffer)) > 0) {
                    f.write(buffer, 0, len1);
                }
                f.close();
                // Both the success path and the failure path close the dialog before returning.
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                return false;
            }

        }
    }

    public void showPdf() {
        // Rebuilds the same path that DownloadFile wrote to, from external storage, "Zerols" and
        // pdfname.
        File file = new File(Environment.getExternalStorageDirectory()  +"/Zerols/"+pdfname);
        System.out.println("==Sam== "+Environment.getExternalStorageDirectory()  +"/Zerols/"+pdfname);
        PackageManager packageManager = FacebookSdk.getApplicationContext().getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        testIntent.setType("application/pdf");
        packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
             Utils.show_Toast(FacebookSdk.getApplicationContext(),"Pdf Saved in Offline");

                ContactModel contact=new ContactModel();
                contact.setProduct_name(pdfname);
                contact.setProduct_url(file.getAbsolutePath());
                System.out.println("inserting_pdf==== "+file.getAbsolutePath());
                // The record is inserted first and then every record is reloaded, so the size
                // check below includes this file.
                sqLiteHelper.insertRecord(contact);
                pdf_local_data=sqLiteHelper.getAllRecords();
                if (pdf_local_data.size() >0){
                    System.out.println("pdfname==== "+pdfname);
                }
                else {
                    Utils.show_Toast(FacebookSdk.getApplicationContext(),"You don't any offline data");
                }
                System.out.println("pdf_local_data===== "+pdf_local_data.toString());
    }

}
