package mozilla.appservices.relay

/**
 * Internal error.
 */
public class InternalException(message: String) : Exception(message)
