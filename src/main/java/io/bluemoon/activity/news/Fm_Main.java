/*
 * Shows the alarm and note lists as two tabs in a ViewPager linked to a TabLayout, and reopens the
 * tab last chosen. initValuesBeforeInitviews fills arrNewsFm, which initViews then turns into
 * pager pages using fragments from the activity's getFragment. The read-all menu action marks
 * every alarm and note read in the database, reloads both lists and starts NewsActivity.
 */
package io.bluemoon.activity.news;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomViewPagerAdapter;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.db.dao.DBHandler;

import java.util.ArrayList;

public class Fm_Main extends FragmentWithAllowBackPressed{

	ViewPager vpMain;
	
	public Fm_Main() {
		super(R.layout.fm_news_main);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		getActivity().setTitle(R.string.alarm);

		// The tab stored in shared preferences (0 if none) is applied after initViews has set the
		// pager adapter.
		int startTab = NewsActivity.getNewsStartTab(getActivity());
		vpMain.setCurrentItem(startTab);
		setHasOptionsMenu(true);
	}

	@Override
	protected void initValuesBeforeInitviews() {
		arrNewsFm.add(new NewsFmDTO(Fm_PushedAlarm.class, R.string.alarm));
		arrNewsFm.add(new NewsFmDTO(Fm_Note.class, R.string.note));
	}
	
	/**
	 * Insertion order fixes the tab positions, 0 for alarms and 1 for notes, and these are the
	 * values onTabSelected stores.
	 */
	ArrayList<NewsFmDTO> arrNewsFm = new ArrayList<>();
	
	@Override
	protected void initViews(LayoutInflater inflater, View v) {
		vpMain = (ViewPager) v.findViewById(R.id.vpMain);
		FandomViewPagerAdapter vpMainAdapter = new FandomViewPagerAdapter(getFragmentManager());
		

		for ( NewsFmDTO dto : arrNewsFm ) {
			vpMainAdapter.addFragment(getRealActivity().getFragment(dto.targetFmClass), getString(dto.title));
		}
		
		vpMain.setAdapter(vpMainAdapter);

		TabLayout tabLayout = (TabLayout) v.findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(vpMain);
		// Links both directions: swiping updates the tab strip, and a tab tap moves the pager in
		// onTabSelected.
		vpMain.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				;
			}
			
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				vpMain.setCurrentItem(tab.getPosition());
				
				// Only positions 0 and 1 are saved; any other position leaves the stored tab
				// unchanged.
				switch (tab.getPosition()) {
				case 0:
					NewsActivity.setNewsStartTab(getActivity(), 0);
					break;
				case 1:
					NewsActivity.setNewsStartTab(getActivity(), 1);
					break;		
				default:
					break;
				}
				
			}
			
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				;
			}
		});

	}

	//모두 읽음
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.news_activity, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.mCheckReadAllAlarm) {
			checkReadAllNews();
			// Starts NewsActivity again after the database has been updated.
			NewsActivity.startActivity(getRealActivity());
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	private void checkReadAllNews() {
		DBHandler.getInstance().updatePushedAlarmToReadAll();
		DBHandler.getInstance().updateAllNoteRead();

		for ( NewsFmDTO dto : arrNewsFm ) {
			// A fragment that getFragment returns as null is skipped. The list scrolls to the top
			// only if it has rows, and then reloads from its first unread page.
			Fm_NewsBase fm = (Fm_NewsBase) getRealActivity().getFragment(dto.targetFmClass);
			if ( fm != null ) {
				if ( fm.listView != null && fm.adapter != null && fm.adapter.getBodyCount() > 0) {
					fm.listView.scrollToPosition(0);
				}
				fm.reloadList();
			}
		}
		
		
	}
	
	@Override
	protected NewsActivity getRealActivity() {
		return ((NewsActivity) getActivity());
	}

	private class NewsFmDTO {
		
		public NewsFmDTO(Class fm_newsBase, int title) {
			targetFmClass = fm_newsBase;
			this.title = title;
		}
		
		Class targetFmClass;
		int title;
	}
}
