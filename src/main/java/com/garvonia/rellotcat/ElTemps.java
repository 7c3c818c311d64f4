/*
 * Fetches current weather and the forecast from OpenWeatherMap for one widget, saves the results
 * in shared preferences keyed by widget ID, and draws them into the widget's RemoteViews.
 * consultaElTemps checks connectivity and reads the widget's unit and location preferences to
 * build two URLs, then starts two AsyncTasks. Each task downloads off the main thread and parses
 * the JSON in onPostExecute. It then writes preferences, draws through PintaTemps or
 * PintaPrevisio, and pushes its own RemoteViews with updateAppWidget. On a null response, a
 * non-200 code or a parse error, the Netejar methods blank the matching views and preferences. A
 * 429 reply stores a later update time instead. The moon glyph name comes from FaseLunar.
 */
package com.garvonia.rellotcat;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

class ElTemps
{

    /**
     * Used for resources, preferences, toasts and the widget manager; each inner task receives
     * this context when it is built.
     */
    Context mContext;

    public ElTemps(Context context)
    {
        this.mContext = context;
    }


    //**** petició dades El Temps ***************************************************
    public boolean consultaElTemps(int widgetID)    //Consulta previsió El Temps
    {
        // Any exception while building the request ends in the catch and returns false without
        // touching the widget, for example a stored LAT or LON that Float.parseFloat rejects.
        try {
            Resources res = mContext.getResources();

            //Comprovar l'estat de la conectivitat
           if (isInternetConnected()==false) {
                // When offline, the user is told and false is returned before any view or
                // preference changes, so the widget keeps what it last showed.
                Toast.makeText(mContext, res.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                return false;
            }

            //Mirar preferències
            SharedPreferences prefs = mContext.getSharedPreferences("com.garvonia.Rellotcat.SharedPrefs", Context.MODE_PRIVATE);
            if (prefs == null) return false;

            //Obtenir les unitats
            String unitats    = prefs.getString("unitats_" + widgetID, "C");
            // The unit letter picks the units parameter. F asks for imperial and K sends an empty
            // parameter, so the service uses its default Kelvin. C and any other value keep
            // metric.
            String postTemps="units=metric";                      //d'entrada les consultes es fan en ºC
            if (unitats.equals("F")==true) {
                postTemps = "units=imperial";
            }
            if (unitats.equals("K")==true) {
                postTemps = "";
            }

            String postMetode = "";
            // Zone C queries by the stored city name. Any other zone value uses the stored GPS
            // coordinates.
            String zona       = prefs.getString("zona_" + widgetID, "C");
            String ciutat     = prefs.getString("ciutat_" + widgetID, "Barcelona, ES");
            if (zona.equals("C")==true) {
                postMetode = "q=" + ciutat;
            } else {
                //Obtenir Latitud i Longitud del GPS
                boolean GPSOK = true;
                String LAT = prefs.getString("LAT_" + widgetID, "-1");
                String LON = prefs.getString("LON_" + widgetID, "-1");
                // Coordinates count as missing only when both hold the stored default "-1". If
                // only one does, both are parsed and sent.
                if (LAT.equals("-1")==true && LON.equals("-1")==true) {
                      GPSOK = false;
                } else {
                     float Latitude    = Float.parseFloat(LAT);
                     float Longitude   = Float.parseFloat(LON);
                     // Parsing and then printing through float normalises the text, e.g.
                     // "41.3851000" is sent as 41.3851.
                     postMetode= "lat=" + String.valueOf(Latitude) + "&lon=" + String.valueOf(Longitude);
                }
                // Without coordinates no request is made. The city label, the current-weather
                // fields and the forecast strip are blanked in a fresh RemoteViews, which is
                // pushed at once, and false is returned.
                if (GPSOK==false){
                    //Nets variables
                    RemoteViews updateViews = new RemoteViews(mContext.getPackageName(), R.layout.rellotge);
                    //Treure el text de la localització
                    updateViews.setTextViewText(R.id.ciutat, "");
                    //Treure els textes del temps actual
                    NetejarTempsActual(mContext, widgetID, updateViews);
                    //Treure les temperatures de la previsió
                    NetejarPrevisio(mContext, widgetID, updateViews);
                    Color.parseColor(prefs.getString("color_" + widgetID, "#FFD4AF37"));
                    //actualitzar el ginys
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
                    appWidgetManager.updateAppWidget(widgetID, updateViews);
                    return false;
                }
            }

            // Shown before the requests start; the results arrive later through the two tasks.
            Toast.makeText(mContext, res.getString(R.string.consultant_temps), Toast.LENGTH_SHORT).show();

            //Obtenir el color del rellotge
            int textColor = Color.parseColor(prefs.getString("color_" + widgetID, "#FFD4AF37"));

            //Actualment
            String forURL = "https://api.openweathermap.org/data/2.5/weather?" + postMetode + "&" + postTemps + "&APPID=YOUR_OPENWEATHERMAP_APPID";

            // The two tasks run with no ordering between them, and each calls updateAppWidget when
            // it finishes. AsyncTask must be created and executed on the main thread, so this
            // method must run there; the Toast calls also need a Looper.
            ConsultaTempsActual asyncTaskTemps = new ConsultaTempsActual(mContext, widgetID, textColor, unitats);
            asyncTaskTemps.execute(forURL);

            //Previsió
            forURL = "https://api.openweathermap.org/data/2.5/forecast?" + postMetode + "&" + postTemps + "&APPID=YOUR_OPENWEATHERMAP_APPID";

            ConsultaPrevisio asyncTaskPrevisio = new ConsultaPrevisio(mContext, widgetID, textColor, unitats, "CAT");
            asyncTaskPrevisio.execute(forURL);

            // True only means both requests were started, not that they succeeded.
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    //****** Netejar dades de la consulta d'El Temps ******************************************
    private void NetejarTempsActual(Context context, int widgetID, RemoteViews updateViews)
    {
        // Blanks the weather and moon images and the wind text, and leaves only the degree sign.
        // It also resets the matching preferences; "****" marks that no temperature is stored. Any
        // exception is swallowed.
        try {
            //Treure les icones del temps i la lluna
            updateViews.setImageViewResource(R.id.temps, android.R.color.transparent);
            updateViews.setImageViewResource(R.id.lluna, android.R.color.transparent);
            //Deixar només el símbol de grau
            updateViews.setTextViewText(R.id.temperatura, "\u00BA");
            //Treure el text del vent
            updateViews.setTextViewText(R.id.vent,"");

            //Esborrar en preferencies els temps
            SharedPreferences prefs = context.getSharedPreferences("com.garvonia.Rellotcat.SharedPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("timezone_" + widgetID, 0);
            editor.putString("ciutatGPS_" + widgetID, "");
            editor.putString("temps_temp_" + widgetID, "****");
            editor.putInt("temps_ico_" + widgetID, 0);
            editor.putInt("temps_lluna_" + widgetID, 0);
            editor.putFloat("temps_vvent_" + widgetID, 0);
            editor.putFloat("temps_dvent_" + widgetID, 0);
            editor.apply();
            editor.commit();
        } catch (Exception e) { }
    }

    //****** Netejar dades de la consulta de la previsió d'El Temps ******************************************
    private void NetejarPrevisio(Context context, int widgetID, RemoteViews updateViews)
    {
        // Resets all five forecast slots and then clears the strip image. Each key is the prefix
        // plus the slot number plus the widget ID, e.g. slot 3 of widget 42 gives
        // "temps_temp_342".
        try {
            //Treure les temperatures de la previsió
            SharedPreferences prefs = context.getSharedPreferences("com.garvonia.Rellotcat.SharedPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            for (int i = 1; i < 6; i++) {
               editor.putString("temps_temp_" + i + widgetID, "");
               editor.putInt("temps_ico_" + i + widgetID, 0);
               editor.putString("temps_dia_" + i + widgetID, "");
            }
            editor.apply();
            editor.commit();
            updateViews.setImageViewResource(R.id.previsio, android.R.color.transparent);
        } catch (Exception e) { }
    }


    /**
     * Draws a notice, with lines separated by newline, centred on a 320×54 bitmap that takes the
     * forecast strip's place.
     */
    private void AvisLocalitzacio(Context context, int textColor, RemoteViews updateViews, String avis)
    {
        try {
            Bitmap bmp = Bitmap.createBitmap(320, 54, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setSubpixelText(false);
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            paint.setTextSize(14);
            paint.setTextAlign(Paint.Align.CENTER);
            // The first baseline sits just above the vertical middle: 27 minus the font descent.
            // Each further line moves down by descent minus ascent, the full line height, so lines
            // that do not fit in 54 px are cut off.
            int yPos = (54 / 2) - (int) paint.descent();

            String[] lines = avis.split("\n");

            for (String line : lines) {
                canvas.drawText(line, 320 / 2, yPos, paint);
                yPos = (int) (yPos + (paint.descent() - paint.ascent()));
            }
            updateViews.setImageViewBitmap(R.id.previsio, bmp);
        } catch (Exception e) { }
    }

    //**** Pintar les dades d'El Temps ******************************************
    public boolean PintaTemps(Context context, RemoteViews updateViews, String temps, int ico, int lluna, double vent, double svent, int textColor, String unitats, String data) {
        // Draws current conditions into the given views and does not touch preferences. temps must
        // parse as a number, or NumberFormatException reaches the caller.
        Resources res = context.getResources();

        //Temps actual
        updateViews.setTextViewText(R.id.temperatura, (int) Math.round(Double.parseDouble(temps)) + "\u00BA" + unitats);
        updateViews.setTextColor(R.id.temperatura, textColor);

        //Pintar la data del dia
        updateViews.setTextViewText(R.id.diatemps, data.toUpperCase());
        updateViews.setTextColor(R.id.diatemps, textColor);

        //Pintar la icona del temps i la lluna
        if (ico!=0) {
            updateViews.setImageViewBitmap(R.id.temps, PintaIco(context, res.getString(ico), 68, false, textColor));
        } else {
            updateViews.setImageViewResource(R.id.temps, android.R.color.transparent);   //borrar
        }
        if (lluna!=0) {
            // The moon glyph is drawn larger than the weather glyph (130 against 68) and lower in
            // its bitmap.
            updateViews.setImageViewBitmap(R.id.lluna, PintaIco(context, res.getString(lluna), 130, true, textColor));
        } else {
            updateViews.setImageViewResource(R.id.lluna, android.R.color.transparent);   //borrar
        }

        //Pintar el vent
        String velVent;
        // vent arrives in the units that were requested. Metric gives m/s, converted here to km/h
        // (5 m/s gives 18 km/h). Imperial already gives miles per hour, and Kelvin requests keep
        // the default m/s.
        if (unitats.equals("C")==true) {
            velVent = Math.round(vent * 3.6) + " km/h";
        } else {
            if (unitats.equals("F")==true) {
                velVent = Math.round(vent) + " mi/h";
            } else {
                velVent = Math.round(vent) + " m/s";
            }
        }
        String txtVent;
        // svent is the direction in eighths of a circle (degrees / 45), and 99 marks no direction,
        // which shows the speed alone. Values of 7.5 or more round to 8, which maps back to N
        // through the ninth entry, e.g. 350° → 7.78 → 8 → N.
        if (svent < 9) {
            String[] dirVent = {"N","NE","E","SE","S","SO","O","NO", "N"};
            txtVent=dirVent[(int) Math.round(svent)] + " " + velVent;
        } else {
            txtVent=velVent;
        }
        updateViews.setTextViewText(R.id.vent, txtVent);
        updateViews.setTextColor(R.id.vent, textColor);

        // Always returns true; failures surface as exceptions instead.
        return true;
    }


    //**** Pintar la previsió d'El Temps ***************************************************
    public boolean PintaPrevisio(Context context, RemoteViews updateViews, String[] temps, int[] ico, String[] dies, int textColor, String unitats)
    {
        // Builds the forecast strip as one 320×54 bitmap. Each slot gets a weather glyph drawn
        // from the icon font, the rounded temperature below it and the day label above it.
        Bitmap bmp = Bitmap.createBitmap(320, 54, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmp);

        // The glyph comes from drawing the resource string in this asset font; the font is loaded
        // again on every call.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "weathericons.ttf");
        Resources res = context.getResources();

        for (int i = 0; i < 5; ++i) {
            // Slots whose icon is 0 are left empty; this covers slots the forecast did not fill
            // and unknown conditions.
            if (ico[i]!=0) {
                //pintem la icona
                String llegenda = res.getString(ico[i]);
                //dibuixar el text i el caràcter
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setSubpixelText(true);
                paint.setTypeface(font);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(textColor);
                paint.setTextSize(28);
                paint.setTextAlign(Paint.Align.CENTER);
                // Slot i starts at 320/12 + 63i, e.g. i=2 gives about 152.7. The glyph is centred
                // 17 px right of that with baseline 34, the temperature 16 px right with baseline
                // 49, and the day label left-aligned at 63i+5 with baseline 13.
                float xPosicio = 320 / 12.0F + i * 63;
                int yPosicio = 54 - 20;
                canvas.drawText(llegenda, xPosicio + 17, yPosicio, paint);
                //pintem la temperatura
                int tempAR = (int) Math.round(Double.parseDouble(temps[i]));
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setSubpixelText(false);
                paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(textColor);
                paint.setTextSize(14);
                paint.setTextAlign(Paint.Align.CENTER);
                yPosicio = 54 - 5;
                canvas.drawText(tempAR + "\u00BA", xPosicio + 16, yPosicio, paint);
                //pintem el dia
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setSubpixelText(false);
                paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(textColor);
                paint.setTextSize(12);
                paint.setTextAlign(Paint.Align.LEFT);
                int xDia = 0 + i * 63;
                int yDia = 54 - 41;
                canvas.drawText(dies[i], xDia + 5, yDia, paint);
            }
            updateViews.setImageViewBitmap(R.id.previsio, bmp);
        }
        return true;
    }

    //**** arreplegar una icona meteo *********************************************************************************
    private Bitmap PintaIco(Context context, String lletra, int mida, boolean lluna, int textColor)
    {
        //170x170
        Bitmap bmp = Bitmap.createBitmap(170, 170, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmp);

        // Renders one glyph of the weather font in the given size and colour, with anti-aliasing
        // off.
        Paint paint = new Paint();
        Typeface font = Typeface.createFromAsset(context.getAssets(), "weathericons.ttf");
        paint.setAntiAlias(false);
        paint.setSubpixelText(false);
        paint.setTypeface(font);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(mida);
        paint.setTextAlign(Paint.Align.CENTER);
        // The glyph is centred at x 85 of a 170×170 bitmap, with baseline 144 for the moon and 97
        // otherwise.
        int yPos;
        if (lluna==true) {
            yPos = 139;
        } else {
            yPos = 92;
        }
        yPos += 5;
        canvas.drawText(lletra, 170 / 2, yPos, paint);

        return bmp;
    }

    //**** Verificar connexió *******************************************************
    private boolean isInternetConnected()
    {
        // Asks the system for a connected network, which makes no lookup, so the calling thread
        // does not wait. Any failure counts as offline.
        boolean isAvailable = false;
        try {
            NetworkInfo xarxa = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (xarxa != null && xarxa.isConnected())
                isAvailable = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAvailable;
    }


    //**** Consulta el temps actual *******************************************************
    private class ConsultaTempsActual extends AsyncTask<String, Void, String> {
        /**
         * These values are captured at creation so the main-thread callback knows which widget,
         * colour and units to use. The task draws into its own RemoteViews.
         */
        private final int color, widgetID;
        private final String unitats;
        private final RemoteViews remoteViews;		//Remote Views
        private Context mContext;

        private ConsultaTempsActual(Context context, int widgetID, int colorTemps, String unitats) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.rellotge);
            this.widgetID = widgetID;
            mContext = context;
            color=colorTemps;
            this.unitats=unitats;
        }

        @Override
        protected String doInBackground(String... uri) {
            // Runs off the main thread and uses only the first URL. A null response is treated as
            // failure in onPostExecute.
            String forURL = uri[0];
            //Consulta HTTP
            HttpHandler sh = new HttpHandler();

            //Cridar la URL
            return sh.GetHTTPData(forURL);		//es retorna la resposta
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Any exception here, such as a missing JSON field, goes to the catch, which blanks
            // current weather. The widget is updated afterwards on every path except the early
            // return when prefs is null.
            try {
                if (s == null) {
                    NetejarTempsActual(mContext, widgetID, remoteViews);
                } else {
                    JSONObject reader = new JSONObject(s);
                    // cod is read from the response body. 200 means success and 429 means the
                    // request limit was hit. Any other code only blanks the fields.
                    int cod = reader.getInt("cod");

                    //****** TEMPS ACTUAL **********************************************************************************
                    if (cod == 200) {
                        String miTemperatura = reader.getJSONObject("main").getString("temp");
                        String ciutat = reader.getString("name");
                        int timezone = reader.getInt("timezone");

                        //VENT
                        JSONObject winds = reader.getJSONObject("wind");
                        double miVentLL = 0;
                        double miVentSentit = 99;
                        // Wind data is optional. If speed or deg is missing, the direction falls
                        // back to 99, the no-direction mark, and a speed read before the failure
                        // is kept.
                        try {
                            miVentLL = winds.getDouble("speed");
                            miVentSentit = winds.getDouble("deg") / 45;
                        } catch (Exception e) {
                            miVentSentit = 99;
                        }

                        //ICO
                        Resources res = mContext.getResources();

                        int icoI = reader.getJSONArray("weather").getJSONObject(0).getInt("id");
                        String nomIco;


                        // Sunrise and sunset are Unix seconds, hence the ×1000. If the current
                        // time falls between them the day name is chosen, e.g. wi_owm_day_800,
                        // otherwise wi_owm_night_800. The Calendar time zone does not change
                        // getTimeInMillis.
                        long sunrise = reader.getJSONObject("sys").getLong("sunrise") * 1000;
                        long sunset = reader.getJSONObject("sys").getLong("sunset") * 1000;
                        Calendar date = Calendar.getInstance();
                        date.setTimeZone(TimeZone.getTimeZone("UTC"));
                        long ara = date.getTimeInMillis();
                        if (ara >= sunrise && ara < sunset) {
                            nomIco = "wi_owm_day_" + icoI;
                        } else {
                            nomIco = "wi_owm_night_" + icoI;
                        }
                        // The icon is looked up as a string resource by name. The result is 0 when
                        // no such resource exists, which PintaTemps treats as no icon.
                        int ico = res.getIdentifier(nomIco, "string", mContext.getPackageName());

                        //LLUNA
                        JSONObject coordPos = reader.getJSONObject("coord");
                        double Latitude = coordPos.getDouble("lat");
                        double Longitude = coordPos.getDouble("lon");
                        // The phase name depends only on today's date and the sign of the
                        // latitude.
                        String nomLluna = new FaseLunar().getFaseLunar(Latitude);
                        int lluna = res.getIdentifier(nomLluna, "string", mContext.getPackageName());

                        SharedPreferences prefs = mContext.getSharedPreferences("com.garvonia.Rellotcat.SharedPrefs", Context.MODE_PRIVATE);
                         if (prefs == null)
                              return;

                        // These keys are the same ones NetejarTempsActual resets.
                        SharedPreferences.Editor editor = prefs.edit();
                        //Guardar en preferencies l'hora de la consulta
                        editor.putLong("horaultact_" + widgetID, System.currentTimeMillis());
                        //Guardar el Timezone
                        editor.putLong("timezone_" + widgetID, timezone);
                        //Guardar en preferencies el temps i el vent
                        editor.putString("temps_temp_" + widgetID, miTemperatura);
                        editor.putInt("temps_ico_" + widgetID, ico);
                        editor.putInt("temps_lluna_" + widgetID, lluna);
                        editor.putFloat("temps_vvent_" + widgetID, (float) miVentLL);
                        editor.putFloat("temps_dvent_" + widgetID, (float) miVentSentit);

                        final String nomFont = prefs.getString("font_" + widgetID, "font1");

                        // In zone G the returned place name is saved as the GPS city and shown in
                        // upper case. Other zones show the name as returned.
                        String zona = prefs.getString("zona_" + widgetID, "G");
                        if (zona.equals("G")==true) {
                            //GPS
                            editor.putString("ciutatGPS_" + widgetID, ciutat);
                            remoteViews.setTextViewText(R.id.ciutat, ciutat.toUpperCase());
                        }
                        //Actualitzat del que s'estava consultant
                        String actualitza = prefs.getString("actualitza_" + widgetID, "N");
                        // A pending "P" flag becomes "S" only once a successful reply is stored;
                        // other values stay as they are.
                        if (actualitza.equals("P"))
                            editor.putString("actualitza_" + widgetID, "S");

                        //Preparar la data
                        long unixMillis = System.currentTimeMillis();
                        Calendar dataAct = Calendar.getInstance();
                        dataAct.setTimeZone(TimeZone.getTimeZone("UTC"));
                        dataAct.setTimeInMillis(unixMillis);
                        Date dataUTC = dataAct.getTime();
                        String dia = new SimpleDateFormat("EEE", new Locale("ca", "ES")).format(dataUTC);
                        // The label is the Catalan weekday abbreviation joined directly to the day
                        // of month, with no space between them.
                        String dataTemps = dia + new SimpleDateFormat("d").format(new Date(unixMillis));

                        //guardar la data
                        editor.putString("temps_dia_" + widgetID, dataTemps);

                        //Pinta el nom de la ciutat en la fila 1 (en GPS ja s'ha pintat en majúscules) ****
                        if (zona.equals("G")==false)
                            remoteViews.setTextViewText(R.id.ciutat, ciutat);

                        editor.apply();
                        editor.commit();

                        //**** Pintar les dades d'El Temps *****************************
                        PintaTemps(mContext, remoteViews, miTemperatura, ico, lluna, miVentLL, miVentSentit, color, unitats, dataTemps);
                    } else {
                        //Esborrar
                        NetejarTempsActual(mContext, widgetID, remoteViews);

                        //quan la petició excedeix el límit de peticions, desar una hora d'actualització d'1 a 10 minuts més tard
                        if (cod == 429) {
                            Random aleatori = new Random();
                            // nextInt(10)+1 gives 1 to 10 minutes. For example, 3 minutes after
                            // 14:58 stores "15:01" under horaact_<id> as the next update time.
                            int num = aleatori.nextInt(10) + 1;
                            SimpleDateFormat dformat = new SimpleDateFormat("HH:mm");
                            Date hora = new Date();
                            Calendar alarma = Calendar.getInstance();
                            alarma.setTime(hora);
                            alarma.add(Calendar.MINUTE, num);
                            String horaAct = dformat.format(alarma.getTime());
                            //Guardar l'hora de la propera actualització
                            SharedPreferences appPreferences = mContext.getSharedPreferences("com.garvonia.Rellotcat.SharedPrefs", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = appPreferences.edit();
                            editor.putString("horaact_" + String.valueOf(widgetID), horaAct);
                            editor.apply();
                            editor.commit();
                        }
                    }
                }
            }
            catch (Exception e) {
                //Esborrar
                NetejarTempsActual(mContext, widgetID, remoteViews);
            }
                //Actualitzar el giny
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
                // The views are pushed even after failures, so blanked fields replace stale ones
                // on the widget.
                if (appWidgetManager != null) {
                    appWidgetManager.updateAppWidget(widgetID, remoteViews);
                }
        }
    }

    //**** Consulta la previsió *************************************************************************
    private class ConsultaPrevisio extends AsyncTask<String, Void, String> {
        /**
         * Works like ConsultaTempsActual but for the forecast list, and draws only the forecast
         * strip into its own RemoteViews.
         */
        private final RemoteViews remoteViews;
        private final int color, widgetID;
        private final String unitats, idioma;
        private Context mContext;

        private ConsultaPrevisio(Context context, int widgetID, int color, String unitats, String idioma) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.rellotge);
            mContext = context;
            this.widgetID=widgetID;
            this.color=color;
            this.unitats=unitats;
            this.idioma=idioma;
        }

        @Override
        protected String doInBackground(String... uri) {
            String forURL = uri[0];
            //Consulta HTTP
            HttpHandler sh = new HttpHandler();

            //Cridar la URL
            return sh.GetHTTPData(forURL);		//es retorna la resposta
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // A null response clears the forecast; see the else branch below.
                if (s != null) {
                    JSONObject reader = new JSONObject(s);
                    int cod = reader.getInt("cod");

                    //********************** PREVISIÓ ************************************************************************************************
                    if (cod == 200) {
                         SharedPreferences prefs = mContext.getSharedPreferences("com.garvonia.Rellotcat.SharedPrefs", Context.MODE_PRIVATE);
                         SharedPreferences.Editor editor = prefs.edit();
                         // Five slots with default icon 0, so slots left unfilled are skipped by
                         // PintaPrevisio.
                         int[] iconesfila2 = {0, 0, 0, 0, 0};
                         String[] tempfila2 = {"0", "0", "0", "0", "0"};
                         String[] diesFila2 = {"", "", "", "", ""};

                         Calendar today = Calendar.getInstance();
                         today.setTimeZone(TimeZone.getTimeZone("UTC"));
                         int avuiHora = today.get(Calendar.HOUR_OF_DAY);
                         // Days are compared as year×1000 + day of year, so year ends still order
                         // correctly: day 365 of year Y gives Y365, which is below (Y+1)001.
                         int avuiDia = today.get(Calendar.YEAR) * 1000 + today.get(Calendar.DAY_OF_YEAR);

                         //Obtenir els recursos de les icones del temps
                         Resources res = mContext.getResources();
                         JSONArray llistaPrevisions = reader.getJSONArray("list");

                         int nDies = 0;
                         for (int i = 0; i < llistaPrevisions.length(); i++) {
                             JSONObject prevAR = llistaPrevisions.getJSONObject(i);
                             long unixMillis = prevAR.getLong("dt") * 1000L;
                             Calendar dataAct = Calendar.getInstance();
                             dataAct.setTimeZone(TimeZone.getTimeZone("UTC"));
                             dataAct.setTimeInMillis(unixMillis);
                             int hora = dataAct.get(Calendar.HOUR_OF_DAY);
                             int dia = dataAct.get(Calendar.YEAR) * 1000 + dataAct.get(Calendar.DAY_OF_YEAR);
                             //Agafar la previsió de les 12 h de cada dia següent; abans de les 12, també l'última de la llista
                             if ((avuiHora < 12 && i == (llistaPrevisions.length() - 1)) || (dia > avuiDia && hora == 12)) {
                                 nDies++;
                                 // A sixth match stops the loop, which keeps nDies-1 within 0..4.
                                 if (nDies > 5)
                                     break;
                                 String nomExprIco = "wi_owm_day_" + prevAR.getJSONArray("weather").getJSONObject(0).getInt("id");
                                 int nomIco = res.getIdentifier(nomExprIco, "string", mContext.getPackageName());
                                 String ar = prevAR.getJSONObject("main").getString("temp");

                                 //preparar el dia de la setmana
                                 String data = new SimpleDateFormat("EEE", new Locale("ca", "ES")).format(dataAct.getTime());
                                 // Keeps the first two characters of the weekday and capitalises
                                 // the first; a shorter string throws, and the catch clears the
                                 // forecast.
                                 data = data.substring(0, 1).toUpperCase() + data.substring(1, 2);
                                 String dataDia = new SimpleDateFormat("d").format(dataAct.getTime());

                                 //Afegir a la fila2 la temperatura, la icona i la data
                                 iconesfila2[nDies - 1] = nomIco;
                                 tempfila2[nDies - 1] = ar;
                                 diesFila2[nDies - 1] = data + dataDia;

                                 //Guardar en preferencies la previsió
                                 editor.putString("temps_temp_" + nDies + widgetID, ar);
                                 editor.putInt("temps_ico_" + nDies + widgetID, nomIco);
                                 editor.putString("temps_dia_" + nDies + widgetID, data + dataDia);
                                 editor.apply();
                                 editor.commit();
                                 avuiDia = dia;
                             }
                         }

                         //**** Pintar la previsió d'El Temps ***************************************************
                         PintaPrevisio(mContext, remoteViews, tempfila2, iconesfila2, diesFila2, color, unitats);
                    } else {
                        //Esborrar
                        NetejarPrevisio(mContext, widgetID, remoteViews);

                        //quan la petició excedeix el límit de peticions, desar una hora d'actualització d'1 a 10 minuts més tard
                        if (cod == 429) {
                            Random aleatori = new Random();
                            // Same retry rule as for current weather: the next update time is set
                            // 1 to 10 minutes ahead.
                            int num = aleatori.nextInt(10) + 1;
                            SimpleDateFormat dformat = new SimpleDateFormat("HH:mm");
                            Date hora = new Date();
                            Calendar alarma = Calendar.getInstance();
                            alarma.setTime(hora);
                            alarma.add(Calendar.MINUTE, num);
                            String horaAct = dformat.format(alarma.getTime());
                            //Guardar l'hora de la propera actualització
                            SharedPreferences appPreferences = mContext.getSharedPreferences("com.garvonia.Rellotcat.SharedPrefs", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = appPreferences.edit();
                            editor.putString("horaact_" + String.valueOf(widgetID), horaAct);
                            editor.apply();
                            editor.commit();
                        }
                    }
                } else {
                    NetejarPrevisio(mContext, widgetID, remoteViews);
                }
            }
            catch (Exception e) {
                //Esborrar
                NetejarPrevisio(mContext, widgetID, remoteViews);
            }

            // The views are pushed on every path, including after clearing.
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
            if (appWidgetManager != null) {
                appWidgetManager.updateAppWidget(widgetID, remoteViews);
            }
        }
    }
}
