/*
 * Checks that Utils.copyFile copies the whole stream when available() reports nothing. A copy that
 * sized its reads from available() would get 0 bytes here.
 */
package com.custom.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void copyFileCopiesAPickedStreamThatHasNothingAvailableYet() {
        // a provider's pipe: available() is 0 until data arrives
        InputStream picked = new ByteArrayInputStream("game".getBytes()) {
            @Override
            public synchronized int available() {
                return 0;
            }
        };
        // The target lies in the app's files folder, so the file's length can be checked
        // afterwards.
        File copy = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.zip");

        // subscribeOn moves the copy off the test thread, timeout turns a hang into a failure
        // after 10 s, and blockingFirst waits for the first value, which must be true.
        assertTrue(Utils.copyFile(picked, copy.getPath()).subscribeOn(Schedulers.io()).timeout(10, TimeUnit.SECONDS).blockingFirst());
        // "game" is 4 bytes in the default charset, so every byte was copied.
        assertEquals(4, copy.length());
    }
}
