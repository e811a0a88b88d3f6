/*
 * Declares only these five getters, while the Places API's Place also has getId, getRating,
 * getPlaceTypes and more.
 */
package com.google.android.gms.location.places;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the Places API's place, which is not served: the members the app reads.
 */
public interface Place {
    CharSequence getName();

    CharSequence getAddress();

    CharSequence getPhoneNumber();

    Uri getWebsiteUri();

    LatLng getLatLng();
}
