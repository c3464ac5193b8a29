/*
 * The Play services task machinery runs this for Fido2Client.checkAvailability. It wraps the
 * completion source in a BooleanResultCallback and asks the privileged FIDO service, with API
 * metadata from the client, whether FIDO2 is available.
 */
package security.fido2;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.common.api.internal.RemoteCall;
import android.os.RemoteException;


import com.google.android.gms.common.api.ApiMetadata;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.internal.fido.ApiMetadataFactory;
import com.google.android.gms.internal.fido.PrivilegedFidoClient;
import com.google.android.gms.internal.fido.PrivilegedFidoService;


final class CheckAvailableOperation implements RemoteCall {
    private final Fido2Client owner;

    CheckAvailableOperation(Fido2Client owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object gmsClient, Object completionSource) throws RemoteException {
        Fido2Client fido2Client = this.owner;
        TaskCompletionSource callback = (TaskCompletionSource) completionSource;
        // These casts need the framework to pass a PrivilegedFidoClient and a
        // TaskCompletionSource; anything else throws before the service is called.
        BaseGmsClient client = (PrivilegedFidoClient) gmsClient;
        BooleanResultCallback cb = new BooleanResultCallback(fido2Client, callback);
        PrivilegedFidoService service = (PrivilegedFidoService) client.getService();
        ApiMetadata metadata = ApiMetadataFactory.buildApiMetadata(client.getMetadataSource());
        service.checkAvailability(cb, metadata);
    }
}
