package com.garvonia.rellotcat.ui.main;

import com.garvonia.rellotcat.RellotgeConfigureActivity;

/**
 * Pestanya 4: les aplicacions que obren els tocs a aquest giny (claus amb l'id del giny).
 */
public class FragmentConfig4 extends PlaceholderFragment3 {

    @Override
    protected String sufix() {
        return String.valueOf(((RellotgeConfigureActivity) requireActivity()).mAppWidgetId);
    }
}
