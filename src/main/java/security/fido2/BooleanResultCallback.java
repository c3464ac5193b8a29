/*
 * Adapts the FIDO service's boolean callback to a TaskCompletionSource. onBoolean completes the
 * task with the value, and onError fails it with an ApiException built from the status.
 */
package security.fido2;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ApiMetadata;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.fido.BooleanCallbackStub;


final class BooleanResultCallback extends BooleanCallbackStub {
    final TaskCompletionSource callback;

    /**
     * The owner argument is not stored; only the completion source is kept.
     */
    BooleanResultCallback(Fido2Client owner, TaskCompletionSource completionSource) {
        super();
        this.callback = completionSource;

    }

    @Override
    public final void onError(Status status, ApiMetadata metadata) {
        ApiException exception = new ApiException(status);
        callback.setException(exception);
    }

    @Override
    public final void onBoolean(boolean value, ApiMetadata metadata) {
        callback.setResult(value);
    }
}
