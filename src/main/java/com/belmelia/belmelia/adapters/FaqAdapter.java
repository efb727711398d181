package com.belmelia.belmelia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmelia.belmelia.R;

/**
 * Each question with its answer below it.
 */
public class FaqAdapter extends BaseAdapter {
    Context context;
    String[] headings, description;

    public FaqAdapter(Context context, String[] headings, String[] description) {
        this.context = context;
        this.headings = headings;
        this.description = description;
    }

    @Override
    public int getCount() {
        return headings.length;
    }

    @Override
    public Object getItem(int i) {
        return headings[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_orders, parent, false);
        }
        ((TextView) view.findViewById(R.id.name_txt)).setText(headings[i]);
        ((TextView) view.findViewById(R.id.detail_txt)).setText(description[i]);
        return view;
    }
}
