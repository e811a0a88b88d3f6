/*
 * Shows the device's current position on a map with a marker, its reverse-geocoded address in a
 * card, and a way to share it. Startup is a chain. onCreate asks for fine location permission,
 * onPermissionGranted builds and connects the location client, and onConnected checks location
 * settings. Success, either directly or through the resolution dialog and onActivityResult, leads
 * to initMap, whose map callback starts location updates. Each onLocationChanged moves the camera
 * and marker and may start an address lookup on a background task. The fields map, marker,
 * currentLatLng and addressTask hold the state these callbacks share, and updates are requested
 * only after map is set.
 */
package com.dorrivio.distancefinder;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.phoneutils.crosspromotion.BannerBaseActivity;
import com.theory.address.route.finder.navigation.R;

import java.util.List;
import java.util.Locale;

public class MyLocationActivity extends BannerBaseActivity implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, LocationListener {

    protected GoogleMap map;
    /**
     * Null until the first location fix; onLocationChanged uses that to choose between creating
     * the marker and moving it.
     */
    protected Marker marker;
    protected CardView addressCard;
    protected LatLng currentLatLng;
    private GoogleApiClient apiClient;
    private SupportMapFragment mapFragment;
    private LocationRequest locationRequest;
    /**
     * Non-null once a lookup has started for the current fix, which stops startAddressLookup from
     * starting another one. onLocationChanged clears it when the position changes.
     */
    private AsyncTask<Void, Void, String> addressTask;
    private TextView addressView;

    /**
     * The interval works out to 5 * 60000 = 300000 ms and the fastest interval to 2 * 60000 + 30 *
     * 1000 = 150000 ms.
     */
    private LocationRequest createLocationRequest(Context ctx) {
        //5 minutes, 2 and a half minutes, high accuracy
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(5 * 60000);
        locationRequest.setFastestInterval(2 * 60000 + 30 * 1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }

    private LatLng toLatLng(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * Must run before requestLocationSettings and enableMyLocation, because both use
     * locationRequest and apiClient. connect() is asynchronous, and its result arrives in
     * onConnected or onConnectionFailed.
     */
    private void buildApiClient() {
        locationRequest = createLocationRequest(this);

        apiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        apiClient.connect();
    }

    private void initMap() {
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                enableMyLocation();
            }
        });
    }

    /**
     * Either fine or coarse permission is enough here. With neither, no updates are requested and
     * the map keeps its defaults. Registering this activity as the listener is what drives
     * onLocationChanged.
     */
    private void enableMyLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(true);
            map.getUiSettings().setZoomControlsEnabled(true);
            map.getUiSettings().setCompassEnabled(true);
            map.getUiSettings().setZoomGesturesEnabled(true);
            map.getUiSettings().setRotateGesturesEnabled(true);
        }
    }

    /**
     * Shows the card and starts one background lookup. Calls made while a task is set are ignored,
     * so repeated marker taps on the same fix start no new lookups. The result is written to the
     * address text when the task ends.
     */
    private void startAddressLookup() {
        if (addressTask == null) {
            addressCard.setVisibility(View.VISIBLE);
            addressTask = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    return lookupAddress();
                }

                @Override
                protected void onPostExecute(String address) {
                    super.onPostExecute(address);
                    addressView.setText(address);
                }
            };
            addressTask.execute();
        }
    }

    public void requestLocationSettings() {
        // Asks Play services whether the device's location settings satisfy locationRequest.
        // SUCCESS goes straight to initMap. RESOLUTION_REQUIRED shows the system dialog under
        // request code 1003, which onActivityResult handles. SETTINGS_CHANGE_UNAVAILABLE only
        // shows a toast, and other codes do nothing.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build());
        Log.e("MyLocationActivity", "Start resolution request");
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                Status status = locationSettingsResult.getStatus();
                Log.e("MyLocationActivity", "Status:" + status.getStatusMessage());
                locationSettingsResult.getLocationSettingsStates();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        initMap();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            status.startResolutionForResult(MyLocationActivity.this, 1003);
                        } catch (IntentSender.SendIntentException e) {
                            showToast("Can not fetch location!");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        showToast("Can not fetch location!");
                        break;
                }
            }
        });
    }

    @Override
    public void onConnected(Bundle bundle) {
        requestLocationSettings();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.e("MyLocationActivity", "onLocationChanged: HomeLocation is null");
        currentLatLng = toLatLng(location);
        //set the camera view
        CameraPosition cp = new CameraPosition.Builder().target(currentLatLng).zoom(computeZoom()).build();
        map.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
        // The first fix installs a marker tap handler, creates the marker in the primary color's
        // hue and starts a lookup. Later fixes move the marker and clear addressTask so that a new
        // lookup may start. They start it right away only when the card is GONE; otherwise a
        // marker tap starts it.
        if (marker == null) {
            map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    addressCard.setVisibility(View.VISIBLE);
                    startAddressLookup();
                    // Returning true marks the tap as handled, so the map skips its default marker
                    // behavior.
                    return true;
                }
            });

            //custom marker
            marker = map.addMarker(new MarkerOptions()
                    .position(currentLatLng)
                    .icon(markerIcon(getResources().getColor(com.phoneutils.crosspromotion.R.color.colorPrimary)))
            );
            startAddressLookup();
        } else {
            marker.setPosition(currentLatLng);
            //allow another address lookup
            addressTask = null;
            if (addressCard.getVisibility() == View.GONE) {
                startAddressLookup();
            }
        }
    }

    /**
     * Only the hue is kept. The color is converted to HSV, and hsv[0], a value from 0 to 360,
     * tints the default pin, so saturation and brightness are dropped. Pure red gives hue 0.
     */
    public BitmapDescriptor markerIcon(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return BitmapDescriptorFactory.defaultMarker(hsv[0]);
    }

    /**
     * Runs on the background task and joins up to three address lines of the first geocoder
     * result, each followed by a newline. Any exception, including get(0) throwing on an empty
     * result list, yields "Address not available!" instead.
     */
    protected String lookupAddress() {
        String markerSnippet = null;
        try {
            List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(currentLatLng.latitude, currentLatLng.longitude, 1);
            String addressLine0 = addresses.get(0).getAddressLine(0);
            String addressLine1 = addresses.get(0).getAddressLine(1);
            String addressLine2 = addresses.get(0).getAddressLine(2);
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(addressLine0)) {
                builder.append(addressLine0).append("\n");
            }
            if (!TextUtils.isEmpty(addressLine1)) {
                builder.append(addressLine1).append("\n");
            }
            if (!TextUtils.isEmpty(addressLine2)) {
                builder.append(addressLine2).append("\n");
            }
            markerSnippet = builder.toString();

        } catch (Exception e) {
            e.printStackTrace();
            markerSnippet = "Address not available!";
        }
        return markerSnippet;
    }

    /**
     * The ratio is fixed at 500.0 / 500.0 = 1 and log2(1) = 0, so the result is always 16 - 0 =
     * 16.
     */
    public float computeZoom() {
        double angle = 500.0 / 500.0;
        //use log base 2 to determine how much to zoom in or out
        double distance = Math.log(angle) / Math.log(2);

        return (int) (16 - distance);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 1003 is the code passed to startResolutionForResult; other codes are left to the base
        // class.
        if (requestCode == 1003) {
            if (resultCode == RESULT_OK) {
                LocationSettingsStates.fromIntent(intent);
                initMap();
            } else {
                showToast("Can not fetch location!");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        initBanner();
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        addressCard = (CardView) findViewById(R.id.cardAddress);
        addressView = (TextView) findViewById(R.id.tvAddress);
        // Nothing else in startup runs until the permission callbacks fire; onPermissionGranted
        // continues the chain.
        requestPermission(100, Manifest.permission.ACCESS_FINE_LOCATION);
        showInterstitial("per_search", 3);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // apiClient stays null if the permission was never granted. The resulting
        // NullPointerException is caught here, so super.onDestroy still runs.
        try {
            // Updates can be removed only while connected. The client is disconnected either way.
            if (apiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            }
            apiClient.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPermissionDenied(int requestCode, String permissionName) {
        // Asks again for the same permission under code 100 each time it is denied.
        requestPermission(100, permissionName);
    }

    @Override
    public void onPermissionGranted(int requestCode, String permissionName) {
        // Fine location is checked again before the client is built, because the grant may be for
        // another permission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(100, Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            buildApiClient();
        }
    }

    public void onShare(View view) {
        // currentLatLng is null until the first fix, so sharing before then only shows a toast.
        if (currentLatLng == null) {
            showToast("Can not share location.");
        } else {
            //get the source latitude and longitude
            Double sLat = currentLatLng.latitude;
            Double sLng = currentLatLng.longitude;
            // The link carries only the start coordinates as saddr, and the subject is whatever
            // text the address card currently holds.
            String uriBegin = "http://maps.google.com/maps?saddr=" + sLat + "," + sLng;
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "" + addressView.getText());
            sharingIntent.putExtra(Intent.EXTRA_TEXT, uriBegin);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        }
    }
}
