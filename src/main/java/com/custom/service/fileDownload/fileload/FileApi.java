/*
 * Holds one Retrofit service for streaming downloads and starts each download asynchronously,
 * handing the response to a FileCallback. The static loading field remembers the latest call so
 * cancelLoading can stop it from anywhere.
 */
package com.custom.service.fileDownload.fileload;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Downloads files by their full URL, one download in progress at a time for cancelLoading.
 */
public class FileApi {

    private static FileApi instance;
    private static Call<ResponseBody> loading;
    private final FileService service;

    private FileApi(String url) {
        service = new Retrofit.Builder()
                .baseUrl(HttpUrl.get(url).resolve("/"))
                .build()
                .create(FileService.class);
    }

    public static synchronized FileApi getInstance(String url) {
        if (instance == null) {
            instance = new FileApi(url);
        }
        return instance;
    }

    public void downloadFile(String url, FileCallback callback) {
        loading = service.download(url);
        loading.enqueue(callback);
    }

    public static void cancelLoading() {
        if (loading != null) {
            loading.cancel();
        }
    }

    private interface FileService {
        @Streaming
        @GET
        Call<ResponseBody> download(@Url String url);
    }
}
