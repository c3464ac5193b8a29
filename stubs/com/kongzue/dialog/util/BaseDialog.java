// Stand-in for the kongzue DialogV3 library (not served): base of the dialogs, shown over android.app.Dialog.
package com.kongzue.dialog.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.interfaces.OnShowListener;

public abstract class BaseDialog {

    protected static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final Activity context;
    protected Dialog dialog;
    protected boolean cancelable = true;
    protected OnDismissListener onDismissListener;
    protected OnShowListener onShowListener;
    public boolean isShow;

    protected BaseDialog(Activity context) {
        this.context = context;
    }

    // Builds on the main thread, so setters chained after show() still apply.
    public void show() {
        isShow = true;
        MAIN.post(() -> {
            if (context.isFinishing()) {
                isShow = false;
                return;
            }
            dialog = create();
            dialog.setCancelable(cancelable);
            dialog.setOnDismissListener(d -> onDismissed());
            dialog.show();
            if (dialog instanceof AlertDialog) {
                for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                    Button b = ((AlertDialog) dialog).getButton(which);
                    if (b != null) {
                        b.setOnClickListener(v -> click(which, v));
                    }
                }
            }
            onShown();
            if (onShowListener != null) {
                onShowListener.onShow(this);
            }
        });
    }

    public void doDismiss() {
        MAIN.post(() -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
    }

    protected abstract Dialog create();

    protected void onShown() {
    }

    // The button's listener runs first; the dialog closes unless it returned true.
    protected void click(int which, View v) {
        if (!onButton(which, v)) {
            doDismiss();
        }
    }

    protected boolean onButton(int which, View v) {
        return false;
    }

    protected void onDismissed() {
        isShow = false;
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    // A view kept by the caller is taken out of the previous dialog before reuse.
    protected static View detach(View v) {
        if (v != null && v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        return v;
    }
}
