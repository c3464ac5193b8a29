package app.ui;

import com.norvanex.moduleuser.utils.PermissionUtils;

/** Runs the panel's sync choice against the cloud and refreshes the panel afterwards. */
class SyncListener implements SyncDialog.SyncActionListener {
    private final BookmarkLayer layer;

    SyncListener(BookmarkLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onSkip() {
    }

    @Override
    public void onDownload() {
        PermissionUtils.download(layer.getActivity(), false, layer::refreshAfterSync);
    }

    @Override
    public void onRestore() {
        PermissionUtils.download(layer.getActivity(), true, layer::refreshAfterSync);
    }

    @Override
    public void onUpload() {
        PermissionUtils.upload(layer.getActivity(), null);
    }

    @Override
    public void onAutoSyncChanged(boolean checked) {
        PermissionUtils.setAutoSync(checked);
    }
}
