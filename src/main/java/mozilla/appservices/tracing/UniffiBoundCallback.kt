package mozilla.appservices.tracing

/**
 * A callback function paired with a data handle.
 */
public class UniffiBoundCallback (
    internal val callback: UniffiCallbackFunction,
    internal val data: Long,
)
