package com.norvanex.moduleuser.utils;

/**
 * Marks the bookmark panel's edit session; automatic cloud sync waits while a reorder is open.
 */
public class LayerSettings {

    private static boolean editing;

    public static void beginEdit() {
        editing = true;
    }

    public static void endEdit() {
        editing = false;
    }

    public static boolean isEditing() {
        return editing;
    }
}
