// Stand-in for the kongzue DialogV3 library (not served): short note at the top of the screen, over android.app.Dialog.
package com.kongzue.dialog.v3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.util.BaseDialog;

public class Notification extends BaseDialog {

    public enum DURATION_TIME {
        LONG
    }

    public interface OnBindView {
        void onBind(Notification notification, View rootView);
    }

    private final String title;
    private final String message;
    private final int icon;
    private int duration = 2000;
    private View customView;

    private Notification(Activity context, String title, String message, int icon) {
        super(context);
        this.title = title;
        this.message = message;
        this.icon = icon;
    }

    public static Notification show(Context context, String title, String message, int icon) {
        Notification n = new Notification((Activity) context, title, message, icon);
        n.show();
        return n;
    }

    // LONG is the only length asked for.
    public Notification setDurationTime(DURATION_TIME time) {
        duration = 4000;
        return this;
    }

    public Notification setCustomView(int layout, OnBindView onBindView) {
        customView = LayoutInflater.from(context).inflate(layout, null);
        onBindView.onBind(this, customView);
        return this;
    }

    public Notification setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    public void dismiss() {
        doDismiss();
    }

    @Override
    protected Dialog create() {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        titleView.setCompoundDrawablePadding(pad / 2);
        box.addView(titleView);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        box.addView(messageView);
        if (customView != null) {
            box.addView(detach(customView));
        }
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(box);
        // The page below stays usable while the note is up.
        Window w = d.getWindow();
        w.setGravity(Gravity.TOP);
        w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        w.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        return d;
    }

    @Override
    protected void onShown() {
        MAIN.postDelayed(this::doDismiss, duration);
    }
}
