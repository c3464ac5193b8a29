/*
 * Makes a tap on the home page's ll_view start a search, choosing the route from a saved
 * search-style preference.
 */
package browser.fragment.home.base;

import android.view.View;

import com.norvanex.modulebase.utils.IntentUtil;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulemain.R;

import org.greenrobot.eventbus.EventBus;

public class BaseNoCanSearchNoLightHome extends BaseHome {


    @Override
    public void initView() {
        super.initView();

        mRootview.findViewById(R.id.ll_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A SEARCHSTYLE of 0, also the default when unset, posts a DIFINEDFUC event with
                // "25"; any other value opens search with empty text.
                if (UserPreference.read("SEARCHSTYLE", 0) == 0) {
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC,
                            "25"));
                } else {
                    IntentUtil.startSearch(mContext, "");
                }
            }
        });
    }
}
