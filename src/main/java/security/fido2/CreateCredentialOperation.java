/*
 * Remote call behind Fido2Client.createCredential. On the bound PrivilegedFidoClient it gets the
 * service interface, builds API metadata from the client and sends the stored creation options
 * with a CreateCredentialCallback, which later completes the task with a PendingIntent.
 */
package security.fido2;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.common.api.internal.RemoteCall;
import android.os.RemoteException;


import com.google.android.gms.common.api.ApiMetadata;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.fido.fido2.api.common.BrowserPublicKeyCredentialCreationOptions;
import com.google.android.gms.internal.fido.ApiMetadataFactory;
import com.google.android.gms.internal.fido.PrivilegedFidoClient;
import com.google.android.gms.internal.fido.PrivilegedFidoService;


final class CreateCredentialOperation implements RemoteCall {
    private final Fido2Client owner;
    /**
     * These options are captured when the operation is built and forwarded to the service
     * unchanged.
     */
    private final BrowserPublicKeyCredentialCreationOptions options;

    CreateCredentialOperation(Fido2Client owner, BrowserPublicKeyCredentialCreationOptions options) {
        this.owner = owner;
        this.options = options;
    }

    @Override
    public final void accept(Object gmsClient, Object completionSource) throws RemoteException {
        Fido2Client fido2Client = this.owner;
        TaskCompletionSource callback = (TaskCompletionSource) completionSource;
        BaseGmsClient client = (PrivilegedFidoClient) gmsClient;
        // The callback holds the completion source, so the task finishes when the service replies,
        // not when accept returns.
        CreateCredentialCallback cb = new CreateCredentialCallback(fido2Client, callback);
        PrivilegedFidoService service = (PrivilegedFidoService) client.getService();
        ApiMetadata metadata = ApiMetadataFactory.buildApiMetadata(client.getMetadataSource());
        service.createCredential(cb, options, metadata);
    }
}
