/*
 * Declares a service that makes a RemoteSettingsClient for a collection name, syncs returning a
 * list of strings, reports a client URL, and accepts a RemoteSettingsConfig2 update.
 */
package mozilla.appservices.remotesettings;

import java.util.List;

public interface RemoteSettingsServiceInterface {
   Companion COMPANION = Companion.$$INSTANCE;

   RemoteSettingsClient makeClient(String collectionName);

   List<String> sync();

   String clientUrl();

   void updateConfig(RemoteSettingsConfig2 config);

   public static final class Companion {
      static final Companion $$INSTANCE = new Companion();

      private Companion() {
      }
   }
}
