/*
 * Binds, through JNA direct mapping, the native methods below to the library whose name
 * RelayKt.findLibraryName gives for "relay", then passes the single instance to a contract check
 * while the class loads. Loading runs on first access to INSTANCE or any member.
 */
package mozilla.appservices.relay;

import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class IntegrityCheckingUniffiLib {
   /**
    * Assigned before the static block runs, since static initializers run in text order, so the
    * check receives a non-null instance.
    */
   public static final IntegrityCheckingUniffiLib INSTANCE = new IntegrityCheckingUniffiLib();

   private IntegrityCheckingUniffiLib() {
   }

   public final native void uniffi_ptr_relay_checksum_constructor_relayclient_new(Pointer pointer);

   public final native void uniffi_ptr_relay_checksum_constructor_relayremotesettingsclient_new(Pointer pointer);

   public final native void uniffi_ptr_relay_checksum_method_relayclient_accept_terms(Pointer pointer);

   public final native void uniffi_ptr_relay_checksum_method_relayclient_create_address(Pointer pointer);

   public final native void uniffi_ptr_relay_checksum_method_relayclient_fetch_addresses(Pointer pointer);

   public final native void uniffi_ptr_relay_checksum_method_relayclient_fetch_profile(Pointer pointer);

   public final native void uniffi_ptr_relay_checksum_method_relayremotesettingsclient_should_show_relay(Pointer pointer);

   public final native void uniffi_ptr_relay_uniffi_contract_version(Pointer pointer);

   static {
      // Must come before the check, so any of these native methods it calls are already bound; an
      // exception here fails class initialization.
      Native.register(
         IntegrityCheckingUniffiLib.class,
         RelayKt.findLibraryName("relay")
      );
      RelayKt.uniffiCheckContractApiVersion(INSTANCE);
   }
}
