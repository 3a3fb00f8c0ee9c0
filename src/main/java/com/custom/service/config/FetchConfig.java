/*
 * Builds a Retrofit client on each request and fetches the config JSON at the stored URL on an I/O
 * thread. It delivers the parsed Config, or a failure, to the action on the main thread. The
 * subscription is kept in a field so safelyDispose can cancel it.
 */
package com.custom.service.config;

import com.custom.model.Config;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.HttpUrl;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Fetches the remote config at a URL and hands it, parsed, to an action on the main thread.
 */
public class FetchConfig {

    private final String url;
    private Disposable disposable;

    /** The result goes to the action handed to requestData. */
    public FetchConfig(String url, FetchConfigAction action) {
        this.url = url;
    }

    public void requestData(final FetchConfigAction action) {
        ConfigService service = new Retrofit.Builder()
                .baseUrl(HttpUrl.get(url).resolve("/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ConfigService.class);
        // Gson parse errors and HTTP error statuses both arrive as the stream's error and end up
        // in onFailed.
        disposable = service.getConfig(url).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action::onSuccess, throwable -> action.onFailed());
    }

    public void safelyDispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public interface FetchConfigAction {
        void onSuccess(Config config);

        void onFailed();
    }

    private interface ConfigService {
        @GET
        Observable<Config> getConfig(@Url String url);
    }
}
