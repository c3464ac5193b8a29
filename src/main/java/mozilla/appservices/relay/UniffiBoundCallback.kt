/*
 * Pairs a native callback function with a Long data value that travels beside it.
 */
package mozilla.appservices.relay

internal class UniffiBoundCallback(internal val callback: UniffiCallbackFunction, internal val data: Long)
