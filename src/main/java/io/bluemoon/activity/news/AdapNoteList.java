/*
 * Binds notes into list rows showing the title, the text, the time since registration and a read
 * or unread background. As rows near the end are bound, it asks the owning fragment for more
 * notes.
 */
package io.bluemoon.activity.news;

import android.support.v7.recyclerView.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.NoteDTO;
import io.bluemoon.utils.DateUtil;

/**
 * Adapter for the note list. Like the alarm list, binding a row near the end asks the owning
 * fragment for the next page; unread notes get the unread background.
 */
public class AdapNoteList extends RecyclerArrayAdapter<NoteDTO> {

	private NewsActivity activity;
	private Fm_NewsBase fm;

	public AdapNoteList(NewsActivity activity, Fm_NewsBase fm) {
		this.activity = activity;
		this.fm = fm;
	}

	@Override
	public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		return new VH_Note(LayoutInflater.from(activity).inflate(R.layout.listitem_note, parent, false));
	}

	@Override
	public void onBindBodyViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// Rows among the last 14 trigger a fetch: with 40 notes, binding positions 26 to 39 calls
		// startRefresh. The call repeats on each such bind, not just once.
		if (position > getBodyCount() - 15) {
			fm.startRefresh();
		}

		VH_Note vh = (VH_Note) viewHolder;
		NoteDTO item = getItem(position);
		vh.tvTitle.setText(item.title);
		vh.tvText.setText(item.message);
		vh.tvTime.setText(DateUtil.calculateRegTimeToNow(item.registerTime, activity));
		// The background is set on every bind because a recycled row view would otherwise keep the
		// previous note's background.
		vh.itemView.setBackgroundResource(item.isRead ? R.drawable.but_pushed_alarm_read_bg_selector
				: R.drawable.but_pushed_alarm_unread_bg_selector);
	}

	static class VH_Note extends RecyclerView.ViewHolder {
		TextView tvTitle;
		TextView tvText;
		TextView tvTime;

		VH_Note(View itemView) {
			super(itemView);
			tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
			tvText = (TextView) itemView.findViewById(R.id.tvText);
			tvTime = (TextView) itemView.findViewById(R.id.tvTime);
		}
	}
}
