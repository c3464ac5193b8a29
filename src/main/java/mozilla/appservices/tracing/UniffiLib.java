/*
 * Binds the tracing native library's entry points through JNA: sink registration, the EventSink
 * callback vtable, futures and buffers. Class initialization registers these native methods, then
 * installs the EventSink callback handler, then initializes the library.
 */
package mozilla.appservices.tracing;

import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class UniffiLib {
    public static final UniffiLib INSTANCE = new UniffiLib();

    private UniffiLib() {
    }

    public final native void uniffi_ptr_tracing_support_fn_func_register_event_sink(Pointer ptr);

    public final native void uniffi_ptr_tracing_support_fn_func_unregister_event_sink(Pointer ptr);

    public final native void uniffi_ptr_tracing_support_fn_init_callback_vtable_eventsink(Pointer ptr);

    public final native void uniffi_ptr_tracing_support_rust_future_cancel(Pointer ptr);

    public final native void uniffi_ptr_tracing_support_rust_future_complete(Pointer ptr);

    public final native void uniffi_ptr_tracing_support_rust_future_free(Pointer ptr);

    public final native void uniffi_ptr_tracing_support_rust_future_poll(Pointer ptr);

    public final native void uniffi_ptr_tracing_support_rustbuffer_alloc(Pointer ptr);

    public final native void uniffi_ptr_tracing_support_rustbuffer_free(Pointer ptr);

    static {
        Native.register(UniffiLib.class, TracingKt.findLibraryName("tracing"));
        // The handler is given INSTANCE, so it runs only after the native methods are bound and
        // before initialization.
        uniffiCallbackInterfaceEventSink.INSTANCE.register$tracing_release(INSTANCE);
        TracingKt.uniffiEnsureInitialized();
    }
}
