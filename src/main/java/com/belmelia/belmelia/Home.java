/*
 * Main screen after sign-in. It finds its views and wires the drawer menu, then puts the dashboard
 * in R.id.container, and each menu row swaps in a fresh fragment. Fragments reach it by casting
 * getActivity() to Home, both to set the heading through updateToolbar and to hand over data.
 * pdf_list is only held here so one fragment can set it and another read it. cart_list grows with
 * each addCartData call, goes whole to RazorPaymentActivity, and is replaced or emptied by what
 * that screen returns.
 */
package com.belmelia.belmelia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.belmelia.belmelia.fragment.DashboardlFragment;
import com.belmelia.belmelia.fragment.FaqFragment;
import com.belmelia.belmelia.fragment.OrdersFragment;
import com.belmelia.belmelia.fragment.PDFChapterFragment;
import com.belmelia.belmelia.fragment.PrivacyPolicyFragment;
import com.belmelia.belmelia.fragment.ProductDetailFragment;
import com.belmelia.belmelia.fragment.TermsPolicyFragment;
import com.belmelia.belmelia.instamojoPayment.RazorPaymentActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hosts every fragment in R.id.container, with a header and a side menu, and keeps the cart.
 */
public class Home extends AppCompatActivity {
    ImageView menu_img;
    TextView heading_txt;
    DrawerLayout drawer_layout;
    ListView menu_list;
    /**
     * Row labels of the side menu; position i must match fragments[i] in setUI's click handler, so
     * the two arrays change together.
     */
    String[] menu_items = {"DashBoard", "Orders", "Free Study", "FAQ", "Privacy Policy", "Terms & Condition"};
    ArrayList<HashMap<String, String>> pdf_list = new ArrayList<>();
    ArrayList<HashMap<String, String>> cart_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the SDK is set up before any view or fragment of this
        // screen is built.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_home);
        // getUI has to come first: setUI attaches listeners to the views it has just found.
        getUI();
        setUI();
        // The first dashboard is not added to the back stack, so Back from it leaves Home, while
        // every later menu choice can be backed out of.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new DashboardlFragment()).commit();
    }

    public void getUI() {
        menu_img = (ImageView) findViewById(R.id.menu_img);
        heading_txt = (TextView) findViewById(R.id.heading_txt);
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        menu_list = (ListView) findViewById(R.id.menu_list);
    }

    public void setUI() {
        menu_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer_layout.openDrawer(menu_list);
            }
        });
        menu_list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, menu_items));
        menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // New instances on every tap, picked by the tapped row: i 0 gives the dashboard
                // and i 5 the terms page, in the same order as menu_items.
                Fragment[] fragments = {new DashboardlFragment(), new OrdersFragment(), new PDFChapterFragment(),
                        new FaqFragment(), new PrivacyPolicyFragment(), new TermsPolicyFragment()};
                drawer_layout.closeDrawers();
                FragmentTransaction transactions = getSupportFragmentManager().beginTransaction();
                // replace drops whatever the container showed, and addToBackStack lets Back return
                // to it.
                transactions.replace(R.id.container, fragments[i]).addToBackStack(null);
                transactions.commit();
            }
        });
    }

    public void updateToolbar(String title) {
        heading_txt.setText(title);
    }

    public void setPdfList(ArrayList<HashMap<String, String>> pdf_list) {
        this.pdf_list = pdf_list;
    }

    public ArrayList<HashMap<String, String>> getPdfList() {
        return pdf_list;
    }

    /**
     * The item is appended and the whole cart goes to the payment screen, so a second add sends
     * both items; the result comes back to onActivityResult.
     */
    public void addCartData(HashMap<String, String> item) {
        cart_list.add(item);
        Intent intent = new Intent(this, RazorPaymentActivity.class);
        intent.putExtra("CartDataList", cart_list);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no result data, for example after Back on the payment screen, the cart stays as it
        // was.
        if (data == null) {
            return;
        }
        // The payment screen returns the cart as it left it, items removed there included, and
        // that list replaces the local one.
        cart_list = (ArrayList<HashMap<String, String>>) data.getSerializableExtra("products_list");
        // Any non-empty status empties the cart and, when the product detail page is the one
        // showing, has it place the order.
        if (!data.getStringExtra("status").equals("")) {
            cart_list = new ArrayList<>();
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof ProductDetailFragment) {
                ((ProductDetailFragment) fragment).CallPlaceOrder();
            }
        }
    }
}
