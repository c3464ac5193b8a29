/*
 * Completes a credential-creation task from the service reply. TaskUtil.setResultOrApiException
 * sets the PendingIntent as the result when the status succeeds and otherwise fails the task with
 * an ApiException.
 */
package security.fido2;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.common.api.internal.TaskUtil;
import android.app.PendingIntent;


import com.google.android.gms.common.api.ApiMetadata;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.fido.PendingIntentCallbackStub;


final class CreateCredentialCallback extends PendingIntentCallbackStub {
    final TaskCompletionSource callback;

    /**
     * The owner is accepted but not kept.
     */
    CreateCredentialCallback(Fido2Client owner, TaskCompletionSource completionSource) {
        super();
        this.callback = completionSource;

    }

    @Override
    public final void onPendingIntent(Status status, PendingIntent intent, ApiMetadata metadata) {
        TaskUtil.setResultOrApiException(status, intent, callback, metadata);
    }
}
