/*
 * Lists stored pushed alarms for board comments and registered schedules as rows. It asks the
 * owning fragment for another page as rows near the end are bound. A tapped row is marked read in
 * the database and opens the comment view or the schedule. Binding reads row state from DBHandler:
 * the mute status of the board post and the count of unread alarms for the same target and
 * category. Delete mode and select-all are fields that showPushedAlarm checks on every bind.
 */
package io.bluemoon.activity.news;

import android.support.v7.recyclerView.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.eachStar.EachStarActivity;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.PushedAlarmDTO;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.LinkUtil;

public class AdapPushedAlarmList extends RecyclerArrayAdapter<PushedAlarmDTO>{
	
	/**
	 * The activity inflates rows, supplies strings and images, and opens the target screens; fm
	 * receives the page-load requests.
	 */
	private NewsActivity activity;
	private Fm_NewsBase fm;

	public AdapPushedAlarmList(NewsActivity activity, Fm_NewsBase fm) {
		this.fm = fm;
		this.activity = activity;
	}

	@Override
	public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int ViewType) {
		return ViewType == 31?
			VH_PushedAlarm.create(LayoutInflater.from(activity), parent) 
			: VH_PushedAlarm.create(LayoutInflater.from(activity), parent);
	}
	
	@Override
	public void onBindBodyViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		// With 45 rows, reloadPos is 30, so binding positions 31 to 44 asks for more. With fewer
		// than 15 rows it is negative, so every bind asks. startRefresh ignores calls while a load
		// runs or after the list end, so repeated binds don't stack loads.
		final int reloadPos = getBodyCount() - 15;
		if ( position > reloadPos ){
			fm.startRefresh();
		}
		
		showPushedAlarm((VH_PushedAlarm) viewHolder, getItem(position));

		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is looked up again by position when tapped; if it is null the tap does
				// nothing.
				PushedAlarmDTO dto = getItem(position);
				if (dto != null) {
					FandomInfoBaseDTO fandomInfoBaseDTO = new FandomInfoBaseDTO();
					fandomInfoBaseDTO.artistID = dto.artistID;
					fandomInfoBaseDTO.name = dto.artistName;
					fandomInfoBaseDTO.isMan = activity.isMan();
					
					PushedAlarmDTO.PushedAlarmCategory category = dto.category;
					// Read state is keyed by target index and category name, the same key
					// getUnreadPushedAlarmCount uses. This lets the notifyItemChanged rebind draw
					// the row as read.
					DBHandler.getInstance().updatePushedAlarmToRead(dto.targetIndex, category.name());
					notifyItemChanged(position);
					
					if ( category == PushedAlarmDTO.PushedAlarmCategory.BoardComment ) {
						// The post may not be stored locally, so this can be null;
						// onBoardCommentClicked handles that case.
						MessageDTO parentMsg = DBHandler.getInstance().getBoardMessage(dto.targetIndex);
						onBoardCommentClicked(parentMsg, dto, fandomInfoBaseDTO);
					} 
					else if ( category == PushedAlarmDTO.PushedAlarmCategory.ScheduleRegisted ) {
						onScheduleRegistedClicked(dto, fandomInfoBaseDTO);
					}
				}
				
			}
		});
	}


	private void onBoardCommentClicked(MessageDTO parentMsg, PushedAlarmDTO dto, FandomInfoBaseDTO fandomInfoBaseDTO) {
		// A post not kept on the device is opened by its number; the detail fetches it (refreshHeader).
		if (parentMsg == null) {
			parentMsg = new MessageDTO();
			parentMsg.messageID = dto.targetIndex;
		}
		activity.showCommentView(parentMsg, true, true);
	}

	private void onScheduleRegistedClicked(PushedAlarmDTO pushedAlarmDTO, FandomInfoBaseDTO fandomInfoBaseDTO) {
		EachStarActivity.startActivityWithShowSchedule(activity, fandomInfoBaseDTO, (int)pushedAlarmDTO.targetIndex, false, false);
	}


	/**
	 * Rows are recycled, so every visual property is set on each bind; the mute icon is hidden
	 * first and shown only for board comments.
	 */
	private void showPushedAlarm(final VH_PushedAlarm vh, final PushedAlarmDTO item) {
		GlideHelper.displayProfile_M(activity, item.userImgUrl, vh.ivUser);
		vh.ivMute.setVisibility(View.GONE);
		
		if ( item.category == PushedAlarmDTO.PushedAlarmCategory.BoardComment ) {
			vh.tvName.setText(item.userName);
			vh.tvText.setText(LinkUtil.removeOldLink(activity, item.message));
			// Comments are limited to two lines while schedules allow 100, so each category must
			// set its own limit on a reused view.
			vh.tvText.setMaxLines(2);
			
			if (DBHandler.getInstance().getBoardMessageAlarmDenyStatus(item.targetIndex) == -1) {
				vh.ivMute.setVisibility(View.VISIBLE);
			}
		} else if ( item.category == PushedAlarmDTO.PushedAlarmCategory.ScheduleRegisted ) {
			String name = activity.getString(R.string.scheduleMaster);
			vh.tvName.setText(name);
			vh.tvText.setText(Html.fromHtml(item.message));
			vh.tvText.setMaxLines(100);
		}
		
		// The unread badge and background apply only when the item is unread and at least one
		// alarm for its target and category is still unread.
		if ( !item.isRead && DBHandler.getInstance().getUnreadPushedAlarmCount(item.targetIndex, item.category.name()) != 0 ) {
			int count = DBHandler.getInstance().getUnreadPushedAlarmCount(item.targetIndex, item.category.name());

			vh.tvNewMessageCount.setVisibility(View.VISIBLE);
			vh.tvNewMessageCount.setText(""+count);
			vh.itemView.setBackgroundResource(R.drawable.but_pushed_alarm_unread_bg_selector);
		} else {
			vh.tvNewMessageCount.setVisibility(View.GONE);
			vh.itemView.setBackgroundResource(R.drawable.but_pushed_alarm_read_bg_selector);
		}
		
		// In delete mode the check button takes the place of the time and mute icon. Tapping it
		// toggles isDeleteCheck on the DTO. Each bind overwrites that flag from setAllCheck.
		if ( isDeleteMode ){
			vh.ivMute.setVisibility(View.GONE);
			vh.tvTime.setVisibility(View.GONE);
			vh.butCheck.setVisibility(View.VISIBLE);
			vh.butCheck.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if ( item.isDeleteCheck ){
						item.isDeleteCheck = false;
						vh.butCheck.setSelected(false);
					} else {
						item.isDeleteCheck = true;
						vh.butCheck.setSelected(true);
					}
				}
			});
			if ( setAllCheck ){
				item.isDeleteCheck = true;
				vh.butCheck.setSelected(true);
			} else {
				item.isDeleteCheck = false;
				vh.butCheck.setSelected(false);
			}
		} else {
			vh.tvTime.setVisibility(View.VISIBLE);
			vh.butCheck.setVisibility(View.GONE);

			String time = DateUtil.calculateRegTimeToNow(item.registerTime, activity);
			vh.tvTime.setText(time);
		}
	}
	
	/**
	 * Both start false, so rows first appear in normal mode with their time shown.
	 */
	private boolean isDeleteMode = false;
	private boolean setAllCheck = false;
	
	/**
	 * Caches the subviews of listitem_pushed_alarm. create inflates without attaching to the
	 * parent because RecyclerView attaches the row itself.
	 */
	public static class VH_PushedAlarm extends RecyclerView.ViewHolder {

		ImageView ivUser;
		TextView tvName;
		TextView tvTime;
		TextView tvText;
		TextView tvNewMessageCount;
		View butCheck;
		ImageView ivCheck;
		ImageView ivMute;

		public VH_PushedAlarm(View itemView) {
			super(itemView);
			
			ivUser = (ImageView) itemView.findViewById(R.id.ivUser);
			tvName = (TextView) itemView.findViewById(R.id.tvName);
			tvTime = (TextView) itemView.findViewById(R.id.tvTime);
			tvText = (TextView) itemView.findViewById(R.id.tvText);
			tvNewMessageCount = (TextView) itemView.findViewById(R.id.tvNewMessageCount);
			butCheck = itemView.findViewById(R.id.butCheck);
			ivCheck = (ImageView) itemView.findViewById(R.id.ivCheck);
			ivMute = (ImageView) itemView.findViewById(R.id.ivMute);
		}

		public static VH_PushedAlarm create(LayoutInflater from, ViewGroup parent) {
			return new VH_PushedAlarm(from.inflate(R.layout.listitem_pushed_alarm, parent, false));
		}	
	}

}
