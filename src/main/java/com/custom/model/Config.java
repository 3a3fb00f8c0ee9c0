/*
 * Receives the parsed remote config, and applyConfig writes it to preferences in a single editor
 * batch, so readers see all keys change together. The fields are boxed so that a key missing from
 * the JSON can stay null. A null field is then told apart from false or 0.
 */
package com.custom.model;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.gson.JsonElement;

/**
 * The remote config. Each value it holds is written to the default SharedPreferences under its own
 * name; a value it lacks leaves that preference as it was. Lists stay as the JSON their readers parse.
 */
public class Config {
    private Boolean protectAdmob;
    private String admobInterstitial;
    /**
     * Kept as raw JSON trees. toString re-serialises each one, so a storeApps array of one object
     * becomes the string "[{...}]" that the list readers parse later.
     */
    private JsonElement storeApps;
    private JsonElement remoteGames;
    private JsonElement unUsedRemoteGames;
    private JsonElement promoteApps;
    private Boolean removed;
    private String app_to_promote;
    private Integer version_online;
    private Boolean rateAndShare;
    private Boolean local_games;

    /**
     * The null checks let a partial config leave other preferences alone. For {"removed": true},
     * only removed is written and version_online keeps its earlier value.
     */
    public void applyConfig(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (protectAdmob != null) editor.putBoolean("protectAdmob", protectAdmob);
        if (admobInterstitial != null) editor.putString("admobInterstitial", admobInterstitial);
        if (storeApps != null) editor.putString("storeApps", storeApps.toString());
        if (remoteGames != null) editor.putString("remoteGames", remoteGames.toString());
        if (unUsedRemoteGames != null) editor.putString("unUsedRemoteGames", unUsedRemoteGames.toString());
        if (promoteApps != null) editor.putString("promoteApps", promoteApps.toString());
        if (removed != null) editor.putBoolean("removed", removed);
        if (app_to_promote != null) editor.putString("app_to_promote", app_to_promote);
        if (version_online != null) editor.putInt("version_online", version_online);
        if (rateAndShare != null) editor.putBoolean("rateAndShare", rateAndShare);
        if (local_games != null) editor.putBoolean("local_games", local_games);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // readers in the same process see the new values immediately.
        editor.apply();
    }
}
