/*
 * Loads and shows AdMob interstitials, with an optional server check in front of each step. Each
 * public entry builds a RetrofitItemAction callback. When the "protectAdmob" preference is on, it
 * passes that callback to AppApi.checkIfAppIsAvailable with the app's package name; otherwise it
 * calls onSuccess(null) directly, which the callbacks treat like a 200 answer. initInterstitial
 * sets the unit id and then calls loadInterstitial, which checks again before loading.
 * showInterstitialAd shows a loaded ad and reloads it once the ad is closed. Every check
 * subscription goes into one static CompositeDisposable until destroy() clears it.
 */
package com.custom.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.custom.service.RetrofitItemAction;
import com.custom.service.store.AppApi;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import retrofit2.Response;

public class AdmobUtils {

    private static final String TAG = AdmobUtils.class.getName();
    /**
     * Shared by all calls, so destroy can cancel every pending availability check at once.
     */
    private static final CompositeDisposable compositeDisposable = new CompositeDisposable();

    private AdmobUtils() {}

    /**
     * The InterstitialAd is returned at once, but its unit id and first load are set later in the
     * callback, so with protection on the caller may get an ad that has no unit id yet.
     */
    public static InterstitialAd initInterstitial(String adUnitId, Context context) {
        final InterstitialAd interstitial = new InterstitialAd(context);
        RetrofitItemAction<Response<Void>> action = new RetrofitItemAction<Response<Void>>() {
            @Override
            public void onSuccess(Response<Void> response) {
                super.onSuccess(response);
                // A null response means the check was skipped. Any non-200 code leaves the ad
                // without a unit id, so later loadInterstitial calls will not load it.
                if (response == null || response.code() == 200) {
                    interstitial.setAdUnitId(adUnitId);
                    loadInterstitial(context, interstitial);
                }
            }
            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                Log.e(TAG, throwable.toString());
            }
        };

        if (shouldProtectAdmob(context)) {
            Disposable disposable = AppApi.getInstance().checkIfAppIsAvailable(context.getPackageName(), action);
            compositeDisposable.add(disposable);
        } else {
            action.onSuccess(null);
        }
        return interstitial;
    }

    /**
     * Each load runs its own availability check, so one initInterstitial call can cause two
     * network checks in a row.
     */
    private static void loadInterstitial(Context context, InterstitialAd interstitialAd) {
        RetrofitItemAction<Response<Void>> action = new RetrofitItemAction<Response<Void>>() {
            @Override
            public void onSuccess(Response<Void> response) {
                super.onSuccess(response);
                if (response == null || response.code() == 200) {
                    // Stops a load on an ad whose unit id was never set, for example after
                    // initInterstitial's check answered non-200.
                    if (interstitialAd.getAdUnitId() != null && !interstitialAd.getAdUnitId().equals("")) {
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                }
            }
            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                Log.e(TAG, throwable.toString());
            }
        };

        if (shouldProtectAdmob(context)) {
            Disposable disposable = AppApi.getInstance().checkIfAppIsAvailable(context.getPackageName(), action);
            compositeDisposable.add(disposable);
        } else {
            action.onSuccess(null);
        }
    }

    /**
     * interstitialAdAction.doAction is the caller's continuation. Each branch ends in doAction,
     * either directly or when the shown ad is closed.
     */
    public static void showInterstitialAd(final InterstitialAd interstitial, final Boolean isRunning, final Context context, final InterstitialAdAction interstitialAdAction) {
        RetrofitItemAction<Response<Void>> action = new RetrofitItemAction<Response<Void>>() {
            @Override
            public void onSuccess(Response<Void> response) {
                super.onSuccess(response);
                // A non-200 answer skips the ad entirely but still lets the caller's flow go on.
                if (response != null && response.code() != 200) {
                    interstitialAdAction.doAction();
                    return;
                }
                // The listener is set before show, so closing the ad both starts a reload for the
                // next show and continues the flow. It replaces any earlier listener on this
                // instance.
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        AdmobUtils.loadInterstitial(context, interstitial);
                        interstitialAdAction.doAction();
                    }
                });
                // If the ad isn't ready or the caller isn't running, a load starts for next time
                // and the flow continues without waiting for it.
                if (isRunning && interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    AdmobUtils.loadInterstitial(context, interstitial);
                    interstitialAdAction.doAction();
                }
            }
            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                Log.e(TAG, throwable.toString());
                // A network failure does not block the caller, which carries on with no ad.
                interstitialAdAction.doAction();
            }
        };

        if (shouldProtectAdmob(context)) {
            Disposable disposable = AppApi.getInstance().checkIfAppIsAvailable(context.getPackageName(), action);
            compositeDisposable.add(disposable);
        } else {
            action.onSuccess(null);
        }
    }

    /**
     * clear disposes pending checks, so their callbacks, including doAction, never run. The
     * container stays usable for later calls.
     */
    public static void destroy() {
        compositeDisposable.clear();
    }

    private static Boolean shouldProtectAdmob(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, so the server check runs whenever the preference has never been
        // written.
        return sharedPreferences.getBoolean("protectAdmob", true);
    }
}
