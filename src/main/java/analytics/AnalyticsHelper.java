/*
 * Thin static wrappers that forward statistics SDK pre-initialization, initialization and
 * object-parameter event reporting straight to the SDK, keeping no state of their own.
 */
package analytics;

import android.app.Application;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

/**
 * 外部统计上报封装。
 */
public class AnalyticsHelper {

    /**
     * 初始化统计 SDK。
     */
    public static void init(Context context, String appKey, String channel) {
        // The device type is fixed to phone, and the last argument is always passed as null.
        UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    /**
     * 上报带对象参数的统计事件。
     */
    public static void reportEvent(Context context, String eventId, Map<String, Object> params) {
        MobclickAgent.onEventObject(context, eventId, params);
    }

    /**
     * 预初始化统计 SDK。
     */
    public static void preInit(Application application, String appKey, String channel) {
        UMConfigure.preInit(application, appKey, channel);
    }
}
