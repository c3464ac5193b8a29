/*
 * Binds, through JNA direct mapping, seventeen native methods to the library whose name
 * Remote_settingsKt.findLibraryName gives for "remote_settings", and passes the single instance to
 * a contract check when the class loads. Sixteen are checksum-named and one is the
 * contract-version entry; each takes a Pointer and returns nothing. Loading runs on first access
 * to INSTANCE or any member.
 */
package mozilla.appservices.remotesettings;

import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class IntegrityCheckingUniffiLib {
   /**
    * Assigned before the static block runs, since static initializers execute in text order, so
    * the check gets a non-null instance.
    */
   public static final IntegrityCheckingUniffiLib INSTANCE = new IntegrityCheckingUniffiLib();

   private IntegrityCheckingUniffiLib() {
   }

   public final native void uniffi_ptr_remote_settings_checksum_constructor_remotesettings_new(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_checksum_constructor_remotesettingsservice_new(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_checksum_method_remotesettings_download_attachment_to_path(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_checksum_method_remotesettings_get_records(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_checksum_method_remotesettings_get_records_since(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_checksum_method_remotesettingsclient_collection_name(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_checksum_method_remotesettingsclient_get_attachment(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_checksum_method_remotesettingsclient_get_records(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_checksum_method_remotesettingsclient_get_records_map(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_checksum_method_remotesettingsclient_reset_storage(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_checksum_method_remotesettingsclient_shutdown(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_checksum_method_remotesettingsclient_sync(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_checksum_method_remotesettingsservice_client_url(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_checksum_method_remotesettingsservice_make_client(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_checksum_method_remotesettingsservice_sync(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_checksum_method_remotesettingsservice_update_config(Pointer pointer);

   public final native void uniffi_ptr_remote_settings_uniffi_contract_version(Pointer pointer);

   static {
      // Must precede the check: calling a native method JNA has not bound throws
      // UnsatisfiedLinkError, and any exception here fails class initialization, making later uses
      // fail with NoClassDefFoundError.
      Native.register(
         IntegrityCheckingUniffiLib.class,
         Remote_settingsKt.findLibraryName("remote_settings")
      );
      Remote_settingsKt.uniffiCheckContractApiVersion(INSTANCE);
   }
}
