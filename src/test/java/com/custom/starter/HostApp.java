package com.custom.starter;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

/**
 * The host's part under Robolectric: on a device the manifest's WorkManager provider initialises
 * WorkManager before the app starts; Robolectric starts no provider, so this does that (a fresh
 * in-memory WorkManager each time), then lets MyApp start.
 */
public class HostApp extends MyApp {

    @Override
    public void onCreate() {
        // Runnable::run runs WorkManager's work on the calling thread.
        Configuration configuration = new Configuration.Builder().setExecutor(Runnable::run).build();
        // The final true selects an in-memory database.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(this, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
        // The delegate must be set first, so WorkManager calls made by MyApp find it.
        super.onCreate();
    }
}
