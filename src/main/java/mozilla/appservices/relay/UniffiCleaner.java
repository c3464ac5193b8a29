/*
 * Pairs an object with a Runnable through register, which returns a Cleanable whose clean method
 * implementations define.
 */
package mozilla.appservices.relay;

public interface UniffiCleaner {
   Companion COMPANION = Companion.$$INSTANCE;

   UniffiCleaner.Cleanable register(Object value, Runnable cleanUpTask);

   public interface Cleanable {
      void clean();
   }

   public static final class Companion {
      static final Companion $$INSTANCE = new Companion();

      private Companion() {
      }
   }
}
