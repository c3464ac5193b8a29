package com.google.android.gms.internal.fido;

/**
 * Declares no members, so implementing it adds no methods.
 */
public interface gm {
}
