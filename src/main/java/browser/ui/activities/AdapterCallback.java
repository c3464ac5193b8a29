package browser.ui.activities;

import com.example.moduledatabase.sql.model.DownloadV2Bean;

/**
 * Forwards adapter item events to the activity.
 */
class AdapterCallback implements DownloadAdapter.ItemCallback {

    final DownloadedActivity activity;

    AdapterCallback(final DownloadedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemAction(DownloadV2Bean download) {
        activity.handleItemAction(download);
    }

    /**
     * Called when an update happens on the item.
     *
     * @param download The item that was updated
     * @param value    The value of the update
     */
    @Override
    public void onItemUpdate(DownloadV2Bean download, String value) {
        // Updates may arrive off the main thread, so the adapter and status are touched only on
        // the UI thread.
        activity.runOnUiThread(() -> {
            // A record the list does not show yet (a download started meanwhile) reloads it.
            if (!activity.adapter.update(download, value)) activity.refreshData();
            activity.updateStatus();
        });
    }
}
