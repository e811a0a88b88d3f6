/*
 * Checks the current-location screen under Robolectric, where Google Play services can't connect.
 * The first test follows the permission path: setup adds the map fragment, hides the address card
 * and asks for fine location. The test then grants it, replays the result, and reads the private
 * apiClient field by reflection to watch the client connect and end unconnected. The second test
 * checks the toasts for sharing before any location fix and for a cancelled result on request code
 * 1003.
 */
package com.dorrivio.distancefinder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.theory.address.route.finder.navigation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MyLocationActivityTest {

    @Test
    public void grantBuildsClientThatConnectsAndFailsWithoutPlayServices() throws Exception {
        ActivityController<MyLocationActivity> controller = Robolectric.buildActivity(MyLocationActivity.class).setup();
        MyLocationActivity activity = controller.get();
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.map));
        assertEquals(View.GONE, activity.findViewById(R.id.cardAddress).getVisibility());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);

        // Robolectric never answers a permission request by itself, so the grant is stored first
        // and the result is handed to the activity by hand.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Field field = MyLocationActivity.class.getDeclaredField("apiClient");
        field.setAccessible(true);
        GoogleApiClient client = (GoogleApiClient) field.get(activity);
        assertNotNull(client);
        assertTrue(client.isConnecting());
        // The connection attempt ends off the main thread, so Wait runs the main looper until the
        // attempt is over.
        Wait.until(() -> !client.isConnecting());
        assertFalse(client.isConnected());
        controller.pause().stop().destroy();
    }

    @Test
    public void shareBeforeAFixAndRefusedSettingsToast() {
        MyLocationActivity activity = Robolectric.setupActivity(MyLocationActivity.class);
        activity.findViewById(R.id.btnShare).performClick();
        assertEquals("Can not share location.", ShadowToast.getTextOfLatestToast());

        activity.onActivityResult(1003, Activity.RESULT_CANCELED, null);
        assertEquals("Can not fetch location!", ShadowToast.getTextOfLatestToast());
    }
}
