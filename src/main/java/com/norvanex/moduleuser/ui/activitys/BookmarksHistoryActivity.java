package com.norvanex.moduleuser.ui.activitys;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.BookmarkLayer;
import app.ui.HistoryLayer;
import per.goweii.anylayer.Layer;

/**
 * Bookmarks (extra "index" 1) or history (no index) as a screen of its own: the panel is shown over
 * this activity, which closes with it.
 */
public class BookmarksHistoryActivity extends AppCompatActivity {

    private BookmarkLayer bookmarkLayer;
    private HistoryLayer historyLayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Layer.OnDismissListener close = new Layer.OnDismissListener() {
            @Override
            public void onDismissing(Layer layer) {
            }

            @Override
            public void onDismissed(Layer layer) {
                finish();
            }
        };
        if (getIntent().getIntExtra("index", 0) == 1) {
            bookmarkLayer = new BookmarkLayer(this, false);
            bookmarkLayer.layer.onDismissListener(close);
            bookmarkLayer.refreshLayer();
        } else {
            historyLayer = new HistoryLayer(this, false);
            historyLayer.layer.onDismissListener(close);
            historyLayer.refreshLayer();
        }
    }

    public BookmarkLayer getBookmarkLayer() {
        return bookmarkLayer;
    }

    public HistoryLayer getHistoryLayer() {
        return historyLayer;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (bookmarkLayer != null) {
            bookmarkLayer.handleActivityResult(requestCode, resultCode, data);
        }
    }
}
