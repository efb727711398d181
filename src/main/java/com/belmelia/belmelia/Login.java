/*
 * Sign-in form that checks first name, last name and e-mail in that order, showing a toast for the
 * first problem only. When all pass, the three values go to OTPScreen under the keys firstName,
 * lastName and email; nothing is stored or sent to the server here.
 */
package com.belmelia.belmelia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belmelia.belmelia.Utils.Utils;

public class Login extends AppCompatActivity {
    EditText edt_first_name, edt_last_name, edt_email;
    TextView txt_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getUI();
    }

    public void getUI() {
        edt_first_name = (EditText) findViewById(R.id.edt_first_name);
        edt_last_name = (EditText) findViewById(R.id.edt_last_name);
        edt_email = (EditText) findViewById(R.id.edt_email);
        txt_submit = (TextView) findViewById(R.id.txt_submit);
        txt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String first_name = edt_first_name.getText().toString();
                String last_name = edt_last_name.getText().toString();
                String email = edt_email.getText().toString();
                // The empty checks come first, so an empty e-mail gets "Enter your email" rather
                // than the format message; a name made only of spaces passes.
                if (first_name.equals("")) {
                    Utils.show_Toast(getApplicationContext(), "Enter first name");
                } else if (last_name.equals("")) {
                    Utils.show_Toast(getApplicationContext(), "Enter last name");
                } else if (email.equals("")) {
                    Utils.show_Toast(getApplicationContext(), "Enter your email");
                } else if (!Utils.is_email_valid(email)) {
                    Utils.show_Toast(getApplicationContext(), "Enter valid email");
                } else {
                    // Login stays on the stack, so Back from OTPScreen returns to the filled form.
                    Intent intent = new Intent(getApplicationContext(), OTPScreen.class);
                    intent.putExtra("firstName", first_name);
                    intent.putExtra("lastName", last_name);
                    intent.putExtra("email", email);
                    startActivity(intent);
                }
            }
        });
    }
}
