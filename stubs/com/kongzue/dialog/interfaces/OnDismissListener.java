// Stand-in for the kongzue DialogV3 library (not served): dismiss callback.
package com.kongzue.dialog.interfaces;

public interface OnDismissListener {
    void onDismiss();
}
