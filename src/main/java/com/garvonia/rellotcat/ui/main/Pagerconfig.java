/*
 * Supplies the five pages of the configuration screen, FragmentConfig1 to 5 for positions 0 to 4,
 * each with an icon-only tab title drawn from imageResId at the same position. The switch in
 * getItem, imageResId and getCount have to change together.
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

public class Pagerconfig extends FragmentPagerAdapter {

    Context mContext;

    public Pagerconfig(FragmentManager fm, Context context) {
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mContext = context;
    }

    @Override
    public Fragment getItem(int page) {
        // Pages are created with their no-argument constructors and no arguments, so
        // FragmentConfig5 built here gets no page number.
        switch (page) {
            case 0:
                return new FragmentConfig1();
            case 1:
                return new FragmentConfig2();
            case 2:
                return new FragmentConfig3();
            case 3:
                return new FragmentConfig4();
            case 4:
                return new FragmentConfig5();
            default:
                return null; // should never happen
        }
    }

    @Override
    public int getCount() {
        return 5;
    }

    public int[] imageResId = { R.drawable.temps, R.drawable.colors, R.drawable.image, R.drawable.settings ,R.drawable.plou64};

    @Override
    public CharSequence getPageTitle(int position) {

        Drawable image = mContext.getResources().getDrawable (imageResId[position]);

        // The ImageSpan is laid over this one space, so the tab shows only the icon and no text.
        SpannableString sb = new  SpannableString (" ");
        // Bounds are in pixels, so the 120 by 120 icon's on-screen size depends on screen density.
        image.setBounds(0, 0, 120,120);
        ImageSpan imageSpan = new ImageSpan(image,ImageSpan.ALIGN_BASELINE);
        sb.setSpan(imageSpan, 0, 1,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }
}
