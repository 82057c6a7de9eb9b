/*
 * Fragment holding a two-tab pager of Fm_HashTagBoard lists for one hashtag. setThrowArguments
 * stores the hashtag and mode. initViews then gives each board its own copy of them plus a sort
 * order before wiring the pager to the tabs. HashTagActivity reaches the boards through
 * vpMainAdapter.
 */
package io.bluemoon.activity.hashtag;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomViewPagerAdapter;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.db.dto.HashTagDTO;

public class Fm_HashTagMain extends FragmentWithAllowBackPressed {

    HashTagDTO hashTagDTO;
    ViewPager vpMain;
    public FandomViewPagerAdapter vpMainAdapter;
    /**
     * Passed unchanged to each board, where 1 picks the mission post list.
     */
    public int activityMode = 0;

    public Fm_HashTagMain() {
        super(R.layout.fm_currstar_popular);
    }

    @Override
    protected void initViews(LayoutInflater inflater, View v) {
        vpMain = (ViewPager) v.findViewById(R.id.vpMain);
        TabLayout tabs = (TabLayout) v.findViewById(R.id.tabs);

        vpMainAdapter = new FandomViewPagerAdapter(getChildFragmentManager());
        Fm_HashTagBoard fm_timeOrder = new Fm_HashTagBoard();
        // The first tab sorts newest first (orderBy 1) and the second tab by score (orderBy 0),
        // matching the board's orderBy values.
        Bundle fm_timeOrder_args = getMemberArguments();
        fm_timeOrder_args.putInt("orderBy", 1);
        fm_timeOrder.setMemberArguments(fm_timeOrder_args);
        vpMainAdapter.addFragment(fm_timeOrder, getString(R.string.allPost_Short));

        Fm_HashTagBoard fm_popular = new Fm_HashTagBoard();
        Bundle fm_popular_args = getMemberArguments();
        fm_popular_args.putInt("orderBy", 0);
        fm_popular.setMemberArguments(fm_popular_args);
        vpMainAdapter.addFragment(fm_popular, getString(R.string.scoredPost));
        vpMain.setAdapter(vpMainAdapter);
        tabs.setupWithViewPager(vpMain);
    }

    /**
     * Builds a fresh Bundle on each call, so the orderBy written for one tab never overwrites the
     * other tab's.
     */
    private Bundle getMemberArguments() {
        Bundle args = new Bundle();
        args.putParcelable(HashTagDTO.NAME, hashTagDTO);
        args.putInt("activityMode", activityMode);
        return args;
    }

    @Override
    protected void setThrowArguments(Bundle args) {
        super.setThrowArguments(args);
        hashTagDTO = args.getParcelable(HashTagDTO.NAME);
        activityMode = args.getInt("activityMode");
    }

    @Override
    protected HashTagActivity getRealActivity() {
        return (HashTagActivity) getActivity();
    }

}
