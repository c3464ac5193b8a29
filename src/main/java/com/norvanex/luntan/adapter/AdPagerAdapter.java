/*
 * Supplies a ViewPager with one ImageView per ad. Each page loads the ad's image through Glide
 * and, when tapped, passes the ad's path to IntentUtil.goHome. Pages are built on demand and
 * removed from the container when the pager destroys them.
 */
package com.norvanex.luntan.adapter;


import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.modulebase.utils.IntentUtil;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.norvanex.luntan.beans.Login;

import java.util.List;


public class AdPagerAdapter extends PagerAdapter {
    private List<Login.DataDTO.AdDTO> ads;


    public AdPagerAdapter(List<Login.DataDTO.AdDTO> ads) {
        this.ads = ads;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so the pager shows nothing instead of failing.
        return ads!=null?ads.size():0;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        ImageView view = new ImageView(container.getContext());
        GlideLoadUtils.getInstance().glideLoad(container.getContext(), ads.get(position).getImage(), view, 20);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.goHome(container.getContext(), ads.get(position).getPath());
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page object is the view itself, so an identity comparison is enough.
        return view == o;
    }
}
