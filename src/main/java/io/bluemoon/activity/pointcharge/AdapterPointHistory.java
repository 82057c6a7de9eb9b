/*
 * Renders point-history rows for Fm_Main, which passes this adapter to its RequestBundle when
 * building it. Each row shows the entry's type title, an optional subtitle, the point amount split
 * over gold and silver views, and the registration time in the local time zone. Drawing a row near
 * the end of the list calls Fm_Main.getHistory(false) to load the next page while the request
 * bundle allows more.
 */
package io.bluemoon.activity.pointcharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.PointHistoryDTO;
import io.bluemoon.helper.PointHelper;
import io.bluemoon.utils.DateUtil;

public class AdapterPointHistory extends ArrayAdapter<PointHistoryDTO> {
	Fm_Main fm;
	
	private PointChargeActivity activity;
	
	public AdapterPointHistory(PointChargeActivity activity, Fm_Main fm) {
		// Resource 0 is passed because getView inflates its own row layout; the adapter starts
		// with no items.
		super(activity, 0);
		this.fm = fm;
		this.activity = activity;
	}
	
	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change when rows are inserted ahead of them.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Prefetches the next page once a row among the last nine is drawn, e.g. with 30 items at
		// positions 21 to 29, while the request bundle allows another page.
		if (position > getCount() - 10 && fm.requestBundle.isCanGetData()) {
			fm.getHistory(false);
		}
		
		ViewHolder viewHolder = null;
		// Inflating happens only for a new row; recycled rows reuse the ViewHolder kept in their
		// tag.
		if (convertView == null) {
			LayoutInflater	vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.listitem_shop_history, parent, false);
			
			viewHolder = new ViewHolder();
			viewHolder.tvGold = (TextView) convertView.findViewById(R.id.tvGold);
			viewHolder.tvSilver = (TextView)convertView.findViewById(R.id.tvSilver);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			viewHolder.tvSubTitle = (TextView) convertView.findViewById(R.id.tvSubTitle);
			viewHolder.tvRegDate = (TextView) convertView.findViewById(R.id.tvRegDate);
			
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final PointHistoryDTO item = getItem(position);
		if (viewHolder != null && item != null) {
			// item.type is a PointLogType, whose getTitleID gives the string resource, with
			// INVALID covering unknown codes.
			viewHolder.tvTitle.setText(item.type.getTitleID());
			// The subtitle is hidden with GONE when absent, so a recycled row does not keep the
			// previous entry's subtitle.
			if (item.subTitle != null) {
				viewHolder.tvSubTitle.setVisibility(View.VISIBLE);
				viewHolder.tvSubTitle.setText(item.subTitle);
			}
			else
				viewHolder.tvSubTitle.setVisibility(View.GONE);
			PointHelper.printPoint(item.point, viewHolder.tvGold, viewHolder.tvSilver);
			
			// Converts regTime into the local time zone as a 12-hour time with the AM/PM marker
			// shown in parentheses.
			String strRegDate = DateUtil.convertTimeForLocalTimeZone("yyyy-MM-dd  (a) hh:mm:ss", item.regTime);
			if (strRegDate != null)
				viewHolder.tvRegDate.setText(strRegDate);
		}
		
		return convertView;
	}
	
	public class ViewHolder {
		TextView tvTitle;
		TextView tvSubTitle;
		TextView tvRegDate;
		TextView tvGold;
		TextView tvSilver;
	}
	
}
