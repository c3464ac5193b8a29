/*
 * Holds one shared marker instance; the private constructor prevents others.
 */
package mozilla.appservices.relay;

public final class UniffiWithHandle {
   public static final UniffiWithHandle INSTANCE = new UniffiWithHandle();

   private UniffiWithHandle() {
   }
}
