// Stand-in for the BigBang library (not served): registry of the actions run on selected words,
// and the chip spacing the layouts use (0 keeps the layout's own).
package com.baoyz.bigbang.core;

import android.content.Context;

import com.baoyz.bigbang.core.action.Action;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public final class BigBang {

    private static final Map<String, Action> ACTIONS = new HashMap<>();
    private static int itemSpace;
    private static int lineSpace;
    private static int itemTextSize;

    private BigBang() {
    }

    public static void registerAction(String name, Action action) {
        ACTIONS.put(name, action);
    }

    public static void startAction(Context context, String name, String text) {
        Action action = ACTIONS.get(name);
        if (action == null) return;
        try {
            action.start(context, text);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getItemSpace() {
        return itemSpace;
    }

    public static int getLineSpace() {
        return lineSpace;
    }

    public static int getItemTextSize() {
        return itemTextSize;
    }
}
