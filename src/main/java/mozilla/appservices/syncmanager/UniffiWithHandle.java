package mozilla.appservices.syncmanager;

/**
 * Singleton marker with no state; it is used only through INSTANCE.
 */
public final class UniffiWithHandle {
    public static final UniffiWithHandle INSTANCE = new UniffiWithHandle();

    private UniffiWithHandle() {
    }
}
