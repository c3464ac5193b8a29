/*
 * Holds a single static TypedValue field, shared class-wide and null until assigned.
 */
package browser.utils;

import android.util.TypedValue;

public class ThemeUtil {
    private static TypedValue value;

}
