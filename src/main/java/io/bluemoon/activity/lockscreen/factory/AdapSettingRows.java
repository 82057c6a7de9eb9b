package io.bluemoon.activity.lockscreen.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

/**
 * A settings list of the lock-screen factory: each row shows its title's string and, below it,
 * the current value. Each row's item id is its title's string id.
 */
abstract class AdapSettingRows extends BaseAdapter {
	private final int[] arrStrId;
	protected final Context context;

	AdapSettingRows(Context context, int[] arrStrId) {
		this.context = context;
		this.arrStrId = arrStrId;
	}

	/** The current value of the row titled strId. */
	protected abstract String getValue(int strId);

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
		((TextView) convertView.findViewById(R.id.tvSubText)).setText(getValue(strId));
		return convertView;
	}
}
