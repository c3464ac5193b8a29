/*
 * Binds a set of native declarations to the "tabs" library and passes the singleton to
 * TabsKt.uniffiCheckContractApiVersion during class initialization. The first access to INSTANCE
 * triggers the static block. That block assigns INSTANCE, finds the library name through
 * TabsKt.findLibraryName, has JNA register every native method here, and only then runs the check.
 * Every native method has the same shape: it takes one Pointer and returns nothing. Callers reach
 * them only through INSTANCE, because the constructor is private.
 */
package mozilla.appservices.remotetabs;

import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * JNA interface mapping for a specific .so file.
 *
 * This mapping is for the shared object that we load as a JNA "library" to get function pointers.
 * This is the "real" uniffi library, with all symbols actually defined in Rust.
 */
public final class IntegrityCheckingUniffiLib {
    /**
     * Static initializers run in textual order, so this instance exists before the static block
     * runs and is already non-null when it is passed to the version check.
     */
    public static final IntegrityCheckingUniffiLib INSTANCE = new IntegrityCheckingUniffiLib();

    static {
        // JNA direct mapping links each native method of this class to the library symbol with the
        // same name. If the library cannot be loaded, class initialization fails, and every later
        // use of the class throws NoClassDefFoundError.
        Native.register(IntegrityCheckingUniffiLib.class, TabsKt.findLibraryName("tabs"));
        // Must come after registration, because a direct-mapped native method called before it is
        // registered throws UnsatisfiedLinkError. An exception thrown here also aborts class
        // initialization.
        TabsKt.uniffiCheckContractApiVersion(INSTANCE);
    }

    // -------------------------------------------------------------------------------------------------------------
    // We make this class un-constructable here and use the INSTANCE constant for everything.
    // -------------------------------------------------------------------------------------------------------------
    private IntegrityCheckingUniffiLib() {}
    // # These are function pointers to the checksum methods
    public final native void uniffi_ptr_tabs_checksum_constructor_tabsstore_new(Pointer buffer);
    /**
     * Registration looks each declaration up by its exact name, so renaming one without a matching
     * library symbol makes the registration above throw.
     */
    public final native void uniffi_ptr_tabs_checksum_method_remotecommandstore_add_remote_command(Pointer buffer);
    public final native void uniffi_ptr_tabs_checksum_method_remotecommandstore_add_remote_command_at(Pointer buffer);
    public final native void uniffi_ptr_tabs_checksum_method_remotecommandstore_get_unsent_commands(Pointer buffer);
    public final native void uniffi_ptr_tabs_checksum_method_remotecommandstore_remove_remote_command(Pointer buffer);
    public final native void uniffi_ptr_tabs_checksum_method_remotecommandstore_set_pending_command_sent(Pointer buffer);
    public final native void uniffi_ptr_tabs_checksum_method_tabsbridgedengine_apply(Pointer buffer);
    public final native void uniffi_ptr_tabs_checksum_method_tabsbridgedengine_ensure_current_sync_id(Pointer buffer);
    public final native void uniffi_ptr_tabs_checksum_method_tabsbridgedengine_last_sync(Pointer buffer);
    public final native void uniffi_ptr_tabs_checksum_method_tabsbridgedengine_prepare_for_sync(Pointer buffer);
    public final native void uniffi_ptr_tabs_checksum_method_tabsbridgedengine_reset(Pointer buffer);
    public final native void uniffi_ptr_tabs_checksum_method_tabsbridgedengine_reset_sync_id(Pointer buffer);
    public final native void uniffi_ptr_tabs_checksum_method_tabsbridgedengine_set_last_sync(Pointer buffer);
    public final native void uniffi_ptr_tabs_checksum_method_tabsbridgedengine_set_uploaded(Pointer buffer);
    public final native void uniffi_ptr_tabs_checksum_method_tabsbridgedengine_store_incoming(Pointer buffer);
    public final native void uniffi_ptr_tabs_checksum_method_tabsbridgedengine_sync_finished(Pointer buffer);
    public final native void uniffi_ptr_tabs_checksum_method_tabsbridgedengine_sync_id(Pointer buffer);
    public final native void uniffi_ptr_tabs_checksum_method_tabsbridgedengine_sync_started(Pointer buffer);
    public final native void uniffi_ptr_tabs_checksum_method_tabsbridgedengine_wipe(Pointer buffer);
    public final native void uniffi_ptr_tabs_checksum_method_tabsstore_bridged_engine(Pointer buffer);
    public final native void uniffi_ptr_tabs_checksum_method_tabsstore_close_connection(Pointer buffer);
    public final native void uniffi_ptr_tabs_checksum_method_tabsstore_get_all(Pointer buffer);
    public final native void uniffi_ptr_tabs_checksum_method_tabsstore_new_remote_command_store(Pointer buffer);
    public final native void uniffi_ptr_tabs_checksum_method_tabsstore_register_with_sync_manager(Pointer buffer);
    public final native void uniffi_ptr_tabs_checksum_method_tabsstore_set_local_tabs(Pointer buffer);
    public final native void uniffi_ptr_tabs_checksum_method_tabsstore_set_local_tabs_info(Pointer buffer);
    /**
     * Bound the same way as the checksum declarations, with the same single-Pointer, void shape.
     */
    public final native void uniffi_ptr_tabs_uniffi_contract_version(Pointer buffer);
}
