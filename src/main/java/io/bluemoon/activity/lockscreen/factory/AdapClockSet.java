package io.bluemoon.activity.lockscreen.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

/**
 * The clock settings list: style (font) and position. Item ids are the rows' string ids.
 */
public class AdapClockSet extends BaseAdapter {
	private final int[] arrStrId = {R.string.clockStyle, R.string.clockPosition};
	private final int[] arrPositionStrId = {R.string.lsTop, R.string.lsMiddle, R.string.lsBottom};
	private final Context context;

	public AdapClockSet(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return arrStrId.length;
	}

	@Override
	public Integer getItem(int position) {
		return arrStrId[position];
	}

	@Override
	public long getItemId(int position) {
		return arrStrId[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_dlg_text_with_subtext, parent, false);
		}
		int strId = arrStrId[position];
		((TextView) convertView.findViewById(R.id.tvText)).setText(strId);
		int valueId = strId == R.string.clockStyle
				? LockScreenHelper.arrClockFontStrId[LockScreenHelper.getClockFontPos(context)]
				: arrPositionStrId[LockScreenHelper.getClockLocation(context)];
		((TextView) convertView.findViewById(R.id.tvSubText)).setText(valueId);
		return convertView;
	}
}
