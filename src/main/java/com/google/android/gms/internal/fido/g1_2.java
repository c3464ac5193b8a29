/*
 * Returns the List stored in obj at the given offset. When zza() reports false, that List is first
 * replaced, through y2_2.r, by the result of p: p gets 10 for an empty list, otherwise twice the
 * size (4 elements give 8).
 */
package com.google.android.gms.internal.fido;

import java.util.List;

final class g1_2 {
    public static final List a(Object obj, long offset) {
        x0_2 list = (x0_2) y2_2.q(obj, offset);
        if (!list.zza()) {
            int size = list.size();
            list = list.p(size == 0 ? 10 : size + size);
            y2_2.r(obj, offset, list);
        }
        return list;
    }
}
