/*
 * Binds the "tabs" library's native entry points to this class and holds a lazily built
 * UniffiCleaner for the package. Class initialization assigns INSTANCE and sets up the cleaner
 * holder without building the cleaner. It then registers all native methods through JNA and runs
 * the initialization hooks of TabsKt and Sync15Kt, in that order. The cleaner is built by
 * TabsKt.create on the first getCLEANER$tabs_release call and is shared after that. Every native
 * method takes one Pointer and returns nothing, and the private constructor leaves INSTANCE as the
 * only way to call them.
 */
package mozilla.appservices.remotetabs;

import kotlin.Lazy;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import kotlin.LazyKt;

import mozilla.appservices.sync15.Sync15Kt;

/**
 * JNA interface mapping for a specific .so file.
 *
 * This mapping is for the shared object that we load as a JNA "library" to get function pointers.
 * This is the "real" uniffi library, with all symbols actually defined in Rust.
 */
public final class UniffiLib {
    /**
     * Assigned before the static block runs, because static initializers execute in textual order.
     */
    public static final UniffiLib INSTANCE = new UniffiLib();

    /**
     * Kotlin's default lazy is synchronized, so the lambda runs at most once even under concurrent
     * first calls, and its result is cached for every later getValue. If the lambda throws,
     * nothing is cached and the next call tries again.
     */
    private static final Lazy CLEANER$delegate = LazyKt.lazy(() -> CLEANER_delegate$lambda$0());

    /**
     * The cast is needed because the Lazy field is raw. It always holds, since the only
     * initializer returns a UniffiCleaner.
     */
    public final UniffiCleaner getCLEANER$tabs_release() {
        return (UniffiCleaner) CLEANER$delegate.getValue();
    }

    /**
     * Initializer for CLEANER$delegate. It runs on the first getCLEANER$tabs_release call, not
     * when the class loads.
     */
    private static final UniffiCleaner CLEANER_delegate$lambda$0() {
        return TabsKt.create(UniffiCleaner.Companion);
    }

    static {
        // Must come before the two hooks below, because a native method of this class called
        // before registration throws UnsatisfiedLinkError. If loading fails here, class
        // initialization fails and later uses throw NoClassDefFoundError.
        Native.register(UniffiLib.class, TabsKt.findLibraryName("tabs"));

        // The tabs hook runs before the sync15 hook. The static block runs once per class loader,
        // so this block triggers each hook only once.
        TabsKt.uniffiEnsureInitialized();
        // An exception from either hook aborts class initialization, just as a failed registration
        // does.
        Sync15Kt.uniffiEnsureInitialized();
    }

    // -------------------------------------------------------------------------------------------------------------
    // We make this class un-constructable here and use the INSTANCE constant for everything.
    // -------------------------------------------------------------------------------------------------------------
    private UniffiLib() {}
    // -------------------------------------------------------------------------------------------------------------
    // Methods for Kotlin to update Rust reference counts
    // -------------------------------------------------------------------------------------------------------------
    public final native void uniffi_ptr_tabs_fn_clone_remotecommandstore(Pointer buffer);
    public final native void uniffi_ptr_tabs_fn_clone_tabsbridgedengine(Pointer buffer);
    public final native void uniffi_ptr_tabs_fn_clone_tabsstore(Pointer buffer);
    public final native void uniffi_ptr_tabs_fn_free_remotecommandstore(Pointer buffer);
    public final native void uniffi_ptr_tabs_fn_free_tabsbridgedengine(Pointer buffer);
    public final native void uniffi_ptr_tabs_fn_free_tabsstore(Pointer buffer);
    /**
     * Each declaration is resolved by its exact name at registration. Renaming one without a
     * matching library symbol makes the registration in the static block fail.
     */
    public final native void uniffi_ptr_tabs_fn_constructor_tabsstore_new(Pointer buffer);
    public final native void uniffi_ptr_tabs_fn_method_tabsstore_set_local_tabs(Pointer buffer);
    public final native void uniffi_ptr_tabs_fn_method_tabsstore_set_local_tabs_info(Pointer buffer);
    public final native void uniffi_ptr_tabs_fn_method_tabsstore_register_with_sync_manager(Pointer buffer);
    public final native void uniffi_ptr_tabs_fn_method_tabsstore_get_all(Pointer buffer);
    public final native void uniffi_ptr_tabs_fn_method_tabsstore_close_connection(Pointer buffer);
    public final native void uniffi_ptr_tabs_fn_method_tabsstore_new_remote_command_store(Pointer buffer);
    public final native void uniffi_ptr_tabs_fn_method_tabsstore_bridged_engine(Pointer buffer);
    public final native void uniffi_ptr_tabs_fn_method_remotecommandstore_add_remote_command(Pointer buffer);
    public final native void uniffi_ptr_tabs_fn_method_remotecommandstore_add_remote_command_at(Pointer buffer);
    public final native void uniffi_ptr_tabs_fn_method_remotecommandstore_get_unsent_commands(Pointer buffer);
    public final native void uniffi_ptr_tabs_fn_method_remotecommandstore_set_pending_command_sent(Pointer buffer);
    public final native void uniffi_ptr_tabs_fn_method_remotecommandstore_remove_remote_command(Pointer buffer);
    public final native void uniffi_ptr_tabs_fn_method_tabsbridgedengine_last_sync(Pointer buffer);
    public final native void uniffi_ptr_tabs_fn_method_tabsbridgedengine_set_last_sync(Pointer buffer);
    public final native void uniffi_ptr_tabs_fn_method_tabsbridgedengine_sync_id(Pointer buffer);
    public final native void uniffi_ptr_tabs_fn_method_tabsbridgedengine_reset_sync_id(Pointer buffer);
    public final native void uniffi_ptr_tabs_fn_method_tabsbridgedengine_ensure_current_sync_id(Pointer buffer);
    public final native void uniffi_ptr_tabs_fn_method_tabsbridgedengine_prepare_for_sync(Pointer buffer);
    public final native void uniffi_ptr_tabs_fn_method_tabsbridgedengine_sync_started(Pointer buffer);
    public final native void uniffi_ptr_tabs_fn_method_tabsbridgedengine_sync_finished(Pointer buffer);
    public final native void uniffi_ptr_tabs_fn_method_tabsbridgedengine_reset(Pointer buffer);
    public final native void uniffi_ptr_tabs_fn_method_tabsbridgedengine_wipe(Pointer buffer);
    public final native void uniffi_ptr_tabs_fn_method_tabsbridgedengine_store_incoming(Pointer buffer);
    public final native void uniffi_ptr_tabs_fn_method_tabsbridgedengine_apply(Pointer buffer);
    public final native void uniffi_ptr_tabs_fn_method_tabsbridgedengine_set_uploaded(Pointer buffer);
    // -------------------------------------------------------------------------------------------------------------
    // RustBuffer functions
    // -------------------------------------------------------------------------------------------------------------
    public final native void uniffi_ptr_tabs_rustbuffer_free(Pointer buffer);
    /**
     * Declaration order does not matter to registration, because JNA looks each method up by name.
     */
    public final native void uniffi_ptr_tabs_rustbuffer_alloc(Pointer buffer);
    // -------------------------------------------------------------------------------------------------------------
    // RustFuture functions
    // -------------------------------------------------------------------------------------------------------------
    public final native void uniffi_ptr_tabs_rust_future_poll(Pointer buffer);
    public final native void uniffi_ptr_tabs_rust_future_cancel(Pointer buffer);
    public final native void uniffi_ptr_tabs_rust_future_free(Pointer buffer);
    public final native void uniffi_ptr_tabs_rust_future_complete(Pointer buffer);
}
