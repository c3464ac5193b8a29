package com.norvanex.geckomainbase;

/**
 * Holds no members.
 */
public final class ReservedConstants {
}
