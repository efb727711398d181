/*
 * Shows six course tiles and opens ProductFragment for the one tapped. getUI looks up the tiles
 * and makes this fragment their click listener. onClick maps the tile's id to a course_id slug and
 * a course_type label, and inflateFragment puts both into the new fragment's arguments. It then
 * swaps the fragment into the container and adds the change to the back stack.
 */
package com.belmelia.belmelia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belmelia.belmelia.Home;
import com.belmelia.belmelia.R;

public class HomeFragment extends Fragment implements View.OnClickListener {

    View mView;
    /**
     * The six tiles are bound in getUI, and each one dispatches to onClick through its view id.
     */
    RelativeLayout layout_gate_mechan, layout_gate_civil, layout_ssc_mechan, layout_ssc_civil, layout_gate_elect, layout_ssc_elect;


    /**
     * The courses' display names, in the order of the tiles.
     */
    String[] course_name = {"GATE Mechanical Engineering", "GATE Civil Engineering", "GATE Electrical Engineering", "SSC JE Mechanical Engineering", "SSC JE Civil Engineering", "SSC JE Electrical Engineering"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The activity_main layout must contain all six tile ids, or getUI's findViewById calls
        // return null and setOnClickListener throws.
        mView = inflater.inflate(R.layout.activity_main, container, false);

        ((Home) getActivity()).updateToolbar("Courses");
        getUI();
        setUI();
        return mView;
    }


    /**
     * The lookups must run before the listeners are set, so getUI has to be called after mView is
     * inflated.
     */
    public void getUI() {
        layout_gate_mechan = (RelativeLayout) mView.findViewById(R.id.layout_gate_mechan);
        layout_gate_civil = (RelativeLayout) mView.findViewById(R.id.layout_gate_civil);
        layout_gate_elect = (RelativeLayout) mView.findViewById(R.id.layout_gate_elect);


        layout_ssc_mechan = (RelativeLayout) mView.findViewById(R.id.layout_ssc_mechan);
        layout_ssc_civil = (RelativeLayout) mView.findViewById(R.id.layout_ssc_civil);
        layout_ssc_elect = (RelativeLayout) mView.findViewById(R.id.layout_ssc_elect);
        layout_gate_mechan.setOnClickListener(this);
        layout_gate_civil.setOnClickListener(this);
        layout_gate_elect.setOnClickListener(this);

        layout_ssc_mechan.setOnClickListener(this);
        layout_ssc_civil.setOnClickListener(this);
        layout_ssc_elect.setOnClickListener(this);

    }

    public void setUI() {

    }


    /**
     * For example, the GATE mechanical tile calls this with "gate-me" and "Gate Mechanical", so
     * ProductFragment gets course_id "gate-me" and course_type "Gate Mechanical".
     */
    public void inflateFragment(String screen, String course_type) {
        Fragment fragment = new ProductFragment();
        Bundle bundle = new Bundle();
        bundle.putString("course_id", screen);
        bundle.putString("course_type", course_type);
        fragment.setArguments(bundle);
        FragmentTransaction transactions = getActivity().getSupportFragmentManager().beginTransaction();
        // The transaction is added to the back stack, so Back returns to the course tiles.
        transactions.replace(R.id.container, fragment).addToBackStack(null);
        transactions.commit();
    }

    @Override
    public void onClick(View view) {

        // Clicks from any view id not listed fall through the switch and do nothing.
        switch (view.getId()) {
            case R.id.layout_gate_mechan:
                inflateFragment("gate-me", "Gate Mechanical");
                break;
            case R.id.layout_gate_civil:
                inflateFragment("gate-civil", "Gate Civil");
                break;
            case R.id.layout_gate_elect:
                inflateFragment("gate-electrical", "Gate Electronics");
                break;


            case R.id.layout_ssc_mechan:
                inflateFragment("mechanical", "SSC Mechanical");
                break;
            case R.id.layout_ssc_civil:
                inflateFragment("civil", "SSC Civil");
                break;
            case R.id.layout_ssc_elect:
                inflateFragment("electrical", "SSC Electronics");
                break;
        }

    }
}
