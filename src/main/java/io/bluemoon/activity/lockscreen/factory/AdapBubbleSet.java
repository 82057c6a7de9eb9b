package io.bluemoon.activity.lockscreen.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

/**
 * The bubble settings list. Each row's item id is its title's string id; the sub text shows the
 * current value.
 */
public class AdapBubbleSet extends BaseAdapter {
	private final int[] arrStrId = {R.string.showBubble, R.string.myLsName, R.string.starLsName, R.string.bubbleStyle,
			R.string.myGender, R.string.starGender};
	private final Context context;

	public AdapBubbleSet(Context context) {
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
		((TextView) convertView.findViewById(R.id.tvSubText)).setText(getValue(strId));
		return convertView;
	}

	private String getValue(int strId) {
		if (strId == R.string.showBubble) {
			return context.getString(LockScreenHelper.getShowBubble(context) ? R.string.lsOn : R.string.lsOff);
		} else if (strId == R.string.myLsName) {
			return LockScreenHelper.getMyName(context);
		} else if (strId == R.string.starLsName) {
			return LockScreenHelper.getStarName(context);
		} else if (strId == R.string.bubbleStyle) {
			return context.getString(LockScreenHelper.getBubbleStyle(context));
		} else if (strId == R.string.myGender) {
			return context.getString(LockScreenHelper.getMyGender(context) ? R.string.lsMale : R.string.lsFemale);
		} else {
			return context.getString(LockScreenHelper.getStarGender(context) ? R.string.lsMale : R.string.lsFemale);
		}
	}
}
