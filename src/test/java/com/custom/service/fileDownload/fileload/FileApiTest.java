/*
 * Tests downloads through FileApi and FileCallback against local HTTP servers, writing into a
 * temporary folder. The callback records the file, the last progress pair and any failure in
 * fields, and each test waits on those fields before asserting. FileApi is a process-wide
 * singleton, so the service built for the first URL serves every test. Each download passes its
 * full URL.
 */
package com.custom.service.fileDownload.fileload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.custom.starter.LocalServer;
import com.custom.starter.Waits;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import okhttp3.ResponseBody;

import retrofit2.Call;

@RunWith(RobolectricTestRunner.class)
public class FileApiTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File downloaded;
    private Throwable failure;
    private long progress;
    private long max;

    private void download(String url) {
        FileApi.getInstance(url).downloadFile(url, new FileCallback(folder.getRoot().getPath(), "game.zip") {
            @Override
            public void onSuccess(File file) {
                super.onSuccess(file);
                downloaded = file;
            }

            @Override
            public void progress(long done, long total) {
                progress = done;
                max = total;
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable e) {
                failure = e;
            }
        });
    }

    @Test
    public void downloadWritesTheFileAndReportsProgress() throws Exception {
        byte[] body = new byte[100_000];
        // A non-zero last byte means a truncated or zero-filled file would fail the content check.
        body[99_999] = 7;
        try (LocalServer server = LocalServer.serving(200, body)) {
            download(server.url("/game.zip"));
            Waits.until(() -> downloaded != null || failure != null);
        }
        assertEquals(new File(folder.getRoot(), "game.zip"), downloaded);
        assertArrayEquals(body, Files.readAllBytes(downloaded.toPath()));
        // The last progress call reports all 100,000 bytes written, and max equals the
        // Content-Length the server sent.
        assertEquals(100_000, progress);
        assertEquals(100_000, max);
    }

    @Test
    public void httpErrorAndRefusedConnectionFail() throws Exception {
        // An empty 404 body takes the non-success branch, which reports an IOException.
        try (LocalServer server = LocalServer.serving(404, new byte[0])) {
            download(server.url("/missing.zip"));
            Waits.until(() -> failure != null);
        }
        failure = null;
        int port;
        // Opening and closing a socket on port 0 leaves a port nothing listens on. Connecting to
        // it is refused, so Retrofit calls onFailure directly.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        download("http://127.0.0.1:" + port + "/game.zip");
        Waits.until(() -> failure != null);
        // Neither failure path may deliver a file.
        assertNull(downloaded);
    }

    @Test
    public void cancelLoadingStopsTheDownload() throws Exception {
        CountDownLatch cancelled = new CountDownLatch(1);
        try (LocalServer server = new LocalServer(exchange -> {
            // The announced length of 1,000,000 bytes is far more than the 1000 bytes sent, so the
            // client keeps waiting for more data until the call is cancelled.
            exchange.sendResponseHeaders(200, 1_000_000);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[1000]);
                out.flush();
                // Blocking here keeps the response open. The latch is released at the end so the
                // server thread can finish.
                cancelled.await();
            } catch (Exception ignored) {
            }
        })) {
            download(server.url("/slow.zip"));
            // Waiting for progress ensures the body is being read when cancel is called.
            Waits.until(() -> progress > 0);
            // Cancelling the latest call makes the blocked read fail. save then throws, and
            // onFailure is posted instead of onSuccess.
            FileApi.cancelLoading();
            Waits.until(() -> failure != null);
            cancelled.countDown();
        }
        assertNull(downloaded);
        assertNotNull(failure);
    }
}
