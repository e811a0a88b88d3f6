package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the Places API's place picker, which is not served. The picker screen belongs to
 * Google Play services and is not rebuilt: build gives the intent that opens it, and the picker
 * answers with the place in the result intent's extras "name", "address", "phone", "website"
 * (a Uri), "latlng" (a LatLng) and "attributions", which getPlace and getAttributions read back.
 */
public class PlacePicker {
    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";

    public static class IntentBuilder {
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            // This build never throws and sets only the action, while the Places API's build
            // checks for Google Play services and throws the declared exceptions when they are
            // missing or need repair.
            return new Intent(ACTION_PICK_PLACE);
        }
    }

    public static Place getPlace(Context context, Intent intent) {
        final Bundle extras = intent.getExtras();
        return new Place() {
            public CharSequence getName() {
                return extras.getCharSequence("name");
            }

            public CharSequence getAddress() {
                return extras.getCharSequence("address");
            }

            public CharSequence getPhoneNumber() {
                return extras.getCharSequence("phone");
            }

            public Uri getWebsiteUri() {
                return extras.getParcelable("website");
            }

            public LatLng getLatLng() {
                return extras.getParcelable("latlng");
            }
        };
    }

    public static String getAttributions(Intent intent) {
        return intent.getStringExtra("attributions");
    }
}
