/*
 * Pairs a native callback function with a Long data value passed alongside it.
 */
package mozilla.appservices.remotesettings

class UniffiBoundCallback(
    internal val callback: UniffiCallbackFunction,
    internal val data: Long,
)
