/*
 * Two-level map: each first key leads to an inner LinkedHashMap from second keys to values, so
 * both levels keep insertion order. An inner map is created on the first put for its key1.
 */
package app.collect;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 二键关联的Map
 */
public class TwoKeyMap<Key1, Key2, Value> {

    Map<Key1, Map<Key2, Value>> table;

    public TwoKeyMap() {
        table = new LinkedHashMap<>();
    }

    public Value get(Key1 key1, Key2 key2) {
        Map<Key2, Value> child = table.get(key1);
        if(child == null) {
            return null;
        }

        return child.get(key2);
    }

    public Value put(Key1 key1, Key2 key2, Value value) {
        Map<Key2, Value> child = table.get(key1);
        Value oldValue = null;
        if(child == null) {
            child = new LinkedHashMap<>();
            table.put(key1, child);
        } else {
            oldValue = child.get(key2);
        }
        child.put(key2, value);
        // Returns the previous value, or null when the key pair was absent.
        return oldValue;
    }
}
