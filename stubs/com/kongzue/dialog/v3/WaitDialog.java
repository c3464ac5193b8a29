// Stand-in for the kongzue DialogV3 library (not served): tip box with a spinner, kept until dismissed.
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnBackClickListener;

public class WaitDialog extends TipDialog {

    private OnBackClickListener onBackClickListener;

    private WaitDialog(AppCompatActivity context) {
        super(context);
    }

    public static WaitDialog show(AppCompatActivity context, String message) {
        WaitDialog d = new WaitDialog(context);
        d.message = message;
        d.show();
        return d;
    }

    public static WaitDialog show(AppCompatActivity context, int message) {
        return show(context, context.getString(message));
    }

    public WaitDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public WaitDialog setOnBackClickListener(OnBackClickListener listener) {
        onBackClickListener = listener;
        return this;
    }

    @Override
    protected View icon() {
        return new ProgressBar(context);
    }

    // Back goes to the listener first; returning true keeps the dialog.
    @Override
    protected Dialog create() {
        Dialog d = super.create();
        d.setOnKeyListener((di, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP
                && onBackClickListener != null && onBackClickListener.onBackClick());
        return d;
    }
}
