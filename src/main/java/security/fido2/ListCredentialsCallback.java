/*
 * Passes the credential-list reply to a TaskCompletionSource. onCredentials sets the list as the
 * result, and onError fails the task with an ApiException built from the status.
 */
package security.fido2;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ApiMetadata;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.fido.CredentialListCallbackStub;

import java.util.List;


final class ListCredentialsCallback extends CredentialListCallbackStub {
    final TaskCompletionSource callback;

    ListCredentialsCallback(Fido2Client owner, TaskCompletionSource completionSource) {
        super();
        this.callback = completionSource;

    }

    @Override
    public final void onCredentials(List credentials, ApiMetadata metadata) {
        // The raw List is passed on unchecked; the Task type of listCredentials is what gives it
        // the FidoCredentialDetails element type.
        callback.setResult(credentials);
    }

    @Override
    public final void onError(Status status, ApiMetadata metadata) {
        ApiException exception = new ApiException(status);
        callback.setException(exception);
    }
}
