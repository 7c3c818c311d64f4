package com.garvonia.rellotcat.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.garvonia.rellotcat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Les aplicacions que obren els tocs al giny: la del rellotge (packagename1_, classname1_) i la
 * del temps (packagename2_, classname2_), triades entre les que té el llançador. Aquí valen per a
 * tots els ginys (claus sense id); FragmentConfig4 les tria per a un giny.
 */
public class PlaceholderFragment3 extends Fragment {

    public PlaceholderFragment3() {}

    /** El que segueix el nom de cada clau: buit per a tots els ginys. */
    protected String sufix() {
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main3, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PackageManager pm = requireActivity().getPackageManager();
        Intent llancador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ActivityInfo> apps = new ArrayList<>();
        List<String> noms = new ArrayList<>();
        noms.add(getString(R.string.per_defecte));
        for (ResolveInfo ri : pm.queryIntentActivities(llancador, 0)) {
            apps.add(ri.activityInfo);
            noms.add(ri.loadLabel(pm).toString());
        }
        Tria(view.findViewById(R.id.appRellotge), "1", apps, noms);
        Tria(view.findViewById(R.id.appTemps), "2", apps, noms);
    }

    /** Omple el selector, hi marca l'aplicació desada i desa la que es triï; "per defecte" esborra les claus. */
    private void Tria(Spinner spinner, String n, final List<ActivityInfo> apps, List<String> noms) {
        final SharedPreferences prefs = requireActivity().getSharedPreferences("com.garvonia.Rellotcat.SharedPrefs", Context.MODE_PRIVATE);
        final String clauPaquet = "packagename" + n + "_" + sufix();
        final String clauClasse = "classname" + n + "_" + sufix();
        spinner.setAdapter(new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, noms));
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).packageName.equals(prefs.getString(clauPaquet, null))
                    && apps.get(i).name.equals(prefs.getString(clauClasse, null)))
                spinner.setSelection(i + 1);
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences.Editor editor = prefs.edit();
                if (position == 0) {
                    editor.remove(clauPaquet).remove(clauClasse);
                } else {
                    editor.putString(clauPaquet, apps.get(position - 1).packageName);
                    editor.putString(clauClasse, apps.get(position - 1).name);
                }
                editor.apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
