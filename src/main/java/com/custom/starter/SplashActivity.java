/*
 * Splash screen that requests a remote JSON config named after the app's package and applies it on
 * success. It then opens GamesListActivity and finishes itself, whether the request succeeded or
 * failed.
 */
package com.custom.starter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.garvalix.enigma.EnigmaUtils;
import com.custom.gamelist.GamesListActivity;
import com.custom.model.Config;
import com.custom.service.config.FetchConfig;
import com.seleuco.mame4droid.R;

public class SplashActivity extends AppCompatActivity {

    /**
     * Kept in a field so onFetchSuccess can dispose of the request after the config has been
     * applied.
     */
    private FetchConfig fetchConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        String extra = getIntent().getStringExtra(EnigmaUtils.enigmatization(new byte[]{}));
        if(extra == null) extra = EnigmaUtils.enigmatization(new byte[]{});
        final Bundle bundle = new Bundle();
        bundle.putString(EnigmaUtils.enigmatization(new byte[]{}), extra);
        fetchConfig(this);
    }

    private void fetchConfig(final Context context) {
        // The config file name is the package name followed by "_release.json"; for example,
        // package a.b gives a.b_release.json.
        fetchConfig = new FetchConfig("https://configs.example/" + context.getPackageName() + "_release.json", new FetchConfig.FetchConfigAction() {
            @Override
            public void onSuccess(Config config) {
                onFetchSuccess(config, context);
            }

            @Override
            public void onFailed() {

            }
        });
        fetchConfig.requestData(new FetchConfig.FetchConfigAction() {
            @Override
            public void onSuccess(Config config) {
                onFetchSuccess(config, context);
                // Navigation waits for applyConfig, so the list screen starts with the new
                // settings. On failure it proceeds with the settings already stored.
                startActivity(context);
            }

            @Override
            public void onFailed() {
                startActivity(context);
            }
        });
    }

    private void onFetchSuccess(Config config, Context context) {
        config.applyConfig(context);
        // Releases the request once the config has been applied.
        fetchConfig.safelyDispose();
    }

    private void startActivity(Context context) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String remoteGames = mPrefs.getString("remoteGames", EnigmaUtils.enigmatization(new byte[]{}));
        mPrefs.getBoolean("should_load_games", true);
        remoteGames.isEmpty();
        // Always opens the games list and then finishes, so pressing back does not return to the
        // splash screen.
        Intent intent = new Intent(this, GamesListActivity.class);
        startActivity(intent);
        finish();
    }
}
