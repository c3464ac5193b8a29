// Stand-in for the kongzue DialogV3 library (not served): message dialog over android.app.AlertDialog.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.util.BaseDialog;

public class MessageDialog extends BaseDialog {

    public interface OnBindView {
        void onBind(MessageDialog dialog, View v);
    }

    protected String title;
    protected String message;
    protected String okButton;
    protected String cancelButton;
    protected String otherButton;
    protected OnDialogButtonClickListener onOkButtonClickListener;
    protected OnDialogButtonClickListener onCancelButtonClickListener;
    protected OnDialogButtonClickListener onOtherButtonClickListener;
    protected View customView;

    protected MessageDialog(AppCompatActivity context) {
        super(context);
        okButton = context.getString(android.R.string.ok);
    }

    public static MessageDialog build(AppCompatActivity context) {
        return new MessageDialog(context);
    }

    public static MessageDialog show(AppCompatActivity context, String title, String message) {
        return show(context, title, message, null, null, null);
    }

    public static MessageDialog show(AppCompatActivity context, String title, String message, String okButton, String cancelButton) {
        return show(context, title, message, okButton, cancelButton, null);
    }

    public static MessageDialog show(AppCompatActivity context, String title, String message, String okButton, String cancelButton, String otherButton) {
        MessageDialog d = build(context);
        d.title = title;
        d.message = message;
        if (okButton != null) {
            d.okButton = okButton;
        }
        d.cancelButton = cancelButton;
        d.otherButton = otherButton;
        d.show();
        return d;
    }

    public static MessageDialog show(AppCompatActivity context, int title, int message) {
        return show(context, context.getString(title), context.getString(message));
    }

    public static MessageDialog show(AppCompatActivity context, int title, int message, int okButton, int cancelButton) {
        return show(context, context.getString(title), context.getString(message), context.getString(okButton), context.getString(cancelButton));
    }

    public static MessageDialog show(AppCompatActivity context, int title, int message, int okButton, int cancelButton, int otherButton) {
        return show(context, context.getString(title), context.getString(message), context.getString(okButton),
                context.getString(cancelButton), context.getString(otherButton));
    }

    public MessageDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public MessageDialog setTitle(int title) {
        return setTitle(context.getString(title));
    }

    public MessageDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public MessageDialog setOkButton(String okButton) {
        this.okButton = okButton;
        return this;
    }

    public MessageDialog setOkButton(int okButton) {
        return setOkButton(context.getString(okButton));
    }

    public MessageDialog setOkButton(int okButton, OnDialogButtonClickListener listener) {
        onOkButtonClickListener = listener;
        return setOkButton(okButton);
    }

    public MessageDialog setCancelButton(String cancelButton) {
        this.cancelButton = cancelButton;
        return this;
    }

    public MessageDialog setCancelButton(int cancelButton) {
        return setCancelButton(context.getString(cancelButton));
    }

    public MessageDialog setCancelButton(int cancelButton, OnDialogButtonClickListener listener) {
        onCancelButtonClickListener = listener;
        return setCancelButton(cancelButton);
    }

    public MessageDialog setOtherButton(String otherButton) {
        this.otherButton = otherButton;
        return this;
    }

    public MessageDialog setOtherButton(int otherButton) {
        return setOtherButton(context.getString(otherButton));
    }

    public MessageDialog setOnOkButtonClickListener(OnDialogButtonClickListener listener) {
        onOkButtonClickListener = listener;
        return this;
    }

    // A cancel listener brings a cancel button even when no text was set.
    public MessageDialog setOnCancelButtonClickListener(OnDialogButtonClickListener listener) {
        onCancelButtonClickListener = listener;
        if (cancelButton == null) {
            cancelButton = context.getString(android.R.string.cancel);
        }
        return this;
    }

    public MessageDialog setOnOtherButtonClickListener(OnDialogButtonClickListener listener) {
        onOtherButtonClickListener = listener;
        return this;
    }

    public MessageDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public MessageDialog setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    public MessageDialog setCustomView(View view) {
        customView = view;
        return this;
    }

    public MessageDialog setCustomView(int layout, OnBindView onBindView) {
        customView = LayoutInflater.from(context).inflate(layout, null);
        onBindView.onBind(this, customView);
        return this;
    }

    // AlertDialog stacks its buttons by itself when they do not fit.
    public MessageDialog setButtonOrientation(int orientation) {
        return this;
    }

    // AlertDialog messages are already start-aligned.
    public MessageDialog setTextAlain() {
        return this;
    }

    protected View body() {
        return detach(customView);
    }

    @Override
    protected Dialog create() {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(body())
                .setPositiveButton(okButton, null)
                .setNegativeButton(cancelButton, null)
                .setNeutralButton(otherButton, null)
                .create();
    }

    @Override
    protected boolean onButton(int which, View v) {
        OnDialogButtonClickListener l = which == AlertDialog.BUTTON_POSITIVE ? onOkButtonClickListener
                : which == AlertDialog.BUTTON_NEGATIVE ? onCancelButtonClickListener : onOtherButtonClickListener;
        return l != null && l.onClick(this, v);
    }
}
