/*
 * Shows the distance, travel time and end addresses of a route between two addresses passed in the
 * launching Intent, and lets the user open navigation or a route view. onCreate reads both extras
 * and calls loadRoute. The Retrofit callback in loadRoute stores the response in the route field,
 * fills the views from the first leg of the first route, and then starts resolveStepAddresses.
 * That background task writes a reverse-geocoded name into the start and end location of each step
 * of that same route object. onNavigation and onViewRoute also read route, so they depend on a
 * load that has already completed.
 */
package com.dorrivio.distancefinder;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrivio.distancefinder.model.RouteModel;
import com.phoneutils.crosspromotion.BannerBaseActivity;
import com.theory.address.route.finder.navigation.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DistanceActivity extends BannerBaseActivity {
    /**
     * Set only by a response in loadRoute. The step names added by resolveStepAddresses live in
     * this same object, so they travel with it to RouteActivity.
     */
    private RouteModel route;
    private String sourceAddress, destinationAddress;
    private TextView startAddressView, endAddressView, distanceView, travelTimeView;
    private LinearLayout routeLayout;
    private ProgressBar progressBar;

    @SuppressWarnings("deprecation")
    private String formatAddress(Geocoder geocoder, double lat, double lon) throws IOException {
        List<Address> address = geocoder.getFromLocation(lat, lon, 1);
        // No known address gives an empty name, so the step shows its coordinates instead.
        if (address == null || address.isEmpty()) {
            return "";
        }
        String add = address.get(0).getAddressLine(0);
        String city = address.get(0).getLocality();
        String knownName = address.get(0).getSubLocality();
        StringBuilder addSb = new StringBuilder("");
        if (!TextUtils.isEmpty(add)) {
            addSb.append(add).append(",");
        }
        if (!TextUtils.isEmpty(knownName)) {
            addSb.append(knownName).append(",");
        }
        if (!TextUtils.isEmpty(city)) {
            addSb.append(city);
        }
        return addSb.toString();
    }

    /**
     * Shows the progress bar before the request is queued; each callback path hides it again
     * before doing anything else.
     */
    private void loadRoute() {
        progressBar.setVisibility(View.VISIBLE);
        Retrofit.fetchRoute(sourceAddress, destinationAddress).enqueue(new Callback<RouteModel>() {
            @Override
            public void onResponse(Call<RouteModel> call, Response<RouteModel> response) {
                progressBar.setVisibility(View.GONE);
                // Three failures are told apart by toast: a non-2xx or missing response, an empty
                // body, and a body whose isSuccess is false, which shows its status text.
                if (response != null && response.isSuccessful()) {
                    Log.e("DistanceActivity.java", response.raw().toString() + "");
                    route = response.body();
                    if (route != null) {
                        Log.e("Response:", route.toString() + "");
                        // Every view below reads index 0 of routes and legs, so only the first
                        // route and its first leg are displayed.
                        if (route.isSuccess()) {
                            //get the main view for display
                            routeLayout.setVisibility(View.VISIBLE);
                            //show the travel time
                            travelTimeView.setText(route.getRoutes().get(0).getLegs().get(0).getDuration().getText());
                            //show the travel distance
                            distanceView.setText(route.getRoutes().get(0).getLegs().get(0).getDistance().getText());
                            //show the start address
                            startAddressView.setText(route.getRoutes().get(0).getLegs().get(0).getStart_address());
                            //show the end address
                            endAddressView.setText(route.getRoutes().get(0).getLegs().get(0).getEnd_address());
                            //resolve the address of the steps
                            resolveStepAddresses();
                        } else {
                            showToast(route.getStatus() + "");
                        }
                    } else {
                        showToast("Failed to load the data!");
                    }
                } else {
                    showToast("Failed to load Route!");
                }
            }

            @Override
            public void onFailure(Call<RouteModel> call, Throwable t) {
                // Network and parsing failures arrive here, and the toast carries the throwable's
                // text.
                progressBar.setVisibility(View.GONE);
                showToast("Failed to load! " + t.toString());
            }
        });
    }

    /**
     * Uses a background AsyncTask because Geocoder lookups block. Each step is resolved in order,
     * start then end. An IOException leaves that step's remaining names unset, and the loop moves
     * on to the next step. The progress bar stays visible until every step has been tried.
     */
    private void resolveStepAddresses() {
        showInterstitial("per_search", 3);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                Geocoder geocoder = new Geocoder(DistanceActivity.this, Locale.getDefault());
                for (RouteModel.Step s : route.getRoutes().get(0).getLegs().get(0).getSteps()) {
                    try {
                        //for start point latitude and longitude
                        String startKnownName = formatAddress(geocoder, Double.parseDouble(s.getStart_location().getLat()), Double.parseDouble(s.getStart_location().getLng()));
                        s.getStart_location().setName(startKnownName);
                        //for end point latitude and longitude
                        String endKnownName = formatAddress(geocoder, Double.parseDouble(s.getEnd_location().getLat()), Double.parseDouble(s.getEnd_location().getLng()));
                        s.getEnd_location().setName(endKnownName);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                progressBar.setVisibility(View.GONE);
            }
        }.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distance);
        initBanner();
        startAddressView = (TextView) findViewById(R.id.tvStartLocation);
        endAddressView = (TextView) findViewById(R.id.tvEndLocation);
        distanceView = (TextView) findViewById(R.id.tvDistance);
        travelTimeView = (TextView) findViewById(R.id.tvTravelTime);
        routeLayout = (LinearLayout) findViewById(R.id.linearLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Both extras must be present; otherwise the screen closes right away without sending a
        // request.
        if (getIntent() != null && getIntent().hasExtra("extra_source") && getIntent().hasExtra("extra_destination")) {
            sourceAddress = getIntent().getStringExtra("extra_source");
            destinationAddress = getIntent().getStringExtra("extra_destination");
            loadRoute();
        } else {
            showToast("Source and destination is missing!");
            finish();
        }
    }

    /**
     * Builds a maps URL that puts the first leg's start and end coordinates in saddr and daddr,
     * for example saddr=40.1,-3.2&daddr=41.0,-3.5, and hands it to whatever app handles
     * ACTION_VIEW.
     */
    public void onNavigation(View view) {
        //start navigation
        RouteModel.Loc start = route.getRoutes().get(0).getLegs().get(0).getStart_location();
        RouteModel.Loc end = route.getRoutes().get(0).getLegs().get(0).getEnd_location();
        Intent navigationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?" + "saddr=" + start.getLat() + "," + start.getLng() + "&daddr=" + end.getLat() + "," + end.getLng()));
        startActivity(navigationIntent);
    }

    /**
     * Passes the whole route, including any step names already resolved, to RouteActivity under
     * "extra_route_model".
     */
    public void onViewRoute(View view) {
        startActivity(new Intent(this, RouteActivity.class).putExtra("extra_route_model", route));
    }
}
