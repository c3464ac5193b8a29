/*
 * Wraps one credential hint string and makes it parcelable. The static factory d accepts only the
 * three strings listed, while the public constructor stores any value unchecked. Equality and
 * hashing both go through the wrapped string, and writeToParcel writes it under id 1.
 */
package com.google.android.gms.fido.fido2.api.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

/**
 * Holds one of the accepted public key credential hint values: "security-key", "client-device"
 * or "hybrid".
 */
public class PublicKeyCredentialHints extends AbstractSafeParcelable {

    public static final Parcelable.Creator<PublicKeyCredentialHints> CREATOR = new s9.l_2();

    private final String a;

    public PublicKeyCredentialHints(String value) {
        this.a = value;
    }

    public static PublicKeyCredentialHints d(String value)
            throws IllegalArgumentException {
        // Matching is exact and case-sensitive through String.equals; a null value matches none of
        // the three and reaches the throw, whose message then begins with "null".
        String[] types = new String[] {"security-key", "client-device", "hybrid"};
        for (String type : types) {
            if (type.equals(value)) return new PublicKeyCredentialHints(value);
        }
        throw new IllegalArgumentException(
                String.valueOf(value)
                        .concat(" is not a valid PublicKeyCredentialHints enum"));
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PublicKeyCredentialHints)) return false;
        PublicKeyCredentialHints that = (PublicKeyCredentialHints) obj;
        return com.google.android.gms.common.internal.m_2.b(a, that.a);
    }

    @Override
    public int hashCode() {
        return com.google.android.gms.common.internal.m_2.c(a);
    }

    public String s0() {
        return a;
    }

    @Override
    public String toString() {
        String valueStr = a;
        // The extra 34 covers the fixed text: 26 characters for "PublicKeyCredentialHints{\n", 7
        // for " value=" and 1 for "}"; a null value is counted as "null", four characters.
        return new StringBuilder(String.valueOf(valueStr).length() + 34)
                .append("PublicKeyCredentialHints{\n")
                .append(" value=")
                .append(valueStr)
                .append("}")
                .toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The pos from f9.b_2.a is passed to f9.b_2.b after the field write, so any added field
        // must be written between these two calls.
        int pos = f9.b_2.a(dest);
        f9.b_2.t(dest, 1, s0(), false);
        f9.b_2.b(dest, pos);
    }
}
