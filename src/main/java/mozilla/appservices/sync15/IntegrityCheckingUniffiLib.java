/*
 * Binds the sync15 native library's contract-version entry point through JNA. Class initialization
 * then checks the contract API version, so the first use of INSTANCE runs that check.
 */
package mozilla.appservices.sync15;

import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class IntegrityCheckingUniffiLib {
    public static final IntegrityCheckingUniffiLib INSTANCE = new IntegrityCheckingUniffiLib();

    private IntegrityCheckingUniffiLib() {
    }

    public final native void uniffi_ptr_sync15_uniffi_contract_version(Pointer ptr);

    static {
        // Registration must come first, because the version check is given INSTANCE and calls its
        // native method.
        Native.register(IntegrityCheckingUniffiLib.class, Sync15Kt.findLibraryName("sync15"));
        Sync15Kt.uniffiCheckContractApiVersion(INSTANCE);
    }
}
