package browser.service;

import android.content.Context;

import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.example.moduledatabase.sql.model.DownloadV2Bean;

import java.util.List;

/**
 * The downloaded list's side of the service: stored records and their running tasks.
 */
public class DownloadFileHelper {

    private final Context context;

    public DownloadFileHelper(Context context) {
        this.context = context;
    }

    public List<DownloadV2Bean> getAll() {
        return new DownloadV3ProviderWrapper(context).get();
    }

    /** Stops every running task (used once all records are deleted). */
    public void clearAll() {
        DownloadService.cancelAll();
    }

    /** Stops the running task of a record that is being deleted. */
    public static void remove(String taskId) {
        DownloadService.cancel(taskId);
    }
}
