/*
 * Fills schedule views from a ScheduleDTO in two forms: a full detail form with title, category
 * and members, time, place, description and an optional "more" button, and a compact form with
 * title, category icon and text, and time. In the full form each optional field's view is shown
 * only when its DTO value is non-null and hidden otherwise. startDayScheduleParser fetches a
 * ContentSchedule's schedule through DayScheduleParser when it is not yet parsed and stores the
 * result on the ContentSchedule. It then renders the compact form through showDaySchedule; a
 * deleted schedule is shown as a placeholder whose title is the "deleted" string.
 */
package io.bluemoon.helper;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.schedule.Fm_Dlg_MoreForSchedule;
import io.bluemoon.activity.schedule.Fm_ScheduleCalendar;
import io.bluemoon.db.dto.ContentSchedule;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.db.dto.ViewHolderSchedule;

public class ShowDayScheduleHelper {

	/**
	 * Passed unchanged to Fm_Dlg_MoreForSchedule; the only value this class checks itself is Gone,
	 * which hides the more button.
	 */
	public enum MoreType {
		Manage_Pending,	Manager, Manage_MyContent, MyContent, Default, Gone
	}

	/**
	 * A null scheduleDTO leaves every view untouched. flMore may be null, but the other views are
	 * used without null checks when their field is set.
	 */
	public static void setContent(final FragmentActivity activity,
			final Fm_ScheduleCalendar fm, final ScheduleDTO scheduleDTO, TextView tvTitle, TextView tvCategoryAndMems,
			TextView tvTime, TextView tvPlace, TextView tvDescription, View flDescription, View flMore,
			final MoreType moreType, final boolean isFromHistory) {

		if (scheduleDTO != null) {			
			if (scheduleDTO.title != null) {
				tvTitle.setVisibility(View.VISIBLE);
				tvTitle.setText(scheduleDTO.title);
			} else {
				tvTitle.setVisibility(View.GONE);
			}

			if (scheduleDTO.category != null) {
				tvCategoryAndMems.setVisibility(View.VISIBLE);
				// setText replaces any earlier text, so the members suffix appended below always
				// follows the category name rather than piling up across rebinds; the white icon
				// goes on the left.
				tvCategoryAndMems.setText(scheduleDTO.category.getStringId());
				tvCategoryAndMems.setCompoundDrawablesWithIntrinsicBounds(scheduleDTO.category.getWhiteIconId(), 0, 0, 0);

				if (scheduleDTO.attendMems != null) {
					// Produces text such as the category name followed by " : " and the attendMems
					// value; without members only the category name shows.
					tvCategoryAndMems.append(" : " + scheduleDTO.attendMems);
				}
			} else {
				tvCategoryAndMems.setVisibility(View.GONE);
			}

			// Time is written only when both ends are set; otherwise tvTime is hidden.
			if (scheduleDTO.startTime != null && scheduleDTO.endTime != null) {
				tvTime.setVisibility(View.VISIBLE);
				DateTimeInputHelper.setTimeResultView(activity, scheduleDTO, tvTime);				
			} else {
				tvTime.setVisibility(View.GONE);
			}
			
			
			if (scheduleDTO.place != null) {
				tvPlace.setText(scheduleDTO.place);
				tvPlace.setVisibility(View.VISIBLE);
			} else {
				tvPlace.setVisibility(View.GONE);
			}

			if (scheduleDTO.description != null) {
				tvDescription.setText(scheduleDTO.description);
				// Visibility is toggled on the surrounding flDescription frame, not on
				// tvDescription itself, so the whole description block disappears.
				flDescription.setVisibility(View.VISIBLE);
			} else {
				flDescription.setVisibility(View.GONE);
			}

			/****************************************
			 * 관리자인경우 등
			 ******************************************/
			if (flMore != null) {
				// When flMore is null no button is wired at all, whatever moreType says.
				if (moreType != MoreType.Gone) {
					flMore.setVisibility(View.VISIBLE);

					// The listener captures the DTO, fragment, moreType and isFromHistory as they
					// are at bind time; each click creates a new dialog instance tagged with the
					// dialog class name.
					flMore.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Fm_Dlg_MoreForSchedule.newInstance(scheduleDTO, fm, moreType, isFromHistory)
									.show(activity.getSupportFragmentManager(), Fm_Dlg_MoreForSchedule.class.getName());
						}
					});
				} else {
					flMore.setVisibility(View.GONE);
				}
			}
		}
	}
	
	
	/**********************************
	 * 간단하게 표시하는거, 달력에서 이름뜨는거
	 * setSimpleContent
	 **********************************/
	public static void setSimpleContent(Context context, ScheduleDTO scheduleDTO, ViewHolderSchedule vh) {
		setSimpleContent(context, scheduleDTO, vh.tvTitle, vh.ivType, vh.tvType, vh.tvWhen);
	}
	
	/**
	 * Unlike setContent this never changes visibility: with a null category or an unset start or
	 * end time, ivType, tvType and tvWhen keep whatever they showed before.
	 */
	public static void setSimpleContent(Context context, ScheduleDTO scheduleDTO, TextView tvTitle, ImageView ivType, TextView tvType, TextView tvWhen) {
		if (scheduleDTO != null) {
			if (scheduleDTO.category != null) {
				ivType.setImageResource(scheduleDTO.category.getColorIconId());	
				tvType.setTextColor(scheduleDTO.category.getTextColorCode());
				tvType.setText(scheduleDTO.category.getStringId());
			}
			// Written even when the title is null; TextView shows a null text as empty.
			tvTitle.setText(scheduleDTO.title);
			
			if (scheduleDTO.startTime != null && scheduleDTO.endTime != null) {
				DateTimeInputHelper.setTimeResultView(context, scheduleDTO, tvWhen);				
			}
		}
	}
	
	
	/**
	 * If c is already parsed, the cached c.scheduleDTO is rendered right away; otherwise the
	 * parser is started with c's page id and rendering happens later in its callback. For that
	 * reason all views are captured as final.
	 */
	public static void startDayScheduleParser(final Context context, final ContentSchedule c, final View vDaySchedule, final TextView tvTitle, final ImageView ivType, final TextView tvType, final TextView tvWhen) {
		if (!c.isParsed()) {
			DayScheduleParser dayParser = new DayScheduleParser();
			dayParser.setListener(new DayScheduleParser.DayScheduleParserListener() {			
				@Override
				public void OnSuccess(ScheduleDTO scheduleDTO) {
					// Storing the result on c lets later binds of the same ContentSchedule reuse
					// it.
					c.scheduleDTO = scheduleDTO;
					showDaySchedule(context, scheduleDTO, vDaySchedule, tvTitle, ivType, tvType, tvWhen);
				}
				
				@Override
				public void OnDeleted() {
					// The placeholder only has a title, so setSimpleContent writes just that title
					// and leaves the category and time views as they were.
					ScheduleDTO scheduleDTO = new ScheduleDTO();
					scheduleDTO.title = context.getString(R.string.deleted);
					c.scheduleDTO = scheduleDTO;
					
					showDaySchedule(context, scheduleDTO, vDaySchedule, tvTitle, ivType, tvType, tvWhen);
				}
			});
			dayParser.startDayScheduleParser(context, c.getPageID());
		} else {
			showDaySchedule(context, c.scheduleDTO, vDaySchedule, tvTitle, ivType, tvType, tvWhen);
		}
		
	}
	
	private static void showDaySchedule(Context context, final ScheduleDTO scheduleDTO, final View vDaySchedule, final TextView tvTitle, final ImageView ivType, final TextView tvType, final TextView tvWhen) {
		// The deleted placeholder is recognised by comparing the title with the localized
		// "deleted" string. Matching rows become non-clickable, and nothing here sets them
		// clickable again.
		if (scheduleDTO.title != null && scheduleDTO.title.equals(context.getString(R.string.deleted))) {
			vDaySchedule.setClickable(false);
		}
		
		setSimpleContent(context, scheduleDTO, tvTitle, ivType, tvType, tvWhen);
	}
}
