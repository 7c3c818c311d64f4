/*
 * Supplies the five tabbed pages of the main screen: getItem builds PlaceholderFragment1 to 5 for
 * positions 0 to 4, and getPageTitle gives each tab an icon instead of text, taken from imageResId
 * at the same position. getCount, the switch cases and imageResId all have to stay at five entries
 * together.
 */
package com.garvonia.rellotcat.ui.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garvonia.rellotcat.R;

public class Pager extends FragmentPagerAdapter {

    Context mContext;

    public Pager(FragmentManager fm, Context context) {
        // With this behaviour only the page on screen is moved to the resumed state; the other
        // pages it holds stop at started.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mContext = context;
    }

    @Override
    public Fragment getItem(int page) {
        switch (page) {
            case 0:
                return new PlaceholderFragment1();
            case 1:
                return new PlaceholderFragment2();
            case 2:
                return new PlaceholderFragment3();
            case 3:
                return new PlaceholderFragment4();
            case 4:
                return new PlaceholderFragment5();
            default:
                return null; // should never happen
        }
    }

    @Override
    public int getCount() {
        return 5;
    }

    public int[] imageResId = { R.drawable.home, R.drawable.widget, R.drawable.settings, R.drawable.help ,R.drawable.plou64};

    @Override
    public CharSequence getPageTitle(int position) {

        Drawable image = mContext.getResources().getDrawable (imageResId[position]);

        // The single space is a placeholder character that the ImageSpan draws over, so the title
        // shows just the icon; the span covers index 0 to 1, exactly that one character.
        SpannableString sb = new  SpannableString (" ");
        // Bounds are in pixels, so the 120 by 120 icon looks smaller on denser screens.
        image.setBounds(0, 0, 120,120);
        ImageSpan imageSpan = new ImageSpan(image,ImageSpan.ALIGN_BASELINE);
        sb.setSpan(imageSpan, 0, 1,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }
}
