/*
 * Exercises the clock widget under Robolectric with native graphics, so its bitmaps are really
 * drawn. The tests cover placing a widget with its saved settings, the drawn hour for GPS and city
 * zones and the Catalan phrase for each quarter. They also cover the per-minute alarm that redraws
 * every widget and the apps that taps open. Tests seed prefs(), place widgets with posa and read
 * the inflated view back through vista.
 */
package com.garvonia.rellotcat;

import static com.garvonia.rellotcat.Amfitrio.app;
import static com.garvonia.rellotcat.Amfitrio.posa;
import static com.garvonia.rellotcat.Amfitrio.prefs;
import static com.garvonia.rellotcat.Amfitrio.vista;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Method;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RellotgeWidgetTest {

    @Before
    public void setUp() {
        RellotgeWidget.temps = null;
    }

    /**
     * Expects the ImageView to hold a BitmapDrawable; any other drawable, or none, makes the cast
     * or the call throw.
     */
    private static Bitmap imatge(View giny, int id) {
        return ((BitmapDrawable) ((ImageView) giny.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void posarUnGinyElPintaAmbLaSevaConfiguracio() {
        prefs().edit().putString("zona_7", "C").putString("ciutat_7", "Girona, ES").putString("color_7", "#FF00FF00")
                .putString("marc_7", "sense").putString("alfa_7", "100").commit();

        posa(7);

        View giny = vista(7);
        TextView ciutat = giny.findViewById(R.id.ciutat);
        assertEquals("Girona, ES", ciutat.getText().toString());
        // #FF00FF00 parses to Color.GREEN, opaque pure green.
        assertEquals(Color.GREEN, ciutat.getCurrentTextColor());
        assertNotNull(imatge(giny, R.id.horamin));
        // Only the text time bitmap has a pinned size, 294 pixels wide; the other images only have
        // to exist.
        assertEquals(294, imatge(giny, R.id.horacat).getWidth());
        assertNotNull(imatge(giny, R.id.dia));
        assertNotNull(imatge(giny, R.id.fons));
        // alfa_7 "100" becomes the background's image alpha of 100 out of 255, while marc sense
        // hides the frame by alpha 0 rather than by visibility.
        assertEquals(100, ((ImageView) giny.findViewById(R.id.fons)).getImageAlpha());
        assertEquals(0, ((ImageView) giny.findViewById(R.id.marchoracat)).getImageAlpha());
        assertEquals(View.GONE, giny.findViewById(R.id.carregant).getVisibility());
        assertNotNull(RellotgeWidget.temps);
    }

    @Test
    public void horaLocalEnModeGpsIDesfasDesatEnModeCiutat() {
        TimeZone abans = TimeZone.getDefault();
        // The default zone is GMT+5 only for the renders and is restored in finally, so later
        // tests do not inherit it.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));
        Rellotge rellotge = new Rellotge(app());
        Bitmap gps, ciutat, altra;
        long minut;
        try {
            // The three renders are compared only if drawn within one minute; if the minute
            // changed meanwhile, all three are drawn again.
            do {
                minut = System.currentTimeMillis() / 60000;
                gps = horamin(rellotge, 0, "G");
                ciutat = horamin(rellotge, 5 * 3600, "C");
                altra = horamin(rellotge, 6 * 3600, "C");
            } while (minut != System.currentTimeMillis() / 60000);
        } finally {
            TimeZone.setDefault(abans);
        }
        // GPS mode draws local time, here GMT+5, so city mode with an offset of 5 × 3600 = 18000 s
        // must match it, and 6 × 3600, one hour on, must not.
        assertTrue(gps.sameAs(ciutat));
        assertFalse(gps.sameAs(altra));
    }

    private static Bitmap horamin(Rellotge rellotge, long desfas, String zona) {
        RemoteViews remoteViews = new RemoteViews(app().getPackageName(), R.layout.rellotge);
        rellotge.ActualitzarHora(1, remoteViews, Color.WHITE, desfas, zona, "CAT", "font9");
        // apply inflates the RemoteViews into a real view so the drawn bitmap can be read.
        return imatge(remoteViews.apply(app(), null), R.id.horamin);
    }

    @Test
    public void laFraseCatalanaDeCadaQuart() throws Exception {
        // getHoraCat is private, so it is fetched by reflection with an (int, int) signature;
        // renaming it or changing its parameter types breaks this at run time.
        Method horaCat = Rellotge.class.getDeclaredMethod("getHoraCat", int.class, int.class);
        horaCat.setAccessible(true);
        Rellotge rellotge = new Rellotge(app());
        // Each case is hour, minute, phrase. From a quarter past on, the next hour is named (3:15
        // gives quatre). Minute 1 reads tocades, 7 and 8 mig quart, 16 tocat, 18 ben tocat, 58 and
        // 59 gairebé. Hour 0 leads to una, and de elides before a vowel as d'onze.
        String[][] casos = {
                {"1", "0", "És la una en punt"},
                {"3", "0", "Són les tres en punt"},
                {"3", "1", "Són les tres tocades"},
                {"3", "7", "És mig quart de quatre"},
                {"10", "8", "És mig quart d'onze"},
                {"3", "15", "És un quart de quatre"},
                {"10", "15", "És un quart d'onze"},
                {"3", "16", "És un quart tocat de quatre"},
                {"3", "18", "És un quart ben tocat de quatre"},
                {"3", "30", "Són dos quarts de quatre"},
                {"0", "45", "Són tres quarts d'una"},
                {"3", "58", "Són gairebé les quatre"},
                {"0", "59", "És gairebé la una"},
        };
        for (String[] cas : casos) {
            assertEquals(cas[2], horaCat.invoke(rellotge, Integer.parseInt(cas[0]), Integer.parseInt(cas[1])));
        }
    }

    @Test
    public void elTicDeCadaMinutRepintaTotsElsGinys() {
        posa(1);
        posa(2);
        ShadowAlarmManager alarmes = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarma = alarmes.peekNextScheduledAlarm();
        // Placing widgets must schedule an alarm repeating every 60000 ms whose intent starts
        // Servei.
        assertEquals(60000, alarma.interval);
        Intent tic = shadowOf(alarma.operation).getSavedIntent();
        assertEquals(new ComponentName(app(), Servei.class), tic.getComponent());
        prefs().edit().putString("ciutat_1", "Vic, ES").putString("ciutat_2", "Reus, ES").commit();

        // Replaying that intent after the cities changed must redraw both widgets with their new
        // cities.
        Robolectric.buildService(Servei.class, tic).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Vic, ES", ((TextView) vista(1).findViewById(R.id.ciutat)).getText().toString());
        assertEquals("Reus, ES", ((TextView) vista(2).findViewById(R.id.ciutat)).getText().toString());

        // ACTION_APPWIDGET_DISABLED, which Android sends when the last widget of the provider
        // goes, must cancel the alarm.
        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED)
                .setComponent(new ComponentName(app(), RellotgeWidget.class)));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(alarmes.peekNextScheduledAlarm());
    }

    @Test
    public void elsTocsObrenLAplicacioDelGinyLaDeTotsOLaPerDefecte() {
        ComponentName rellotge = Amfitrio.afegeixApp("cat.rellotge", "cat.rellotge.Alarma");
        ComponentName temps = Amfitrio.afegeixApp("cat.temps", "cat.temps.Previsio");
        ComponentName perDefecte = Amfitrio.afegeixApp("com.android.alarmclock", "com.android.alarmclock.AlarmClock");
        // Widget 3 has its own clock app; the weather app sits only under the shared key with an
        // empty id, so both widgets use it, while widget 4's clock tap falls back to the default
        // alarm clock.
        prefs().edit().putString("packagename1_3", "cat.rellotge").putString("classname1_3", "cat.rellotge.Alarma")
                .putString("packagename2_", "cat.temps").putString("classname2_", "cat.temps.Previsio").commit();
        posa(3);
        posa(4);

        assertEquals(rellotge, toca(3, R.id.horamin));
        assertEquals(temps, toca(3, R.id.temps));
        assertEquals(perDefecte, toca(4, R.id.horamin));
        assertEquals(temps, toca(4, R.id.temps));
    }

    /**
     * Returns the component of the activity that a click started, which must be launched with
     * ACTION_MAIN; if nothing was started, getNextStartedActivity gives null and this throws.
     */
    private static ComponentName toca(int id, int vista) {
        vista(id).findViewById(vista).performClick();
        Intent obert = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, obert.getAction());
        return obert.getComponent();
    }
}
