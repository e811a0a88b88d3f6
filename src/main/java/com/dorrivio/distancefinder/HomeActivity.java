/*
 * Home screen that shows a banner and a horizontal row of cross-promotion ads, and sends the user
 * either to the current-location map or to the two-location screen.
 */
package com.dorrivio.distancefinder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.phoneutils.crosspromotion.BannerBaseActivity;
import com.phoneutils.crosspromotion.CrossAdView;
import com.theory.address.route.finder.navigation.R;

public class HomeActivity extends BannerBaseActivity {
    private LinearLayout adContainer;

    @Override
    protected boolean isInterstitialAdNeedOnThisActivity() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        adContainer = (LinearLayout) findViewById(R.id.layoutAd);
        initBanner();
        setShowCrossAds(true);
        startLoader(getString(com.phoneutils.crosspromotion.R.string.cross_url), "main");
        CrossAdView adView = new CrossAdView(this);
        adView.setOrientation(LinearLayout.HORIZONTAL);
        adContainer.addView(adView.getView());
    }

    public void onLocation(View view) {
        startActivity(new Intent(this, MyLocationActivity.class));
    }

    /**
     * This method takes a View, so it overloads rather than overrides the lifecycle onStart(). Its
     * only job is to open TwoLocationsActivity.
     */
    public void onStart(View view) {
        startActivity(new Intent(this,TwoLocationsActivity.class));
    }
}
