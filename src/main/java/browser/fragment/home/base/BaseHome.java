package browser.fragment.home.base;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import browser.fragment.home.NeTheme;
import browser.fragment.home.OldTheme;
import browser.fragment.home.QuarkTheme;
import browser.fragment.home.ViaTheme;

import com.example.moduledatabase.enums.theme.HomeTheme;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.LauncherProviderWrapper;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.UpdateGridFirstEvent;
import com.norvanex.modulebase.views.SlideCutListView;
import com.norvanex.modulemain.R;
import com.norvanex.moduletheme.ThemeAppUtil;
import com.norvanex.moduleuser.utils.MyUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen's home page. A theme inflates its layout once and calls bindAima, which finds
 * the shared views (logo, search frame with its left and right buttons, the app grid, the search
 * box of the themes that have one) and sets them up; the themes add to each step.
 */
public class BaseHome extends Fragment implements SlideCutListView.RemoveListener {

    protected View mRootview;
    protected Context mContext;
    protected View losefocus_bt;
    protected ImageView v_left;
    protected ImageView v_right;
    protected GridView mSc_app;
    /** The stored home icons the grid shows. */
    protected final ArrayList<LauncherIconBean> icons = new ArrayList<>();
    protected EditText mSearchTextAtHome;
    protected SlideCutListView lt1;
    protected BaseAdapter adapter;
    /** Set while the search box has its suggestions set up (BaseCanSearchHome). */
    protected boolean isgosurf;
    /** Set once a search was handed to the screen: late suggestions are not shown. */
    protected boolean startsurf;

    /** The home page of a HomeTheme value; CHROME has no page of its own and gets the old one. */
    public static BaseHome forTheme(int theme) {
        if (theme == HomeTheme.NEWMIMICRY.getState()) return new NeTheme();
        if (theme == HomeTheme.QUARK.getState()) return new QuarkTheme();
        if (theme == HomeTheme.VIA.getState()) return new ViaTheme();
        return new OldTheme();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /** Sets up a freshly inflated root. */
    protected void bindAima() {
        initView();
        initView2();
        onlistener();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void initView() {
        losefocus_bt = mRootview.findViewById(R.id.iv_home_logo);
        v_left = mRootview.findViewById(R.id.iv_home_left);
        v_right = mRootview.findViewById(R.id.iv_home_right);
        mSc_app = mRootview.findViewById(R.id.gv_home_app);
        mSearchTextAtHome = mRootview.findViewById(R.id.et_home_search);
        lt1 = mRootview.findViewById(R.id.homepage_Lt);
        losefocus_bt.setVisibility(UserPreferenceDefault.getLogoShow() ? View.VISIBLE : View.GONE);
    }

    public void initView2() {
        v_right.setOnClickListener(v -> searchByEdit());
        mSc_app.setAdapter(ThemeAppUtil.getInstance().getHomeAdapter(mContext, icons));
        mSc_app.setOnItemClickListener((parent, view, position, id) -> onSearch(icons.get(position).getUrl()));
        onUpdateGrid(null);
    }

    /** The icons were added, edited or deleted: the grid shows the stored ones in their order. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateGrid(UpdateGridFirstEvent event) {
        icons.clear();
        icons.addAll(MyUtils.sortData(LauncherProviderWrapper.getStockLuncher()));
        ((BaseAdapter) mSc_app.getAdapter()).notifyDataSetChanged();
    }

    public void onlistener() {
    }

    /** The search box got focus with no text: a new round of suggestions starts. */
    public void initdapter() {
        startsurf = false;
    }

    /** The right button. Without a search box it scans a QR code; BaseCanSearchHome searches. */
    public void searchByEdit() {
        if (mSearchTextAtHome == null) {
            EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.QRCODE));
        }
    }

    /** Opens words or a URL on the main screen. */
    public void onSearch(String text) {
        startsurf = true;
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, text));
    }

    /** The page's background follows day and night; the themes recolour their own views first. */
    public void changeToNight(boolean isNight) {
        mRootview.setBackgroundColor(mContext.getResources().getColor(isNight ? R.color.nightgray : R.color.daygray));
    }

    /** Themes with a framed search box draw the frame in the stored frame colour here. */
    public void resetKuanColor() {
    }

    /** Only the themes with a suggestion list remove entries. */
    @Override
    public void removeItem(SlideCutListView.RemoveDirection direction, int position) {
    }
}
