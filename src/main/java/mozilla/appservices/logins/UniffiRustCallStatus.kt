/*
 * Holds the status code and error buffer that one Rust call reports: code 0 means success, 1 an
 * error, and 2 a panic.
 */
package mozilla.appservices.logins

internal open class UniffiRustCallStatus(
    val code: Byte,
    val errorBuf: RustBuffer,
) {
    val isSuccess: Boolean
        get() = code == 0.toByte()

    val isError: Boolean
        get() = code == 1.toByte()

    val isPanic: Boolean
        get() = code == 2.toByte()

    companion object {
        fun default_(): UniffiRustCallStatus {
            // The success status with an empty buffer; the callbacks write this just before they
            // write a return value.
            return UniffiRustCallStatus(0, RustBuffer.default())
        }
    }
}
