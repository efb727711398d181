/*
 * Shows a splash layout for two seconds and then opens Home when a user_id is saved in
 * preferences, or GetStarted when none is. The handler is kept so onDestroy can cancel the pending
 * jump.
 */
package com.belmelia.belmelia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.belmelia.belmelia.Utils.GetString;
import com.belmelia.belmelia.Utils.Utils;

public class SplashActivity extends AppCompatActivity {
    Intent intent;
    String is_user_exist = "";
    Handler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler = new Handler();
        // Runs 2000 ms after onCreate; the preference is read at that moment, so a login saved
        // during the delay is still seen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The default "" means no login has been saved, which sends the user to
                // GetStarted.
                is_user_exist = (String) Utils.getPreferences(getApplicationContext(), GetString.user_id, "");
                System.out.println("===is_user_exist=== " + is_user_exist);
                if (is_user_exist.equals("")) {
                    intent = new Intent(getApplicationContext(), GetStarted.class);
                } else {
                    intent = new Intent(getApplicationContext(), Home.class);
                }
                startActivity(intent);
                // Finishing removes the splash, so Back from the next screen does not return here.
                finish();
            }
        }, 2000L);
    }

    @Override
    protected void onDestroy() {
        // Cancels the delayed jump if the splash is destroyed within the two seconds, so a closed
        // app does not open a new screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
