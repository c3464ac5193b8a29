// Stand-in for the kongzue DialogV3 library (not served): full-screen page with a title bar, over android.app.Dialog.
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

public class FullScreenDialog extends BaseDialog {

    public interface OnBindView {
        void onBind(FullScreenDialog dialog, View rootView);
    }

    private final View customView;
    private String title;
    private String okButton;
    private OnDialogButtonClickListener onOkButtonClickListener;

    private FullScreenDialog(AppCompatActivity context, int layout, OnBindView onBindView) {
        super(context);
        customView = LayoutInflater.from(context).inflate(layout, null);
        onBindView.onBind(this, customView);
    }

    public static FullScreenDialog show(AppCompatActivity context, int layout, OnBindView onBindView) {
        FullScreenDialog d = new FullScreenDialog(context, layout, onBindView);
        d.show();
        return d;
    }

    public FullScreenDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public FullScreenDialog setOkButton(int okButton) {
        this.okButton = context.getString(okButton);
        return this;
    }

    public FullScreenDialog setOkButton(int okButton, OnDialogButtonClickListener listener) {
        onOkButtonClickListener = listener;
        return setOkButton(okButton);
    }

    @Override
    protected Dialog create() {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if (okButton != null) {
            Button ok = new Button(context, null, android.R.attr.borderlessButtonStyle);
            ok.setText(okButton);
            ok.setOnClickListener(v -> click(0, v));
            bar.addView(ok);
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(detach(customView), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0, 1));
        Dialog d = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        d.setContentView(root);
        return d;
    }

    @Override
    protected boolean onButton(int which, View v) {
        return onOkButtonClickListener != null && onOkButtonClickListener.onClick(this, v);
    }
}
