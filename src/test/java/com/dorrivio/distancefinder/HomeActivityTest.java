/*
 * Checks that the home screen's location button starts MyLocationActivity and its start button
 * starts TwoLocationsActivity. getNextStartedActivity takes the started intents from the shadow's
 * queue in order, so each check sees only the intent from the click just before it.
 */
package com.dorrivio.distancefinder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.theory.address.route.finder.navigation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void eachButtonOpensItsScreen() {
        Activity home = Robolectric.setupActivity(HomeActivity.class);

        home.findViewById(R.id.btnLocation).performClick();
        assertEquals(MyLocationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.btnStart).performClick();
        assertEquals(TwoLocationsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
