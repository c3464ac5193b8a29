package browser.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import browser.view.PageStyle;

import com.norvanex.modulebase.views.StatusBarView;

/**
 * Bottom of the main screen's chain: colours the status and navigation bars after the page on
 * screen (page) and the home background, and keeps the full-screen switch.
 */
public class CompatStatusBarActivity extends AppCompatActivity {

    public Context context;

    /** The kind of page on screen; null means an ordinary web page. */
    public PageStyle page;

    /** 1..4 from the home background's brightness (see ThemeColorTask); 0 until computed. */
    public int statusBarMode;

    /** Set while a colour update is queued; StatusBarStyleTask clears it. */
    public boolean colorPending;

    protected StatusBarView statusBarView;

    private boolean fullScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    public boolean isFullScreenMode() {
        return fullScreen;
    }

    public void setFullScreenMode(boolean full) {
        fullScreen = full;
        if (full) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (statusBarView != null) statusBarView.setVisibility(View.GONE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (statusBarView != null) statusBarView.setVisibility(View.VISIBLE);
        }
    }

    /** Makes the given view the strip drawn behind the status bar. */
    public void applyStatusBarView(StatusBarView view) {
        statusBarView = view;
        if (view != null) {
            view.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        }
    }

    public void applyStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
        if (statusBarView != null) statusBarView.setmBackgroundColor(color);
    }

    /**
     * Recolours the bars for the page now on screen. The preference reads run off the main thread;
     * the tasks come back to it themselves.
     */
    public void updateStatusBar(PageStyle page, boolean skipIcons, boolean skipNavigation, boolean skipStatusBar) {
        this.page = page;
        colorPending = true;
        new Thread(new ThemeColorTask(this, skipIcons, statusBarView, skipNavigation, skipStatusBar)).start();
    }
}
