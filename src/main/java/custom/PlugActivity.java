/*
 * Extensions screen with a two-page ViewPager: installed extensions at index 0 and the store at
 * index 1. onCreate sets the layout and hostContext, then initViews binds the tab views, applies
 * night colors, attaches PageChangeListener and installs a FragmentPagerAdapter. The listener
 * calls back into updateTabColors, showAgreementDialog, the fragment getters and needsRefresh. As
 * the ExtensionController, the activity forwards list and refresh requests to the installed
 * fragment. It also enables or disables extensions through the Gecko runtime and keeps the set of
 * disabled ids in UserPreference. Files returned from the file picker are copied to the cache and
 * installed through the installed fragment.
 */
package custom;

import com.norvanex.modulewebgecko.DetailSettingView.ExtensionController;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.ThemeColors;
import com.norvanex.modulebase.utils.FileUtil;
import util.NavigationUtils;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.utils.IntentUtil;
import androidx.fragment.app.FragmentPagerAdapter;
import org.greenrobot.eventbus.EventBus;
import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.utils.ToastUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qmdeve.blurview.widget.BlurView;
import com.qmdeve.blurview.widget.BlurViewv2;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulefunc.activitys.base.BaseBackActivity;
import com.norvanex.modulewebgecko.R;
import com.norvanex.modulewebgecko.beans.LikeWebExtension;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;


import plugins.InstalledFragment;
import plugins.StoreFragment;

import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.WebExtension;
import org.mozilla.geckoview.WebExtensionController;

import per.goweii.anylayer.AnyLayer;

public class PlugActivity extends BaseBackActivity implements ExtensionController, StoreFragment.Listener {
    /**
     * Set to this in onCreate before initViews; PageChangeListener casts it to Activity, and the
     * other uses pass it as a Context.
     */
    Context hostContext;
    /**
     * Cached fragment references, filled by the adapter's instantiateItem and refreshed by the
     * getters from the fragment manager.
     */
    private InstalledFragment installedFragment;
    private StoreFragment storeFragment;
    ViewPager viewPager;
    /**
     * Moved horizontally by PageChangeListener as the pager scrolls.
     */
    View navIndicator;
    private ImageView installedTabIcon;
    private ImageView storeTabIcon;
    private TextView installedTabText;
    private TextView storeTabText;
    /**
     * Set by requestInstalledRefresh; acted on by PageChangeListener when a page other than the
     * store is selected.
     */
    boolean needsRefresh = false;

    /**
     * Only night mode is restyled here; in day mode the views keep the colors from the layout.
     */
    private void applyThemeColors(boolean isNight) {
        if (!isNight) {
            return;
        }
        
        // Header
        TextView tvTitle = findViewById(R.id.tv_title);
        if (tvTitle != null) tvTitle.setTextColor(ThemeColors.textPrimary);
        
        if (viewPager != null) viewPager.setBackgroundColor(ThemeColors.background);
        
        ImageView ivBack = findViewById(R.id.iv_back);
        if (ivBack != null) {
            ivBack.setColorFilter(ThemeColors.textPrimary);
            ThemeColors.setRoundedBackground(ivBack, ThemeColors.cardColor, 22);
        }
        
        ImageView ivSettings = findViewById(R.id.iv_settings);
        if (ivSettings != null) {
            ivSettings.setColorFilter(ThemeColors.textPrimary);
            ThemeColors.setRoundedBackground(ivSettings, ThemeColors.cardColor, 22);
        }
        
        // Error layout
        View llError = findViewById(R.id.ll_error);
        if (llError != null) {
            ThemeColors.setRoundedBackground(llError, ThemeColors.cardColor, 18);
            if (llError instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) llError;
                // Children are taken by position (0 for the icon, 1 for the text), and the
                // instanceof checks skip any child of another type.
                View errorIcon = vg.getChildAt(0);
                if (errorIcon instanceof ImageView) {
                    ((ImageView) errorIcon).setColorFilter(ThemeColors.errorTint);
                }
                View errorText = vg.getChildAt(1);
                if (errorText instanceof TextView) {
                    ((TextView) errorText).setTextColor(ThemeColors.textSecondary);
                }
                View closeIcon = findViewById(R.id.iv_close_error);
                if (closeIcon instanceof ImageView) {
                    ((ImageView) closeIcon).setColorFilter(ThemeColors.closeTint);
                }
            }
        }
        
        // Bottom nav
        View bottomNav = findViewById(R.id.bottom_nav);
        if (bottomNav != null) {
            bottomNav.setBackgroundColor(ThemeColors.background);
        }
        
        View blurBg = findViewById(R.id.v_blur_bg);
        // A BlurViewv2 switches to its own night style, while a plain BlurView just gets the card
        // color as its background.
        if (blurBg instanceof BlurViewv2) {
            ((BlurViewv2) blurBg).setNight();
        } else if (blurBg instanceof BlurView) {
            blurBg.setBackgroundColor(ThemeColors.cardColor);
        }
        
        // Tab icons - will be updated by updateTabColors
        
        // Nav indicator
        View navIndicator = findViewById(R.id.nav_indicator);
        // Same id as the navIndicator field, looked up again here because this method does not
        // rely on that field.
        if (navIndicator != null) {
            GradientDrawable indicatorBg = new GradientDrawable();
            indicatorBg.setColor(ThemeColors.accentSoft);
            indicatorBg.setCornerRadius(ViewUtil.dp2px(24.0f));
            navIndicator.setBackground(indicatorBg);
        }
    }

    /**
     * Position 0 colors the installed tab as active and position 1 the store tab; any other value
     * leaves both tabs inactive. Day colors come from resources and night colors from ThemeColors.
     */
    final void updateTabColors(int position) {
        boolean isNight = BaseApplication.getAppContext().getNightModeParent();
        int activeColor = isNight ? ThemeColors.textPrimary : ContextCompat.getColor(hostContext, R.color.ext_primary);
        int inactiveColor = isNight ? ThemeColors.textSecondary : ContextCompat.getColor(hostContext, R.color.ext_gray_400);
        installedTabIcon.setColorFilter(position == 0 ? activeColor : inactiveColor);
        installedTabText.setTextColor(position == 0 ? activeColor : inactiveColor);
        storeTabIcon.setColorFilter(position == 1 ? activeColor : inactiveColor);
        storeTabText.setTextColor(position == 1 ? activeColor : inactiveColor);
    }

    /**
     * The PLUGXIEYIv3 preference defaults to true, so the dialog appears on every store visit
     * until the user agrees. Agreeing saves false, which stops it for good, and disagreeing closes
     * the whole activity.
     */
    final void showAgreementDialog() {
        if (!UserPreference.read("PLUGXIEYIv3", true)) {
            return;
        }
        boolean isNight = BaseApplication.getAppContext().getNightModeParent();
        // Neither an outside touch nor the back key cancels the dialog, so it closes only through
        // one of the two buttons.
        final per.goweii.anylayer.dialog.DialogLayer dialog = AnyLayer.dialog(this)
                .contentView(R.layout.dialog_extension_agreement)
                .backgroundColorInt(isNight ? ThemeColors.agreeDialogNight : ThemeColors.agreeDialogDay)
                .gravity(Gravity.BOTTOM)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false);
        dialog.show();
        View view = dialog.getContentView();
        // Styling runs after show(), because the content view is read from the dialog once it is
        // shown.
        styleAgreementDialog(view, isNight);
        view.findViewById(R.id.btn_agree).setOnClickListener(v -> {
            UserPreference.save("PLUGXIEYIv3", false);
            dialog.dismiss();
        });
        view.findViewById(R.id.btn_disagree).setOnClickListener(v -> finish());
    }

    /**
     * The fragment the manager holds under the pager tag wins over the cached field; the result is
     * null only when neither exists yet.
     */
    final InstalledFragment getInstalledFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(getFragmentTag(0));
        if (fragment instanceof InstalledFragment) {
            this.installedFragment = (InstalledFragment) fragment;
        }
        return this.installedFragment;
    }

    /**
     * Same lookup as getInstalledFragment, using the tag for page 1.
     */
    final StoreFragment getStoreFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(getFragmentTag(1));
        if (fragment instanceof StoreFragment) {
            this.storeFragment = (StoreFragment) fragment;
        }
        return this.storeFragment;
    }

    private void closeActivity() {
        finish();
    }

    private void initViews() {
        boolean isNight = BaseApplication.getAppContext().getNightModeParent();
        setStatusBarStyle(!isNight, isNight ? ThemeColors.background : Color.parseColor("#F3EAFA"));
        NavigationUtils.setLightSystemBars(!isNight, this);

        // On API 28 and above the navigation bar follows the theme; -1 is opaque white in ARGB.
        if (Build.VERSION.SDK_INT >= 28) {
            getWindow().setNavigationBarColor(isNight ? ThemeColors.background : -1);
        }

        if (isNight) {
            if (rootView != null) {
                rootView.setBackgroundColor(ThemeColors.background);
            }
            findViewById(R.id.cl_root).setBackgroundColor(ThemeColors.background);
        } else {
            rootView.setBackgroundResource(R.drawable.bg_extensions_mesh);
        }

        findViewById(R.id.iv_back).setOnClickListener(v -> closeActivity());
        findViewById(R.id.iv_settings).setOnClickListener(v -> IntentUtil.goSetting(this.hostContext));

        this.viewPager = findViewById(R.id.viewPager);
        this.navIndicator = findViewById(R.id.nav_indicator);
        this.installedTabIcon = findViewById(R.id.iv_tab_installed);
        this.storeTabIcon = findViewById(R.id.iv_tab_store);
        this.installedTabText = findViewById(R.id.tv_tab_installed);
        this.storeTabText = findViewById(R.id.tv_tab_store);
        // The tab views must be bound before this line, because updateTabColors dereferences them.
        // Page 0 starts as the active tab.
        applyThemeColors(isNight);
        updateTabColors(0);
        findViewById(R.id.tab_installed).setOnClickListener(v -> this.viewPager.setCurrentItem(0));
        findViewById(R.id.tab_store).setOnClickListener(v -> this.viewPager.setCurrentItem(1));
        this.viewPager.addOnPageChangeListener(new PageChangeListener(this));
        
        // getItem is called only when the manager has no fragment under the position's tag.
        // instantiateItem therefore caches whichever instance is actually used, whether newly
        // created or already registered.
        FragmentPagerAdapter fragmentAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return InstalledFragment.newInstance();
                }
                return StoreFragment.newInstance();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (position == 0 && fragment instanceof InstalledFragment) {
                    installedFragment = (InstalledFragment) fragment;
                } else if (position == 1 && fragment instanceof StoreFragment) {
                    storeFragment = (StoreFragment) fragment;
                }
                return fragment;
            }
        };
        this.viewPager.setAdapter(fragmentAdapter);
        // Any "type" extra other than the -2 default opens the store page directly.
        if (getIntent().getIntExtra("type", -2) != -2) {
            this.viewPager.setCurrentItem(1);
        }
    }

    // Tag under which the pager adapter registers its fragments
    private String getFragmentTag(int position) {
        // With a pager id of 42, position 1 yields "android:switcher:42:1". This needs viewPager
        // to be set, so it only works after initViews.
        return "android:switcher:" + viewPager.getId() + ":" + position;
    }

    /**
     * As with the screen itself, only night mode restyles the dialog.
     */
    private void styleAgreementDialog(View view, boolean isNight) {
        if (!isNight) {
            return;
        }

        GradientDrawable dialogBg = new GradientDrawable();
        dialogBg.setColor(ThemeColors.cardColor);
        float radius = ViewUtil.dp2px(32.0f);
        // Corner radii are given in pairs, from the top-left corner clockwise, so only the two top
        // corners are rounded, which suits a dialog anchored at the bottom.
        dialogBg.setCornerRadii(new float[]{radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f});
        view.setBackground(dialogBg);

        View iconBg = view.findViewById(R.id.icon_bg);
        if (iconBg != null) {
            GradientDrawable circleBg = new GradientDrawable();
            circleBg.setColor(ThemeColors.accentSoft);
            circleBg.setShape(GradientDrawable.OVAL);
            iconBg.setBackground(circleBg);
        }

        if (view instanceof ViewGroup) {
            // Takes the root's second child as the header icon, and tints it only if it is an
            // ImageView.
            View icon = ((ViewGroup) view).getChildAt(1);
            if (icon instanceof ImageView) {
                ((ImageView) icon).setColorFilter(ThemeColors.textPrimary);
            }
        }

        TextView tvTitle = view.findViewById(R.id.tv_title);
        if (tvTitle != null) tvTitle.setTextColor(ThemeColors.textPrimary);

        TextView tvSubtitle = view.findViewById(R.id.tv_subtitle);
        if (tvSubtitle != null) tvSubtitle.setTextColor(ThemeColors.textSecondary);

        // Agreement items inside the scrollable content
        View content = view.findViewById(R.id.nsv_content);
        if (content instanceof ViewGroup) {
            // The first child of the scroll content holds the agreement items. Each item that is a
            // ViewGroup gets a rounded background, with its child 0 colored as a title and its
            // child 1 as body text.
            View itemContainer = ((ViewGroup) content).getChildAt(0);
            if (itemContainer instanceof ViewGroup) {
                ViewGroup items = (ViewGroup) itemContainer;
                for (int i = 0; i < items.getChildCount(); i++) {
                    View item = items.getChildAt(i);
                    if (item instanceof ViewGroup) {
                        GradientDrawable itemBg = new GradientDrawable();
                        itemBg.setColor(ThemeColors.accentSoft);
                        itemBg.setCornerRadius(ViewUtil.dp2px(16.0f));
                        item.setBackground(itemBg);
                        ViewGroup itemGroup = (ViewGroup) item;
                        View itemTitle = itemGroup.getChildAt(0);
                        if (itemTitle instanceof TextView) {
                            ((TextView) itemTitle).setTextColor(ThemeColors.textPrimary);
                        }
                        View itemText = itemGroup.getChildAt(1);
                        if (itemText instanceof TextView) {
                            ((TextView) itemText).setTextColor(ThemeColors.textSecondary);
                        }
                    }
                }
            }
        }

        // Buttons
        TextView btnDisagree = view.findViewById(R.id.btn_disagree);
        if (btnDisagree != null) {
            GradientDrawable disagreeBg = new GradientDrawable();
            disagreeBg.setColor(ThemeColors.accentSoft);
            disagreeBg.setCornerRadius(ViewUtil.dp2px(28.0f));
            btnDisagree.setBackground(disagreeBg);
            btnDisagree.setTextColor(ThemeColors.textSecondary);
        }

        TextView btnAgree = view.findViewById(R.id.btn_agree);
        if (btnAgree != null) {
            GradientDrawable agreeBg = new GradientDrawable();
            agreeBg.setColor(ThemeColors.buttonPrimary);
            agreeBg.setCornerRadius(ViewUtil.dp2px(28.0f));
            btnAgree.setBackground(agreeBg);
            btnAgree.setTextColor(Color.WHITE);
        }
    }

    @Override
    public ArrayList<LikeWebExtension> getInstalledExtensions() {
        // Returns an empty list rather than null when the installed page has not been created yet.
        InstalledFragment installedFragmentCached = getInstalledFragment();
        if (installedFragmentCached == null) {
            return new ArrayList<>();
        }
        return installedFragmentCached.getExtensions();
    }

    @Override
    public void refreshInstalled() {
        InstalledFragment installedFragmentCached = getInstalledFragment();
        if (installedFragmentCached != null) {
            installedFragmentCached.refresh();
        }
    }

    @Override
    public void requestInstalledRefresh() {
        // Only sets the flag; the refresh itself happens the next time PageChangeListener selects
        // a page other than the store.
        this.needsRefresh = true;
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Handles only file-picker results that carry an Intent with a data URI.
        if (i == FileUtil.FILE_PICK_REQUEST && intent != null) {
            Uri uri = intent.getData();
            if (uri == null) {
                return;
            }
            try {
                InputStream inputStream = this.hostContext.getContentResolver().openInputStream(uri);
                String str = URLUtil.guessFileName(uri.toString(), null, null);
                try {
                    // guessFileName falls back to a .bin extension when it cannot work one out
                    // from the URI. In that case the name is taken from
                    // FileUtil.getFileNameFromUri, or becomes "temp<millis>.crx" if that is empty.
                    if (str.endsWith(".bin")) {
                        String fileNameFromUri = FileUtil.getFileNameFromUri(this.hostContext, uri);
                        if (!TextUtils.isEmpty(fileNameFromUri)) {
                            str = URLUtil.guessFileName(fileNameFromUri, null, null);
                        } else {
                            str = "temp" + System.currentTimeMillis() + ".crx";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The picked content is copied into the cache directory so that installFromPath
                // receives a real file path.
                File file = new File(FileUtil.getClearCache() + "/" + str);
                FileUtil.copyToFile(inputStream, new FileOutputStream(file));
                InstalledFragment installedFragmentCached = getInstalledFragment();
                if (installedFragmentCached != null) {
                    installedFragmentCached.installFromPath(file.getAbsolutePath());
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public GeckoResult<WebExtension> setExtensionEnabled(boolean z, WebExtension webExtension) {
        GeckoRuntime runtime = (GeckoRuntime) com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext()
                .getCeckoRuntime();
        // Returns null when the runtime is not ready, after showing a toast, so callers must
        // handle a null result.
        if (runtime == null) {
            ToastUtil.show(getString(R.string.plug_load_error));
            return null;
        }
        HashSet<String> ids;
        // ALLCLOSEDCRXv4 holds a JSON array of disabled extension ids, and an empty value means
        // none are disabled. A set keeps each id once: disabling "a" when ["b"] is stored saves
        // both ids, in set order.
        String string = UserPreference.read("ALLCLOSEDCRXv4", "");
        Gson gson = AppAllUseUtil.getInstance().getGson();
        if (TextUtils.isEmpty(string)) {
            ids = new HashSet<>();
        } else {
            ids = gson.fromJson(string, new TypeToken<HashSet<String>>() {
            }.getType());
        }
        GeckoResult<WebExtension> retval;
        // The runtime request is started before the toast and the preference write, but neither
        // waits for the GeckoResult, so the saved ids change even if the enable or disable later
        // fails.
        if (z) {
            retval = runtime.getWebExtensionController().enable(webExtension, WebExtensionController.EnableSource.USER);
            ids.remove(webExtension.id);
            ToastUtil.show(webExtension.metaData.name + " " + getString(R.string.have_open));
        } else {
            retval = runtime.getWebExtensionController().disable(webExtension, WebExtensionController.EnableSource.USER);
            ids.add(webExtension.id);
            ToastUtil.show(webExtension.metaData.name + " " + getString(R.string.have_stoped));
        }
        String json = gson.toJson(ids);
        UserPreference.save("ALLCLOSEDCRXv4", json);
        return retval;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_plug);
        this.hostContext = this;
        initViews();
        // The error banner is shown unless an earlier dismissal saved PLUGERRORSHOW as false.
        // Tapping the banner or its close icon hides it for this and every later launch.
        View llError = findViewById(R.id.ll_error);
        ImageView ivCloseError = findViewById(R.id.iv_close_error);
        View.OnClickListener dismissError = v -> {
            llError.setVisibility(View.GONE);
            UserPreference.save("PLUGERRORSHOW", false);
        };
        llError.setOnClickListener(dismissError);
        if (ivCloseError != null) {
            ivCloseError.setOnClickListener(dismissError);
        }
        if (!UserPreference.read("PLUGERRORSHOW", true)) {
            llError.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        // Posts the FRESHFOX event on every pause, before the superclass handles the pause.
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.FRESHFOX));
        super.onPause();
    }
}
