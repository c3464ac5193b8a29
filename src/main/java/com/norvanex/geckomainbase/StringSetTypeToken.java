package com.norvanex.geckomainbase;

import com.google.gson.reflect.TypeToken;

import java.util.HashSet;

// Gson type of the stored set of plug ids.
class StringSetTypeToken extends TypeToken<HashSet<String>> {
    /**
     * Kept only as the outer listener; the token needs no state.
     */
    final SingleIconSaveListener saveListener;

    /**
     * Subclassed so the generic set type survives erasure for Gson.
     */
    StringSetTypeToken(final SingleIconSaveListener listener) {
        this.saveListener = listener;
    }
}
