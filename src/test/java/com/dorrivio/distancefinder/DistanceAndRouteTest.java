/*
 * Drives the route summary and the step list screens under Robolectric against a local HTTP server
 * that answers direction lookups, with Android's geocoder replaced by the DeviceGeocoder shadow.
 * Each test starts the server on a free port and stores its URL as directions.url through pointAt,
 * then stops the server afterwards. loaded uses Wait to hold until the summary has its route, and
 * viewRoute clicks on from there and opens the step list with the intent the summary started. The
 * tests check shown texts, navigation intents, failure toasts, and the empty and missing-extra
 * cases.
 */
package com.dorrivio.distancefinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrivio.distancefinder.model.RouteModel;
import com.sun.net.httpserver.HttpServer;
import com.theory.address.route.finder.navigation.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import directions.DirectionsServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DistanceAndRouteTest.DeviceGeocoder.class)
public class DistanceAndRouteTest {
    static {
        // Retrofit hands its callbacks to the main thread, as on a device, only on a VM named so
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** The device's geocoder: an address named after the coordinates it is asked for, none on the equator. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // A latitude of exactly 0 gives no address, so points on the equator fall back to
            // their coordinates. Any other point gets one address whose line holds the asked
            // coordinates, so 52.5, 13.405 shows in a row as "Street at 52.5 13.405,Mitte,Berlin".
            if (latitude == 0) {
                return Collections.emptyList();
            }
            Address address = new Address(Locale.ROOT);
            address.setAddressLine(0, "Street at " + latitude + " " + longitude);
            address.setSubLocality("Mitte");
            address.setLocality("Berlin");
            return Collections.singletonList(address);
        }
    }

    private HttpServer server;

    @Before
    public void startDirections() throws Exception {
        server = DirectionsServer.start(0);
        pointAt("http://localhost:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopDirections() {
        server.stop(0);
    }

    static void pointAt(String url) throws Exception {
        System.setProperty("directions.url", url);
        // Clears the static field service of Retrofit by reflection, so the next screen opened
        // reads directions.url again; failuresToastTheirCause depends on this when it moves the
        // URL between opens.
        Field service = Retrofit.class.getDeclaredField("service");
        service.setAccessible(true);
        service.set(null, null);
    }

    /**
     * setup creates, starts and resumes the summary, but its lookup ends on another thread, so
     * callers wait before reading the screen.
     */
    static DistanceActivity open(String source, String destination) {
        return Robolectric.buildActivity(DistanceActivity.class, new Intent()
                .putExtra("extra_source", source).putExtra("extra_destination", destination)).setup().get();
    }

    /** Opens the summary and waits until the route shows and its step lookups have ended. */
    static DistanceActivity loaded(String source, String destination) throws Exception {
        DistanceActivity activity = open(source, destination);
        View progress = activity.findViewById(R.id.progressBar);
        Wait.until(() -> activity.findViewById(R.id.linearLayout).getVisibility() == View.VISIBLE && progress.getVisibility() == View.GONE);
        return activity;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheRouteSummaryAndNavigates() throws Exception {
        DistanceActivity activity = loaded("52.52,13.405", "52.5,13.5");
        View root = activity.getWindow().getDecorView();
        // From 52.52,13.405 to 52.5,13.5 the server goes 2224 m south along the meridian and then
        // 6431 m east along 52.5° N. The 8655 m show as "8.7 km", and at 50 km/h they take 623 s,
        // about 10 minutes.
        assertEquals("10 mins", text(root, R.id.tvTravelTime));
        assertEquals("8.7 km", text(root, R.id.tvDistance));
        assertEquals("52.52,13.405", text(root, R.id.tvStartLocation));
        assertEquals("52.5,13.5", text(root, R.id.tvEndLocation));

        activity.findViewById(R.id.btnNavigation).performClick();
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        assertEquals("http://maps.google.com/maps?saddr=52.52,13.405&daddr=52.5,13.5", navigation.getDataString());
    }

    @Test
    public void failuresToastTheirCause() throws Exception {
        // somewhere is not a lat,lng pair, so the server answers status NOT_FOUND, which the test
        // expects as the toast.
        open("somewhere", "52.5,13.5");
        Wait.until(() -> "NOT_FOUND".equals(ShadowToast.getTextOfLatestToast()));

        // The JDK server has no context under /missing/ and answers 404, which the test expects to
        // show as the generic route failure.
        pointAt("http://localhost:" + server.getAddress().getPort() + "/missing/");
        open("52.52,13.405", "52.5,13.5");
        Wait.until(() -> "Failed to load Route!".equals(ShadowToast.getTextOfLatestToast()));

        // With the server stopped, the same port refuses connections, and the toast is expected to
        // carry the exception's class name.
        server.stop(0);
        pointAt("http://localhost:" + server.getAddress().getPort() + "/");
        open("52.52,13.405", "52.5,13.5");
        Wait.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Failed to load! java.net.ConnectException"));
    }

    /**
     * The route screen is built from the very intent the summary started, so its extras come from
     * a real lookup.
     */
    static RouteActivity viewRoute(String source, String destination) throws Exception {
        DistanceActivity distance = loaded(source, destination);
        distance.findViewById(R.id.btnViewRoute).performClick();
        Intent intent = shadowOf(distance).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RouteActivity.class, intent).setup().get();
    }

    @Test
    public void listsEveryStepOfTheRoute() throws Exception {
        RouteActivity activity = viewRoute("52.52,13.405", "52.5,13.5");
        assertEquals("52.52,13.405", text(activity.getWindow().getDecorView(), R.id.tvStartLocation));
        assertEquals(View.GONE, activity.findViewById(R.id.tvEmpty).getVisibility());
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // There are two rows: 2224 m south to the corner 52.5,13.405, then 6431 m east. The second
        // row rounds to "6.4 km" and 463 s, shown as 8 mins, and its text drops the <b> tags the
        // server sends.
        assertEquals(2, recycler.getAdapter().getItemCount());
        View row = recycler.getLayoutManager().findViewByPosition(1);
        assertEquals("Street at 52.5 13.405,Mitte,Berlin", text(row, R.id.tvStartLocation));
        assertEquals("Street at 52.5 13.5,Mitte,Berlin", text(row, R.id.tvEndLocation));
        assertEquals("Distance: 6.4 km", text(row, R.id.tvDistance));
        assertEquals("Travel Time: 8 mins", text(row, R.id.tvTravelTime));
        assertEquals("Head east", text(row, R.id.tvInfo));

        row.findViewById(R.id.rootLayout).performClick();
        // A row click navigates over that step alone, from the corner to the destination, while
        // the button uses the whole route's ends.
        assertEquals("http://maps.google.com/maps?saddr=52.5,13.405&daddr=52.5,13.5", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.btnNavigation).performClick();
        assertEquals("http://maps.google.com/maps?saddr=52.52,13.405&daddr=52.5,13.5", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void stepsWithoutAKnownAddressShowTheirCoordinates() throws Exception {
        // The first step ends at the corner 0.0,13.4 on the equator, where the shadow geocoder
        // finds nothing, so that end shows its raw coordinates.
        RouteActivity activity = viewRoute("0.1,13.4", "0,13.5");
        View row = ((RecyclerView) activity.findViewById(R.id.recycler)).getLayoutManager().findViewByPosition(0);
        assertEquals("Street at 0.1 13.4,Mitte,Berlin", text(row, R.id.tvStartLocation));
        assertEquals("0.0,13.4", text(row, R.id.tvEndLocation));
    }

    @Test
    public void routeWithoutStepsShowsTheEmptyText() throws Exception {
        // Equal ends give 0 m both ways, so the server sends status OK with an empty steps list.
        RouteActivity activity = viewRoute("52.5,13.5", "52.5,13.5");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEmpty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recycler).getVisibility());

        // A model built by hand with no routes checks the empty state apart from the server, and
        // checks that navigation then toasts and starts nothing.
        RouteModel notFound = new RouteModel();
        notFound.setStatus("NOT_FOUND");
        notFound.setRoutes(new ArrayList<>());
        activity = Robolectric.buildActivity(RouteActivity.class, new Intent().putExtra("extra_route_model", notFound)).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEmpty).getVisibility());
        activity.findViewById(R.id.btnNavigation).performClick();
        assertEquals("Route can not be empty!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void missingExtrasCloseEachScreen() {
        DistanceActivity distance = Robolectric.buildActivity(DistanceActivity.class, new Intent()
                .putExtra("extra_source", "52.52,13.405")).setup().get();
        assertEquals("Source and destination is missing!", ShadowToast.getTextOfLatestToast());
        assertTrue(distance.isFinishing());

        RouteActivity route = Robolectric.setupActivity(RouteActivity.class);
        assertEquals("Route can not be empty!", ShadowToast.getTextOfLatestToast());
        assertTrue(route.isFinishing());
    }
}
