/*
 * Fifth configuration page: it reads an optional page number from its arguments, inflates the
 * fragment_main4 layout and keeps a reference to its host activity cast to
 * RellotgeConfigureActivity.
 */
package com.garvonia.rellotcat.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garvonia.rellotcat.R;
import com.garvonia.rellotcat.RellotgeConfigureActivity;

public class FragmentConfig5 extends Fragment {

    private static final String ARG_COUNT = "param1";


    private Integer counter;

    public FragmentConfig5() {
    }

    private RellotgeConfigureActivity rca;

    /**
     * Stores page under ARG_COUNT so onCreate can read it back; fragment arguments survive
     * re-creation of the fragment, unlike constructor parameters.
     */
    public static FragmentConfig5 newInstance(Integer page) {
        FragmentConfig5 fragment = new FragmentConfig5();
        Bundle args = new Bundle();
        args.putInt(ARG_COUNT, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pagerconfig builds this fragment with the no-argument constructor, so in that case there
        // are no arguments and counter stays null.
        if (getArguments() != null) {
            counter = getArguments().getInt(ARG_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_main4 , container, false);

        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        rca = (RellotgeConfigureActivity) getActivity();

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

}
