/*
 * Defines the errors a remote settings call can raise, each variant building its exception message
 * from its own detail value.
 */
package mozilla.appservices.remotesettings

sealed class RemoteSettingsException: Exception() {
                        // Each variant is a nested class
            class Backoff(val seconds: ULong) : RemoteSettingsException() {
                /**
                 * Formats the wait as an unsigned count, so a backoff of 30 gives the message
                 * seconds=30.
                 */
                override val message
                    get() = "seconds=${ seconds }"
            }
        class Network(val reason: String) : RemoteSettingsException() {
            override val message
                get() = "reason=${ reason }"
        }
        /**
         * Uses the same reason= message format as Network, so only the class tells the two apart.
         */
        class Other(val reason: String) : RemoteSettingsException() {
            override val message
                get() = "reason=${ reason }"
        }
        

    companion object ErrorHandler : UniffiRustCallStatusErrorHandler<RemoteSettingsException> {
        /**
         * Turns a Rust error buffer into a variant by delegating to
         * FfiConverterTypeRemoteSettingsError.
         */
        override fun lift(error_buf: RustBuffer): RemoteSettingsException = FfiConverterTypeRemoteSettingsError.lift(error_buf)
    }
}
