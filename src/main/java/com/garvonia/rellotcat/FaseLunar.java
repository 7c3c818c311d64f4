/*
 * Estimates the moon's age from the device's calendar date and turns it into a name from lluna_0
 * to lluna_27, used as a string resource key. The index is mirrored for the southern hemisphere.
 */
package com.garvonia.rellotcat;

import java.util.Calendar;

class FaseLunar {
    private static final double MOON_PHASE_LENGTH = 29.530588853;		//Durada del cicle lluna

    //Calcula la fase de la lluna
    private double calculaFaseLunar() {
        //Agafar la data actual
        final Calendar date = Calendar.getInstance();
        final int year = date.get(Calendar.YEAR);
        final int month = date.get(Calendar.MONTH) + 1;
        final int day = date.get(Calendar.DAY_OF_MONTH);

        //algoritme
        double julianDate = Math.floor(((year - Math.floor((12 - month) / 10.0)) + 4712.0) * 365.25)
                + Math.floor(((month + 9) >= 12 ? month + 9 - 12 : month + 9) * 30.6 + 0.5) + day + 59;
        // Counts days from year, month and day, treating March as the first month. Above 2299160
        // the Gregorian century correction is subtracted.
        if (julianDate > 2299160.0)
            julianDate -= (Math.floor(Math.floor((year - Math.floor((12 - month) / 10.0)) / 100.0 + 49) * 0.75) - 38);

        // Keeps the fractional part of the cycles elapsed since a fixed reference, in [0,1).
        // Multiplying by the cycle length then gives the age in days.
        julianDate = (((julianDate - 2451550.1) / MOON_PHASE_LENGTH) - Math.floor((julianDate - 2451550.1) / MOON_PHASE_LENGTH));
        if (julianDate < 0)
            julianDate += 1.0;

        return julianDate * MOON_PHASE_LENGTH;
    }

    //Retorna la llegenda de la lluna
    public String getFaseLunar(double Latitude) {
        boolean boolLatitudS = (Latitude < 0);

        //Llegenda de la imatge de la lluna
        int faseLluna = (int)Math.round(calculaFaseLunar() * 27 / MOON_PHASE_LENGTH);
        // The age is scaled to 0..27 and rounded, e.g. 29.5 days gives 27. In the south, indices
        // other than 0 and 14 flip as 28−n, e.g. 7 becomes 21.
        if (faseLluna > 27) {
            faseLluna = 27;
        }
        if (boolLatitudS == true) {
            switch (faseLluna){
                case 0:
                    faseLluna=0;
                    break;
                case 14:
                    faseLluna=14;
                    break;
                default:
                    faseLluna=28-faseLluna;
            }
        }
        return "lluna_" + faseLluna;
    }
}
