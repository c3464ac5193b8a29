// Stand-in for the kongzue DialogV3 library (not served): message dialog with a text field.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.InputInfo;

public class InputDialog extends MessageDialog {

    private String inputText;
    private String hintText;
    private InputInfo inputInfo;
    private OnInputDialogButtonClickListener onOkInputListener;
    private OnInputDialogButtonClickListener onCancelInputListener;
    private EditText editText;

    private InputDialog(AppCompatActivity context) {
        super(context);
    }

    public static InputDialog build(AppCompatActivity context) {
        return new InputDialog(context);
    }

    public static InputDialog show(AppCompatActivity context, String title, String message) {
        InputDialog d = build(context);
        d.title = title;
        d.message = message;
        d.show();
        return d;
    }

    @Override
    public InputDialog setTitle(String title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public InputDialog setTitle(int title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public InputDialog setMessage(String message) {
        super.setMessage(message);
        return this;
    }

    @Override
    public InputDialog setCustomView(View view) {
        super.setCustomView(view);
        return this;
    }

    @Override
    public InputDialog setOkButton(int okButton) {
        super.setOkButton(okButton);
        return this;
    }

    public InputDialog setOkButton(String okButton, OnInputDialogButtonClickListener listener) {
        onOkInputListener = listener;
        super.setOkButton(okButton);
        return this;
    }

    public InputDialog setOkButton(int okButton, OnInputDialogButtonClickListener listener) {
        return setOkButton(context.getString(okButton), listener);
    }

    @Override
    public InputDialog setCancelButton(int cancelButton) {
        super.setCancelButton(cancelButton);
        return this;
    }

    public InputDialog setOnOkButtonClickListener(OnInputDialogButtonClickListener listener) {
        onOkInputListener = listener;
        return this;
    }

    public InputDialog setOnCancelButtonClickListener(OnInputDialogButtonClickListener listener) {
        onCancelInputListener = listener;
        if (cancelButton == null) {
            cancelButton = context.getString(android.R.string.cancel);
        }
        return this;
    }

    @Override
    public InputDialog setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    @Override
    public InputDialog setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(listener);
        return this;
    }

    public InputDialog setOnShowListener(OnShowListener listener) {
        onShowListener = listener;
        return this;
    }

    public InputDialog setInputText(String inputText) {
        this.inputText = inputText;
        return this;
    }

    public InputDialog setHintText(String hintText) {
        this.hintText = hintText;
        if (editText != null) {
            MAIN.post(() -> editText.setHint(hintText));
        }
        return this;
    }

    public InputDialog setHintText(int hintText) {
        return setHintText(context.getString(hintText));
    }

    public InputDialog setInputInfo(InputInfo inputInfo) {
        this.inputInfo = inputInfo;
        return this;
    }

    // Shows the new message on a dialog already up.
    public void refreshView() {
        MAIN.post(() -> {
            if (dialog != null) {
                ((AlertDialog) dialog).setMessage(message);
            }
        });
    }

    public void showKeyBord(AppCompatActivity activity) {
        MAIN.post(() -> {
            if (editText != null) {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    @Override
    protected View body() {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad / 2, pad, 0);
        editText = new EditText(context);
        editText.setText(inputText);
        editText.setHint(hintText);
        if (inputInfo != null) {
            editText.setInputType(inputInfo.getInputType());
        }
        box.addView(editText);
        View custom = super.body();
        if (custom != null) {
            box.addView(custom);
        }
        return box;
    }

    @Override
    protected boolean onButton(int which, View v) {
        OnInputDialogButtonClickListener l = which == AlertDialog.BUTTON_POSITIVE ? onOkInputListener
                : which == AlertDialog.BUTTON_NEGATIVE ? onCancelInputListener : null;
        if (l == null) {
            return super.onButton(which, v);
        }
        return l.onClick(this, v, editText.getText().toString());
    }
}
