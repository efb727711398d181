package com.belmelia.belmelia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmelia.belmelia.R;

import java.util.ArrayList;

/**
 * The dashboard's tiles: icon i above label i.
 */
public class DashGridAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> labels;
    ArrayList<Integer> icons;

    public DashGridAdapter(Context context, ArrayList<String> labels, ArrayList<Integer> icons) {
        this.context = context;
        this.labels = labels;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int i) {
        return labels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_dash_grid, parent, false);
        }
        ((ImageView) view.findViewById(R.id.icon_img)).setImageResource(icons.get(i));
        ((TextView) view.findViewById(R.id.name_txt)).setText(labels.get(i));
        return view;
    }
}
