/*
 * Shows a paged list of mini programs that puts locally saved ones first and then adds pages
 * fetched from the server, and it can switch to a paged keyword search. Both loaders share
 * programs, page and searching: page 1 empties programs, and each later page is appended once the
 * scroll listener sees the end of the list at rest. OkHttp callbacks parse the responses off the
 * main thread and then apply them on the UI thread. Each callback drops its results if the
 * searching mode changed while the request was running. A tap opens a program; a long press offers
 * adding it to the home screen or saving it locally.
 */
package browser.ui.activities;

import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.example.moduledatabase.sql.MiniProgProviderWrapper;
import com.example.moduledatabase.sql.LauncherProviderWrapper;
import config.ServerUrls;
import com.example.moduledatabase.utils.UserUtil;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.LauncherIconTitleBean;
import com.example.moduledatabase.sql.model.MiniProgramEvent;
import com.example.moduledatabase.sql.model.MiniProgramLists;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.HomeFragmentChange;
import com.norvanex.modulebase.events.UpdateGridFirstEvent;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulecommon.activitys.LightApp;
import com.norvanex.modulecommon.activitys.VipActivity;
import com.norvanex.modulefunc.activitys.BaseActivity;
import com.norvanex.modulemain.R;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LightAppSearchActivity extends BaseActivity {
    /**
     * Page number that the next request sends. Each mode toggle resets it to 1, which makes the
     * loader clear programs first.
     */
    private int page = 1;

    private ListView listView;

    /**
     * Set by onScroll whenever the last row is visible, and read once scrolling stops to decide
     * whether to fetch the next page.
     */
    private boolean atListEnd;

    /**
     * Stays null until refreshAdapter first runs after a response is parsed; the page-1 clears
     * check for null before notifying it.
     */
    private MiniProgramAdapter adapter;

    private Context context;

    /**
     * Backing list that the adapter reads directly. Listener positions index straight into it, and
     * it is only changed on the UI thread.
     */
    private ArrayList<MiniProgramEvent> programs = new ArrayList<>();

    private TextView cancelView;

    private EditText searchInput;

    /**
     * True while search results are shown. It picks the loader for paging, and the response
     * runnables check it to drop results from the other mode.
     */
    private boolean searching = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_app_search);
        WaitDialog.show((AppCompatActivity) context, "loading...");

        listView = (ListView) findViewById(R.id.app_settle);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, LightApp.class);
                // The position indexes programs directly. The program goes out as a Serializable
                // extra and is also stored locally with mode 1 before the launch.
                intent.putExtra("program", (Serializable) programs.get(position));
                MiniProgProviderWrapper.set(programs.get(position), 1);
                EventBus.getDefault().postSticky(new HomeFragmentChange(HomeFragmentChange.Type.USERINPUTCOLOR, null));
                startActivity(intent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when scrolling settles with the last row visible. page is raised
                // first so the loader asks for the following page: if page 1 is shown, page 2 is
                // requested.
                if (atListEnd && scrollState == SCROLL_STATE_IDLE) {
                    page++;
                    if (searching) {
                        loadSearchResults(searchInput.getText().toString());
                    } else {
                        loadList();
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, first index 10 plus 8 visible rows equals a total of 18, so the end
                // is reached. An empty list (0 + 0 == 0) also counts as the end.
                atListEnd = firstVisibleItem + visibleItemCount == totalItemCount;
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The order of these items fixes the dialog indexes: 0 adds to the home screen, 1
                // saves locally.
                String[] provices = new String[]{context.getResources().getString(R.string.addscreen)
                        , context.getResources().getString(R.string.bookemark_input_adddesk)};
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialog);
                builder.setItems(provices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        switch (arg1) {
                            case 0:
                                MiniProgramEvent miniProgramEvent = programs.get(position);
                                // Builds a launcher icon with id -1, the program's url and img,
                                // title mode 1, background color 0 and an opaque black title.
                                LauncherIconBean appmap5 = new LauncherIconBean();
                                appmap5.setId(-1);
                                appmap5.setUrl(miniProgramEvent.getUrl());
                                LauncherIconTitleBean title = new LauncherIconTitleBean();
                                title.setTitle(miniProgramEvent.getName());
                                title.setMode(1);
                                title.setImg(miniProgramEvent.getImg());
                                title.setColorbg(0);
                                title.setColortitle(0xff000000);
                                appmap5.setTitle(title);
                                UserMsgBean userInfo = UserUtil.getUserInfo();
                                // With no user info, a login request is posted and this screen
                                // closes. Otherwise the icon and the program are handed to
                                // VipActivity.
                                if (userInfo == null) {
                                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.LOGIN));
                                    finish();
                                } else {
                                    Intent intent = new Intent(context, VipActivity.class);
                                    intent.putExtra("screen", appmap5);
                                    intent.putExtra("miniProgram", miniProgramEvent);
                                    context.startActivity(intent);
                                }
                                break;
                            case 1:
                                // Only stores the program locally, this time with mode 0.
                                MiniProgProviderWrapper.set(programs.get(position), 0);
                                break;
                        }

                    }
                });
                builder.create().show();
                return true;
            }
        });

        cancelView = (TextView) findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same button toggles between the two modes. Leaving search resets to page 1
                // and reloads the saved plus server list. Entering search starts at page 1 with
                // the current text.
                if (searching) {
                    cancelView.setText(R.string.search);
                    page = 1;
                    searching = false;
                    loadList();
                    searchInput.setText("");
                } else {
                    cancelView.setText(R.string.cancelsearch);
                    page = 1;
                    searching = true;
                    loadSearchResults(searchInput.getText().toString());
                }
            }
        });

        searchInput = (EditText) findViewById(R.id.et_search);
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down Enter is handled, and it reuses the button's toggle. So
                // pressing Enter during a search cancels the search instead of running it again.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    cancelView.performClick();
                    return true;
                }
                return false;
            }
        });

        TextView tv_tongbu = findViewById(R.id.tv_tongbu);
        tv_tongbu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Posts a request to open the upload URL and then closes this screen.
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.TOURL,
                        "https://api.browser.example/index.php/api/Lightapp/upload"));
                finish();
            }
        });


        // The first load runs in the list mode with page 1, so saved programs show before the
        // server reply arrives.
        loadList();
        registerForContextMenu(listView);
    }

    private void loadSearchResults(String key) {
        // On page 1 the list is emptied before the request, so the new results are not appended
        // after the other mode's rows.
        if (page == 1) {
            programs.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        // An empty key returns after the clear, so no request is sent. On page 1 this leaves the
        // list empty; on a later page nothing is added.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        WaitDialog.show((AppCompatActivity) context, "loading...");
        RequestBody body = new FormBody.Builder()
                .add("page", "" + page)
                .add("key", key)
                .build();
        // A new client is built for every call, with 5-second connect and read timeouts.
        OkHttpClient okHttpClient = new OkHttpClient().
                newBuilder().
                connectTimeout(5, TimeUnit.SECONDS).
                readTimeout(5, TimeUnit.SECONDS).
                build();
        Request request = new Request.Builder().url(ServerUrls.getLightAppSearchUrl()).post(body).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure only dismisses the tip dialog and leaves programs as it was.
                runOnUiThread(new Runnable() {
                    public void run() {
                        TipDialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp worker thread, so the body is read and parsed here and only
                // the finished list is handed to the UI thread.
                String application = response.body().string();
                if (!TextUtils.isEmpty(application)) {
                    try {
                        JsonParser parser = new JsonParser();
                        // Body must be a JSON array; anything else throws and is swallowed,
                        // and nothing is added.
                        JsonArray jsonArray = parser.parse(application).getAsJsonArray();
                        Gson gson = new Gson();
                        final ArrayList<MiniProgramEvent> results = new ArrayList<>();
                        for (JsonElement user : jsonArray) {
                            MiniProgramEvent newBean = gson.fromJson(user, MiniProgramEvent.class);
                            results.add(newBean);
                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // Drops the results if the user left search mode while this
                                // request was running.
                                if (!searching) {
                                    return;
                                }
                                programs.addAll(results);
                                refreshAdapter();
                                TipDialog.dismiss();
                            }
                        });
                    } catch (Exception e) {

                    }
                }
                // This runs whether or not parsing succeeded, so the dialog also closes on an
                // empty or malformed body.
                runOnUiThread(new Runnable() {
                    public void run() {
                        TipDialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The id is the row position, because getItemId returns the position. It is used to look
        // up a bookmark whose title becomes the menu header.
        if (acmi.id != -1) {
            NewBookmarkBean j = NewBookmarksProviderWrapper.checkHave("" + acmi.id);
            if (j != null)
                menu.setHeaderTitle(j.getTitle());
            menu.add(0, 15, 0, R.string.deletefavorites);
        }

    }

    private void loadList() {
        if (page == 1) {
            programs.clear();
            // Locally saved entries are put in first. Server rows with the same id are skipped
            // later, so the saved copy and its marker are the ones kept.
            ArrayList<MiniProgramLists> miniProgramLists = MiniProgProviderWrapper.get();
            for (int i = 0; i < miniProgramLists.size(); i++) {
                // locally saved programs are marked so the list shows them as used
                miniProgramLists.get(i).getMiniProgramEvent().setStatus(8023);
                programs.add(miniProgramLists.get(i).getMiniProgramEvent());
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        WaitDialog.show((AppCompatActivity) context, "loading...");
        RequestBody body = new FormBody.Builder()
                .add("page", "" + page)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient().
                newBuilder().
                connectTimeout(5, TimeUnit.SECONDS).
                readTimeout(5, TimeUnit.SECONDS).
                build();
        Request request = new Request.Builder().url(ServerUrls.getLightAppListUrl()).post(body).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        TipDialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String application = response.body().string();
                if (!TextUtils.isEmpty(application)) {
                    try {
                        JsonParser parser = new JsonParser();
                        // The body must be a JSON array; anything else throws into the empty
                        // catch, and nothing is added.
                        JsonArray jsonArray = parser.parse(application).getAsJsonArray();
                        Gson gson = new Gson();
                        final ArrayList<MiniProgramEvent> results = new ArrayList<>();
                        for (JsonElement user : jsonArray) {
                            results.add(gson.fromJson(user, MiniProgramEvent.class));
                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // Drops the results if a search started while this request was
                                // running.
                                if (searching) {
                                    return;
                                }
                                // Adds each server row only if no current entry has the same id.
                                // For example, a saved id 7 plus a server id 7 gives a single row,
                                // the saved one marked 8023.
                                for (MiniProgramEvent newBean : results) {
                                    boolean have = false;
                                    for (int i = 0; i < programs.size(); i++) {
                                        if (newBean.getId() == programs.get(i).getId()) {
                                            have = true;
                                            break;
                                        }
                                    }
                                    if (!have)
                                        programs.add(newBean);
                                }
                                refreshAdapter();
                            }
                        });
                    } catch (Exception e) {

                    }
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        TipDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Only called from the UI-thread runnables. The first call attaches a new adapter and later
     * calls just notify it.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new MiniProgramAdapter();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Every selected context item deletes the launcher entry keyed by the row id (the list
        // position) before the switch runs. Only item 15 is then reported as handled.
        LauncherProviderWrapper.deleteStockLauncher(acmi.id);
        switch (item.getItemId()) {
            case 15:
                return true;
        }
        return super.onContextItemSelected(item);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key posts this event and then falls through to the default handling, so the
            // screen still closes as usual.
            EventBus.getDefault().post(new UpdateGridFirstEvent());
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Caches one row's child views and is stored in the row's tag, so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        TextView nameView;
        ImageView topView;
        TextView introView;
        TextView usedView;
    }

    private class MiniProgramAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return programs.size();
        }

        @Override
        public Object getItem(int i) {
            return programs.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position is used as the id, which the context-menu code then reads as acmi.id.
            return i;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup group) {

            ViewHolder viewHolder;
            View view;
            // A recycled row already carries its ViewHolder in its tag; a new row is inflated and
            // tagged.
            if (convertView != null) {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            } else {
                view = View.inflate(context, R.layout.item_minipro, null);
                viewHolder = new ViewHolder();
                viewHolder.nameView = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.topView = (ImageView) view.findViewById(R.id.iv_top);
                viewHolder.introView = (TextView) view.findViewById(R.id.tv_intro);
                viewHolder.usedView = view.findViewById(R.id.tv_used);
                view.setTag(viewHolder);
            }
            MiniProgramEvent item = programs.get(position);
            viewHolder.nameView.setText(item.getName());
            viewHolder.introView.setText(item.getIntro());
            // The same fallback icon is used both while the image loads and when it fails.
            RequestOptions options = new RequestOptions().placeholder(R.drawable.fav_icn_unknown).error(R.drawable.fav_icn_unknown);
            Glide.with(viewHolder.topView.getContext())
                    .load(item.getImg())
                    .apply(options)
                    .into(viewHolder.topView);
            // 8023 is the status that loadList gives saved programs, so only those rows show the
            // used label.
            if (item.getStatus() == 8023)
                viewHolder.usedView.setVisibility(View.VISIBLE);
            else {
                viewHolder.usedView.setVisibility(View.GONE);
            }

            return view;
        }
    }
}
