package browser.ui.activities;

import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulemain.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Offers to install the user script a .user.js URL points to: the script is fetched (off the UI
 * thread), the prompt names it by its @name header, and OK parses, saves and switches it on.
 */
class UserScriptPrompt implements Runnable {
    final HomeActivity activity;
    final String url;

    UserScriptPrompt(final HomeActivity activity, final String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        String content;
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!r.isSuccessful()) {
                return;
            }
            content = r.body().string();
        } catch (Exception e) {
            return;
        }
        Matcher m = Pattern.compile("@name\\s+(.+)").matcher(content);
        String name = m.find() ? m.group(1).trim() : url;
        activity.runOnUiThread(() -> MessageDialog.show(activity, activity.getString(R.string.tip),
                        activity.getString(R.string.user_script_install, name))
                .setOkButton(R.string.sure).setCancelButton(R.string.cancel)
                .setOnOkButtonClickListener((dialog, v) -> {
                    WaitDialog.show(activity, R.string.loding_wait);
                    new UserScriptInstallCallback(activity, url, true, false).onResult(content);
                    return false;
                }));
    }
}
