package mozilla.appservices.tracing

/**
 * Struct for the status of an FFI call.
 */
internal open class UniffiRustCallStatus(
    /** 0 = success, 1 = error, 2 = panic */
    val code: Byte,

    val errorBuf: RustBuffer,
) {
    /**
     * Any code other than 0, 1 or 2 makes all three checks false.
     */
    val isSuccess: Boolean
        get() = code.toInt() == 0

    val isError: Boolean
        get() = code.toInt() == 1

    val isPanic: Boolean
        get() = code.toInt() == 2

    companion object {
        /**
         * Success status with an empty buffer, written back after a normal callback.
         */
        fun default() = UniffiRustCallStatus(0, RustBuffer.default())
    }
}
