/*
 * Holds one shared INSTANCE; the private constructor blocks creating others.
 */
package mozilla.telemetry.glean.internal;

/**
 * Singleton marker object.
 */
public final class NoHandle {
    private NoHandle() {
    }

    public static final NoHandle INSTANCE = new NoHandle();
}
