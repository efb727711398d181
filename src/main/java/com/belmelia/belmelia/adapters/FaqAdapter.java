/*
 * FAQ rows built from two parallel arrays, question i paired with answer i, shown in the
 * row_orders layout.
 */
package com.belmelia.belmelia.adapters;

import android.content.Context;

import com.belmelia.belmelia.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each question with its answer below it.
 */
public class FaqAdapter extends FreeMataerialAdapter {
    public FaqAdapter(Context context, String[] headings, String[] description) {
        super(context, new ArrayList<HashMap<String, String>>());
        // description must be at least as long as headings; any extra answers are ignored.
        for (int i = 0; i < headings.length; i++) {
            HashMap<String, String> faq = new HashMap<>();
            faq.put("product_name", headings[i]);
            faq.put("description", description[i]);
            list.add(faq);
        }
        row_layout = R.layout.row_orders;
        detail_key = "description";
    }
}
