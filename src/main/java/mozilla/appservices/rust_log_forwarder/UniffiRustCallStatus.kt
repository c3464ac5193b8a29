/*
 * Wraps the status code and error buffer from a Rust call. Code 0 means success, 1 means error and
 * 2 means panic; any other value matches none of the three checks.
 */
package mozilla.appservices.rust_log_forwarder

/**
 * @suppress
 */
internal open class UniffiRustCallStatus(
    val code: Byte,
    val errorBuf: RustBuffer,
) {
    /**
     * @suppress
     */
    fun isSuccess() = code == 0.toByte()

    /**
     * @suppress
     */
    fun isError() = code == 1.toByte()

    /**
     * @suppress
     */
    fun isPanic() = code == 2.toByte()

    companion object {
        fun default() = UniffiRustCallStatus(0, RustBuffer.default())
    }
}
