/*
 * Shows a fixed privacy policy, written as an HTML string, in a TextView and sets the Home toolbar
 * title to "Privacy Policy".
 */
package com.belmelia.belmelia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belmelia.belmelia.Home;
import com.belmelia.belmelia.R;
import com.belmelia.belmelia.Utils.Progress_Dialog;
import com.belmelia.belmelia.adapters.FaqAdapter;

public class PrivacyPolicyFragment extends Fragment{

    TextView privacy_txt;
    View mView;
    Progress_Dialog progress_dialog;
    FaqAdapter faqAdapter;
    ListView faq_list;
    String course_id="";
    String privacy_info = "For us your right to privacy is utmost important. At BELMELIA services we collect only the<br />information necessary for us to complete your order or to contact you regarding the status of<br />your study plan.<br /><br />\u2022 BELMELIA does not store your credit card or online bank account information. The<br />information you send to the site will be private and protected by SSL COMODO CA<br />(256-bit encryption).<br /><br />\u2022 BELMELIA will not rent/sell your name or personal information<br /><br />\u2022 BELMELIA utilizes \u201ccookies\u201d to help recognize you as a repeat visitor and to track traffic<br />patterns on the website. This information is completely anonymous and it is only used to<br />improve our services, user friendliness and functionality of BELMELIA.<br /><br />\u2022 BELMELIA reserve the right to update this privacy policy at anytime.<br />\u00a0<br /><br /><b>What we collect</b><br /><br /> We may collect the following information:<br /><br />\u2022 name<br /><br />\u2022 contact information including email address/college name/qualification<br /><br />\u2022 other information relevant to customer surveys and/or offers<br /><br /><b>What we do with the information we gather</b><br /><br /><br />\u2022 We require this information to understand your needs and provide you with a better<br />service, and in particular for the following reasons:<br /><br />\u2022 Internal record keeping.<br /><br />\u2022 We may use the information to improve our products and services.<br /><br />\u2022 We may periodically send promotional emails about new products, special offers or other<br />information which we think you may find interesting using the email address which you<br />have provided.<br /><br />\u2022 From time to time, we may also use your information to contact you for market research<br />purposes. We may contact you by email, phone, fax or mail. We may use the information<br />to customise the website according to your interests.<br /><br /><b>Security</b><br /><br />\u2022 We at BELMELIA are committed to ensuring that your information is secure (256-bit<br />encryption). In order to prevent unauthorised access or disclosure, we have put in place<br />suitable physical, electronic and managerial procedures to safeguard and secure the<br />information we collect online.";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // getActivity is already available here, because a fragment is attached before onCreate
        // runs.
        progress_dialog=new Progress_Dialog(getActivity());

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_privacy, container, false);
        ((Home)getActivity()).updateToolbar("Privacy Policy");
        privacy_txt=(TextView)mView.findViewById(R.id.privacy_txt);
        // Html.fromHtml converts the markup into styled text, so the tags themselves are never
        // shown.
        privacy_txt.setText(Html.fromHtml(privacy_info));

        return mView;
    }

    public void getUI(){
    }

}
