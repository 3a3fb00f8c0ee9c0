/*
 * Checks the startup work the application does when Robolectric creates it, by reading the default
 * SharedPreferences and asking WorkManager for the work tagged with each worker's class name. The
 * first test looks at what the automatic onCreate left behind. The second test turns
 * should_load_games off and calls onCreate again by hand, so it sees both starts in turn on the
 * same application.
 */
package com.custom.starter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.custom.tasks.Worker1;
import com.custom.tasks.Worker2;
import com.custom.tasks.Worker3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

    /**
     * Robolectric creates the application and runs its onCreate before each test, so both tests
     * start from the state of one first start; the cast holds only while the manifest names MyApp
     * as the application class.
     */
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * WorkRequest.Builder tags each request with its worker's class name, so this finds a worker's
     * requests without any tag set by the app; get() blocks on the returned future.
     */
    private List<WorkInfo> work(Class<?> worker) throws Exception {
        return WorkManager.getInstance(app).getWorkInfosByTag(worker.getName()).get();
    }

    @Test
    public void startStoresInstallTimeAndEnqueuesTheGameLoaders() throws Exception {
        // The 0 default means a nonzero value was written by the first start.
        assertNotEquals(0L, prefs.getLong("install_time", 0L));
        assertEquals(WorkInfo.State.ENQUEUED, work(Worker1.class).get(0).getState());
        assertEquals(WorkInfo.State.ENQUEUED, work(Worker2.class).get(0).getState());
        assertEquals(0, work(Worker3.class).size());
    }

    @Test
    public void startAfterGamesLoadedEnqueuesThePeriodicWorkerAndKeepsInstallTime() throws Exception {
        long installTime = prefs.getLong("install_time", 0L);
        // commit() writes at once, so the onCreate below already reads false.
        prefs.edit().putBoolean("should_load_games", false).commit();
        app.onCreate();
        assertEquals(installTime, prefs.getLong("install_time", 0L));
        assertEquals(WorkInfo.State.ENQUEUED, work(Worker3.class).get(0).getState());
        // getWorkInfosByTag also lists cancelled and finished work, so an empty list means no
        // Worker1 request is left at all.
        assertEquals(0, work(Worker1.class).size());
    }
}
