/*
 * Stateless singleton; the private constructor makes INSTANCE its only instance.
 */
package mozilla.appservices.remotetabs;

public final class NoHandle {
    public static final NoHandle INSTANCE = new NoHandle();
    private NoHandle() {}
}
