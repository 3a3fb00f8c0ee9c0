/*
 * Preference-driven prompts: a dialog shown once when the stored online version is above the local
 * one, a replacement screen when the removed flag is set, and a call to Utils.onExit when
 * rateAndShare is set. All three read default SharedPreferences, so whatever writes those keys and
 * app_to_promote decides what appears, and both dialog paths can redirect after a five-second
 * delay.
 */
package com.custom.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.garvalix.enigma.EnigmaUtils;
import com.seleuco.mame4droid.R;

public class Promote {

    public static void setupPromoteMode(final Context context, Boolean redirects) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Both versions default to 0, so nothing is shown until a version_online above
        // version_local has been stored.
        int versionLocal = prefs.getInt("version_local", 0);

        try {
            int versionOnline = prefs.getInt("version_online", 0);
            if (versionLocal < versionOnline) {
                final AlertDialog alertDialog = promoteDialog(context, prefs.getString("app_to_promote", EnigmaUtils.enigmatization(new byte[]{})));
                // Saving the online version right after showing the dialog makes it appear once
                // per bump: with local 3 and online 5 it is shown and 5 is saved, and on the next
                // call 5 < 5 is false.
                prefs.edit().putInt("version_local", versionOnline).apply();
                Toast.makeText(context, EnigmaUtils.enigmatization(new byte[]{}), Toast.LENGTH_LONG).show();

                // The task runs on the main thread after 5000 ms; when redirects is false it does
                // nothing, and the dialog stays open until a button is pressed.
                new Handler(Looper.getMainLooper()).postDelayed(
                        () -> {
                            if (redirects) {
                                Utils.goToMarket(context, prefs.getString("app_to_promote", EnigmaUtils.enigmatization(new byte[]{})));
                                alertDialog.dismiss();
                            }
                        }, 5000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setupSafeMode(final Activity activity, Boolean redirects) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        boolean remove = prefs.getBoolean("removed", false);

        // is the app flagged as removed?
        if (remove) {
            // replace the activity layout
            activity.setContentView(R.layout.activity_alternative);

            //add the removal message
            TextView shareText = activity.findViewById(R.id.remove_txt);
            String rText = activity.getString(R.string.remove_msg);
            // The single-argument Html.fromHtml is deprecated, hence the suppression; it turns
            // markup in the message resource into styled text for the TextView.
            @SuppressWarnings("deprecation")
            Spanned result = Html.fromHtml(rText);
            shareText.setText(result);

            //show toast
            Toast.makeText(activity, EnigmaUtils.enigmatization(new byte[]{}), Toast.LENGTH_LONG).show();

            // redirect after a delay
            new Handler(Looper.getMainLooper()).postDelayed(
                    () -> {
                        if (redirects) {
                            Utils.redirectTo(activity, prefs.getString("app_to_promote", EnigmaUtils.enigmatization(new byte[]{})));
                        }
                    }, 5 * 1000);

            // show the google play store badge button
            ImageButton googleBadge = activity.findViewById(R.id.googleBadge);
            // Unlike the delayed path above, the badge redirects as soon as it is tapped, whatever
            // the value of redirects.
            googleBadge.setOnClickListener(
                    (v) -> {
                        Utils.redirectTo(activity, prefs.getString("app_to_promote", EnigmaUtils.enigmatization(new byte[]{})));
                    }
            );
        }
    }

    /**
     * Builds and shows a dialog that neither back press nor an outside touch can cancel, so only
     * its buttons close it. The positive button passes the app to Utils.goToMarket, and the
     * negative one only dismisses. The dialog is returned so the delayed task can dismiss it.
     */
    private static AlertDialog promoteDialog(final Context context, final String app_to_promote) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(EnigmaUtils.enigmatization(new byte[]{}));
        builder.setPositiveButton(EnigmaUtils.enigmatization(new byte[]{}),
                (dialog, id) -> Utils.goToMarket(context, app_to_promote));
        builder.setNegativeButton(EnigmaUtils.enigmatization(new byte[]{}),
                (dialog, id) -> dialog.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        return alertDialog;
    }

    public static void setupRateAndShare(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean rateAndShare = prefs.getBoolean("rateAndShare", false);

        if (rateAndShare) {
            Utils.onExit(context, true);
        }
        // This write runs on every call, whether or not Utils.onExit ran, and its key comes from
        // EnigmaUtils rather than the literal read above.
        prefs.edit().putBoolean(EnigmaUtils.enigmatization(new byte[]{}), true).apply();
    }
}
