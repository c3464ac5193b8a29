/*
 * Declares a single boolean query that takes a url, a host and a fallback flag.
 */
package mozilla.appservices.relay;

public interface RelayRemoteSettingsClientInterface {
   Companion COMPANION = Companion.$$INSTANCE;

   boolean shouldShowRelay(String url, String host, boolean fallback);

   public static final class Companion {
      static final Companion $$INSTANCE = new Companion();

      private Companion() {
      }
   }
}
