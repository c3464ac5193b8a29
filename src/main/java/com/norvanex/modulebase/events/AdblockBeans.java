/*
 * Holds a compiled regex Pattern together with its domain and rule text, all as public fields.
 */
package com.norvanex.modulebase.events;

import java.util.regex.Pattern;

public class AdblockBeans {

    public Pattern pattern;
    public String domain;
    public String rule;
}
