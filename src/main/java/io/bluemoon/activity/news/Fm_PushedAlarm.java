/*
 * Fills the paged list with pushed alarms from DBHandler, unread pages first and then read ones,
 * shown through AdapPushedAlarmList.
 */
package io.bluemoon.activity.news;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.recyclerView.RecyclerArrayAdapter;

import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.PushedAlarmDTO;

import java.util.ArrayList;

public class Fm_PushedAlarm extends Fm_NewsBase<PushedAlarmDTO>{

	@Override
	protected SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
		return new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Paging is reset before loading, so a pull reloads from the first unread page
				// instead of appending the next page.
				clearListview();
				startRefresh();
			}
		};
	}

	@Override
	protected RecyclerArrayAdapter<PushedAlarmDTO> getAdapter() {
		return new AdapPushedAlarmList(getRealActivity(), this);
	}
	
	
	@Override
	protected ArrayList<PushedAlarmDTO> getUnReadItems(int startPos) {
		return DBHandler.getInstance().getUnReadPushedAlarmList(startPos);
	}

	@Override
	protected ArrayList<PushedAlarmDTO> getReadItems(int startPos) {
		return DBHandler.getInstance().getReadPushedAlarmList(startPos);
	}
	
}
