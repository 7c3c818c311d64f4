/*
 * Renders a home-screen clock widget: for one widget id it reads that widget's settings from a
 * private SharedPreferences file, whose keys are a prefix plus the id, and fills a fresh
 * RemoteViews before handing it to AppWidgetManager. ActualitzarRellotge drives the sequence.
 * ActualitzarHora first computes the time in the device zone or at a stored offset and draws the
 * digits, a Catalan phrase and the date as bitmaps. RepintarRemoteViews then adds the city label,
 * background, weather, colors, frames and tap actions. Text is sized by shrinking a font until it
 * fits a box derived from the widget's minimum width, and exceptions are caught at several levels,
 * so a bad stored value skips part or all of an update instead of propagating.
 */
package com.garvonia.rellotcat;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.res.ResourcesCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds only the Context used for preferences, resources, assets and the package manager, plus the
 * last fitted text size; each call builds its own RemoteViews, Paints and Bitmaps.
 */
class Rellotge{

    private Context mContext;
    /**
     * Set to the final pixel text size chosen in pintaHoratext (the fitted dp size times density);
     * starts at 14.
     */
    private float mMida = 14;

    public Rellotge(Context context){
        mContext = context;
    }

    /**
     * Entry point for one widget. Keys are prefix plus id, so widget 42 reads "zona_42",
     * "timezone_42", "color_42" and "font_42", with defaults city mode "C", offset 0, a gold color
     * and "font9". Any exception, such as an unparsable color string, is swallowed before
     * updateAppWidget runs, so the widget keeps showing its previous content.
     */
    public void ActualitzarRellotge( int id, AppWidgetManager mAppWidgetManager){

        try {

            // A new RemoteViews carries no earlier actions, which is why every image, color and
            // click target is set again on each update.
            final RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.rellotge);

            // The same file name is used in RepintarRemoteViews; both must agree or the two halves
            // of the widget read different settings.
            SharedPreferences prefs = mContext.getSharedPreferences("com.garvonia.Rellotcat.SharedPrefs", Context.MODE_PRIVATE);
            String zonahoraria = prefs.getString("zona_".concat(String.valueOf(id)), "C");
            // Offset in seconds; ActualitzarHora multiplies it by 1000 before adding it to the
            // current instant.
            long timezone = prefs.getLong("timezone_".concat(String.valueOf(id)), 0);
            String colorclar = prefs.getString("color_".concat(String.valueOf(id)), "#FFD4AF37");
            // Fixed here; in ActualitzarHora it only gates the "d'" month form on the device-zone
            // branch.
            String idioma = "CAT"; // Default is català = "CAT"
            String fontescollida = prefs.getString("font_".concat(String.valueOf(id)), "font9");

            // Both calls write into the same RemoteViews and nothing is sent until updateAppWidget
            // below, so the host receives time and decoration in a single update.
            ActualitzarHora(id, remoteViews, Color.parseColor(colorclar), timezone, zonahoraria, idioma, fontescollida);

            RepintarRemoteViews(remoteViews, id);

            // Instruct the widget manager to update the widget
            mAppWidgetManager.updateAppWidget(id, remoteViews);
        }catch (Exception ignored){}
    }

    /**
     * Two branches produce the same five strings. Zone "G" formats the current instant in the
     * device's default zone; any other value adds timezone seconds to the current instant and
     * formats it as UTC, so the output is the wall time at that offset (at 10:00 UTC with 3600,
     * hour "11"). The phrase uses a 12-hour hour while the digit bitmap keeps 24-hour text.
     * Exceptions are swallowed, and bitmaps already set before the failing step stay set.
     */
    public void ActualitzarHora( int id, RemoteViews remoteViews, int color, long timezone, String zonahoraria, String idioma, String tipusletra){

        String hores = null, minuts, diasetmana, numerdia, mes, horacat;

        try {

            if (zonahoraria.equals("G")){

                // En el fuso horari local:
                Date now;
                // "HH" yields two-digit 24-hour text, which pintaHoramin draws as is and
                // Integer.parseInt turns into a number.
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH");
                SimpleDateFormat dateFormatM = new SimpleDateFormat("mm");
                long date = System.currentTimeMillis();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(date);
                now = calendar.getTime();
                hores = dateFormat.format(now);
                minuts = dateFormatM.format(now);
                int horanumero = Integer.parseInt(hores);

                // Canvia el format de 24 a 12 hores
                if (horanumero > 11) {
                    // Folds 12–23 into 0–11: 13 becomes 1 and 12 becomes 0, which getHoraCat then
                    // treats as twelve.
                    horanumero = horanumero - 12;
                }

                horacat = getHoraCat(horanumero, Integer.parseInt(minuts));

                // Catalan locale so weekday and month names come out in Catalan; the first letter
                // is then uppercased, e.g. "dilluns" becomes "Dilluns".
                Locale loc = new Locale("ca", "ES");
                dateFormat = new SimpleDateFormat("EEEE", loc);
                diasetmana = dateFormat.format(now);
                diasetmana = diasetmana.substring(0, 1).toUpperCase() + diasetmana.substring(1);

                dateFormat = new SimpleDateFormat("d");
                numerdia = dateFormat.format(now);

                // "LLLL" is the stand-alone full month name; the equality tests below match only
                // if it comes out in lowercase exactly as written there.
                dateFormat = new SimpleDateFormat("LLLL", loc);
                mes = dateFormat.format(now);

                // Month names beginning with a vowel take the elided form: day 14 with "abril"
                // gives "14 d'Abril", while any other month gives "14 de " plus the capitalized
                // name. An idioma other than "CAT" always takes the " de " form.
                if (idioma.equals("CAT") && (mes.equals("abril") || mes.equals("agost") || mes.equals("octubre")))
                    numerdia = numerdia.concat(" d").concat("\'").concat(mes.substring(0, 1).toUpperCase() + mes.substring(1));
                else
                    numerdia = numerdia.concat(" de ").concat(mes.substring(0, 1).toUpperCase() + mes.substring(1));


            } else {

                // En el fuso horari d'una ciutat:
                Date date = new Date();

                SimpleDateFormat dateFormat = new SimpleDateFormat("HH");
                // Every formatter in this branch is pinned to UTC; one left on the device zone
                // would add the device offset on top of the stored one and mix fields from two
                // zones.
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Seconds to milliseconds: an offset of -18000 moves the instant five hours back.
                // This must happen before any format call.
                date.setTime(date.getTime() + timezone * 1000);
                hores = dateFormat.format(date);
                SimpleDateFormat dd = new SimpleDateFormat("mm");
                dd.setTimeZone(TimeZone.getTimeZone("UTC"));
                minuts = dd.format(date);

                int horanumero = Integer.parseInt(hores);

                // Canvia el format de 24 a 12 hores
                if (horanumero > 11) {
                    // Same 24-to-12 fold as the local branch: 23 becomes 11.
                    horanumero = horanumero - 12;
                }

                horacat = getHoraCat(horanumero, Integer.parseInt(minuts));

                Locale loc = new Locale("ca", "ES");
                dateFormat = new SimpleDateFormat("EEEE", loc);
                // Weekday, day and month all come from the same shifted instant, so near midnight
                // they roll over with the offset zone, not the device zone.
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                diasetmana = dateFormat.format(date);
                diasetmana = diasetmana.substring(0, 1).toUpperCase() + diasetmana.substring(1);

                dateFormat = new SimpleDateFormat("d");
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                numerdia = dateFormat.format(date);

                dateFormat = new SimpleDateFormat("LLLL", loc);
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                mes = dateFormat.format(date);

                // Same elision rule as the local branch, applied here regardless of idioma.
                if (mes.equals("abril") || mes.equals("agost") || mes.equals("octubre"))
                    numerdia = numerdia.concat(" d").concat("\'").concat(mes.substring(0, 1).toUpperCase() + mes.substring(1));
                else
                    numerdia = numerdia.concat(" de ").concat(mes.substring(0, 1).toUpperCase() + mes.substring(1));
            }


            // Dibuixa l'hora
            remoteViews.setImageViewBitmap(R.id.horamin, pintaHoramin(hores, minuts));

            // Dibuixa l'hora en text
            remoteViews.setImageViewBitmap(R.id.horacat, pintaHoratext(id, horacat, color, tipusletra));

            // Dibuixa el dia
            remoteViews.setImageViewBitmap(R.id.dia, pintaDia(diasetmana, numerdia, color, id, tipusletra));

        }catch (Exception ignored){
        }
    }

    /**
     * Applies the decoration half of the widget from the same preferences: city label, background,
     * weather panels, text and frame colors, and three kinds of tap target. It writes into the
     * caller's RemoteViews and sends nothing itself. Parse errors here are not caught and reach
     * the caller, which in ActualitzarRellotge means the whole update is dropped.
     */
    public void RepintarRemoteViews(RemoteViews remoteViews, int id) {

        SharedPreferences prefs = mContext.getSharedPreferences("com.garvonia.Rellotcat.SharedPrefs", Context.MODE_PRIVATE);
        // The label follows the zone mode: "G" shows the stored GPS city (empty by default),
        // anything else shows the stored city, "Barcelona,ES" by default.
        String zonahoraria = prefs.getString("zona_".concat(String.valueOf(id)), "C");
        String ciutat = prefs.getString("ciutat_".concat(String.valueOf(id)), "Barcelona,ES");
        String ciutatgps = prefs.getString("ciutatGPS_".concat(String.valueOf(id)), "");
        if (zonahoraria.equals("G"))
            remoteViews.setTextViewText(R.id.ciutat, ciutatgps);
        else
            remoteViews.setTextViewText(R.id.ciutat, ciutat);
        // Background settings are kept as strings: image index "13", type "L" (anything but "G"
        // means a bundled image), alpha "255" and top-band color "#00000000".
        String fondoescollida = prefs.getString("fons_".concat(String.valueOf(id)), "13");
        String tipusfoncollida = prefs.getString("tipusfons_".concat(String.valueOf(id)), "L");
        String alfacollida = prefs.getString("alfa_".concat(String.valueOf(id)), "255");
        String fonscollides = prefs.getString("fonsfons_".concat(String.valueOf(id)), "#00000000");
        // Lookup falls back in two steps: the per-widget key, then the same key with no id, then a
        // fixed default. For widget 7, "packagename1_7" is tried first, then "packagename1_".
        String nomaplicacioA1 = prefs.getString("packagename1_".concat(String.valueOf(id)), null);
        if(nomaplicacioA1 == null){
            nomaplicacioA1 = prefs.getString("packagename1_", "com.android.alarmclock");
        }
        String classeaplicacioA1 = prefs.getString("classname1_".concat(String.valueOf(id)), null);
        if(classeaplicacioA1 == null){
            classeaplicacioA1 = prefs.getString("classname1_", "com.android.alarmclock.AlarmClock");
        }

        // Second launch target, used when the weather view is tapped; same two-step fallback as
        // the first.
        String nomaplicacioA2 = prefs.getString("packagename2_".concat(String.valueOf(id)), null);
        if(nomaplicacioA2 == null){
            nomaplicacioA2 = prefs.getString("packagename2_", "com.miui.weather2");
        }
        String classeaplicacioA2 = prefs.getString("classname2_".concat(String.valueOf(id)), null);
        if(classeaplicacioA2 == null){
            classeaplicacioA2 = prefs.getString("classname2_", "com.miui.weather2.ActivityWeatherMain");
        }
        int colorclar = Color.parseColor(prefs.getString("color_" + id, "#FFD4AF37"));
        // Frame setting: "sense" hides frames, "text" reuses the text color, and any other value
        // is parsed as a color string further down.
        String marccollit =  prefs.getString("marc_" + id, "#FFD4AF37");
        String unitatscollides =  prefs.getString("unitats_" + id, "#FFD4AF37");
        // Current weather values; an empty or "****" temperature suppresses weather drawing below.
        int tempsIco =  prefs.getInt("temps_ico_" + id, 0);
        String tempsTemp =  prefs.getString("temps_temp_" + id, "");
        String tempsDia =  prefs.getString("temps_dia_" + id, "");
        int tempsLluna =  prefs.getInt("temps_lluna_" + id, 0);
        double tempsVVent =  prefs.getFloat("temps_vvent_" + id, 0);
        double tempsDVent =  prefs.getFloat("temps_dvent_" + id, 0);
        // Five forecast slots. Keys are prefix, day number and id with no separator, so day 2 of
        // widget 15 reads "temps_ico_215".
        String[] tempsPTemp = new String[]{"", "", "", "", ""};
        int[] tempsPIco = new int[]{0, 0, 0, 0, 0};
        String[] tempsPDia = new String[]{"", "", "", "", ""};
        int c = 1;
        while (c < 6) {
            tempsPIco[c - 1] = prefs.getInt(("temps_ico_") + String.valueOf(c) + id, 0);
            tempsPTemp[c - 1] = prefs.getString(("temps_temp_") + String.valueOf(c) + id, "");
            tempsPDia[c - 1] = prefs.getString(("temps_dia_") + String.valueOf(c) + id, "");
            c++;
        }

        // Weather is drawn only when a temperature is stored, is not the "****" marker, and the
        // static RellotgeWidget.temps object exists; otherwise those views are left as the layout
        // defines them.
        if ((tempsTemp != null) && (!tempsTemp.equals(""))) {
            if (!tempsTemp.equals("****")) {
                if(RellotgeWidget.temps != null) {
                    RellotgeWidget.temps.PintaTemps(mContext, remoteViews, tempsTemp, tempsIco, tempsLluna,
                            tempsVVent, tempsDVent, colorclar, unitatscollides, tempsDia);
                    RellotgeWidget.temps.PintaPrevisio(mContext, remoteViews, tempsPTemp, tempsPIco, tempsPDia, colorclar, unitatscollides);
                }
            }
        }

        // If the stored component is not installed, getActivityInfo throws NameNotFoundException
        // and the intent stays a plain main/launcher intent with no component.
        PackageManager packageManager = mContext.getPackageManager();
        Intent alarm = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            ComponentName cemp = new ComponentName(nomaplicacioA1, classeaplicacioA1);
            packageManager.getActivityInfo(cemp, PackageManager.GET_META_DATA);
            alarm.setComponent(cemp);

        }catch (PackageManager.NameNotFoundException ignored){

        }
        // Both launch PendingIntents use request code 0; the system treats them as distinct only
        // while their intents differ, here by component.
        PendingIntent pendingIntentAlarm = PendingIntent.getActivity(mContext, 0 , alarm, 0);
        Intent weather = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            ComponentName wi = new ComponentName(nomaplicacioA2, classeaplicacioA2);
            packageManager.getActivityInfo(wi, PackageManager.GET_META_DATA);
            weather.setComponent(wi);

        }catch (PackageManager.NameNotFoundException ignored){

        }
        PendingIntent pendingIntentWeather = PendingIntent.getActivity(mContext, 0 , weather, 0);
        remoteViews.setOnClickPendingIntent(R.id.horamin, pendingIntentAlarm);
        remoteViews.setOnClickPendingIntent(R.id.temps, pendingIntentWeather);


        // Background is applied here, after weather and tap targets, and before the loading view
        // is hidden.
        ActualitzarFons(remoteViews, tipusfoncollida, fondoescollida, alfacollida, fonscollides);
        // View.GONE removes the loading view from the layout, not just from sight.
        remoteViews.setViewVisibility(R.id.carregant, View.GONE);

        // Color de les lletres i icones
        remoteViews.setTextColor(R.id.temperatura, colorclar);
        remoteViews.setTextColor(R.id.ciutat, colorclar);
        remoteViews.setTextColor(R.id.vent, colorclar);
        // Image views are tinted through a color filter, text views above through setTextColor,
        // all from the same color.
        remoteViews.setInt(R.id.dia, "setColorFilter", colorclar);
        remoteViews.setInt(R.id.lluna, "setColorFilter", colorclar);
        remoteViews.setInt(R.id.temps, "setColorFilter", colorclar);
        remoteViews.setInt(R.id.previsio, "setColorFilter", colorclar);
        remoteViews.setInt(R.id.horacat, "setColorFilter", colorclar);

        // Color dels marcs
        if (marccollit == null)
            marccollit = "or";
        // "sense" makes the six frame images fully transparent; the refresh icon is left untinted
        // in this case.
        if (marccollit.equals("sense")) {
            remoteViews.setInt(R.id.marclluna, "setImageAlpha", 0);
            remoteViews.setInt(R.id.marcprevisio, "setImageAlpha", 0);
            remoteViews.setInt(R.id.marcdia, "setImageAlpha", 0);
            remoteViews.setInt(R.id.marchoracat, "setImageAlpha", 0);
            remoteViews.setInt(R.id.marchoramin, "setImageAlpha", 0);
            remoteViews.setInt(R.id.marctemps, "setImageAlpha", 0);
        } else {
            // From here colorclar holds the frame color, so all text tinting must stay above this
            // line. A value other than "sense" or "text" that Color.parseColor rejects throws out
            // of this method.
            if (!marccollit.equals("text")) colorclar = Color.parseColor(marccollit);
            remoteViews.setInt(R.id.marclluna, "setColorFilter", colorclar);
            remoteViews.setInt(R.id.marcprevisio, "setColorFilter", colorclar);
            remoteViews.setInt(R.id.marcdia, "setColorFilter", colorclar);
            remoteViews.setInt(R.id.marchoracat, "setColorFilter", colorclar);
            remoteViews.setInt(R.id.marchoramin, "setColorFilter", colorclar);
            remoteViews.setInt(R.id.marctemps, "setColorFilter", colorclar);
            remoteViews.setInt(R.id.refrescar, "setColorFilter", colorclar);
            // Frames get full opacity explicitly in the visible case, the counterpart of the zero
            // alpha set for "sense".
            remoteViews.setInt(R.id.marclluna, "setImageAlpha", 255);
            remoteViews.setInt(R.id.marcprevisio, "setImageAlpha", 255);
            remoteViews.setInt(R.id.marcdia, "setImageAlpha", 255);
            remoteViews.setInt(R.id.marchoracat, "setImageAlpha", 255);
            remoteViews.setInt(R.id.marchoramin, "setImageAlpha", 255);
            remoteViews.setInt(R.id.marctemps, "setImageAlpha", 255);
        }


        // SI polsen l'hora en text surt l'activity de configuració
        Intent configIntent = new Intent(mContext, RellotgeConfigureActivity.class);
        configIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        configIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        configIntent.putExtra("REFRESCANTTEMPS", 0);
        // Setting the data to the intent's own URI, which includes its extras, makes this intent
        // differ from the refresh one. Both use request code id and FLAG_UPDATE_CURRENT, so
        // without distinct data the second PendingIntent would match the first and overwrite its
        // extra.
        configIntent.setData(Uri.parse(configIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // Request code id keeps each widget's configuration target separate.
        PendingIntent configPendingIntent = PendingIntent.getActivity(mContext, id, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.horacat, configPendingIntent);

        // SI polsen en refrescar surt l'activity de configuració
        Intent refrescarIntent = new Intent(mContext, RellotgeConfigureActivity.class);
        refrescarIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        refrescarIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        refrescarIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        refrescarIntent.putExtra("REFRESCANTTEMPS", 1);
        refrescarIntent.setData(Uri.parse(refrescarIntent.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent refrescarPendingIntent = PendingIntent.getActivity(mContext, id, refrescarIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.refrescar, refrescarPendingIntent);

    }

    /**
     * Sets the large background image, the top band and the background alpha. Type "G" loads a
     * saved JPEG; anything else draws one of fourteen bundled drawables. Each image path has its
     * own catch, and a non-numeric alpha string is caught by the outer one after image and band
     * are already set.
     */
    private void ActualitzarFons(RemoteViews remoteViews, String tipusfoncollida, String fondoescollida,
                                 String alfacollida, String fonscollides){

        try {

            if (tipusfoncollida.equals("G")){
                try {
                    ContextWrapper cw = new ContextWrapper(mContext);
                    // The gallery image must have been written to this same private directory
                    // under the name "imatge.jpg" for this mode to find it.
                    File directory = cw.getDir(mContext.getFilesDir().getName(), Context.MODE_PRIVATE);
                    File archivoImagen = new File(directory, "imatge.jpg");
                    Bitmap bm = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    try (FileInputStream entrada = new FileInputStream(archivoImagen)) {
                        // A missing file leaves bm null, which is then passed on as the image
                        // bitmap.
                        bm = BitmapFactory.decodeStream(entrada, null, options);
                    } catch (FileNotFoundException ignored) {
                    }
                    remoteViews.setImageViewBitmap(R.id.fons, bm);
                }catch (Exception ignored){
                    // Other failures, e.g. a decode error, fall back to a transparent image.
                    remoteViews.setImageViewResource(R.id.fons, android.R.color.transparent);
                }

            } else {
                // Si es una imatge per defecte
                try {
                    // Any index outside "1" to "14" keeps fons1; the default "13" picks fons13.
                    int template = R.drawable.fons1;

                    // RGB_565 has no alpha channel; the grey rectangle fills the whole 600 by 300
                    // area so transparent parts of the drawable show grey.
                    Bitmap showImg = Bitmap.createBitmap(600, 300, Bitmap.Config.RGB_565);
                    showImg.eraseColor(Color.WHITE);
                    Rect rect = new Rect(0, 0, 600, 300);
                    final Canvas canvas = new Canvas(showImg);

                    Paint pRect = new Paint(); // grey rectangle under the background image
                    pRect.setColor(0xffc0c0c0);
                    canvas.drawRect(rect, pRect);

                    if (fondoescollida.equals("1"))
                        template = R.drawable.fons1;

                    if (fondoescollida.equals("2"))
                        template = R.drawable.fons2;

                    if (fondoescollida.equals("3"))
                        template = R.drawable.fons3;

                    if (fondoescollida.equals("4"))
                        template = R.drawable.fons4;

                    if (fondoescollida.equals("5"))
                        template = R.drawable.fons5;

                    if (fondoescollida.equals("6"))
                        template = R.drawable.fons6;

                    if (fondoescollida.equals("7"))
                        template = R.drawable.fons7;

                    if (fondoescollida.equals("8"))
                        template = R.drawable.fons8;

                    if (fondoescollida.equals("9"))
                        template = R.drawable.fons9;

                    if (fondoescollida.equals("10"))
                        template = R.drawable.fons10;

                    if (fondoescollida.equals("11"))
                        template = R.drawable.fons11;

                    if (fondoescollida.equals("12"))
                        template = R.drawable.fons12;

                    if (fondoescollida.equals("13"))
                        template = R.drawable.fons13;

                    if (fondoescollida.equals("14"))
                        template = R.drawable.fons14;

                    // The drawable is stretched to the 600 by 300 bounds regardless of its own
                    // size.
                    final Drawable drawable =  mContext.getResources().getDrawable(template);
                    drawable.setBounds(rect);
                    drawable.draw(canvas);
                    remoteViews.setImageViewBitmap(R.id.fons, showImg);
                }catch (Exception ignored){
                }
            }

            // Color dels fons de la part superior
            if (fonscollides.equals("#00000000"))
                remoteViews.setInt(R.id.fonsfons, "setBackgroundResource", R.drawable.fonsfons);
            if (fonscollides.equals("#FFFFFFFF"))
                remoteViews.setInt(R.id.fonsfons, "setBackgroundResource", R.drawable.fonsfonsb);
            if (fonscollides.equals("#FF000000"))
                remoteViews.setInt(R.id.fonsfons, "setBackgroundResource", R.drawable.fonsfonsn);

            // Nivell d'alfa del fons
            remoteViews.setInt(R.id.fons,"setImageAlpha", Integer.parseInt(alfacollida));

        }catch(Exception ignored){
        }

    }

    /**
     * Draws 24-hour digits on a fixed 200 by 100 bitmap: hours centered at x 50 and minutes at x
     * 150, both on baseline 50 in the bundled asset font at 92 px, with a colon in the default
     * face at x 100, lowered to y 66. Sizes are raw pixels, not scaled by density, and the text is
     * black.
     */
    private Bitmap pintaHoramin(String hores, String minuts){

        Bitmap myBitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);

        Canvas myCanvas = new Canvas(myBitmap);

        Paint clockPaint = new Paint();
        // The asset font is loaded anew on each call.
        Typeface myTypeFace = Typeface.createFromAsset(mContext.getAssets(), "rellocat.ttf");

        clockPaint.setAntiAlias(true);
        clockPaint.setSubpixelText(true);

        clockPaint.setTypeface(myTypeFace);
        clockPaint.setStyle(Paint.Style.FILL);
        clockPaint.setColor(Color.BLACK);
        clockPaint.setTextSize(92);
        clockPaint.setTextAlign(Paint.Align.CENTER);

        myCanvas.drawText(hores, 50, 50, clockPaint);
        myCanvas.drawText(minuts, 150, 50, clockPaint);

        clockPaint.setTypeface(Typeface.DEFAULT);
        clockPaint.setTextSize(68);

        myCanvas.drawText(":", 100, 66, clockPaint);

        return myBitmap;
    }

    /**
     * Fits the Catalan phrase into a strip whose width is the provider's minWidth (294 if the info
     * is missing) and whose height is that width divided by 7.73, then centers it. The loop lowers
     * the dp size one step at a time from 60 until the padded text is within 90% of the width and
     * 80% of the height. A font key outside "font1" to "font10" keeps the default typeface.
     */
    private Bitmap pintaHoratext(int id, String horacat, int color, String fonttria){

        String horacat2 = horacat;

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);

        AppWidgetProviderInfo myWidgetProviderInfo = appWidgetManager.getAppWidgetInfo(id);

        int ampladasegurahoracat = 294;
        if (myWidgetProviderInfo != null)
            ampladasegurahoracat = myWidgetProviderInfo.minWidth;
        int x = Math.round(dipToPixels(mContext, ampladasegurahoracat));

        // 294 / 7.73 rounds to 38.
        int alcadahoracat = Math.round(ampladasegurahoracat / 7.73f);

        Paint clockPaint = new Paint();

        clockPaint.setAntiAlias(true);
        clockPaint.setSubpixelText(true);
        if(fonttria.equals("font1")) clockPaint.setTypeface (Typeface.create("cursive", Typeface.BOLD));
        if(fonttria.equals("font2")) clockPaint.setTypeface (Typeface.create("sans-serif", Typeface.BOLD));
        if(fonttria.equals("font3")) clockPaint.setTypeface (ResourcesCompat.getFont(mContext, R.font.caesar_dressing));
        if(fonttria.equals("font4")) clockPaint.setTypeface (ResourcesCompat.getFont(mContext, R.font.bonbon));
        if(fonttria.equals("font5")) clockPaint.setTypeface (ResourcesCompat.getFont(mContext, R.font.kalam));
        if(fonttria.equals("font6")) clockPaint.setTypeface (ResourcesCompat.getFont(mContext, R.font.orbitron_medium));
        if(fonttria.equals("font7")) clockPaint.setTypeface (ResourcesCompat.getFont(mContext, R.font.pirata_one));
        if(fonttria.equals("font8")) clockPaint.setTypeface (ResourcesCompat.getFont(mContext, R.font.unifrakturmaguntia));
        if(fonttria.equals("font9")) clockPaint.setTypeface (ResourcesCompat.getFont(mContext, R.font.bangers));
        if(fonttria.equals("font10")) clockPaint.setTypeface (ResourcesCompat.getFont(mContext, R.font.amatic_sc_bold));

        clockPaint.setStyle(Paint.Style.FILL);
        clockPaint.setColor(color);
        clockPaint.setLinearText(true);
        clockPaint.setTextAlign(Paint.Align.CENTER);
        clockPaint.setAntiAlias(true);
        clockPaint.setDither(true);

        float baseline = 0.0f;


        float mida = 60.0f;
        final float scale = mContext.getResources().getDisplayMetrics().density;

        // One space is added on each side before measuring and drawing.
        horacat2 =  " " + horacat2.concat(" ");

        // Redueix la mida del text fins que hi càpiga
        while (true) {
            clockPaint.setTextSize(mida * scale);
            Rect bounds = new Rect();
            clockPaint.getTextBounds(horacat2, 0, horacat2.length(), bounds);
            float textWidth = bounds.width();
            float texth = bounds.height();
            if ((textWidth > ampladasegurahoracat * 0.9) || (texth > alcadahoracat * 0.8)) {
                mida = mida - 1.0f;
            } else {
                break;
            }
        }

        mMida = mida * scale;

        float ascent = clockPaint.getFontMetrics().ascent;
        float descent = clockPaint.getFontMetrics().descent;
        // ascent is negative, so this puts the middle of the ascent-descent span at mid-height:
        // height 38, ascent -24 and descent 6 give 19 + 9 = 28. alcadahoracat / 2 is integer
        // division.
        baseline = alcadahoracat / 2 - (descent + ascent) / 2.0f;

        Bitmap myBitmap = Bitmap.createBitmap(ampladasegurahoracat, alcadahoracat, Bitmap.Config.ARGB_8888);

        Canvas myCanvas = new Canvas(myBitmap);

        // With CENTER alignment, x is the strip's middle; integer division drops a half pixel for
        // odd widths.
        myCanvas.drawText(horacat2, ampladasegurahoracat / 2, baseline, clockPaint);

        return myBitmap;
    }

    /**
     * Measures a view with an UNSPECIFIED spec so it takes its natural size, then lays it out at
     * the origin, giving it non-zero bounds with its drawing cache enabled.
     */
    void layoutView(View v) {

        v.setDrawingCacheEnabled(true);

        // Without it the view will have a dimension of 0,0 and the bitmap will be null

        int wh = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        v.measure(wh, wh);

        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    /**
     * Draws weekday over date in a box whose width is minWidth / 2.5 and whose height is a quarter
     * of that: 294 gives 118 by 29. Each line is fitted separately to the full width and 45% of
     * the height, then both are drawn at the smaller of the two sizes so they match.
     */
    private Bitmap pintaDia(String diasetmana, String numerdia, int color, int id, String fonttria){

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);

        AppWidgetProviderInfo myWidgetProviderInfo = appWidgetManager.getAppWidgetInfo(id);

        final float scale = mContext.getResources().getDisplayMetrics().density;

        int ampladasegurahoradia = 294;

        if(myWidgetProviderInfo != null)
            ampladasegurahoradia = myWidgetProviderInfo.minWidth;

        int x = Math.round(dipToPixels(mContext, ampladasegurahoradia));
        int ampladahoradia = Math.round(ampladasegurahoradia / 2.5f);
        // ampladahoradia / 4 is integer division before Math.round: 118 / 4 is 29.
        int alcadahoradia = Math.round(ampladahoradia / 4);

        Paint clockPaint = new Paint();
        clockPaint.setStyle(Paint.Style.FILL);
        clockPaint.setColor(color);
        clockPaint.setLinearText(true);
        clockPaint.setTextAlign(Paint.Align.CENTER);
        clockPaint.setAntiAlias(true);
        clockPaint.setDither(true);
        if(fonttria.equals("font1")) clockPaint.setTypeface (Typeface.create("cursive", Typeface.BOLD));
        if(fonttria.equals("font2")) clockPaint.setTypeface (Typeface.create("sans-serif", Typeface.BOLD));
        if(fonttria.equals("font3")) clockPaint.setTypeface (ResourcesCompat.getFont(mContext, R.font.caesar_dressing));
        if(fonttria.equals("font4")) clockPaint.setTypeface (ResourcesCompat.getFont(mContext, R.font.bonbon));
        if(fonttria.equals("font5")) clockPaint.setTypeface (ResourcesCompat.getFont(mContext, R.font.kalam));
        if(fonttria.equals("font6")) clockPaint.setTypeface (ResourcesCompat.getFont(mContext, R.font.orbitron_medium));
        if(fonttria.equals("font7")) clockPaint.setTypeface (ResourcesCompat.getFont(mContext, R.font.pirata_one));
        if(fonttria.equals("font8")) clockPaint.setTypeface (ResourcesCompat.getFont(mContext, R.font.unifrakturmaguntia));
        if(fonttria.equals("font9")) clockPaint.setTypeface (ResourcesCompat.getFont(mContext, R.font.bangers));
        if(fonttria.equals("font10")) clockPaint.setTypeface (ResourcesCompat.getFont(mContext, R.font.amatic_sc_bold));

        float mida = 60.0f;

        float mida1 = 60.0f;

        // Example: height 29 allows each line up to 13.05 px tall.
        while (true) {
            clockPaint.setTextSize(mida1 * scale);
            Rect bounds = new Rect();
            clockPaint.getTextBounds(diasetmana, 0, diasetmana.length(), bounds);
            float textWidth = bounds.width();
            float texth = bounds.height();
            if ((textWidth > ampladahoradia) || (texth > (alcadahoradia * 0.9 / 2))) {
                mida1 = mida1 - 1.0f;
            } else {
                break;
            }
        }
        // Metrics captured at the weekday's fitted size; replaced below if the date line needed
        // the smaller size.
        float ascent = clockPaint.getFontMetrics().ascent;
        float descent = clockPaint.getFontMetrics().descent;

        while (true) {
            clockPaint.setTextSize(mida * scale);
            Rect bounds = new Rect();
            clockPaint.getTextBounds(numerdia, 0, numerdia.length(), bounds);
            float textWidth = bounds.width();
            float texth = bounds.height();
            if ((textWidth > ampladahoradia) || (texth > (alcadahoradia * 0.9 / 2))) {
                mida = mida - 1.0f;
            } else {
                break;
            }
        }
        float ascent1 = clockPaint.getFontMetrics().ascent;
        float descent1 = clockPaint.getFontMetrics().descent;

        // Les dues línies es dibuixen amb la mida més petita
        float mida_real = 15.0f;
        // Keeps the smaller size with its matching ascent and descent; on a tie the weekday values
        // are kept, at the same size.
        if(mida1 > mida){
            mida_real = mida;
            ascent = ascent1;
            descent = descent1;
        } else {
            mida_real = mida1;
        }

        // The Paint still holds the date's fitted size here, so it is reset to the chosen one
        // before either line is drawn.
        clockPaint.setTextSize(mida_real * scale);

        Bitmap myBitmap = Bitmap.createBitmap(ampladahoradia, alcadahoradia, Bitmap.Config.ARGB_8888);

        Canvas myCanvas = new Canvas(myBitmap);

        // Half of ascent plus descent, normally negative; subtracting it centers each line on its
        // target y. Lines center at height / 4 and 3 * height / 4, 7 and 21 for height 29, both
        // integer divisions.
        float baseline = (descent + ascent) / 2.0f;
        myCanvas.drawText(diasetmana, ampladahoradia / 2f, alcadahoradia / 4 - baseline, clockPaint);
        myCanvas.drawText(numerdia, ampladahoradia / 2f, alcadahoradia * 3 / 4 - baseline, clockPaint);
        return myBitmap;
    }

    /**
     * Converts dp to pixels with the display density: 100 dp at density 2.0 gives 200 px.
     */
    private static float dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    /**
     * Builds the traditional Catalan quarter-based phrase for a 12-hour hour (0 to 11) and a
     * minute. Hour 0 becomes twelve, and quarters count toward the next hour, which wraps from 12
     * to 1. Branches are checked in order and together cover every minute from 0 to 59; e.g. hour
     * 3 and minute 16 give "És un quart tocat de quatre". Minutes outside 0–59 reach the final
     * fallback.
     */
    private String getHoraCat(int hora, int minuts) {

        String[] mHores = {"-", "una", "dues", "tres", "quatre", "cinc", "sis", "set", "vuit", "nou", "deu", "onze", "dotze"};

        if (hora == 0)
            hora = 12;

        int horaseguent = hora + 1;
        if (horaseguent == 13)
            horaseguent = 1;

        // Before "una" and "onze", which start with a vowel, the preposition elides to "d'": hour
        // 10 and minute 15 give "És un quart d'onze".
        String prepo = " de "; // "de la" de les and els
        if (horaseguent == 1)
            prepo = " d\'";
        if (horaseguent == 11)
            prepo = " d\'";

        // Punt
        String horacat = "És la una ben tocada";

        // Hour one takes the singular "És la una"; other hours take "Són les" plus the hour name.
        if (minuts == 0) {
            if (hora == 1)
                horacat = "És la una en punt";
            else
                horacat = "Són les " + mHores[hora] + " en punt";
        } else if (minuts > 0 && minuts < 3) {
            if (hora == 1)
                horacat = "És la una tocada";
            else
                horacat = "Són les " + mHores[hora] + " tocades";
        } else if (minuts > 15 && minuts < 18) {
            horacat = "És un quart tocat" + prepo + mHores[horaseguent];
        } else if (minuts > 30 && minuts < 33) {
            horacat = "Són dos quarts tocats" + prepo + mHores[horaseguent];
        } else if (minuts > 45 && minuts < 48) {
            horacat = "Són tres quarts tocats" + prepo + mHores[horaseguent];
        } else if (minuts > 2 && minuts < 5) {
            if (hora == 1)
                horacat = "És la una ben tocada";
            else
                horacat = "Són les " + mHores[hora] + " ben tocades";
        } else if (minuts > 17 && minuts < 20) {
            horacat = "És un quart ben tocat" + prepo + mHores[horaseguent];
        } else if (minuts > 32 && minuts < 35) {
            horacat = "Són dos quarts ben tocats" + prepo + mHores[horaseguent];
        } else if (minuts > 47 && minuts < 50) {
            horacat = "Són tres quarts ben tocats" + prepo + mHores[horaseguent];
        } else if (minuts == 5) {
            if (hora == 1)
                horacat = "És la una ben tocada";
            else
                horacat = "Són les " + mHores[hora] + " ben tocades";
        } else if (minuts == 20) {
            horacat = "És un quart ben tocat" + prepo + mHores[horaseguent];    // hora++
        } else if (minuts == 35) {
            horacat = "Són dos quarts ben tocats" + prepo + mHores[horaseguent];    // hora++
        } else if (minuts == 50) {
            horacat = "Són tres quarts ben tocats" + prepo + mHores[horaseguent];   // hora++
        } else if (minuts == 10) {
            horacat = "És mig quart ben tocat" + prepo + mHores[horaseguent];   // hora++
        } else if (minuts == 25) {
            horacat = "És un quart i mig ben tocat" + prepo + mHores[horaseguent];  // hora++
        } else if (minuts == 40) {
            horacat = "Són dos quarts i mig ben tocats" + prepo + mHores[horaseguent];  // hora++
        } else if (minuts == 55) {
            horacat = "Són tres quarts i mig ben tocats" + prepo + mHores[horaseguent]; // hora++
        } else if (minuts == 11 || minuts == 12) {
            horacat = "És mig quart ben tocat" + prepo + mHores[horaseguent];   // hora++
        } else if (minuts == 26 || minuts == 27) {
            horacat = "És un quart i mig ben tocat" + prepo + mHores[horaseguent];  // hora++
        } else if (minuts == 41 || minuts == 42) {
            horacat = "Són dos quarts i mig ben tocats" + prepo + mHores[horaseguent];  // hora++
        } else if (minuts == 56 || minuts == 57) {
            horacat = "Són tres quarts i mig ben tocats" + prepo + mHores[horaseguent]; // hora++
        } else if (minuts == 13 || minuts == 14) {
            horacat = "És gairebé un quart" + prepo + mHores[horaseguent];
        } else if (minuts == 28 || minuts == 29) {
            horacat = "Són gairebé dos quarts" + prepo + mHores[horaseguent];
        } else if (minuts == 43 || minuts == 44) {
            horacat = "Són gairebé tres quarts" + prepo + mHores[horaseguent];
        } else if (minuts == 58 || minuts == 59) {
            // Near the top of the hour the phrase names the next hour directly: hour 12 at minute
            // 58 gives "És gairebé la una".
            if (horaseguent == 1)
                horacat = "És gairebé la una";
            else
                horacat = "Són gairebé les " + mHores[horaseguent];
        } else if (minuts == 6) {
            // When the next hour is one, fixed "d'una" strings are used: hour 12 at minute 6 gives
            // "És gairebé mig quart d'una".
            if (horaseguent == 1)
                horacat = "És gairebé mig quart d\'una";
            else
                horacat = "És gairebé mig quart" + prepo + mHores[horaseguent]; // hora++
        } else if (minuts == 21) {
            if (horaseguent == 1)
                horacat = "És gairebé un quart i mig d\'una";
            else
                horacat = "És gairebé un quart i mig" + prepo + mHores[horaseguent];    // hora++
        } else if (minuts == 36) {
            if (horaseguent == 1)
                horacat = "Són gairebé dos quarts i mig d\'una";
            else
                horacat = "Són gairebé dos quarts i mig" + prepo + mHores[horaseguent]; // hora++
        } else if (minuts == 51) {
            if (horaseguent == 1)
                horacat = "Són gairebé tres quarts i mig d\'una";
            else
                horacat = "Són gairebé tres quarts i mig" + prepo + mHores[horaseguent];    // hora++
        } else if (minuts == 59) {
            if (horaseguent == 1)
                horacat = "És gairebé la una";
            else
                horacat = "Són gairebé les " + mHores[horaseguent];
        } else if (minuts == 7 || minuts == 8) {
            horacat = "És mig quart" + prepo + mHores[horaseguent]; // hora++
        } else if (minuts == 22 || minuts == 23) {
            horacat = "És un quart i mig" + prepo + mHores[horaseguent];    // hora++
        } else if (minuts == 37 || minuts == 38) {
            horacat = "Són dos quarts i mig" + prepo + mHores[horaseguent];    // hora++
        } else if (minuts == 52 || minuts == 53) {
            horacat = "Són tres quarts i mig" + prepo + mHores[horaseguent];    // hora++
        } else if (minuts == 9) {
            horacat = "És mig quart tocat" + prepo + mHores[horaseguent];   // hora++
        } else if (minuts == 24) {
            horacat = "És un quart i mig tocat" + prepo + mHores[horaseguent];  // hora++
        } else if (minuts == 39) {
            horacat = "Són dos quarts i mig tocats" + prepo + mHores[horaseguent];  // hora++
        } else if (minuts == 54) {
            horacat = "Són tres quarts i mig tocats" + prepo + mHores[horaseguent]; // hora++
        } else if (minuts == 15) {
            horacat = "És un quart" + prepo + mHores[horaseguent];
        } else if (minuts == 30) {
            horacat = "Són dos quarts" + prepo + mHores[horaseguent];
        } else if (minuts == 45) {
            horacat = "Són tres quarts" + prepo + mHores[horaseguent];
        } else {
            horacat = "Són quarts de quinze";
        }
        return horacat;
    }

    /**
     * Spanish phrase for a 12-hour hour and a minute: up to 30 minutes count past the current hour
     * with "y", later minutes count down to the next with "menos". Minute 50 at hour 3 gives "Son
     * las cuatro menos diez"; minutes outside 0–59 give an empty string.
     */
    private String getHoraCas(int hora, int minuts) {

        String[] mHores = {"-", "uno", "dos", "tres", "cuatro", "cinco", "seis", "siete", "ocho", "nueve", "diez", "once", "doce",
                "trece", "catorce", "quince", "dieciseis", "diecisiete", "dieciocho", "diecinueve"};

        if (hora == 0)
            hora = 12;

        int horaseguent = hora + 1;
        if (horaseguent == 13)
            horaseguent = 1;

        String horacat = "";
        if (minuts == 0) {
            if (hora == 1)
                horacat = "Es la una en punto";
            else
                horacat = "Son las " + mHores[hora] + " en punto";
        } else if (minuts == 15) {
            if (hora == 1)
                horacat = "Es la una y cuarto";
            else
                horacat = "Son las " + mHores[hora] + " y cuarto";
        } else if (minuts == 30) {
            if (hora == 1)
                horacat = "Es la una y media";
            else
                horacat = "Son las " + mHores[hora] + " y media";
        } else if (minuts == 45) {
            if (horaseguent == 1)
                horacat = "Es la una menos cuarto";
            else
                horacat = "Son las " + mHores[horaseguent] + " menos cuarto";
        } else if (minuts > 0 && minuts < 20) {
            if (hora == 1)
                horacat = "Es la una y " + mHores[minuts];
            else
                horacat = "Son las " + mHores[hora] + " y " + mHores[minuts];
        } else if (minuts == 20) {
            if (hora == 1)
                horacat = "Es la una y veinte";
            else
                horacat = "Son las " + mHores[hora] + " y veinte";
        } else if (minuts > 20 && minuts < 30) {
            // Minutes 21 to 29 join "veinti" to the unit name: 24 gives "veinticuatro".
            if (hora == 1)
                horacat = "Es la una y veinti" + mHores[minuts - 20];
            else
                horacat = "Son las " + mHores[hora] + " y veinti" + mHores[minuts - 20];
        } else if (minuts > 30 && minuts < 40) {
            // Minutes 31 to 39 count down from 40: minute 35 gives "menos veinticinco".
            if (horaseguent == 1)
                horacat = "Es la una menos veinti" + mHores[40 - minuts];
            else
                horacat = "Son las " + mHores[horaseguent] + " menos veinti" + mHores[40 - minuts];
        } else if (minuts == 40) {
            if (horaseguent == 1)
                horacat = "Es la una menos veinte";
            else
                horacat = "Son las " + mHores[horaseguent] + " menos veinte";
        } else if (minuts > 40 && minuts <= 59) {
            // Minutes 41 to 59 use 60 minus the minute, 1 to 19, all present in the table.
            if (horaseguent == 1)
                horacat = "Es la una menos " + mHores[60 - minuts];
            else
                horacat = "Son las " + mHores[horaseguent] + " menos " + mHores[60 - minuts];
        }

        return horacat;
    }

    /**
     * English phrase: "past" the current hour up to 30 minutes, "to" the next hour after that;
     * minute 35 at hour 11 gives "It's twenty-five to twelve". Minutes outside 0–59 give an empty
     * string.
     */
    private String getHoraEng(int hora, int minuts) {

        String[] mHores = {"-", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten", "eleven", "twelve",
                "thirteen", "fourteen", "fifteen", "sixteen", "seventeen", "eighteen", "nineteen"};

        if (hora == 0)
            hora = 12;

        int horaseguent = hora + 1;
        if (horaseguent == 13)
            horaseguent = 1;

        String horacat = "";
        if (minuts == 0) {
            horacat = "It's " + mHores[hora] + " o'clock";
        } else if (minuts == 15) {
            horacat = "It's quarter past " + mHores[hora];
        } else if (minuts == 30) {
            horacat = "It's half past " + mHores[hora];
        } else if (minuts == 45) {
            horacat = "It's quarter to " + mHores[horaseguent];
        } else if (minuts > 0 && minuts < 20) {
            horacat = "It's " + mHores[minuts] + " past " + mHores[hora];
        } else if (minuts == 20) {
            horacat = "It's twenty past " + mHores[hora];
        } else if (minuts > 20 && minuts < 30) {
            horacat = "It's twenty-" + mHores[minuts - 20] + " past " + mHores[hora];
        } else if (minuts > 30 && minuts < 40) {
            horacat = "It's twenty-" + mHores[40 - minuts] + " to " + mHores[horaseguent];
        } else if (minuts == 40) {
            horacat = "It's twenty to " + mHores[horaseguent];
        } else if (minuts > 40 && minuts < 60) {
            horacat = "It's " + mHores[60 - minuts] + " to " + mHores[horaseguent];
        }

        return horacat;
    }

}
