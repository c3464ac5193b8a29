/*
 * Orders CollectTypeBean objects ascending by their data read as a long.
 */
package com.example.moduledatabase.sql.model;

import android.text.TextUtils;

import java.util.Comparator;

public class MyComparator implements Comparator<Object> {

    @Override
    public int compare(Object obj1, Object obj2) {

        // Arguments that are not CollectTypeBean throw ClassCastException. Empty or null data
        // counts as 0, so "" sorts before "20", and non-numeric data throws NumberFormatException.
        CollectTypeBean emp1 = (CollectTypeBean) obj1;
        CollectTypeBean emp2 = (CollectTypeBean) obj2;
        long a=!TextUtils.isEmpty(emp1.getData())?Long.parseLong(emp1.getData()):0;
        long b=!TextUtils.isEmpty(emp2.getData())?Long.parseLong(emp2.getData()):0;
        return Long.compare(a, b);
    }
}
