/*
 * Stand-in for the device (the host's part, nothing more), run by stubs/start.sh: Robolectric
 * creates the app, launches the manifest's launcher activity, then each activity that the app starts
 * in turn, letting the main looper run. For each screen it prints the visible texts and saves a
 * screenshot under target/start/; at the end it prints the default SharedPreferences and the
 * notifications posted. The app's stderr goes to target/start/stderr.log.
 */
package com.custom.starter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Comparator;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class Device {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void keepStderr() throws Exception {
        // What the app and the libraries print to stderr (the hidden strings' stack traces among it)
        System.setErr(new PrintStream(new FileOutputStream("target/start/stderr.log"), true));
    }

    @Test
    public void start() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screen = 1; intent != null; screen++) {
            System.out.println("== Screen " + screen + ": " + intent.getComponent().getClassName());
            try {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                printTexts(activity.getWindow().getDecorView());
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    System.out.println("-- dialog");
                    printTexts(dialog.getWindow().getDecorView());
                }
                screenshot(activity.getWindow().getDecorView(), "target/start/screen-" + screen + ".png");
                intent = nextStartedActivity();
            } catch (Throwable e) {
                System.out.println("-- failed to start:");
                e.printStackTrace(System.out);
                intent = null;
            }
        }
        System.out.println("== Default SharedPreferences");
        Map<String, ?> prefs = PreferenceManager.getDefaultSharedPreferences(app).getAll();
        prefs.keySet().stream().sorted(Comparator.nullsFirst(Comparator.naturalOrder()))
                .forEach(key -> System.out.println(key + " = " + prefs.get(key)));
        System.out.println("== Notifications");
        for (Notification notification : shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            System.out.println(notification.extras.get(Notification.EXTRA_TITLE) + ": " + notification.extras.get(Notification.EXTRA_TEXT));
        }
    }

    /** Lets the main looper run for up to 10 s until the app starts another activity of its own. */
    private Intent nextStartedActivity() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                if (started.getComponent() != null) {
                    return started;
                }
                System.out.println("-- started outside the app: " + started);
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void screenshot(View view, String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("-- screenshot: " + path);
    }
}
