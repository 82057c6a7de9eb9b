/*
 * Hosts the news screen. It puts Fm_Main in flMain, supplies Fm_MessageDetail for comment views
 * opened from alarms, and sends taps on profile images to the user page. It keeps the start tab in
 * shared preferences under NEWS_TAB_START_POS, which Fm_Main reads on creation and writes when a
 * tab is chosen.
 */
package io.bluemoon.activity.news;

import android.content.Context;
import android.os.Bundle;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.timelinebase.TimeLineBaseActivity;
import io.bluemoon.activity.userpage.UserPageActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.MessageBaseDTO;
import io.bluemoon.utils.CommonUtil;

public class NewsActivity extends TimeLineBaseActivity{

	public NewsActivity() {
		super(R.layout.activity_news, R.id.flMain);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.alarm);
		replaceMainFragment(Fm_Main.class, false);
	}

	@Override
	public Class<?> getFm_MessageDetailClass() {
		return Fm_MessageDetail.class;
	}

	@Override
	public boolean isMainUserConentClicked(long messageUserIndex) {
		// A message belongs to the main user when its user index equals the logged-in user's index
		// held by MainUserCtrl.
		return MainUserCtrl.getInstance().userInfo.userIndex == messageUserIndex;
	}

	@Override
	public void onDeletedMyMessage(MessageBaseDTO messageDTO) {
		;
	}

	@Override
	public void OnMainUserImageViewClicked(MessageBaseDTO messageDTO) {
		// Taps on the main user's image and on other users' images open the user page the same
		// way.
		UserPageActivity.startUserPage(this, messageDTO, true);
	}

	@Override
	public void OnOtherUserImageViewClicked(MessageBaseDTO messageDTO) {
		UserPageActivity.startUserPage(this, messageDTO, true);
	}

	@Override
	public void redrawSingleRow(MessageBaseDTO messageDTO) {
		;
	}

	@Override
	public void notifyAllDataSetChanged(MessageBaseDTO messageDTO) {
		;
	}
	
	public static void startActivity(FandomBaseActivity activity) {
		Bundle args = new Bundle();
		// Passes the caller's fandom info under its CLASS_NAME key, so the new activity works with
		// the same fandom.
		args.putParcelable(FandomInfoBaseDTO.CLASS_NAME, activity.getFandomInfoBaseDTO());
		CommonUtil.startActivity(activity, NewsActivity.class, args);
	}

	public static void setNewsStartTab(Context context, int tabPos) {
		CommonUtil.setSharedPreferences(context, "NEWS_TAB_START_POS" , tabPos);
	}

	public static int getNewsStartTab(Context context) {
		// Returns 0, the alarm tab, when nothing is stored.
		return (Integer) CommonUtil.getSharedPreferences(context, "NEWS_TAB_START_POS" , 0);
	}
}
