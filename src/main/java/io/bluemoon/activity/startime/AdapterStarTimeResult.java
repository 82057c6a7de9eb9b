/*
 * Feeds the star-time result list, binding ordinary rows as body items and first, last or own
 * entries as header items. Header items come from arrHeader as pairs whose second value is a
 * StarTimeResultDTO, and they always use the special holder. When a body row near the end is
 * bound, the adapter calls activity.getData to load more, as long as the activity's requestBundle
 * still allows it.
 */
package io.bluemoon.activity.startime;

import android.support.v4.util.Pair;
import android.support.v7.recyclerView.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.db.dto.StarTimeResultDTO;

public class AdapterStarTimeResult extends RecyclerArrayAdapter<StarTimeResultDTO>{
	
	StarTimeResultActivity activity;
	
	public AdapterStarTimeResult(StarTimeResultActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * IDs are positions, so they are not stable across inserts.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public VH_StarTimeResult onCreateItemViewHolder(ViewGroup parent, int viewType) {
		VH_StarTimeResult result = null;
		LayoutInflater inflater = LayoutInflater.from(activity);
		
		// Type 210 gives a normal row and 211 the special first/last layout. Any other type
		// returns null.
		switch (viewType) {
		case 210: // 일반 star time
			View vResult = inflater.inflate(R.layout.listitem_startime_result, parent, false);
			result = new VH_StarTimeResult(vResult);
			break;
			
		case 211: // 첫글, 마지막글
			View vResultSpecial = inflater.inflate(R.layout.listitem_startime_result_special, parent, false);
			result = new VH_StarTimeResultSpecial(vResultSpecial);
			break;
		}
		
		return result;
	}

	
	@Override
	public void onBindBodyViewHolder(RecyclerView.ViewHolder vh, int position) {
		// Fires for the last nine positions. With 50 items, binding positions 41 to 49 requests
		// more if requestBundle still allows it.
		if(position > getItemCount() - 10 && activity.requestBundle.isCanGetData()){
			activity.getData();
		}
		
		if(vh instanceof VH_StarTimeResult){
			((VH_StarTimeResult) vh).show(activity, getItem(position));
		}
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder vh, int position) {
		Pair<Integer, Object> item = arrHeader.get(position);
		StarTimeResultDTO dto = (StarTimeResultDTO) item.second;
		
		// The cast assumes every header was created with view type 211.
		VH_StarTimeResultSpecial vhs = (VH_StarTimeResultSpecial) vh;
		vhs.show(activity, dto);
		
		// First and last entries show their flag image and hide the rank. Any other type hides the
		// flag and leaves the rank to the check below.
		switch (dto.type) {
		case StarTimeResultDTO.STAR_TIME_RESULT_TYPE_FIRST: // 첫글
			vhs.ivFirstOrLastFlag.setVisibility(View.VISIBLE);
			vhs.ivFirstOrLastFlag.setImageResource(R.drawable.msgflag_first);
			vhs.tvRank.setVisibility(View.GONE);
			break;
			
		case StarTimeResultDTO.STAR_TIME_RESULT_TYPE_LAST: // 마지막글
			vhs.ivFirstOrLastFlag.setVisibility(View.VISIBLE);
			vhs.ivFirstOrLastFlag.setImageResource(R.drawable.msgflag_last);
			vhs.tvRank.setVisibility(View.GONE);
			break;
			
		default:
			vhs.ivFirstOrLastFlag.setVisibility(View.GONE);
			break;
		}
		
		// 내순위 색칠.
		boolean isMy = MainUserCtrl.getInstance().userInfo.userIndex == dto.userID || dto.type == StarTimeResultDTO.STAR_TIME_RESULT_TYPE_MY;
		if(isMy){
			vhs.ivMyFlag.setVisibility(View.VISIBLE);
			vhs.tvRank.setVisibility(View.VISIBLE);
			vhs.tvRank.setText(activity.getString(R.string.rank, dto.rank));
		}else{
			vhs.ivMyFlag.setVisibility(View.GONE);
			vhs.tvRank.setVisibility(View.GONE);
		}
	}
}
