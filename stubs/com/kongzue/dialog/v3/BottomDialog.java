// Stand-in for the kongzue DialogV3 library (not served): custom view at the bottom, over android.app.Dialog.
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;

public class BottomDialog extends BaseDialog {

    public interface OnBindView {
        void onBind(BottomDialog dialog, View v);
    }

    private View customView;
    private Integer backgroundColor;

    private BottomDialog(AppCompatActivity context) {
        super(context);
    }

    public static BottomDialog build(AppCompatActivity context) {
        return new BottomDialog(context);
    }

    public BottomDialog setCustomView(int layout, OnBindView onBindView) {
        customView = LayoutInflater.from(context).inflate(layout, null);
        onBindView.onBind(this, customView);
        return this;
    }

    public BottomDialog setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    @Override
    protected Dialog create() {
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(detach(customView));
        Window w = d.getWindow();
        w.setGravity(Gravity.BOTTOM);
        w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (backgroundColor != null) {
            w.setBackgroundDrawable(new ColorDrawable(backgroundColor));
        }
        return d;
    }
}
