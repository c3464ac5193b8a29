/*
 * Shows the stored playback history in an ExpandableListView built from a database cursor with a
 * DATE column. reloadAdapter queries on a pool thread and attaches the adapter on the UI thread.
 * searchHistory swaps in a filtered adapter, and the back button restores the full list. A long
 * press on a child offers opening its origin url or deleting it. The clear button asks for
 * confirmation, clears on a new thread, and reloads through a Handler.
 */
package com.norvanex.moduleuser.ui.activitys;

import com.example.moduledatabase.sql.PlayerHistoryProviderWrapper;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.IntentUtil;
import org.greenrobot.eventbus.EventBus;
import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.utils.InputTools;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.modulewebExposed.views.LoadingDialog;
import com.pelvivel.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulefunc.activitys.BaseActivity;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.adapter.PlayerHistoryExpandableListAdapter;
import com.norvanex.moduleuser.beans.HistoryPlayerItem;



public class PlayerHistoryActivity extends BaseActivity {

    /**
     * This is set to the activity in onCreate; resolveContext falls back to the application
     * context while it is still null.
     */
    private Context context;
    private ExpandableListView historyList;
    private ImageView sortButton;
    private ImageView searchButton,backButton;
    private EditText searchInput;
    private CompoundButton.OnCheckedChangeListener checkedListener;
    /**
     * The adapter is replaced by every reload or search, and the click handlers read items from
     * whichever adapter is current.
     */
    private PlayerHistoryExpandableListAdapter adapter;
    private LoadingDialog loadingDialog;

    /**
     * The null check keeps a repeated call from creating a second dialog.
     */
    private void initLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog((Activity) context);
        }
    }

    /**
     * Must run after setContentView, because every view here comes from findViewById.
     */
    private void initViews() {
        findViewById(R.id.iv_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        historyList = findViewById(R.id.BookmarksList);
        searchInput = findViewById(R.id.et_search);
        searchButton=findViewById(R.id.iv_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = searchInput.getText().toString();
                searchHistory(text);
            }
        });
        backButton=findViewById(R.id.iv_back);
        // Undoes searchHistory: it clears the query, reloads the full history and shows the search
        // button again in place of back.
        backButton.setOnClickListener(v -> {
            searchInput.setText("");
            searchInput.clearFocus();
            reloadAdapter();
            backButton.setVisibility(View.GONE);
            searchButton.setVisibility(View.VISIBLE);
        });
        if (BaseApplication.getAppContext().isNightMode()) {
            TextView titleTextView = findViewById(R.id.tv_title);
            titleTextView.setTextColor(Color.WHITE);
        }
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN counts, so one Enter press searches once and not again on key
                // up; returning true consumes the key.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String text = searchInput.getText().toString();
                    InputTools.HideKeyboard(searchInput);
                    searchHistory(text);
                    return true;
                }
                return false;
            }
        });
        sortButton = findViewById(R.id.sorbIb);
        // Despite the field name, this button opens the clear-history confirmation.
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClearConfirm();
            }
        });
        // Removes the default expand arrow from group rows.
        historyList.setGroupIndicator(null);
        checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        };
        // The flat list position is packed into group and child indices. getPackedPositionChild
        // gives -1 for a group header, and then no menu is shown.
        AdapterView.OnItemLongClickListener onItemLongClickListener = (parent, view, position, id) -> {
            try {

                long coords = historyList.getExpandableListPosition(position);
                int groupPos = ExpandableListView.getPackedPositionGroup(coords);
                int childPos = ExpandableListView.getPackedPositionChild(coords);
                HistoryPlayerItem item = (HistoryPlayerItem) adapter.getChild(groupPos, childPos);
                if (childPos != -1) {
                    // The option order fixes the switch indices below: 0 opens the origin url, 1
                    // deletes the record.
                    String[] mainMenuOptions = {context.getResources().getString(R.string.origin), context.getResources().getString(R.string.deletehistory)};

                    BottomMenu.show((AppCompatActivity) context, mainMenuOptions
                            , new OnMenuItemClickListener() {
                                @Override
                                public void onClick(String text, int index) {
                                    switch (index) {
                                        case 0:
                                            openHistoryUrl(item.getOriginurl(), true);
                                            break;
                                        case 1:
                                            // Deleting does not touch the current adapter's
                                            // cursor, so the list is reloaded from the database.
                                            PlayerHistoryProviderWrapper.deleteHistoryRecord(item.getId());
                                            reloadAdapter();
                                            break;
                                    }
                                }
                            });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true marks the long press as handled, so the context menu registered for
            // this list is not opened as well.
            return true;
        };
        historyList.setOnItemLongClickListener(onItemLongClickListener);
        historyList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                HistoryPlayerItem albums = (HistoryPlayerItem) adapter.getChild(groupPosition, childPosition);
                // A child tap opens the video player with that entry's url and title.
                IntentUtil.goVideo(PlayerHistoryActivity.this.context, albums.getUrl(), albums.getTitle());
                return false;
            }
        });
        registerForContextMenu(historyList);
        // The loading dialog is created three seconds after the views are set up, not during
        // onCreate.
        historyList.postDelayed(new Runnable() {
            @Override
            public void run() {
                initLoadingDialog();
            }
        }, 3000);


    }


    /**
     * Only the yes button is wired, and it runs clearHistory.
     */
    private void showClearConfirm() {
        ApplicationUtils.showYesNoDialog(resolveContext(), R.mipmap.icon_app, R.string.ClearHistory, R.string.NoUndoMessage, new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                clearHistory();
                return false;
            }
        });
    }

    private void clearHistory() {
        // The constructor starts the worker thread itself, so no reference needs to be kept.
        new HistoryReloadTask();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expanellistview_player);
        // The context is set before initViews and reloadAdapter, which both use it, and the load
        // runs last because it needs historyList.
        context = this;
        initViews();
        reloadAdapter();
    }

    private void openHistoryUrl(String url, boolean createNew) {
        // A true preference, which is also the default when unset, posts TOURLADDTAB; false posts
        // TOURL.
        if (UserPreference.read("HISTORYOPENTYPE", true)) {
            EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, url));
        } else {
            EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, url));
        }
        // The event is posted before going home, and then this screen finishes.
        IntentUtil.goHome(context, "");
        ((Activity) resolveContext()).finish();

    }


    /**
     * The query and the adapter construction run on a pool thread; only setAdapter and expanding
     * the first group go to the UI thread. If an exception occurs, it is printed and the old
     * adapter stays.
     */
    private void reloadAdapter() {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    Cursor cursor = PlayerHistoryProviderWrapper.getStockHistory();
                    adapter = new PlayerHistoryExpandableListAdapter(resolveContext(), checkedListener
                            , cursor, cursor.getColumnIndex("DATE"));

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            historyList.setAdapter(adapter);
                            if (adapter.getGroupCount() > 0) {
                                historyList.expandGroup(0);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private class HistoryReloadTask implements Runnable {
        /**
         * This is a field initializer, so the Handler is built during construction on the thread
         * that creates the task and is ready before the worker starts. handleMessage, and with it
         * reloadAdapter, runs on that thread's looper.
         */
        private Handler refreshHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                reloadAdapter();
            }
        };

        public HistoryReloadTask() {
            // Create a new worker thread
            new Thread(this).start();
        }

        @Override
        public void run() {
            // History is cleared before the message is sent, so the reload sees the emptied table.
            PlayerHistoryProviderWrapper.clearHistoryAndOrBookmarks();
            refreshHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Unlike reloadAdapter, this queries and builds the adapter on the calling thread, which is
     * the UI thread for both search listeners.
     */
    public void searchHistory(String key) {
        Cursor cursor = PlayerHistoryProviderWrapper.searchStockHistory(key);
        adapter = new PlayerHistoryExpandableListAdapter(resolveContext(), checkedListener
                , cursor, cursor.getColumnIndex("DATE"));
        historyList.setAdapter(adapter);
        if (adapter.getGroupCount() > 0) {
            historyList.expandGroup(0);
        }
        searchButton.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the activity once onCreate has run, and the application context before that.
     */
    public Context resolveContext() {
        if (context == null) {
            return BaseApplication.getAppContext();
        }
        return context;
    }

}
