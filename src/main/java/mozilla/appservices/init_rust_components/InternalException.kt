/*
 * Raised when a native call panics or returns an unknown status.
 */
package mozilla.appservices.init_rust_components

class InternalException(message: String) : kotlin.Exception(message)
