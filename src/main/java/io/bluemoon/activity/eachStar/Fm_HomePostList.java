/*
 * Shows a post timeline under a bar of three filter tabs (ALL, SCORE, FRIENDS), placing one cached
 * Fm_EachStarBoard child per filter into R.id.flHomePost. Clicking a different tab swaps the
 * child, and clicking the current tab scrolls it to the top and refreshes it. A flag popup sets
 * the static languageCode, marks every cached board for reset and refreshes only the visible one.
 * The public scrollListener slides the top bar in and out by changing its top margin; it relies on
 * topUI, which initViews sets. setAble blocks both tab clicks and language picks through isAble.
 */
package io.bluemoon.activity.eachStar;

import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.schedule.SelectLauguageAdapter;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FragmentBase;
import io.bluemoon.helper.GAHelper;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.utils.LanguageCode;
import io.bluemoon.utils.LocaleUtil;
import io.bluemoon.utils.ViewUtil;
import io.bluemoon.values.POST_FILTER;

import java.util.HashMap;

import static io.bluemoon.values.POST_FILTER.ALL;
import static io.bluemoon.values.POST_FILTER.FRIENDS;
import static io.bluemoon.values.POST_FILTER.SCORE;

public class Fm_HomePostList extends FragmentBase implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Scroll distance, in dp, that controls when the bar may come back. onActivityCreated converts
     * it once into move_top_ui_delay_y_px.
     */
    private final int MOVE_TOP_UI_DELAY_Y_DP = 110;
    private int move_top_ui_delay_y_px = 0;

	private RadioGroup rgPostSort;
	private RadioButton rbAllSort;
	private RadioButton rbHotSort;
	private RadioButton rbFriendSort;
    /**
     * One board per filter, created lazily by getTimeLineFm, so each board keeps its own state
     * when the tabs switch.
     */
    public HashMap<POST_FILTER, Fm_EachStarBoard> mpTimeLine = new HashMap<>();
    private RelativeLayout topUI;

    /**
     * Running sum of dy in the current scroll direction, zeroed whenever the direction flips, so
     * it measures one uninterrupted drag.
     */
    private int totalDy = 0;
    public POST_FILTER filter = POST_FILTER.ALL;

    /**
     * Running sum of dy, set back to 0 each time a downward-content scroll pushes the
     * still-visible bar further up.
     */
    private int nowScrollPosY = 0;
    /**
     * Bar height plus 5dp, measured after layout. It stays 0 until then, so an early scroll has no
     * room to hide the bar.
     */
    private int top_ui_height_px = 0;

    public RecyclerView.OnScrollListener scrollListener;
    /**
     * Static, so every instance shares the chosen language. It starts from the system locale and
     * keeps a pick across new instances.
     */
    public static LanguageCode languageCode = LocaleUtil.getLanguageCodeFromSystem();

    public Fm_HomePostList() {
        super(R.layout.fm_home_post_list);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The px threshold is computed only while the inherited isReset is set, then isReset is
        // cleared. For example, at density 2.0, 110dp becomes 220 px.
        if (isReset) {
            move_top_ui_delay_y_px = (int) DimUtil.getPxByDp(getActivity(), MOVE_TOP_UI_DELAY_Y_DP);
            isReset = false;
        }

        setHasOptionsMenu(true);

    }

    @Override
    protected void setThrowArguments(Bundle bundle) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.eachstar, menu);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        menu.findItem(R.id.mWrite).setVisible(false);
        menu.findItem(R.id.mSearch).setVisible(true);

        // The news item may be missing from the inflated menu, so it is looked up before its
        // visibility is changed.
        if (menu.findItem(R.id.mNews) != null) {
            MenuItem ni = menu.findItem(R.id.mNews);
            ni.setVisible(getRealActivity().isBarItemVisibleCheck(1));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Passes the menu selection to the board for the current filter before the default
        // handling runs.
        if (filter == POST_FILTER.ALL || filter == POST_FILTER.SCORE || filter == POST_FILTER.FRIENDS){
            getTimeLineFm(filter).onOptionsItemSelected(item);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        getRealActivity().setBarItemVisible(5);
    }


    @Override
    protected void initViews(LayoutInflater inflater, View v) {
        topUI = (RelativeLayout) v.findViewById(R.id.topUI);
        // getHeight is 0 before layout, so the height is read in a global layout callback.
        ViewUtil.addOnGlobalLayoutListener(topUI, new ViewUtil.OnCustomGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The callback can fire after the fragment is detached, and DimUtil needs a live
                // activity.
                if (getActivity() == null) return;
                //값구하기.
                final int space = (int) DimUtil.getPxByDp(getActivity(), 5f);
                top_ui_height_px = topUI.getHeight() + space;
            }
        });

        rgPostSort = (RadioGroup) v.findViewById(R.id.rgPostSort);
        rgPostSort.setOnCheckedChangeListener(this);

        rbAllSort = (RadioButton) v.findViewById(R.id.rbAllSort);
        rbHotSort = (RadioButton) v.findViewById(R.id.rbHotSort);
        rbFriendSort = (RadioButton) v.findViewById(R.id.rbFriendSort);

        rbAllSort.setOnClickListener(this);
        rbHotSort.setOnClickListener(this);
        rbFriendSort.setOnClickListener(this);

        final View flLang = v.findViewById(R.id.fl_lang);
        final ImageView tvLang = (ImageView) v.findViewById(R.id.tv_lang);
        // The flag comes from the static languageCode, so a recreated fragment shows the last
        // chosen language.
        tvLang.setBackgroundResource(languageCode.getFlagImgId());

        final SelectLauguageAdapter adapter = new SelectLauguageAdapter(getRealActivity());
        adapter.setDropDownViewResource(R.layout.vs_textview);
        flLang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PopupMenu p = new PopupMenu(getRealActivity(), flLang);
                // Items carry only their display names, so the click handler finds the picked
                // language again by matching titles.
                for (LanguageCode i : LanguageCode.values()) {
                    p.getMenu().add(i.getDisplyLanguage());
                }

                p.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // A pick is ignored while setAble(false) is in force.
                        if(!isAble) return false;

                        // The matched index i is also used to read the adapter, so adapter items
                        // must follow the order of LanguageCode.values().
                        int i = 0;
                        for (; i < LanguageCode.values().length; i++) {
                            if (item.getTitle().equals(LanguageCode.values()[i].getDisplyLanguage())) break;
                        }
                        tvLang.setBackgroundResource(LanguageCode.values()[i].getFlagImgId());
                        languageCode = (LanguageCode) adapter.getItem(i);

                        GAHelper.sendEvent("CHANGE_LANGUAGE", languageCode.name(), "", 1l);

                        // Every board is flagged for reset, but only the visible one refreshes
                        // now.
                        resetAll();

                        return true;
                    }
                });
                p.show();
            }
        });

        /** Scroll Listener */
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // A top margin of 0 means the bar is fully shown, so upward moves are clamped at
                // this value.
                int adjust = 0;

                int dir = dy;

                nowScrollPosY = nowScrollPosY + dir;

                // Positive dy moves the margin up, clamped at -top_ui_height_px. For example, with
                // height 120, margin -100 and dy 30, -130 is clamped to -120.
                if (dy > 0) {
                    if (direction) totalDy = 0;
                    direction = false;
                    totalDy = totalDy + dy;

                    if (viewGetY(topUI) > -top_ui_height_px) {
                        if (viewGetY(topUI) - dir < -top_ui_height_px) {
                            viewSetY(topUI, -top_ui_height_px);
                        } else {
                            viewSetY(topUI, viewGetY(topUI) - dir);
                        }
                        nowScrollPosY = 0;
                    }
                } else {
                    if (!direction) totalDy = 0;
                    direction = true;
                    totalDy = totalDy + dy;

                    if ((nowScrollPosY < move_top_ui_delay_y_px || Math.abs(totalDy) > move_top_ui_delay_y_px) && viewGetY(topUI) < 0) {
                        // For example, margin -10 and dy -30 give 20, which is over 0, so the
                        // margin is clamped to 0 rather than pushing the bar below its place.
                        if (viewGetY(topUI) - dir > adjust) {
                            viewSetY(topUI, adjust);
                        } else {
                            viewSetY(topUI, viewGetY(topUI) - dir);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        };

        /**타임 라인 셋 */
        getChildFragmentManager().beginTransaction().replace(R.id.flHomePost, getTimeLineFm(POST_FILTER.ALL)).commit();
        GAHelper.sendEvent("TIME_LINE_TYPE", POST_FILTER.ALL.name() + "_DEFAULT", "", 1l);
    }

    /**
     * True after a dy <= 0 step. onScrolled reads it to spot a direction flip and zero totalDy.
     */
    boolean direction = false;

    public void showTopUi() {
        viewSetY(topUI, 0);
    }

    /**
     * Vertical position is stored as topMargin, so the view's layout params must be
     * MarginLayoutParams or the cast throws.
     */
    public void viewSetY(View v, int px) {
        RelativeLayout.MarginLayoutParams p = (RelativeLayout.MarginLayoutParams) v.getLayoutParams();
        p.topMargin = px;
        v.setLayoutParams(p);
    }

    public int viewGetY(View v) {
        RelativeLayout.MarginLayoutParams p = (RelativeLayout.MarginLayoutParams) v.getLayoutParams();
        return p.topMargin;
    }

    /**
     * Creates the board for a filter on first request and caches it, so later calls return the
     * same instance.
     */
    public Fm_EachStarBoard getTimeLineFm(POST_FILTER pf) {
        Fm_EachStarBoard fm = mpTimeLine.get(pf);
        if (fm == null) {
            fm = Fm_EachStarBoard.newInstance(pf);
            mpTimeLine.put(pf, fm);
        }
        return fm;
    }

    public void reload() {
        getTimeLineFm(filter).reloadData();
    }

    /**
     * The visible board is one of the three just flagged, so its flag is cleared afterwards and it
     * refreshes at once through onRefresh.
     */
    public void resetAll() {

        getTimeLineFm(POST_FILTER.ALL).isReset = true;
        getTimeLineFm(POST_FILTER.SCORE).isReset = true;
        getTimeLineFm(POST_FILTER.FRIENDS).isReset = true;
        getTimeLineFm(filter).isReset = false;
        getTimeLineFm(filter).onRefresh();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The view id is read first, but nothing happens while the tabs are disabled.
        if(!isAble) return;

        POST_FILTER nowCheck = null;
        if (id == R.id.rbAllSort) {
            nowCheck = ALL;
        } else if (id == R.id.rbHotSort) {
            nowCheck = SCORE;
        } else if (id == R.id.rbFriendSort) {
            nowCheck = FRIENDS;
        }

        // Tapping the tab that is already selected scrolls its list to the top, shows the bar and
        // refreshes. This needs the board's lvMessage to exist.
        if (nowCheck != null) {
            if (filter == nowCheck) {
                getTimeLineFm(filter).lvMessage.scrollToPosition(0);
                showTopUi();
                getTimeLineFm(filter).onRefresh();
            }
        }

        // Only a change of filter swaps the child. The ALL event is labelled with "_SELECT", which
        // keeps it apart from the "_DEFAULT" event sent at startup.
        if (id == R.id.rbAllSort && filter != ALL) {
            filter = ALL;
            GAHelper.sendEvent("TIME_LINE_TYPE", filter.name() + "_SELECT", "", 1l);
            getChildFragmentManager().beginTransaction().replace(R.id.flHomePost, getTimeLineFm(POST_FILTER.ALL)).commit();

        } else if (id == R.id.rbHotSort && filter != SCORE) {
            filter = SCORE;
            GAHelper.sendEvent("TIME_LINE_TYPE", filter.name(), "", 1l);
            getChildFragmentManager().beginTransaction().replace(R.id.flHomePost, getTimeLineFm(POST_FILTER.SCORE)).commit();

        } else if (id == R.id.rbFriendSort && filter != FRIENDS) {
            filter = FRIENDS;
            GAHelper.sendEvent("TIME_LINE_TYPE", filter.name(), "", 1l);
            getChildFragmentManager().beginTransaction().replace(R.id.flHomePost, getTimeLineFm(POST_FILTER.FRIENDS)).commit();
        }

    }

    /**
     * Left empty; tab handling lives in onClick.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    public FandomBaseActivity getRealActivity() {
        return (FandomBaseActivity) getActivity();
    }

    private boolean isAble = true;
    /**
     * Nothing changes before initViews has found all three buttons, so isAble keeps its old value
     * in that case.
     */
    public void setAble(boolean val){
        if(!CommonUtil.hasNull(rbAllSort, rbHotSort, rbFriendSort)) {
            isAble = val;
            rbAllSort.setEnabled(isAble);
            rbHotSort.setEnabled(isAble);
            rbFriendSort.setEnabled(isAble);
        }
    }
}
