/*
 * Holds one shared instance; the private constructor prevents any other.
 */
package mozilla.appservices.relay;

public final class NoHandle {
   public static final NoHandle INSTANCE = new NoHandle();

   private NoHandle() {
   }
}
