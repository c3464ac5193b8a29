/*
 * Binds the syncmanager native library's entry points through JNA: object clone, construction and
 * freeing, three methods, futures and buffers. It also owns a UniffiCleaner. Class initialization
 * registers the native methods, then initializes syncmanager and after it sync15. The cleaner is
 * not built when the class loads. It is built on the first call to its getter, through a Kotlin
 * Lazy.
 */
package mozilla.appservices.syncmanager;

import kotlin.LazyKt;
import kotlin.Lazy;
import com.sun.jna.Native;
import com.sun.jna.Pointer;


import mozilla.appservices.sync15.Sync15Kt;

public final class UniffiLib {
    public static final UniffiLib INSTANCE = new UniffiLib();
    // The cleaner is created on first access
    private static final Lazy cleanerDelegate$delegate = LazyKt.lazy(() -> createCleaner());

    private UniffiLib() {
    }

    /**
     * Builds the cleaner through the companion factory. Only the lazy delegate calls this.
     */
    private static final UniffiCleaner createCleaner() {
        return SyncmanagerKt.create(UniffiCleaner.COMPANION);
    }

    /**
     * Returns the same cleaner on every call. Kotlin's default lazy is synchronized, so concurrent
     * first calls still create only one cleaner.
     */
    public final UniffiCleaner getCLEANER$syncmanager_release() {
        return (UniffiCleaner) cleanerDelegate$delegate.getValue();
    }

    public final native void uniffi_ptr_sync_manager_fn_clone_syncmanager(Pointer ptr);

    public final native void uniffi_ptr_sync_manager_fn_constructor_syncmanager_new(Pointer ptr);

    public final native void uniffi_ptr_sync_manager_fn_free_syncmanager(Pointer ptr);

    public final native void uniffi_ptr_sync_manager_fn_method_syncmanager_disconnect(Pointer ptr);

    public final native void uniffi_ptr_sync_manager_fn_method_syncmanager_get_available_engines(Pointer ptr);

    public final native void uniffi_ptr_sync_manager_fn_method_syncmanager_sync(Pointer ptr);

    public final native void uniffi_ptr_sync_manager_rust_future_cancel(Pointer ptr);

    public final native void uniffi_ptr_sync_manager_rust_future_complete(Pointer ptr);

    public final native void uniffi_ptr_sync_manager_rust_future_free(Pointer ptr);

    public final native void uniffi_ptr_sync_manager_rust_future_poll(Pointer ptr);

    public final native void uniffi_ptr_sync_manager_rustbuffer_alloc(Pointer ptr);

    public final native void uniffi_ptr_sync_manager_rustbuffer_free(Pointer ptr);

    static {
        // Registration must come before both initialization calls, or any native call they make
        // would fail with an UnsatisfiedLinkError.
        Native.register(UniffiLib.class, SyncmanagerKt.findLibraryName("syncmanager"));
        SyncmanagerKt.uniffiEnsureInitialized();
        Sync15Kt.uniffiEnsureInitialized();
    }
}
