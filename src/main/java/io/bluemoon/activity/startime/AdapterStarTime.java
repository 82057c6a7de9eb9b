/*
 * Backs the star-time alarm settings list: each row shows one StarTimeDTO with its image, text,
 * birthday or debut line, and AM and PM toggles. Tapping a toggle flips that flag on the shared
 * DTO and asks StarTimeAlarmHelper to add or remove the matching alarm. The activity's
 * butSelectAll is then brought into line with the rows. The activity can also switch every alarm
 * on or off with addAllAlarm and removeAllAlarm, or re-register the active ones with
 * resetAddedAlarmTime. The DTOs held by this adapter are the state that the rows, the click
 * listeners and the bulk methods all read and change.
 */
package io.bluemoon.activity.startime;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.StarTimeDTO;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.ImageUtil;
import io.bluemoon.utils.StringUtil;

public class AdapterStarTime extends ArrayAdapter<StarTimeDTO>{
	
	/**
	 * Owning screen: it is the Context for alarm scheduling, and the source of the artist ID and
	 * the butSelectAll toggle kept in line with the rows.
	 */
	StarTimeAlarmSettingActivity activity;
	
	public AdapterStarTime(StarTimeAlarmSettingActivity activity) {
		super(activity, 0);
		this.activity = activity;
	}
	
	/**
	 * IDs are plain positions, so an item's ID changes when items before it are inserted or
	 * removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Recycles rows through a ViewHolder kept in the view's tag, so findViewById runs only when a
	 * row is first inflated.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView = inflater.inflate(R.layout.listitem_startime_alarm_setting, parent, false);
			vh = new ViewHolder();
			vh.ivArtist			= (ImageView) 	convertView.findViewById(R.id.ivArtist);
			vh.tvStarTimeText	= (TextView) 	convertView.findViewById(R.id.tvStarTimeText);
			vh.tvBirthDay      = (TextView)    convertView.findViewById(R.id.tvBirthDay);
			vh.tvFormAm    = (TextView)   convertView.findViewById(R.id.tvFormAm);
			vh.tvFormPm       = (TextView)    convertView.findViewById(R.id.tvFormPm);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		StarTimeDTO dto = getItem(position);
		// A recycled row whose item is null is returned as it stands, without rebinding.
		if(vh != null && dto != null){
			GlideHelper.displayStar(getContext(), dto.tagPresetID, ImageUtil.IMAGE_SIZE._300x300, vh.ivArtist);
			
			vh.tvStarTimeText.setText(dto.starTimeText);
			setBirthDay(dto, vh.tvBirthDay);
			vh.tvStarTimeText.setText(dto.starTimeText);
			
			// Both toggles show the same hh:mm text and differ only in their AM or PM suffix;
			// their selected state mirrors the DTO flags.
			String hh = StringUtil.markToZeroForTime(dto.getHour());
			String mm = StringUtil.markToZeroForTime(dto.getMin());
			
			vh.tvFormAm.setText(hh + ":" + mm + " AM");
			vh.tvFormPm.setText(hh + ":" + mm + " PM");
			
			vh.tvFormAm.setSelected(dto.isAlarmAM);
			vh.tvFormPm.setSelected(dto.isAlarmPM);
			
			// A fresh listener is bound to this position's DTO on every bind, so a recycled row
			// never toggles the item it showed before.
			OnSettingAlarmFormClickListener listener = new OnSettingAlarmFormClickListener(vh.tvFormAm, vh.tvFormPm, dto);
			vh.tvFormAm.setOnClickListener(listener);
			vh.tvFormPm.setOnClickListener(listener);
		}
		
		return convertView;
	}
	
	// 1. 알람실행
	// 2. DB 반영
	// AM_PM : 0(AM), 1(PM)
	private void setAlarm(StarTimeDTO dto, final int AM_PM){
		// The caller has already flipped the flag, so its new value decides the action: true
		// schedules the alarm, false cancels it. With reload false, the helper also writes the DTO
		// to the DB.
		final boolean isAddOrRemove = AM_PM == 0 ? dto.isAlarmAM : dto.isAlarmPM;
		
		if(isAddOrRemove){
			StarTimeAlarmHelper.addAlarm(activity, dto, AM_PM, false);
		}else{
			StarTimeAlarmHelper.removeAlarm(activity, dto, AM_PM, false);
		}
	}
	
	/**
	 * Syncs the select-all button with the rows: it is selected only when every row has both AM
	 * and PM on. An empty list counts as all selected.
	 */
	private void checkisCheckedAllAlarm(){
		boolean isSelectAll = true;
		for(int i = 0; i < getCount(); i++){
			StarTimeDTO dto = getItem(i);
			boolean isSelectBoth = dto.isAlarmAM && dto.isAlarmPM;
			if(isSelectBoth == false){
				isSelectAll = false;
				break;
			}
		}
		
		boolean isSelectedButSelectAll = activity.butSelectAll.isSelected();
		// The button is written only when its state differs from the computed one.
		if(isSelectAll != isSelectedButSelectAll){
			activity.butSelectAll.setSelected(isSelectAll);
		}
	}
	
	/**
	 * Only flags that are off are turned on and scheduled, so alarms that already exist are not
	 * added again. notifyDataSetChanged then redraws the toggles from the new flags.
	 */
	public void addAllAlarm(){
		// 1. 알람 실행.
		// 2. DB 반영.
		// 3. Header 반영.
		for(int i = 0; i < getCount(); i++){
			StarTimeDTO dto = getItem(i);
			if(dto.isAlarmAM == false){
				dto.isAlarmAM = true;
				StarTimeAlarmHelper.addAlarm(activity, dto, 0, false);
			}
			
			if(dto.isAlarmPM == false){
				dto.isAlarmPM = true;
				StarTimeAlarmHelper.addAlarm(activity, dto, 1, false);
			}
		}
		
		notifyDataSetChanged();
		activity.butSelectAll.setSelected(true);
	}
	
	/**
	 * Mirror of addAllAlarm: only active alarms are cancelled, and each flag is cleared before its
	 * removal is written to the DB.
	 */
	public void removeAllAlarm(){
		for(int i = 0; i < getCount(); i++){
			StarTimeDTO dto = getItem(i);
			if(dto.isAlarmAM){
				dto.isAlarmAM = false;
				StarTimeAlarmHelper.removeAlarm(activity, dto, 0, false);
			}
			
			if(dto.isAlarmPM){
				dto.isAlarmPM = false;
				StarTimeAlarmHelper.removeAlarm(activity, dto, 1, false);
			}
		}
		
		notifyDataSetChanged();
		activity.butSelectAll.setSelected(false);
	}
	
	/**
	 * Re-schedules every active alarm through setAlarm. Because the flags are true, this calls
	 * addAlarm, which reads the current offset preference again, so a changed offset takes effect.
	 */
	public void resetAddedAlarmTime(){
		for(int i = 0; i < getCount(); i++){
			StarTimeDTO dto = getItem(i);
			if(dto.isAlarmAM){
				setAlarm(dto, 0);
			}
			
			if(dto.isAlarmPM){
				setAlarm(dto, 1);
			}
			
			// 실제 알람 시간 적용.
		}
		
		checkisCheckedAllAlarm();
	}
	
	private void setBirthDay(StarTimeDTO dto, TextView tvBirthDay){
		String artistID = activity.getArtistID();
		// The debut line is used only when the row belongs to the screen's own artist ID and the
		// list has more than one row. Every other case uses the birthday line.
		boolean isGroupInfo = artistID != null && artistID.equals(dto.artistPersonalID) && getCount() > 1;
		
		String prefix;
		if(isGroupInfo){
			prefix = getContext().getString(R.string.debutDay_info);
		}else{
			prefix = getContext().getString(R.string.birthDay_info);
		}
		
		// The monthDay format gets the hour as its first value (0 shown as 12) and the minute as
		// its second. For example, hour 0 and minute 5 give monthDay(12, 5).
		tvBirthDay.setText(
				prefix +
		        getContext().getString(
				        R.string.monthDay, 
				        dto.getHour() == 0 ? 12 : dto.getHour(), 
				        dto.getMin()));
	}
	
	public class ViewHolder{
		ImageView ivArtist;
        TextView tvStarTimeText;
        TextView tvBirthDay;
        TextView tvFormAm;
        TextView tvFormPm;
	}
	
	/**
	 * One instance is shared by a row's two toggles and acts on the DTO it was built with.
	 */
	class OnSettingAlarmFormClickListener implements View.OnClickListener{
		StarTimeDTO dto;
		View tvFormAm;
		View tvFormPm;
		public OnSettingAlarmFormClickListener(View tvFormAm, View tvFormPm, StarTimeDTO dto){
			this.dto = dto;
			this.tvFormAm = tvFormAm;
			this.tvFormPm = tvFormPm;
		}
		
		@Override
		public void onClick(View v) {
			// Picks which flag to flip from the clicked view's ID. Either way, the select-all
			// state is then checked again.
			int id = v.getId();
			if (id == R.id.tvFormAm) {
				dto.isAlarmAM = !dto.isAlarmAM;
				tvFormAm.setSelected(dto.isAlarmAM);
				setAlarm(dto, 0);
			} else if (id == R.id.tvFormPm) {
				dto.isAlarmPM = !dto.isAlarmPM;
				tvFormPm.setSelected(dto.isAlarmPM);
				setAlarm(dto, 1);
			}
			checkisCheckedAllAlarm();
		}
	}
}
