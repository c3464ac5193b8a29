/*
 * Login listener created by startQQLogin. BaseLoginListener.onComplete hands it non-empty JSON
 * results through handleResult. handleResult queues a PostLoginRunnable on the pool so that
 * saveAuthInfo runs off the calling thread.
 */
package com.norvanex.moduleqqlogin;

import android.os.SystemClock;

import com.pelvivel.thread.GeekThreadPools;

import org.json.JSONObject;

class PostingLoginListener extends LoginBaseActivity.BaseLoginListener {
    final LoginBaseActivity loginActivity;

    PostingLoginListener(final LoginBaseActivity loginBaseActivity) {
        // BaseLoginListener is a non-static inner class, so its constructor must be called through
        // an enclosing LoginBaseActivity instance.
        loginBaseActivity.super();
        this.loginActivity = loginBaseActivity;
    }

    @Override
    protected void handleResult(JSONObject jSONObject) {
        SystemClock.elapsedRealtime();
        GeekThreadPools.executeWithGeekThreadPool(new PostLoginRunnable(this, jSONObject));
    }
}
