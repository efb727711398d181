/*
 * Dashboard tiles. Each label is wrapped in a product_name map so the base adapter can show it,
 * and each tile's icon is added in getView.
 */
package com.belmelia.belmelia.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belmelia.belmelia.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The dashboard's tiles: icon i above label i.
 */
public class DashGridAdapter extends FreeMataerialAdapter {
    ArrayList<Integer> icons;

    public DashGridAdapter(Context context, ArrayList<String> labels, ArrayList<Integer> icons) {
        // The adapter starts from an empty list of its own and copies the labels in, so later
        // changes to labels do not show.
        super(context, new ArrayList<HashMap<String, String>>());
        for (String label : labels) {
            HashMap<String, String> tile = new HashMap<>();
            tile.put("product_name", label);
            list.add(tile);
        }
        // icons needs an entry for every label, since getView reads icons.get(i) for each row.
        this.icons = icons;
        row_layout = R.layout.row_dash_grid;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        view = super.getView(i, view, parent);
        ((ImageView) view.findViewById(R.id.icon_img)).setImageResource(icons.get(i));
        return view;
    }
}
