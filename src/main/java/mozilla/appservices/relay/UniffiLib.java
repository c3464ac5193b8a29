/*
 * Binds native entry points of the library whose name RelayKt.findLibraryName gives for "relay"
 * through JNA, and exposes a lazily built UniffiCleaner. Class loading creates INSTANCE, wraps
 * cleaner creation in a Lazy, registers the native methods, then runs the relay hook and after it
 * the remote-settings initialization hook.
 */
package mozilla.appservices.relay;

import kotlin.LazyKt;
import kotlin.Lazy;
import com.sun.jna.Native;
import com.sun.jna.Pointer;


import mozilla.appservices.remotesettings.Remote_settingsKt;

public final class UniffiLib {
   public static final UniffiLib INSTANCE;
   /**
    * Defers cleaner creation to the first getValue; under Lazy's default synchronized mode the
    * initializer runs at most once across threads.
    */
   private static final Lazy CLEANER$delegate;

   private UniffiLib() {
   }

   public final UniffiCleaner getCLEANER$relay_release() {
      return (UniffiCleaner)CLEANER$delegate.getValue();
   }

   public final native void uniffi_ptr_relay_fn_clone_relayclient(Pointer pointer);

   public final native void uniffi_ptr_relay_fn_clone_relayremotesettingsclient(Pointer pointer);

   public final native void uniffi_ptr_relay_fn_constructor_relayclient_new(Pointer pointer);

   public final native void uniffi_ptr_relay_fn_constructor_relayremotesettingsclient_new(Pointer pointer);

   public final native void uniffi_ptr_relay_fn_free_relayclient(Pointer pointer);

   public final native void uniffi_ptr_relay_fn_free_relayremotesettingsclient(Pointer pointer);

   public final native void uniffi_ptr_relay_fn_method_relayclient_accept_terms(Pointer pointer);

   public final native void uniffi_ptr_relay_fn_method_relayclient_create_address(Pointer pointer);

   public final native void uniffi_ptr_relay_fn_method_relayclient_fetch_addresses(Pointer pointer);

   public final native void uniffi_ptr_relay_fn_method_relayclient_fetch_profile(Pointer pointer);

   public final native void uniffi_ptr_relay_fn_method_relayremotesettingsclient_should_show_relay(Pointer pointer);

   public final native void uniffi_ptr_relay_rust_future_cancel(Pointer pointer);

   public final native void uniffi_ptr_relay_rust_future_complete(Pointer pointer);

   public final native void uniffi_ptr_relay_rust_future_free(Pointer pointer);

   public final native void uniffi_ptr_relay_rust_future_poll(Pointer pointer);

   public final native void uniffi_ptr_relay_rustbuffer_alloc(Pointer pointer);

   public final native void uniffi_ptr_relay_rustbuffer_free(Pointer pointer);

   static {
      INSTANCE = new UniffiLib();
      CLEANER$delegate = LazyKt.lazy(() -> RelayKt.create(UniffiCleaner.COMPANION));
      // Registration precedes both hooks so any of these native methods they call are already
      // bound.
      Native.register(
         UniffiLib.class,
         RelayKt.findLibraryName("relay")
      );
      RelayKt.uniffiEnsureInitialized();
      // An exception from either hook aborts initialization of UniffiLib, and later uses of the
      // class then fail with NoClassDefFoundError.
      Remote_settingsKt.uniffiEnsureInitialized();
   }
}
