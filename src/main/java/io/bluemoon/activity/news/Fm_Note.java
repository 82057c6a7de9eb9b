/*
 * Fills the paged list with notes from DBHandler, unread first and then read, shown through
 * AdapNoteList. After the activity is created and on each pull-to-refresh, checkUnpushedNote is
 * scheduled on FandomHandler.
 */
package io.bluemoon.activity.news;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.recyclerView.RecyclerArrayAdapter;

import io.bluemoon.base.FandomHandler;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.NoteDTO;

import java.util.ArrayList;

public class Fm_Note extends Fm_NewsBase<NoteDTO>{

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		checkUnpushedNoteWapper();
	}
	
	@Override
	protected SwipeRefreshLayout.OnRefreshListener getOnRefreshListener() {
		return new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Clears the list and resets paging first, so a pull reloads from the first unread
				// page. The note check is scheduled again.
				clearListview();
				startRefresh();
				checkUnpushedNoteWapper();
			}
		};
	}

	@Override
	protected RecyclerArrayAdapter<NoteDTO> getAdapter() {
		return new AdapNoteList(getRealActivity(), this);
	}

	@Override
	protected ArrayList<NoteDTO> getReadItems(int startPos) {
		return DBHandler.getInstance().getReadNoteList(startPos);
	}

	@Override
	protected ArrayList<NoteDTO> getUnReadItems(int startPos) {
		return DBHandler.getInstance().getUnReadNoteList(startPos);
	}

	private void checkUnpushedNoteWapper() {
		// Runs checkUnpushedNote 100 ms later instead of during the current call.
		FandomHandler.with(this).postDelayed(new Runnable() {
			
			@Override
			public void run() {
				checkUnpushedNote();
			}
		}, 100);
	}
	
	private void checkUnpushedNote() {
	}
}
