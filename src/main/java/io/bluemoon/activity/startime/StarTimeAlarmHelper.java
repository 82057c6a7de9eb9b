/*
 * Schedules and cancels the repeating star-time alarms and keeps their on/off state in the DB. It
 * also caches, per artist, whether any alarm is on. addAlarm and removeAlarm each turn one AM or
 * PM slot of a StarTimeDTO into a request code for AlarmHelper, and each clears the artist's cache
 * entry so hasAlarm works it out again. Star-time lists are built from artist lists, and every
 * build is also passed to DBHandler.setStarTimeAlarmSetting. The alarm offset and the
 * recommendation options are kept in shared preferences.
 */
package io.bluemoon.activity.startime;

import android.content.Context;
import android.os.Bundle;

import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.ArtistDTO;
import io.bluemoon.db.dto.StarTimeDTO;
import io.bluemoon.helper.AlarmHelper;
import io.bluemoon.helper.AlarmTime;
import io.bluemoon.helper.ArtistHelper;
import io.bluemoon.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class StarTimeAlarmHelper {
	/**
	 * A null or missing value means "not known yet". Weak keys also let entries disappear, and
	 * those are simply computed again.
	 */
	private static Map<String, Boolean> mpHasAlarm = Collections.synchronizedMap(new WeakHashMap<String, Boolean>());
	
	/**
	 * 등록된 모든 아티스트의 알람을 다시 등록한다.
	 */
	public static void reloadAllAlarm(final Context context){
		// With reload true, alarms are scheduled again for the stored flags without writing the
		// DTOs back to the DB.
		ArrayList<String> arrRegisteredAlarmArtistID = DBHandler.getInstance().getRegisteredAlarmArtistID();
		
		// load 그리고 넣기를 수행한다.
		for(final String artistID : arrRegisteredAlarmArtistID){
			getStarTimeAlarmList(context, artistID, new onGetStartTimeAlarmListListener() {
				@Override
				public void onSuccess(ArrayList<StarTimeDTO> arrStarTime, boolean isAllSelected) {
					for(StarTimeDTO starTimeDTO : arrStarTime){
						if(starTimeDTO.isAlarmAM){
							addAlarm(context, starTimeDTO, 0, true);
						}
						if(starTimeDTO.isAlarmPM){
							addAlarm(context, starTimeDTO, 1, true);
						}
					}
				}
			});
		}
	}
	
	/**
	 * 설정된 시간만큼 앞당겨 알람 수행.
	 * AM_PM : 0(AM), 1(PM) 둘중 하나
	 */
	public static void addAlarm(Context context, StarTimeDTO startimeDTO, int AM_PM, boolean reload){
		// Clears the cached hasAlarm value for this artist.
		mpHasAlarm.put(startimeDTO.artistID, null);
		
		int alarmHourOfDay	= startimeDTO.getHour();
		// The alarm fires before the star time by the offset. For 3:10 with the 3-minute default,
		// AM gives 03:07 and PM gives 15:07. For 3:01 the minute becomes -2, and the lenient
		// Calendar rolls it back to 02:58.
		int alarmMin		= startimeDTO.getMin() - getAlarmOffsetTime(context).min;
		
		alarmHourOfDay = AM_PM == 0 ? alarmHourOfDay + 0 : alarmHourOfDay + 12;
		
		// reload 의 경우에는 넣을 필요가 없음.
		if(reload == false){
			DBHandler.getInstance().replaceStarTimeAlarm(startimeDTO);
		}
		
		Calendar target = Calendar.getInstance();
		target.set(Calendar.HOUR_OF_DAY	, alarmHourOfDay);
		target.set(Calendar.MINUTE		, alarmMin);
		target.set(Calendar.SECOND		, 0);
		target.set(Calendar.MILLISECOND	, 0);

		// 현재 시간이 등록하려는 시간보다 빠른 경우 +1 일
		Calendar calendarNow = Calendar.getInstance();
		// If the target time has already passed today, the first alarm moves to tomorrow. An equal
		// time stays today.
		int compare = calendarNow.compareTo(target);

		// 일자이동
		if (compare > 0){
			target.add(Calendar.DATE, 1);
		}
		
		Bundle args = new Bundle();
		// The copy carries the chosen AM/PM slot, so the parcel and the request code stand for
		// that one slot. removeAlarm derives its code the same way, so it matches the alarm
		// registered here.
		StarTimeDTO copiedDTO = new StarTimeDTO(startimeDTO);
		copiedDTO.setAM_PM(AM_PM);
		args.putParcelable(StarTimeDTO.NAME, copiedDTO);

		int requestCode = copiedDTO.getRequestCode();
		// 2. 알람 Add
		AlarmHelper.addRepeatAlarm(context, target, args, requestCode, StarTimeAlarmReceiver.class);
	}
	
	public static void removeAlarm(StarTimeAlarmSettingActivity activity, StarTimeDTO dto, int AM_PM, boolean reload){
		mpHasAlarm.put(dto.artistID, null);
		
		DBHandler.getInstance().replaceStarTimeAlarm(dto);
		
		StarTimeDTO copiedDTO = new StarTimeDTO(dto);
		copiedDTO.setAM_PM(AM_PM);
		int requestCode = copiedDTO.getRequestCode();
		
		// 2. 알람 Remove
		AlarmHelper.removeAlarm(activity, requestCode, StarTimeAlarmReceiver.class);	
	}
	
	public static boolean hasAlarm(final Context context, final String artistID){
		// Computed lazily after each add or remove clears the entry.
		if(mpHasAlarm.get(artistID) == null){
			mpHasAlarm.put(artistID, computeHasAlarm(artistID));				
		}
		
		return mpHasAlarm.get(artistID).booleanValue();
	}
	
	/**
	 * Returns true as soon as any star time has AM or PM on, and false for an empty list.
	 */
	private static Boolean computeHasAlarm(final String artistID){
		// 검사 전에 DB 에 셋팅을 하고 검사한다.
		ArrayList<StarTimeDTO> arrStarTime = convertToStarTimeList(artistID, DBHandler.getInstance().getArtistList(artistID));
		
		boolean hasAlarm = false;
		
		for(StarTimeDTO starTimeDTO : arrStarTime){
			if(starTimeDTO.isAlarmAM || starTimeDTO.isAlarmPM){
				hasAlarm = true;
				break;
			}
		}
		
		return hasAlarm;
	}

	
	public static void getStarTimeAlarmList(final Context context, final String artistID, final onGetStartTimeAlarmListListener listener){
		ArtistHelper.getArtistList(context, artistID, new ArtistHelper.OnArtistListLoadedListener() {
			@Override
			public void OnLoaded(ArrayList<ArtistDTO> arrArtistList) {
				ArrayList<StarTimeDTO> arrStarTime = convertToStarTimeList(artistID, arrArtistList);
				
				// True unless some item lacks AM or PM, so an empty list reports all selected.
				boolean isAllSelected = true;
				for(StarTimeDTO starTimeDTO : arrStarTime){
					boolean isStarTimeAllSelected = (starTimeDTO.isAlarmAM && starTimeDTO.isAlarmPM);
					if(isAllSelected && isStarTimeAllSelected == false){
						isAllSelected = false;
					}
				}
				
				if(listener != null){
					listener.onSuccess(arrStarTime, isAllSelected);
				}
			}
		});
	}
	
	/**
	 * Each built list is also passed to DBHandler.setStarTimeAlarmSetting before it is returned.
	 */
	private static ArrayList<StarTimeDTO> convertToStarTimeList(final String artistID, ArrayList<ArtistDTO> arrArtistList){
		ArrayList<StarTimeDTO> arrStarTime = new ArrayList<StarTimeDTO>();
		for(ArtistDTO artistDTO : arrArtistList){
			arrStarTime.add(StarTimeDTO.fromArtistDTO(artistDTO));
		}
		
		DBHandler.getInstance().setStarTimeAlarmSetting(artistID, arrStarTime);
		return arrStarTime;
	}
	
	// 기본값은 3분전.
	public static AlarmTime getAlarmOffsetTime(Context context){
		// The stored string must be an AlarmTime constant name; valueOf throws
		// IllegalArgumentException for any other value.
		String strAlarmTime = CommonUtil.getSharedPreferences(context, "starTimeAlarmOffset", AlarmTime._3Min.name());
		return AlarmTime.valueOf(strAlarmTime);
	}
	
	/**
	 * Callers must pass an AlarmTime constant name, since getAlarmOffsetTime parses it with
	 * valueOf.
	 */
	public static void setAlarmOffsetTime(Context context, String offset){
		CommonUtil.setSharedPreferences(context, "starTimeAlarmOffset", offset);
	}
	
	public static int getRecommendedCount(Context context){
		// Defaults to 0 when nothing has been stored.
		return CommonUtil.getSharedPreferences(context, "starTimeRecommendedCount", 0);
	}
	
	public static void setRecommendedCount(Context context, int count){
		CommonUtil.setSharedPreferences(context, "starTimeRecommendedCount", count);
	}
	
	public static boolean isRecieveRecommend(Context context){
		// Defaults to true, so recommendations are received until the user turns them off.
		return CommonUtil.getSharedPreferences(context, "starTime_isReceiveRecommended", true);
	}
        
	// 추천알람 수신여부
	public static void setRecieveRecommend(Context context, boolean isReceive){
		CommonUtil.setSharedPreferences(context, "starTime_isReceiveRecommended", isReceive);
	}
	
	/**
	 * isAllSelected is true only when every star time has both AM and PM on.
	 */
	public interface onGetStartTimeAlarmListListener{
		public void onSuccess(ArrayList<StarTimeDTO> arrStarTime, boolean isAllSelected);
	}
}
