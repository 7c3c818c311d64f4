/*
 * Builds the list of background choices: one FonsItem per drawable in imatges, in order, named
 * from the nomsfons string array at the same index.
 */
package com.garvonia.rellotcat;

import android.content.Context;

import java.util.ArrayList;

public class FonsDataManager {
    private static final int[] imatges = {
            R.drawable.fons1, R.drawable.fons2, R.drawable.fons3, R.drawable.fons4,
            R.drawable.fons5, R.drawable.fons6, R.drawable.fons7, R.drawable.fons8,
            R.drawable.fons9, R.drawable.fons10, R.drawable.fons11, R.drawable.fons12,
            R.drawable.fons13, R.drawable.fons14
    };

    public static ArrayList<FonsItem> getLlistaFons(Context context) {
        ArrayList<FonsItem> llistaFons = new ArrayList<>();
        String[] nomsfons = context.getResources().getStringArray(R.array.nomsfons);

        for (int i = 0; i < imatges.length; i++) {
            FonsItem item = new FonsItem();
            try {
                // If the name array is shorter than imatges, the index throws and is swallowed.
                // The item keeps a null name but is still added.
                String nom = nomsfons[i];
                item.setFonsname(nom);
            } catch (Exception e) {}

            item.setPictureResId(imatges[i]);
            llistaFons.add(item);
        }
        return llistaFons;
    }
}
