/*
 * Builds the user page from the UserPageActivity it is attached to; getRealActivity casts the
 * host, so every read of userPageInfoDTO expects that activity. initViews fills the head, asks the
 * server for the follow state when someone is logged in, and sets up a pager holding a posts list
 * and a followers list whose tabs are drawn by VH_Tab holders. follow keeps the button's selected
 * state equal to the server's answer. setCount writes a list's total into the matching holder once
 * initViews has made the holders.
 */
package io.bluemoon.activity.userpage;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomViewPagerAdapter;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.GlideHelper;

/**
 * The user page's head (picture, name, and on another user's page a follow / unfollow button) and
 * its two tabs, posts and followers, each showing its total count through VH_Tab.
 */
public class Fm_UserPageMain extends FragmentWithAllowBackPressed {

    FandomViewPagerAdapter vpMainAdapter;
    /**
     * One holder per pager page, indexed by tab position; they are filled in initViews and are
     * null before then.
     */
    final VH_Tab[] vhTabs = new VH_Tab[2];
    Button butFollow;

    public Fm_UserPageMain() {
        super(R.layout.fm_userpage);
    }

    @Override
    protected void initViews(LayoutInflater inflater, View v) {
        GlideHelper.displayProfile_M(getActivity(), getRealActivity().userPageInfoDTO.imgUrl, (ImageView) v.findViewById(R.id.ivUser));
        ((TextView) v.findViewById(R.id.tvName)).setText(getRealActivity().userPageInfoDTO.name);
        butFollow = (Button) v.findViewById(R.id.butFollow);
        MainUserCtrl user = MainUserCtrl.getInstance();
        // The logged-in user's own page hides the follow button. A visitor who isn't logged in
        // still sees it, and logonCheck decides whether a click goes on.
        if (user.isLogon() && user.userInfo.userIndex == getRealActivity().userPageInfoDTO.userIndex) {
            butFollow.setVisibility(View.GONE);
        } else {
            // follow(null) only reads the current state, so the button shows the right text before
            // any click.
            if (user.isLogon()) follow(null);
            butFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selected means already following, so a click sends the opposite: a selected
                    // button calls follow(false), which unfollows.
                    if (MainUserCtrl.getInstance().logonCheck(getActivity())) follow(!butFollow.isSelected());
                }
            });
        }

        ViewPager vpMain = (ViewPager) v.findViewById(R.id.vpMain);
        vpMainAdapter = new FandomViewPagerAdapter(getChildFragmentManager());
        // Pages are added in this order, so position 0 is posts and position 1 is followers;
        // vhTabs and the tabs use the same positions.
        vpMainAdapter.addFragment(newList(Fm_UserPageList.TYPE_POST), getString(R.string.userPosts));
        vpMainAdapter.addFragment(newList(Fm_UserPageList.TYPE_FOLLOWER), getString(R.string.followers));
        vpMain.setAdapter(vpMainAdapter);

        TabLayout tabs = (TabLayout) v.findViewById(R.id.tabs);
        tabs.setupWithViewPager(vpMain);
        // setupWithViewPager has already picked a tab before the listener below exists. So every
        // holder starts deselected, and the current page's holder is then selected by hand.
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
        // The list type goes in under the key "listType".
        args.putInt("listType", listType);
        fm.setMemberArguments(args);
        return fm;
    }

    /**
     * Follows (true) or unfollows (false) this page's user, or with null only asks whether the
     * logged-in user does; the button then offers the other. A change reloads the followers tab.
     */
    private void follow(final Boolean follow) {
        RequestData.get().request(InitUrlHelper.setFollow(getRealActivity().userPageInfoDTO.userIndex, follow), new RequestDataListener() {
            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                // Boolean.parseBoolean gives true only for "true", in any letter case. Any other
                // answer, null included, leaves the button unselected with the follow text.
                butFollow.setSelected(Boolean.parseBoolean(result));
                butFollow.setText(butFollow.isSelected() ? R.string.unfollow : R.string.follow);
                // Only a real change reloads the followers tab, here taken from the pager at
                // position TYPE_FOLLOWER; the state query with null doesn't reload it.
                if (follow != null) ((Fm_UserPageList) vpMainAdapter.getItem(Fm_UserPageList.TYPE_FOLLOWER)).reload();
            }

            @Override
            public void OnFail() {
                DialogUtil.getInstance().showToast(getActivity(), R.string.connectFail);
            }
        });
    }

    /** A list's total, as the server counts it, under its tab's title. */
    void setCount(int listType, int count) {
        // Uses listType as the tab position. A count that arrives before initViews has filled the
        // holders is dropped.
        if (vhTabs[listType] != null) {
            vhTabs[listType].tvCount.setText(String.valueOf(count));
        }
    }

    @Override
    protected UserPageActivity getRealActivity() {
        return (UserPageActivity) getActivity();
    }
}
