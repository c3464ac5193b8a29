// Stand-in for the kongzue DialogV3 library (not served): back key callback; return true to consume the key.
package com.kongzue.dialog.interfaces;

public interface OnBackClickListener {
    boolean onBackClick();
}
