/*
 * Base list adapter over maps of strings. Subclasses set row_layout, name_key and detail_key in
 * their constructors after super, and getView reads these fields on every call, so the new values
 * apply from the first row.
 */
package com.belmelia.belmelia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmelia.belmelia.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A row for each map of the list: its name_key value in name_txt and, where the row has one, its
 * detail_key value in detail_txt. The other list adapters change the row and the keys.
 */
public class FreeMataerialAdapter extends BaseAdapter {
    Context context;
    ArrayList<HashMap<String, String>> list;
    /**
     * Any layout used must contain name_txt, and detail_txt as well whenever detail_key is set.
     */
    int row_layout = R.layout.row_free_material;
    String name_key = "product_name";
    /**
     * When null, only the name is filled in.
     */
    String detail_key = null;

    public FreeMataerialAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        this.context = context;
        // The list is kept, not copied, so changes made by the caller or by a subclass show after
        // notifyDataSetChanged.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids shift when an earlier item is removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // A recycled view is filled again; a key missing from the map gives null, which setText
        // shows as empty text.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(row_layout, parent, false);
        }
        ((TextView) view.findViewById(R.id.name_txt)).setText(list.get(i).get(name_key));
        if (detail_key != null) {
            ((TextView) view.findViewById(R.id.detail_txt)).setText(list.get(i).get(detail_key));
        }
        return view;
    }
}
