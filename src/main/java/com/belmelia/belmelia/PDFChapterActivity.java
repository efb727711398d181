/*
 * Lists the PDF chapters passed in the intent and opens the tapped one in a fragment. The list and
 * a type flag come from extras. A "pdf_type" of "online" selects the streaming viewer; any other
 * value selects the offline viewer. Screenshots are blocked for the whole window.
 */
package com.belmelia.belmelia;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmelia.belmelia.Utils.Utils;
import com.belmelia.belmelia.adapters.PDFFreeMataerialAdapter;
import com.belmelia.belmelia.fragment.OfflinePDFViewFragment;
import com.belmelia.belmelia.fragment.PDFViewFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class PDFChapterActivity extends AppCompatActivity {
    ListView product_list;
    ImageView menu_img;
    TextView heading_txt;
    PDFFreeMataerialAdapter pdfFreeMataerialAdapter;
    private ArrayList<HashMap<String, String>> products_list;
    String pdf_type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays, covering
        // both the list and the PDF fragments shown over it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_pdfchapter);
        product_list = (ListView) findViewById(R.id.product_list);
        menu_img = (ImageView) findViewById(R.id.menu_img);
        heading_txt = (TextView) findViewById(R.id.heading_txt);

        // Only the offline case changes the heading; when a network is present the layout's own
        // heading text stays.
        if (!Utils.isNetWorking(getApplicationContext())) {
            heading_txt.setText("Offline PDF");
        }

        menu_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back first pops a chapter fragment if one is open, and only leaves the activity
                // when the back stack is empty.
                onBackPressed();
            }
        });

        // Each map must hold "link" and "name" entries, which the click handler passes to the
        // viewer.
        products_list = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("pdf_list");
        pdf_type = getIntent().getStringExtra("pdf_type");
        pdfFreeMataerialAdapter = new PDFFreeMataerialAdapter(getApplicationContext(), products_list);
        product_list.setAdapter(pdfFreeMataerialAdapter);

        product_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Fragment f = null;
                // Any type other than "online" chooses the offline viewer.
                if (pdf_type.equals("online")) {
                    f = new PDFViewFragment();
                } else {
                    f = new OfflinePDFViewFragment();
                }
                Bundle bnd = new Bundle();
                bnd.putString("pdfrl", products_list.get(i).get("link"));
                bnd.putString("pdfname", products_list.get(i).get("name"));
                bnd.putString("pdf_type", pdf_type);
                f.setArguments(bnd);

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // Adding to the back stack lets Back close the PDF and return to the list instead
                // of finishing the activity.
                ft.replace(R.id.pdf_frame, f).addToBackStack(null);
                ft.commit();
            }
        });

    }
}
