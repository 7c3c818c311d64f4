/*
 * Builds, starts and shows the main activity under Robolectric, checks its starting layout, then
 * checks that clicking the settings button moves both the pager and the tab row to the third page
 * with its fragment resumed.
 */
package com.garvonia.rellotcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;

import com.garvonia.rellotcat.ui.main.PlaceholderFragment1;
import com.garvonia.rellotcat.ui.main.PlaceholderFragment3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    @Test
    public void obreAmbCincPestanyesIElBotoDeConfiguracioVaALaTercera() {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().visible().get();

        assertNotNull(main.findViewById(R.id.adView));
        assertEquals(5, main.tabs.getTabCount());
        for (int i = 0; i < 5; i++) {
            Spanned titol = (Spanned) main.tabs.getTabAt(i).getText();
            // Each tab title must be a Spanned with exactly one ImageSpan on its first character;
            // a plain-text title makes the cast throw ClassCastException.
            assertEquals(1, titol.getSpans(0, 1, ImageSpan.class).length);
        }
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof PlaceholderFragment1);
        assertTrue(main.findViewById(R.id.fab).hasOnClickListeners());

        main.findViewById(R.id.btnSettings).performClick();

        // Index 2 is the third of the five pages, counting from zero; the pager and the tab row
        // are checked separately since each holds its own position.
        assertEquals(2, main.viewPager.getCurrentItem());
        assertEquals(2, main.tabs.getSelectedTabPosition());
        assertTrue(main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof PlaceholderFragment3 && f.isResumed()));
    }
}
