/*
 * Binds the tracing native library's checksum entry points through JNA. They cover registering and
 * unregistering an event sink, the sink's on_event method, and the contract version. Loading the
 * class registers them, then checks the contract API version against INSTANCE.
 */
package mozilla.appservices.tracing;

import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class IntegrityCheckingUniffiLib {
    public static final IntegrityCheckingUniffiLib INSTANCE = new IntegrityCheckingUniffiLib();

    private IntegrityCheckingUniffiLib() {
    }

    public final native void uniffi_ptr_tracing_support_checksum_func_register_event_sink(Pointer ptr);

    public final native void uniffi_ptr_tracing_support_checksum_func_unregister_event_sink(Pointer ptr);

    public final native void uniffi_ptr_tracing_support_checksum_method_eventsink_on_event(Pointer ptr);

    public final native void uniffi_ptr_tracing_support_uniffi_contract_version(Pointer ptr);

    static {
        Native.register(IntegrityCheckingUniffiLib.class, TracingKt.findLibraryName("tracing"));
        TracingKt.uniffiCheckContractApiVersion(INSTANCE);
    }
}
