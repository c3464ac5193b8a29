package com.example.modulewebExposed.views;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * A small dialog holding a spinning progress bar, shown while something loads.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Activity activity) {
        super(activity);
        setContentView(new ProgressBar(activity));
        setCanceledOnTouchOutside(false);
    }
}
