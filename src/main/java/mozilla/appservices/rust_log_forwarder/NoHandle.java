/*
 * Stateless singleton; the private constructor makes INSTANCE its only instance.
 */
package mozilla.appservices.rust_log_forwarder;

public final class NoHandle {
    public static final NoHandle INSTANCE = new NoHandle();
    private NoHandle() {}
}
