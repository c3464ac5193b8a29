package plugins;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvanex.modulebase.beans.FoxPlugBean;
import com.norvanex.modulefunc.utils.ActivityUtils;
import com.norvanex.modulewebgecko.R;
import com.norvanex.modulewebgecko.utils.PlugUtil;

/**
 * The store page of PlugActivity: the store's extensions of the type the screen was opened with,
 * each with an install button that downloads and installs the store copy.
 */
public class StoreFragment extends Fragment {
    private LinearLayout list;
    private boolean loaded;

    public interface Listener {
        // the installed page should list the extensions again when it is shown next
        void requestInstalledRefresh();
    }

    public static StoreFragment newInstance() {
        return new StoreFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(requireContext());
        list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        return scroll;
    }

    public boolean isLoaded() {
        return loaded;
    }

    // asks the store for its list once the page is first shown
    public void load() {
        loaded = true;
        int type = requireActivity().getIntent().getIntExtra("type", 1);
        ActivityUtils.getInstance().getFoxByType(type > 0 ? type : 1, result ->
                list.post(() -> show((FoxPlugBean) result)));
    }

    private void show(FoxPlugBean store) {
        if (store == null || store.getLists() == null || getActivity() == null) {
            return;
        }
        for (FoxPlugBean.ListsBean item : store.getLists()) {
            LinearLayout row = new LinearLayout(requireContext());
            TextView name = new TextView(requireContext());
            name.setText(item.getName() + " V" + item.getVersion());
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView install = new TextView(requireContext());
            install.setText(R.string.install_light);
            install.setOnClickListener(v -> PlugUtil.download(requireActivity(), item.getDownloadurl(), downloaded -> {
                if (downloaded && getActivity() instanceof Listener) {
                    ((Listener) getActivity()).requestInstalledRefresh();
                }
            }));
            row.addView(install);
            list.addView(row);
        }
    }
}
