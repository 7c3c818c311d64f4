/*
 * Checks the weather flow end to end against a local Servidor on port 443 that answers from a city
 * table. Each test writes a widget's settings, places the widget, starts a request and idles the
 * main looper, then checks the stored "temps_" keys and the texts drawn in the widget. Covered
 * cases include units, an unknown city, GPS without a position, no network, the too-many-requests
 * retry, a GPS refresh through the configuration activity, and the daily update tick.
 */
package com.garvonia.rellotcat;

import static com.garvonia.rellotcat.Amfitrio.app;
import static com.garvonia.rellotcat.Amfitrio.posa;
import static com.garvonia.rellotcat.Amfitrio.prefs;
import static com.garvonia.rellotcat.Amfitrio.vista;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import openweathermap.Servidor;

@RunWith(RobolectricTestRunner.class)
public class ElTempsTest {

    private Servidor servidor;

    @Before
    public void setUp() throws Exception {
        // Cleared so that posa's broadcast creates a new ElTemps tied to this test's application
        // instead of one left over from an earlier test.
        RellotgeWidget.temps = null;
        // Each request runs as it is executed; its reply is handled when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Stopped in tearDown so the next test can bind port 443 again.
        servidor = new Servidor(443, 60, "stubs/openweathermap/ciutats.tsv");
    }

    @After
    public void tearDown() {
        servidor.atura();
    }

    private static void consulta(int id, String zona, String ciutat, String unitats) {
        // Committed before posa, so the first drawing and the request both read these settings.
        prefs().edit().putString("zona_" + id, zona).putString("ciutat_" + id, ciutat)
                .putString("unitats_" + id, unitats).commit();
        posa(id);
        // Only valid after posa, which creates RellotgeWidget.temps through onReceive.
        RellotgeWidget.temps.consultaElTemps(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(int id, int vista) {
        return ((TextView) vista(id).findViewById(vista)).getText().toString();
    }

    @Test
    public void elTempsDUnaCiutatEsDesaIEsPinta() {
        consulta(1, "C", "Barcelona, ES", "C");

        // The value is stored unrounded; the same 14.5 is drawn as "15ºC" below.
        assertEquals("14.5", prefs().getString("temps_temp_1", null));
        assertEquals(3600, prefs().getLong("timezone_1", 0));
        int ico = prefs().getInt("temps_ico_1", 0);
        // Either icon is accepted because day or night depends on the time of the run at the
        // city's offset (3600 s, one hour).
        assertTrue(ico == R.string.wi_owm_day_800 || ico == R.string.wi_owm_night_800);
        assertNotEquals(0, prefs().getInt("temps_lluna_1", 0));
        for (int dia = 1; dia <= 4; dia++) {
            // Forecast keys put the day number before the id, so day 2 of widget 1 is
            // "temps_ico_21".
            assertEquals(R.string.wi_owm_day_800, prefs().getInt("temps_ico_" + dia + "1", 0));
            double temperatura = Double.parseDouble(prefs().getString("temps_temp_" + dia + "1", ""));
            assertTrue(temperatura > 10.5 && temperatura < 18.5);
        }
        assertEquals("15ºC", text(1, R.id.temperatura));
        assertEquals("S 15 km/h", text(1, R.id.vent));
        assertEquals("Barcelona", text(1, R.id.ciutat));
        assertNotNull(((ImageView) vista(1).findViewById(R.id.temps)).getDrawable());
        assertNotNull(((ImageView) vista(1).findViewById(R.id.previsio)).getDrawable());
    }

    @Test
    public void lesUnitatsCanvienElQueEsMostra() {
        // Lower case and extra spaces still find the city. As a check, 14.5 °C converts to 58.1 °F
        // and 287.65 K, which round to the 58 and 288 shown.
        consulta(2, "C", "barcelona , es", "F");
        assertEquals("58ºF", text(2, R.id.temperatura));
        assertEquals("S 9 mi/h", text(2, R.id.vent));

        consulta(3, "C", "Barcelona, ES", "K");
        assertEquals("288ºK", text(3, R.id.temperatura));
        assertEquals("S 4 m/s", text(3, R.id.vent));
    }

    @Test
    public void unaCiutatDesconegudaIUnGpsSensePosicioBuidenElTemps() {
        consulta(4, "C", "Enlloc, XX", "C");
        // "****" is stored for an unknown city, and the widget then shows only the degree sign.
        assertEquals("****", prefs().getString("temps_temp_4", null));
        assertEquals("º", text(4, R.id.temperatura));
        // Day 1 of widget 4 under the day-before-id scheme; no widget 14 exists in this test.
        assertEquals("", prefs().getString("temps_temp_14", null));

        prefs().edit().putString("zona_5", "G").commit();
        posa(5);
        // Zone "G" with no saved LAT_ or LON_ gives false and clears the temperature without a
        // request.
        assertFalse(RellotgeWidget.temps.consultaElTemps(5));
        assertEquals("****", prefs().getString("temps_temp_5", null));
        assertEquals("", text(5, R.id.ciutat));
    }

    @Test
    public void senseXarxaAvisaINoDemanaElTemps() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        posa(12);
        assertFalse(RellotgeWidget.temps.consultaElTemps(12));
        assertEquals(app().getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void massaPeticionsDesenUnaHoraDeReintentDe1A10Minuts() throws Exception {
        servidor.atura();
        // Restarted with 0 in place of 60 so that the request takes the too-many-requests path
        // this test covers.
        servidor = new Servidor(443, 0, "stubs/openweathermap/ciutats.tsv");
        long abans = System.currentTimeMillis() / 60000;
        consulta(6, "C", "Barcelona, ES", "C");

        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String hora = prefs().getString("horaact_6", "");
        boolean dins = false;
        // Accepts any HH:mm from one minute after the start up to ten minutes after now. For
        // example, starting at 10:00 and ending at 10:00:30 accepts 10:01 to 10:10.
        for (long minut = abans + 1; minut <= System.currentTimeMillis() / 60000 + 10; minut++) {
            dins |= hora.equals(format.format(new Date(minut * 60000)));
        }
        assertTrue(hora, dins);
        assertEquals("****", prefs().getString("temps_temp_6", null));
    }

    @Test
    public void refrescarEnModeGpsDesaLaPosicioIDemanaElTempsDeLaCiutatMesPropera() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location lloc = new Location(LocationManager.GPS_PROVIDER);
        lloc.setLatitude(-33.8);
        lloc.setLongitude(151.0);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(lloc);
        prefs().edit().putString("zona_7", "G").commit();
        posa(7);

        Intent refrescar = new Intent(app(), RellotgeConfigureActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7).putExtra("REFRESCANTTEMPS", 1);
        // REFRESCANTTEMPS 1 makes onCreate call RefrescaGPS, which stores the simulated fix before
        // asking for the weather.
        Robolectric.buildActivity(RellotgeConfigureActivity.class, refrescar).create();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(-33.8, Double.parseDouble(prefs().getString("LAT_7", "")), 1e-6);
        assertEquals(151.0, Double.parseDouble(prefs().getString("LON_7", "")), 1e-6);
        assertEquals("Sydney", prefs().getString("ciutatGPS_7", null));
        // 39600 s, that is 11 hours, the offset the server returns for the city closest to the
        // fix.
        assertEquals(39600, prefs().getLong("timezone_7", 0));
    }

    @Test
    public void elTicALHoraDActualitzarDemanaElTempsINomesLlavors() {
        String ara;
        // Repeats when the minute rolls over during the run, so that "horaact_8" equals the HH:mm
        // that onReceive formats on the tick.
        do {
            ara = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());
            prefs().edit().putString("zona_8", "C").putString("ciutat_8", "Girona, ES").putString("actualitza_8", "S")
                    .putString("horaact_8", ara).putString("zona_9", "C").putString("actualitza_9", "S")
                    .putString("horaact_9", "99:99").commit();
            posa(8);
            posa(9);
            // Starting Servei stands in for the alarm tick, which per RellotgeWidget broadcasts
            // ACTUALITZA with the widget ids.
            Robolectric.buildService(Servei.class, new Intent(app(), Servei.class)).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!ara.equals(new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime())));

        assertEquals("11.0", prefs().getString("temps_temp_8", null));
        // onReceive set "P" before the request, so "S" here shows the successful reply set it
        // back.
        assertEquals("S", prefs().getString("actualitza_8", null));
        assertFalse(prefs().contains("temps_temp_9"));
    }
}
