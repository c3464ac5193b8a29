// Stand-in for the kongzue DialogV3 library (not served): small tip box over android.app.Dialog.
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

public class TipDialog extends BaseDialog {

    public enum TYPE {
        WARNING
    }

    // The tip or wait dialog on screen, closed by dismiss().
    public static TipDialog waitDialogTemp;

    protected String message;
    private TYPE type;
    private int duration;
    private TextView textView;

    protected TipDialog(AppCompatActivity context) {
        super(context);
        cancelable = false;
    }

    public static TipDialog build(AppCompatActivity context) {
        return new TipDialog(context);
    }

    public static TipDialog show(AppCompatActivity context, String message, TYPE type) {
        TipDialog d = build(context);
        d.message = message;
        d.type = type;
        d.duration = 1500;
        d.show();
        return d;
    }

    public static void dismiss() {
        if (waitDialogTemp != null) {
            waitDialogTemp.doDismiss();
        }
    }

    public static void dismiss(int millis) {
        TipDialog d = waitDialogTemp;
        if (d != null) {
            MAIN.postDelayed(d::doDismiss, millis);
        }
    }

    public TipDialog setMessage(String message) {
        this.message = message;
        if (textView != null) {
            MAIN.post(() -> textView.setText(message));
        }
        return this;
    }

    public void showNoAutoDismiss() {
        show();
    }

    // One tip at a time: a new one replaces the one on screen.
    @Override
    public void show() {
        if (waitDialogTemp != null) {
            waitDialogTemp.doDismiss();
        }
        waitDialogTemp = this;
        super.show();
    }

    protected View icon() {
        if (type == null) {
            return null;
        }
        ImageView image = new ImageView(context);
        image.setImageResource(android.R.drawable.ic_dialog_alert);
        return image;
    }

    @Override
    protected Dialog create() {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        View icon = icon();
        if (icon != null) {
            box.addView(icon);
        }
        textView = new TextView(context);
        textView.setText(message);
        box.addView(textView);
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(box);
        return d;
    }

    @Override
    protected void onShown() {
        if (duration > 0) {
            MAIN.postDelayed(this::doDismiss, duration);
        }
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        if (waitDialogTemp == this) {
            waitDialogTemp = null;
        }
    }
}
