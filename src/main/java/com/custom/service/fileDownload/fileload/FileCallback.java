/*
 * Receives Retrofit's response, then moves the disk write onto an RxJava I/O thread. Progress,
 * success and failure are posted back through a main-looper Handler. Subclasses implement progress
 * and Retrofit's onFailure, which also receives HTTP status and write errors. Overriding onSuccess
 * is optional.
 */
package com.custom.service.fileDownload.fileload;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Writes a downloaded body to folderName/fileName off the main thread, reporting progress and the
 * result on the main thread.
 */
public abstract class FileCallback implements Callback<ResponseBody> {

    private final String folderName;
    private final String fileName;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FileCallback(String folderName, String fileName) {
        this.folderName = folderName;
        this.fileName = fileName;
    }

    public void onSuccess(File file) {
    }

    public abstract void progress(long progress, long max);

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // A non-2xx status goes to onFailure as an IOException such as "HTTP 404", so callers see
        // a single failure path.
        if (!response.isSuccessful()) {
            onFailure(call, new IOException("HTTP " + response.code()));
            return;
        }
        // Reading the body can block for the whole download, so it runs on an I/O thread rather
        // than on the thread Retrofit calls back on.
        Schedulers.io().scheduleDirect(() -> {
            try {
                File file = save(response.body());
                handler.post(() -> onSuccess(file));
            } catch (IOException e) {
                handler.post(() -> onFailure(call, e));
            }
        });
    }

    private File save(ResponseBody body) throws IOException {
        File folder = new File(folderName);
        folder.mkdirs();
        File file = new File(folder, fileName);
        // contentLength is -1 when the server sends no length, so max can be -1 in progress calls.
        long max = body.contentLength();
        long done = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                // The copy gives the lambda an effectively final value. There is one post per
                // chunk of up to 8192 bytes, so a 100,000-byte body ends with progress(100000,
                // 100000).
                final long progress = done;
                handler.post(() -> progress(progress, max));
            }
        }
        return file;
    }
}
