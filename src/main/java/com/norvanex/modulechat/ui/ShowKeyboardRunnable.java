/*
 * Opens the soft keyboard for the given input dialog, reaching the activity context through the
 * show listener and its button listener. That context must be an AppCompatActivity.
 */
package com.norvanex.modulechat.ui;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.InputDialog;

class ShowKeyboardRunnable implements Runnable {

    final InputDialogShowListener showListener;

    final InputDialog dialog;

    ShowKeyboardRunnable(InputDialogShowListener showListener, InputDialog dialog) {
        this.showListener = showListener;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        {
            dialog.showKeyBord((AppCompatActivity) showListener.buttonListener.activity.context);
        }
    }
}
