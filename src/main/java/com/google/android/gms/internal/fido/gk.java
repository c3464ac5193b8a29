package com.google.android.gms.internal.fido;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Collects elements in the inherited array a and count b, then e() builds an hk sorted by the
 * given Comparator. Elements that compare as 0 are duplicates: because the sort is stable, the
 * first one added is kept.
 */
public final class gk extends zj {
    private final Comparator d;

    public gk(Comparator comparator) {
        this.d = comparator;
    }

    public final gk d(Object obj) {
        super.c(obj);
        return this;
    }

    public final hk e() {
        Object[] elements = this.a;
        int count = this.b;
        Comparator comparator = this.d;
        bl set;
        if (count == 0) {
            set = hk.zzh(comparator);
        } else {
            sk.a(elements, count);
            Arrays.sort(elements, 0, count, comparator);
            // Move the distinct elements of the sorted array to its front.
            int unique = 1;
            for (int index = 1; index < count; index++) {
                Object element = elements[index];
                // Each element is compared with the last kept one, which works because equal
                // elements sit next to each other after sorting. For example, [b, a, b, c] sorts
                // to [a, b, b, c] and ends with unique = 3.
                if (comparator.compare(element, elements[unique - 1]) != 0) {
                    elements[unique] = element;
                    unique++;
                }
            }
            // Slots past unique are cleared so they hold no leftover references.
            Arrays.fill(elements, unique, count, null);
            // The array is copied only when under half its slots are used. For example, 3 unique
            // of 16 slots gives a 3-element copy, while 10 of 16 keeps the array.
            Object[] trimmed = unique < elements.length >> 1 ? Arrays.copyOf(elements, unique) : elements;
            set = new bl(uj.zzo(trimmed, unique), comparator);
        }
        // The count is reset to the built set's size, and c is set to true after each build.
        this.b = set.zzd.size();
        this.c = true;
        return set;
    }
}
