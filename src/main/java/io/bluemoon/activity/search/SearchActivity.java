/*
 * Runs the search screen: a search box in the action bar and two tabs, users then hashtags, each a
 * fragment with its own keyword and paging state. Each keystroke and each tab switch goes through
 * getData. It resets the shown tab's results, records the keyword on that fragment and fetches
 * after a half-second delay only if the same tab is still shown. Fragments drop calls whose
 * keyword is no longer their stored one, so typing within the delay ends in one request for the
 * final text.
 */
package io.bluemoon.activity.search;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FandomHandler;
import io.bluemoon.base.FandomViewPagerAdapter;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.utils.CommonUtil;

public class SearchActivity extends FandomBaseActivity {
    ViewPager vpMain;
    public FandomViewPagerAdapter vpMainAdapter;
    Fm_User fm_user;
    Fm_HashTag fm_hashTag;
    /**
     * Index of the tab now shown; 0 maps to the user fragment and any other value to the hashtag
     * fragment.
     */
    int currTS_Pos;

    /**
     * Wait after a keystroke or tab switch before fetching.
     */
    private final long REQUEST_DELAY_MS = 500;

    public SearchActivity(){
        super(R.layout.activity_search, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.search);
        setHomeAsUpIndicator_Back();
        initViews();
    }

    private void initViews(){
        vpMain = (ViewPager) findViewById(R.id.vpMain);
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        vpMainAdapter = new FandomViewPagerAdapter(getSupportFragmentManager());
        fm_user = new Fm_User();
        fm_hashTag = new Fm_HashTag();

        // The add order fixes the tab positions, users at 0 and hashtags at 1, which matches the
        // switch in getData.
        vpMainAdapter.addFragment(fm_user, getString(R.string.user));
        vpMainAdapter.addFragment(fm_hashTag, getString(R.string.hashTag));
        vpMain.setAdapter(vpMainAdapter);
        tabs.setupWithViewPager(vpMain);

        vpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currTS_Pos = position;
                // Re-runs the box's current text on the new tab; if that tab already holds the
                // same keyword, getData does nothing.
                getData(searchView.getQuery().toString());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public static void startActivity(FandomBaseActivity activity){
        Bundle bundle = new Bundle();
        bundle.putParcelable(FandomInfoBaseDTO.CLASS_NAME, activity.getFandomInfoBaseDTO());
        CommonUtil.startActivity(activity, SearchActivity.class, bundle);
    }

    SearchView searchView;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search, menu);

        // Get the SearchView and set the searchable configuration
        MenuItem searchItem = menu.findItem(R.id.mSearch);

        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        String text = getString(R.string.user) + ", " + getString(R.string.hashTag);
        searchView.setQueryHint(text);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submission to the SearchView's default handling; results
                // already load as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                getData(s);
                return false;
            }
        });

        // Set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        // Opens the box expanded and focused so the user can type at once.
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();

        return super.onCreateOptionsMenu(menu);
    }

    private void getData(final String keyword){
        final Fm_SearchBase base;
        switch (currTS_Pos){
            case 0:
                base = fm_user;
                break;
            case 1:
            default:
                base = fm_hashTag;
                break;
        }

        final int lastTs_Pos = currTS_Pos;
        // An unchanged keyword sends nothing and keeps the current results.
        if( base != null && !base.lastSearchTarget.equals(keyword)){
            base.requestBundle.reset(true, true);

            final String previousTarget = base.lastSearchTarget;
            // Stored before the delay, so the fragment's stale-keyword check rejects this request
            // if a newer keystroke replaces it.
            base.lastSearchTarget = keyword;
            FandomHandler.with(this).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example: typing "a" on the user tab, then switching to hashtags within 500
                    // ms, leaves lastTs_Pos 0 and currTS_Pos 1, so no user request is made.
                    if(lastTs_Pos == currTS_Pos) {
                        base.getData(keyword);
                    } else if (base.lastSearchTarget.equals(keyword)) {
                        // Not fetched, so returning to this tab must search the keyword again.
                        base.lastSearchTarget = previousTarget;
                    }
                }
            }, REQUEST_DELAY_MS);
        }
    }
}
