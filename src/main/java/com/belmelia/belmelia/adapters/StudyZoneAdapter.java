/*
 * Rows of the user's products with their access_expires date in the row_orders layout.
 * pdf_list_data runs parallel to list, and a tap on a row passes that row's PDF list on with
 * pdf_type set to "online".
 */
package com.belmelia.belmelia.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belmelia.belmelia.PDFChapterActivity;
import com.belmelia.belmelia.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The user's downloads; a tap on row i opens that download's files in PDFChapterActivity.
 */
public class StudyZoneAdapter extends FreeMataerialAdapter {
    ArrayList<ArrayList<HashMap<String, String>>> pdf_list_data;

    public StudyZoneAdapter(Context context, ArrayList<HashMap<String, String>> list, ArrayList<ArrayList<HashMap<String, String>>> pdf_list_data) {
        super(context, list);
        // pdf_list_data must have an entry for every row of list, because a tap on row i reads
        // pdf_list_data.get(i).
        this.pdf_list_data = pdf_list_data;
        row_layout = R.layout.row_orders;
        detail_key = "access_expires";
    }

    @Override
    public View getView(final int i, View view, ViewGroup parent) {
        view = super.getView(i, view, parent);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PDFChapterActivity.class);
                intent.putExtra("pdf_list", pdf_list_data.get(i));
                intent.putExtra("pdf_type", "online");
                // The Context must be an activity: starting from an application context would need
                // FLAG_ACTIVITY_NEW_TASK.
                context.startActivity(intent);
            }
        });
        return view;
    }
}
