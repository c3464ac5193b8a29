package app.ui;

import android.content.Intent;

import com.norvanex.moduleuser.utils.PermissionUtils;

/** Runs the entries of the panel's "more" menu in the order of ChoiceDialog.ITEMS. */
class MoreMenuListener implements ChoiceDialog.Listener {
    private final BookmarkLayer layer;

    MoreMenuListener(BookmarkLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onChoice(int which) {
        switch (which) {
            case 0:
                layer.checkAllBookmarks();
                break;
            case 1:
                layer.uniqueData();
                break;
            case 2:
                layer.exportBookmarks();
                break;
            case 3:
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("text/html");
                layer.getActivity().startActivityForResult(intent, BookmarkLayer.IMPORT_REQUEST);
                break;
            case 4:
                layer.resetData();
                break;
            case 5:
                PermissionUtils.clearCloud(layer.getActivity(), null);
                break;
            default:
                layer.reloadCloud();
        }
    }
}
