/*
 * Plain fields for one ad rule record, where size starts as "-1" and id as -1.
 */
package com.norvanex.modulebase.beans;

public class AdRuleBeans {

    String name;
    String time;
    String localurl;
    String neturl;
    String size = "-1";
    int status;

    String sign;

    int id = -1;
}
