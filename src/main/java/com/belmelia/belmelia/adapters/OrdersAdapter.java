/*
 * Orders list: each product's name with its product_cat below it, in the row_orders layout.
 */
package com.belmelia.belmelia.adapters;

import android.content.Context;

import com.belmelia.belmelia.R;

import java.util.ArrayList;
import java.util.HashMap;

public class OrdersAdapter extends FreeMataerialAdapter {
    public OrdersAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        super(context, list);
        row_layout = R.layout.row_orders;
        detail_key = "product_cat";
    }
}
