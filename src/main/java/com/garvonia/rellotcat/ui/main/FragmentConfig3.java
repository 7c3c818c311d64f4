/*
 * Builds the background page of the widget configuration. It restores the opacity bar, the plain
 * background colour, the chosen list background and the source type (list or gallery) from shared
 * preferences keyed by widget id, and fills a list of backgrounds from FonsDataManager through an
 * adapter kept on the host activity. The list choice travels in rca.mFons as a 1-based position
 * string, with "" meaning no item. A gallery image is scaled, turned by its EXIF tag and stored as
 * imatge.jpg in a private app directory, which the rotate button and LlegirImatge reuse. Opacity
 * changes are saved at once through the activity.
 */
package com.garvonia.rellotcat.ui.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;

import com.garvonia.rellotcat.FonsDataManager;
import com.garvonia.rellotcat.FonsItem;
import com.garvonia.rellotcat.FonsListAdapter;
import com.garvonia.rellotcat.R;
import com.garvonia.rellotcat.RellotgeConfigureActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FragmentConfig3 extends Fragment {
    private RellotgeConfigureActivity rca;
    /**
     * Request code for the gallery pick; onActivityResult acts only on results carrying it.
     */
    private static int INTENT_ACION_PICK = 16;
    private ArrayList<FonsItem> mFonsList;
    private ImageView mImage;
    private ListView mFonsListview;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_config3,container,false);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        rca = (RellotgeConfigureActivity) getActivity();

        rca.eAlfa = view.findViewById(R.id.opacitat);
        String sAlfa = loadAlfaPref(rca.mContext, rca.mAppWidgetId);
        // parseInt throws NumberFormatException on a non-numeric preference; the default is "255".
        // This runs before the change listener below is attached, so restoring the value does not
        // save it again.
        int ialfa = Integer.parseInt(sAlfa);
        rca.eAlfa.setProgress(ialfa);

        rca.rbblanc = view.findViewById(R.id.rbblanc);
        rca.rbnegre = view.findViewById(R.id.rbnegre);
        rca.rbtransparent = view.findViewById(R.id.rbtransparent);
        String sFonsColor = loadFonsFonsPref(rca.mContext, rca.mAppWidgetId);
        // Only these three exact strings select a button; the default "#00000000" checks
        // rbtransparent.
        if(sFonsColor.equals("#FFFFFFFF")) rca.rbblanc.setChecked(true);
        if(sFonsColor.equals("#FF000000")) rca.rbnegre.setChecked(true);
        if(sFonsColor.equals("#00000000")) rca.rbtransparent.setChecked(true);

        mFonsListview = view.findViewById(R.id.fonslistview);
        mImage = view.findViewById(R.id.imageuri);

        // mFons must be loaded before OmpleLlistaFons below, which reads it to preselect a list
        // item.
        rca.mFons = loadFonsPref(rca.mContext, rca.mAppWidgetId);

        mFonsListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if(rca.mFonsListAdapter != null) {
                    FonsItem mifons;
                    mifons = rca.mFonsListAdapter.getItem(position);
                }
            }
        });

        mFonsList = FonsDataManager.getLlistaFons(rca.mContext);
        OmpleLlistaFons(mFonsList);
        rca.rbGallery = view.findViewById(R.id.rbgallery);
        rca.rbLlista = view.findViewById(R.id.rbllista);
        // One listener serves both buttons and unchecks the other one by hand; setChecked(false)
        // on the other button calls this listener again, and the isChecked tests make that call do
        // nothing.
        CompoundButton.OnCheckedChangeListener listener=new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                switch (compoundButton.getId()) {
                    case R.id.rbgallery:
                        if(rca.rbGallery.isChecked()) {
                            rca.rbGallery.setChecked(true);
                            rca.rbLlista.setChecked(false);
                            // Choosing the gallery clears every list selection and sets mFons to
                            // "1", so switching back to the list later preselects item 0.
                            rca.mFonsListAdapter.DesselectTot(999);
                            mFonsListview.clearChoices();
                            rca.mFonsListAdapter.notifyDataSetChanged();
                            rca.mFons = "1";
                        }
                        break;
                    case R.id.rbllista:
                        if(rca.rbLlista.isChecked()) {
                            rca.rbLlista.setChecked(true);
                            rca.rbGallery.setChecked(false);
                            // mFons is 1-based and the adapter 0-based: "13" selects index 12. An
                            // empty mFons means no item and skips Select.
                            if(!rca.mFons.isEmpty())
                                rca.mFonsListAdapter.Select(Integer.valueOf(rca.mFons)-1); //Desselectem o Seleccionem segons mFonsList
                            rca.mFonsListAdapter.notifyDataSetChanged();
                        }
                        break;
                }

            }
        };
        rca.rbLlista.setOnCheckedChangeListener(listener);
        rca.rbGallery.setOnCheckedChangeListener(listener);

        // The listener is attached before these setChecked calls, so a call that changes a button
        // fires it: "G" sets mFons to "1", replacing the loaded value, and "L" preselects the
        // stored item. The default is "L".
        String tfons = loadTipusFonsPref(rca.mContext, rca.mAppWidgetId);
        // Shows the image saved by an earlier pick, if imatge.jpg exists.
        Bitmap myBitmap = LlegirImatge();
        if (myBitmap != null) mImage.setImageBitmap(myBitmap);

        if(tfons.equals("G")) {
            rca.rbGallery.setChecked(true);
        }
        if(tfons.equals("L")) {
            rca.rbLlista.setChecked(true);
        }
        //================================ Image view ================================
        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                // Without read permission the tap only requests it, with request code 1, and opens
                // no picker; the user must tap again after granting.
                int PermissionReadStorage = ActivityCompat.checkSelfPermission(rca.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
                List<String> listPermissionsNeeded = new ArrayList<>();
                if (PermissionReadStorage != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    ActivityCompat.requestPermissions(rca,listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
                } else {
                    Intent pickImageIntent = new Intent(Intent.ACTION_PICK);
                    pickImageIntent.setType("image/*");
                    Intent chooserIntent = Intent .createChooser(pickImageIntent, "Escollir imatge de fons");
                    // The picked image comes back to onActivityResult under INTENT_ACION_PICK.
                    startActivityForResult(pickImageIntent, INTENT_ACION_PICK);
                }
            }
        }); // ----------( ImageView.setOnClickListener )

        Button btnGirar = view.findViewById(R.id.btnGirar);
        btnGirar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press reads imatge.jpg, turns it a quarter turn and overwrites the same
                // file, so four presses give back the first orientation.
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                Bitmap originalBitmap = LlegirImatge();
                // No saved image means nothing to rotate.
                if (originalBitmap == null) return;
                Bitmap scaledBitmap = Bitmap.createBitmap(originalBitmap,0,0,originalBitmap.getWidth(),originalBitmap.getHeight(),matrix,true);
                ContextWrapper cw = new ContextWrapper(rca.mContext);
                // This directory and file name must match onActivityResult and LlegirImatge, which
                // read and write the same imatge.jpg.
                File directory = cw.getDir(rca.getFilesDir().getName(), Context.MODE_PRIVATE);
                File file = new File(directory, "imatge.jpg");
                try {
                    OutputStream stream = new FileOutputStream(file);
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90 , stream);
                    stream.flush();
                    stream.close();
                }
                catch (IOException e)
                {
                    // A failed write is only logged; the view below still shows the rotated
                    // bitmap, so screen and file can differ.
                    e.printStackTrace();
                }
                finally {
                }
                mImage.setImageBitmap(scaledBitmap);
            }
        });

        rca.eAlfa.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            //Quan es canvia el progrés
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Saves on every change, drag steps included, reading the bar's progress rather
                // than the progress argument.
                rca.saveAlfaPref(rca.mContext, rca.mAppWidgetId, String.valueOf(rca.eAlfa.getProgress()));
            }
            //Notificación que se inicia cambio de progreso
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            //Notificación que se ha finalizado el cambio de progreso
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    //================================ OnFonsItemClickListener ================================
    private final FonsListAdapter.OnFonsItemClickListener listListener = new FonsListAdapter.OnFonsItemClickListener() {
        // Toggles the tapped item's checkbox; when it becomes checked, mFons takes the 1-based
        // position (position 0 gives "1") and the other items are deselected, and when unchecked
        // mFons becomes "". Checking rbLlista then switches the source to the list.
        @Override
        public void onCheckboxClicked(int position, FonsItem item) {
            item.setCheckboxChecked(!item.isCheckboxChecked());
            rca.mFonsListAdapter.notifyDataSetChanged();
            if(item.isCheckboxChecked()){
                rca.mFons = String.valueOf(position+1);
                rca.mFonsListAdapter.DesselectTot(position);
            } else{
                rca.mFons = "";
            }
            rca.rbLlista.setChecked(true);
        }
    };

    //Per afegir al mosaic del llistview de fons
    private void OmpleLlistaFons(ArrayList<FonsItem> llista){
        // On a null or empty list the adapter must already exist on the activity, since only
        // setItemlist is called on it.
        if ((llista==null) || (llista.size() <= 0)) {
            rca.mFonsListAdapter.setItemlist(mFonsList);
        } else{
            // The adapter is created once and kept on the activity, so a recreated view of this
            // page reuses it.
            if(rca.mFonsListAdapter==null) {
                rca.mFonsListAdapter = new FonsListAdapter(rca.mContext, mFonsList);
                rca.mFonsListAdapter.setOnFonsClickListener(listListener);
            }
            // Preselection uses the same 1-based to 0-based shift as the rbllista case.
            if(!rca.mFons.isEmpty())
                rca.mFonsListAdapter.Select(Integer.valueOf(rca.mFons)-1);
            mFonsListview.setAdapter(rca.mFonsListAdapter);
        }
    }

    // Read the prefs of Look
    private String loadFonsFonsPref(Context context, int appWidgetId) {
        // The read helpers share one preferences file and append the widget id to each key;
        // "fonsfons_" defaults to "#00000000".
        SharedPreferences prefs = context.getSharedPreferences("com.garvonia.Rellotcat.SharedPrefs", Context.MODE_PRIVATE);
        String valor = prefs.getString("fonsfons_" + appWidgetId, null);
        if (valor != null) {
            return valor;
        } else {
            return "#00000000";
        }
    }

    /**
     * Defaults to "13", so a widget with no saved choice preselects list index 12.
     */
    private String loadFonsPref(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences("com.garvonia.Rellotcat.SharedPrefs", Context.MODE_PRIVATE);
        String valor = prefs.getString("fons_" + appWidgetId, null);
        if (valor != null) {
            return valor;
        } else {
            return "13";
        }
    }

    /**
     * "G" selects rbGallery and "L" selects rbLlista in onViewCreated; defaults to "L".
     */
    private String loadTipusFonsPref(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences("com.garvonia.Rellotcat.SharedPrefs", Context.MODE_PRIVATE);
        String valor = prefs.getString("tipusfons_" + appWidgetId, null);
        if (valor != null) {
            return valor;
        } else {
            return "L";
        }
    }


    //===========  Image Gallery ====================
    @Override
    public void onActivityResult(int pRequestCode, int pResultCode,Intent pData) {
        // Only a successful result of the gallery pick is handled; every result, handled or not,
        // is still passed to super.
        if(pResultCode == Activity.RESULT_OK && pRequestCode==INTENT_ACION_PICK) {
            Uri imageUri= pData.getData();
            try {
                InputStream imageStream = null;
                try {
                    // If opening fails, imageStream stays null and the close below throws into the
                    // outer catch, so nothing is saved.
                    imageStream = rca.getContentResolver().openInputStream(imageUri);
                }
                catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                Bitmap imageBitmap = BitmapFactory.decodeStream(imageStream);
                imageStream.close();
                // Scaled to exactly 400 by 250 pixels whatever the source shape: a 4000 by 3000
                // photo is squeezed to 400 by 250.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(imageBitmap, 400, 250, true);

                ContextWrapper cw = new ContextWrapper(rca.mContext);
                File directory = cw.getDir(rca.getFilesDir().getName(), Context.MODE_PRIVATE);
                File file = new File(directory, "imatge.jpg");
                try {
                    // The scaled image is written before the orientation check and overwritten
                    // below when a rotation applies.
                    OutputStream stream = new FileOutputStream(file);
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90 , stream);
                    stream.flush();
                    stream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                finally {
                }
                //Comprobar Orientation
                ExifInterface exif;
                int rotate = 0;
                // Reads the orientation from the picked image, since the file just written has no
                // EXIF data. A missing or non-numeric tag makes parseInt throw, which counts as 0,
                // meaning no rotation.
                InputStream exifStream = rca.getContentResolver().openInputStream(imageUri);
                exif = new ExifInterface(exifStream);
                exifStream.close();
                String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                int orientation;
                try {
                    orientation =  Integer.parseInt(orientString);
                } catch (NumberFormatException nfe) {
                    orientation = 0;
                }
                Matrix matrix = new Matrix();
                // EXIF orientation 6, 3 and 8 mean turn by 90, 180 and 270 degrees; any other
                // value, including 0 from a missing tag, leaves the image as is. With 6, the 400
                // by 250 bitmap becomes 250 by 400.
                if (orientation == 6) {
                    rotate=1;
                    matrix.postRotate(90);
                }
                else if (orientation == 3) {
                    rotate=1;
                    matrix.postRotate(180);
                }
                else if (orientation == 8) {
                    rotate=1;
                    matrix.postRotate(270);
                }
                if (rotate>0) {
                    scaledBitmap = Bitmap.createBitmap(scaledBitmap,0,0,scaledBitmap.getWidth(),scaledBitmap.getHeight(),matrix,true);
                    try {
                        OutputStream stream = new FileOutputStream(file);
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90 , stream);
                        stream.flush();
                        stream.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    finally {
                    }
                }
                // When rbGallery was not already checked, checking it fires its listener, which
                // clears the list selection and sets mFons to "1".
                mImage.setImageBitmap(scaledBitmap);
                rca.rbGallery.setChecked(true);
            }
            catch (Exception e) {
                // Any other failure in the open, decode, scale or EXIF steps is logged and the
                // view keeps its previous image.
                e.printStackTrace();
            }
            finally {}
        }
        super.onActivityResult(pRequestCode, pResultCode, pData);
    }

    /**
     * Returns null when imatge.jpg cannot be opened; BitmapFactory may also return null for a file
     * it cannot decode. Pixels are decoded as ARGB_8888.
     */
    private Bitmap LlegirImatge() {
        Bitmap myBitmap;
        ContextWrapper cw = new ContextWrapper(rca.mContext);
        File directory = cw.getDir(rca.getFilesDir().getName(), Context.MODE_PRIVATE);
        File path = new File(directory, "imatge.jpg");
        // Per llegir l'imatge
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        try (FileInputStream entrada = new FileInputStream(path)) {
            myBitmap = BitmapFactory.decodeStream(entrada, null, bmOptions);
        } catch (IOException e) {
            return null;
        }
        return myBitmap;
    }

    // Read the prefs of Alfa
    private String loadAlfaPref(Context context, int appWidgetId) {
        // Defaults to "255"; the value is stored as text and parsed in onViewCreated.
        SharedPreferences prefs = context.getSharedPreferences("com.garvonia.Rellotcat.SharedPrefs", Context.MODE_PRIVATE);
        String valor = prefs.getString("alfa_" + appWidgetId, null);
        if (valor != null) {
            return valor;
        } else {
            return "255";
        }
    }
}
