/*
 * Background worker that writes a log entry, calls Utils.loadGames with the application context,
 * and always reports success, so WorkManager never retries it.
 */
package com.custom.tasks;

import android.content.Context;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.garvalix.enigma.EnigmaUtils;
import com.custom.utilities.Utils;

public class Worker1 extends Worker {

    public Worker1(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        Log.e(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}));

        Utils.loadGames(getApplicationContext());
        return Result.success();
    }
}
