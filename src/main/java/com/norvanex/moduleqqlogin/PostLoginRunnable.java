/*
 * Carries a login JSON result onto a pool thread, where run hands it to the activity's
 * saveAuthInfo. That call starts the union id and user info fetches.
 */
package com.norvanex.moduleqqlogin;

import org.json.JSONObject;

class PostLoginRunnable implements Runnable {
    final PostingLoginListener listener;
    final JSONObject object;

    PostLoginRunnable(final PostingLoginListener postingLoginListener, final JSONObject jSONObject) {
        this.listener = postingLoginListener;
        this.object = jSONObject;
    }

    @Override
    public void run() {
        listener.loginActivity.saveAuthInfo(object);
    }
}
