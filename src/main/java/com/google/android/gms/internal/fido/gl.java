/*
 * Immutable ak holding exactly one non-null element in zza. Size is fixed at 1, and contains and
 * hashCode defer to that element. iterator and zza_2 return a jk over it, zze returns a uj of it,
 * and toString puts it in brackets.
 */
package com.google.android.gms.internal.fido;

import java.util.Iterator;

final class gl extends ak {
    final transient Object zza;

    gl(Object obj) {
        // getClass() is called only so that a null element throws NullPointerException here.
        obj.getClass();
        this.zza = obj;
    }

    @Override
    public final boolean contains(Object obj) {
        return this.zza.equals(obj);
    }

    @Override
    public final int hashCode() {
        return this.zza.hashCode();
    }

    @Override
    public final Iterator iterator() {
        return new jk(this.zza);
    }

    @Override
    public final int size() {
        return 1;
    }

    @Override
    public final String toString() {
        String obj = this.zza.toString();
        // Capacity is the element text length plus 2 for the brackets. For example, "a" reserves 3
        // for "[a]".
        StringBuilder sb = new StringBuilder(String.valueOf(obj).length() + 2);
        sb.append("[");
        sb.append(obj);
        sb.append("]");
        return sb.toString();
    }

    @Override
    public final jl zza_2() {
        return new jk(this.zza);
    }

    @Override
    public final uj zze() {
        return uj.zzk(this.zza);
    }

    @Override
    final boolean zzf() {
        return false;
    }

    @Override
    final int zzg(Object[] objArr, int i) {
        objArr[0] = this.zza;
        return 1;
    }
}
