/*
 * Declares a GET on an endpoint path relative to the base URL, keeping only the status and
 * headers.
 */
package com.custom.service.store;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface API {

    @GET("{endpoint}")
    Observable<Response<Void>> getBody(@Path("endpoint") String endpoint);
}
