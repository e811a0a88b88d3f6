/*
 * Tests the two-place screen. Each pick button starts the place picker for a result, and the test
 * answers with a result intent built by pickedPlace. The screen then shows the place and swaps its
 * select row for its location row. The distance button starts the distance summary with both
 * points as text extras, or toasts when a place is missing. pick clicks a button and checks the
 * request code before handing back the started intent, so receiveResult can answer it.
 */
package com.dorrivio.distancefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.theory.address.route.finder.navigation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TwoLocationsActivityTest {

    private static Intent pickedPlace(String name, LatLng latLng) {
        // The keys match the extras PlacePicker.getPlace reads back, and website must be a Uri and
        // latlng a LatLng for its getParcelable calls.
        return new Intent().putExtra("name", name).putExtra("address", name + " Street 1")
                .putExtra("phone", "+49 30 1234").putExtra("website", Uri.parse("http://example.org/" + name))
                .putExtra("latlng", latLng);
    }

    private static ShadowActivity.IntentForResult pick(TwoLocationsActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // Both pick buttons are expected to use this one request code.
        assertEquals(1001, picker.requestCode);
        return picker;
    }

    @Test
    public void picksBothPlacesAndStartsTheDistance() {
        TwoLocationsActivity activity = Robolectric.setupActivity(TwoLocationsActivity.class);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        shadowOf(activity).receiveResult(pick(activity, R.id.btnSource).intent, Activity.RESULT_OK,
                pickedPlace("Home", new LatLng(5.1234567, -3.5)));
        // The last line expects each coordinate in scientific form rounded to six significant
        // digits, so 5.1234567 shows as 5.12346E0 and 52.52 as 5.252E1.
        String source = "Home\nHome Street 1\n+49 30 1234\nhttp://example.org/Home\n5.12346E0, -3.5E0";
        assertEquals(source, ((TextView) activity.findViewById(R.id.tvSource)).getText().toString().trim());
        assertEquals(View.GONE, activity.findViewById(R.id.linearSourceSelect).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearSourceLocation).getVisibility());

        shadowOf(activity).receiveResult(pick(activity, R.id.btnDestination).intent, Activity.RESULT_OK,
                pickedPlace("Work", new LatLng(52.52, 123.4)));
        assertEquals("Work\nWork Street 1\n+49 30 1234\nhttp://example.org/Work\n5.252E1, 1.234E2",
                ((TextView) activity.findViewById(R.id.tvDestination)).getText().toString().trim());
        assertEquals(View.GONE, activity.findViewById(R.id.linearDestinationSelect).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearDestinationLocation).getVisibility());
        // a cancelled pick leaves the earlier selection as it was
        shadowOf(activity).receiveResult(pick(activity, R.id.btnSource).intent, Activity.RESULT_CANCELED, null);
        assertEquals(source, ((TextView) activity.findViewById(R.id.tvSource)).getText().toString().trim());

        activity.findViewById(R.id.btnDistance).performClick();
        Intent distance = shadowOf(activity).getNextStartedActivity();
        assertEquals(DistanceActivity.class.getName(), distance.getComponent().getClassName());
        // The extra keeps six significant digits and zero-pads the integer part to two digits:
        // 5.1234567 becomes 05.12346 and -3.5 becomes -03.5, while 52.52 and 123.4 pass unchanged.
        assertEquals("05.12346,-03.5", distance.getStringExtra("extra_source"));
        assertEquals("52.52,123.4", distance.getStringExtra("extra_destination"));

        // The click is repeated under a German default locale, which writes decimal commas. The
        // expected extra still uses dots, so the formatting must not follow the default locale,
        // and finally restores the old locale for later tests.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            activity.findViewById(R.id.btnDistance).performClick();
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals("05.12346,-03.5", shadowOf(activity).getNextStartedActivity().getStringExtra("extra_source"));
    }

    @Test
    public void distanceWithoutBothPlacesToastsAndStartsNothing() {
        TwoLocationsActivity activity = Robolectric.setupActivity(TwoLocationsActivity.class);
        activity.findViewById(R.id.btnDistance).performClick();
        assertEquals("Select Source and Destination Location!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
