package com.norvanex.geckomainbase;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

// Gson type of the stored list of plug ids.
class StringListTypeToken extends TypeToken<ArrayList<String>> {
    /**
     * Kept only as the outer listener; the token needs no state.
     */
    final PlugIconToggleListener toggleListener;

    /**
     * Subclassed so the generic list type survives erasure for Gson.
     */
    StringListTypeToken(final PlugIconToggleListener listener) {
        this.toggleListener = listener;
    }
}
