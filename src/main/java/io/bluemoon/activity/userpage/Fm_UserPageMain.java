package io.bluemoon.activity.userpage;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomViewPagerAdapter;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.utils.GlideHelper;

/**
 * The user page's head (picture, name) and its two tabs, posts and followers, each showing its
 * total count through VH_Tab.
 */
public class Fm_UserPageMain extends FragmentWithAllowBackPressed {

    FandomViewPagerAdapter vpMainAdapter;
    final VH_Tab[] vhTabs = new VH_Tab[2];

    public Fm_UserPageMain() {
        super(R.layout.fm_userpage);
    }

    @Override
    protected void initViews(LayoutInflater inflater, View v) {
        GlideHelper.displayProfile_M(getActivity(), getRealActivity().userPageInfoDTO.imgUrl, (ImageView) v.findViewById(R.id.ivUser));
        ((TextView) v.findViewById(R.id.tvName)).setText(getRealActivity().userPageInfoDTO.name);

        ViewPager vpMain = (ViewPager) v.findViewById(R.id.vpMain);
        vpMainAdapter = new FandomViewPagerAdapter(getChildFragmentManager());
        vpMainAdapter.addFragment(newList(Fm_UserPageList.TYPE_POST), getString(R.string.userPosts));
        vpMainAdapter.addFragment(newList(Fm_UserPageList.TYPE_FOLLOWER), getString(R.string.followers));
        vpMain.setAdapter(vpMainAdapter);

        TabLayout tabs = (TabLayout) v.findViewById(R.id.tabs);
        tabs.setupWithViewPager(vpMain);
        for (int i = 0; i < vhTabs.length; i++) {
            vhTabs[i] = VH_Tab.init(getRealActivity(), tabs.getTabAt(i));
            vhTabs[i].deselected();
        }
        vhTabs[vpMain.getCurrentItem()].selected();
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                vhTabs[tab.getPosition()].selected();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                vhTabs[tab.getPosition()].deselected();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private Fm_UserPageList newList(int listType) {
        Fm_UserPageList fm = new Fm_UserPageList();
        Bundle args = new Bundle();
        args.putInt("listType", listType);
        fm.setMemberArguments(args);
        return fm;
    }

    /** A list's total, as the server counts it, under its tab's title. */
    void setCount(int listType, int count) {
        if (vhTabs[listType] != null) {
            vhTabs[listType].tvCount.setText(String.valueOf(count));
        }
    }

    @Override
    protected UserPageActivity getRealActivity() {
        return (UserPageActivity) getActivity();
    }
}
