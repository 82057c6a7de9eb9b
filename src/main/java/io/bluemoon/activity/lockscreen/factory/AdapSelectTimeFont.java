/*
 * Lists the clock fonts for a picker, taking each name from arrClockFontStrId and its typeface
 * from arrClockFont at the same index. The two arrays must therefore share order, and arrClockFont
 * must be at least as long as the count. setUseItem moves the in-use label and redraws.
 */
package io.bluemoon.activity.lockscreen.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

/**
 * The clock fonts in LockScreenHelper.arrClockFontStrId order, each drawn in its own font; the
 * font in use is marked.
 */
public class AdapSelectTimeFont extends BaseAdapter {
	private final Context context;
	private int usedPos;

	public AdapSelectTimeFont(Context context, int usedPos) {
		this.context = context;
		this.usedPos = usedPos;
	}

	public void setUseItem(int pos) {
		// notifyDataSetChanged redraws the visible rows so the in-use label moves at once.
		usedPos = pos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return LockScreenHelper.arrClockFontStrId.length;
	}

	@Override
	public Integer getItem(int position) {
		return LockScreenHelper.arrClockFontStrId[position];
	}

	@Override
	public long getItemId(int position) {
		// Here the id is the position, the same index AdapClockSet feeds through getClockFontPos
		// into arrClockFontStrId, not a string id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_dlg_text_with_subtext, parent, false);
		}
		TextView tvText = (TextView) convertView.findViewById(R.id.tvText);
		tvText.setText(LockScreenHelper.arrClockFontStrId[position]);
		// The typeface is set on every bind because a recycled row would otherwise keep another
		// position's font.
		tvText.setTypeface(LockScreenHelper.arrClockFont[position]);
		((TextView) convertView.findViewById(R.id.tvSubText)).setText(position == usedPos ? context.getString(R.string.lsInUse) : "");
		return convertView;
	}
}
