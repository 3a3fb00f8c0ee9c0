package com.custom.service;

/**
 * What to do with the result of a Retrofit call: override the outcomes of interest.
 */
public class RetrofitItemAction<T> {

    /**
     * Both outcomes do nothing by default, so one not overridden is dropped.
     */
    public void onSuccess(T item) {
    }

    public void onFailure(Throwable throwable) {
    }
}
