/*
 * Holds one shared instance, reachable only as INSTANCE, because the constructor is private.
 */
package mozilla.appservices.sync15;

public final class NoHandle {
    public static final NoHandle INSTANCE = new NoHandle();

    private NoHandle() {
    }
}
