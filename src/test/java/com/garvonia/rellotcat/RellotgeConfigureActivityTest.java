/*
 * Drives the widget configuration activity under Robolectric and checks what it reads from and
 * writes to the shared preferences, whose keys are a setting name, an underscore and the widget
 * id. Each test opens the activity for one widget id through obre, sometimes after posa has placed
 * that widget, and acts on its views or tab fragments. It then idles the main looper so posted
 * work runs, and reads prefs(), the activity result or the placed widget's view through vista.
 */
package com.garvonia.rellotcat;

import static com.garvonia.rellotcat.Amfitrio.app;
import static com.garvonia.rellotcat.Amfitrio.posa;
import static com.garvonia.rellotcat.Amfitrio.prefs;
import static com.garvonia.rellotcat.Amfitrio.vista;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvonia.rellotcat.ui.main.FragmentConfig3;
import com.garvonia.rellotcat.ui.main.FragmentConfig4;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RellotgeConfigureActivityTest {

    @Before
    public void setUp() {
        // The field is static, so without this reset a value set by one test would still be there
        // in the next.
        RellotgeWidget.temps = null;
    }

    /**
     * Builds the configure intent with the id as EXTRA_APPWIDGET_ID, runs the activity through
     * setup() and visible(), and returns it live for the test to act on.
     */
    static RellotgeConfigureActivity obre(int id) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app(), RellotgeConfigureActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        return Robolectric.buildActivity(RellotgeConfigureActivity.class, intent).setup().visible().get();
    }

    @Test
    public void lesPestanyesMostrenElDesatIDesarHoEscriuTot() {
        // Every setting of widget 5 is seeded with a non-default code, so each control must take
        // its state from the preferences.
        prefs().edit().putString("zona_5", "G").putString("unitats_5", "F").putString("font_5", "font3")
                .putString("marc_5", "sense").putString("fonsfons_5", "#FF000000").putString("tipusfons_5", "L")
                .putString("fons_5", "5").putString("actualitza_5", "S").putString("horaact_5", "07:30").commit();
        posa(5);
        RellotgeConfigureActivity config = obre(5);

        // The seeded codes map to controls as zona G to rbcgps, unitats F to rbimperial,
        // actualitza S to the switch on, marc sense to rbsense, fonsfons black to rbnegre and
        // tipusfons L to rbLlista.
        assertTrue(config.rbcgps.isChecked());
        assertTrue(config.rbimperial.isChecked());
        assertTrue(config.swActu.isChecked());
        assertEquals("07:30", config.eHora.getText().toString());
        assertTrue(config.rbfont3.isChecked());
        assertTrue(config.rbsense.isChecked());
        assertTrue(config.rbnegre.isChecked());
        assertTrue(config.rbLlista.isChecked());
        // fons_5 was "5" and the checked item is at index 4, so stored number n is expected at
        // list index n − 1.
        assertTrue(config.mFonsListAdapter.getItem(4).isCheckboxChecked());

        // Each control is moved off its seeded value, so the save below must rewrite every key.
        config.rbccity.setChecked(true);
        config.eCiutat.setText("Lleida, ES");
        config.rbkelvin.setChecked(true);
        config.swActu.setChecked(false);
        config.rbfont10.setChecked(true);
        config.rbtext.setChecked(true);
        config.rbblanc.setChecked(true);
        config.rbGallery.setChecked(true);
        config.findViewById(R.id.btnDesar).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Map<String, ?> desat = prefs().getAll();
        // On save the mapping runs the other way: rbccity gives zona C, rbkelvin K, the switch off
        // N, rbblanc #FFFFFFFF, rbGallery G. horaact keeps 07:30 because it was not touched, and
        // color_5 must be #FFD4AF37 although no colour was seeded.
        String[][] esperat = {{"zona_5", "C"}, {"ciutat_5", "Lleida, ES"}, {"unitats_5", "K"}, {"actualitza_5", "N"},
                {"horaact_5", "07:30"}, {"font_5", "font10"}, {"color_5", "#FFD4AF37"}, {"marc_5", "text"},
                {"fonsfons_5", "#FFFFFFFF"}, {"tipusfons_5", "G"}, {"fons_5", "1"}};
        for (String[] clau : esperat) {
            // The key is the assertion message, so a failure names the setting that differs.
            assertEquals(clau[0], clau[1], desat.get(clau[0]));
        }
        // A save must return RESULT_OK with the widget id echoed, finish the activity and already
        // show the new city on widget 5.
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals(5, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(config.isFinishing());
        assertEquals("Lleida, ES", ((TextView) vista(5).findViewById(R.id.ciutat)).getText().toString());
    }

    @Test
    public void sensIdDeGinyEsTancaSenseAfegirlo() {
        // With no widget id extra the activity finishes during setup with RESULT_CANCELED.
        RellotgeConfigureActivity config = Robolectric.buildActivity(RellotgeConfigureActivity.class).setup().get();
        assertTrue(config.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
    }

    @Test
    public void tocarLHoraEnTextObreLaConfiguracioDelGiny() {
        posa(6);
        // Tapping the text time on placed widget 6 must start the configuration activity for id 6
        // with REFRESCANTTEMPS at 0; the default of -1 tells a missing extra apart from 0.
        vista(6).findViewById(R.id.horacat).performClick();
        Intent obert = shadowOf(app()).getNextStartedActivity();
        assertEquals(new ComponentName(app(), RellotgeConfigureActivity.class), obert.getComponent());
        assertEquals(6, obert.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertEquals(0, obert.getIntExtra("REFRESCANTTEMPS", -1));
    }

    @Test
    public void elColorTriatEsMostraIEsDesa() {
        RellotgeConfigureActivity config = obre(10);
        // The colour bar opens the picker dialog; item 5 of its list is picked and confirmed with
        // the positive button.
        config.colorbar.performClick();
        AlertDialog dialeg = (AlertDialog) ShadowDialog.getLatestDialog();
        int color = (Integer) dialeg.getListView().getAdapter().getItem(5);
        shadowOf(dialeg).clickOnItem(5);
        dialeg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The choice shows as eight hex ARGB digits after #, so opaque white would read #FFFFFFFF,
        // and as the field's text colour.
        assertEquals(String.format("#%08X", color), config.eColor.getText().toString());
        assertEquals(color, config.eColor.getCurrentTextColor());
        config.findViewById(R.id.btnDesar).performClick();
        // The colour reaches color_10 only when btnDesar is pressed.
        assertEquals(String.format("#%08X", color), prefs().getString("color_10", null));
    }

    @Test
    public void lOpacitatEsDesaEnMoureLa() {
        RellotgeConfigureActivity config = obre(8);
        // Moving the opacity bar writes alfa_8 at once, with no save; font_8 staying absent shows
        // the other settings are not written along with it.
        config.eAlfa.setProgress(40);
        assertEquals("40", prefs().getString("alfa_8", null));
        assertFalse(prefs().contains("font_8"));
    }

    @Test
    public void lesAplicacionsDelsTocsEsDesenPerGinyIPerATots() {
        ComponentName rellotge = Amfitrio.afegeixApp("cat.rellotge", "cat.rellotge.Alarma");
        RellotgeConfigureActivity config = obre(9);
        // The fourth fragment in the manager is cast to the apps tab, so this fails if the tab
        // order changes.
        FragmentConfig4 pestanya = (FragmentConfig4) config.getSupportFragmentManager().getFragments().get(3);
        Spinner apps = pestanya.requireView().findViewById(R.id.appRellotge);
        // The search starts at 1 because position 0 is the choice that clears the setting, as the
        // end of the test shows.
        int posicio = 1;
        while (!apps.getItemAtPosition(posicio).equals("cat.rellotge.Alarma")) posicio++;

        apps.setSelection(posicio);
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences prefs = prefs();
        assertEquals(rellotge.getPackageName(), prefs.getString("packagename1_9", null));
        assertEquals(rellotge.getClassName(), prefs.getString("classname1_9", null));
        // Picking in widget 9's tab writes the per-widget keys and leaves the shared key with an
        // empty id suffix unset.
        assertNull(prefs.getString("packagename1_", null));

        apps.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting position 0 removes the widget's key instead of storing an empty value.
        assertFalse(prefs.contains("packagename1_9"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void unaFotoDeLaGaleriaDesadaDeCostatEsDesaDreta() throws Exception {
        // An 80 × 40 JPEG tagged as rotated 90 degrees is handed to the third tab as if a picker
        // had returned it for request code 16.
        File foto = new File(app().getCacheDir(), "foto.jpg");
        try (FileOutputStream sortida = new FileOutputStream(foto)) {
            Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, sortida);
        }
        ExifInterface exif = new ExifInterface(foto.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        RellotgeConfigureActivity config = obre(11);
        FragmentConfig3 pestanya = (FragmentConfig3) config.getSupportFragmentManager().getFragments().get(2);
        pestanya.onActivityResult(16, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(foto)));

        // The image is stored as imatge.jpg in the app dir named after the files dir; the expected
        // 250 × 400 is portrait like the rotated 40 × 80 picture, not landscape like its stored
        // pixels.
        try (FileInputStream entrada = new FileInputStream(new File(config.getDir(config.getFilesDir().getName(), 0), "imatge.jpg"))) {
            Bitmap desada = BitmapFactory.decodeStream(entrada);
            assertEquals(250, desada.getWidth());
            assertEquals(400, desada.getHeight());
        }
    }
}
