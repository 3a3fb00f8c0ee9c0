/*
 * Runs each worker once through the WorkManager of Robolectric's application and checks how it
 * ends. run() enqueues a one-time request and polls its WorkInfo until the work has finished, or
 * has gone back to ENQUEUED after at least one attempt. That second case is how a retry shows. One
 * test also checks that the workers leave the default SharedPreferences unchanged, and another
 * that only a boot broadcast makes AutoStart enqueue Worker3.
 */
package com.custom.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import androidx.preference.PreferenceManager;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.custom.starter.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WorkersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final WorkManager workManager = WorkManager.getInstance(context);

    private WorkInfo run(Class<? extends ListenableWorker> worker) throws Exception {
        OneTimeWorkRequest request = OneTimeWorkRequest.from(worker);
        workManager.enqueue(request);
        WorkInfo[] info = new WorkInfo[1];
        Waits.until(() -> {
            info[0] = workManager.getWorkInfoById(request.getId()).get();
            // ENQUEUED alone would match the request before its first run, so the attempt count
            // tells a retry apart from work that has not started.
            return info[0].getState().isFinished()
                    || info[0].getState() == WorkInfo.State.ENQUEUED && info[0].getRunAttemptCount() > 0;
        });
        return info[0];
    }

    @Test
    public void worker2RetriesWhileTheScreenIsOn() throws Exception {
        WorkInfo info = run(Worker2.class);
        assertEquals(WorkInfo.State.ENQUEUED, info.getState());
        // Exactly 1, because run() stops polling at the first re-enqueue and the retry backoff
        // keeps a second attempt from starting that soon.
        assertEquals(1, info.getRunAttemptCount());
    }

    @Test
    public void workersSucceedWithoutChangeWhenNoGamesAreHeldBack() throws Exception {
        // A snapshot of every key, compared at the end to show that none of the three workers
        // wrote or removed anything.
        Map<String, ?> before = PreferenceManager.getDefaultSharedPreferences(context).getAll();
        shadowOf(context.getSystemService(PowerManager.class)).setIsInteractive(false);

        assertEquals(WorkInfo.State.SUCCEEDED, run(Worker1.class).getState());
        assertEquals(WorkInfo.State.SUCCEEDED, run(Worker2.class).getState());
        assertEquals(WorkInfo.State.SUCCEEDED, run(Worker3.class).getState());
        assertEquals(before, PreferenceManager.getDefaultSharedPreferences(context).getAll());
    }

    @Test
    public void autoStartEnqueuesThePeriodicWorkerOnBootOnly() throws Exception {
        // A direct call with a non-boot action must enqueue nothing.
        new AutoStart().onReceive(context, new Intent(Intent.ACTION_TIME_CHANGED));
        assertTrue(workManager.getWorkInfosByTag(Worker3.class.getName()).get().isEmpty());

        // Goes through the broadcast system rather than a direct call, so it also checks the
        // manifest registration; delivery happens on the main looper, which is why the wait
        // follows.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
        Waits.until(() -> !workManager.getWorkInfosByTag(Worker3.class.getName()).get().isEmpty());
        assertEquals(WorkInfo.State.ENQUEUED, workManager.getWorkInfosByTag(Worker3.class.getName()).get().get(0).getState());
    }
}
