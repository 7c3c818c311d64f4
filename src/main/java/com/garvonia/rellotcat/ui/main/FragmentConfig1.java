/*
 * Builds the time page of the widget configuration: it inflates its layout, has
 * TempsConfigActivity draw into the view, and hands the refresh button, progress bar and time
 * field to fields of the host activity. Tapping the time field opens a 24-hour picker, and tapping
 * refresh calls the activity's RefrescaGPS.
 */
package com.garvonia.rellotcat.ui.main;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garvonia.rellotcat.R;
import com.garvonia.rellotcat.RellotgeConfigureActivity;
import com.garvonia.rellotcat.TempsConfigActivity;

import java.util.Calendar;

public class FragmentConfig1 extends Fragment {
    private RellotgeConfigureActivity rca;
    private TimePickerDialog picker;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_config1,container,false);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The host must be a RellotgeConfigureActivity; any other activity makes this cast throw
        // ClassCastException.
        rca = (RellotgeConfigureActivity) getActivity();
        TempsConfigActivity tca = new TempsConfigActivity(rca);
        tca.PintaPanta(view);

        // Widgets are stored on public fields of the activity, not in this fragment, so those
        // fields point at this page's views only after this method runs.
        rca.btnRefrescarTemps = view.findViewById(R.id.btnRefresh);
        rca.btnRefrescarTemps.setOnClickListener(mOnClickRefreshListener);
        rca.pb = view.findViewById(R.id.progressBar);

        rca.eHora = view.findViewById(R.id.eHora);
        rca.eHora.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // calendar view for current time
                final Calendar mcurrentTime = Calendar.getInstance();
                // The picker opens at the current time of day, not at the time already shown in
                // the field.
                final int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                final int minute = mcurrentTime.get(Calendar.MINUTE);
                rca.picker = new TimePickerDialog(rca, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker tp, int sHora, int sMinut) {
                        // For example, picking 7 and 5 writes "07:05".
                        rca.eHora.setText(twoDigits(sHora) + ":" + twoDigits(sMinut));

                    }
                }, hour, minute, true);//Yes 24 hour time picker
                rca.picker.show();
            }
        });

    }


    /**
     * Pads to two digits: 5 gives "05", 10 stays "10".
     */
    private String twoDigits(int n) {
        if (n<=9) return("0"+n);
        return String.valueOf(n);
    }

    final View.OnClickListener mOnClickRefreshListener = new View.OnClickListener() {
        public void onClick(View v) {
            rca.RefrescaGPS();
        }
    };
}
