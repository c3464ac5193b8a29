package plugins;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulewebgecko.adapter.ExtensionAdapter;
import com.norvanex.modulewebgecko.beans.LikeWebExtension;
import com.norvanex.modulewebgecko.utils.PlugUtil;

import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.WebExtension;

import java.util.ArrayList;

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
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new ExtensionAdapter(requireActivity(), new ArrayList<>(), new LruCache<String, Bitmap>(50));
        list.setAdapter(adapter);
        refresh();
        return list;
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

    // installs an extension file the user picked, then lists it
    public void installFromPath(String path) {
        PlugUtil.install(requireActivity(), "file://" + path, result -> refresh());
    }
}
