/*
 * Shows sniffed page resources (pictures, videos and other links) in a dialog anchored to the
 * bottom of the screen, and sends each chosen item to viewing, playback, blocking or download
 * through the hosting activity. The constructor shows the layer first and then wires up its views.
 * The list adapter shows either all of the caller's list or a filtered subset of it, and
 * notifyDataSetChanged re-applies the current filter tab. Long-pressing an item opens a popup menu
 * whose entries depend on the item's type and on whether AdBlocker already matches its URL.
 * Downloads run on background threads that may resolve the URL with a HEAD request before handing
 * off to the activity on the UI thread.
 */
package com.norvanex.modulefunc.sniff;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.moduleadblock.AdBlocker;
import com.norvanex.modulebase.beans.VideoFormat;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.sniffer.models.DetectedVideoInfo;
import com.norvanex.modulebase.sniffer.models.VideoInfo;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.HttpRequestUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.utils.VideoFormatUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulecomom.DlnaUtil;
import com.norvanex.modulefunc.R;
import com.norvanex.modulefunc.adapters.NewItemAdapter;
import com.norvanex.modulewebbase.emums.PlayerType;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.Layer;
import per.goweii.anylayer.dialog.DialogLayer;
import per.goweii.anylayer.utils.AnimatorHelper;

/**
 * The activity passed in is cast to HomeActivityImpl and to AppCompatActivity without checks, so
 * it must be both or the first click that uses it throws ClassCastException.
 */
public class SniffResultWindow {
    /**
     * Always read back through getAdapter() in the click handlers, so item positions refer to
     * whatever list the adapter currently holds.
     */
    private ListView newItemListView;
    private NewItemAdapter mNewItemAdapter;
    /**
     * Built once in the constructor and reused by showPopupWindow, so the views wired in
     * initSniffView stay bound across hide and show.
     */
    private final DialogLayer mAnyLayer;
    /**
     * Height given to the background view when the result is expanded; the shrunk height is a
     * fixed 200dp.
     */
    private int mStatusBarHeight;
    private View mV_bg;
    private Activity activity;
    /**
     * Copy of the caller's list taken once in initSniffView; it seeds the adapter and is the
     * source for picture mode, so later additions to the caller's list never reach it.
     */
    ArrayList<VideoInfo> mfoundVideoForShow = new ArrayList<>();
    /**
     * The caller's own list, stored by reference; every filter in setSelectType reads it live,
     * which is why notifyDataSetChanged can pick up new results.
     */
    ArrayList<VideoInfo> mfoundVideoInfoMap;

    /**
     * Current tab: 0 all, 1 pictures, 2 videos, 3 others, 4 blocked; kept so notifyDataSetChanged
     * can re-run the same filter.
     */
    private int selectType = 0;

    /**
     * The third argument is a raw ArrayList and is assigned to an ArrayList<VideoInfo> field
     * unchecked; any element that is not a VideoInfo only fails when a filter or click reads it.
     */
    public SniffResultWindow(Activity activity, int mstatusBarHeight, ArrayList foundVideoInfoMapx) {
        mStatusBarHeight = mstatusBarHeight;
        this.activity = activity;
        this.mfoundVideoInfoMap = foundVideoInfoMapx;
        mAnyLayer = AnyLayer.dialog(activity)
                .contentView(R.layout.sniff_result)
                .avoidStatusBar(true)
                .backgroundBlurPercent(0)
                .gravity(Gravity.BOTTOM)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .contentAnimator(new Layer.AnimatorCreator() {
                    @Override
                    public Animator createInAnimator(View content) {
                        return AnimatorHelper.createBottomInAnim(content);
                    }

                    @Override
                    public Animator createOutAnimator(View content) {
                        return AnimatorHelper.createBottomOutAnim(content);
                    }
                });
        // initSniffView runs after show(), so the content views it looks up through getView belong
        // to the layer that is already showing.
        mAnyLayer.show();
        initSniffView();
    }

    /**
     * Casts the list's adapter rather than returning mNewItemAdapter; both are the same object,
     * since initSniffView sets no other adapter.
     */
    public NewItemAdapter getAdapter() {
        return (NewItemAdapter) newItemListView.getAdapter();
    }

    public void showPopupWindow() {
        mAnyLayer.show();
    }


    /**
     * Builds a fresh list for each tab, so mfoundVideoInfoMap itself is never filtered in place.
     * Example: with items [picture, video (blocked), video], type 2 gives both videos and type 4
     * gives only the blocked video, because blocking and resource type are checked separately.
     */
    private void setSelectType(int type) {
        selectType = type;
        if (type == 0) {
            mNewItemAdapter.setData(mfoundVideoInfoMap);
            mNewItemAdapter.notifyDataSetChanged();
        } else if (type == 4) {
            ArrayList<VideoInfo> temp = new ArrayList<>();
            for (int m = 0; m < mfoundVideoInfoMap.size(); m++) {
                if (mfoundVideoInfoMap.get(m).isBlocked()) {
                    temp.add(mfoundVideoInfoMap.get(m));
                }
            }
            mNewItemAdapter.setData(temp);

        } else {
            // Starts as PICTURE, so any type value other than 0 to 4 falls through the switch and
            // filters for pictures.
            DetectedVideoInfo.ResourceType type2 = DetectedVideoInfo.ResourceType.PICTURE;
            switch (type) {
                case 1:
                    type2 = DetectedVideoInfo.ResourceType.PICTURE;
                    break;
                case 2:
                    type2 = DetectedVideoInfo.ResourceType.VIDEO;
                    break;
                case 3:
                    type2 = DetectedVideoInfo.ResourceType.OTHERS;
                    break;
            }

            ArrayList<VideoInfo> temp = new ArrayList<>();
            for (int m = 0; m < mfoundVideoInfoMap.size(); m++) {
                // Enum constants are compared by identity; items whose type is null match no tab
                // except 0 and, if blocked, 4.
                if (mfoundVideoInfoMap.get(m).getType() == type2) {
                    temp.add(mfoundVideoInfoMap.get(m));
                }
            }
            mNewItemAdapter.setData(temp);
        }

    }

    /**
     * true means the result is shrunk and the next tap on iv_full expands it; the handler flips it
     * after each tap.
     */
    boolean heightType = true;

    @SuppressLint("ClickableViewAccessibility")
    private void initSniffView() {
        TextView tv_all = (TextView) mAnyLayer.getView(R.id.tv_all);
        TextView tv_downloadall = (TextView) mAnyLayer.getView(R.id.tv_downloadall);
        TextView tv_pic = (TextView) mAnyLayer.getView(R.id.tv_pic);
        TextView tv_movie = (TextView) mAnyLayer.getView(R.id.tv_movie);
        TextView tv_others = (TextView) mAnyLayer.getView(R.id.tv_others);
        TextView tv_block = (TextView) mAnyLayer.getView(R.id.tv_block);
        tv_downloadall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns without doing anything when the storage permission is not yet granted,
                // so the user must tap again once it has been granted.
                boolean filePermissionV6 = FileUtil.getFilePermission(v.getContext());
                if (!filePermissionV6) {
                    return;
                }
                // Uses the adapter's current contents, so "download all" covers only the items of
                // the active tab.
                NewItemAdapter newItemAdapter = (NewItemAdapter) newItemListView.getAdapter();
                final int count = newItemAdapter.getCount();
                Calendar calendar = Calendar.getInstance();
                // Every item in one batch goes into a folder named after the current time in the
                // default time zone, for example 5 March at 14:07 gives "03月05日14时07分".
                SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日HH时mm分");
                String path = formatter.format(calendar.getTime());
                for (int i = 0; i < count; ++i) {
                    final VideoInfo videoInfo = newItemAdapter.getItem(i);
                    // Each call starts its own thread and returns at once, so the loop queues
                    // every item without waiting for any HEAD request.
                    startDownloadAll(path, videoInfo);
                }
                // The message reports the count of items handed to startDownloadAll, shown before
                // any thread finishes; non-video items that startDownloadAll skips for missing
                // headers are still counted. The fully qualified FileUtil is a different class
                // from the imported one used for the permission check.
                String title = String.format(activity.getString(R.string.sniff_all_msg_12), count, com.norvanex.modulefunc.utils.FileUtil.getDownload() + "/" + path);
                MessageDialog.show((AppCompatActivity) activity, activity.getResources().getString(R.string.tip), title);
            }
        });
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectType(0);
                // Tab handlers pass the same index to the highlight helper and to setSelectType,
                // so the highlighted tab and the filter stay in step.
                MyUtils.snifferResultSelect(tv_all, tv_pic, tv_movie, tv_others, tv_block, 0);
            }
        });
        tv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.snifferResultSelect(tv_all, tv_pic, tv_movie, tv_others, tv_block, 1);
                setSelectType(1);
            }
        });
        tv_movie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.snifferResultSelect(tv_all, tv_pic, tv_movie, tv_others, tv_block, 2);
                setSelectType(2);
            }
        });
        tv_others.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.snifferResultSelect(tv_all, tv_pic, tv_movie, tv_others, tv_block, 3);
                setSelectType(3);
            }
        });
        tv_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.snifferResultSelect(tv_all, tv_pic, tv_movie, tv_others, tv_block, 4);
                setSelectType(4);
            }
        });
        // Tapping the background area above the list closes the window, in the same way as the
        // cancel button.
        mV_bg = mAnyLayer.getView(R.id.v_bg);
        mV_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SniffResultWindow.this.dismissPopupWindow();
            }
        });
        newItemListView = (ListView) mAnyLayer.getView(R.id.newItemListView);
        // Snapshot of the caller's list at this moment; see mfoundVideoForShow.
        mfoundVideoForShow.addAll(mfoundVideoInfoMap);
        mNewItemAdapter = new NewItemAdapter(activity, mfoundVideoForShow);
        newItemListView.setAdapter(mNewItemAdapter);
        newItemListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        NewItemAdapter newItemAdapter = (NewItemAdapter) newItemListView.getAdapter();
                        VideoInfo videoInfo = newItemAdapter.getItem(position);
                        VideoInfo finalVideoInfo = videoInfo;
                        if (finalVideoInfo.getType() == DetectedVideoInfo.ResourceType.PICTURE) {
                            IntentUtil.goPhoto(activity, videoInfo.getUrl(), position);
                        } else if (finalVideoInfo.getType() == DetectedVideoInfo.ResourceType.VIDEO) {
                            ((HomeActivityImpl) activity).goToVideo(activity, finalVideoInfo.getUrl(), finalVideoInfo.getFileName());
                        } else if (finalVideoInfo.getType() == DetectedVideoInfo.ResourceType.OTHERS) {
                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.NEWINTENT, "LightApp", finalVideoInfo.getUrl()));
                        }
                    }
                });
        newItemListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the list keeps its normal
                // scrolling and click handling.
                return false;
            }
        });
        newItemListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                NewItemAdapter newItemAdapter = (NewItemAdapter) newItemListView.getAdapter();
                // videoitem and videoInfo refer to the same item; both names are captured by the
                // nested listeners below.
                final VideoInfo videoitem = newItemAdapter.getItem(arg2);
                final VideoInfo videoInfo = videoitem;
                Context wrapper = activity;
                if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
                    // Huawei devices get a theme without popup animation
                    wrapper = new ContextThemeWrapper(activity, R.style.NoPopupAnimation);
                }
                // The order value given to each menu.add equals its id, so entries appear sorted
                // by id, for example save (0), block (1), player or preview (2), copy link (3),
                // whatever the order of the add calls.
                PopupMenu popup = new PopupMenu(wrapper, arg1, Gravity.CENTER);
                Menu menu = popup.getMenu();
                menu.add(0, 0, 0, R.string.savelocal);
                menu.add(0, 3, 3, R.string.copydownlink);
                menu.add(0, 7, 7, R.string.useother);
                String url = videoInfo.getUrl();
                String finalHost = null;
                try {
                    finalHost = UrlUtils.getHost(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A non-null result is the existing rule that matches this URL on the current
                // page; it decides whether id 1 means block or unblock, and case 1 later deletes
                // that same object.
                Object ad = AdBlocker.getInstance().isAd(((HomeActivityImpl) activity).getCurrenturl(), url);
                // Video items get the playback entries (ids 2, 4, 5, 6, 8, 10); other items get
                // only a preview entry under id 2; ids 0, 3 and 7 are shared by all.
                if (ad != null) {
                    if (videoInfo.getType() == DetectedVideoInfo.ResourceType.VIDEO) {
                        menu.add(0, 1, 1, R.string.noblock);
                        menu.add(0, 2, 2, R.string.innerplayer);
                        menu.add(0, 4, 4, R.string.dlan);
                        menu.add(0, 5, 5, R.string.x5players);
                        menu.add(0, 6, 6, R.string.player_select);
                        menu.add(0, 8, 8, R.string.smallwindows);
                        menu.add(0, 10, 10, R.string.player_other);
                    } else {
                        menu.add(0, 1, 1, R.string.noblock);
                        menu.add(0, 2, 2, R.string.yulan);
                    }
                } else if (videoInfo.getType() == DetectedVideoInfo.ResourceType.VIDEO) {
                    menu.add(0, 1, 1, R.string.block);
                    menu.add(0, 2, 2, R.string.innerplayer);
                    menu.add(0, 4, 4, R.string.dlan);
                    menu.add(0, 5, 5, R.string.x5players);
                    menu.add(0, 6, 6, R.string.player_select);
                    menu.add(0, 8, 8, R.string.smallwindows);
                    menu.add(0, 10, 10, R.string.player_other);
                } else {
                    menu.add(0, 1, 1, R.string.block);
                    menu.add(0, 2, 2, R.string.yulan);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem arg0) {
                        // Dispatch is by item id alone, so the same id means the same action
                        // whether the block or the unblock label was shown.
                        switch (arg0.getItemId()) {
                            case 0: {//下载
                                //处理6.0及以上，文件权限。
                                boolean getFilePermission = FileUtil.getFilePermission(activity);
                                if (!getFilePermission) {
                                    // Returning true still consumes the click, so the menu closes
                                    // without downloading when the permission is missing.
                                    return true;
                                }
                                startdownload(videoInfo);
                            }
                            break;
                            case 1: {//屏蔽
                                // With no matching rule a second menu offers three ways to block;
                                // with a matching rule the rule is removed at once and the
                                // activity is told through AfterBlock.
                                if (ad == null) {
                                    // This second menu is built on the activity itself, not on the
                                    // theme wrapper used for Huawei devices above.
                                    PopupMenu pingbiMenu = new PopupMenu(activity, arg1, Gravity.CENTER);
                                    Menu menu = pingbiMenu.getMenu();
                                    menu.add(0, 0, 0, R.string.blockhost);
                                    menu.add(0, 1, 1, R.string.blockurl);
                                    menu.add(0, 2, 1, R.string.blockdom);
                                    pingbiMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                                        @Override
                                        public boolean onMenuItemClick(MenuItem arg0) {

                                            switch (arg0.getItemId()) {
                                                case 0:
                                                    try {
                                                        // A host that cannot be parsed throws, and the
                                                        // exception is only printed, so no rule dialog
                                                        // appears.
                                                        String url = videoitem.getUrl();

                                                        String urlhost = UrlUtils.getHost(url);
                                                        // Pre-fills the rule dialog with just the host, so
                                                        // the rule covers every URL on that host unless the
                                                        // user edits it.
                                                        addRule(urlhost);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    break;
                                                case 1:
                                                    try {
                                                        String url = videoitem.getUrl();
                                                        // Pre-fills the full resource URL, giving a rule for
                                                        // this one address.
                                                        addRule(url);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    break;
                                                case 2:

                                                    ((HomeActivityImpl) activity).DomByCurrentwebview(videoInfo.getUrl());
                                                    break;
                                                default:
                                                    // Returning false for unknown ids leaves the click
                                                    // unhandled by this listener.
                                                    return false;
                                            }
                                            return true;
                                        }
                                    });
                                    pingbiMenu.show();
                                } else {
                                    AdBlocker.getInstance().delete(ad);
                                    ((HomeActivityImpl) activity).AfterBlock(videoInfo.getUrl());
                                }
                            }


                            break;
                            case 2: {
                                // Unlike a plain item click, the picture viewer is always opened
                                // at index 0 here.
                                if (videoInfo.getType() == DetectedVideoInfo.ResourceType.PICTURE) {
                                    IntentUtil.goPhoto(activity, videoInfo.getUrl(), 0);
                                } else if (videoInfo.getType() == DetectedVideoInfo.ResourceType.VIDEO) {
                                    ((HomeActivityImpl) activity).goPlayer(videoInfo.getUrl(), PlayerType.MYPLAYER.getState());
                                } else if (videoInfo.getType() == DetectedVideoInfo.ResourceType.OTHERS) {

                                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.NEWINTENT, "LightApp", videoInfo.getUrl()));
                                }

                            }
                            break;
                            case 3: {//复制下载链接
                                ApplicationUtils.copyTextToClipboard(activity, videoInfo.getUrl(), activity.getString(R.string.copyok));
                            }
                            break;
                            case 4: {//dlna
                                // Sends the URL to a DLNA renderer with a fixed label as the
                                // title.
                                new DlnaUtil().play(videoInfo.getUrl(), "sniffer.example", activity);
                            }
                            break;
                            case 6: {
                                //选择播放器
                                ((HomeActivityImpl) activity).goPlayer(videoInfo.getUrl(), PlayerType.VIDEOSLECT.getState());
                            }
                            break;
                            case 7: { // 使用其它应用打开
                                // Hands the URL to other apps through a share intent, using a
                                // fixed title string.
                                ApplicationUtils.sharePage(activity, "雨见资源分析", videoInfo.getUrl());
                            }
                            break;
                            case 8: {
                                ((HomeActivityImpl) activity).goPlayer(videoInfo.getUrl(), PlayerType.SMALLPLAYER.getState());
                            }
                            break;
                            case 10: {//播放
                                ((HomeActivityImpl) activity).goPlayer(videoInfo.getUrl(), PlayerType.OTHERPLAYER.getState());
                            }
                            break;
                        }
                        // Returns true for every id, including ids with no case, so the popup
                        // treats each choice as handled.
                        return true;
                    }
                });
                popup.show();
                return true;
            }
        });


        View newItemBottomCancelButton = mAnyLayer.getView(R.id.newItemBottomCancelButton);


        newItemBottomCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismissPopupWindow();
            }
        });
        ImageView iv_picturemode = (ImageView) mAnyLayer.getView(R.id.iv_picturemode);
        iv_picturemode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SniffResultWindow.this.dismissPopupWindow();
                // Picture mode builds its page from mfoundVideoForShow, so it lists every item
                // captured when the window was created, whatever the active tab and whatever the
                // item's type.
                NewItemAdapter newItemAdapter = SniffResultWindow.this.getAdapter();
                String top = "<html><head><meta name='viewport' content='width=device-width, initial-scale=1,maximum-scale=10,user-scalable=1'><title>看图模式</title><style>img{width:100%;top: 50%;margin-bottom: 10px;}</style></head><body>";
                for (int i = 0; i < mfoundVideoForShow.size(); i++) {
                    // Each URL is HTML-escaped, so quotes or ampersands in it cannot end the src
                    // attribute early.
                    top = top + "<img src=\"" + TextUtils.htmlEncode(String.valueOf(mfoundVideoForShow.get(i).getUrl())) + "\" ></img>";
                }

                top = top + "</body></html>";
                YjWebViewImpls currentWebView = ((HomeActivityImpl) activity).getCurrentWebView();
                String url = currentWebView.getUrl();
                // The current page URL is used as both base URL and history URL, so relative
                // resolution and the back stack stay tied to the page the resources were sniffed
                // from.
                currentWebView.loadDataWithBaseURL(url, top, "text/html", "utf-8", url);
            }
        });
        ImageView iv_full = (ImageView) mAnyLayer.getView(R.id.iv_full);

        iv_full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding shows the down-arrow icon and shrinking shows the up-arrow icon, so
                // the icon always points to the next action.
                if (heightType) {
                    expandSnifferResult();
                    iv_full.setImageResource(R.drawable.godowm);
                } else {
                    shrinkSnifferResult();
                    iv_full.setImageResource(R.drawable.gotop);
                }
                heightType = !heightType;
            }
        });
    }

    /**
     * Opens an input dialog pre-filled with a host or URL that the user may edit before it is
     * stored as a block rule. Empty input shows a toast and stores nothing; otherwise the edited
     * text goes to AdBlocker, while AfterBlock receives the unedited pre-fill value.
     */
    private void addRule(String url) {
        InputDialog.show((AppCompatActivity) activity, activity.getString(R.string.tip)
                , activity.getString(R.string.input_rule)).setInputText(url)
                .setOkButton(activity.getString(R.string.sure), new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                        if (TextUtils.isEmpty(inputStr)) {
                            ToastUtil.showShortToast(activity, activity.getString(R.string.cannotnull));
                        } else {
                            AdBlocker.getInstance().set(inputStr);
                            ((HomeActivityImpl) activity).AfterBlock(url);
                        }
                        return false;
                    }
                });
    }

    /**
     * Batch version of startdownload: the same header check, plus a one-second pause before
     * hand-off and an int size. Because every item runs on its own thread, the pause delays each
     * hand-off but does not space the items apart from one another.
     */
    private void startDownloadAll(String path, VideoInfo videoInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only non-video items are probed; videos are handed off directly with their
                    // stored file name, an empty type and size 0.
                    if (videoInfo.getType() != DetectedVideoInfo.ResourceType.VIDEO) {
                        try {
                            HttpRequestUtil.HeadRequestResponse headRequestResponse = HttpRequestUtil.performHeadRequest(videoInfo.getUrl());
                            String realUrl = headRequestResponse.getRealUrl();
                            // The item object shared with the list is updated in place, so later
                            // actions on it use the URL that the HEAD response reported.
                            videoInfo.setUrl(realUrl);
                            Map<String, List<String>> headerMap = headRequestResponse.getHeaderMap();
                            // An item is queued only when the response has both a Content-Type and
                            // a Content-Length header; without either, the thread ends silently
                            // and nothing is downloaded for it.
                            if (headerMap != null) {
                                if (headerMap.containsKey("Content-Type")) {
                                    // The whole Content-Type value list is passed in its string
                                    // form, not its first element.
                                    VideoFormat videoFormat = VideoFormatUtil.detectFormat(realUrl, headerMap.get("Content-Type").toString());
                                    if (headerMap.containsKey("Content-Length") && headerMap.get("Content-Length").size() > 0) {
                                        try {
                                            // Only the first Content-Length value is read; a
                                            // non-numeric value throws NumberFormatException,
                                            // which is caught below, and the item is skipped.
                                            final long size = Long.parseLong(headerMap.get("Content-Length").get(0));
                                            videoInfo.setVideoFormat(videoFormat.getName());
                                            videoInfo.setSize(size);
                                            String type = "";
                                            try {
                                                // If no app type can be found for the format, the
                                                // type stays an empty string and the download still
                                                // goes ahead.
                                                type = FileUtil.getTypeByAPP(videoFormat.getName());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            final String finalType = type;
                                            Thread.sleep(1000);
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ((HomeActivityImpl) activity).startDownloadAll(path, videoInfo.getUrl(), "", "filename=" + URLUtil.guessFileName(videoInfo.getUrl(), "", ""), finalType, (int) size, "");
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((HomeActivityImpl) activity).startDownloadAll(path, videoInfo.getUrl(), "", "filename=" + videoInfo.getFileName(), "", 0, "");
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Single-item download started from the long-press menu. Non-video items first get a HEAD
     * request to resolve the URL, format and size, and the hand-off to the activity then runs on
     * the UI thread; video items skip the request.
     */
    private void startdownload(VideoInfo videoInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (videoInfo.getType() != DetectedVideoInfo.ResourceType.VIDEO) {
                        try {
                            HttpRequestUtil.HeadRequestResponse headRequestResponse = HttpRequestUtil.performHeadRequest(videoInfo.getUrl());
                            String realUrl = headRequestResponse.getRealUrl();
                            videoInfo.setUrl(realUrl);
                            Map<String, List<String>> headerMap = headRequestResponse.getHeaderMap();
                            if (headerMap != null) {
                                if (headerMap.containsKey("Content-Type")) {
                                    VideoFormat videoFormat = VideoFormatUtil.detectFormat(realUrl, headerMap.get("Content-Type").toString());
                                    if (headerMap.containsKey("Content-Length") && headerMap.get("Content-Length").size() > 0) {
                                        try {
                                            // Kept as a long all the way to the activity's
                                            // startDownload call, unlike the batch path.
                                            final long size = Long.parseLong(headerMap.get("Content-Length").get(0));
                                            videoInfo.setVideoFormat(videoFormat.getName());
                                            videoInfo.setSize(size);
                                            String type = "";
                                            try {
                                                type = FileUtil.getTypeByAPP(videoFormat.getName());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            final String finalType = type;
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ((HomeActivityImpl) activity).startDownload(videoInfo.getUrl(), "", "filename=" + URLUtil.guessFileName(videoInfo.getUrl(), "", ""), finalType, size, "", "");
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((HomeActivityImpl) activity).startDownload(videoInfo.getUrl(), "", "filename=" + videoInfo.getFileName(), "", 0, "", "");
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Only the background view's height changes; setting it to the status-bar height leaves the
     * rest of the layer's height for the layout's other views.
     */
    private void expandSnifferResult() {
        ViewGroup.LayoutParams lp = mV_bg.getLayoutParams();
        lp.height = mStatusBarHeight;
        mV_bg.setLayoutParams(lp);
    }

    private void shrinkSnifferResult() {
        ViewGroup.LayoutParams lp = mV_bg.getLayoutParams();
        // 200dp is converted to pixels for the current screen density, so the shrunk size looks
        // the same across screens.
        lp.height = ViewUtil.dp2px(200);
        mV_bg.setLayoutParams(lp);
    }


    public void dismissPopupWindow() {
        mAnyLayer.dismiss();
    }

    public boolean isShow() {
        return mAnyLayer.isShown();
    }

    /**
     * Re-runs the active tab's filter over the caller's live list, so new sniff results appear
     * under the tab the user has chosen.
     */
    public void notifyDataSetChanged() {
        setSelectType(selectType);
    }
}
