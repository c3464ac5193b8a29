/*
 * Declares a plain exception that only carries a message string.
 */
package mozilla.appservices.logins

class InternalException(message: String) : kotlin.Exception(message);
