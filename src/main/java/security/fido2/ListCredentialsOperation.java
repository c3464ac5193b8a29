/*
 * Remote call behind Fido2Client.listCredentials. It forwards the query name, a
 * ListCredentialsCallback and API metadata to the privileged FIDO service of the bound client.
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


final class ListCredentialsOperation implements RemoteCall {
    private final Fido2Client owner;
    /**
     * Passed to the service as given, with no check for null or empty.
     */
    private final String queryName;

    ListCredentialsOperation(Fido2Client owner, String queryName) {
        this.owner = owner;
        this.queryName = queryName;
    }

    @Override
    public final void accept(Object gmsClient, Object completionSource) throws RemoteException {
        Fido2Client fido2Client = this.owner;

        TaskCompletionSource callback = (TaskCompletionSource) completionSource;
        BaseGmsClient client = (PrivilegedFidoClient) gmsClient;
        ListCredentialsCallback cb = new ListCredentialsCallback(fido2Client, callback);
        PrivilegedFidoService service = (PrivilegedFidoService) client.getService();
        // The metadata is built anew from the client's metadata source on each call.
        ApiMetadata metadata = ApiMetadataFactory.buildApiMetadata(client.getMetadataSource());
        service.listCredentials(cb, queryName, metadata);
    }
}
