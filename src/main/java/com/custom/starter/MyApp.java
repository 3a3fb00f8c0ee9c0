/*
 * Application startup. Depending on stored preferences, each launch copies bundled raw game files
 * into internal storage, records the first install time, schedules background work and reads the
 * Play install referrer. Preferences carry state between runs: "local_games", "install_time",
 * "should_load_games", "referrer", "remote_game_to_download" and "force_games_via_referrer". The
 * referrer lookup is asynchronous, so its results reach preferences after onCreate has returned.
 */
package com.custom.starter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import androidx.multidex.MultiDexApplication;
import androidx.preference.PreferenceManager;
import androidx.work.BackoffPolicy;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.garvalix.enigma.EnigmaUtils;
import com.custom.tasks.Worker1;
import com.custom.tasks.Worker2;
import com.custom.tasks.Worker3;
import com.custom.utilities.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MyApp extends MultiDexApplication {

    private static final String TAG = EnigmaUtils.enigmatization(new byte[]{});

    @Override
    public void onCreate() {
        super.onCreate();
        final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Copy the bundled raw game files
        if (mPrefs.getBoolean("local_games", true)) {
            final ArrayList<String> names = (ArrayList<String>) Utils.getRawFilesNames();
            final Bundle bundle = new Bundle();
            bundle.putStringArrayList(EnigmaUtils.enigmatization(new byte[]{}), names);
            for (String name : names) {
                copyRawFile(name);
            }
        }
        storeInstallTime(mPrefs);
        setupWorkManagers();
        // Only an OK response that yields a referrer, empty or not, sets "referrer" to false.
        // Other response codes or a RemoteException leave it true, so the lookup is retried on the
        // next start.
        if(mPrefs.getBoolean("referrer", true)) startConnection(this);
    }

    private void storeInstallTime(SharedPreferences preferences) {
        // Zero means nothing has been stored yet, so only the first launch writes the current
        // epoch millis. Later launches keep that earliest value.
        long time = preferences.getLong("install_time", 0L);
        if(time == 0L) preferences.edit().putLong("install_time", System.currentTimeMillis()).apply();
    }

    private void startConnection(Context context) {
        InstallReferrerClient mReferrerClient = InstallReferrerClient.newBuilder(this).build();
        mReferrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Only OK is handled here. Every other code goes straight to endConnection.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        try {
                            ReferrerDetails response = mReferrerClient.getInstallReferrer();
                            String code = response.getInstallReferrer();
                            if(code == null || code.isEmpty()) {
                                editor.putBoolean("referrer", false).apply();
                                break;
                            }
                            try {
                                // The referrer arrives URL-encoded, so it is decoded before
                                // Utils.getQueryMap splits it into key/value pairs.
                                String decode = URLDecoder.decode(code, StandardCharsets.UTF_8.name());
                                Map<String, String> parsedData = Utils.getQueryMap(decode);
                                // Stores the value of one query key, or null when the referrer
                                // lacks that key.
                                editor.putString("remote_game_to_download", parsedData.get(EnigmaUtils.enigmatization(new byte[]{}))).apply();
                                String forceValue = parsedData.get(EnigmaUtils.enigmatization(new byte[]{}));
                                // Any non-empty value under the second key sets the force flag,
                                // and nothing here ever clears it.
                                if(forceValue != null && !forceValue.isEmpty())
                                    editor.putBoolean("force_games_via_referrer", true).apply();
                                editor.putBoolean("referrer", false).apply();
                            } catch (UnsupportedEncodingException ignored) {}
                        } catch (RemoteException e) { e.printStackTrace(); }
                        break;
                }
                // Runs for every response code and closes the client after its single read.
                mReferrerClient.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                try{
                    // endConnection may throw at this point, so a failure is only logged as a
                    // warning.
                    mReferrerClient.endConnection();
                }catch (Exception e){ Log.w(TAG, EnigmaUtils.enigmatization(new byte[]{})); }
                Log.e(TAG, EnigmaUtils.enigmatization(new byte[]{}));
            }
        });
    }

    private void copyRawFile(final String name) {
        // The target path is the files directory plus fixed pieces around the name. Names
        // containing "image_" are rewritten before they are placed in the path.
        String currentName = getFilesDir().getAbsolutePath() + EnigmaUtils.enigmatization(new byte[]{}) + name + EnigmaUtils.enigmatization(new byte[]{});
        if(name.contains("image_")){
            currentName = getFilesDir().getAbsolutePath() + EnigmaUtils.enigmatization(new byte[]{}) + name.replace(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{})) + EnigmaUtils.enigmatization(new byte[]{});
        }
        // The raw resource id is resolved by name at runtime. getIdentifier returns 0 when no
        // matching resource exists.
        Utils.extractFileToPath(this, currentName, getResources().getIdentifier(EnigmaUtils.enigmatization(new byte[]{}) + name, null, getPackageName()));
    }

    private void setupWorkManagers() {
        Log.e(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}));
        WorkManager workManager = WorkManager.getInstance(getApplicationContext());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Defaults to true. When true, two one-time jobs are queued: Worker1 after one day, and
        // Worker2 after ten minutes with linear backoff starting at one minute. Otherwise Worker3
        // runs every two days after a two-day initial delay.
        if (preferences.getBoolean("should_load_games", true)) {
            Log.e(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}));
            OneTimeWorkRequest gameCoverRequest = new OneTimeWorkRequest.Builder(Worker1.class)
                    .setInitialDelay(1, TimeUnit.DAYS)
                    .build();
            // KEEP leaves an already queued job with the same unique name untouched, so restarting
            // the app does not reset its one-day delay.
            workManager.enqueueUniqueWork(EnigmaUtils.enigmatization(new byte[]{}), ExistingWorkPolicy.KEEP, gameCoverRequest);
            OneTimeWorkRequest gameCoverRequest2 = new OneTimeWorkRequest.Builder(Worker2.class).setInitialDelay(10, TimeUnit.MINUTES).setBackoffCriteria(BackoffPolicy.LINEAR, 1, TimeUnit.MINUTES).build();
            workManager.enqueueUniqueWork(EnigmaUtils.enigmatization(new byte[]{}), ExistingWorkPolicy.KEEP, gameCoverRequest2);
        } else {
            PeriodicWorkRequest gameCoverRequest = new PeriodicWorkRequest.Builder(Worker3.class, 2, TimeUnit.DAYS).setInitialDelay(2, TimeUnit.DAYS).build();
            workManager.enqueueUniquePeriodicWork(EnigmaUtils.enigmatization(new byte[]{}), ExistingPeriodicWorkPolicy.KEEP, gameCoverRequest);
        }
    }
}
