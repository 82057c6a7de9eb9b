/*
 * Binds a result row's picture, name, rank and posting time from a StarTimeResultDTO.
 * VH_StarTimeResultSpecial extends it for the header rows.
 */
package io.bluemoon.activity.startime;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.StarTimeResultDTO;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.StringUtil;

/**
 * One star-time result row: rank, the user's picture and name, and the moment the post came in
 * (HH:mm:ss.SSS, from yyyyMMddHHmm and the millis within that minute).
 */
public class VH_StarTimeResult extends RecyclerView.ViewHolder {
	ImageView ivUser;
	TextView tvUserName;
	TextView tvTime;
	public TextView tvRank;

	public VH_StarTimeResult(View v) {
		super(v);
		ivUser = (ImageView) v.findViewById(R.id.ivUser);
		tvUserName = (TextView) v.findViewById(R.id.tvUserName);
		tvTime = (TextView) v.findViewById(R.id.tvTime);
		tvRank = (TextView) v.findViewById(R.id.tvRank);
	}

	public void show(StarTimeResultActivity activity, StarTimeResultDTO dto) {
		GlideHelper.displayProfile_M(activity, dto.userImgUrl, ivUser);
		tvUserName.setText(dto.userName);
		tvRank.setText(activity.getString(R.string.rank, dto.rank));

		// The hour and minute come from the last four digits. Example: a value ending in 2130
		// gives hh 21 and mm 30. With millis 5123, the seconds are 5 and the fraction is "123",
		// each part passed through markToZeroForTime, with the fraction formatted by %03d.
		int hh = (int) ((dto.yyyyMMddHHmm / 100) % 100);
		int mm = (int) (dto.yyyyMMddHHmm % 100);
		tvTime.setText(StringUtil.markToZeroForTime(hh) + ":" + StringUtil.markToZeroForTime(mm) + ":"
				+ StringUtil.markToZeroForTime(dto.millis / 1000) + "." + String.format("%03d", dto.millis % 1000));
	}
}
