package com.garvonia.rellotcat.ui.main;

import androidx.fragment.app.Fragment;

import com.garvonia.rellotcat.R;

/**
 * D'on surten les dades del temps.
 */
public class PlaceholderFragment5 extends Fragment {

    public PlaceholderFragment5() {
        super(R.layout.fragment_main5);
    }
}
