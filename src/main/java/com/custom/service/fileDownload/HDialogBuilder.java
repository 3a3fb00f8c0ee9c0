/*
 * Collects the title, custom view, negative-button text and listener through chained setters, then
 * builds and shows an AlertDialog in show. The dialog is kept so isShowing and dismiss can act on
 * it. isShowing is false before show is called.
 */
package com.custom.service.fileDownload;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * A dialog with a title, a custom view and one negative button whose listener decides what a tap does.
 */
public class HDialogBuilder {

    private final Context context;
    private View customView;
    private String title;
    private String nBtnText;
    private View.OnClickListener nBtnClickListener;
    private AlertDialog dialog;

    public HDialogBuilder(Context context) {
        this.context = context;
    }

    public HDialogBuilder setCustomView(View customView) {
        this.customView = customView;
        return this;
    }

    public HDialogBuilder title(String title) {
        this.title = title;
        return this;
    }

    public HDialogBuilder nBtnText(String nBtnText) {
        this.nBtnText = nBtnText;
        return this;
    }

    public HDialogBuilder nBtnClickListener(View.OnClickListener nBtnClickListener) {
        this.nBtnClickListener = nBtnClickListener;
        return this;
    }

    public void show() {
        // No listener is given to setNegativeButton, since the real one is attached after show.
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(customView)
                .setNegativeButton(nBtnText, null)
                .create();
        dialog.show();
        // The button exists only after show, so the listener is attached here. It replaces the
        // dialog's default click handling, which would dismiss on every tap, so the dialog stays
        // open unless the listener closes it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(nBtnClickListener);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
