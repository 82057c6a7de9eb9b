/*
 * Supplies the rows of the report-reason list. The rows are a fixed set of five report types, each
 * drawn as a title and a subtitle from its own string resources, and row views are recycled
 * through a view holder.
 */
package io.bluemoon.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.ReportDTO;

public class AdapDlgReport extends ArrayAdapter<ReportDTO.ReportType> {

	LayoutInflater inflater;
	
	public AdapDlgReport(Context context) {
		super(context, 0);
		
		// Insertion order is display order, so list positions map directly onto these five types.
		add(ReportDTO.ReportType.IMAGE_WITHOUT_STAR);
		add(ReportDTO.ReportType.IMAGE_EROTIC);
		add(ReportDTO.ReportType.IMAGE_DUPLICATE);
		add(ReportDTO.ReportType.COMMON_INTELLECTUAL_PROPERTY);
		add(ReportDTO.ReportType.COMMON_ETC);
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public long getItemId(int position) {
		// The row id is the type's text resource id, so rows get distinct ids as long as their
		// text resources differ.
		return getItem(position).getTextID();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row, so one is inflated and its two
		// TextViews are cached in the tag. Otherwise the cached holder is reused and findViewById
		// is skipped.
		if(convertView == null) {
			holder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.listitem_dlg_text_with_subtext, parent, false);
			
			holder.tvText = (TextView)convertView.findViewById(R.id.tvText);
			holder.tvSubText = (TextView)convertView.findViewById(R.id.tvSubText);
			
			convertView.setTag(holder);
		}
		else { 
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.tvText.setText(getItem(position).getTextID());
		holder.tvSubText.setText(getItem(position).getSubTextID());
		
		return convertView;
	}

	class ViewHolder {
		TextView tvText;
		TextView tvSubText;
	}
}
