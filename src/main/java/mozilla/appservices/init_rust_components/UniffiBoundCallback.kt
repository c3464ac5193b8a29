package mozilla.appservices.init_rust_components

// A callback function paired with its data handle
class UniffiBoundCallback(
    internal val callback: UniffiCallbackFunction,
    internal val data: Long,
)
