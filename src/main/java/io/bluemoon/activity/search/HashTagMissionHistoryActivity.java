/*
 * Hosts the mission history fragment in its main frame under a titled screen.
 */
package io.bluemoon.activity.search;

import android.os.Bundle;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.utils.CommonUtil;

public class HashTagMissionHistoryActivity extends FandomBaseActivity {
    public HashTagMissionHistoryActivity(){
        super(R.layout.activity_hashtag_mission_history, R.id.flMain);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.missionHistory);
        replaceMainFragment(Fm_HashTagMissionHistory.class, false);
    }

    public static void startActivity(FandomBaseActivity activity){
        // Starts with no extras, unlike the search screen, which passes the caller's fandom info.
        CommonUtil.startActivity(activity,HashTagMissionHistoryActivity.class, null);
    }
}
