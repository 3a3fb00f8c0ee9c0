/*
 * Tests AdmobUtils under Robolectric, using an ad subclass that records its listener and counts
 * show calls instead of displaying anything. The first test checks that a loaded ad is shown and
 * that the action waits for the close event. The second checks that the action runs straight away
 * when the ad is not loaded or false is passed.
 */
package com.custom.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdmobUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private int actions;

    /** The ad SDK's ad, shown until the test closes it. */
    private static class RecordingAd extends InterstitialAd {
        AdListener listener;
        int shown;

        RecordingAd(Context context) {
            super(context);
        }

        /**
         * Capturing the listener lets the test fire onAdClosed itself, as if the user had closed
         * the ad.
         */
        @Override
        public void setAdListener(AdListener adListener) {
            listener = adListener;
        }

        @Override
        public void show() {
            shown++;
        }
    }

    @Before
    public void protectAdmobOff() {
        // commit writes synchronously, so the preference is set before any test calls AdmobUtils.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("protectAdmob", false).commit();
    }

    @Test
    public void aLoadedAdIsShownAndTheActionRunsAfterItCloses() {
        InterstitialAd initialised = AdmobUtils.initInterstitial("unit", context);
        assertEquals("unit", initialised.getAdUnitId());
        // Expects the returned ad to carry the given unit and to report itself loaded under
        // Robolectric.
        assertTrue(initialised.isLoaded());

        RecordingAd ad = new RecordingAd(context);
        ad.setAdUnitId("unit");
        ad.loadAd(new AdRequest.Builder().build());
        AdmobUtils.showInterstitialAd(ad, true, context, () -> actions++);
        assertEquals(1, ad.shown);
        // The action must not run while the ad is still open.
        assertEquals(0, actions);

        // Firing the captured close callback is what makes the action run, exactly once.
        ad.listener.onAdClosed();
        assertEquals(1, actions);
    }

    @Test
    public void withoutALoadedAdOrWhenPausedTheActionRunsAtOnce() {
        RecordingAd notLoaded = new RecordingAd(context);
        AdmobUtils.showInterstitialAd(notLoaded, true, context, () -> actions++);
        RecordingAd loaded = new RecordingAd(context);
        loaded.loadAd(new AdRequest.Builder().build());
        AdmobUtils.showInterstitialAd(loaded, false, context, () -> actions++);

        // Neither ad may be shown, because one is not loaded and the other is passed false, yet
        // each action still runs, giving 2.
        assertEquals(0, notLoaded.shown + loaded.shown);
        assertEquals(2, actions);
    }
}
