/*
 * Groups a public string-to-string map and a string list in one object.
 */
package com.norvanex.modulebase.beans;

import java.util.ArrayList;
import java.util.HashMap;

public class BackUpBean {
    public HashMap<String, String> mPwList;
    public ArrayList<String> mBlockList;
}
