/*
 * Tests the three game sources against Robolectric's app context: local games from an empty files
 * folder, store games filtered by installed launcher packages, and remote games parsed from a JSON
 * string. Each test sets its input through the shadow package manager or default preferences
 * before calling the source.
 */
package com.custom.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import androidx.preference.PreferenceManager;

import com.custom.model.DataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GamesDataTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void localGamesOfAnEmptyFilesFolderAreNone() {
        assertTrue(LocalGames.get(context).isEmpty());
    }

    @Test
    public void playStoreGamesSkipInstalledPackages() {
        ResolveInfo installed = new ResolveInfo();
        installed.activityInfo = new ActivityInfo();
        installed.activityInfo.applicationInfo = new ApplicationInfo();
        installed.activityInfo.applicationInfo.packageName = "com.example.installed";
        // Registering the package under a launcher intent makes it appear among launchable
        // activities in Robolectric's package manager.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(launcher, installed);
        // Only the second of the two store entries is expected back, since its package is not
        // registered. commit makes the write visible before the read.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("storeApps",
                "[{\"name\": \"Installed\", \"pkg\": \"com.example.installed\"}, {\"name\": \"New\", \"image\": \"new.png\", \"pkg\": \"com.example.new\"}]").commit();

        List<DataModel> games = PlayStoreGames.get(context);

        assertEquals(1, games.size());
        assertEquals("New", games.get(0).getName());
        assertEquals("new.png", games.get(0).getImage());
    }

    @Test
    public void remoteGamesTakeTheirImageFromImagesAndBadJsonGivesNone() {
        // The expected image is the first entry of images, r.png, not the image field, old.png.
        List<DataModel> games = RemoteGames.get("[{\"name\": \"Remote\", \"image\": \"old.png\", \"game_link\": \"https://example.com/r.zip\", \"images\": [\"r.png\"]}]");

        assertEquals(1, games.size());
        assertEquals("Remote", games.get(0).getName());
        assertEquals("r.png", games.get(0).getImage());
        assertEquals("https://example.com/r.zip", games.get(0).getGame_link());
        // Malformed JSON is expected to give an empty list rather than throw.
        assertTrue(RemoteGames.get("{not a list").isEmpty());
    }

    @Test
    public void remoteGamesWithoutImagesKeepTheirImageAndTheRestOfTheList() {
        // A missing images key and an empty images array both keep the image field, and neither
        // entry stops the other from being listed.
        List<DataModel> games = RemoteGames.get("[{\"name\": \"A\", \"image\": \"a.png\"}, {\"name\": \"B\", \"image\": \"b.png\", \"images\": []}]");

        assertEquals(2, games.size());
        assertEquals("a.png", games.get(0).getImage());
        assertEquals("b.png", games.get(1).getImage());
    }
}
