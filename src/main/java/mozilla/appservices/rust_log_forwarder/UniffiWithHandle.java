/*
 * Stateless singleton; the private constructor makes INSTANCE its only instance.
 */
package mozilla.appservices.rust_log_forwarder;

public final class UniffiWithHandle {
    public static final UniffiWithHandle INSTANCE = new UniffiWithHandle();
    private UniffiWithHandle() {}
}
