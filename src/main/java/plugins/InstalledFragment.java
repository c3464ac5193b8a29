package plugins;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulewebgecko.R;
import com.norvanex.modulewebgecko.adapter.ExtensionAdapter;
import com.norvanex.modulewebgecko.beans.LikeWebExtension;

import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.WebExtension;

import java.util.ArrayList;

import support.CrxInstallHelper;

/**
 * The installed page of PlugActivity: the runtime's extensions listed with ExtensionAdapter.
 */
public class InstalledFragment extends Fragment {
    private ExtensionAdapter adapter;

    public static InstalledFragment newInstance() {
        return new InstalledFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(requireContext());
        page.setOrientation(LinearLayout.VERTICAL);
        // installs an extension package picked from the files (PlugActivity gets the result)
        TextView install = new TextView(requireContext());
        install.setText(R.string.install_light);
        install.setOnClickListener(v -> FileUtil.selectAllFile(requireActivity()));
        page.addView(install);
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new ExtensionAdapter(requireActivity(), new ArrayList<>(), new LruCache<String, Bitmap>(50));
        list.setAdapter(adapter);
        page.addView(list);
        refresh();
        return page;
    }

    public ArrayList<LikeWebExtension> getExtensions() {
        return adapter == null ? new ArrayList<>() : adapter.getItems();
    }

    // reads the installed extensions again from the runtime
    public void refresh() {
        GeckoRuntime runtime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
        if (runtime == null || adapter == null) {
            return;
        }
        runtime.getWebExtensionController().list().accept(extensions -> {
            ArrayList<LikeWebExtension> items = new ArrayList<>();
            for (WebExtension extension : extensions) {
                items.add(new LikeWebExtension(extension));
            }
            adapter.setItems(items);
        });
    }

    // installs an extension file the user picked (after the store check); the screen lists it
    public void installFromPath(String path) {
        CrxInstallHelper.install(requireActivity(), path, false);
    }
}
