/*
 * Binds the sync15 native library's future and buffer entry points to Java through JNA direct
 * mapping. Loading the class registers these native methods and then runs the library's
 * initialization, so the first use of INSTANCE makes them callable.
 */
package mozilla.appservices.sync15;

import com.sun.jna.Native;
import com.sun.jna.Pointer;

public final class UniffiLib {
    public static final UniffiLib INSTANCE = new UniffiLib();

    private UniffiLib() {
    }

    public final native void uniffi_ptr_sync15_rust_future_cancel(Pointer pointer);

    public final native void uniffi_ptr_sync15_rust_future_complete(Pointer pointer);

    public final native void uniffi_ptr_sync15_rust_future_free(Pointer pointer);

    public final native void uniffi_ptr_sync15_rust_future_poll(Pointer pointer);

    public final native void uniffi_ptr_sync15_rustbuffer_alloc(Pointer pointer);

    public final native void uniffi_ptr_sync15_rustbuffer_free(Pointer pointer);

    static {
        // Calling any of these native methods before this registration would fail with an
        // UnsatisfiedLinkError, so it runs before initialization.
        Native.register(UniffiLib.class, Sync15Kt.findLibraryName("sync15"));
        Sync15Kt.uniffiEnsureInitialized();
    }
}
