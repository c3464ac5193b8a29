/*
 * Play services client for the privileged FIDO2 API that lists, creates and requests credentials
 * and checks availability. Each public method wraps an operation object in a TaskApiCall with its
 * own method key and runs it through doRead. doRead returns a Task that the operation's callback
 * completes later. The static block builds the Api descriptor once, when the class loads, before
 * any constructor can use it.
 */
package security.fido2;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.api.internal.ApiExceptionMapper;
import android.app.PendingIntent;
import android.content.Context;


import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.fido.fido2.api.common.BrowserPublicKeyCredentialCreationOptions;
import com.google.android.gms.fido.fido2.api.common.BrowserPublicKeyCredentialRequestOptions;
import com.google.android.gms.fido.fido2.api.common.FidoCredentialDetails;
import com.google.android.gms.internal.fido.PrivilegedClientBuilder;

import features.FidoFeatures;

import java.util.List;


public class Fido2Client extends GoogleApi<Api.ApiOptions.NoOptions> {

    private static final Api.ClientKey CLIENT_KEY;

    private static final Api API;

    @Deprecated
    public Fido2Client(Context context) {
        // ApiExceptionMapper turns failed statuses into ApiExceptions on the tasks this client
        // returns.
        super(context, API, Api.ApiOptions.NO_OPTIONS, new GoogleApi.Settings.Builder().setMapper(new ApiExceptionMapper()).build());
    }

    public Task<List<FidoCredentialDetails>> listCredentials(String queryName) {
        return doRead(TaskApiCall.builder().run(new ListCredentialsOperation(this, queryName)).setMethodKey(5430).build());
    }

    public Task<PendingIntent> createCredential(BrowserPublicKeyCredentialCreationOptions options) {
        return doRead(TaskApiCall.builder().run(new CreateCredentialOperation(this, options)).setMethodKey(5412).build());
    }

    public Task<PendingIntent> requestCredential(BrowserPublicKeyCredentialRequestOptions options) {
        return doRead(TaskApiCall.builder().run(new RequestCredentialOperation(this, options)).setMethodKey(5413).build());
    }

    public Task<Boolean> checkAvailability() {
        // Only this call declares the AVAILABILITY_CHECK feature, so it can be refused when the
        // connected Play services lacks that feature.
        return doRead(TaskApiCall.builder().run(new CheckAvailableOperation(this)).setFeatures(FidoFeatures.AVAILABILITY_CHECK).setMethodKey(5416).build());
    }

    static {
        Api.ClientKey clientKey = new Api.ClientKey<>();
        CLIENT_KEY = clientKey;
        API = new Api<>("Fido.FIDO2_PRIVILEGED_API", new PrivilegedClientBuilder(), clientKey);
    }

}
