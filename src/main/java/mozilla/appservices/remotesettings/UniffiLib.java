/*
 * Binds native entry points of the library whose name Remote_settingsKt.findLibraryName gives for
 * "remote_settings" through JNA, and holds a lazily created UniffiCleaner. Class loading creates
 * INSTANCE, wraps cleaner creation in a Lazy, registers the native methods, then runs the package
 * initialization hook. The relay UniffiLib calls that same hook from its own static block as well.
 */
package mozilla.appservices.remotesettings;

import kotlin.LazyKt;
import kotlin.Lazy;
import com.sun.jna.Native;
import com.sun.jna.Pointer;


public final class UniffiLib {
   public static final UniffiLib INSTANCE;
   /**
    * Holds an initializer rather than a cleaner; Remote_settingsKt.create runs only on the first
    * getValue, and Lazy's default synchronized mode makes it run at most once even across threads.
    */
   private static final Lazy CLEANER$delegate;

   private UniffiLib() {
   }

   /**
    * Every call returns the same cleaner; a first call can block while another thread is still
    * building it.
    */
   public final UniffiCleaner getCLEANER$remotesettings_release() {
      return (UniffiCleaner)CLEANER$delegate.getValue();
   }

   /**
    * JNA's default mapping binds each native method below to the library symbol of the same name
    * during the static block's registration, and any use of a member loads the class first, so
    * none can run unbound.
    */
   public final native void uniffi_ptr_remote_settings_fn_clone_remotesettings(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_fn_clone_remotesettingsclient(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_fn_clone_remotesettingsservice(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_fn_constructor_remotesettings_new(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_fn_constructor_remotesettingsservice_new(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_fn_free_remotesettings(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_fn_free_remotesettingsclient(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_fn_free_remotesettingsservice(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_fn_method_remotesettings_download_attachment_to_path(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_fn_method_remotesettings_get_records(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_fn_method_remotesettings_get_records_since(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_fn_method_remotesettingsclient_collection_name(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_fn_method_remotesettingsclient_get_attachment(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_fn_method_remotesettingsclient_get_records(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_fn_method_remotesettingsclient_get_records_map(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_fn_method_remotesettingsclient_reset_storage(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_fn_method_remotesettingsclient_shutdown(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_fn_method_remotesettingsclient_sync(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_fn_method_remotesettingsservice_client_url(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_fn_method_remotesettingsservice_make_client(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_fn_method_remotesettingsservice_sync(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_fn_method_remotesettingsservice_update_config(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_rust_future_cancel(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_rust_future_complete(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_rust_future_free(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_rust_future_poll(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_rustbuffer_alloc(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_rustbuffer_free(Pointer pointer);

   static {
      // Assigned first so INSTANCE is set before registration or the hook runs.
      INSTANCE = new UniffiLib();
      CLEANER$delegate = LazyKt.lazy(() -> Remote_settingsKt.create(UniffiCleaner.COMPANION));
      // A failure to load or bind the library aborts class initialization, and later uses of
      // UniffiLib then fail with NoClassDefFoundError.
      Native.register(
         UniffiLib.class,
         Remote_settingsKt.findLibraryName("remote_settings")
      );
      // Runs after registration so any of these native methods it calls are already bound.
      Remote_settingsKt.uniffiEnsureInitialized();
   }
}
