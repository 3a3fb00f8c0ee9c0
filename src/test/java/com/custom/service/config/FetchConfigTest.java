/*
 * Tests FetchConfig and Config.applyConfig end to end. A local HTTP server returns a chosen status
 * and body, FetchConfig parses it, and applyConfig writes preferences that the real readers then
 * parse. Each callback records its result in a field, and the helper waits until one has fired
 * before the server closes.
 */
package com.custom.service.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.custom.data.PlayStoreGames;
import com.custom.data.RemoteGames;
import com.custom.model.Config;
import com.custom.starter.LocalServer;
import com.custom.starter.Waits;
import com.custom.utilities.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class FetchConfigTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private Config config;
    private boolean failed;

    private void fetch(int status, String body) throws Exception {
        // try-with-resources closes the server only after the wait, so the request finds it
        // running.
        try (LocalServer server = LocalServer.serving(status, body.getBytes(StandardCharsets.UTF_8))) {
            FetchConfig.FetchConfigAction action = new FetchConfig.FetchConfigAction() {
                @Override
                public void onSuccess(Config fetched) {
                    config = fetched;
                }

                @Override
                public void onFailed() {
                    failed = true;
                }
            };
            // The same action goes to the constructor and to requestData. Results reach the one
            // given to requestData.
            new FetchConfig(server.url("/app_release.json"), action).requestData(action);
            Waits.until(() -> config != null || failed);
        }
    }

    @Test
    public void fetchedConfigWritesEachKeyForItsReader() throws Exception {
        // Sends one of each kind: booleans, a string, the integer 3 and four JSON lists. Every key
        // that applyConfig writes is then read back below.
        fetch(200, "{\"protectAdmob\": false, \"admobInterstitial\": \"unit\", \"removed\": true,"
                + " \"app_to_promote\": \"com.example.promoted\", \"version_online\": 3, \"rateAndShare\": true, \"local_games\": false,"
                + " \"storeApps\": [{\"name\": \"Store game\", \"image\": \"store.png\", \"pkg\": \"com.example.store\"}],"
                + " \"remoteGames\": [{\"name\": \"Remote game\", \"game_link\": \"https://example.com/r.zip\", \"images\": [\"r.png\"]}],"
                + " \"unUsedRemoteGames\": [{\"name\": \"Later game\", \"images\": [\"l.png\"]}],"
                + " \"promoteApps\": [{\"title\": \"Promoted\", \"logo\": \"p.png\", \"link\": \"https://example.com/p\"}]}");
        // Fetching alone writes nothing, so applyConfig is called here to store the fetched
        // values.
        config.applyConfig(context);

        assertFalse(prefs.getBoolean("protectAdmob", true));
        assertEquals("unit", prefs.getString("admobInterstitial", null));
        assertTrue(prefs.getBoolean("removed", false));
        assertEquals("com.example.promoted", prefs.getString("app_to_promote", null));
        assertEquals(3, prefs.getInt("version_online", 0));
        assertTrue(prefs.getBoolean("rateAndShare", false));
        assertFalse(prefs.getBoolean("local_games", true));
        // The lists are checked through their readers rather than as raw strings. For example, the
        // remote game's image comes back as r.png, taken from its images array.
        assertEquals("Store game", PlayStoreGames.get(context).get(0).getName());
        assertEquals("r.png", RemoteGames.get(prefs.getString("remoteGames", null)).get(0).getImage());
        assertEquals("Later game", RemoteGames.get(prefs.getString("unUsedRemoteGames", null)).get(0).getName());
        assertEquals("Promoted", Utils.getAppsList(context).get(0).getTitle());
    }

    @Test
    public void aMissingKeyLeavesItsPreference() throws Exception {
        // Values set beforehand that the config does not mention must survive applyConfig.
        prefs.edit().putInt("version_online", 5).putString("admobInterstitial", "kept").commit();
        fetch(200, "{\"removed\": true}");
        config.applyConfig(context);

        assertTrue(prefs.getBoolean("removed", false));
        assertEquals(5, prefs.getInt("version_online", 0));
        assertEquals("kept", prefs.getString("admobInterstitial", null));
    }

    @Test
    public void malformedOrMissingConfigFails() throws Exception {
        // Truncated JSON makes Gson fail during parsing, and that error reaches onFailed.
        fetch(200, "{\"removed\": ");
        assertTrue(failed);
        // Reset between fetches, otherwise the second wait would end at once on the first failure.
        failed = false;
        // A 404 is an error for Retrofit's Observable, so it also ends in onFailed without a
        // config.
        fetch(404, "not found");
        assertTrue(failed);
    }
}
