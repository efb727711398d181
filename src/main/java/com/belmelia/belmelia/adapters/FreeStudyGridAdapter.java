/*
 * Free-study grid: the base adapter with the row_free_study_grid tile, taking the title from the
 * name key and showing no detail.
 */
package com.belmelia.belmelia.adapters;

import android.content.Context;

import com.belmelia.belmelia.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FreeStudyGridAdapter extends FreeMataerialAdapter {
    public FreeStudyGridAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        super(context, list);
        row_layout = R.layout.row_free_study_grid;
        name_key = "name";
    }
}
