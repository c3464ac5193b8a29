/*
 * Converts an error payload held in a RustBuffer into a value of type E.
 */
package mozilla.appservices.remotesettings;

public interface UniffiRustCallStatusErrorHandler<E> {
   E lift(RustBuffer buffer);
}
