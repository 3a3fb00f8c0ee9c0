/*
 * Checks that SplashActivity goes on to GamesListActivity and finishes itself even when its config
 * fetch fails. It does this by letting the main looper run until the activity starts another one.
 */
package com.custom.starter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.preference.PreferenceManager;

import com.custom.gamelist.GamesListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void failedConfigFetchStillOpensTheGamesList() throws Exception {
        // Written before the activity is built, with a synchronous commit(), so the activity
        // already finds a remoteGames value on creation.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("remoteGames", "[]").commit();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // A one-element array lets the lambda hand the intent out, since a local captured by a
        // lambda must be effectively final.
        Intent[] started = new Intent[1];
        // Waits.until idles the main looper every 20 ms for up to 10 s, so results that other
        // threads post back to it get run.
        Waits.until(() -> (started[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(GamesListActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
