/*
 * Static Android helpers used across the app: rating and sharing prompts, store and browser
 * redirection, background copying and deleting of files through RxJava Observables, installed-app
 * queries, a local notification, and loading of game and promoted-app data. The dialog helpers
 * lead into rate or share, which open the store through goToGooglePlay or a system chooser over an
 * ACTION_SEND intent. goToMarket falls back to goToUrl when no activity handles the store intent.
 * Default shared preferences are the shared state: dialog buttons write boolean flags there,
 * loadGames moves JSON strings between keys and then posts a notification, and getAppsList parses
 * a JSON list from another key.
 */
package com.custom.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvalix.enigma.EnigmaUtils;
import com.custom.gamelist.GamesListActivity;
import com.custom.model.App;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seleuco.mame4droid.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public final class Utils {
    /**
     * Log tag used by the file-copy and delete helpers.
     */
    private static final String TAG = EnigmaUtils.enigmatization(new byte[]{});

    private Utils() {
    }

    /**
     * Writes false to a boolean preference first, then builds a text message from the app's
     * visible label and package name, joined with strings from EnigmaUtils. It opens a chooser so
     * the user picks the target app, and the subject and chooser title also come from EnigmaUtils.
     */
    public static void share(Context context) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        defaultSharedPreferences.edit().putBoolean(EnigmaUtils.enigmatization(new byte[]{}), false).apply();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(EnigmaUtils.enigmatization(new byte[]{}));
        String storePrefix = EnigmaUtils.enigmatization(new byte[]{});
        // storePrefix goes directly before the package name, so the share text carries that prefix
        // followed by this app's package name.
        String text = EnigmaUtils.enigmatization(new byte[]{}) + context.getApplicationInfo().loadLabel(context.getPackageManager()).toString() + EnigmaUtils.enigmatization(new byte[]{}) + storePrefix + context.getApplicationContext().getPackageName() + EnigmaUtils.enigmatization(new byte[]{});
        intent.putExtra(Intent.EXTRA_SUBJECT, EnigmaUtils.enigmatization(new byte[]{}));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, EnigmaUtils.enigmatization(new byte[]{})));
    }

    /**
     * Splits the query into pairs and each pair into pieces. A pair with only one piece maps its
     * key to an empty string. A later pair with the same key overwrites the earlier value, and a
     * null query throws before any map is built.
     */
    public static Map<String, String> getQueryMap(String query) {
        String[] pairs = query.split(EnigmaUtils.enigmatization(new byte[]{}));
        Map<String, String> map = new HashMap<>();
        for (String pair : pairs) {
            String[] keyValue = pair.split(EnigmaUtils.enigmatization(new byte[]{}));
            // The key comes from a second split of the same pair, and the value is the second
            // piece of keyValue.
            map.put(pair.split(EnigmaUtils.enigmatization(new byte[]{}))[0], keyValue.length > 1 ? keyValue[1] : "");
        }
        return map;
    }

    /**
     * Shows a dialog with a RatingBar and a single Rate button, so it can only be left through
     * that button or by dismissing it. The button clears a preference flag either way. Only a
     * rating strictly above 3.0 opens the store page through rate: a rating of 4 opens the store,
     * while exactly 3 shows a toast.
     */
    public static void rateDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Inflated with a null parent because the AlertDialog hosts the view once setView is
        // called.
        View dialogView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.sub_rank_dialog, null);
        RatingBar ratingBar = dialogView.findViewById(R.id.dialog_ratingbar);
        builder.setView(dialogView);
        builder.setPositiveButton("Rate", (dialogInterface, i) -> {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(EnigmaUtils.enigmatization(new byte[]{}), false).apply();
            if (ratingBar.getRating() > 3.0f) {
                Utils.rate(context.getApplicationContext(), context.getApplicationContext().getPackageName());
            } else {
                Toast.makeText(context, EnigmaUtils.enigmatization(new byte[]{}), Toast.LENGTH_SHORT).show();
            }
        });
        builder.setMessage(R.string.Rating);
        builder.create().show();
    }

    /**
     * Catches every exception from goToGooglePlay, including ActivityNotFoundException when the
     * target component is missing, and only logs it. Unlike goToMarket, there is no browser
     * fallback here.
     */
    public static void rate(Context context, String packageName) {
        try {
            goToGooglePlay(context, packageName);
        } catch (Exception e) {
            Log.e(EnigmaUtils.enigmatization(new byte[]{}), e.getMessage());
        }
    }

    /**
     * Copies a raw resource to path on the computation scheduler. Errors during the size check or
     * the copy are logged and not passed on.
     */
    public static void extractFileToPath(Context context, String path, int rawResId) {
        // Connects immediately, so the copy runs in the background without a subscriber.
        Observable.fromCallable(() -> {
            InputStream inputStream = context.getResources().openRawResource(rawResId);
            File file = new File(path);
            try {
                Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + inputStream.available());
                Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + file.length());
                // An existing file is kept only when its length equals the resource's available()
                // count. For example, with 1000 available bytes, a 1000-byte file is left alone
                // and no copy runs, while a 900-byte file is deleted and written again.
                if (file.exists() && inputStream.available() != file.length()) {
                    Log.d(TAG, path + EnigmaUtils.enigmatization(new byte[]{}));
                    file.delete();
                }
            } catch (IOException e) {
                Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + e.toString());
            }
            if (!file.exists()) {
                try {
                    // The buffer is sized to available(), so the loop usually ends after one read,
                    // but it still handles shorter reads until read returns -1.
                    byte[] buffer = new byte[inputStream.available()];
                    Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + path);
                    FileOutputStream fileOutputStream = new FileOutputStream(path);
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + path);
                        fileOutputStream.write(buffer, 0, read);
                    }
                    inputStream.close();
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    return null;
                } catch (Exception e) {
                    Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + e.getCause());
                }
            }
            return null;
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).replay(1).autoConnect(0);
    }

    /**
     * Uses the same length check as extractFileToPath but reads a caller-supplied stream in
     * 8192-byte chunks. It emits true when the file is left in place or fully written, and false
     * when the check or the copy throws. With no subscribeOn, the work runs on the subscribing
     * thread. autoConnect(1) starts it on the first subscription, and replay(1) gives later
     * subscribers the cached result without copying again.
     */
    public static Observable<Boolean> copyFile(InputStream inputStream, String path) {
        return Observable.fromCallable(() -> {
            Log.e(TAG, EnigmaUtils.enigmatization(new byte[]{}));
            File file = new File(path);
            try {
                Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + inputStream.available());
                Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + file.length());
                if (file.exists() && inputStream.available() != file.length()) {
                    Log.d(TAG, path + EnigmaUtils.enigmatization(new byte[]{}));
                    file.delete();
                }
            } catch (IOException e) {
                Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + e.toString());
                // A failed size check emits false and leaves any existing file untouched.
                return false;
            }
            if (!file.exists()) {
                try {
                    byte[] buffer = new byte[8192];
                    Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + path);
                    FileOutputStream fileOutputStream = new FileOutputStream(path);
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + path);
                        fileOutputStream.write(buffer, 0, read);
                    }
                    inputStream.close();
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (Exception e) {
                    Log.d(TAG, EnigmaUtils.enigmatization(new byte[]{}) + e.getCause());
                    return false;
                }
            }
            return true;
        }).replay(1).autoConnect(1);
    }

    /**
     * Emits the result of File.delete, which is false when the file is absent or cannot be
     * removed; an exception such as SecurityException also gives false. Because of replay(1) and
     * autoConnect(1), the delete runs once, and every later subscriber receives the same cached
     * result.
     */
    public static Observable<Boolean> deleteFile(String path) {
        return Observable.fromCallable(() -> {
            File file = new File(path);
            try {
                boolean delete = file.delete();
                Log.e(TAG, EnigmaUtils.enigmatization(new byte[]{}) + delete);
                return delete;
            } catch (Exception e) {
                Log.e(TAG, EnigmaUtils.enigmatization(new byte[]{}) + e.getMessage());
                return false;
            }
        }).replay(1).autoConnect(1);
    }

    /**
     * Shows the rating prompt if the "Rate" preference is true, otherwise the share prompt if
     * "Share" is true, and returns true when a dialog was shown. When both are false it returns
     * false and shows nothing, even if an exit button was prepared, so the caller must handle
     * exiting itself. The exit button casts context to Activity, so it needs an Activity context.
     */
    public static boolean onExit(Context context, boolean noExitButton) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!noExitButton) {
            builder.setNegativeButton(EnigmaUtils.enigmatization(new byte[]{}), (dialogInterface, i) -> {
                ((Activity) context).finish();
            });
        }
        if (defaultSharedPreferences.getBoolean("Rate", true)) {
            View dialogView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sub_rank_dialog, null);
            RatingBar ratingBar = dialogView.findViewById(R.id.dialog_ratingbar);
            builder.setView(dialogView);
            builder.setPositiveButton("Rate", (dialogInterface, i) -> {
                // Whether the rating prompt appears on the next call depends on this EnigmaUtils
                // key matching the literal "Rate" key read above.
                defaultSharedPreferences.edit().putBoolean(EnigmaUtils.enigmatization(new byte[]{}), false).apply();
                if (ratingBar.getRating() > 3.0f) {
                    Utils.rate(context.getApplicationContext(), context.getApplicationContext().getPackageName());
                } else {
                    Toast.makeText(context, EnigmaUtils.enigmatization(new byte[]{}), Toast.LENGTH_SHORT).show();
                }
            });
            builder.setMessage(R.string.Rating);
            builder.create().show();
            return true;
        } else if (defaultSharedPreferences.getBoolean("Share", true)) {
            builder.setPositiveButton("Share", (dialogInterface, i) -> {
                defaultSharedPreferences.edit().putBoolean(EnigmaUtils.enigmatization(new byte[]{}), false).apply();
                Utils.share(context);
            });
            builder.setMessage(EnigmaUtils.enigmatization(new byte[]{}));
            builder.create().show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Text that matches the full URL pattern opens in a browser. Any other text is treated as a
     * package name and sent to the store.
     */
    public static void redirectTo(Context context, String url) {
        if (isUrl(url)) {
            goToUrl(context, url);
        } else {
            goToMarket(context, url);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the application
     * context passed by rate. ActivityNotFoundException is not caught here; it reaches the caller.
     */
    public static void goToUrl(Context context, String url) {
        Intent intent = new Intent(EnigmaUtils.enigmatization(new byte[]{}), Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * matches() requires the whole text to fit the pattern, not just a substring. The pattern is
     * compiled again on every call, and null text throws.
     */
    public static boolean isUrl(String text) {
        return Pattern.compile(EnigmaUtils.enigmatization(new byte[]{})).matcher(text).matches();
    }

    /**
     * Falls back only on ActivityNotFoundException, opening a URL built from a prefix string plus
     * the package name through goToUrl. Any other exception propagates.
     */
    public static void goToMarket(Context context, String packageName) {
        try {
            goToGooglePlay(context, packageName);
        } catch (ActivityNotFoundException e) {
            goToUrl(context, EnigmaUtils.enigmatization(new byte[]{}) + packageName);
        }
    }

    /**
     * setClassName pins the intent to one explicit component. If that app is absent, startActivity
     * throws ActivityNotFoundException, which rate and goToMarket handle in different ways.
     */
    private static void goToGooglePlay(Context context, String packageName) {
        Intent intent = new Intent(EnigmaUtils.enigmatization(new byte[]{}));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}));
        intent.setData(Uri.parse(EnigmaUtils.enigmatization(new byte[]{}) + packageName));
        context.startActivity(intent);
    }

    /**
     * Only activities matching MAIN and LAUNCHER are returned, so apps without a launcher entry
     * are missing. A package is added once per launcher activity, so one with two such activities
     * appears twice. The flags on the query intent do not affect which activities match.
     */
    public static List<String> getInstalledApps(Context context, boolean userAppsOnly) {
        ArrayList<String> packageNames = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(intent, 0)) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (userAppsOnly) {
                if (!isSystemPackage(resolveInfo)) {
                    packageNames.add(activityInfo.applicationInfo.packageName);
                }
            } else {
                packageNames.add(activityInfo.applicationInfo.packageName);
            }
        }
        return packageNames;
    }

    /**
     * A set FLAG_SYSTEM bit marks an app installed on the system image; updated system apps keep
     * this bit.
     */
    private static boolean isSystemPackage(ResolveInfo resolveInfo) {
        return (resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Takes the last path segment, URL-decodes it, and trims a trailing part when the name
     * contains "?". It then cuts at the last occurrence of another string, but only when that
     * index is greater than 1. A match at index 1 leaves the name whole, while a match at index 5
     * keeps the first five characters.
     */
    public static String getDisplayName(String path) {
        String name = new File(path).getName();
        try {
            // If the charset is unsupported, the exception is printed and the undecoded name
            // continues through the trimming steps.
            name = URLDecoder.decode(name, EnigmaUtils.enigmatization(new byte[]{}));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (name.contains("?")) {
            name = name.substring(0, name.lastIndexOf(EnigmaUtils.enigmatization(new byte[]{})));
        }
        int lastIndexOf = name.lastIndexOf(EnigmaUtils.enigmatization(new byte[]{}));
        return lastIndexOf > 1 ? name.substring(0, lastIndexOf) : name;
    }

    /**
     * Reads the public static fields of the generated R.raw class, one per raw resource, and drops
     * five excluded names. The order follows Class.getFields, which has no guaranteed order.
     */
    public static List<String> getRawFilesNames() {
        List<String> excluded = Arrays.asList(EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}), EnigmaUtils.enigmatization(new byte[]{}));
        Field[] fields = R.raw.class.getFields();
        ArrayList<String> names = new ArrayList<>();
        for (Field field : fields) {
            String name = field.getName();
            if (!excluded.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    /**
     * Returns an immutable one-element list, so callers cannot add to it.
     */
    public static List<String> getZipFilesToIgnore() {
        return Collections.singletonList(EnigmaUtils.enigmatization(new byte[]{}));
    }

    /**
     * Does nothing when "unUsedRemoteGames" is empty or unset. Otherwise it stores the games.json
     * asset under "local_remote_games", copies "unUsedRemoteGames" into "remoteGames", posts a
     * notification, and clears "should_load_games". If the asset cannot be read, putString
     * receives null, which removes "local_remote_games". "unUsedRemoteGames" itself is not
     * removed, so each call while it is set repeats the copy and the notification.
     */
    public static void loadGames(Context context) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (defaultSharedPreferences.getString("unUsedRemoteGames", "").isEmpty()) {
            return;
        }
        SharedPreferences.Editor edit = defaultSharedPreferences.edit();
        edit.putString("local_remote_games", loadJSONFromAsset(context, "games.json")).apply();
        edit.putString("remoteGames", defaultSharedPreferences.getString("unUsedRemoteGames", EnigmaUtils.enigmatization(new byte[]{}))).apply();
        showNotification(context.getString(R.string.notification_update_games), context);
        defaultSharedPreferences.edit().putBoolean("should_load_games", false).apply();
    }

    /**
     * Reads the whole asset into a buffer sized by available() and converts it with a charset
     * named by EnigmaUtils. An IOException prints its trace and returns null, which callers must
     * allow for.
     */
    public static String loadJSONFromAsset(Context context, String fileName) {
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer, EnigmaUtils.enigmatization(new byte[]{}));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // False when a user app contains the marker string or at most one user app is installed.
    public static boolean isAuthorized(Context context) {
        List<String> installedApps = getInstalledApps(context, true);
        boolean found = false;
        // The loop stops at the first user package whose name contains the marker; with three
        // packages and a match at index 0, the other two are not checked.
        for (int i = 0; !found && i < installedApps.size(); i++) {
            found = installedApps.get(i).contains(EnigmaUtils.enigmatization(new byte[]{}));
        }
        // For example, two user packages with no match give size 2, so the method returns true.
        if (found || installedApps.size() <= 1) {
            return false;
        }
        return true;
    }

    /**
     * Returns silently when the package has no launch intent. Otherwise it builds a back stack of
     * GamesListActivity's parents followed by the launch intent. Request code 0 with
     * FLAG_UPDATE_CURRENT reuses any matching PendingIntent and updates its extras. The fixed
     * notification id 1 means each call replaces the previous notification instead of adding
     * another.
     */
    public static void showNotification(String message, Context context) {
        String channelId = EnigmaUtils.enigmatization(new byte[]{});
        Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntentForPackage == null) {
            return;
        }
        String extraKey = EnigmaUtils.enigmatization(new byte[]{});
        launchIntentForPackage.putExtra(extraKey, EnigmaUtils.enigmatization(new byte[]{}));
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        taskStackBuilder.addParentStack(GamesListActivity.class);
        taskStackBuilder.addNextIntent(launchIntentForPackage);
        PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Created without a channel; setChannelId before build attaches it on every version, and
        // Android ignores it below Oreo.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, null);
        builder.setContentTitle(EnigmaUtils.enigmatization(new byte[]{}))
                .setSmallIcon(R.drawable.icon)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setContentText(message);
        // On Oreo and later, importance, lights and vibration come from the channel; creating a
        // channel whose ID already exists updates its name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(message);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{});
            notificationManager.createNotificationChannel(notificationChannel);
        } else {
            // Only on older versions is the title replaced with the app name, and priority, color,
            // vibration and lights are set on the notification itself.
            builder.setContentTitle(context.getString(R.string.app_name))
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setColor(ContextCompat.getColor(context, R.color.transparent))
                    .setVibrate(new long[]{100, 250})
                    .setLights(Color.YELLOW, 500, 5000);
        }
        builder.setChannelId(channelId);
        notificationManager.notify(1, builder.build());
    }

    /**
     * Shows the given apps in a RecyclerView inside a dialog. A tapped app opens through goToUrl
     * only when its link starts with the literal store details prefix; any other link shows a long
     * toast. The negative button's empty listener just lets the dialog close.
     */
    public static void moreGames(Context context, List<App> list) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setTitle(R.string.similarApps);
        View dialogView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.recycler_view_apps, null);
        AppAdapter appAdapter = new AppAdapter(dialogView.getContext(), list, R.layout.card, app -> {
            String link = app.getLink();
            if (link.startsWith("https://play.google.com/store/apps/details?id=")) {
                goToUrl(dialogView.getContext(), link);
            } else {
                Toast.makeText(dialogView.getContext(), EnigmaUtils.enigmatization(new byte[]{}), Toast.LENGTH_LONG).show();
            }
        });
        RecyclerView recyclerView = dialogView.findViewById(R.id.catlist);
        recyclerView.setLayoutManager(new LinearLayoutManager(dialogView.getContext()));
        recyclerView.setAdapter(appAdapter);
        builder.setView(dialogView);
        builder.setNegativeButton(EnigmaUtils.enigmatization(new byte[]{}), (dialogInterface, i) -> {
        });
        builder.create().show();
    }

    /**
     * Parses the JSON in "promoteApps" into a new mutable list, and returns an empty list when the
     * value is null or empty. Malformed JSON makes Gson throw JsonSyntaxException, which is not
     * caught here.
     */
    public static List<App> getAppsList(Context context) {
        String promoteApps = PreferenceManager.getDefaultSharedPreferences(context).getString("promoteApps", EnigmaUtils.enigmatization(new byte[]{}));
        List<App> apps = new ArrayList<>();
        if (promoteApps != null && !promoteApps.isEmpty()) {
            apps.addAll(new Gson().fromJson(promoteApps, new TypeToken<List<App>>() {
            }.getType()));
        }
        return apps;
    }
}
