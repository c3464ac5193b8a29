/*
 * Opens app screens for callers, mostly by building explicit intents with extras and starting them
 * from the given context. Some routes pass data by posting sticky EventBus events instead of
 * extras, so the receiving screen gets the value even if it subscribes after the post. LightApp,
 * resumeSeeVip and resumeBook bring an already running screen forward instead of starting a new
 * one: they show a wait dialog, schedule its dismissal, and move the task to front after the same
 * computed delay. Instance methods are reached through the eager singleton returned by
 * getInstance.
 */
package com.norvanex.moduleuser.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.SearchActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulecommon.activitys.LightApp;
import com.norvanex.modulecommon.activitys.LightSysApp;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulenews.NewsV2Activity;
import com.norvanex.modulenews.XspV2Activity;
import com.norvanex.moduleplayer.activitys.VideoActivity;
import com.norvanex.moduletraslate.ui.Translate;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.ui.activitys.BookmarksHistoryActivity;
import com.norvanex.moduleuser.ui.activitys.LoginActivity;
import com.norvanex.moduleuser.ui.activitys.ReadShelfActivity;
import com.norvanex.moduleuser.ui.activitys.SearchActivity;
import com.norvanex.moduleuser.ui.activitys.ShareActivity;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class IntentUtil {

    /**
     * Created at class load, so getInstance needs no locking.
     */
    private final static IntentUtil INSTANCE = new IntentUtil();

    public void TranslateApp(Context mct) {
        Intent intent;
        intent = new Intent(mct, Translate.class);
        mct.startActivity(intent);
    }

    /**
     * Sets full=true, whereas goToFloatVideo sets small=true and passes no name.
     */
    public static void goToVideo(Context ctx, String url, String name) {
        Intent intent = new Intent(ctx, VideoActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        intent.putExtra("full", true);
        ctx.startActivity(intent);
    }

    public static void QQLoginNative(Context mct) {
        Intent intent = new Intent(mct, LoginActivity.class);
        intent.putExtra("tag", "qqlogin");
        mct.startActivity(intent);
    }

    public static void goToFloatVideo(Context ctx, String url) {
        Intent intent = new Intent(ctx, VideoActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("small", true);
        ctx.startActivity(intent);
    }

    public static void openHistory(Context ctx) {
        Intent intent = new Intent(ctx, BookmarksHistoryActivity.class);
        intent.putExtra("index", 1);
        ctx.startActivity(intent);
    }

    public static IntentUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The target is named by a class-name string inside the caller's own package, so it resolves
     * only if that activity belongs to this application. mContext must be an Activity, or the cast
     * throws ClassCastException.
     */
    public static void goAd(Context mContext, int tag, String host) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(mContext.getPackageName(), "com.norvanex.moduleadblockview.SettingsActivity");
        intent.putExtra("where", tag);
        intent.putExtra("host", host);
        intent.setComponent(componentName);
        ((Activity) mContext).startActivity(intent);
    }

    public static void goQrcode(Context act) {
        // The context is not used; a sticky QRCODE event is left for a HomeActivityEvent
        // subscriber, which receives it even if it registers later.
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.QRCODE));
    }

    public static void goBookShelf(Context mContext) {
        Intent intent = new Intent(mContext, ReadShelfActivity.class);
        mContext.startActivity(intent);
    }


    /**
     * 跳转到搜索界面
     *
     * @param mct
     * @param url
     */
    public void startSearch(Context mct, String url) {
        // Finishes every open SearchActivity and also removes it from the application's activity
        // list. Any exception here, including a null from a cleared weak reference, is caught and
        // printed, and the search still opens.
        try {
            List<WeakReference<Activity>> task = BaseApplication.getAppContext().getActivities();
            for (int i = 0; i < task.size(); i++) {
                if (task.get(i).get().getClass() == SearchActivity.class) {
                    task.get(i).get().finish();
                    //注意这里，要移除
                    BaseApplication.getAppContext().removeActivity(task.get(i).get());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted sticky before the start so the new SearchActivity can read the url once it
        // registers.
        EventBus.getDefault().postSticky(new SearchActivityEvent(url));
        Intent intent = new Intent(mct, SearchActivity.class);
        mct.startActivity(intent);
        ((Activity) mct).overridePendingTransition(R.anim.animal_alpha_show, R.anim.animal_alpha_dismiss);
    }


    public void NewsApp(Context mct) {
        UserPreference.ensureIntializePreference(mct);
        Class newListsActivityClass = NewsV2Activity.class;
        Intent intent = new Intent(mct, newListsActivityClass);
        mct.startActivity(intent);
    }

    public void XspApp(Context mct) {
        Class newListsActivityClass = XspV2Activity.class;
        Intent intent = new Intent(mct, newListsActivityClass);
        mct.startActivity(intent);
    }


    public void MusicApp(Context mct) {


    }


    /**
     * Looks for a running LightApp whose mCurrentUrl equals url; TextUtils.equals also treats two
     * nulls as equal. On the first match it reuses that screen and returns; otherwise it starts a
     * new LightApp with the url extra. mct must be an AppCompatActivity when a match exists,
     * because WaitDialog needs one.
     */
    public void LightApp(Context mct, String url) {
        List<WeakReference<Activity>> task = BaseApplication.getAppContext().getActivities();
        for (int i = 0; i < task.size(); i++) {
            Activity activity = task.get(i).get();
            if (activity.getClass() == LightApp.class) {
                if (TextUtils.equals(((LightApp) activity).mCurrentUrl, url)) {
                    WaitDialog.show((AppCompatActivity) mct, "wait..");
                    long finalY = 5000;
                    long value = AppAllUseUtil.getInstance().getCurrentTimeMillis();
                    // The delay is what remains of a 5000 ms window since the timestamp kept by
                    // AppAllUseUtil, with 800 ms used once the window has passed. Example: a
                    // timestamp 1200 ms ago gives 3800, while one 6500 ms ago gives -1500, which
                    // is replaced by 800.
                    long x = finalY - (System.currentTimeMillis() - value);
                    x = x <= 0 ? 800 : x;
                    // The dismissal and the task move below share the delay x.
                    TipDialog.dismiss((int) x);
                    // new Handler() binds to the calling thread's Looper, so this method must be
                    // called from a thread that has one, such as the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                                // Failures to move the task are printed and otherwise ignored.
                                am.moveTaskToFront(activity.getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, x);
                    return;
                }
            }
        }
        Intent intent = new Intent(mct, LightApp.class);
        intent.putExtra("url", url);
        mct.startActivity(intent);
    }


    public void LightSysApp(Context mct, String url) {
        Intent intent = new Intent(mct, LightSysApp.class);
        intent.putExtra("url", url);
        mct.startActivity(intent);
    }


    public void resumeSeeVip(Context mct) {
        ActivityManager activityManager = (ActivityManager) mct.getSystemService("activity");
        // Scans at most 20 tasks. The platform returns them most recent first, and the list is
        // reversed, so the least recent matching task is found first and break stops after it.
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(20);
        Collections.reverse(taskList);
        for (ActivityManager.RunningTaskInfo taskInfo : taskList) {
            // Matches by substring of the task's base activity class name, so any class name
            // containing SeeVipActivity qualifies.
            if (taskInfo.baseActivity.getClassName().contains("SeeVipActivity")) {
                WaitDialog.show((AppCompatActivity) mct, "wait..");
                long finalY = 5000;
                long value = AppAllUseUtil.getInstance().getCurrentTimeMillis();
                // Same 5000 ms window and 800 ms floor as in LightApp.
                long x = finalY - (System.currentTimeMillis() - value);
                x = x <= 0 ? 800 : x;
                TipDialog.dismiss((int) x);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            activityManager.moveTaskToFront(taskInfo.id, ActivityManager.MOVE_TASK_WITH_HOME);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, x);
                break;
            }
        }
    }


    /**
     * Same scan and delayed task move as resumeSeeVip, matching ReadFullscreenActivity instead.
     */
    public void resumeBook(Context mct) {
        ActivityManager activityManager = (ActivityManager) mct.getSystemService("activity");
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(20);
        Collections.reverse(taskList);
        for (ActivityManager.RunningTaskInfo taskInfo : taskList) {
            if (taskInfo.baseActivity.getClassName().contains("ReadFullscreenActivity")) {
                WaitDialog.show((AppCompatActivity) mct, "wait..");
                long finalY = 5000;
                long value = AppAllUseUtil.getInstance().getCurrentTimeMillis();
                long x = finalY - (System.currentTimeMillis() - value);
                x = x <= 0 ? 800 : x;
                TipDialog.dismiss((int) x);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            activityManager.moveTaskToFront(taskInfo.id, ActivityManager.MOVE_TASK_WITH_HOME);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, x);
                break;
            }
        }
    }

    public void goPoster(Context mContext, String title, String webtitle, String url) {
        Intent intent = new Intent(mContext, ShareActivity.class);
        try {
            // The title and page title are stripped of HTML tags and spaces, then URL-encoded as
            // UTF-8; the url only loses its spaces. If any step throws, for example on a null url,
            // the exception is discarded and ShareActivity is not started.
            intent.putExtra("title", URLEncoder.encode(com.norvanex.modulebase.utils.MyUtils.delHTMLTag(title).replaceAll(" ", ""), "utf-8"));
            intent.putExtra("webtitle", URLEncoder.encode(com.norvanex.modulebase.utils.MyUtils.delHTMLTag(webtitle).replaceAll(" ", ""), "utf-8"));
            intent.putExtra("url", URLEncoder.encode(url.replaceAll(" ", ""), "utf-8"));
            mContext.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
