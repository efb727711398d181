/*
 * Cart list on RazorPaymentActivity. Each row shows the name, sale_price and product_quantity, and
 * its remove icon deletes that item from the list and hands the list to Update_price, which sets
 * the totals again.
 */
package com.belmelia.belmelia.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmelia.belmelia.R;
import com.belmelia.belmelia.instamojoPayment.RazorPaymentActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The cart on the payment screen; removing an item has the activity set the totals again.
 */
public class OrderCheckoutAdapter extends FreeMataerialAdapter {
    RazorPaymentActivity activity;

    /**
     * Takes the activity rather than a plain Context because the remove handler calls its
     * Update_price.
     */
    public OrderCheckoutAdapter(RazorPaymentActivity activity, ArrayList<HashMap<String, String>> list) {
        super(activity, list);
        this.activity = activity;
        row_layout = R.layout.row_order_checkout;
        detail_key = "sale_price";
    }

    @Override
    public View getView(final int i, View view, ViewGroup parent) {
        view = super.getView(i, view, parent);
        ((TextView) view.findViewById(R.id.quantity_txt)).setText(list.get(i).get("product_quantity"));
        // The listener is set again each time the row is drawn, so a recycled view removes the
        // item at its current position.
        view.findViewById(R.id.remove_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This removes from the very list passed to the constructor, so whoever holds that
                // list sees the removal.
                list.remove(i);
                notifyDataSetChanged();
                activity.Update_price(list);
            }
        });
        return view;
    }
}
