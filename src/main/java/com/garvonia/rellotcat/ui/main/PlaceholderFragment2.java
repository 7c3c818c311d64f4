package com.garvonia.rellotcat.ui.main;

import androidx.fragment.app.Fragment;

import com.garvonia.rellotcat.R;

/**
 * Com posar el giny a la pantalla d'inici.
 */
public class PlaceholderFragment2 extends Fragment {

    public PlaceholderFragment2() {
        super(R.layout.fragment_main2);
    }
}
