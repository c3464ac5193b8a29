package mozilla.appservices.rust_log_forwarder;

import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * JNA interface mapping for a specific .so file.
 *
 * This mapping is for the shared object that we load as a JNA "library" to get function pointers.
 * This is the "real" uniffi library, with all symbols actually defined in Rust.
 */
public final class UniffiLib {
    /**
     * Built before the static block so it can be passed to the callback registration.
     */
    public static final UniffiLib INSTANCE = new UniffiLib();

    static {
        Native.register(UniffiLib.class, Rust_log_forwarderKt.findLibraryName("rust_log_forwarder"));

        // Registers the logger callback vtable right after binding and before the bindings are
        // initialized, so Rust can call back into Java.
        uniffiCallbackInterfaceAppServicesLogger.INSTANCE.register$rust_log_forwarder_release(INSTANCE);
        Rust_log_forwarderKt.uniffiEnsureInitialized();
    }

    // -------------------------------------------------------------------------------------------------------------
    // We make this class un-constructable here and use the INSTANCE constant for everything.
    // -------------------------------------------------------------------------------------------------------------
    private UniffiLib() {}
    public final native void uniffi_ptr_rust_log_forwarder_fn_func_set_logger(Pointer buffer);
    public final native void uniffi_ptr_rust_log_forwarder_fn_func_set_max_level(Pointer buffer);
    /**
     * Installs the logger callback vtable on the Rust side.
     */
    public final native void uniffi_ptr_rust_log_forwarder_fn_init_callback_vtable_appserviceslogger(Pointer buffer);
    // -------------------------------------------------------------------------------------------------------------
    // RustBuffer functions
    // -------------------------------------------------------------------------------------------------------------
    public final native void uniffi_ptr_rust_log_forwarder_rustbuffer_free(Pointer buffer);
    /**
     * Memory from alloc is released with rustbuffer_free from this same library.
     */
    public final native void uniffi_ptr_rust_log_forwarder_rustbuffer_alloc(Pointer buffer);
    // -------------------------------------------------------------------------------------------------------------
    // RustFuture functions
    // -------------------------------------------------------------------------------------------------------------
    public final native void uniffi_ptr_rust_log_forwarder_rust_future_poll(Pointer buffer);
    /**
     * Free is the final call on a future, made after cancel or complete.
     */
    public final native void uniffi_ptr_rust_log_forwarder_rust_future_cancel(Pointer buffer);
    public final native void uniffi_ptr_rust_log_forwarder_rust_future_free(Pointer buffer);
    public final native void uniffi_ptr_rust_log_forwarder_rust_future_complete(Pointer buffer);
}
