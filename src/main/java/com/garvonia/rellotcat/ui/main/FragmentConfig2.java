/*
 * Builds the look page of the widget configuration: it binds the font, frame and colour controls
 * to fields of the host activity and restores their state from shared preferences keyed by widget
 * id. Ten font buttons live in two RadioGroups that behave as one choice, with each group clearing
 * the other. The text colour is shown in three places and changed through a colour wheel dialog
 * whose confirm button updates all of them. The fragment reads preferences but writes none; it
 * leaves the choices in the activity's views.
 */
package com.garvonia.rellotcat.ui.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.garvonia.rellotcat.R;
import com.garvonia.rellotcat.RellotgeConfigureActivity;

public class FragmentConfig2 extends Fragment {
    private RellotgeConfigureActivity rca;
    /**
     * Shared by both group listeners: false while one listener clears the other group, so the
     * change that clear reports is not taken as a new pick; each listener sets it back to true
     * before returning.
     */
    private boolean isChecking = true;
    private RadioGroup rg1,rg2;
    private String sColor;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_config2,container,false);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        rca = (RellotgeConfigureActivity) getActivity();

        rca.eColor = view.findViewById(R.id.color);
        rca.colorbar = view.findViewById(R.id.colorbar);

        rca.rbplata = view.findViewById(R.id.rbplata);
        rca.rbor = view.findViewById(R.id.rbor);
        rca.rbsense = view.findViewById(R.id.rbsense);
        rca.rbtext = view.findViewById(R.id.rbtext);

        rca.rbfont1 = view.findViewById(R.id.rbfont1);
        rca.rbfont2 = view.findViewById(R.id.rbfont2);
        rca.rbfont3 = view.findViewById(R.id.rbfont3);
        rca.rbfont4 = view.findViewById(R.id.rbfont4);
        rca.rbfont5 = view.findViewById(R.id.rbfont5);
        rca.rbfont6 = view.findViewById(R.id.rbfont6);
        rca.rbfont7 = view.findViewById(R.id.rbfont7);
        rca.rbfont8 = view.findViewById(R.id.rbfont8);
        rca.rbfont9 = view.findViewById(R.id.rbfont9);
        rca.rbfont10 = view.findViewById(R.id.rbfont10);

        rg1 = view.findViewById(R.id.fonts1);
        rg2 = view.findViewById(R.id.fonts2);

        // Checking a font in rg1 clears rg2; that clear reports checkedId -1, which the test below
        // ignores, so the cascade stops there.
        rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if(checkedId!=-1 && isChecking) {
                    isChecking=false;
                    rg2.clearCheck();
                }
                isChecking=true;
            }

        });
        rg2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if(checkedId!=-1 && isChecking) {
                    isChecking=false;
                    rg1.clearCheck();
                }
                isChecking=true;
            }

        });

        // A missing preference gives "font9"; a value matching none of the ten names leaves every
        // font button unchecked.
        String lletra = loadFontPref(rca.mContext, rca.mAppWidgetId);
        if(lletra.equals("font1")) rca.rbfont1.setChecked(true);
        if(lletra.equals("font2")) rca.rbfont2.setChecked(true);
        if(lletra.equals("font3")) rca.rbfont3.setChecked(true);
        if(lletra.equals("font4")) rca.rbfont4.setChecked(true);
        if(lletra.equals("font5")) rca.rbfont5.setChecked(true);
        if(lletra.equals("font6")) rca.rbfont6.setChecked(true);
        if(lletra.equals("font7")) rca.rbfont7.setChecked(true);
        if(lletra.equals("font8")) rca.rbfont8.setChecked(true);
        if(lletra.equals("font9")) rca.rbfont9.setChecked(true);
        if(lletra.equals("font10")) rca.rbfont10.setChecked(true);

        // FragmentConfig3 also assigns rca.eAlfa from its own view, so the field holds whichever
        // lookup ran last.
        rca.eAlfa = view.findViewById(R.id.opacitat);
        sColor = loadColorPref(rca.mContext, rca.mAppWidgetId);
        // Color.parseColor throws IllegalArgumentException unless the stored text is a colour like
        // "#RRGGBB" or "#AARRGGBB"; the default "#FFD4AF37" parses.
        int iColor = Color.parseColor(sColor);
        rca.eColor.setText(sColor);
        rca.rbtext.setTextColor(iColor);
        rca.eColor.setTextColor(iColor);
        rca.colorbar.setBackgroundColor(iColor);
        rca.colorbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel starts at sColor, the loaded preference; confirming does not update
                // sColor, so reopening the dialog starts from the loaded colour again.
                ColorPickerDialogBuilder.with(rca)
                        .setTitle("Escollir color")
                        .initialColor(Color.parseColor(sColor))
                        .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                        .showAlphaSlider(false)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            // Live changes on the wheel are ignored; only the confirm button
                            // applies a colour.
                            @Override
                            public void onColorSelected(int selectedColor) {
                            }
                        })
                        .setPositiveButton("D'acord", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                rca.colorbar.setBackgroundColor(selectedColor);
                                // "#%08X" writes alpha and RGB as eight upper-case hex digits, so
                                // opaque red 0xFFFF0000 becomes "#FFFF0000", a form parseColor
                                // reads back.
                                rca.eColor.setText(String.format("#%08X", selectedColor));
                                rca.rbtext.setTextColor(selectedColor);
                                rca.eColor.setTextColor(selectedColor);

                            }
                        })
                        .setNegativeButton("Cancel·lar", new DialogInterface.OnClickListener() {
                            // Cancel leaves all three colour displays as they were.
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .build()
                        .show();
            }
        });

        // Each stored frame value maps to one button; the default "#FFD4AF37" checks rbor, and an
        // unknown value checks none.
        String sMarc = loadMarcPref(rca.mContext, rca.mAppWidgetId);
        if(sMarc.equals("#FFD4AF37")) rca.rbor.setChecked(true);
        if(sMarc.equals("#FFC2C2C2")) rca.rbplata.setChecked(true);
        if(sMarc.equals("sense")) rca.rbsense.setChecked(true);
        if(sMarc.equals("text")) rca.rbtext.setChecked(true);

    }

    // Read the prefs
    private String loadFontPref(Context context, int appWidgetId) {
        // Keys carry the widget id, so each widget has its own settings: widget 42 reads
        // "font_42".
        SharedPreferences prefs = context.getSharedPreferences("com.garvonia.Rellotcat.SharedPrefs", Context.MODE_PRIVATE);
        String valor = prefs.getString("font_" + appWidgetId, null);
        if (valor != null) {
            return valor;
        } else {
            return "font9";
        }
    }

    /**
     * Same file and pattern as loadFontPref, under "marc_" plus the widget id.
     */
    private String loadMarcPref(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences("com.garvonia.Rellotcat.SharedPrefs", Context.MODE_PRIVATE);
        String valor = prefs.getString("marc_" + appWidgetId, null);
        if (valor != null) {
            return valor;
        } else {
            return "#FFD4AF37";
        }
    }

    /**
     * Same pattern under "color_"; the fallback is the same string as the frame default.
     */
    private String loadColorPref(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences("com.garvonia.Rellotcat.SharedPrefs", Context.MODE_PRIVATE);
        String valor = prefs.getString("color_" + appWidgetId, null);
        if (valor != null) {
            return valor;
        } else {
            return "#FFD4AF37";
        }
    }
}
