/*
 * Home page whose layout has a settings button; tapping it switches both the host activity's tab
 * strip and its view pager to the third page, position 2.
 */
package com.garvonia.rellotcat.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.garvonia.rellotcat.Main2Activity;
import com.garvonia.rellotcat.R;

public class PlaceholderFragment1 extends Fragment  {

    public PlaceholderFragment1() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main1 , container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView btnSettings = view.findViewById(R.id.btnSettings);
        // The listener is a field created with the fragment, so the same instance is attached each
        // time the view is re-created.
        btnSettings.setOnClickListener(clickSettings);
    }

    private final View.OnClickListener clickSettings = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Main2Activity main2Activity =
                    (Main2Activity) getActivity();
            TabLayout tabs = main2Activity.tabs;
            // setScrollPosition moves the tab indicator and, with true, the highlighted label;
            // setCurrentItem below is what actually shows page 2.
            tabs.setScrollPosition(2,0f,true);
            ViewPager view_pager = main2Activity.viewPager;
            view_pager.setCurrentItem(2);
        }
    };

}
