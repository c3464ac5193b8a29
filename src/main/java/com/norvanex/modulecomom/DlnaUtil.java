package com.norvanex.modulecomom;

import com.norvanex.modulecomom.elonen.FileShareHandler;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.MyUtils;
import java.util.Random;

import java.io.File;
import java.io.IOException;

public class DlnaUtil {
    /**
     * Set only by play; startSerachScreen called directly before play leaves this null for the
     * toast and goDlna.
     */
    private Context mContext;

    public void play(String url, String name, Context context) {
        mContext = context;
        startSerachScreen(url, name);
    }


    public void startSerachScreen(String mUrl, String name) {
        if (TextUtils.isEmpty(mUrl)) {
            Toast.makeText(mContext, "投屏功能暂不可用", Toast.LENGTH_SHORT).show();
            return;
        }

        //本地文件需要用自己的服务传输
        if (!mUrl.startsWith("https://") && !mUrl.startsWith("http://")) {
            // Non-http input is treated as a local path and served by an in-process FileShareHandler on
            // a random port drawn from the 10625..21011 range.
            int port = 10625 + new Random().nextInt(21011 - 10625);
            FileShareHandler fileServer = new FileShareHandler(port, new File(mUrl.replace("file://", "")));
            try {
                fileServer.start();
            } catch (IOException e) {
                // A start failure is only printed; the URL below is still rewritten to the port,
                // so the receiver gets an address nothing listens on.
                e.printStackTrace();
            }
            mUrl = "http://" + MyUtils.getLocalIpStr(BaseApplication.getAppContext()) + ":" + port + mUrl.replace("file://", "");
        }
        IntentUtil.goDlna(mContext, mUrl);
    }
}
