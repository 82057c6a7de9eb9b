/*
 * Lists the ranking for one star time, identified by the artist and the yyyyMMddHHmm minute that
 * setThrowArgument reads with the same keys startActivity writes. requestBundle holds the paging
 * state for fifty rows per page. getData is also called by the adapter as the list scrolls. Only
 * the reply to the first page fills the participant count and the header rows, from the extra map
 * ParseHelper returns.
 */
package io.bluemoon.activity.startime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dto.StarTimeResultDTO;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Ranking of one star time: who posted first at the star's time. The first page puts the first
 * post, the user's own result and the last post in front as header rows; the rest pages in as
 * the list scrolls (AdapterStarTimeResult asks getData).
 */
public class StarTimeResultActivity extends FandomBaseActivity {
	public RequestBundle<StarTimeResultDTO> requestBundle;
	AdapterStarTimeResult adapter;
	TextView tvParticipant;

	String starTimeText;
	long yyyyMMddHHmm;
	String artistPersonalID;

	public StarTimeResultActivity() {
		super(R.layout.activity_startime_result);
	}

	public static void startActivity(Activity activity, String starTimeText, long yyyyMMddHHmm, String artistPersonalID) {
		Intent intent = new Intent(activity, StarTimeResultActivity.class);
		intent.putExtra("starTimeText", starTimeText);
		intent.putExtra("yyyyMMddHHmm", yyyyMMddHHmm);
		intent.putExtra("artistPersonalID", artistPersonalID);
		activity.startActivity(intent);
	}

	@Override
	public void setThrowArgument(Bundle bundle) {
		super.setThrowArgument(bundle);
		starTimeText = bundle.getString("starTimeText");
		yyyyMMddHHmm = bundle.getLong("yyyyMMddHHmm");
		artistPersonalID = bundle.getString("artistPersonalID");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a star-time text, the generic star-time title is used.
		setTitle(starTimeText == null ? getString(R.string.starTime) : starTimeText);

		tvParticipant = (TextView) findViewById(R.id.tvParticipant);
		RecyclerView rv = (RecyclerView) findViewById(R.id.rvStarTimeResult);
		rv.setLayoutManager(new LinearLayoutManager(this));
		adapter = new AdapterStarTimeResult(this);
		rv.setAdapter(adapter);

		requestBundle = new RequestBundle<StarTimeResultDTO>(this, rv, adapter);
		// Each page asks for 50 results.
		requestBundle.displayCount = 50;
		getData();
	}

	public void getData() {
		// Read before sending, so the callback knows whether its reply was the first page whatever
		// the bundle's position is by then.
		final boolean isFirstPage = requestBundle.startPoint == 0;
		String url = InitUrlHelper.getStarTimeResult(artistPersonalID, yyyyMMddHHmm, requestBundle);
		RequestArrayData.get().request(url, requestBundle, new RequestArrayDataListener<StarTimeResultDTO>() {
			@Override
			public Object OnParseData(ArrayList<StarTimeResultDTO> arrTemp, String rawJson) {
				return ParseHelper.getStarTimeRseult(arrTemp, rawJson);
			}

			@Override
			public void OnDownloadSuccess(RequestBundle<StarTimeResultDTO> bundle, ArrayList<StarTimeResultDTO> arrTemp, Object extra) {
				// Later pages and replies without a map add body rows only.
				if (isFirstPage && extra instanceof HashMap) {
					showHeaders((HashMap<?, ?>) extra, arrTemp);
				}
			}
		});
	}

	private void showHeaders(HashMap<?, ?> extra, ArrayList<StarTimeResultDTO> firstPage) {
		Object participant = extra.get("participant");
		// A missing count shows as 0.
		tvParticipant.setText(getString(R.string.starTimeParticipant, participant == null ? 0 : participant));

		if (!firstPage.isEmpty()) {
			// Headers go in as first, then the user's own, then last, all with view type 211. The
			// first header copies the top row of the first page. The user's and last results
			// appear only when the map holds StarTimeResultDTO values.
			adapter.addHeaderItem(211, copyAs(firstPage.get(0), StarTimeResultDTO.STAR_TIME_RESULT_TYPE_FIRST));
		}
		Object my = extra.get("myResult");
		if (my instanceof StarTimeResultDTO) {
			adapter.addHeaderItem(211, copyAs((StarTimeResultDTO) my, StarTimeResultDTO.STAR_TIME_RESULT_TYPE_MY));
		}
		Object last = extra.get("lastResult");
		if (last instanceof StarTimeResultDTO) {
			adapter.addHeaderItem(211, copyAs((StarTimeResultDTO) last, StarTimeResultDTO.STAR_TIME_RESULT_TYPE_LAST));
		}
	}

	/**
	 * Returns a new object, so a header row and its body row do not share one instance. Only the
	 * fields a result row displays are copied, and type is set to the header kind.
	 */
	private static StarTimeResultDTO copyAs(StarTimeResultDTO src, int type) {
		StarTimeResultDTO dto = new StarTimeResultDTO();
		dto.type = type;
		dto.userID = src.userID;
		dto.userImgUrl = src.userImgUrl;
		dto.userName = src.userName;
		dto.rank = src.rank;
		dto.yyyyMMddHHmm = src.yyyyMMddHHmm;
		dto.millis = src.millis;
		return dto;
	}
}
