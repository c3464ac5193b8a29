// Stand-in for the Alibaba AppLink SDK (not served): result of the SDK start.
package com.alibaba.sdk.android.callback;

public interface InitResultCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
