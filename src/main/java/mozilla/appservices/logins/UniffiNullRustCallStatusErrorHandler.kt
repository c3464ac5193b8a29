/*
 * Turns an error buffer that no caller expected into an InternalException, freeing the buffer
 * without reading it.
 */
package mozilla.appservices.logins

object UniffiNullRustCallStatusErrorHandler : UniffiRustCallStatusErrorHandler<InternalException> {
    override fun lift(error_buf: RustBuffer): InternalException {
        RustBuffer.free(error_buf)
        return InternalException("Unexpected CALL_ERROR")
    }
}
