package browser.ui.activities;

import com.example.moduledatabase.sql.model.DownloadV2Bean;

import widget.DownloadAdapter;

/**
 * Forwards adapter item events to the activity.
 */
class AdapterCallback implements DownloadAdapter.ItemCallback {

    final Downloadedv2Activity activity;

    AdapterCallback(final Downloadedv2Activity activity) {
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
        // Progress updates may arrive off the main thread, so the adapter and status are touched
        // only on the UI thread.
        activity.runOnUiThread(() -> {
            // The adapter can still be null if an update arrives before it is set.
            if (activity.adapter != null) {
                activity.adapter.notifyDataSetChanged();
            }
            activity.updateStatus();
        });
    }
}
