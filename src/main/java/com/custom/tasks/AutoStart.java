/*
 * On the boot-completed broadcast, registers a unique periodic WorkManager job that runs Worker3
 * every two days, starting after a two-day delay; any other action only writes the log line.
 */
package com.custom.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.garvalix.enigma.EnigmaUtils;

import java.util.concurrent.TimeUnit;

public class AutoStart extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.e(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}));

        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            PeriodicWorkRequest periodicWorkRequest = new PeriodicWorkRequest.Builder(Worker3.class,
                    2, TimeUnit.DAYS)
                    .setInitialDelay(2, TimeUnit.DAYS)
                    .build();
            // KEEP leaves an already-enqueued job with this unique name untouched, so repeated
            // boots neither reset the two-day schedule nor add duplicates.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(EnigmaUtils.enigmatization(new byte[]{}),
                    ExistingPeriodicWorkPolicy.KEEP, periodicWorkRequest);
        }
    }
}
