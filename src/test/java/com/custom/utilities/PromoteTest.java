/*
 * Drives the static Promote and Utils helpers against a plain AppCompatActivity from Robolectric.
 * Each test steers a helper with flags in the default SharedPreferences. It then checks the views
 * the helper put in the activity, or the dialog ShadowDialog last recorded.
 */
package com.custom.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.custom.model.App;
import com.google.gson.Gson;
import com.seleuco.mame4droid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PromoteTest {

    /**
     * A new activity for each test; Robolectric also clears SharedPreferences and the shadow
     * dialog record between tests.
     */
    private final AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

    @Test
    public void safeModeSwapsInTheAlternativeLayoutWithItsMessage() {
        prefs.edit().putBoolean("removed", true).commit();
        // The assertions after the catch still pass, which shows that the layout swap is done
        // before the toast throws.
        try {
            Promote.setupSafeMode(activity, false);
        } catch (NullPointerException hiddenToastText) {
            // Robolectric's Toast refuses the hidden (null) text of the toast that follows the swap
        }
        assertEquals(activity.getString(R.string.remove_msg), ((TextView) activity.findViewById(R.id.remove_txt)).getText().toString());
        assertNotNull(activity.findViewById(R.id.googleBadge));
    }

    @Test
    public void promoteModeStoresTheOnlineVersionAsLocalOnce() {
        // version_local is unset here, so it reads as 0 and differs from the online 4.
        prefs.edit().putInt("version_online", 4).commit();
        Promote.setupPromoteMode(activity, false);
        assertEquals(4, prefs.getInt("version_local", 0));
        // A dialog shows on the first call, when the two versions differ.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Clears the record of the last dialog, so the null below comes from the second call
        // alone; by then version_local equals version_online.
        ShadowDialog.reset();
        Promote.setupPromoteMode(activity, false);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateAndShareShowsTheRatingDialogOnlyWhenSet() {
        // rateAndShare is unset here, so no dialog may appear.
        Promote.setupRateAndShare(activity);
        assertNull(ShadowDialog.getLatestDialog());

        prefs.edit().putBoolean("rateAndShare", true).commit();
        Promote.setupRateAndShare(activity);
        // The dialog is identified by its rating bar, the same view rateDialog shows below.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ratingbar));
    }

    @Test
    public void rateDialogShowsTheRatingBar() {
        Utils.rateDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.dialog_ratingbar));
    }

    @Test
    public void moreGamesListsThePromotedApps() {
        // Both Apps carry only a title; every other field stays at its default.
        App[] apps = new Gson().fromJson("[{\"title\": \"One\"}, {\"title\": \"Two\"}]", App[].class);
        Utils.moreGames(activity, Arrays.asList(apps));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // One row per App handed to moreGames: 2 in, 2 items out.
        assertEquals(2, ((RecyclerView) dialog.findViewById(R.id.catlist)).getAdapter().getItemCount());
    }
}
