/*
 * Test helpers that do what a home screen does: bind a widget id to RellotgeWidget and deliver the
 * update broadcast, read back the view the widget last drew, and install launcher activities for
 * the app pickers. All of them use the same Robolectric application and the same preferences file
 * as the app, so values the tests write are read by the code under test.
 */
package com.garvonia.rellotcat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

/** What the home screen does in the tests: places widgets, shows them, lists launcher apps. */
class Amfitrio {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        // Same file name and mode as the app uses, so tests can set up or check any per-widget
        // key.
        return app().getSharedPreferences("com.garvonia.Rellotcat.SharedPrefs", Context.MODE_PRIVATE);
    }

    /** Binds widget id to RellotgeWidget and sends APPWIDGET_UPDATE, as the launcher does. */
    static void posa(int id) {
        ComponentName provider = new ComponentName(app(), RellotgeWidget.class);
        shadowOf(AppWidgetManager.getInstance(app())).bindAppWidgetId(id, provider);
        // Sending the broadcast to the provider goes through RellotgeWidget.onReceive, which also
        // creates RellotgeWidget.temps when it is null.
        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        // Broadcasts are delivered on the main looper, so the widget has been drawn only after
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View vista(int id) {
        // The view inflated from the RemoteViews most recently pushed for this id, so it reflects
        // the latest drawing.
        return shadowOf(AppWidgetManager.getInstance(app())).getViewFor(id);
    }

    /** Installs a launcher activity. */
    static ComponentName afegeixApp(String paquet, String classe) {
        ComponentName component = new ComponentName(paquet, classe);
        // The activity is registered first and then given a MAIN/LAUNCHER filter, so
        // queryIntentActivities with that intent returns it the way PlaceholderFragment3 queries
        // it.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filtre = new IntentFilter(Intent.ACTION_MAIN);
        filtre.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(component, filtre);
        return component;
    }
}
