package browser.fragment.home.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import browser.fragment.home.NeTheme;
import browser.fragment.home.OldTheme;
import browser.fragment.home.QuarkTheme;
import browser.fragment.home.ViaTheme;

import com.example.moduledatabase.enums.theme.HomeTheme;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.views.SlideCutListView;
import com.norvanex.modulemain.R;

import org.greenrobot.eventbus.EventBus;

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
    protected ViewGroup mSc_app;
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
