/*
 * Follows the app from its launch intent: the launcher has to start Home and finish, and Home's
 * two buttons each have to start their screen. The helper next is also used by RateAppTest.
 */
package com.evlerex.videocutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone starts the launcher, which opens Home; Home's buttons open the two screens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Takes the next entry from the activity's queue of started intents, so each call consumes
     * one. If nothing was started, the intent is null and the test fails there.
     */
    static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void launcherOpensHomeWhoseButtonsOpenVideosAndRating() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.evlerex.videocutter");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Intent homeIntent = next(main, Home.class);
        // Confirms the launcher finished itself, so it does not sit under Home on the back stack.
        assertTrue(main.isFinishing());

        Home home = Robolectric.buildActivity(Home.class, homeIntent).setup().get();
        home.findViewById(R.id.my_videos).performClick();
        next(home, video_list.class);
        // The first click's intent was already consumed, so the next call sees only this click's
        // intent.
        home.findViewById(R.id.rate_app).performClick();
        next(home, rate_app.class);
    }
}
