/*
 * Singleton whose private constructor makes INSTANCE the one object created here.
 */
package mozilla.telemetry.glean.internal;

public final class UniffiWithHandle {
    private UniffiWithHandle() {
    }

    public static final UniffiWithHandle INSTANCE = new UniffiWithHandle();
}
