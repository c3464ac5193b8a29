/*
 * Pairs a list of autofill records with a list of strings; the constructor keeps the given list
 * objects themselves, not copies.
 */
package com.example.moduledatabase.sql.model;

import java.util.ArrayList;

public class BackUpChromeBean {

    public BackUpChromeBean(ArrayList<AutoFillBean> mPwList, ArrayList<String> mBlockList) {
        this.mBlockList = mBlockList;
        this.mPwList =mPwList;
    }

    public ArrayList<String> mBlockList;
    public ArrayList<AutoFillBean> mPwList;
}
