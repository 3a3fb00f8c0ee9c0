/*
 * Tests the dialog builder inside a Robolectric activity, reading the shown dialog back through
 * ShadowDialog. It also checks DataManager.getFormatSize at unit boundaries.
 */
package com.custom.service.fileDownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HDialogBuilderTest {

    @Test
    public void showsTitleAndViewAndItsButtonRunsTheListener() {
        // A started activity supplies the window and AppCompat theme the dialog needs.
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        TextView progress = new TextView(activity);
        int[] clicks = new int[1];
        HDialogBuilder builder = new HDialogBuilder(activity);
        builder.setCustomView(progress).title("Download Progress").nBtnText("cancel").nBtnClickListener(v -> clicks[0]++).show();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(builder.isShowing());
        // isShown is true only when the view and all its ancestors are visible and attached, so
        // this proves the custom view sits inside the showing dialog.
        assertTrue(progress.isShown());
        assertEquals("Download Progress", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The click goes through the listener attached after show and is counted once.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(1, clicks[0]);
        // After dismissing through the builder, isShowing must report false.
        builder.dismiss();
        assertFalse(builder.isShowing());
    }

    @Test
    public void formatSizeChangesUnitAt1024() {
        // 1023 stays in bytes with no decimals. 1024 is the first value that switches unit.
        assertEquals("1023B", DataManager.getFormatSize(1023));
        assertEquals("1.00KB", DataManager.getFormatSize(1024));
        // 1536 / 1024 = 1.5, printed with two decimals as 1.50KB.
        assertEquals("1.50KB", DataManager.getFormatSize(1536));
        assertEquals("1.00MB", DataManager.getFormatSize(1024 * 1024));
        assertEquals("1.00GB", DataManager.getFormatSize(1024L * 1024 * 1024));
    }
}
