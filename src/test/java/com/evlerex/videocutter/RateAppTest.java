/*
 * Opens rate_app by clicking Home's button and building the screen from the intent that click
 * started. The tests check that changing the rating starts a VIEW intent for the app's store page,
 * that "Try Again..." is shown when nothing can open it, and that both the on-screen back and the
 * system back start Home and finish.
 */
package com.evlerex.videocutter;

import static com.evlerex.videocutter.MainActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A change of the rating opens the store page; back goes Home. */
@RunWith(RobolectricTestRunner.class)
public class RateAppTest {
    rate_app rate;

    @Before
    public void openFromHome() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.rate_app).performClick();
        // Building from the captured intent consumes it, so later next calls see only intents from
        // rate_app.
        rate = Robolectric.buildActivity(rate_app.class, next(home, rate_app.class)).setup().get();
    }

    @Test
    public void ratingOpensTheStorePageAndBackGoesHome() {
        ((RatingBar) rate.findViewById(R.id.rate)).setRating(4);
        // Setting the rating in code fires the change listener, as a user's touch would.
        Intent store = shadowOf(rate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.evlerex.videocutter"),
                store.getData());

        rate.findViewById(R.id.back5).performClick();
        next(rate, Home.class);
        assertTrue(rate.isFinishing());
    }

    @Test
    public void nothingToOpenTheLinkSaysTryAgainAndSystemBackGoesHome() {
        // From now on, starting an activity that nothing resolves throws, so the toast shows that
        // the screen handles the failed start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ((RatingBar) rate.findViewById(R.id.rate)).setRating(2);
        assertEquals("Try Again...", ShadowToast.getTextOfLatestToast());

        // The system back has to behave like back5: start Home and finish.
        rate.onBackPressed();
        next(rate, Home.class);
        assertTrue(rate.isFinishing());
    }
}
