package com.garvonia.rellotcat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputType;
import android.view.View;
import android.widget.CompoundButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TempsConfigActivity {

    private RellotgeConfigureActivity rca;

    public TempsConfigActivity(RellotgeConfigureActivity rca){
        this.rca = rca;
    }
    /**
     * Aquest procediment inicialitza la pantalla de configuració recollint tots els valors dels widgets que la composen
     * @param rootView És la View de la pestanya
     */
    public void PintaPanta(View rootView){
        rca.rbcgps = rootView.findViewById(R.id.rbcgps);
        rca.rbccity = rootView.findViewById(R.id.rbccity);
        rca.tCiutatGPS = rootView.findViewById(R.id.ciutatGPS);

        rca.eCiutat = rootView.findViewById(R.id.ciutat);
        rca.rbmetric = rootView.findViewById(R.id.rbmetric);
        rca.rbimperial = rootView.findViewById(R.id.rbimperial);
        rca.rbkelvin = rootView.findViewById(R.id.rbkelvin);

        // Reset before the loaders run, because each of them sets it to true when a setting has
        // never been saved. Moving it after them would erase that signal.
        rca.mCanviTemps = false;

        // Marquem el radiobutton segons el tipus desat: G ciutat GPS, C ciutat personalitzada
        rca.oldTipus = loadTipusPref(rca.mContext, rca.mAppWidgetId);
        // Any other stored value, including an empty string, leaves both location radio buttons
        // unchecked.
        if (rca.oldTipus.equals("G"))
            rca.rbcgps.setChecked(true); // Ciutat GPS

        if (rca.oldTipus.equals("C"))
            rca.rbccity.setChecked(true); // Ciutat Personalitzada

        rca.oldCiutat = loadCiutatPref(rca.mContext, rca.mAppWidgetId); // Si no hi ha ciutat desada mostrem "Barcelona, ES"
        rca.eCiutat.setText(rca.oldCiutat);

        rca.tCiutatGPS.setText(loadCiutatGPS(rca.mContext, rca.mAppWidgetId));

        // Marquem el radiobutton segons les unitats desades: C centígrads, F fahrenheit, K kelvin
        rca.oldUnitats = loadUnitatsPref(rca.mContext, rca.mAppWidgetId);
        // A stored value other than C, F or K leaves no unit selected.
        if (rca.oldUnitats.equals("C"))
            rca.rbmetric.setChecked(true);

        if (rca.oldUnitats.equals("F"))
            rca.rbimperial.setChecked(true);

        if (rca.oldUnitats.equals("K"))
            rca.rbkelvin.setChecked(true);



        rca.swActu = rootView.findViewById(R.id.switch1);
        rca.sActu = loadActualitza(rca.mContext, rca.mAppWidgetId);
        if (rca.sActu.equals("S"))
            rca.swActu.setChecked(true);
        else
            rca.swActu.setChecked(false);

        rca.eHora = rootView.findViewById(R.id.eHora);
        // TYPE_NULL stops the keyboard from editing the time, while the field can still be enabled
        // or disabled.
        rca.eHora.setInputType(InputType.TYPE_NULL); // impedim l'edició


        rca.sHora = loadHora(rca.mContext, rca.mAppWidgetId);
        rca.eHora.setText(rca.sHora);

        // Only "S" enables the time field, which matches the switch state set just above.
        if (rca.sActu.equals("S"))
            rca.eHora.setEnabled(true);
        else
            rca.eHora.setEnabled(false);

        /**
         * Estableix el comportament desitjat del widget Switch
         **/
        rca.swActu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps the time field's enabled state in step with the switch as the user toggles
                // it.
                if(isChecked){
                    rca.eHora.setEnabled(true);
                }else{
                    rca.eHora.setEnabled(false);
                }

            }
        });
    }

    /**
     * Aquest procediment llegeix el nom de la localitat actual del rellotge.
     *
     * @param context Objecte context
     * @param appWidgetId ID del widget
     * @return Paràmetre de retorn
     */
    private String loadCiutatPref(Context context, int appWidgetId) {
        // All loaders read this same preferences file.
        SharedPreferences prefs = context.getSharedPreferences("com.garvonia.Rellotcat.SharedPrefs", Context.MODE_PRIVATE);
        if (prefs == null) {
            return "Barcelona, ES";
        }
        String prefix = "ciutat_";
        // Every setting is keyed per widget. For example, "ciutat_" plus widget id 42 gives
        // "ciutat_42", so each widget keeps its own configuration.
        String valor = prefs.getString(prefix + appWidgetId, "");
        // An empty saved city counts as missing. For zona and unitats, only an absent key counts
        // as missing.
        if (!"".equals(valor)) {
            return valor;
        }
        else {
            rca.mCanviTemps = true;  // No està informada la ciutat.
            return "Barcelona, ES";
        }
    }

    private String loadCiutatGPS(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences("com.garvonia.Rellotcat.SharedPrefs", Context.MODE_PRIVATE);
        if (prefs == null) {
            return "";
        }
        String prefix = "ciutatGPS_";
        // A missing GPS city does not mark the configuration as changed.
        String valor = prefs.getString(prefix + appWidgetId, "");

        return valor;
    }



    /**
     * Aquesta funció llegeix de la memòria el tipus de zona del widget
     *
     * @param context Objecte context
     * @param appWidgetId ID del widget
     * @return Paràmetre de retorn
     */
    private String loadTipusPref(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences("com.garvonia.Rellotcat.SharedPrefs", Context.MODE_PRIVATE);
        if (prefs == null) {
            return "C";
        }
        String prefix = "zona_";
        String valor = prefs.getString(prefix + appWidgetId, null);
        // Al carregar-ho per primera vegada no hi haurà res, per tant retornarem el valor per defecte.
        if (valor != null) {
            return valor;
        }
        else {
            rca.mCanviTemps = true;  // No està informat el tipus de zona.
            return "C"; // La posem sense geolocalització
        }
    }


    private String loadUnitatsPref(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences("com.garvonia.Rellotcat.SharedPrefs", Context.MODE_PRIVATE);
        if (prefs == null) {
            return "C";
        }
        String prefix = "unitats_";
        String valor = prefs.getString(prefix + appWidgetId, null);
        // Al carregar-ho per primera vegada no hi haurà res, per tant retornarem el valor per defecte.
        if (valor != null) {
            return valor;
        }
        else {
            rca.mCanviTemps = true;  // No estan informades les unitats.
            return "C"; // La posem en Centígrads
        }
    }

    private String loadActualitza(Context context, int appWidgetId){
        SharedPreferences prefs = context.getSharedPreferences("com.garvonia.Rellotcat.SharedPrefs", Context.MODE_PRIVATE);
        if (prefs == null) {
            return "N";
        }
        String prefix = "actualitza_";
        // An absent key means automatic update is off.
        String valor = prefs.getString(prefix + appWidgetId, "N");
        return valor;
    }

    private String loadHora(Context context, int appWidgetId){
        SharedPreferences prefs = context.getSharedPreferences("com.garvonia.Rellotcat.SharedPrefs", Context.MODE_PRIVATE);
        // 24-hour format with two-digit fields. For example, 7:05 in the afternoon gives "19:05".
        // It is computed even when a saved time exists.
        String horaActual = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());
        if (prefs == null)
            return horaActual;
        else{
            String prefix = "horaact_"; // Hora d'actualització desada per al widget; si no n'hi ha, l'hora actual.
            return prefs.getString(prefix + appWidgetId, horaActual);
        }
    }
}
