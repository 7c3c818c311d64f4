package com.garvonia.rellotcat;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

public class Servei extends Service {

    @Override
    public int onStartCommand (Intent intent,
                               int flags,
                               int startId){
        try {
                /*
                Desem a appWidgetIds tots els Appwidgets del Rellotge que estiguin publicats
                en aquest moment.
                 */
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            ComponentName thisWidget = new ComponentName(this, RellotgeWidget.class);
            // Empty when no clock widget is placed; the broadcast is still sent.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

                /*
                ACTUALITZA
                Enviem un broadcast amb l'acció ACTUALITZA al widget del rellotge, amb els identificadors
                de tots els widgets existents com a extra, perquè s'actualitzin.
                 */
            Intent intent2 = new Intent("com.garvonia.Rellotcat.RellotgeWidget.ACTUALITZA",
                    null,
                    this,
                    RellotgeWidget.class);
            // Sending the ids of every placed clock widget lets RellotgeWidget refresh all
            // instances with one broadcast.
            intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            sendBroadcast(intent2);
            } catch (Exception e) {
            }

        // The broadcast is sent once per start, so the service stops here.
        stopSelf(startId);
        // Returns the base class's default start mode.
        return super.onStartCommand(intent, flags, startId);


    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
