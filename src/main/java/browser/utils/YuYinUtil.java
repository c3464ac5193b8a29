package browser.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;

import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulemain.R;

import java.util.ArrayList;

/**
 * Voice input for the address bar through the system speech recogniser. The screen passes the
 * result of REQUEST_CODE to getResult.
 */
public class YuYinUtil {

    public static final int REQUEST_CODE = 0x7a1;

    private static YuYinUtil instance;

    public static synchronized YuYinUtil get(Context context) {
        if (instance == null) instance = new YuYinUtil();
        return instance;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(R.string.open_fail_later);
        }
    }

    /** The best match of a recogniser result, or null. */
    public static String getResult(Intent data) {
        if (data == null) return null;
        ArrayList<String> list = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
