/*
 * Shows fixed terms text inside Home, reusing the fragment_privacy layout, and sets Home's
 * heading.
 */
package com.belmelia.belmelia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmelia.belmelia.Home;
import com.belmelia.belmelia.R;

public class TermsPolicyFragment extends Fragment {

    TextView terms_txt;
    View mView;
    /**
     * HTML text: each <br /> pair leaves a blank line between points, and Html.fromHtml turns it
     * into the text shown.
     */
    String terms_info = "\u2022 The study material is read by logging in to your account; it can not be downloaded.<br /><br />\u2022 A pack stays valid up to 4 years from the date of registration.<br /><br />\u2022 Payment is made through the payment gateway of the app.<br /><br />\u2022 For a failed or double payment, write to info@studyhub.example and it will be refunded.";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The privacy layout is reused, which is why the text view is looked up as privacy_txt.
        mView = inflater.inflate(R.layout.fragment_privacy, container, false);
        ((Home) getActivity()).updateToolbar("Terms & Condition");
        terms_txt = (TextView) mView.findViewById(R.id.privacy_txt);
        terms_txt.setText(Html.fromHtml(terms_info));
        return mView;
    }
}
