/*
 * Turns an error status into a generic InternalException, freeing the error buffer without reading
 * its contents.
 */
package mozilla.appservices.rust_log_forwarder

internal object UniffiNullRustCallStatusErrorHandler : UniffiRustCallStatusErrorHandler<InternalException> {
    override fun lift(error_buf: RustBuffer): InternalException {
        RustBuffer.free(error_buf)
        return InternalException("Unexpected CALL_ERROR")
    }
}
