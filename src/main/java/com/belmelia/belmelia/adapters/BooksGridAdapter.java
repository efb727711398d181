/*
 * Grid tile for a book. The base adapter fills in the name and regular_price; this adds sale_price
 * and loads the cover from the map's image URL with Glide.
 */
package com.belmelia.belmelia.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belmelia.belmelia.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BooksGridAdapter extends FreeMataerialAdapter {
    public BooksGridAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        super(context, list);
        row_layout = R.layout.row_books_grid;
        detail_key = "regular_price";
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // The base call inflates row_books_grid or reuses the given view, so the sale price and
        // image views are already in it.
        view = super.getView(i, view, parent);
        ((TextView) view.findViewById(R.id.sale_price_txt)).setText(list.get(i).get("sale_price"));
        Glide.with(context).load(list.get(i).get("image")).into((ImageView) view.findViewById(R.id.book_img));
        return view;
    }
}
