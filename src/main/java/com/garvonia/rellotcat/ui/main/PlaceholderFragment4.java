package com.garvonia.rellotcat.ui.main;

import androidx.fragment.app.Fragment;

import com.garvonia.rellotcat.R;

/**
 * Ajuda; la pestanya 5 de la configuració mostra el mateix.
 */
public class PlaceholderFragment4 extends Fragment {

    public PlaceholderFragment4() {
        super(R.layout.fragment_main4);
    }
}
