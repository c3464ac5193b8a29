package browser.ui.activities.settle.base;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulemain.R;

import java.util.ArrayList;

/**
 * Base of the plain settings screens: a title bar over a list of settings rows. The subclass fills
 * items in reloadItems and calls notifyListChanged on the UI thread.
 */
public abstract class SimpleListv2Activity extends AppCompatActivity {
    public Context context;
    protected Toolbar titleBar;
    public ListView listView;
    protected ArrayList<SettleActivityBean> items = new ArrayList<>();
    private SettleAdapter adapter;

    protected abstract void reloadItems();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        LinearLayout root = (LinearLayout) getLayoutInflater().inflate(R.layout.simple_list, null);
        titleBar = new Toolbar(this);
        titleBar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        titleBar.setNavigationOnClickListener(v -> finish());
        root.addView(titleBar, 0);
        setContentView(root);
        listView = root.findViewById(R.id.lv_all);
        adapter = new SettleAdapter(items, this, () -> BaseApplication.getAppContext().isNightMode());
        listView.setAdapter(adapter);
        reloadItems();
    }

    protected void notifyListChanged() {
        adapter.notifyDataSetChanged(items);
    }
}
