/*
 * Calls d4_2.a(), then builds ApiMetadata from the context's ComplianceOptions, passing true to b
 * on the object u0() returns before a() finishes it.
 */
package com.google.android.gms.internal.fido;

import android.content.Context;

import com.google.android.gms.common.api.ApiMetadata;
import com.google.android.gms.common.api.ComplianceOptions;

public final class g4_2 {
    public static ApiMetadata a(Context context) {
        d4_2.a();
        return ApiMetadata.d(ComplianceOptions.t0(context).a()).u0().b(true).a();
    }
}
