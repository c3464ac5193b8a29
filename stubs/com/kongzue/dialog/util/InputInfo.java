// Stand-in for the kongzue DialogV3 library (not served): input settings of an InputDialog.
package com.kongzue.dialog.util;

public class InputInfo {

    private int inputType;

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public int getInputType() {
        return inputType;
    }
}
