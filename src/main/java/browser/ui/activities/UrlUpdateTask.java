/*
 * Records a page URL as the activity's lastUrl and, when a title is given, opens the title and URL
 * on the UI thread. For any non-empty URL other than the bundled home page, it also sends handler
 * message 55 with the URL 500 ms later.
 */
package browser.ui.activities;

import android.os.Message;
import android.text.TextUtils;

class UrlUpdateTask implements Runnable {
    final HomeActivity activity;
    final String url;
    final String title;

    UrlUpdateTask(final HomeActivity home, final String s, final String s2) {
        this.activity = home;
        this.url = s;
        this.title = s2;
    }

    @Override
    public void run() {
        activity.lastUrl = url;
        if (!TextUtils.isEmpty(this.title)) {
            HomeActivity homeActivity = activity;
            homeActivity.runOnUiThread(new DeferredPageOpenTask(this));
        }
        try {
            if (!TextUtils.isEmpty(url) && !TextUtils.equals("file:///android_asset/pages/homepage.html", url)) {
                Message message = new Message();
                // Given the check above, arg1 is always 1 here.
                message.arg1 = !url.equals("file:///android_asset/pages/homepage.html") ? 1 : 0;
                message.what = 55;
                message.obj = url;
                activity.handler.sendMessageDelayed(message, 500);
            }
        } catch (Exception e) {
        }
    }
}
