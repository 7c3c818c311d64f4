/*
 * Collects a widget's settings from the views that the tabs place in its public fields, stores
 * them under keys ending in the widget id, and returns that id to the host. onCreate stops at once
 * unless an id arrives, makes sure the shared ElTemps exists, and builds the pager. Desar then
 * reads every tab, commits the values, refreshes the weather only when a weather setting changed,
 * redraws the widget and finishes with RESULT_OK. RefrescaGPS may pause to ask for location
 * permission, and onRequestPermissionsResult resumes it once permission is granted.
 */
package com.garvonia.rellotcat;

import android.Manifest;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.garvonia.rellotcat.ui.main.Pagerconfig;

/**
 * Configuració d'un giny en cinc pestanyes (Pagerconfig). Les pestanyes desen les seves vistes en
 * aquests camps, i Desar les llegeix totes.
 */
public class RellotgeConfigureActivity extends AppCompatActivity {

    public Context mContext;
    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent carries an id, and in that case
     * onCreate finishes before any view is built. Every preference key is this id appended to a
     * prefix, for example "ciutat_7".
     */
    public int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    // Pestanya 1: el temps
    public RadioButton rbcgps, rbccity, rbmetric, rbimperial, rbkelvin;
    public TextView tCiutatGPS;
    public EditText eCiutat, eHora;
    public Switch swActu;
    public Button btnRefrescarTemps;
    public ProgressBar pb;
    public TimePickerDialog picker;
    /**
     * Weather settings as they were when the tabs loaded. Desar compares them with the new values,
     * and a null here never equals a new string, so a null also causes a refresh.
     */
    public String oldTipus, oldCiutat, oldUnitats, sActu, sHora;
    /**
     * Set by the weather tab; when true, Desar refreshes the weather even if zone, city and units
     * are unchanged.
     */
    public boolean mCanviTemps;

    // Pestanya 2: lletra, color i marc
    public EditText eColor;
    public LinearLayout colorbar;
    public RadioButton rbplata, rbor, rbsense, rbtext;
    public RadioButton rbfont1, rbfont2, rbfont3, rbfont4, rbfont5, rbfont6, rbfont7, rbfont8, rbfont9, rbfont10;

    // Pestanya 3: el fons
    public SeekBar eAlfa;
    public RadioButton rbblanc, rbnegre, rbtransparent, rbGallery, rbLlista;
    /**
     * Written to "fons_" + id exactly as it is, so a null here is stored as null.
     */
    public String mFons;
    public FonsListAdapter mFonsListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Si es surt sense desar, el giny no s'afegeix.
        setResult(RESULT_CANCELED);
        mContext = this;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing extra falls back to INVALID_APPWIDGET_ID, so the check below also rejects
            // intents that have extras but no id.
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        // RefrescaGPS, including the call at the end of onCreate, goes through this shared static
        // instance, so it must exist before any refresh.
        if (RellotgeWidget.temps == null) RellotgeWidget.temps = new ElTemps(getApplicationContext());

        setContentView(R.layout.activity_rellotge_configure);
        ViewPager viewPager = findViewById(R.id.pager);
        // Totes les pestanyes vives: Desar llegeix les vistes de totes.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new Pagerconfig(getSupportFragmentManager(), this));
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager, true);

        findViewById(R.id.btnDesar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Desar();
            }
        });

        // La icona de refrescar del giny obre aquesta activity amb REFRESCANTTEMPS 1.
        if (extras.getInt("REFRESCANTTEMPS", 0) == 1) RefrescaGPS();
    }

    private void Desar() {
        // Any zone other than GPS is stored as "C"; RefrescaGPS treats every value except "G" as
        // city mode.
        String zona = rbcgps.isChecked() ? "G" : "C";
        String ciutat = eCiutat.getText().toString();
        String unitats = "C";
        if (rbimperial.isChecked()) unitats = "F";
        if (rbkelvin.isChecked()) unitats = "K";
        RadioButton[] fonts = {rbfont1, rbfont2, rbfont3, rbfont4, rbfont5, rbfont6, rbfont7, rbfont8, rbfont9, rbfont10};
        // Used when no font button is checked. Later buttons in the loop win over earlier ones, so
        // if rbfont3 and rbfont7 were both checked the result would be "font7".
        String font = "font9";
        for (int i = 0; i < fonts.length; i++) {
            if (fonts[i].isChecked()) font = "font" + (i + 1);
        }
        // Default frame value when rbplata, rbsense and rbtext are all unchecked. The checks run
        // in order, so the last checked one decides.
        String marc = "#FFD4AF37";
        if (rbplata.isChecked()) marc = "#FFC2C2C2";
        if (rbsense.isChecked()) marc = "sense";
        if (rbtext.isChecked()) marc = "text";
        String fonsfons = "#00000000";
        if (rbblanc.isChecked()) fonsfons = "#FFFFFFFF";
        if (rbnegre.isChecked()) fonsfons = "#FF000000";

        SharedPreferences.Editor editor = getSharedPreferences("com.garvonia.Rellotcat.SharedPrefs", Context.MODE_PRIVATE).edit();
        editor.putString("zona_" + mAppWidgetId, zona);
        editor.putString("ciutat_" + mAppWidgetId, ciutat);
        editor.putString("unitats_" + mAppWidgetId, unitats);
        editor.putString("actualitza_" + mAppWidgetId, swActu.isChecked() ? "S" : "N");
        editor.putString("horaact_" + mAppWidgetId, eHora.getText().toString());
        editor.putString("font_" + mAppWidgetId, font);
        editor.putString("color_" + mAppWidgetId, eColor.getText().toString());
        editor.putString("marc_" + mAppWidgetId, marc);
        editor.putString("fonsfons_" + mAppWidgetId, fonsfons);
        editor.putString("tipusfons_" + mAppWidgetId, rbGallery.isChecked() ? "G" : "L");
        editor.putString("fons_" + mAppWidgetId, mFons);
        // The commit is synchronous and must finish before RefrescaGPS, which reads "zona_" back
        // from these preferences rather than from the radio buttons.
        editor.commit();

        // Example: oldCiutat "Girona, ES" and a new city "Barcelona, ES" trigger a refresh. A
        // change that affects only appearance, such as the colour, only redraws the widget below.
        if (mCanviTemps || !zona.equals(oldTipus) || !ciutat.equals(oldCiutat) || !unitats.equals(oldUnitats)) {
            RefrescaGPS();
        }
        new Rellotge(this).ActualitzarRellotge(mAppWidgetId, AppWidgetManager.getInstance(this));

        // The host adds the widget only when it receives RESULT_OK together with this id; if Desar
        // never runs, the RESULT_CANCELED set in onCreate stays in place.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    /**
     * En mode GPS desa la posició del dispositiu (LAT_ i LON_), i demana el temps.
     */
    public void RefrescaGPS() {
        // Reads the stored zone, so when this is called from onCreate it acts on the last saved
        // settings and not on the tabs' current ones.
        SharedPreferences prefs = getSharedPreferences("com.garvonia.Rellotcat.SharedPrefs", Context.MODE_PRIVATE);
        if (prefs.getString("zona_" + mAppWidgetId, "C").equals("G")) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Request code 2 is matched in onRequestPermissionsResult. Returning here means no
                // weather request is made until permission is granted; if it is denied, nothing
                // else happens.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                return;
            }
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Location lloc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // With no last-known GPS fix, the LAT_ and LON_ values from an earlier refresh stay in
            // place and the weather is still requested.
            if (lloc != null) {
                prefs.edit().putString("LAT_" + mAppWidgetId, String.valueOf(lloc.getLatitude()))
                        .putString("LON_" + mAppWidgetId, String.valueOf(lloc.getLongitude())).commit();
            }
        }
        RellotgeWidget.temps.consultaElTemps(mAppWidgetId);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, is ignored rather than
        // treated as a denial or a grant.
        if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            RefrescaGPS();
        }
    }

    /**
     * Saved on its own with apply (asynchronous), separately from the commit in Desar, under
     * "alfa_" + the given id.
     */
    public void saveAlfaPref(Context context, int appWidgetId, String alfa) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.garvonia.Rellotcat.SharedPrefs", Context.MODE_PRIVATE).edit();
        editor.putString("alfa_" + appWidgetId, alfa);
        editor.apply();
    }
}
