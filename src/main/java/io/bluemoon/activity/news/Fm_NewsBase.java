/*
 * Base for a fragment listing unread items first and then read items, loaded in pages of 30 from
 * subclass queries. startRefresh posts a load through FandomHandler that appends a page to the
 * adapter. isAutoRefreshing blocks overlapping loads, and isEndOfList stops loading once the read
 * items run out. clearListview resets mode, offset and end flag so the next load starts again at
 * the first unread page.
 */
package io.bluemoon.activity.news;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.recyclerView.IViewType;
import android.support.v7.recyclerView.RecyclerArrayAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomHandler;
import io.bluemoon.base.FragmentWithAllowBackPressed;

import java.util.ArrayList;

public abstract class Fm_NewsBase<T extends IViewType> extends FragmentWithAllowBackPressed {

	RecyclerView listView;
	protected boolean isAutoRefreshing = false;
	
	private SwipeRefreshLayout swipeLayout;

	RecyclerArrayAdapter<T> adapter;
	/**
	 * Offset into the query of the current mode; it grows by 30 per page and returns to 0 when the
	 * mode changes.
	 */
	private int iStartPos = 0;
	private boolean isEndOfList = false;
	
	protected final int GET_LIST_MODE_UNREAD_NEWS_LOAD = 0;
	protected final int GET_LIST_MODE_READ_NEWS_LOAD = 1;
	protected int currGetListMode = GET_LIST_MODE_UNREAD_NEWS_LOAD;


	public Fm_NewsBase() {
		super(R.layout.fm_news);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Setup runs only while isReset is true; clearing it keeps setup from running again while
		// it stays false.
		if (isReset) {
			isReset = false;
			adapter = getAdapter();

			listView.setLayoutManager(new LinearLayoutManager(getActivity()));
			listView.setAdapter(adapter);
			swipeLayout.setOnRefreshListener(getOnRefreshListener());
			startRefresh();
		}
	}
	
	@Override
	protected void initViews(LayoutInflater inflater, View v) {
		swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));

		listView = (RecyclerView) v.findViewById(R.id.lvMessage);
	}
	
	protected abstract SwipeRefreshLayout.OnRefreshListener getOnRefreshListener();
	protected abstract RecyclerArrayAdapter<T> getAdapter();
	
	protected void reloadList(){
		clearListview();
		startRefresh();
	}

	protected void startRefresh() {
		// Even when no load starts, the spinner is stopped so a pull during a load or at the list
		// end does not keep spinning.
		if (!isAutoRefreshing && !isEndOfList ) {
			isAutoRefreshing = true;
			FandomHandler.with(this).post(new Runnable() {
				@Override
				public void run() {
					adapter.addAll(getItemsWrapper());
					swipeLayout.setRefreshing(false);
					isAutoRefreshing = false;
				}
				
			});
		} else {
			swipeLayout.setRefreshing(false);
		}
	}

	protected void clearListview() {
		currGetListMode = GET_LIST_MODE_UNREAD_NEWS_LOAD;
		isAutoRefreshing = false;
		
		if (adapter != null){
			adapter.clear();
		} 
		iStartPos = 0;
		isEndOfList = false;
	}
	
	protected abstract ArrayList<T> getUnReadItems(int startPos);
	protected abstract ArrayList<T> getReadItems(int startPos);
	
	protected ArrayList<T> getItemsWrapper() {
		ArrayList<T> result;

		if (currGetListMode == GET_LIST_MODE_UNREAD_NEWS_LOAD) {
			result = getUnReadItems(iStartPos);

			for ( T t : result ){
				System.out.println("t " + t.toString());
				
			}
			
		} else {
			result = getReadItems(iStartPos);
		}

		// Example: an unread page of 12 is returned as is, and read mode begins at offset 0 for
		// the next load. A read page shorter than 30 ends the list.
		iStartPos += 30;
		if (result.size() < 30) {
			if (currGetListMode == GET_LIST_MODE_UNREAD_NEWS_LOAD) {
				currGetListMode = GET_LIST_MODE_READ_NEWS_LOAD;
				iStartPos = 0;
				if (result.size() == 0) {
					// An empty unread page immediately fetches the first read page instead, so
					// this call does not return empty at the switch. The recursion runs at most
					// once because the mode is now read.
					result = getItemsWrapper();
				}
			} else {
				isEndOfList = true;
			}
		}
		return result;
	}
	
	@Override
	protected NewsActivity getRealActivity() {
		return ((NewsActivity) getActivity());
	}
}
