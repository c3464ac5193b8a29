package mozilla.appservices.syncmanager;

/**
 * Turns the error buffer from a failed native call into a value of type E.
 */
public interface UniffiRustCallStatusErrorHandler<E> {
    E lift(RustBuffer rustBuffer);
}
