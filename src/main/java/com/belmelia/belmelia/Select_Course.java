/*
 * Shows the activity_main layout; the declared layout fields are never assigned and no other
 * behaviour follows.
 */
package com.belmelia.belmelia;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;

public class Select_Course extends AppCompatActivity {
    RelativeLayout layout_ssc_mechan, layout_ssc_civil, layout_ssc_elect;
    RelativeLayout layout_gate_mechan, layout_gate_civil, layout_gate_elect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
