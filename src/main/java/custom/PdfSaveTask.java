/*
 * Background task, created by StreamConsumer, that writes a PDF stream into the archive directory
 * under a timestamped, sanitized name. It then stores a completed download record through
 * DownloadV3ProviderWrapper and posts DownloadDoneRunnable to the application handler, so the
 * snackbar and dialog dismissal happen on the main thread.
 */
package custom;


import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.norvanex.modulebase.utils.FileUtil;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulefunc.utils.ArchiveUtil;
import com.norvanex.modulefunc.utils.DownloadUtils;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;


class PdfSaveTask implements Runnable {
    final StreamConsumer streamConsumer;
    final InputStream stream;

    PdfSaveTask(final StreamConsumer streamConsumer, final InputStream inputStream) {
        this.streamConsumer = streamConsumer;
        this.stream = inputStream;
    }

    @Override
    public void run() {
        long timestamp = System.currentTimeMillis();
        // The pattern MM-dd-HH-mm has minute precision, so two saves of the same title within one
        // minute produce the same file name.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-HH-mm");
        Date date = new Date(timestamp);
        String fileName = simpleDateFormat.format(date);
        String name = FileUtil.sanitizeFileName(streamConsumer.title + "_" + fileName);

        String path = ArchiveUtil.getArchiveDir();
        DownloadUtils.saveStream(stream, path + "/" + name + ".pdf", streamConsumer.webView.getUrl(), 10000L, streamConsumer.webView.mContext, null);
        // Whole seconds since the epoch, passed as the record's creation time.
        int currentTimeSeconds = Integer.parseInt(String.valueOf(System.currentTimeMillis() / 1000));
        // The record is written already finished, with progress "100" and state "taskComplete",
        // and its file name carries the same .pdf suffix used for the saved file.
        DownloadV2Bean downloadV2 = new DownloadV2Bean(-1, "-1", "100", currentTimeSeconds, streamConsumer.url, "", "", path, "taskComplete", name+".pdf", "", streamConsumer.url, "");
        new DownloadV3ProviderWrapper(streamConsumer.webView.mContext).set(downloadV2);
        // Posted after the file save and the database write, so the user is told only once both
        // have run.
        BaseApplication.getAppContext().getHandler().post(new DownloadDoneRunnable(this));
    }
}
