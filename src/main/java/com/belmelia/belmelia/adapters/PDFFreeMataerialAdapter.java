/*
 * Base row layout, with the title read from the name key instead of product_name.
 */
package com.belmelia.belmelia.adapters;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public class PDFFreeMataerialAdapter extends FreeMataerialAdapter {
    public PDFFreeMataerialAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        super(context, list);
        name_key = "name";
    }
}
