/*
 * Conditional worker that returns early when loading is switched off in default preferences.
 * Otherwise it calls Utils.loadGames only if the device looks unattended, and asks WorkManager to
 * retry later when it does not.
 */
package com.custom.tasks;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.preference.PreferenceManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.garvalix.enigma.EnigmaUtils;
import com.custom.utilities.Utils;

public class Worker2 extends Worker {

    public Worker2(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        Log.e(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}));

        // A missing key counts as enabled, so loading runs until the preference is explicitly set
        // to false.
        boolean shouldLoadGames = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("should_load_games", true);
        if (!shouldLoadGames) {
            return Result.success();
        }

        // Only run when the device is idle or its screen is off
        PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // Any one check is enough: idle mode needs API 23, isInteractive needs API 20, and
        // isScreenOn runs on every level; a null PowerManager fails all three and leads to retry.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && powerManager != null && powerManager.isDeviceIdleMode())
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && powerManager != null && !powerManager.isInteractive())
                || (powerManager != null && !powerManager.isScreenOn())) {

            Utils.loadGames(getApplicationContext());
            return Result.success();
        } else {
            return Result.retry();
        }
    }
}
