/*
 * Static helpers that open screens by building an explicit Intent whose ComponentName pairs the
 * caller's package with a hard-coded activity class name, adding extras and flags, and calling
 * startActivity. Most targets live in this app's own package. A few calls instead hand data over
 * through sticky EventBus events, open the system overlay settings, or send an ACTION_VIEW URL to
 * whatever app accepts it. Several helpers cast the Context to Activity, so they need an Activity
 * caller. Three of the plugin-screen launchers also clear a shared pause flag for one second
 * through the application's handler.
 */
package com.norvanex.modulebase.utils;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class IntentUtil {
    public static String HOPOS = "ho_pos";
    public static String VERPOS = "ver_pos";

    /**
     * Casts the context to Activity, so any other Context type fails with ClassCastException.
     * OsUtil.checkIsRainsee runs before the intent is built. The "query" extra is added only for a
     * non-null, non-empty string, so otherwise the target sees no such key.
     */
    public static void goHome(Context mct, String str) {
        OsUtil.checkIsRainsee(mct);
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mct.getPackageName(), "cn.vellanex.MainActivity");
        if (!TextUtils.isEmpty(str)) {
            intent.putExtra("query", str);
        }
        intent.setComponent(componentName);
        ((Activity) mct).startActivity(intent);
    }

    /**
     * Needs an Activity context because of the cast below; no extras or flags are set.
     */
    public static void goPlugSettle(Context mct) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mct.getPackageName(), "browser.ui.activities.settle.PlugSettleActivity");
        intent.setComponent(componentName);
        ((Activity) mct).startActivity(intent);
    }

    /**
     * Follows the same pattern as goHome: an Activity cast, OsUtil.checkIsRainsee first, and
     * "media_url" only when the string is non-empty.
     */
    public static void goDlna(Context mct, String str) {
        OsUtil.checkIsRainsee(mct);
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mct.getPackageName(), "com.vellanex.hapdlna.MainActivity");
        if (!TextUtils.isEmpty(str)) {
            intent.putExtra("media_url", str);
        }
        intent.setComponent(componentName);
        ((Activity) mct).startActivity(intent);
    }

    /**
     * Needs an Activity context because of the cast and starts the settings screen with no extras.
     */
    public static void goSetting(Context mct) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mct.getPackageName(), "browser.ui.activities.SettingsActivity");
        intent.setComponent(componentName);
        ((Activity) mct).startActivity(intent);
    }

    /** The search screen (search styles other than the address box); it reads the text from the sticky event. */
    public static void startSearch(Context mct, String url) {
        // The event is posted before startActivity. A sticky event stays held by EventBus, so the
        // search screen can still read it when it registers, even though that screen is created
        // after the post.
        EventBus.getDefault().postSticky(new com.norvanex.modulebase.events.SearchActivityEvent(url));
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(mct.getPackageName(), "browser.ui.activities.SearchActivity"));
        mct.startActivity(intent);
    }



    /**
     * Finishes every tracked activity whose local class name contains "ReadFullscreenActivity"
     * before starting a fresh one, so the new reader replaces any open one. "url" is always sent,
     * even if null, while "play" is sent only when true and "ua" only when non-empty.
     */
    public static void openBook(Context mContext, String url, String ua, boolean play) {
        List<WeakReference<Activity>> task = BaseApplication.getAppContext().getActivities();
        for (int i = 0; i < task.size(); i++)

            if (task.get(i).get().getLocalClassName().contains("ReadFullscreenActivity")) {
                task.get(i).get().finish();
                // After finishing it, the same activity is passed to removeActivity on the
                // application object.
                BaseApplication.getAppContext().removeActivity(task.get(i).get());
            }

        Intent intent = new Intent();
        // This ComponentName constructor takes the package from the context, so the class must
        // belong to the caller's package.
        ComponentName componentName = new ComponentName(mContext, "com.norvanex.modulefunc.activitys.ReadFullscreenActivity");
        intent.setComponent(componentName);
        intent.putExtra("url", url);
        if (play) {
            intent.putExtra("play", true);
        }
        if (!TextUtils.isEmpty(ua)) {
            intent.putExtra("ua", ua);
        }
        mContext.startActivity(intent);
    }

    /**
     * Starts nothing itself and does not read the context. It only posts a sticky
     * HomeActivityEvent of type NEWINTENT carrying "dingyue", which stays available to a
     * subscriber that registers later.
     */
    public static void goDingyueSearch(Context context) {
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.NEWINTENT, "dingyue"));
    }

    /**
     * Opens BookmarksHistoryActivity with no "index" extra, unlike openHistory, which passes 1 to
     * the same screen.
     */
    public static void openCollect(Context ctx) {

        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(ctx.getPackageName(), "com.norvanex.moduleuser.ui.activitys.BookmarksHistoryActivity");
        intent.setComponent(componentName);
        ctx.startActivity(intent);
    }

    /**
     * The value goes under "url" when UrlUtils.isUrl accepts it and under "programstring"
     * otherwise, so the target always gets exactly one of the two keys.
     */
    public static void goLight(Context context, String codestring) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(context.getPackageName(), "com.norvanex.modulecommon.activitys.LightApp");
        intent.setComponent(componentName);
        if (UrlUtils.isUrl(codestring))
            intent.putExtra("url", codestring);
        else
            intent.putExtra("programstring", codestring);
        context.startActivity(intent);

    }

    /**
     * Uses the same key choice as goLight, but starts the LightSysApp screen.
     */
    public static void goSysLight(Context context, String codestring) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(context.getPackageName(), "com.norvanex.modulecommon.activitys.LightSysApp");
        intent.setComponent(componentName);
        if (UrlUtils.isUrl(codestring))
            intent.putExtra("url", codestring);
        else
            intent.putExtra("programstring", codestring);
        context.startActivity(intent);

    }

    /**
     * Targets a launcher activity in a separate app's package rather than this one. Unlike
     * goExternal, no try/catch surrounds the launch, so the ActivityNotFoundException thrown when
     * that app is absent reaches the caller.
     */
    public static void goXunLei(Context context) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.xunlei.downloadprovider",
                "com.xunlei.downloadprovider.launch.LaunchActivity");
        intent.setComponent(componentName);
        context.startActivity(intent);
    }

    /**
     * Delegates with fromautocopy set to false.
     */
    public static void goBigBong(Context context, String encode) {
        goBigBong(context, encode, false);
    }

    /**
     * Any exception from building or starting the intent is printed and swallowed, so a failed
     * launch returns normally.
     */
    public static void goBigBong(Context context, String encode, boolean fromautocopy) {
        try{
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName(context.getPackageName(), "com.baoyz.bigbang.core.BigBangActivity");
            intent.setComponent(componentName);
            intent.putExtra("extra", encode);
            intent.putExtra("fromautocopy", fromautocopy);
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * NEW_DOCUMENT together with MULTIPLE_TASK makes each call open a new task instead of bringing
     * back an existing one.
     */
    public static void goDuoLa(Context mContext) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "com.norvanex.luntan.DuoLaActivity");
        intent.setComponent(componentName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        mContext.startActivity(intent);
    }

    /**
     * The id is sent under "url", and the flags give each call its own task, as in goDuoLa.
     */
    public static void goQlVideo(Context mContext, String id) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "com.norvanex.moduleplayer.activitys.VideoTogetherActivity");
        intent.setComponent(componentName);
        intent.putExtra("url", id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        mContext.startActivity(intent);
    }

    /**
     * setFlags replaces any earlier flags with NEW_TASK alone. "full" is always true, and the id
     * again travels as "url".
     */
    public static void goVideo(Context mContext, String id, String videoname) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "com.norvanex.moduleplayer.activitys.VideoActivity");
        intent.setComponent(componentName);
        intent.putExtra("url", id);
        intent.putExtra("name", videoname);
        intent.putExtra("full", true);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Clears plugCanPause and schedules it back to true 1000 ms later on the application's
     * handler. Each call queues its own reset. After two calls 400 ms apart, the first reset sets
     * the flag true at 1000 ms, only 600 ms after the second call.
     */
    public static void goPlug(Context mContext) {
        AppAllUseUtil.getInstance().plugCanPause = false;
        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppAllUseUtil.getInstance().plugCanPause = true;
            }
        }, 1000);

        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "custom.PlugActivity");
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }



    /**
     * Uses the same one-second plugCanPause window as goPlug(Context); the id goes under
     * "plugudi".
     */
    public static void goPlug(Context mContext, String id) {
        AppAllUseUtil.getInstance().plugCanPause = false;
        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppAllUseUtil.getInstance().plugCanPause = true;
            }
        }, 1000);


        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "custom.PlugActivity");
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("plugudi", id);
        mContext.startActivity(intent);
    }

    /**
     * Uses the same plugCanPause window and sends the id as "plugid" together with type 2.
     */
    public static void goPlugShop(Context mContext, String id) {
        AppAllUseUtil.getInstance().plugCanPause = false;
        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppAllUseUtil.getInstance().plugCanPause = true;
            }
        }, 1000);
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "custom.PlugActivity");
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("plugid", id);
        intent.putExtra("type", 2);

        mContext.startActivity(intent);
    }

    /**
     * Unlike the other PlugActivity launchers, this one leaves plugCanPause untouched and only
     * passes the caller's type.
     */
    public static void goPlug(Context mContext, int type) {

        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "custom.PlugActivity");
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }

    public static void goPassWord(Context mContext) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "com.norvanex.geckomainbase.PassWordActivity");
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public static void goBottomCustomSettleActivity(Context mContext) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "browser.ui.activities.settle.BottomCustomSettleActivity");
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public static void goVideoSetting(AppCompatActivity mContext) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "browser.ui.activities.settle.VideoSettleActivity");
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * The "package:" URI points the overlay permission screen at this app's entry. If the launch
     * throws, a toast is shown through ToastUtil.showEventBus and the trace is printed. The
     * permission itself is not checked here.
     */
    public static void goFloatSettle(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showEventBus("拉起悬浮窗管理界面失败，请手动前往设置开启");
            e.printStackTrace();
        }

    }

    public static void goPcBookMark(Context mContext) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "browser.ui.activities.PcBookMarkActivity");
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public static void goHulianSettle(Activity mContext) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "browser.ui.activities.settle.YunSettleActivity");
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * importUrl is put as given, including null, so the target has to handle a missing value.
     */
    public static void goBackUp(Activity mContext,String importUrl) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "browser.ui.activities.settle.BackupSettleActivity");
        intent.setComponent(componentName);
        intent.putExtra("importUrl",importUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * No NEW_TASK flag is set here, unlike the neighbouring settings launchers, so the screen
     * joins the calling Activity's task.
     */
    public static void goBookSettle(Activity mContext) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "browser.ui.activities.settle.BookmarkSettleActivity");
        intent.setComponent(componentName);
        mContext.startActivity(intent);
    }

    /**
     * The context is cast to Activity, which the scene transition requires; the code uuid travels
     * as "id".
     */
    public static void goNetCodeActivity(Context mct, String code_uuid, View sharedView) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mct.getPackageName(),
                "com.norvanex.moduleuser.ui.NetCodeDetailActivity");
        intent.setComponent(componentName);
        intent.putExtra("id", code_uuid);
        // This string names the shared element, so the matching view in the detail screen must
        // carry the transition name "baseline" for the animation to connect.
        String transitionName = "baseline";
        ActivityOptions transitionActivityOptions = ActivityOptions.makeSceneTransitionAnimation(((Activity) mct), sharedView, transitionName);
        mct.startActivity(intent, transitionActivityOptions.toBundle());
    }

    public static void goChat(Context mct) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mct.getPackageName(),
                "com.norvanex.modulechat.ui.ChatActivity");
        intent.setComponent(componentName);
        mct.startActivity(intent);
    }

    public static void goHuLian(Context mContext) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "browser.ui.activities.settle.FirefoxSettleActivity");
        intent.setComponent(componentName);
        mContext.startActivity(intent);
    }

    /**
     * The tag, when given, goes under "tag" (e.g. "qqlogin").
     */
    public static void goLogin(Context mContext, String tag) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "com.norvanex.moduleuser.ui.activitys.LoginActivity");
        intent.setComponent(componentName);
        // An empty tag is treated like null and is not sent.
        if (!TextUtils.isEmpty(tag)) {
            intent.putExtra("tag", tag);
        }
        mContext.startActivity(intent);
    }

    /**
     * Permission settings of one site.
     */
    public static void goSinglePower(Context mContext, String host) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "browser.ui.activities.settle.SinglePowerActivity");
        intent.setComponent(componentName);
        // The host is sent as given, even when it is null.
        intent.putExtra("host", host);
        mContext.startActivity(intent);
    }

    public static void goDownload(Context mContext) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "browser.ui.activities.DownloadedActivity");
        intent.setComponent(componentName);
        mContext.startActivity(intent);
    }

    /**
     * Image viewer. Without an image URL it shows the bitmap left in the shared store (long shot).
     */
    public static void goPhoto(Context mContext, String imgurl, int position) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "com.norvanex.modulefunc.views.photosort.PhotoSortrActivity");
        intent.setComponent(componentName);
        // Only a null URL is skipped, so an empty string is still sent. The position is sent only
        // together with the URL, so with no URL the viewer gets neither key.
        if (imgurl != null) {
            intent.putExtra("imgurl", imgurl);
            intent.putExtra("position", position);
        }
        mContext.startActivity(intent);
    }

    /**
     * Hands the URL to another app (system browser, shop app...). Nothing happens when no app takes it.
     */
    public static void goExternal(Context mContext, String url) {
        try {
            // Uri.parse throws on a null url, and startActivity throws when no app handles the
            // VIEW intent; both cases land in the catch. NEW_TASK lets a non-Activity context
            // start it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bookmarks and history screen, opened on its history page.
     */
    public static void openHistory(Context mContext) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(mContext.getPackageName(), "com.norvanex.moduleuser.ui.activitys.BookmarksHistoryActivity"));
        // openCollect opens the same screen without this extra.
        intent.putExtra("index", 1);
        mContext.startActivity(intent);
    }

    /**
     * Ad-block settings; where picks the page, host the site (may be empty).
     */
    public static void goAd(Context mContext, int where, String host) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(mContext.getPackageName(), "com.norvanex.moduleadblockview.SettingsActivity"));
        // Both extras are always sent, so the target must cope with a null or empty host.
        intent.putExtra("where", where);
        intent.putExtra("host", host);
        mContext.startActivity(intent);
    }
}
