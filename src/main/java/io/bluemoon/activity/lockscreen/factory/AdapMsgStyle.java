/*
 * Lists the bubble styles from LockScreenHelper.arrMsgSytleStrId for a picker. Each row shows the
 * style's name, and only the row at usedPos carries the in-use label. setUseItemPos moves that
 * label and redraws the list.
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
 * The bubble styles in LockScreenHelper.arrMsgSytleStrId order; the style in use is marked.
 */
public class AdapMsgStyle extends BaseAdapter {
	private final Context context;
	private int usedPos;

	public AdapMsgStyle(Context context, int usedPos) {
		this.context = context;
		// An index into arrMsgSytleStrId; a value outside 0 to length-1 marks no row.
		this.usedPos = usedPos;
	}

	public void setUseItemPos(int pos) {
		usedPos = pos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return LockScreenHelper.arrMsgSytleStrId.length;
	}

	@Override
	public Integer getItem(int position) {
		return LockScreenHelper.arrMsgSytleStrId[position];
	}

	@Override
	public long getItemId(int position) {
		// The item id is the style's string id rather than the position, so click handlers receive
		// a resource id.
		return LockScreenHelper.arrMsgSytleStrId[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, which is why the sub text is always overwritten, with an empty string
		// on rows not in use.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_dlg_text_with_subtext, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tvText)).setText(LockScreenHelper.arrMsgSytleStrId[position]);
		((TextView) convertView.findViewById(R.id.tvSubText)).setText(position == usedPos ? context.getString(R.string.lsInUse) : "");
		return convertView;
	}
}
