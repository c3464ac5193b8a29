// Stand-in for the kongzue DialogV3 library (not served): item list at the bottom, over android.app.AlertDialog.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;

public class BottomMenu extends BaseDialog {

    private final BaseAdapter adapter;
    private final OnMenuItemClickListener onMenuItemClickListener;
    private String title;
    private String cancelButtonText;
    private OnDialogButtonClickListener onCancelButtonClickListener;

    private BottomMenu(AppCompatActivity context, String title, BaseAdapter adapter, OnMenuItemClickListener listener) {
        super(context);
        this.title = title;
        this.adapter = adapter;
        onMenuItemClickListener = listener;
        cancelButtonText = context.getString(android.R.string.cancel);
    }

    public static BottomMenu show(AppCompatActivity context, String[] items, OnMenuItemClickListener listener) {
        return show(context, null, items, listener);
    }

    public static BottomMenu show(AppCompatActivity context, String title, String[] items, OnMenuItemClickListener listener) {
        return show(context, title, new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items), listener);
    }

    public static BottomMenu show(AppCompatActivity context, String title, BaseAdapter adapter, OnMenuItemClickListener listener) {
        BottomMenu m = new BottomMenu(context, title, adapter, listener);
        m.show();
        return m;
    }

    public BottomMenu setTitle(String title) {
        this.title = title;
        return this;
    }

    public BottomMenu setTitle(int title) {
        return setTitle(context.getString(title));
    }

    public BottomMenu setCancelButtonText(int text) {
        cancelButtonText = context.getString(text);
        return this;
    }

    public BottomMenu setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public BottomMenu setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    public BottomMenu setOnCancelButtonClickListener(OnDialogButtonClickListener listener) {
        onCancelButtonClickListener = listener;
        return this;
    }

    @Override
    protected Dialog create() {
        AlertDialog d = new AlertDialog.Builder(context)
                .setTitle(title)
                .setAdapter(adapter, (di, i) -> onMenuItemClickListener.onClick(String.valueOf(adapter.getItem(i)), i))
                .setNegativeButton(cancelButtonText, null)
                .create();
        d.getWindow().setGravity(Gravity.BOTTOM);
        return d;
    }

    @Override
    protected boolean onButton(int which, View v) {
        return onCancelButtonClickListener != null && onCancelButtonClickListener.onClick(this, v);
    }
}
