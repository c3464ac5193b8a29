package com.norvanex.moduleuser.ui.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.moduleuser.R;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.dialog.DialogLayer;

/**
 * Dialog to add a bookmark (title, address, folder) or, given its id, to edit or remove one.
 */
public class ContentDialog {

    public DialogLayer mBuild;
    private final Activity activity;
    private final String parentId;
    private final String id;
    private final EditText titleInput;
    private final EditText urlInput;
    private SaveListener saveListener;
    private RemoveListener removeListener;

    public interface SaveListener {
        void finish();
    }

    public interface RemoveListener {
        void finish();
    }

    public ContentDialog(Activity activity, String url, String title, String parentId) {
        this(activity, url, title, parentId, null);
    }

    public ContentDialog(Activity activity, String url, String title, String parentId, String id) {
        this.activity = activity;
        this.parentId = parentId;
        this.id = id;
        View root = View.inflate(activity, R.layout.dialog_bookmark_edit, null);
        titleInput = root.findViewById(R.id.et_title);
        urlInput = root.findViewById(R.id.et_url);
        titleInput.setText(title);
        urlInput.setText(url);
        View delete = root.findViewById(R.id.tv_delete);
        // Only a stored bookmark can be removed.
        delete.setVisibility(id == null ? View.GONE : View.VISIBLE);
        delete.setOnClickListener(v -> {
            if (removeListener != null) {
                removeListener.finish();
            } else {
                dismiss();
            }
        });
        root.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        root.findViewById(R.id.tv_save).setOnClickListener(v -> save());
        mBuild = AnyLayer.dialog(activity)
                .contentView(root)
                .gravity(Gravity.CENTER)
                .backgroundDimDefault()
                .cancelableOnTouchOutside(true);
    }

    private void save() {
        String title = titleInput.getText().toString().trim();
        String url = urlInput.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show(activity.getString(R.string.please_input));
            return;
        }
        if (TextUtils.isEmpty(title)) {
            title = url;
        }
        if (id == null) {
            NewBookmarksProviderWrapper.setAsBookmark(title, url, parentId);
        } else {
            NewBookmarksProviderWrapper.UpdateBookmark(id, title, url, parentId);
        }
        ToastUtil.show(activity.getString(R.string.addsuccess));
        if (saveListener != null) {
            saveListener.finish();
        }
        dismiss();
    }

    public void setOnSaveListener(SaveListener listener) {
        saveListener = listener;
    }

    public void setOnRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    public void show() {
        mBuild.show();
    }

    public void dismiss() {
        mBuild.dismiss();
    }
}
