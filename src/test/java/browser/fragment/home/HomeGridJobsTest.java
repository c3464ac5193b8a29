package browser.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.moduledatabase.enums.theme.HomeTheme;
import com.example.moduledatabase.enums.theme.Theme;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.LauncherProviderWrapper;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.norvanex.modulebase.views.MimicryLayout;
import com.norvanex.modulecommon.views.IconPopupWindow;
import com.norvanex.modulemain.R;
import com.norvanex.moduletheme.adapters.HomeGirdNeAdapter;
import com.norvanex.moduletheme.adapters.HomeGridFlatAdapter;
import com.norvanex.moduleuser.utils.MyUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import browser.ui.activities.HomeActivity;

/**
 * The home page's app grid: the stored icons in the flat and the mimicry theme's cells.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeGridJobsTest {
    private ActivityController<HomeActivity> controller;
    private HomeActivity a;

    private GridView start(Theme theme, HomeTheme home) {
        UserPreferenceDefault.save("SHOWGUIDE", false);
        UserPreferenceDefault.setTheme(theme.getState());
        UserPreferenceDefault.save("hometheme", home.getState());
        LauncherProviderWrapper.setToLuncher("Alpha", "https://alpha.test/");
        LauncherProviderWrapper.setToLuncher("Beta", "https://beta.test/");
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        a = controller.get();
        return a.findViewById(R.id.gv_home_app);
    }

    @After
    public void finish() {
        controller.pause().stop().destroy();
    }

    private static List<String> titles(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            names.add(((TextView) cell.findViewById(R.id.item_title)).getText().toString());
        }
        return names;
    }

    private static List<String> stored() {
        List<String> names = new ArrayList<>();
        for (LauncherIconBean b : MyUtils.sortData(LauncherProviderWrapper.getStockLuncher())) names.add(b.getTitle().getTitle());
        return names;
    }

    @Test
    public void flatGridListsTheStoredIconsAndATapOpensItsSite() {
        GridView grid = start(Theme.FLAT, HomeTheme.OLD);
        assertTrue(grid.getAdapter() instanceof HomeGridFlatAdapter);
        assertEquals(stored(), titles(grid));
        assertTrue(titles(grid).contains("Beta"));

        int beta = titles(grid).indexOf("Beta");
        grid.performItemClick(grid.getAdapter().getView(beta, null, grid), beta, beta);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.getCurrentUrl(), a.getCurrentUrl().startsWith("https://beta.test"));
        assertEquals(View.GONE, a.getHomeView().getVisibility());
    }

    @Test
    public void mimicryGridListsTheStoredIconsAndFollowsADelete() throws Exception {
        GridView grid = start(Theme.NEWMIMICRY, HomeTheme.NEWMIMICRY);
        assertTrue(grid.getAdapter() instanceof HomeGirdNeAdapter);
        assertTrue(grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_image) instanceof MimicryLayout);
        assertEquals(stored(), titles(grid));

        // deleting in the icon's dialog takes it off the grid
        int alpha = titles(grid).indexOf("Alpha");
        IconPopupWindow del = new IconPopupWindow(a, (LauncherIconBean) grid.getAdapter().getItem(alpha), null, 0);
        del.showPopupWindow();
        Dialog named = ShadowDialog.getLatestDialog();
        del.mMDrawercontentView.findViewById(com.norvanex.modulecommon.R.id.tv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() != named);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        long end = System.currentTimeMillis() + 5000;
        while (titles(grid).contains("Alpha") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(stored(), titles(grid));
        assertTrue(titles(grid).contains("Beta") && !titles(grid).contains("Alpha"));
    }
}
