/*
 * Installs itself once as the process-wide uncaught exception handler and turns each crash into a
 * toast, a report dialog and then either a delayed restart or a hand-off to the previous handler.
 * install() must run before a crash can reach this code, and it captures the previous default
 * handler for the fallback. The last crash time is kept in preferences, so it survives the
 * restart; that shared value is what lets a second crash inside the window stop the restart loop.
 */
package com.norvanex.geckomainbase;


import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.ToastUtil;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.util.Log;


import report.ErrorReporter;

/**
 * Default uncaught-exception handler. Shows the stack trace as a toast and
 * as a report with app and device details, then restarts the app
 * ({@link BaseApplication#restartApp()}) unless the previous crash was less than three
 * seconds ago; in that case the previously installed handler runs, or the
 * process is killed.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Handler that was the default before install(); if it is null, a repeated crash kills the
     * process directly.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context appContext;
    /**
     * Singleton guard: later install() calls keep the first context and the first captured
     * previous handler.
     */
    private static CrashHandler INSTANCE;

    private CrashHandler(Context context) {
        // Keeps the application context, not the passed one, so the handler does not hold on to an
        // activity.
        appContext = context.getApplicationContext();
    }

    private static int getVersionCode(Context ctx) {
        try {
            PackageInfo packageInfo = ctx.getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            // From API 28 the version code is a long; the cast keeps only its low 32 bits.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return (int) packageInfo.getLongVersionCode();
            } else {
                return packageInfo.versionCode;
            }
        } catch (Exception e) {
            // -1 marks a version code that could not be read; the report prints it unchanged.
            return -1;
        }
    }

    private static String getVersionName(Context ctx) {
        try {
            return ctx.getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "unknown";
        }
    }

    public static void install(Context context) {
        if (INSTANCE == null) {
            CrashHandler handler = new CrashHandler(context);
            INSTANCE = handler;
            // The old default is read before it is replaced; if these two steps were swapped, the
            // fallback would point back at this handler.
            handler.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(INSTANCE);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {

        // The crashing thread may be the main thread, whose looper can no longer run, so the toast
        // gets its own thread with a newly prepared looper.
        new Thread(() -> {
            Looper.prepare();
            ToastUtil.showLongToast(appContext, Log.getStackTraceString(e));
            Looper.loop();
        }).start();
        try {
            final String stack = Log.getStackTraceString(e);

            final StringBuilder reportBuilder = new StringBuilder();
            try {
                String versionName = getVersionName(appContext);
                int versionCode = getVersionCode(appContext);
                reportBuilder.append("App Version: ").append(versionName).append(" (").append(versionCode).append(")\n");
                reportBuilder.append("Package: ").append(appContext.getPackageName()).append("\n");
                reportBuilder.append("Android Version: ").append(Build.VERSION.RELEASE)
                        .append(" (SDK ").append(Build.VERSION.SDK_INT).append(")\n");
                reportBuilder.append("Device: ").append(Build.MANUFACTURER).append(" ")
                        .append(Build.MODEL).append("\n");
                reportBuilder.append("CPU: ");
                String[] abis = Build.SUPPORTED_ABIS;
                // Only the first ABI in the list is reported; a null or empty array prints
                // Unknown.
                reportBuilder.append(abis != null && abis.length > 0 ? abis[0] : "Unknown");
                reportBuilder.append("\n\n");
            } catch (Exception e2) {
                // If collecting device details fails, the report keeps the lines appended so far
                // and still gets the stack trace.
                e.printStackTrace();
            }
            reportBuilder.append("Stacktrace:\n").append(stack);

            // The report is shown from a separate thread, so the crash path goes straight on to
            // the restart decision.
            new Thread(() -> {
                try {
                    ErrorReporter reporter = new ErrorReporter();
                    reporter.show(appContext, "闪退提示", reportBuilder.toString());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }).start();
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        //保存一下静态信息
        UserPreferenceDefault.ensureIntializePreference(appContext);
        // Reads -1 when no crash has been saved, so the first crash always falls outside the
        // window.
        long lastCrash = UserPreferenceDefault.read(UserPreference.LAST_CRASH, -1L);
        long currentTimeMillis = System.currentTimeMillis();
        // Example: last crash at 10000 ms and now 12500 ms gives 2500, which is not above 3000, so
        // the fallback runs; at 13001 ms the restart path runs.
        if (currentTimeMillis - lastCrash > 3000) {
            // Saved before restarting so that the relaunched process sees this crash time.
            UserPreferenceDefault.save(UserPreference.LAST_CRASH, currentTimeMillis);
            new Thread(() -> {
                try {
                    // Waits one second before restartApp(); an interrupt ends the wait early and
                    // the restart still happens.
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    // noop
                }
                ((BaseApplication) appContext).restartApp();
            }).start();
        } else {
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(thread, e);
            } else {
                // Without a previous handler, the process ends itself; System.exit runs only if
                // killProcess has not already ended it.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        }
    }
}
