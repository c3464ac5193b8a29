package com.norvanex.moduleuser.ui.activitys;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Completion handler for updateProfile. It keeps the activity, the update type (0 means avatar)
 * and the new value so the result can be applied on the UI thread.
 */
class UpdateCallback implements Callback {
    final LoginActivity activity;
    final int updateType;
    final String value;

    UpdateCallback(LoginActivity activity, int updateType, String value) {
        this.activity = activity;
        this.updateType = updateType;
        this.value = value;
    }

    @Override
    public void onFailure(Call call, IOException e) {

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Any response, including an error status, is treated as success, and the body is never
        // read or closed.
        activity.runOnUiThread(new UpdateRunnable(this));
    }


}
