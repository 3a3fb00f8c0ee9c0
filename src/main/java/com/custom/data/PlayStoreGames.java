/*
 * Turns the JSON list of store apps cached under "storeApps" in the default SharedPreferences into
 * DataModels. Packages that are already installed are skipped. Gson parses the JSON into StoreApp
 * objects. Each remaining app becomes a DataModel of its name, its image, and a link made from a
 * fixed prefix plus the package name.
 */
package com.custom.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.garvalix.enigma.EnigmaUtils;
import com.custom.model.DataModel;
import com.custom.model.StoreApp;
import com.custom.utilities.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PlayStoreGames {

    public static List<DataModel> get(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String storeApps = sharedPreferences.getString("storeApps", EnigmaUtils.enigmatization(new byte[]{}));
        Log.e(EnigmaUtils.enigmatization(new byte[]{}), storeApps );

        List<DataModel> dataModels = new ArrayList<>();

        // A null or empty value skips parsing. Malformed JSON makes fromJson throw
        // JsonSyntaxException, which this method does not catch.
        if (storeApps != null && !storeApps.isEmpty()) {
            Type type = new TypeToken<List<StoreApp>>() {}.getType();
            Gson gson = new Gson();
            List<StoreApp> storeApp = gson.fromJson(storeApps, type);
            if (storeApp != null) {
                // Fetched once before the loop, so every contains check runs against the same
                // snapshot of installed packages.
                List<String> installedApps = Utils.getInstalledApps(context, false);
                for (StoreApp app : storeApp) {
                    if (!installedApps.contains(app.getPkg())) {
                        dataModels.add(new DataModel(app.getName(), app.getImage(), EnigmaUtils.enigmatization(new byte[]{}) + app.getPkg()));
                    }
                }
            }
        }
        return dataModels;
    }
}
