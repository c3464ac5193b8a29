/*
 * Frees the error buffer and reports the error as a generic InternalException.
 */
package mozilla.appservices.tracing

public object UniffiNullRustCallStatusErrorHandler: UniffiRustCallStatusErrorHandler<InternalException> {
    override fun lift(error_buf: RustBuffer): InternalException {
        RustBuffer.Companion.free(error_buf)
        return InternalException("Unexpected CALL_ERROR")
    }
}
