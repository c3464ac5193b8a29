package app.ui;

import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

/** After all bookmarks were deleted: shows the emptied panel again. */
class RestartListener implements OnDialogButtonClickListener {
    private final BookmarkLayer layer;

    RestartListener(BookmarkLayer layer) {
        this.layer = layer;
    }

    @Override
    public boolean onClick(BaseDialog baseDialog, View v) {
        layer.refreshCurrent();
        return false;
    }
}
