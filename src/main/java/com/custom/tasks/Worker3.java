package com.custom.tasks;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.custom.utilities.Utils;

/**
 * The periodic worker: loads the games that the config held back.
 */
public class Worker3 extends Worker {

    /**
     * WorkManager constructs this class by reflection, so this constructor signature must stay.
     */
    public Worker3(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        Utils.loadGames(getApplicationContext());
        // Always reports success, so WorkManager never retries a run.
        return Result.success();
    }
}
