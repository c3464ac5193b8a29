/*
 * Runs a four-page first-run guide that also serves as a settings shortcut. When the intent
 * carries a HOPOS extra of 0 or more, it opens on the last page, and the next button jumps
 * straight back to that page. initViewPager inflates the pages once, 100 ms after onCreate. The
 * pages let the user pick the web core, the home and side-menu styles, the video features and a
 * short list of settings. Each choice is written to UserPreference or UserPreferenceDefault and
 * announced to other screens through EventBus. reloadSettleItems rebuilds the settings rows after
 * each change and hands them to bindSettleList. finish clears the SHOWGUIDE flag and, once
 * showRestartTip has revealed the restart note, asks before closing.
 */
package browser.ui.activities;

import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.IntentUtil;
import config.ServerUrls;
import common.FeatureFlags;
import com.norvanex.modulebase.utils.OsUtil;
import org.greenrobot.eventbus.EventBus;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.utils.ToastUtil;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import browser.ui.activities.settle.VideoSettleActivity;



import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.FullScreenDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.SettleChangeEvent;
import com.norvanex.modulebase.events.ShowToastMessageEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.NetworkUtil;
import com.norvanex.modulecomom.DlnaViewUtil;
import com.example.moduledatabase.enums.theme.HomeTheme;
import com.example.moduledatabase.enums.theme.Theme;
import android.webkit.WebView;
import com.norvanex.modulemain.R;
import com.norvanex.moduleplayer.sysplayer.SuperPlayerView;
import com.norvanex.moduleplayer.videocontroller.GeckoWebVideoController;
import com.norvanex.moduleuser.ui.activitys.SettleActivity;
import com.norvanex.modulewebbase.utils.ProxyUtil;



import java.util.ArrayList;







/**
 * Builds on the settings screen base class and overrides its finish, showRestartTip and
 * reloadSettleItems hooks. The guide's last page therefore shows a shorter settings list driven by
 * the same item ids. Helpers such as toggleFullMode, clearCache, notifySettleChanged and
 * checkedStrings are called here but defined in that base class.
 */
public class GuideActivity extends SettleActivity {

    /**
     * Clears SHOWGUIDE before anything else, so the guide is not shown again even if the user
     * stays on it. When the restart note is visible, closing waits on a dialog. OK saves the flag
     * again and restarts the app. The other button closes the activity. Cancel leaves the activity
     * open.
     */
    @Override
    public void finish() {
        // Looked up at finish time because showRestartTip may have made the note visible at any
        // point after onCreate. The null check lets finish work before the layout holds this view.
        View tv_restartmsg = findViewById(R.id.tv_restartmsg);
        UserPreferenceDefault.save("SHOWGUIDE", false);
        if (tv_restartmsg != null && tv_restartmsg.getVisibility() == View.VISIBLE) {
            MessageDialog.show(((AppCompatActivity) context), R.string.tip, R.string.hexin_reatsart).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    UserPreferenceDefault.save("SHOWGUIDE", false);
                    BaseApplication.getAppContext().restartApp();
                    return false;
                }
            }).setCancelButton(R.string.cancel).setOtherButton(R.string.gnore_this_tip).setOnOtherButtonClickListener(new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    // Calls GuideActivity.super.finish() to skip this override. Calling finish()
                    // here would find the note still visible and show the same dialog again.
                    GuideActivity.super.finish();
                    return false;
                }
            });
            // Returning here keeps the activity open until a dialog button is chosen.
            return;
        }
        super.finish();
    }


    /**
     * Creates the inline player from the video page on the first call only. Later calls, from the
     * image tap or the floating-window row, do nothing, so the same player and controller are
     * reused. The controller and the player both get togetherUrl, and playback starts at once.
     */
    public void initVideo(View w) {
        if (videoPlayer == null) {
            videoPlayer = (SuperPlayerView) w.findViewById(R.id.spv_video);
            GeckoWebVideoController geckoWebVideoController = new GeckoWebVideoController(this.videoPlayer.getContext());
            geckoWebVideoController.addDefaultControlComponent("my video", false, togetherUrl, togetherUrl);
            videoPlayer.setVideoController(geckoWebVideoController);
            videoPlayer.setUrl(togetherUrl);
            videoPlayer.start();
        }
    }

    /**
     * Null until initVideo runs. onPageSelected and onDestroy test it before use, and the
     * floating-window callback uses it after calling initVideo.
     */
    SuperPlayerView videoPlayer;

    /**
     * Labels for the projection picker in item 41. Option 0 is stored as -1 under KEY_PROJECTION.
     * On limited devices reloadSettleItems replaces this array with a three-entry one.
     */
    int[] projectionOptions = {R.string.choise_to, R.string.touping1, R.string.touping2, R.string.touping3};

    int[] startupTabOptions = {R.string.zidong_0, R.string.video_2};

    /**
     * Labels for the page-menu picker in item 36. The chosen index is saved under UP_PAGEMENU.
     */
    int[] pageMenuOptions = {R.string.caidan_0, R.string.caidan_1, R.string.caidan_2};

    /**
     * Labels for the back-without-refresh picker in item 59. The chosen index is saved under
     * backnofreshv2. A value above 0 is only stored together with newpage off, which items 59 and
     * 53 both enforce.
     */
    int[] freshOptions = {R.string.fhbczs_0, R.string.just_search_wise, R.string.fhbczs_2};

    /**
     * Labels for the image-loading picker in item 35. The chosen index, 0 to 2, is saved under
     * noimg.
     */
    int[] imageLoadOptions = {R.string.normal, R.string.wifi_pic, R.string.all_noimg};

    /**
     * Set in the font dialog's onBind and read by its OK handler. They hold the views of the most
     * recently shown font dialog, so OK must come after onBind.
     */
    private CheckBox fontSizeCheck;

    private AppCompatSeekBar fontSizeSeekBar;

    /**
     * Root view of the settings page. bindSettleList and the scroll-to-target step both reach the
     * ListView through it, so bindSettleView must set it before reloadSettleItems binds.
     */
    View settleView;

    /**
     * Holds the four inflated pages in display order: core and plugin page, menu page, video page,
     * settings page. The pager adapter attaches and detaches these same view objects, so listeners
     * and state bound to them survive paging.
     */
    private ArrayList<View> pages;
    private ViewPager pager;
    /**
     * Created by the first bindSettleList call. Later calls only hand it the refilled list.
     */
    private SettleAdapter settleAdapter;
    private PagerAdapter pagerAdapter;
    /**
     * Rebuilt on the UI thread and read by the UI adapter. It is cleared and
     * refilled in place, so the adapter keeps the same list reference.
     */
    private ArrayList<SettleActivityBean> settleItems;
    /**
     * Its label is switched between continue, start and back-to-settings texts in onPageSelected.
     */
    TextView nextButton;
    /**
     * True when the intent carried a HOPOS value of 0 or more. It sends the pager to the last
     * page, shortcuts the next and back buttons to it, and adds the about section to the settings
     * list.
     */
    boolean fromSettle;
    /**
     * Set only when a home style is tapped in this activity. The next button will not leave page 1
     * until it is true, and bindHomeStyle highlights nothing before that.
     */
    boolean hasChosenHomeStyle = false;
    /**
     * Always this activity, assigned in onCreate. It is cast to AppCompatActivity for the dialog
     * helpers.
     */
    Context context;
    /**
     * Sample video address shared by the inline preview, the together-play screen and the DLNA
     * dialog.
     */
    String togetherUrl = "https://media.example/demo.mp4";

    /**
     * In settings mode, back from any page but the last jumps to the last page instead of leaving.
     * Example: with 4 pages and page 1 showing, index 2 differs from count 4, so the pager moves
     * to page 3. From page 3, index 4 equals count and the normal back runs. An exception, such as
     * a null adapter before initViewPager has run, is printed and the normal back runs.
     */
    @Override
    public void onBackPressed() {
        try {
            if (fromSettle) {
                int count = pager.getAdapter().getCount();
                int index = pager.getCurrentItem() + 1;
                if (index != count) {
                    index = count - 1;
                    pager.setCurrentItem(index);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    /**
     * Labels for the startup tab-restore row, pos 7. reloadSettleItems indexes this array with the
     * stored autostorev2 value, which must stay in 0..3.
     */
    int[] startupOptions = {R.string.qidong_0, R.string.qidong_1, R.string.qidong_2, R.string.Automatically_recover_to_background};

    /**
     * Labels for the restore row, pos 10. The array is indexed by the stored autostoresettle
     * value, which must stay in 0..4.
     */
    int[] restoreOptions = {R.string.newpages_1, R.string.newpages_2, R.string.newpages_3, R.string.newpages_4, R.string.recoveryAll};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // The default is -1, so only an explicit HOPOS value of 0 or more selects settings mode.
        int code = getIntent().getIntExtra(IntentUtil.HOPOS, -1);
        fromSettle = code > -1;
        pager = (ViewPager) findViewById(R.id.main_vpGuiding);
        context = GuideActivity.this;

        nextButton = (TextView) findViewById(R.id.tv_next);
        // Page index 1 is the menu page. Leaving it requires a home-style pick; without one, a
        // toast and the inline tip appear and the pager stays put. Otherwise the button advances
        // one page, or jumps to the last page in settings mode, and calls finish on the last page.
        // Example: with 4 pages and index 3 showing, the next index 4 exceeds 3, so finish runs.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager != null) {
                    int currentIndex = pager.getCurrentItem();
                    int count = pager.getAdapter().getCount();
                    if (currentIndex == 1 && hasChosenHomeStyle == false) {
                        // The toast is wrapped so a failure to show it still lets the inline tip
                        // below appear.
                        try {
                            ToastUtil.show(getString(R.string.select_home_style));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        findViewById(R.id.tv_select_tip).setVisibility(View.VISIBLE);
                        return;
                    }
                    int index = currentIndex + 1;
                    if (index <= count - 1) {
                        if (fromSettle) {
                            pager.setCurrentItem(count - 1);
                        } else {
                            pager.setCurrentItem(index);
                        }
                    } else {
                        finish();
                    }
                }
            }
        });
        // The pages are built in a task posted 100 ms later on the application's handler. Until it
        // runs, the pager has no adapter, which is why onBackPressed guards with try.
        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initViewPager();
            }
        }, 100);
    }

    /**
     * Releases the player only if initVideo has created it.
     */
    @Override
    protected void onDestroy() {
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Builds the pages in the order the rest of the class assumes: 0 is core and plugin, 1 is the
     * menu, 2 is video, 3 is settings. The next button's page-1 check, items 51 and 101, and the
     * settings-mode jump all rely on these positions.
     */
    public void initViewPager() {
        pages = new ArrayList<>();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View page2 = null;

        // Gecko setups use a first-page layout without core tiles, so bindCoreSelector runs only
        // for the other layout.
        if (FeatureFlags.isGeckoLite() || OsUtil.isGecko()) {
            page2 = layoutInflater.inflate(R.layout.item_viewpaper_one_gecko, null, false);
        } else {
            page2 = layoutInflater.inflate(R.layout.item_viewpaper_one, null, false);
            bindCoreSelector(page2);
        }


        // Called for both first-page layouts, so both must contain the cl_xiutan, tv_plug and
        // tv_plug_sub views it looks up.
        bindPluginItem(page2);
        pages.add(page2);

        View page4 = layoutInflater.inflate(R.layout.item_viewpaper_third, null, false);
        bindMenuPage(page4);
        pages.add(page4);


        View page3 = layoutInflater.inflate(R.layout.item_viewpaper_second, null, false);
        bindVideoItem(page3);
        pages.add(page3);

        View page5 = layoutInflater.inflate(R.layout.item_viewpaper_four, null, false);
        // bindSettleView triggers the first reloadSettleItems, which creates the settings list and
        // its adapter.
        bindSettleView(page5);
        pages.add(page5);


        // Returns the pre-built views instead of creating new ones. destroyItem only detaches a
        // view, and the pages list keeps it for the next instantiateItem.
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Identity comparison works because instantiateItem returns the page view itself
                // as the key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        pager.setAdapter(pagerAdapter);


        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // On the last page the button reads start, or back-to-settings in settings mode. Other
            // pages read continue or back. A playing inline video is paused on any page change
            // unless it is in the small floating window, which keeps playing.
            @Override
            public void onPageSelected(int position) {
                if (position == pages.size() - 1) {
                    if (fromSettle) {
                        nextButton.setText(R.string.back_sttle2);
                    } else {
                        nextButton.setText(R.string.startuse);
                    }

                } else {
                    if (fromSettle) {
                        nextButton.setText(R.string.back_settle);
                    } else {
                        nextButton.setText(R.string.resume2);
                    }
                }
                if (videoPlayer != null) {
                    if (videoPlayer.isPlaying() && !videoPlayer.isTinyScreen()) {
                        videoPlayer.pause();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // In settings mode the guide opens on the settings page with its title and subtitle
        // hidden.
        if (fromSettle) {
            pager.setCurrentItem(pages.size() - 1);
            page5.findViewById(R.id.tv_title).setVisibility(View.GONE);
            page5.findViewById(R.id.tv_subtitle).setVisibility(View.GONE);
        }

        // Night mode turns every TextView in the four pages white once, here. The settings adapter
        // gets its own isDarkTheme callback in bindSettleList.
        try {
            if (BaseApplication.getAppContext().isNightMode()) {
                setTextColorRecursive(page2);
                setTextColorRecursive(page3);
                setTextColorRecursive(page4);
                setTextColorRecursive(page5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a tap on a core tile. Index 2 opens a web page through goHome and returns without
     * rebinding. Index 0 saves X5, with the version guard below. Any other index saves the system
     * WebView. In settings mode a restart hint is shown for both cores; otherwise only X5 shows a
     * toast. Rebinding afterwards moves the outline to the saved core.
     */
    private void onCoreChosen(int chosenIndex, View page1) {
        if (chosenIndex == 2) {
            IntentUtil.goHome(context, ServerUrls.getClubUrl() + "single.html");
            return;
        } else if (chosenIndex == 0) {
            // UPSIDE_DOWN_CAKE is API 34, Android 14. From that version on a fixed message is
            // shown and the stored core is left as it was.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ToastUtil.show("腾讯x5内核暂不支持安卓14");
                return;
            }
            UserPreferenceDefault.setCore(WebViewType.X5WEBVIEW.getState());
            if (fromSettle)
                ToastUtil.show(getString(R.string.core_set_tip));
            else
                ToastUtil.show(getString(R.string.next_open));
        } else {
            UserPreferenceDefault.setCore(WebViewType.SYSWEBVIEW.getState());
            if (fromSettle) {
                ToastUtil.show(getString(R.string.core_set_tip));
            }
        }
        bindCoreSelector(page1);
    }

    /**
     * Walks the view tree depth first and colours each TextView white. Subclasses of TextView,
     * such as the CheckBox and Switch widgets, match too.
     */
    private void setTextColorRecursive(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(Color.WHITE);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                setTextColorRecursive(viewGroup.getChildAt(i));
            }
        }
    }

    /**
     * Maps the stored core to tile 0 when it is X5 and tile 1 otherwise, so tile 2 is never
     * outlined. Example: a stored system core gives chooseState 1, which outlines ll_sys and gives
     * ll_x5 and ll_vellanex the plain background. Each call attaches fresh click listeners,
     * replacing the earlier ones.
     */
    private void bindCoreSelector(View page1) {
        int chooseState = UserPreferenceDefault.getCore() == WebViewType.X5WEBVIEW.getState() ? 0 : 1;
        int[] ids = new int[]{R.id.ll_x5, R.id.ll_sys, R.id.ll_vellanex};
        for (int i = 0; i < 3; i++) {
            View ll = page1.findViewById(ids[i]);
            if (chooseState == i) {
                ll.setBackgroundResource(R.drawable.ignore_gray_small_line);
            } else {
                ll.setBackgroundResource(R.drawable.ignore_gray_small);
            }
            // The loop index is copied into a final local so the anonymous listener can capture
            // it.
            int finalI = i;
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCoreChosen(finalI, page1);
                }
            });
        }
    }

    /**
     * The sniffing row only opens an informational yes/no dialog whose OK handler does nothing
     * else. On Gecko the row is hidden. Both plugin texts are set here, replacing whatever the
     * layout holds.
     */
    private void bindPluginItem(View w) {
        View clParent2 = w.findViewById(R.id.cl_xiutan);
        clParent2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicationUtils.showYesNoDialog(context, -1,
                        R.string.tip, R.string.qianglixiutan,
                        new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                return false;
                            }
                        });
            }
        });

        if (OsUtil.isGecko()) {
            clParent2.setVisibility(View.GONE);
        }

        TextView tv_plug = w.findViewById(R.id.tv_plug);
        tv_plug.setText(R.string.tzzc);

        TextView tv_plug_sub = w.findViewById(R.id.tv_plug_sub);
        tv_plug_sub.setText(R.string.enable_firefox_plug);
    }

    /**
     * The sniffing switch starts from the current setting. Its listener saves only when the switch
     * is pressed, so a check change made in code is not written back.
     */
    private void bindVideoItem(View w) {
        Switch sbVideo = (Switch) w.findViewById(R.id.sb_video);
        sbVideo.setChecked(AppAllUseUtil.getInstance().isOpenvideoSniffer());
        sbVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isPressed())
                    UserPreference.save("VIDEOSNIFFER", b);
            }
        });

        ImageView iv_video = (ImageView) w.findViewById(R.id.iv_video);
        // The preview image is loaded from the server image path through the shared Glide helper.
        GlideLoadUtils.getInstance().glideLoad(context, ServerUrls.getImageUrl("guide_video.png"), iv_video, 4);

        w.findViewById(R.id.iv_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initVideo(w);
            }
        });

        // Opens the together-play screen by class name, passing togetherUrl as the togetherurl
        // extra.
        w.findViewById(R.id.cl_qinglv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent().setClassName(context, "com.norvanex.moduleplayer.activitys.ToogetherPlayActivity");
                intent.putExtra("togetherurl", togetherUrl);
                context.startActivity(intent);
            }
        });
        // Creates the player if needed, then switches it to the small in-window mode 500 ms later.
        // initVideo has already run on the same thread by the time the delayed task reads
        // videoPlayer.
        w.findViewById(R.id.cl_float).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initVideo(w);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoPlayer.startTinyScreenInwindow();
                    }
                }, 500);
            }
        });

        // Opens the DLNA picker for the sample video with the title my video and an empty third
        // argument.
        w.findViewById(R.id.cl_dlna).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DlnaViewUtil().show((AppCompatActivity) context, togetherUrl, "my video", "");
            }
        });
    }

    /**
     * Keeps the settings page root for later list lookups before the first rebuild, which needs
     * it.
     */
    private void bindSettleView(View w) {
        settleView = w;
        reloadSettleItems();
    }

    /**
     * Binds the home-style strip and the side-menu choice. The position text opens the same menu
     * as settings item 13.
     */
    private void bindMenuPage(View w) {
        bindHomeStyle(w);
        bindResideMenu(w);
        w.findViewById(R.id.tv_residepos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResidePosMenu();
            }
        });
    }

    /**
     * Each child ImageView of ll_home stands for the home theme with its index, and a tap saves
     * that index under hometheme. A tap rebinds the whole strip, which re-reads the stored theme
     * to move the highlight and attaches fresh listeners.
     */
    private void bindHomeStyle(View w) {
        HorizontalScrollView hsvMenu = w.findViewById(R.id.scv_home);
        ImageView ivMore = w.findViewById(R.id.iv_more);
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the more arrow scrolls the style strip 200 pixels further right.
                // smoothScrollTo stops at the end of the content.
                int curX = hsvMenu.getScrollX();
                hsvMenu.smoothScrollTo(curX + 200, 0);
            }
        });

        LinearLayout llHome = w.findViewById(R.id.ll_home);
        int chooseIndex = UserPreferenceDefault.getHomeTheme();
        for (int i = 0; i < llHome.getChildCount(); i++) {
            // Every child is cast to ImageView, so ll_home must hold only ImageViews.
            ImageView iv = (ImageView) llHome.getChildAt(i);
            int finalI = i;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hasChosenHomeStyle = true;
                    // Hides the tip the next button shows when no style has been picked.
                    GuideActivity.this.findViewById(R.id.tv_select_tip).setVisibility(View.GONE);
                    UserPreferenceDefault.save("hometheme", finalI);
                    bindHomeStyle(w);
                    // The NEWMIMICRY item style and the NEWMIMICRY home/side-menu styles go
                    // together. Leaving that item style falls back to FLAT/OLD, choosing it
                    // switches both.
                    if (UserPreferenceDefault.getTheme() == Theme.NEWMIMICRY.getState()){
                        if (finalI != HomeTheme.NEWMIMICRY.getState()){
                            UserPreferenceDefault.setTheme(Theme.FLAT.getState());
                            UserPreferenceDefault.save(UserPreferenceDefault.USERPREFER_RESIDEMENU, HomeTheme.OLD.getState());
                        }
                    }else {
                        if (finalI == HomeTheme.NEWMIMICRY.getState()) {
                            UserPreferenceDefault.setTheme(Theme.NEWMIMICRY.getState());
                            UserPreferenceDefault.save(UserPreferenceDefault.USERPREFER_RESIDEMENU, HomeTheme.NEWMIMICRY.getState());
                        }
                    }
                    // Three events ask the home screen to reload its home page, bottom bar and
                    // side menu, since the theme change above can affect all three.
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.RELOADHOME));
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.RELOAOTTOM));
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.CHANGERESIDEMENU));
                }
            });

            // The stored theme is only highlighted after a pick in this activity, so a first visit
            // shows no preselected style.
            if (hasChosenHomeStyle) {
                if (i == chooseIndex) {
                    iv.setBackgroundResource(R.drawable.ignore_allblue_small_readow);
                } else {
                    iv.setBackgroundResource(0);
                }
            } else {
                iv.setBackgroundResource(0);
            }
        }
    }

    /**
     * Child 0 means the side menu on the left and child 1 on the right. The choice is saved as
     * RESIDEMODE, true for child 0. tv_residepos is shown only in left mode, and INVISIBLE keeps
     * its space in the layout. A tap rebinds the row to move the highlight.
     */
    private void bindResideMenu(View w) {
        LinearLayout llMenu = w.findViewById(R.id.ll_menu);
        boolean isLeft = UserPreferenceDefault.getResideMode(context);
        w.findViewById(R.id.tv_residepos).setVisibility(isLeft ? View.VISIBLE : View.INVISIBLE);
        int chooseIndex = isLeft ? 0 : 1;
        for (int i = 0; i < llMenu.getChildCount(); i++) {
            ImageView iv = (ImageView) llMenu.getChildAt(i);
            int finalI = i;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPreferenceDefault.save("RESIDEMODE", finalI == 0);
                    bindResideMenu(w);
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.CHANGERESIDEMENU));
                    ToastUtil.show(getString(R.string.change_success2));
                }
            });
            if (i == chooseIndex) {
                iv.setBackgroundResource(R.drawable.ignore_allblue_small_readow);
            } else {
                iv.setBackgroundResource(0);
            }
        }
    }

    /**
     * The first call creates the adapter and the click handler. Later calls pass the refilled list
     * to the adapter's notifyDataSetChanged. After the switch, the list is rebuilt once more so
     * switch rows show their new values. Items that open a dialog reach that rebuild before the
     * user answers, and rebuild again in their own callbacks.
     */
    private void bindSettleList() {

        ListView view = (ListView) settleView.findViewById(R.id.lv_settle);

        if (settleAdapter == null) {
            settleAdapter = new SettleAdapter(settleItems, context, new SettleAdapter.SettleAdapterControl() {
                @Override
                public boolean isDarkTheme() {
                    return BaseApplication.getAppContext().isNightMode();
                }
            });
            view.setAdapter(settleAdapter);
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Dispatch is on the item's pos (its id), not its list position, so items can be
                    // reordered or hidden freely. Ids must match those used in reloadSettleItems.
                    // Most cases flip a preference and then fall through to the rebuild at the
                    // end.
                    switch (settleItems.get(position).getPos()) {
                        case 6:
                            // this item leaves the list unchanged
                            return;
                        // Flips withsys, whose default is true. No row built here carries pos 25,
                        // but the dispatch still handles it.
                        case 25: {
                            UserPreferenceDefault.save("withsys", !UserPreferenceDefault.read("withsys", true));
                            break;
                        }
                        case 95: {
                            UserPreference.save("openLx", !AppAllUseUtil.getInstance().isOpenLianXiang());
                            break;
                        }
                        case 33: {
                            UserPreferenceDefault.save("adblockv9", !UserPreferenceDefault.getAdOpen());
                            break;
                        }
                        // Uses the same VIDEOSNIFFER key as the switch on the video page.
                        case 1: {
                            UserPreference.save("VIDEOSNIFFER", !AppAllUseUtil.getInstance().isOpenvideoSniffer());
                            break;
                        }
                        case 2: {
                            UserPreference.save("gestureimage", !UserPreference.read("gestureimage", false));
                            break;
                        }
                        case 3: {
                            UserPreference.save("gestureback", !UserPreference.read("gestureback", true));
                            break;
                        }
                        // Stores modeenabled as whether modevalue is non-zero. This is not a flip
                        // of modeenabled's current value.
                        case 8: {
                            UserPreference.save("modeenabled", UserPreference.read("modevalue", 0) != 0);
                            break;
                        }
                        case 35: {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialog);
                            // Passes -1 with the labels, where items 36 and 59 pass the stored
                            // choice.
                            builder.setItems(checkedStrings(imageLoadOptions, -1), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // noimg is saved first. noimage is then reset to false and set
                                    // true only for option 2, or for option 1 when
                                    // isNetworkAvailable2 returns 1. Example: option 1 always
                                    // posts a tag-3 event. If the network type is 1, it also sets
                                    // noimage, posts a tag-2 event and queues a sticky toast. With
                                    // any other network type, only the tag-3 event goes out.
                                    UserPreferenceDefault.save("noimg", which);
                                    int netWorkType = NetworkUtil.isNetworkAvailable2(context);
                                    UserPreference.save("noimage", false);
                                    if (which == 1) {
                                        SettleChangeEvent settleChangeEvent = new SettleChangeEvent();
                                        settleChangeEvent.setTag(3);
                                        EventBus.getDefault().post(settleChangeEvent);
                                    }
                                    if (which == 2) {
                                        UserPreference.save("noimage", true);
                                        SettleChangeEvent settleChangeEvent = new SettleChangeEvent();
                                        settleChangeEvent.setTag(2);
                                        EventBus.getDefault().post(settleChangeEvent);
                                        EventBus.getDefault().postSticky(new ShowToastMessageEvent(getString(R.string.foryou_noimg)));
                                    } else if (netWorkType == 1) {
                                        if (which == 1) {
                                            UserPreference.save("noimage", true);
                                            SettleChangeEvent settleChangeEvent = new SettleChangeEvent();
                                            settleChangeEvent.setTag(2);
                                            EventBus.getDefault().post(settleChangeEvent);
                                            EventBus.getDefault().postSticky(new ShowToastMessageEvent(getString(R.string.foryou_wifiimg)));
                                        }
                                    }
                                    reloadSettleItems();
                                }
                            });
                            builder.create().show();
                            break;
                        }
                        // Flips nocache, default false, and shows the same toast whichever way it
                        // flips.
                        case 34: {
                            UserPreference.save("nocache", !UserPreference.read("nocache", false));
                            ToastUtil.show(getString(R.string.huancun_no));
                            break;
                        }
                        case 36: {
                            // Passes the stored page-menu value with the labels. The picked index
                            // is saved as is.
                            String[] columnStr = checkedStrings(pageMenuOptions, UserPreference.readPageMenu());
                            BottomMenu.show(((AppCompatActivity) context), columnStr, new OnMenuItemClickListener() {
                                @Override
                                public void onClick(String text, int index) {

                                    UserPreference.save(UserPreference.UP_PAGEMENU, index);
                                    reloadSettleItems();
                                }
                            }).setTitle(getString(R.string.page_menu));
                            break;
                        }
                        case 41: {
                            // Option 0 clears projection by storing -1. Other options store their
                            // index, except that on limited devices index 2 stores 3. Example: on
                            // a limited device the picker shows three labels, and picking the
                            // third saves 3.
                            BottomMenu.show(((AppCompatActivity) context), checkedStrings(projectionOptions, -1), new OnMenuItemClickListener() {
                                @Override
                                public void onClick(String text, int index) {
                                    if (index == 0) {
                                        UserPreference.save(UserPreference.KEY_PROJECTION, -1);
                                        reloadSettleItems();
                                    } else {
                                        if (FeatureFlags.isLimitedDevice(context)) {
                                            UserPreference.save(UserPreference.KEY_PROJECTION, index == 2 ? 3 : index);
                                        } else {
                                            UserPreference.save(UserPreference.KEY_PROJECTION, index);
                                        }
                                        reloadSettleItems();
                                    }
                                }
                            }).setTitle(getString(R.string.dlna_select));

                            break;
                        }
                        case 37: {
                            // Pre-fills the stored proxy text. Whatever is entered is saved under
                            // daili before it is checked, so an entry that fails the checks stays
                            // stored while no proxy is applied.
                            InputDialog.build(((AppCompatActivity) context))
                                    .setTitle(R.string.tip)
                                    .setMessage(getString(R.string.ip_tip2))
                                    .setInputText(UserPreferenceDefault.read("daili", ""))
                                    .setOkButton(R.string.sure, new OnInputDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                            UserPreferenceDefault.save("daili",
                                                    inputStr);
                                            // An empty entry clears any applied proxy and shows
                                            // the ip_tip5 notice.
                                            if (TextUtils.isEmpty(inputStr)) {
                                                ProxyUtil.clearProxy();
                                                ApplicationUtils.showYesNoDialog(context, -1,
                                                        R.string.tip, R.string.ip_tip5,
                                                        new OnDialogButtonClickListener() {
                                                            @Override
                                                            public boolean onClick(BaseDialog baseDialog, View v) {
                                                                return false;
                                                            }
                                                        });
                                                return false;
                                            }
                                            if (inputStr.contains(":")) {
                                                String[] ss = inputStr.split(":");
                                                if (ss.length == 2) {
                                                    try {
                                                        ProxyUtil.setProxy(ss[0], Integer.parseInt(ss[1]));
                                                        ApplicationUtils.showYesNoDialog(context, -1,
                                                                R.string.tip, R.string.ip_tip4,
                                                                new OnDialogButtonClickListener() {
                                                                    @Override
                                                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                                                        return false;
                                                                    }
                                                                });
                                                        return false;
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                            ApplicationUtils.showYesNoDialog(context, -1,
                                                    R.string.tip, R.string.ip_tip3,
                                                    new OnDialogButtonClickListener() {
                                                        @Override
                                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                                            return false;
                                                        }
                                                    });
                                            return false;
                                        }
                                    }).setCancelButton(R.string.cancel).setCancelable(true).show();
                            break;
                        }
                        case 113: {
                            // Posts a TOURL event for a page on the club site, then returns home
                            // with an empty URL. The page itself is carried by the event.
                            EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.TOURL,
                                    ServerUrls.getClubUrl() + "wxjg.html"));
                            IntentUtil.goHome(context, "");
                            break;
                        }
                        case 100: {
                            // Opens the separate video settings screen.
                            startActivity(new Intent(context, VideoSettleActivity.class));
                            break;
                        }
                        case 10: {
                            showAutoRestoreMenu();
                            break;
                        }
                        case 7: {
                            showRestoreTabMenu();
                            break;
                        }
                        case 21: {
                            // The event is created before the flip but posted after it, so
                            // receivers read the new changesource value.
                            SettleChangeEvent settleChangeEvent = new SettleChangeEvent();
                            settleChangeEvent.setTag(0);
                            UserPreferenceDefault.save("changesource", !UserPreferenceDefault.read("changesource", false));
                            EventBus.getDefault().post(settleChangeEvent);
                            break;
                        }
                        case 27: {
                            openCacheSettle();
                            break;
                        }
                        case 20: {
                            clearCache();
                            break;
                        }
                        case 422: {
                            // Flips COPYBOARD, default false. Row 422 shows "0" when it is on.
                            UserPreference.save("COPYBOARD",
                                    !UserPreference.read("COPYBOARD", false));
                            break;
                        }
                        case 114: {
                            EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.TOURL,
                                    ServerUrls.getClubUrl() + "archives/90/"));
                            IntentUtil.goHome(context, "");
                            break;
                        }
                        case 22: {
                            // Items 22 and 23 show the privacy page and the service agreement in a
                            // full-screen web dialog with a close button.
                            FullScreenDialog.show((AppCompatActivity) context, R.layout.layout_full_webview, new FullScreenDialog.OnBindView() {
                                        @Override
                                        public void onBind(FullScreenDialog dialog, View rootView) {
                                            WebView webView = rootView.findViewById(R.id.webView);
                                            webView.loadUrl(ServerUrls.getPrivacyUrl());
                                        }
                                    })
                                    .setOkButton(R.string.close)
                                    .setTitle(getString(R.string.yinsi));
                            break;
                        }
                        case 23: {
                            FullScreenDialog.show((AppCompatActivity) context, R.layout.layout_full_webview, new FullScreenDialog.OnBindView() {
                                        @Override
                                        public void onBind(FullScreenDialog dialog, View rootView) {
                                            WebView webView = rootView.findViewById(R.id.webView);
                                            webView.loadUrl(ServerUrls.getAgreementUrl());
                                        }
                                    })
                                    .setOkButton(R.string.close)
                                    .setTitle(getString(R.string.service_xy));
                            break;
                        }
                        case 24: {
                            FullScreenDialog.show((AppCompatActivity) context, R.layout.layout_full_webview, new FullScreenDialog.OnBindView() {
                                        @Override
                                        public void onBind(FullScreenDialog webDialog, View rootView) {
                                            WebView webView = rootView.findViewById(R.id.webView);
                                            // Any download started from the update-log page is not
                                            // performed. Instead, the home screen is sent to a
                                            // club page through a TOURL event.
                                            webView.setDownloadListener(new DownloadListener() {
                                                @Override
                                                public void onDownloadStart(String url, String userAgent,
                                                                            String contentDisposition, String mimetype,
                                                                            long contentLength) {
                                                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.TOURL,
                                                            ServerUrls.getClubUrl() + "archives/13/"));
                                                    IntentUtil.goHome(context, "");
                                                }
                                            });
                                            webView.loadUrl(ServerUrls.getUpdateLogUrl());
                                        }
                                    })
                                    .setOkButton(R.string.close)
                                    .setTitle(getString(R.string.comments));
                            break;
                        }
                        case 59: {
                            // Picking a value above 0 while newpage is on asks first; confirming
                            // turns newpage off and saves the value. Index 2 with newpage off
                            // shows a warning before saving. Any other pick is saved directly.
                            // Example: index 1 with newpage off saves 1 and posts FRESHFOX.
                            String[] ss2 = checkedStrings(freshOptions, UserPreferenceDefault.getNoFresh());
                            BottomMenu.show(((AppCompatActivity) context), ss2, new OnMenuItemClickListener() {

                                @Override
                                public void onClick(String text, int index) {
                                    boolean f = UserPreferenceDefault.read("newpage", false);
                                    if (index > 0 && f) {
                                        MessageDialog.show(((AppCompatActivity) context), R.string.tip, R.string.open_page_fresh_confi)
                                                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                                    @Override
                                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                                        UserPreferenceDefault.save("newpage", false);
                                                        UserPreferenceDefault.save("backnofreshv2", index);
                                                        reloadSettleItems();
                                                        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.FRESHFOX));
                                                        return false;
                                                    }
                                                }).setCancelButton(R.string.cancel)
                                                .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                                    @Override
                                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                                        return false;
                                                    }
                                                });
                                    } else if (index == 2) {
                                        // In this dialog the labels are swapped. The button titled
                                        // cancel is the OK button and does nothing, while the one
                                        // titled sure is the cancel button and applies index 2.
                                        MessageDialog.show(((AppCompatActivity) context), R.string.tip, R.string.bcz_fx_tip)
                                                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                                    @Override
                                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                                        return false;
                                                    }
                                                }).setOkButton(R.string.cancel)
                                                .setCancelButton(R.string.sure)
                                                .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                                    @Override
                                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                                        UserPreferenceDefault.save("backnofreshv2", index);
                                                        reloadSettleItems();
                                                        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.FRESHFOX));
                                                        ToastUtil.show(context.getString(R.string.change_success2));
                                                        return false;
                                                    }
                                                });
                                    } else {
                                        UserPreferenceDefault.save("backnofreshv2", index);
                                        reloadSettleItems();
                                        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.FRESHFOX));
                                    }
                                }
                            })
                                    .setTitle(getString(R.string.nofreshbl));
                            break;
                        }

                        case 19: {
                            openFontSizeDialog();
                            break;
                        }

                        case 55: {
                            // Flips showbottom, default true, and tells the home screen to show or
                            // hide its bottom bar.
                            UserPreference.save("showbottom", !UserPreference.read("showbottom", true));
                            EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.SHOWBOTTOM));
                            break;
                        }

                        case 53: {
                            // On Gecko, turning newpage on while backnofreshv2 is above 0 needs
                            // confirmation. Confirming resets backnofreshv2 to 0 before the flip,
                            // so the two settings are never both active after this item.
                            if (OsUtil.isGecko()) {
                                if (!UserPreferenceDefault.read("newpage", false)
                                        && UserPreferenceDefault.getNoFresh() > 0) {
                                    MessageDialog.show(((AppCompatActivity) context), R.string.tip, R.string.open_page_fresh_confi2)
                                            .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                                @Override
                                                public boolean onClick(BaseDialog baseDialog, View v) {
                                                    UserPreferenceDefault.save("backnofreshv2", 0);
                                                    UserPreferenceDefault.save("newpage", !UserPreferenceDefault.read("newpage", false));
                                                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.SETTLENEWPAGE));
                                                    reloadSettleItems();
                                                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.FRESHFOX));
                                                    return false;
                                                }
                                            }).setCancelButton(R.string.cancel)
                                            .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                                @Override
                                                public boolean onClick(BaseDialog baseDialog, View v) {
                                                    return false;
                                                }
                                            });
                                    // This break leaves the switch, so the flip waits for the
                                    // dialog. The rebuild after the switch still runs.
                                    break;
                                }
                                UserPreferenceDefault.save("newpage", !UserPreferenceDefault.read("newpage", false));
                                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.SETTLENEWPAGE));
                                break;
                            }
                            // Outside Gecko, newpage is flipped without posting any event.
                            UserPreferenceDefault.save("newpage", !UserPreferenceDefault.read("newpage", false));
                            break;
                        }

                        case 54: {
                            // Flips STATUSCOLOR, default true.
                            UserPreferenceDefault.save("STATUSCOLOR", !UserPreferenceDefault.read("STATUSCOLOR", true));
                            break;
                        }

                        case 51: {
                            // Items 51 and 101 jump to the menu page and the core page.
                            pager.setCurrentItem(1);
                            break;
                        }
                        case 101: {
                            pager.setCurrentItem(0);
                            break;
                        }

                        case 11: {
                            // On Gecko, switching full mode on asks first and rebuilds in the
                            // dialog callback. Switching it off, or any change outside Gecko,
                            // toggles at once.
                            if (OsUtil.isGecko()
                                    && !UserPreferenceDefault.getIsFull()) {
                                ApplicationUtils.showYesNoDialog(context, -1,
                                        R.string.tip, R.string.kt_full_tip,
                                        new OnDialogButtonClickListener() {
                                            @Override
                                            public boolean onClick(BaseDialog baseDialog, View v) {
                                                toggleFullMode();
                                                reloadSettleItems();
                                                return false;
                                            }
                                        });
                            } else {
                                toggleFullMode();
                            }
                            break;
                        }
                        case 52: {
                            // Items 52 and 127 flip their flag, default true, then call
                            // notifySettleChanged.
                            UserPreferenceDefault.save("PADNEEDCOLLECT", !UserPreferenceDefault.read("PADNEEDCOLLECT", true));
                            notifySettleChanged();
                            break;
                        }
                        case 127: {
                            UserPreferenceDefault.save("CEBIANSHUQIAN", !UserPreferenceDefault.read("CEBIANSHUQIAN", true));
                            notifySettleChanged();
                            break;
                        }
                        case 109: {
                            // Turning ZHINENGDIAODU off needs confirmation in a dialog. Turning it
                            // back on happens at once.
                            if (UserPreference.read("ZHINENGDIAODU", true)) {
                                ApplicationUtils.showYesNoDialog(context, -1,
                                        R.string.tip, R.string.shut_yh_tio,
                                        new OnDialogButtonClickListener() {
                                            @Override
                                            public boolean onClick(BaseDialog baseDialog, View v) {
                                                UserPreference.save("ZHINENGDIAODU", !UserPreference.read("ZHINENGDIAODU", true));
                                                reloadSettleItems();
                                                return false;
                                            }
                                        });
                                break;
                            } else {
                                UserPreference.save("ZHINENGDIAODU", !UserPreference.read("ZHINENGDIAODU", true));
                            }
                            break;
                        }
                        case 94: {
                            // Flips USECOLLECT, default true.
                            UserPreference.save("USECOLLECT",
                                    !UserPreference.read("USECOLLECT", true));
                            break;
                        }
                        case 32: {
                            // Flips wxhotclosed, default false.
                            UserPreference.save("wxhotclosed", !UserPreference.read("wxhotclosed", false));
                            break;
                        }

                        case 31: {
                            // Flips the referer setting and the common speed setting, both default
                            // true.
                            UserPreference.save(UserPreference.KEY_FIT_REFERER, !UserPreference.read(UserPreference.KEY_FIT_REFERER, true));
                            break;
                        }
                        case 30: {
                            UserPreference.save(UserPreference.KEY_COMMON_SPEED, !UserPreference.read(UserPreference.KEY_COMMON_SPEED, true));
                            break;
                        }
                        case 12: {
                            openSettleItem12();
                            break;
                        }
                        case 13: {
                            showResidePosMenu();
                            break;
                        }
                        case 15: {
                            openSettleItem15();
                            break;
                        }
                        case 16: {
                            openSettleItem16();
                            break;
                        }
                        case 17: {
                            // Choices follow the intros order. 0 stores X5 and 1 the system
                            // WebView. The last option posts a URL event and calls finish, which
                            // runs the override above and may show the restart dialog.
                            String[] intros = {getString(R.string.x5intro),
                                    getString(R.string.sysintro),
                                    getString(R.string.singleintro)};
                            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialog);
                            builder.setItems(intros, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == intros.length - 1) {
                                        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.TOURL,
                                                ServerUrls.getClubUrl() + "single.html"));
                                        finish();
                                        return;
                                    }
                                    if (which == 0) {
                                        UserPreferenceDefault.setCore(WebViewType.X5WEBVIEW.getState());
                                    } else {
                                        UserPreferenceDefault.setCore(WebViewType.SYSWEBVIEW.getState());
                                    }
                                    reloadSettleItems();
                                    notifySettleChanged();
                                }
                            });
                            builder.create().show();
                            break;
                        }
                        case 18: {
                            openSettleItem18();
                            break;
                        }
                        case 29: {
                            openSettleItem29();
                            break;
                        }
                        case 42: {
                            openSettleItem42();
                            break;
                        }

                        // Header rows, with pos -1, and ids with no case do nothing here but still
                        // reach the rebuild below.
                        default:
                            break;
                    }
                    // Rebuilds so switch rows reflect the flag just flipped.
                    reloadSettleItems();
                }
            });
        } else {
            // A later call hands the refilled list to the existing adapter instead of creating a
            // new one.
            settleAdapter.notifyDataSetChanged(settleItems);
        }
    }

    /**
     * Shows a follow-system checkbox and a seek bar whose progress is a percentage of the base
     * size. The preview text is 15 times the factor. Nothing from the seek bar is saved until OK.
     */
    private void showFontSizeDialog() {
        MessageDialog messageDialog = MessageDialog.build(((AppCompatActivity) context));
        messageDialog.setMessage(null).setTitle(R.string.page_font_size).setCustomView(R.layout.dialog_font_size, new MessageDialog.OnBindView() {
            @Override
            public void onBind(MessageDialog dialog, View rootView) {
                fontSizeCheck = rootView.findViewById(R.id.cb_chexk);
                if (BaseApplication.getAppContext().isNightMode()) {
                    fontSizeCheck.setTextColor(Color.WHITE);
                }
                boolean followSys = UserPreferenceDefault.read("fontsizewhithsys", true);
                // Outside Gecko the checkbox is hidden and followSys is forced false. The seek bar
                // therefore always shows, and OK always saves its value.
                if (!OsUtil.isGecko()) {
                    fontSizeCheck.setVisibility(View.GONE);
                    followSys = false;
                }
                TextView tv_inro = rootView.findViewById(R.id.tv_inro);
                fontSizeSeekBar = rootView.findViewById(R.id.sb_font);
                TextView tv_progress = rootView.findViewById(R.id.tv_progress);
                LinearLayout ll_all = rootView.findViewById(R.id.ll_all);
                float fontSize = UserPreferenceDefault.read("fontsizev2", 1.0f);
                // Example: a stored factor of 1.0 sets progress 100, preview size 15 and the label
                // 100.0%, since the label concatenates a float. Dragging then writes integer
                // labels such as 120%.
                fontSizeSeekBar.setProgress((int) (fontSize * 100));
                tv_inro.setTextSize(fontSize * 15);
                tv_progress.setText(fontSize * 100 + "%");
                if (followSys) {
                    fontSizeCheck.setChecked(true);
                    tv_inro.setVisibility(View.GONE);
                    ll_all.setVisibility(View.GONE);
                }
                fontSizeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Ticking the box writes fontsizev2 = 1.0 at once, before OK, and a later
                        // cancel does not undo it. Unticking only shows the controls again.
                        if (b) {
                            tv_inro.setVisibility(View.GONE);
                            ll_all.setVisibility(View.GONE);
                            UserPreferenceDefault.save("fontsizev2", 1.0f);
                        } else {
                            tv_inro.setVisibility(View.VISIBLE);
                            ll_all.setVisibility(View.VISIBLE);
                        }
                    }
                });

                fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser) {
                            // Preview size is progress * 15 / 100 with integer division, and
                            // updates are skipped at 3 or below. Example: progress 20 gives 3, so
                            // neither preview nor label changes. Progress 27 gives 4, and the
                            // label reads 27%. Only user drags update the preview, not
                            // setProgress.
                            int temp = progress * 15 / 100;
                            if (temp > 3) {
                                tv_inro.setTextSize(temp);
                                tv_progress.setText(progress + "%");
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            }
        });
        messageDialog.setOkButton(R.string.sure, new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                // With the box unticked, the progress is saved as a factor, for example 125
                // becomes 1.25. The UPDATEFONTSIZE event and the rebuild then refresh the page
                // text and the font row.
                if (fontSizeCheck.isChecked()) {
                    UserPreferenceDefault.save("fontsizewhithsys", true);
                } else {
                    UserPreferenceDefault.save("fontsizev2",
                            ((float) fontSizeSeekBar.getProgress() / 100));
                    UserPreferenceDefault.save("fontsizewhithsys", false);
                }
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.UPDATEFONTSIZE));
                reloadSettleItems();
                return false;
            }
        }).setCancelButton(R.string.cancel, new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                return false;
            }
        });
        messageDialog.show();
    }

    @Override
    protected void showRestartTip() {
        // Makes the restart note visible, which is the condition finish checks before closing.
        findViewById(R.id.tv_restartmsg).setVisibility(View.VISIBLE);
    }

    /**
     * Overridable entry point used by item 19. Here it shows this class's font dialog.
     */
    protected void openFontSizeDialog() {
        showFontSizeDialog();
    }

    /**
     * Rebuilds settleItems and binds it, both on the UI thread, so rebuilds do not overlap with
     * each other or with adapter reads.
     */
    @Override
    protected void reloadSettleItems() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first call, from bindSettleView during initViewPager, creates the list.
                // Later calls empty it before refilling.
                if (settleItems == null) {
                    settleItems = new ArrayList<SettleActivityBean>();
                } else {
                    settleItems.clear();
                }
                UserPreferenceDefault.getCore();
                WebViewType.X5WEBVIEW.getState();
                context.getString(com.norvanex.moduleuser.R.string.moren);

                if (FeatureFlags.isLimitedDevice(context)) {
                    // Limited devices drop the second projection option from the picker, which
                    // stores its last entry as 3.
                    projectionOptions = new int[]{R.string.choise_to, R.string.touping1, R.string.touping3};
                }
                UserPreference.read(UserPreference.KEY_PROJECTION, -1);


                // Switch rows carry "0" when the setting is on and "1" when off. Example:
                // gestureback at its default of true gives "0".
                settleItems.add(new SettleActivityBean(3, context.getResources().getString(R.string.go_back_for_gesture), SettleAdapter.SettleItemType.SWITCH, UserPreference.read("gestureback", true) ? "0" : "1"));
                // Select rows carry the label of the stored choice. The stored number is used
                // directly as an index into the label array.
                settleItems.add(new SettleActivityBean(7, getString(R.string.restore_tab_at_startup), SettleAdapter.SettleItemType.SELECT, getString(startupOptions[UserPreferenceDefault.read("autostorev2", 0)])));
                settleItems.add(new SettleActivityBean(10, getString(R.string.restore_ab_ycle), SettleAdapter.SettleItemType.SELECT, getString(restoreOptions[UserPreferenceDefault.read("autostoresettle", 0)])));
                // Rows with pos -1 are section headers. The click switch has no case for -1.
                settleItems.add(new SettleActivityBean(-1, getString(R.string.yinsi_safe), SettleAdapter.SettleItemType.SBLIT, ""));
                settleItems.add(new SettleActivityBean(422, context.getResources().getString(R.string.clip_help), SettleAdapter.SettleItemType.SWITCH, UserPreference.read("COPYBOARD", false) ? "0" : "1"));
                settleItems.add(new SettleActivityBean(27, getString(R.string.cache_settle), SettleAdapter.SettleItemType.BUTTOM, ""));

                settleItems.add(new SettleActivityBean(-1, context.getResources().getString(R.string.setting_2), SettleAdapter.SettleItemType.SBLIT, ""));

                // Example: a factor of 1.25 becomes (int) 125.0 and the label 125%. On Gecko with
                // follow-system on, the with_sys label replaces it.
                String fontSizeStr = (int) (UserPreferenceDefault.read("fontsizev2", 1.0f) * 100) + "%";
                if (OsUtil.isGecko() && UserPreferenceDefault.read("fontsizewhithsys", true)) {
                    fontSizeStr = getString(com.norvanex.moduleuser.R.string.with_sys);
                }
                settleItems.add(new SettleActivityBean(19, context.getResources().getString(R.string.page_font_size), SettleAdapter.SettleItemType.SELECT, fontSizeStr));
                settleItems.add(new SettleActivityBean(-1, context.getResources().getString(R.string.setting_3), SettleAdapter.SettleItemType.SBLIT, ""));
                settleItems.add(new SettleActivityBean(54, getString(R.string.color_change), SettleAdapter.SettleItemType.SWITCH, !UserPreferenceDefault.read("STATUSCOLOR", true) ? "1" : "0"));

                // The about and legal section appears only in settings mode.
                if (fromSettle) {
                    settleItems.add(new SettleActivityBean(-1, context.getResources().getString(R.string.setting_4), SettleAdapter.SettleItemType.SBLIT, ""));

                    settleItems.add(new SettleActivityBean(20, context.getResources().getString(R.string.clear_cache), SettleAdapter.SettleItemType.BUTTOM, ""));
                    settleItems.add(new SettleActivityBean(22, context.getResources().getString(R.string.yinsi), SettleAdapter.SettleItemType.BUTTOM, ""));
                    settleItems.add(new SettleActivityBean(23, context.getResources().getString(R.string.service_xy), SettleAdapter.SettleItemType.BUTTOM, ""));
                    if (!FeatureFlags.hidesUpdateLog(context)) {
                        // Shows the app's version name from PackageManager. If the lookup fails,
                        // the row keeps an empty value.
                        String v = "";
                        try {
                            PackageManager packageManager = getPackageManager();

                            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
                                    0);
                            v = packInfo.versionName;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        settleItems.add(new SettleActivityBean(24, context.getResources().getString(R.string.comments), SettleAdapter.SettleItemType.SELECT, v));
                    }

                    settleItems.add(new SettleActivityBean(114, getString(R.string.contact_us), SettleAdapter.SettleItemType.BUTTOM, ""));
                }


                // Activity.runOnUiThread runs a task at once when already on the UI thread. Since
                // this rebuild runs there, binding and the scroll check below happen within the
                // same rebuild.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bindSettleList();
                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Scrolls the list to the row whose pos equals the VERPOS extra, once per
                        // activity. The flag is cleared on the first match, so later rebuilds keep
                        // the user's scroll position. If no row matches, the flag stays set and
                        // each rebuild checks again.
                        if (!needsScrollToTarget) return;
                        int code = getIntent().getIntExtra(IntentUtil.VERPOS, -1);
                        if (code == -1) return;
                        for (int i = 0; i < settleItems.size(); i++) {
                            if (settleItems.get(i).getPos() == code) {
                                int finalI = i;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ListView listView = settleView.findViewById(R.id.lv_settle);
                                        listView.smoothScrollToPosition(finalI);
                                    }
                                });
                                needsScrollToTarget = false;
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Starts true so the first rebuild that finds the VERPOS row scrolls to it.
     */
    boolean needsScrollToTarget = true;

    /**
     * 显示自动恢复选项菜单
     */
    private void showAutoRestoreMenu() {
        // The picked index is saved under autostoresettle. The rebuild reads it back as an index
        // into the same restoreOptions array, so the menu and the row labels always match.
        String[] columnStr = checkedStrings(restoreOptions, UserPreferenceDefault.read("autostoresettle", 0));
        BottomMenu.show(((AppCompatActivity) context), columnStr, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                UserPreferenceDefault.save("autostoresettle", index);
                reloadSettleItems();
            }
        }).setTitle(getString(R.string.restore_ab_ycle));
    }
}
