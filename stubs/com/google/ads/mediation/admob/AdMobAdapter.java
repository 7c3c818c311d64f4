// Stand-in for the AdMob SDK (not served here): only the class that names the network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
