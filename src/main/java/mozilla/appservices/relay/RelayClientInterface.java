/*
 * Declares the relay client operations: fetching a profile and an address list, creating an
 * address from three strings, and accepting terms.
 */
package mozilla.appservices.relay;

import java.util.List;

public interface RelayClientInterface {
   Companion COMPANION = Companion.$$INSTANCE;

   RelayProfile fetchProfile();

   List<RelayAddress> fetchAddresses();

   RelayAddress createAddress(String description, String origin, String lastUsed);

   void acceptTerms();

   public static final class Companion {
      static final Companion $$INSTANCE = new Companion();

      private Companion() {
      }
   }
}
