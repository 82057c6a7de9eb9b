/*
 * Drives the point-charge screen with one ListView that has two fixed headers (user profile and
 * tab selector) and switches between the charge-place adapter and the point-history adapter. Main
 * tabs pick the adapter; history tabs pick use (0) or charge (1) history, and getHistory loads
 * pages into requestBundle, either freshly or appended when AdapterPointHistory scrolls near the
 * end. onResume handles a one-time start on charge history, reloads the coin total on later
 * returns, and shows the interstitial ad at most once after AdapterChargePlace flags a
 * charge-place tap. A changed point total is reported to the activity with result code 100.
 */
package io.bluemoon.activity.pointcharge;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.daltator.activity.login.LoginActivity;
import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;

import io.bluemoon.ad.AdManager;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.base.VH_User;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dto.PointHistoryDTO;

import java.util.ArrayList;

public class Fm_Main extends FragmentWithAllowBackPressed implements View.OnClickListener {
	View butHistory;
	View butChargePlace;
	View butUseHistory;
	View butChargeHistory;
	
	ListView lvMain;
	AdapterPointHistory lvPointHistoryAdapter;
	AdapterChargePlace lvChargePlaceAdapter;
	/**
	 * Replaced in initViews by a bundle bound to the list and the history adapter; this initial
	 * instance only keeps the field non-null until then.
	 */
	RequestBundle<PointHistoryDTO>	requestBundle = new RequestBundle<PointHistoryDTO>();
	
	VH_User vhUser;
	
	View llHistoryType;
	View llMainType;
	
	/**
	 * True when the arguments carry startWith 1; onResume consumes it once and clears it.
	 */
	boolean isStartWithHistoryCharge;
	
	/**
	 * Decides whether history-type changes and coin reloads trigger a history fetch.
	 */
	int currMainTypeId = R.id.butChargePlace;
	protected int currHistoryType; // 0: 사용 내역, 1: 충전 내역
	
	/**
	 * -1 means no point total has been recorded yet.
	 */
	int lastMyPoint = -1;
	
	public Fm_Main() {
		super(R.layout.fm_point_history);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Loaded here so that onResume has an ad ready to show.
		AdManager.getInstance().interstitialAdLoad(getActivity());

		if (!isStartWithHistoryCharge)
			onCheckedChanged_MainType(R.id.butChargePlace);
	}
	
	@Override
	protected void setThrowArguments(Bundle arguments) {
		super.setThrowArguments(arguments);
		// A missing startWith key reads as 0, so the screen opens on charge places.
		isStartWithHistoryCharge = arguments.getInt("startWith", 0) == 1;
	}
	
	@SuppressLint("InflateParams")
	@Override
	protected void initViews(LayoutInflater inflater, View v) {
		View userItemView = VH_User.getUserItemView(inflater, lvMain);
		vhUser = new VH_User(getRealActivity(), userItemView, 0, null);
		vhUser.refreshUserProfile();
		
		lvMain = (ListView) v.findViewById(R.id.lvPointHistroy);
		// Headers belong to the ListView, so both stay in place when setAdapter swaps between the
		// two adapters.
		lvMain.addHeaderView(vhUser.itemView);
		
		View vTypeSelect = inflater.inflate(R.layout.layout_point_history_type_select, null);
		lvMain.addHeaderView(vTypeSelect);
		
		lvPointHistoryAdapter = new AdapterPointHistory(getRealActivity(), this);
		lvChargePlaceAdapter = new AdapterChargePlace(getRealActivity(), this);
		
		lvMain.setAdapter(lvChargePlaceAdapter);
		
		// getHistory and AdapterPointHistory's paging check both depend on this instance, so it
		// must be built before any history request.
		requestBundle = new RequestBundle<PointHistoryDTO>(getActivity(), lvMain, lvPointHistoryAdapter);
		
		llHistoryType = vTypeSelect.findViewById(R.id.llHistoryType);
		llMainType = vTypeSelect.findViewById(R.id.llMainType);
		butChargePlace = vTypeSelect.findViewById(R.id.butChargePlace);
		butHistory = vTypeSelect.findViewById(R.id.butHistory);
		butUseHistory = vTypeSelect.findViewById(R.id.butUseHistory);
		butChargeHistory = vTypeSelect.findViewById(R.id.butChargeHistory);
		
		butChargePlace.setOnClickListener(this);
		butHistory.setOnClickListener(this);
		butUseHistory.setOnClickListener(this);
		butChargeHistory.setOnClickListener(this);
		
		// These selections match the defaults currMainTypeId = butChargePlace and currHistoryType
		// = 0.
		butChargePlace.setSelected(true);
		butUseHistory.setSelected(true);
	}
	
	/**
	 * On the charge-place tab the new type is only stored; it is used when the user next switches
	 * to history.
	 */
	public  void onCheckedChanged_HistoryType(int checkedId) {
		if (checkedId == R.id.butUseHistory) {
			butChargeHistory.setSelected(false);
			butUseHistory.setSelected(true);
			currHistoryType = 0;
		}
		else if (checkedId == R.id.butChargeHistory) {
			butUseHistory.setSelected(false);
			butChargeHistory.setSelected(true);
			currHistoryType = 1;
		}
		
		// Fetches only while the history list is showing.
		if (currMainTypeId == R.id.butHistory) {
			getHistory(true);
		}
	}
	
	public  void onCheckedChanged_MainType(int checkedId) {
		if (checkedId == R.id.butChargePlace) {
			butHistory.setSelected(false);
			butChargePlace.setSelected(true);
			currMainTypeId = checkedId;
			llHistoryType.setVisibility(View.GONE);
			// Switching back to charge places does not clear the history bundle; it is reset when
			// history is selected again.
			lvMain.setAdapter(lvChargePlaceAdapter);
		}
		else if (checkedId == R.id.butHistory) {
			butChargePlace.setSelected(false);
			butHistory.setSelected(true);
			currMainTypeId = checkedId;
			llHistoryType.setVisibility(View.VISIBLE);
			lvMain.setAdapter(lvPointHistoryAdapter);
			// A full reset, so the list restarts from the first page of the current history type.
			getHistory(true);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// 최초진입 시 히스토리 정보 받아옴
		if (isStartWithHistoryCharge) {
			isStartWithHistoryCharge = false;
			onCheckedChanged_HistoryType(R.id.butChargeHistory);
			onCheckedChanged_MainType(R.id.butHistory);
		}
		else { // 복귀했을 시 코인이나 갱신
			reloadCoin();
		}

		// isShowedInterstitialAd is never cleared, so the ad shows at most once per fragment
		// instance.
		if (!isShowedInterstitialAd && isEnterRewardAdPlace) {
			isEnterRewardAdPlace = false;
			isShowedInterstitialAd = true;

			AdManager.getInstance().interstitialAdShowAndReload(getActivity());
		}
	}
	
	/**
	 * With isWithReset true the bundle is cleared and the first page is requested; with false the
	 * next page is requested from the bundle's current state.
	 */
	protected void getHistory(boolean isWithReset) {
		if (isWithReset)
			requestBundle.reset(true, true);
		
		String requestUrl = InitUrlHelper.getPointHistoryList(currHistoryType, requestBundle);
		RequestArrayData.get().request(requestUrl, requestBundle, new RequestArrayDataListener<PointHistoryDTO>() {

			@Override
			public Object OnParseData(ArrayList<PointHistoryDTO> arrTemp, String rawJson) {
				// Parsed entries go into arrTemp, which the RequestArrayData call fills for the
				// bundle.
				return ParseHelper.getPointHistory(arrTemp, rawJson);
			}
			
		});
	}
	
	@Override
	protected PointChargeActivity getRealActivity() {
		return (PointChargeActivity)getActivity();
	}

	/**
	 * Public so AdapterChargePlace can set it from its row click.
	 */
	public boolean isEnterRewardAdPlace = false;
	private boolean isShowedInterstitialAd = false;

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		
		if (viewId == R.id.butLogin) {
			LoginActivity.startActivityForResult(getActivity());
		}
		else if (viewId == R.id.butChargePlace || viewId == R.id.butHistory) {
			onCheckedChanged_MainType(viewId);
		}
		else if (viewId == R.id.butUseHistory || viewId == R.id.butChargeHistory) {
			onCheckedChanged_HistoryType(viewId);
		}
	}
	
	void reloadCoin() {
		// Returns early when the fragment is detached, since both setResult and the refresh need
		// the activity.
		if (getActivity() == null)
			return;
		
		// First call only records the total, e.g. 500; a later call seeing 650 stores 650 and sets
		// result 100, while seeing 500 again sets nothing.
		if (lastMyPoint == -1)
			lastMyPoint = MainUserCtrl.getInstance().userInfo.point;
		if (lastMyPoint != MainUserCtrl.getInstance().userInfo.point) {
			lastMyPoint = MainUserCtrl.getInstance().userInfo.point;
			getActivity().setResult(100);
		}
		
		// vhUser exists only after initViews has run.
		if (vhUser != null)
			vhUser.refreshMyCoin();

		// 충전 내역을 보고 있으면 히스토리 새로고침
		if (currMainTypeId == R.id.butHistory && currHistoryType == 1)
			getHistory(true);
	}
	
}
