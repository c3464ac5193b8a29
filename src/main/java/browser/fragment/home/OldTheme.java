/*
 * Classic home page that inflates its layout once and reuses it. initView2 attaches a click
 * handler to v_left that reads the SEARCHSTYLE preference. If the value is 0, it posts a
 * HomeActivityEvent of type DIFINEDFUC with argument "25". Any other value calls
 * IntentUtil.startSearch with an empty string.
 */
package browser.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvanex.modulebase.utils.IntentUtil;
import browser.fragment.home.base.BaseNoCanSearchNoLightHome;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulemain.R;

import org.greenrobot.eventbus.EventBus;

public class OldTheme extends BaseNoCanSearchNoLightHome {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootview == null) {
            mRootview = inflater.inflate(R.layout.home_page, container, false);
            bindAima();
        }
        return mRootview;
    }

    @Override
    public void initView2() {
        // The base setup runs first; the listener set below replaces any click listener it put on
        // v_left.
        super.initView2();

        v_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserPreference.read("SEARCHSTYLE", 0) == 0) {
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "25"));
                } else {
                    IntentUtil.startSearch(mContext,"");
                }
            }
        });
    }


    @Override
    public void changeToNight(boolean isNight) {
        // Without a root view there is nothing to restyle, so the base class is skipped too.
        if (mRootview == null) {
            return;
        }
        super.changeToNight(isNight);
    }
}
