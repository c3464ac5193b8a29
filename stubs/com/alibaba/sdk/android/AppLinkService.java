// Stand-in for the Alibaba AppLink SDK (not served): the jump service.
package com.alibaba.sdk.android;

import android.app.Activity;

import java.util.Map;

public interface AppLinkService {
    void jumpTBURI(Activity activity, String url, Map<String, String> params);
}
