/*
 * Integer codes for bottom-bar gestures (1 to 6) and keys (0 to 5). The two groups overlap in
 * value, so a code means something only within its group.
 */
package com.norvanex.modulebase.utils;

public class BottomTools {
    public static int settle_onlong = 1;
    public static int settle_double = 2;
    public static int settle_left = 3;
    public static int settle_right = 4;
    public static int settle_up = 5;
    public static int settle_down = 6;

    public static int key_back = 0;
    public static int key_menu = 1;
    public static int key_center = 2;
    public static int key_muti = 3;
    public static int key_home = 4;
    public static int key_home_down = 5;
}
