package mozilla.appservices.rust_log_forwarder;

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
     * The instance exists before the static block passes it to the version check.
     */
    public static final IntegrityCheckingUniffiLib INSTANCE = new IntegrityCheckingUniffiLib();

    static {
        // Binds the native methods to the rust_log_forwarder library and fails at class load if a
        // symbol is missing.
        Native.register(IntegrityCheckingUniffiLib.class, Rust_log_forwarderKt.findLibraryName("rust_log_forwarder"));
        // Checks the contract version right away, so a mismatched library is rejected before use.
        Rust_log_forwarderKt.uniffiCheckContractApiVersion(INSTANCE);
    }

    // -------------------------------------------------------------------------------------------------------------
    // We make this class un-constructable here and use the INSTANCE constant for everything.
    // -------------------------------------------------------------------------------------------------------------
    private IntegrityCheckingUniffiLib() {}
    // # These are function pointers to the checksum methods
    public final native void uniffi_ptr_rust_log_forwarder_checksum_func_set_logger(Pointer buffer);
    public final native void uniffi_ptr_rust_log_forwarder_checksum_func_set_max_level(Pointer buffer);
    public final native void uniffi_ptr_rust_log_forwarder_checksum_method_appserviceslogger_log(Pointer buffer);
    /**
     * The version entry is filled into the caller's buffer, like the checksums.
     */
    public final native void uniffi_ptr_rust_log_forwarder_uniffi_contract_version(Pointer buffer);
}
