/*
 * Binds the syncmanager native library's checksum entry points through JNA: one for its
 * constructor, three for its methods, and one for its contract version. Class initialization
 * registers them and then checks the contract API version, so any use of INSTANCE runs that check
 * first.
 */
package mozilla.appservices.syncmanager;

import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class IntegrityCheckingUniffiLib {
    public static final IntegrityCheckingUniffiLib INSTANCE = new IntegrityCheckingUniffiLib();

    private IntegrityCheckingUniffiLib() {
    }

    public final native void uniffi_ptr_sync_manager_checksum_constructor_syncmanager_new(Pointer ptr);

    public final native void uniffi_ptr_sync_manager_checksum_method_syncmanager_disconnect(Pointer ptr);

    public final native void uniffi_ptr_sync_manager_checksum_method_syncmanager_get_available_engines(Pointer ptr);

    public final native void uniffi_ptr_sync_manager_checksum_method_syncmanager_sync(Pointer ptr);

    public final native void uniffi_ptr_sync_manager_uniffi_contract_version(Pointer ptr);

    static {
        // The check is given INSTANCE, so the native methods must be bound before it runs.
        Native.register(IntegrityCheckingUniffiLib.class, SyncmanagerKt.findLibraryName("syncmanager"));
        SyncmanagerKt.uniffiCheckContractApiVersion(INSTANCE);
    }
}
