/*
 * Draws widgets through Rellotge and drives a minute-by-minute cycle. onUpdate redraws the given
 * ids and arms a repeating alarm for the next whole minute that starts Servei. onReceive creates
 * the shared ElTemps if needed, lets the base class dispatch, and on ACTUALITZA redraws each id
 * and starts the daily weather request whose "horaact_" time equals the current HH:mm. onDisabled
 * cancels the alarm, using the same PendingIntent that onUpdate built.
 */
package com.garvonia.rellotcat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * El giny del rellotge. Pinta cada giny i manté l'alarma que cada minut engega Servei, que li
 * torna l'acció ACTUALITZA amb tots els ginys.
 */
public class RellotgeWidget extends AppWidgetProvider {

    public static final String ACTUALITZA = "com.garvonia.Rellotcat.RellotgeWidget.ACTUALITZA";

    /** Pinta el temps desat als ginys; Rellotge només el pinta quan ja està creat. */
    static ElTemps temps;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Rellotge rellotge = new Rellotge(context);
        for (int id : appWidgetIds) {
            rellotge.ActualitzarRellotge(id, appWidgetManager);
        }
        // Programa l'alarma de cada minut; una de nova substitueix l'anterior.
        Calendar proper = Calendar.getInstance();
        // Rounds up to the next whole minute, for example 10:41:37.250 becomes 10:42:00.000, so
        // every tick falls on a minute boundary.
        proper.set(Calendar.SECOND, 0);
        proper.set(Calendar.MILLISECOND, 0);
        proper.add(Calendar.MINUTE, 1);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC alarms do not wake a sleeping device, so ticks are delivered once it wakes.
        alarmManager.setRepeating(AlarmManager.RTC, proper.getTimeInMillis(), DateUtils.MINUTE_IN_MILLIS, Servei(context));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Created before super.onReceive, which sends APPWIDGET_UPDATE on to onUpdate, so that the
        // first drawing can already show the weather.
        if (temps == null) temps = new ElTemps(context.getApplicationContext());
        super.onReceive(context, intent);
        if (!ACTUALITZA.equals(intent.getAction())) return;
        int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        SharedPreferences prefs = context.getSharedPreferences("com.garvonia.Rellotcat.SharedPrefs", Context.MODE_PRIVATE);
        // A 24-hour "HH:mm" string compared exactly with "horaact_", so any tick within 07:05
        // matches "07:05".
        String ara = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());
        Rellotge rellotge = new Rellotge(context);
        for (int id : appWidgetIds) {
            rellotge.ActualitzarRellotge(id, appWidgetManager);
            // Actualització diària: "S" activada, "P" pendent d'un intent anterior.
            String actualitza = prefs.getString("actualitza_" + id, "N");
            if ((actualitza.equals("S") || actualitza.equals("P")) && ara.equals(prefs.getString("horaact_" + id, ""))) {
                // Marked "P" with a synchronous commit before the request. Because the condition
                // above also accepts "P", a request still marked pending is made again the next
                // time the time matches.
                prefs.edit().putString("actualitza_" + id, "P").commit();
                temps.consultaElTemps(id);
            }
        }
    }

    @Override
    public void onDisabled(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(Servei(context));
    }

    /**
     * Request code 0, no extras and flags 0 on both the arm and the cancel paths give equal
     * PendingIntents, so cancel finds the alarm that setRepeating armed.
     */
    private static PendingIntent Servei(Context context) {
        return PendingIntent.getService(context, 0, new Intent(context, Servei.class), 0);
    }
}
