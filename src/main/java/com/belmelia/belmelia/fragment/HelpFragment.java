/*
 * Ask-an-expert form inside Home. It sets Home's heading, and on send either toasts for an empty
 * question or starts a mail composer with the question as the body text.
 */
package com.belmelia.belmelia.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belmelia.belmelia.Home;
import com.belmelia.belmelia.R;
import com.belmelia.belmelia.Utils.Utils;

/**
 * Ask An Expert: the question goes by e-mail to the address the FAQ gives.
 */
public class HelpFragment extends Fragment {
    View mView;
    EditText edt_question;
    TextView txt_send;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only works inside Home: the heading is set by casting getActivity() to Home.
        mView = inflater.inflate(R.layout.fragment_help, container, false);
        ((Home) getActivity()).updateToolbar("Ask An Expert");
        edt_question = (EditText) mView.findViewById(R.id.edt_question);
        txt_send = (TextView) mView.findViewById(R.id.txt_send);
        txt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a completely empty field is refused; spaces alone pass.
                if (edt_question.getText().toString().equals("")) {
                    Utils.show_Toast(getActivity(), "Enter your question");
                } else {
                    // ACTION_SENDTO with a mailto Uri is handled by e-mail apps only, and the
                    // address comes from the Uri.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:info@studyhub.example"));
                    // The question goes in EXTRA_TEXT; no subject is set.
                    intent.putExtra(Intent.EXTRA_TEXT, edt_question.getText().toString());
                    startActivity(intent);
                }
            }
        });
        return mView;
    }
}
