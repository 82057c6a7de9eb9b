/*
 * PopupWindow that suggests users to mention while the user types. The caller passes the current
 * query to getMentionSuggestionData. A changed query resets paging state, shrinks the popup back
 * to 50dp and schedules a search 500ms later. The delayed call sends the request only if the query
 * is still the latest. Results are appended to the adapter, and the popup height is set to 60dp
 * per row, up to three rows; in top mode it also moves up so its bottom edge stays in place.
 * Picking a user builds a Mention, passes it to the listener and dismisses. lastSearchTarget and
 * requestBundle are the state shared by these steps.
 */
package io.bluemoon.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.write.AdapterMentionSuggestion;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FandomHandler;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dto.FollowDTO;
import io.bluemoon.db.dto.Mention;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.utils.StringUtil;
import io.bluemoon.viewholder.VH_FollowUser;

import java.util.ArrayList;

/**
 * 멘션 추천 PopUp
 */
public class MentionSuggestionPopup extends PopupWindow{
	private FandomBaseActivity activity;
	private View rootView;
	private RecyclerView mentionSuggestionView;
	private AdapterMentionSuggestion mentionSuggestionAdapter;
	/**
	 * Paging state shared with the adapter and the request; reset on every new query.
	 */
	private RequestBundle<FollowDTO> requestBundle;

	private MentionSuggestionListener listener;
	public interface MentionSuggestionListener{
		void onInsertMention(Mention mention);
	}

	private int screenwidth = 0;
	/**
	 * In top mode the popup grows upward from topModeDefaultY instead of downward.
	 */
	private boolean isTopMode = false;
	private int topModeDefaultY;

	public MentionSuggestionPopup(FandomBaseActivity activity, MentionSuggestionListener listener) {
		// Starts at full screen width and 50dp high; resetViewDim returns it to this size.
		super(DimUtil.getScreenWidth(activity), (int)DimUtil.getPxByDp(activity, 50));
		this.activity = activity;
		screenwidth = DimUtil.getScreenWidth(activity);
		this.listener = listener;

		rootView = View.inflate(activity, R.layout.dialog_mention, null);
		initViews(rootView);

		setContentView(rootView);
		// A non-null background is set alongside setOutsideTouchable, because on some platform
		// versions outside touches close the popup only when a background is set.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		// INPUT_METHOD_NEEDED lets the popup interact with the keyboard, so typing can continue
		// while suggestions are shown.
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
	}

	/**
	 * y is the base offset used for the 1-row case; for larger counts the offset moves up by 60dp
	 * per extra row.
	 */
	public void setTopMode(boolean isTopMode, int y){
		this.isTopMode = isTopMode;
		this.topModeDefaultY = y;
	}

	public void initViews(View v) {
		mentionSuggestionView = (RecyclerView)v.findViewById(R.id.mentionsSuggestionView);
		mentionSuggestionView.setVisibility(View.GONE);
		mentionSuggestionView.setLayoutManager(new LinearLayoutManager(activity));
		mentionSuggestionAdapter = new AdapterMentionSuggestion(activity, this, mentionSuggestionView, new VH_FollowUser.UserClickListener() {
			@Override
			public void onUserClicked(FollowDTO dto) {
				Mention mention = new Mention();
				// Integer.parseInt throws NumberFormatException if the activity's artist id is not
				// numeric.
				mention.artistID = Integer.parseInt(activity.getArtistID());
				mention.userID = dto.userID;
				mention.userImg = dto.userImg;
				mention.userName = dto.userName;

				listener.onInsertMention(mention);
				dismiss();
			}
		});
		mentionSuggestionView.setAdapter(mentionSuggestionAdapter);
		// Built after the adapter, because the bundle is tied to both the list view and the
		// adapter.
		requestBundle = new RequestBundle<FollowDTO>(activity, mentionSuggestionView, mentionSuggestionAdapter);
	}



	/**
	 * Starts empty, so the first non-empty query always counts as new.
	 */
	public String lastSearchTarget = "";
	public void getMentionSuggestionData(final String searchTarget){
		if(StringUtil.isEmpty(searchTarget)){
			mentionSuggestionView.setVisibility(View.GONE);
		}else{
			mentionSuggestionView.setVisibility(View.VISIBLE);
		}

		// Repeating the same text sends no new request. For example, typing "a" then "ab" within
		// 500ms schedules two runs, but the "a" run finds lastSearchTarget is "ab" and does
		// nothing, so only "ab" is searched.
		if(lastSearchTarget.equals(searchTarget) == false){
			requestBundle.reset(true, true);
			resetViewDim();
			lastSearchTarget = searchTarget;
			FandomHandler.with(activity).postDelayed(new Runnable(){
				@Override
				public void run() {
					_getMentionSuggestionData(searchTarget);
				}
			}, 500);
		}
	}

	/**
	 * Re-sends the current query without resetting requestBundle, so new results are appended to
	 * the list already shown.
	 */
	public void getMentionSuggestionData(){
		_getMentionSuggestionData(lastSearchTarget);
	}

	synchronized private void _getMentionSuggestionData(final String searchTarget){
		// An empty query, including one that passed the reset step above, dismisses the popup
		// instead of searching.
		if(StringUtil.isEmpty(searchTarget)){
			dismiss();
		}else{
			// Skips a delayed run whose query has since been replaced.
			if(lastSearchTarget.equals(searchTarget)){
				String url = InitUrlHelper.userSearch(searchTarget, requestBundle);
				RequestArrayData.get().request(url, requestBundle, false, new RequestArrayDataListener<FollowDTO>(){
					@Override
					public void OnDownloadFail(RequestBundle<FollowDTO> requestBundle) {
						super.OnDownloadFail(requestBundle);
					}

					@Override
					public Object OnParseData(ArrayList<FollowDTO> arrTemp, String rawJson) {
						return ParseHelper.userSearch(rawJson, arrTemp);
					}

					@Override
					public void OnDownloadSuccess(
							RequestBundle<FollowDTO> requestBundle, ArrayList<FollowDTO> arrTemp, Object additionalDataFromParsing) {
						if(arrTemp.size() != 0){
							mentionSuggestionAdapter.addAll(arrTemp);

						}

						// Example in top mode: with 2 rows, y becomes topModeDefaultY minus 60dp
						// and the height 120dp. With 3 or more rows, y is topModeDefaultY minus
						// 120dp and the height 180dp. In both cases the bottom edge sits at
						// topModeDefaultY plus 60dp.
						int cnt = mentionSuggestionAdapter.getBodyCount();
						if(cnt == 0){
							dismiss();
						}else if(cnt < 3){
							if(this != null && isShowing() && isTopMode){
								update(screenwidth, topModeDefaultY -(int)DimUtil.getPxByDp(activity, (cnt-1)*60), screenwidth, (int)DimUtil.getPxByDp(activity, cnt*60));
							}else if(this != null && isShowing()){
								// Outside top mode only the size changes: 60dp times the row
								// count.
								update(screenwidth, (int)DimUtil.getPxByDp(activity, cnt*60));
							}
						}else{
							if(this != null && isShowing() && isTopMode){
								update(screenwidth, topModeDefaultY -(int)DimUtil.getPxByDp(activity, 120), screenwidth, (int)DimUtil.getPxByDp(activity, 3 *60));
							}else if(this != null && isShowing()){
								update(screenwidth, (int)DimUtil.getPxByDp(activity, 3 *60));
							}
						}
					}
				});
			}
		}
	}

	@Override
	public void dismiss() {
		// The size is reset before dismissing, so the next show starts at the 50dp height.
		if(activity != null){
			resetViewDim();
		}
		super.dismiss();
	}

	/**
	 * A NullPointerException from update is ignored and the size is left as it was.
	 */
	private void resetViewDim(){
		try{
			update(DimUtil.getScreenWidth(activity), (int)DimUtil.getPxByDp(activity, 50));
		}catch (NullPointerException e){
		}
	}
}
