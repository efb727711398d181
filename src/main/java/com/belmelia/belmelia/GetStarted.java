/*
 * Welcome screen whose only button opens the Login screen; GetStarted is not finished, so Back
 * from Login comes back here.
 */
package com.belmelia.belmelia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class GetStarted extends AppCompatActivity {
    Button get_started_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_started);
        get_started_btn = (Button) findViewById(R.id.get_started_btn);
        get_started_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The application context only names the package for this explicit Intent, while
                // the start itself goes through this activity, so no new-task flag is needed.
                startActivity(new Intent(getApplicationContext(), Login.class));
            }
        });
    }
}
