// Stand-in for the kongzue DialogV3 library (not served): menu item callback.
package com.kongzue.dialog.interfaces;

public interface OnMenuItemClickListener {
    void onClick(String text, int index);
}
