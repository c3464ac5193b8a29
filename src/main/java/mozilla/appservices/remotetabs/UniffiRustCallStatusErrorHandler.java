package mozilla.appservices.remotetabs;

/**
 * Helper for lifting errors from `RustBuffer`s that we receive from the Rust layer.
 *
 * @suppress
 */
public interface UniffiRustCallStatusErrorHandler<E> {
/**
 * Converts the error payload of a failed call into the error type E.
 */
E lift(RustBuffer errorBuf) ;
}
