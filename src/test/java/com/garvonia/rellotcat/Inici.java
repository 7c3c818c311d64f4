/*
 * Runs the app as a host would and saves a picture of each stage under target/: the launcher, a
 * placed widget, its configuration saved unchanged, and then one minute tick. Rendering uses
 * native graphics at xxhdpi. Requests here run on real background threads, so the test polls the
 * preferences until the weather arrives. The tick reuses the exact intent of the alarm that
 * onUpdate scheduled rather than building a new one.
 */
package com.garvonia.rellotcat;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import openweathermap.Servidor;

/**
 * Starts the app in its host as Android would, with the stand-in weather service: the launcher,
 * one placed widget, its configuration saved (which asks for the weather), one minute tick.
 * Prints what each shows and saves each screen under target/.
 * Run: mvn test -Dtest=Inici
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class Inici {

    @Test
    public void inici() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Servidor servidor = new Servidor(443, 60, "stubs/openweathermap/ciutats.tsv");

        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().visible().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        System.out.println("Launcher: " + tabs.getTabCount() + " tabs, page " + main.viewPager.getCurrentItem());
        desa(main.getWindow().getDecorView(), "llancador", 0);

        // Place a widget: the host binds an id and sends APPWIDGET_UPDATE.
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        ComponentName provider = new ComponentName(app, RellotgeWidget.class);
        int id = 1;
        shadowOf(manager).bindAppWidgetId(id, provider);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        shadowOf(Looper.getMainLooper()).idle();

        // The configuration opens for it; save it as it stands.
        Intent configura = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, RellotgeConfigureActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        RellotgeConfigureActivity config = Robolectric.buildActivity(RellotgeConfigureActivity.class, configura)
                .setup().visible().get();
        // Prints the defaults the tabs loaded, which Desar is about to save unchanged.
        System.out.println("Configuration: city " + config.eCiutat.getText() + ", units C " + config.rbmetric.isChecked()
                + ", colour " + config.eColor.getText());
        desa(config.getWindow().getDecorView(), "configuracio", 0);
        // Runs Desar: it commits the settings, starts a weather refresh because the new values
        // differ from the old ones, redraws the widget and finishes with RESULT_OK.
        config.findViewById(R.id.btnDesar).performClick();
        SharedPreferences prefs = app.getSharedPreferences("com.garvonia.Rellotcat.SharedPrefs", Context.MODE_PRIVATE);
        // Waits at most 100 × 100 ms, about 10 s, for today's key "temps_temp_1" and day 1's key
        // "temps_temp_11", idling the main looper each time so replies from the background threads
        // get processed.
        for (int i = 0; i < 100 && !(prefs.contains("temps_temp_" + id) && prefs.contains("temps_temp_1" + id)); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Saved: result " + shadowOf(config).getResultCode() + ", "
                + prefs.getAll());

        // One minute tick: the alarm starts Servei, which broadcasts ACTUALITZA.
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Takes the PendingIntent that onUpdate armed and extracts its intent, so Servei starts
        // exactly as the alarm would start it.
        Intent tick = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildService(Servei.class, tick).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        View giny = shadowOf(manager).getViewFor(id);
        System.out.println("Widget: city " + ((TextView) giny.findViewById(R.id.ciutat)).getText()
                + ", temperature " + ((TextView) giny.findViewById(R.id.temperatura)).getText()
                + ", wind " + ((TextView) giny.findViewById(R.id.vent)).getText());
        // The widget width is 294 dp converted to pixels; at xxhdpi the density is 3.0, giving 882
        // px.
        desa(giny, "giny", Math.round(294 * app.getResources().getDisplayMetrics().density));
        servidor.atura();
    }

    /** Draws a screen as laid out, or a widget laid out at the given width, into target/nom.png. */
    private static void desa(View view, String nom, int amplada) throws Exception {
        // A widget view from getViewFor has never been laid out, so it gets an exact width and an
        // unspecified height. Screens are already laid out by visible() and are drawn at their
        // current size.
        if (amplada > 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(amplada, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // FileOutputStream fails if target/ does not exist; the Maven build creates that
        // directory.
        try (FileOutputStream out = new FileOutputStream("target/" + nom + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/" + nom + ".png");
    }
}
