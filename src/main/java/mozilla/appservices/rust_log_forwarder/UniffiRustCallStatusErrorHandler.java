package mozilla.appservices.rust_log_forwarder;

/**
 * Helper for lifting errors from `RustBuffer`s that we receive from the Rust layer.
 *
 * @suppress
 */
public interface UniffiRustCallStatusErrorHandler<E> {
/**
 * Builds E from the error buffer returned by a failed call.
 */
E lift(RustBuffer errorBuf) ;
}
