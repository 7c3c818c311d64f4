/*
 * Sets up the clock app's main tabbed screen. It initializes the Mobile Ads SDK, loads a banner
 * into the layout's AdView, then attaches a Pager adapter to the ViewPager and links the TabLayout
 * to it. Both the floating button and any returning activity result close the activity and end the
 * process.
 */
package com.garvonia.rellotcat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.garvonia.rellotcat.ui.main.Pager;

import java.util.Arrays;
import java.util.List;

/**
 * Aquesta activity gestiona, mitjançant un ViewPager, els diferents fragments que composen l'aplicació del rellotge.
 */

public class Main2Activity
        extends AppCompatActivity {

    public ViewPager viewPager;
    public TabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AdView mAdView;
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        List<String> testDeviceIds = Arrays.asList("YOUR_TEST_DEVICE_ID");
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        // The test device list is set globally before any ad request is built, so it applies to
        // the request loaded below.
        MobileAds.setRequestConfiguration(configuration);
        // The layout must be set before the findViewById calls; otherwise they return null and
        // loadAd fails.
        setContentView(R.layout.activity_main2);
        mAdView = findViewById(R.id.adView);
        Bundle extras = new Bundle();
        // This extras bundle, passed through AdMobAdapter, limits ads to the "G" content rating.
        extras.putString("max_ad_content_rating", "G");
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID")
                .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        mAdView.loadAd(adRequest);

        viewPager = findViewById(R.id.pager);

        Pager pgadapter = new Pager(getSupportFragmentManager(),this);

        viewPager.setAdapter(pgadapter);

        tabs = findViewById(R.id.tabs);

        // Passing true makes the tabs refresh their titles whenever the pager adapter's data
        // changes.
        tabs.setupWithViewPager(viewPager, true);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 0 closes any activity started with that code, then this activity
                // finishes and the process exits.
                Main2Activity.this.finishActivity(0);
                Main2Activity.this.finish();
                System.exit(0);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only delegates to the superclass; permission results are not handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returning result, whatever its codes, shuts the app the same way as the button.
        finishActivity(0);
        finish();
        System.exit(0);
    }
}
