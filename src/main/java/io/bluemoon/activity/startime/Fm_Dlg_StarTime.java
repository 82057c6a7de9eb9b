/*
 * Shows one star time in a dialog with a transparent background and no title, in one of two modes.
 * Built from a StarTimeDTO, it shows the time and a birthday line; built from a MessageDTO, it
 * shows when the record was made and its rank. The newInstance factories set the fields directly,
 * and initViews reads them when the view is created. Either button dismisses the dialog, and the
 * alarm-setting button also opens the alarm settings screen first.
 */
package io.bluemoon.activity.startime;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.DialogFragmentBase;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.StarTimeDTO;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.ImageUtil;
import io.bluemoon.utils.StringUtil;

public class Fm_Dlg_StarTime extends DialogFragmentBase implements View.OnClickListener{
	StarTimeDTO starTimeDTO;
	
	/**
	 * The mode chooses the layout branch in initViews; rank is read only in rank mode.
	 */
	final int MODE_SHOW_TIME = 0;
	final int MODE_SHOW_RANK = 1;
	int mode = MODE_SHOW_TIME;

	public static Fm_Dlg_StarTime newInstance(Context context, StarTimeDTO starTimeDTO){
        Fm_Dlg_StarTime fragment = new Fm_Dlg_StarTime();
        fragment.starTimeDTO = starTimeDTO;
        fragment.mode = fragment.MODE_SHOW_TIME;
        return fragment;
    }
	
	int rank;
	public static Fm_Dlg_StarTime newInstance(Context context, MessageDTO messageDTO){
        Fm_Dlg_StarTime fragment = new Fm_Dlg_StarTime();
        // Uses the message's first artist tag preset ID, or 0 when the array is null or empty.
        int tagPresetID = 0;
		if (messageDTO.starTimeArtistTagPresetIDs != null && messageDTO.starTimeArtistTagPresetIDs.length > 0) {
			tagPresetID = messageDTO.starTimeArtistTagPresetIDs[0];
		}
		fragment.starTimeDTO = new StarTimeDTO(tagPresetID, messageDTO.starTimeText, messageDTO.starTimeYyyyMmddHHmm);
        fragment.mode = fragment.MODE_SHOW_RANK;
        fragment.rank = messageDTO.starTimeRank;
        return fragment;
    }
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The window is styled before the inflated view is returned, so the title feature is
		// dropped before any content is attached.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		View view = inflater.inflate(R.layout.fm_dlg_startime, null);
		initViews(view);
		
		return view;
	}
	
	public void initViews(View v){
		ImageView ivStar              = (ImageView) v.findViewById(R.id.ivStar);
        TextView  tvStarTime          = (TextView) v.findViewById(R.id.tvStarTime);
        TextView  tvBirthDayInfo      = (TextView) v.findViewById(R.id.tvBirthDayInfo);
        TextView  tvStarTimeText      = (TextView) v.findViewById(R.id.tvStarTimeText);
        TextView  tvRank              = (TextView) v.findViewById(R.id.tvRank);
        
        // The image is loaded only while the fragment is attached to an activity.
        if(getActivity() != null){
        	GlideHelper.displayStar(getActivity(), starTimeDTO.tagPresetID, ImageUtil.IMAGE_SIZE._800x500, ivStar);
        }
        
        v.findViewById(R.id.butShowAlarmSetting).setOnClickListener(this);
        v.findViewById(R.id.butClose).setOnClickListener(this);
        
        // The hour is used as the month and the minute as the day in the birthday text.
        int birthDay_MM = starTimeDTO.getHour();
        String birthDay_dd = StringUtil.markToZeroForTime(starTimeDTO.getMin());
		
		// 생일이 (  날짜가 '0:00'인 경우 ) 12로 변경
		birthDay_MM = birthDay_MM == 0 ? 12 : birthDay_MM;
		
        if(mode == MODE_SHOW_RANK){
        	tvBirthDayInfo.setVisibility(View.GONE);
        	tvRank.setVisibility(View.VISIBLE);
        	
        	// For a value laid out as yyyyMMddHHmm, dividing by 1,000,000 leaves yyyyMM and %100
        	// keeps MM. Dividing by 10,000 leaves yyyyMMdd and %100 keeps dd.
        	int record_MM = (int) ((starTimeDTO.getYyyyMMddHHmm() / 1000000) % 100);
        	int record_dd = (int) ((starTimeDTO.getYyyyMMddHHmm() / 10000) % 100);
        	String AM_PM = starTimeDTO.isAM() ? "AM" : "PM";
            // Rank mode passes the raw hour, not the 0-to-12 form, together with the record's
            // month and day and the AM/PM label.
            tvStarTime.setText(Html.fromHtml(getString(R.string.starTimeRankWhen_html, 
                    record_MM, 
            		record_dd, 
            		AM_PM, 
            		starTimeDTO.getHour(), 
            		birthDay_dd)));
            tvStarTimeText.setText(starTimeDTO.starTimeText);
            tvRank.setText(getString(R.string.rank, rank));
        	
        }else{
        	tvBirthDayInfo.setVisibility(View.VISIBLE);
        	tvRank.setVisibility(View.GONE);
        	tvStarTime.setText(starTimeDTO.getHour() + ":" + birthDay_dd);
        	String nowStarTime_Html = getString(R.string.nowStarTime_Html, starTimeDTO.starTimeText);
        	tvStarTimeText.setText(Html.fromHtml(nowStarTime_Html));
        	
        	// 아티스트 ID가 개인 ID와 같으면 날짜만, 다르면 생일 문구로 표시.
        	boolean isSameArtistID = starTimeDTO.artistID.equals(starTimeDTO.artistPersonalID);
        	
        	String birthDay_html;
        	if(isSameArtistID){
        		birthDay_html = getString(R.string.monthDay, birthDay_MM, birthDay_dd);
        	}else{
        		birthDay_html = getString(R.string.birthDay_MM_DD_born, birthDay_MM, birthDay_dd);
        	}
        	
        	tvBirthDayInfo.setText(Html.fromHtml(birthDay_html));
        }
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.butShowAlarmSetting) {
			StarTimeAlarmSettingActivity.startActivity((FandomBaseActivity) getActivity());
		}
		
		// Runs for every clicked view, so the close button and the settings button both dismiss
		// the dialog.
		dismiss();
	}

}
