/*
 * Builds and runs the tablet-style top bar: it inflates a layout, inserts it as the first child of
 * the activity root, and wires its buttons to back, forward, home, refresh, bookmark, QR, plugin
 * and safety actions on the home activity or to EventBus events. A light or dark palette is chosen
 * from night mode and incognito state, and the tab-count button is redrawn in the matching color.
 * When the PADUSERPCPAGE preference is on (its default), a horizontal tab strip mirrors the tabs
 * manager's list in mList, kept in step by onTabViewAdd, onTabViewSelected, onTabViewRemove and
 * setText. Plugin buttons are kept one per id in mViewId and added to mLlPlugs. The constructor
 * runs initView, but the strip only exists after initTabView.
 */
package com.norvanex.modulecolorful.MainCtrolView.TopView;

import util.NavigationUtils;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.norvanex.modulebase.beans.PlugStatusList;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.BottomTools;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.views.WrapContentLinearLayoutManager;
import com.norvanex.modulebase.views.pullListView.FloatMenu;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.BaseBottom;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.impls.BottomCallback;
import com.norvanex.modulecolorful.MainCtrolView.TopView.impl.PadTabCtroller;
import com.norvanex.modulecolorful.MainCtrolView.ball.MutiFunImageView;
import com.norvanex.modulecolorful.MainCtrolView.utils.DrawableUtils;
import com.norvanex.modulecolorful.R;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulenetrequest.model.YjSearchResultBean;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TopViewOrignal extends TopView implements PadTabCtroller {

    int textSize = 15;
    ImageView mIvCollect;
    View mIvGoforward;
    View mIvFresh;
    LinearLayout mLlPlugs;
    private TextView mTv_url;
    /**
     * The first-button type last applied; it starts at NONE, so a first
     * setFirstButtonVisibility(NONE) call returns early and leaves the layout's own visibilities.
     */
    protected BaseBottom.FirstBottomType mFirstTag = BaseBottom.FirstBottomType.NONE;

    private View mIv_book;
    private View mIv_video;
    private View mIv_qrcode;
    private String mName;
    /**
     * One plugin view per plugin id, so repeated list updates reuse the same view instead of
     * adding a second one.
     */
    private final HashMap<String, plugTopView> mViewId = new HashMap<>();

    /**
     * One entry per tab, in the same order as the tabs manager's list; weight 1 marks the selected
     * tab and 0 the others. It stays null until onTabViewAdd first runs with the strip preference
     * on.
     */
    ArrayList<YjSearchResultBean> mList;
    WebviewAdapter mWebviewAdapter;
    public MutiFunImageView mNewTabButton;
    RecyclerView mRvMuti;
    private View mIvHome;

    /**
     * The tab count last drawn on the tab button, kept so redraws that pass -1 show the same
     * number.
     */
    int mNumber;

    /**
     * The context must be an Activity or the cast throws; the view tree exists as soon as the
     * constructor returns because initView runs here.
     */
    public TopViewOrignal(Context context) {
        super((Activity) context);
        initView();
    }

    public void showRight(boolean b) {
        mIvGoforward.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setHengPing(boolean b) {

    }

    @Override
    public void setActive(int pos, boolean ab) {

    }

    /**
     * Light only when incognito is off (0) and night mode is off; night mode or any incognito
     * value above 0 gives the dark palette.
     */
    @Override
    public void setBgColorWithIncoginito() {
        if (BaseApplication.getAppContext().isOpenIncognitog() == 0) {
            if (!BaseApplication.getAppContext().isNightMode())
                changetoLight();
            else changetoBlack();
        } else changetoBlack();
    }

    /**
     * A number of -1 keeps the stored count, so theme switches redraw only the word color: dark
     * grey on light, white in night mode or incognito. The image is 22dp square.
     */
    @Override
    public void setNewTabButtonNumber(int number, int dark) {
        if (number != -1)
            mNumber = number;
        int wordColor = Color.parseColor("#515151");
        if (BaseApplication.getAppContext().isNightMode() || BaseApplication.getAppContext().isOpenIncognitog() > 0)
            wordColor = Color.WHITE;
        // changetoLight and changetoBlack call this from initView before mNewTabButton is
        // assigned, so it is looked up here on demand.
        if (mNewTabButton == null) {
            mNewTabButton = mRootView.findViewById(R.id.miv_tabs);
        }
        mNewTabButton.setImageBitmap(DrawableUtils.getRoundedNumberImage(mNumber, ViewUtil.dp2px(22), ViewUtil.dp2px(22), wordColor, ViewUtil.dp2px(2)));
    }

    public void changetoLight() {
        // Incognito keeps the dark palette even when this is called directly.
        if (BaseApplication.getAppContext().isOpenIncognitog() > 0) {
            return;
        }
        mRootView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        ((ImageView) mRootView.findViewById(R.id.iv_goback)).setImageResource(R.drawable.top_left);
        ((ImageView) mRootView.findViewById(R.id.iv_goforward)).setImageResource(R.drawable.top_left);
        ((ImageView) mRootView.findViewById(R.id.iv_fresh)).setImageResource(R.drawable.top_fresh);
        ((ImageView) mRootView.findViewById(R.id.iv_plug)).setImageResource(R.drawable.top_plug);
        ((ImageView) mRootView.findViewById(R.id.iv_fun)).setImageResource(R.drawable.top_more);
        ((ImageView) mRootView.findViewById(R.id.iv_home)).setImageResource(R.drawable.top_home);
        ((LinearLayout) mRootView.findViewById(R.id.ll_search_bar)).setBackgroundResource(R.drawable.ignore_pad);
        ((TextView) mRootView.findViewById(R.id.tv_url)).setTextColor(Color.parseColor("#5f6368"));
        // Redraw the count in the new word color, and refresh the strip items so they can pick up
        // the palette.
        setNewTabButtonNumber(-1, 0);
        if (mWebviewAdapter != null)
            mWebviewAdapter.notifyDataSetChanged();
    }

    public void changetoBlack() {
        mRootView.setBackgroundColor(mContext.getResources().getColor(R.color.nightgray));
        ((ImageView) mRootView.findViewById(R.id.iv_goback)).setImageResource(R.drawable.top_left_white);
        ((ImageView) mRootView.findViewById(R.id.iv_goforward)).setImageResource(R.drawable.top_left_white);
        ((ImageView) mRootView.findViewById(R.id.iv_fresh)).setImageResource(R.drawable.top_fresh_white);
        ((ImageView) mRootView.findViewById(R.id.iv_plug)).setImageResource(R.drawable.top_plug_white);
        ((ImageView) mRootView.findViewById(R.id.iv_fun)).setImageResource(R.drawable.top_more_white);
        ((ImageView) mRootView.findViewById(R.id.iv_home)).setImageResource(R.drawable.top_home_white);
        ((LinearLayout) mRootView.findViewById(R.id.ll_search_bar)).setBackgroundResource(R.drawable.ignore_pad_gray);
        ((TextView) mRootView.findViewById(R.id.tv_url)).setTextColor(Color.WHITE);
        setNewTabButtonNumber(-1, 0);
        if (mWebviewAdapter != null)
            mWebviewAdapter.notifyDataSetChanged();
    }

    public void initView() {
        // Inflated without a parent, so the bar's layout params come only from lp2 when it is
        // added below.
        mRootView = (LinearLayout) LayoutInflater.from(mContext).inflate(
                R.layout.cop_pad_head, null);

        // This looks only at night mode; addTabView later reapplies the theme with incognito taken
        // into account.
        if (BaseApplication.getAppContext().isNightMode())
            changetoBlack();
        else
            changetoLight();

        mLlPlugs = mRootView.findViewById(R.id.ll_plugs);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Full-screen mode gives a fixed 5dp top padding; otherwise the padding equals the status
        // bar height so the controls sit below it.
        mRootView.setPadding(0, UserPreferenceDefault.getIsFull() ? ViewUtil.dp2px(5) : NavigationUtils.getStatusBarHeight(mContext), 0, 0);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // First child, so the bar sits on top in a vertical root too.
        mHomeActivityImpl.getActivityRootView().addView(mRootView, 0, lp2);

        mNewTabButton = mRootView.findViewById(R.id.miv_tabs);
        mNewTabButton.onSingleTapUp(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Event "4" is also what the "see all tabs" menu entry posts, so tapping the
                // counter and picking that entry do the same thing.
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "4"));
            }
        });
        mNewTabButton.seAction(BottomTools.key_muti);
        View ll_muti = mRootView.findViewById(R.id.ll_muti);
        // The preference defaults to true: the strip is shown and the counter is hidden. When
        // false, the strip is hidden and the counter keeps its layout visibility.
        if (BaseMmkv.read("PADUSERPCPAGE", true)) {
            mNewTabButton.setVisibility(View.GONE);
            ll_muti.setVisibility(View.VISIBLE);
        } else {
            ll_muti.setVisibility(View.GONE);
        }

        mRootView.findViewById(R.id.iv_fun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doResideShow();
            }
        });

        mRootView.findViewById(R.id.iv_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // Kept in a field so showRight can toggle the forward button later.
        mIvGoforward = mRootView.findViewById(R.id.iv_goforward);
        mRootView.findViewById(R.id.iv_goforward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goForward();
            }
        });

        mIvFresh = mRootView.findViewById(R.id.iv_fresh);
        mIvHome = mRootView.findViewById(R.id.iv_home);

        mIvHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHomeActivityImpl.navigateToHome();
            }
        });

        mRootView.findViewById(R.id.iv_fresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFresh();
            }
        });

        mTv_url = mRootView.findViewById(R.id.tv_url);
        mTv_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the address text posts event "25" rather than opening an editor here.
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "25"));
            }
        });

        mIvCollect = mRootView.findViewById(R.id.iv_collect);
        mIvCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCollect();
            }
        });
        mIv_qrcode = mRootView.findViewById(R.id.iv_qrcode);
        mIv_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goQrcode();
            }
        });

        // The plugin button is only forced visible for Gecko; otherwise it keeps whatever
        // visibility the layout gives it.
        if (OsUtil.isGecko()) {
            mRootView.findViewById(R.id.iv_plug).setVisibility(View.VISIBLE);
        }

        mRootView.findViewById(R.id.iv_plug).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHomeActivityImpl.showPlug();
            }
        });

        mRootView.findViewById(R.id.iv_safe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHomeActivityImpl.showSafe();
            }
        });
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void setIconBitmap(Bitmap bitmap) {

    }

    /**
     * Builds the strip with -1, meaning around the current tab, then wires the add, more-tools,
     * reader and sniff buttons.
     */
    private void addTabView() {
        onTabViewAdd(-1);
        mRootView.findViewById(R.id.iv_doadd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAdd();
            }
        });

        mRootView.findViewById(R.id.iv_moretool).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each menu index matches the position of its label in this array, so reordering
                // the labels requires reordering the switch cases.
                new FloatMenu(v, new String[]{
                        mContext.getString(R.string.wuhen),
                        mContext.getString(R.string.close_all_tab),
                        mContext.getString(R.string.recent_history),
                        mContext.getString(R.string.see_all_tabs)}, new FloatMenu.CallBack() {
                    @Override
                    public void clickOne(int index) {
                        switch (index) {
                            case 0:
                                doIncognito();
                                break;
                            case 1:
                                doClearWeb();
                                break;
                            case 2:
                                showLatestHitsoty();
                                break;
                            case 3:
                                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "4"));
                                break;
                        }
                    }
                });
            }
        });

        mIv_book = mRootView.findViewById(R.id.iv_book);
        mIv_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goReadMode();
            }
        });
        mIv_video = mRootView.findViewById(R.id.iv_video);
        mIv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSniffMode();
            }
        });
        // initView chose the palette from night mode alone; this pass also applies the incognito
        // rule.
        setBgColorWithIncoginito();
    }

    @Override
    public void addBookMarkView() {

    }

    @Override
    public boolean initTabView() {
        addTabView();
        // Always reports success after building the tab views.
        return true;
    }

    @Override
    public void initHome() {
        // On phones the status bar height is taken off the bar height; for example, a bar height
        // of 100 with a 24px status bar gives a padding of 76. On pads the full bar height is
        // used.
        if (mHomeActivityImpl.getFrameLayout() != null) {
            mHomeActivityImpl.getFrameLayout().setPadding(0, getTopHeight() - (UserPreferenceDefault.isPad() ? 0 : NavigationUtils.getStatusBarHeight(mContext)), 0, 0);
        }
    }


    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {

    }

    @Override
    public void setCallback(BottomCallback bottomCallback) {

    }

    @Override
    public void setVisibility(int gone) {
        // Expects a View visibility constant such as VISIBLE or GONE, whatever the parameter name
        // says.
        mRootView.setVisibility(gone);
    }

    @Override
    public void setIcon(HomeActivityEvent ts) {

    }

    @Override
    public void iconChangetoLight() {

    }

    @Override
    public void iconChangetoBlack() {

    }

    @Override
    public void setmBackgroundColor(int color) {
        // A color of 0 returns at once.
        if (color == 0)
            return;
        if (BaseApplication.getAppContext().isOpenIncognitog() > 0) {
        } else {
        }

    }

    @Override
    public void setJustBackgroundColor(int color) {

    }


    @Override
    public String getText() {
        // Returns mName when set; otherwise the title of the current tab's strip entry. A null
        // mList or an out-of-range index is caught and gives an empty string.
        try {
            if (TextUtils.isEmpty(mName)) {
                return mList.get(mHomeActivityImpl.getTabsManager().indexOfCurrentTab()).getTitle();
            }
            return mName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Stores the name, then chooses the address text and button set from the current page: the
     * bundled home page shows the QR button and the localized home label; a base64 data page shows
     * its error URL; any other page shows refresh, home and bookmark. Finally it updates the
     * current strip entry and the bookmark icon.
     */
    @Override
    synchronized public void setText(String name) {
        mName = name;
        int i = mHomeActivityImpl.getTabsManager().indexOfCurrentTab();
        // Falls back to the current URL if reading the web view's search title throws.
        String searchTitle = mHomeActivityImpl.getCurrenturl();
        try {
            searchTitle = mHomeActivityImpl.getCurrentWebView().getSearchTitle();
            if (TextUtils.equals(searchTitle, "file:///android_asset/pages/homepage.html")) {
                mIv_qrcode.setVisibility(View.VISIBLE);
                mIvFresh.setVisibility(View.GONE);
                mIvHome.setVisibility(View.GONE);
                mIvCollect.setVisibility(View.GONE);
                searchTitle = mContext.getResources().getString(R.string.homepage);
            } else if (searchTitle.startsWith("data:text/html;charset=utf-8;base64")) {
                searchTitle = mHomeActivityImpl.getCurrentWebView().getErrorUrl();
                mIvFresh.setVisibility(View.VISIBLE);
                mIv_qrcode.setVisibility(View.GONE);
                mIvHome.setVisibility(View.VISIBLE);
                mIvCollect.setVisibility(View.VISIBLE);
            } else {
                mIvFresh.setVisibility(View.VISIBLE);
                mIvHome.setVisibility(View.VISIBLE);
                mIv_qrcode.setVisibility(View.GONE);
                mIvCollect.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Exceptions here are dropped silently, so a failure while updating the strip also skips
        // the address text and the bookmark icon.
        try {
            if (mList != null) {
                String img_url = UrlUtils.getIconByUrlNet(mHomeActivityImpl.getCurrenturl());
                // The strip entry takes the raw name, while the address field shows searchTitle.
                mList.get(i).setTitle(name);
                mList.get(i).setIcon(img_url);
                if (mWebviewAdapter != null)
                    mWebviewAdapter.notifyItemChanged(i);
            }

            if (mTv_url != null) {
                mTv_url.setText(searchTitle);
            }
            // The bookmark lookup uses the displayed text, so on the home page it checks the
            // localized home label.
            boolean byHUrl = NewBookmarksProviderWrapper.getByHUrl(searchTitle);
            if (byHUrl) {
                mIvCollect.setImageResource(R.drawable.top_collected);
            } else {
                mIvCollect.setImageResource(R.drawable.top_collect);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public int getHeight() {
        // Always reports 0 whatever the bar's real height.
        return 0;
    }

    @Override
    public void setFirstButtonVisibility(BaseBottom.FirstBottomType tag) {
        // A repeated tag returns early, so nothing is redrawn or reset.
        if (tag == mFirstTag) {
            return;
        }
        mFirstTag = tag;
        try {
            if (tag == BaseBottom.FirstBottomType.BOOKS) {
                mIv_book.setVisibility(View.VISIBLE);
                mIv_video.setVisibility(View.GONE);
            } else if (tag == BaseBottom.FirstBottomType.VIDEOS) {
                mIv_book.setVisibility(View.GONE);
                mIv_video.setVisibility(View.VISIBLE);
            } else if (tag == BaseBottom.FirstBottomType.FORWARDS) {
                // FORWARDS only shows the forward button; the book and video buttons keep their
                // previous state.
                showRight(true);
            } else if (tag == BaseBottom.FirstBottomType.NONE) {
                showRight(false);
                mIv_book.setVisibility(View.GONE);
                mIv_video.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabViewAdd(int index) {
        if (!BaseMmkv.read("PADUSERPCPAGE", true)) {
            return;
        }
        List<YjWebViewImpls> mWebViews = mHomeActivityImpl.getTabsManager().getTabList();
        if (index == -1)
            index = mHomeActivityImpl.getTabsManager().indexOfCurrentTab();
        if (mList == null) {
            mList = new ArrayList<>();
            for (int i = 0; i < mWebViews.size(); i++) {
                YjSearchResultBean yjSearchResultBean = new YjSearchResultBean();
                yjSearchResultBean.setTitle(titleOf(mWebViews.get(i)));
                yjSearchResultBean.setWeight(index == i ? 1 : 0);
                String img_url = UrlUtils.getIconByUrlNet(mWebViews.get(i).getUrl());
                yjSearchResultBean.setIcon(img_url);
                mList.add(yjSearchResultBean);
            }
        } else {
            // The new tab sits just after the given position in the tabs manager's list.
            index++;
            try {
                YjWebViewImpls yjWebViewImpls = mWebViews.get(index);
                YjSearchResultBean yjSearchResultBean = new YjSearchResultBean();
                yjSearchResultBean.setTitle(titleOf(yjWebViewImpls));
                yjSearchResultBean.setWeight(1);
                String img_url = UrlUtils.getIconByUrlNet(yjWebViewImpls.getUrl());
                yjSearchResultBean.setIcon(img_url);
                mList.add(index, yjSearchResultBean);
                if (mWebviewAdapter != null)
                    mWebviewAdapter.notifyItemInserted(index);
            } catch (Exception e) {
                // If the insert fails (for example, the index is past the end), the index is
                // restored and the whole list is rebuilt from the tabs manager, with the selection
                // mark on the original index.
                index--;
                mList.clear();
                for (int i = 0; i < mWebViews.size(); i++) {
                    YjSearchResultBean yjSearchResultBean = new YjSearchResultBean();
                    yjSearchResultBean.setTitle(titleOf(mWebViews.get(i)));
                    yjSearchResultBean.setWeight(index == i ? 1 : 0);
                    String img_url = UrlUtils.getIconByUrlNet(mWebViews.get(i).getUrl());
                    yjSearchResultBean.setIcon(img_url);
                    mList.add(yjSearchResultBean);
                }
                if (mWebviewAdapter != null)
                    mWebviewAdapter.notifyDataSetChanged();
            }
        }


        // The RecyclerView and adapter are created once; later calls only change mList, which the
        // adapter shares.
        if (mWebviewAdapter == null) {
            mRvMuti = mRootView.findViewById(R.id.rv_muti);
            WrapContentLinearLayoutManager ms = new WrapContentLinearLayoutManager(mContext);
            ms.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRvMuti.setLayoutManager(ms);
            mWebviewAdapter = new WebviewAdapter(mList, mContext, this);
            mRvMuti.setAdapter(mWebviewAdapter);
        }

        try {
            // Scrolls to the tab the manager reports as current, not necessarily the one just
            // added.
            mRvMuti.scrollToPosition(mHomeActivityImpl.getTabsManager().indexOfCurrentTab());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A tab's title for the strip; a tab without a page yet has an empty one. */
    private static String titleOf(YjWebViewImpls tab) {
        try {
            // The "@yjunclose" marker is stripped so it never appears in the strip.
            return tab.getTitle().replace("@yjunclose", "");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void onTabViewSelected(int pos) {
        if (!BaseMmkv.read("PADUSERPCPAGE", true)) {
            return;
        }

        try {
            if (mWebviewAdapter != null && mList != null) {
                if (!mWebviewAdapter.isHandleBySelf()) {
                    for (int i = 0; i < mList.size(); i++) {
                        int aim = pos == i ? 1 : 0;
                        int currentWeight = mList.get(i).getWeight();
                        if (aim != currentWeight) {
                            if (aim == 1) {
                                mList.get(i).setWeight(aim);
                            } else {
                                int last = i;
                                int finalLast = last;
                                try {
                                    mList.get(finalLast).setWeight(aim);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                    try {
                        mWebviewAdapter.notifyDataSetChanged();
                    } catch (Exception e) {

                    }
                }
                // The scroll target is read from the tabs manager when the runnable runs, 300ms
                // later, not taken from pos.
                mRootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRvMuti.smoothScrollToPosition(mHomeActivityImpl.getTabsManager().indexOfCurrentTab());
                    }
                }, 300);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabViewRemove(int position) {
        if (!BaseMmkv.read("PADUSERPCPAGE", true)) {
            return;
        }

        try {
            if (mWebviewAdapter != null && mList != null) {
                mList.remove(position);
                mWebviewAdapter.notifyItemRemoved(position);
                mRootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRvMuti.scrollToPosition(mHomeActivityImpl.getTabsManager().indexOfCurrentTab());
                    }
                }, 300);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destory() {
        ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        mHomeActivityImpl.OpearBar();
        try {
            // The frame layout is assumed to use RelativeLayout params; any other type throws a
            // ClassCastException that is caught, which also skips the adapter teardown.
            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams)
                    mHomeActivityImpl.getFrameLayout().getLayoutParams();
            params3.topMargin = 0;
            mHomeActivityImpl.getFrameLayout().setLayoutParams(params3);
            if (mWebviewAdapter != null)
                mWebviewAdapter.destory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the plugin's view from the map and from its parent; the view must still be attached,
     * since a null parent would throw.
     */
    public void removePlugView(PlugStatusList item) {
        if (mViewId.containsKey(item.getId())) {
            plugTopView plugTopView = mViewId.remove(item.getId());
            ViewGroup parent = (ViewGroup) plugTopView.getParent();
            parent.removeView(plugTopView);
        }
    }

    //更新指定页面标题和图标
    public void updateTopViewMuti(int index, String title, String url) {
        // Requires mList and the adapter to exist and the index to be in range. It also resets the
        // entry's weight to 0, clearing its selection mark.
        if (!BaseMmkv.read("PADUSERPCPAGE", true)) {
            return;
        }
        YjSearchResultBean yjSearchResultBean = mList.get(index);
        yjSearchResultBean.setTitle(title);
        String img_url = UrlUtils.getIconByUrlNet(url);
        yjSearchResultBean.setIcon(img_url);
        yjSearchResultBean.setWeight(0);
        mWebviewAdapter.notifyItemChanged(index);
    }

    public void addPlugView(PlugStatusList item, CallBack mcb) {
        // A plugin id that already has a view is ignored, so a view is created and bound only once
        // per id.
        if (!mViewId.containsKey(item.getId())) {
            plugTopView plugTopView = new plugTopView(mContext);
            mViewId.put(item.getId(), plugTopView);
            bindViewEvent(item, plugTopView, mcb);
        }
    }

    @Override
    synchronized public void updateList(ArrayList<PlugStatusList> lists, CallBack mcb) {
        ArrayList<PlugStatusList> plugStatusLists = new ArrayList<>(lists);
        for (PlugStatusList item :
                plugStatusLists) {
            if (item.isDing()) {
                plugTopView plugTopView = null;
                if (mViewId.containsKey(item.getId())) {
                    plugTopView = mViewId.get(item.getId());
                } else {
                    plugTopView = new plugTopView(mContext);
                    mViewId.put(item.getId(), plugTopView);
                }
                // Only reachable if the map holds a null value for this id.
                if (plugTopView == null) {
                    continue;
                }
                plugTopView finalPlugTopView = plugTopView;
                // Map entries are created on the calling thread, while binding, which adds the
                // view to mLlPlugs, runs via runOnUiThread.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bindViewEvent(item, finalPlugTopView, mcb);
                    }
                });
            } else if (mViewId.containsKey(item.getId())) {
                plugTopView plugTopView = mViewId.get(item.getId());
                if (plugTopView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) plugTopView.getParent();
                    parent.removeView(plugTopView);
                }
            }

        }
    }

    private void bindViewEvent(final PlugStatusList item, final plugTopView plugTopView, final CallBack mcb) {
        // Text, icon and click listener are set again on every bind. The view is added to mLlPlugs
        // only when it has no parent, so rebinding never adds a duplicate.
        plugTopView.setText(item.getTags());
        plugTopView.setIcon(item.getIcon(), item.getId());
        if (plugTopView.getParent() == null) {
            mLlPlugs.addView(plugTopView);
        }
        plugTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean zc = false;
                // The stored FOXTEMP string is checked with contains, so the plugin's id only
                // needs to appear as a substring. The check is skipped in incognito for plugins
                // without privacy permission.
                if (item.isPriviceCan() || BaseApplication.getAppContext().isOpenIncognitog() <= 0) {
                    final String foxtemp = BaseMmkv.read("FOXTEMP", "");
                    zc = foxtemp.contains(item.getId());
                }
                if (zc) {
                    // A matching id shows a tip dialog whose button returns false, and the click
                    // goes no further.
                    ApplicationUtils.showYesNoDialog(mContext, -1,
                            R.string.tip, R.string.whitetell, new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    return false;
                                }
                            }
                    );
                    return;
                }
                // Allowed plugins run through the callback when enabled or show a toast when
                // disabled; in incognito, a plugin without privacy permission opens its plugin
                // page instead.
                if (item.isPriviceCan() || BaseApplication.getAppContext().isOpenIncognitog() <= 0) {
                    if (item.isEnable()) {
                        if (mcb != null)
                            mcb.clickOne(item.getId());
                    } else {
                        ToastUtil.showEventBus(mContext.getString(R.string.norespond));
                    }
                } else {
                    IntentUtil.goPlug(mContext, item.getId());
                }

            }
        });
    }

    /**
     * Receives the id of the plugin button that was tapped.
     */
    public interface CallBack {
        void clickOne(String id);
    }
}
