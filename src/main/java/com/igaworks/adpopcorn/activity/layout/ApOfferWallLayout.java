/*
 * Builds a full-screen offer wall entirely in code: three stacked tab panels (offers, promotions,
 * history), a lock banner, a slide overlay and, when not embedded, a top bar and top banner. It
 * uses two-column grids or list views, chosen once from the stored orientation flag. Promotions,
 * history, coupons and every participation step are requested through NetworkRequester with
 * integer request codes, and each reply comes back through onNetResponseListener, which routes the
 * code to a handle method. Participation is a chain of these requests that share state in fields:
 * currentCampaign, campaignType, campaignStatus, authKey and campaignKey are set by early replies
 * and read by later ones. Only one message dialog and one loading dialog are kept at a time, and
 * each show method dismisses the earlier one first. Callers set the orientation, then call
 * initOfferwallLayout before resume or any tab action, and call destroy to release dialogs,
 * adapters and caches.
 */
package com.igaworks.adpopcorn.activity.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.igaworks.adpopcorn.activity.ApCSActivity_NT;
import com.igaworks.adpopcorn.activity.ApOfferWallActivity_NT;
import com.igaworks.adpopcorn.activity.ApVideoAdActivity;
import com.igaworks.adpopcorn.activity.dialog.CsDialog;
import com.igaworks.adpopcorn.activity.dialog.LandscapeDetailDialog;
import com.igaworks.adpopcorn.activity.dialog.MessageDialog;
import com.igaworks.adpopcorn.activity.dialog.PortraitDetailDialog;
import com.igaworks.adpopcorn.activity.dialog.LoadingDialog;
import com.igaworks.adpopcorn.activity.dialog.RewardDialog;
import com.igaworks.adpopcorn.activity.dialog.ThemeUtil;
import com.igaworks.adpopcorn.activity.util.ActivityState;
import com.igaworks.adpopcorn.activity.util.AdPopcornStore;
import com.igaworks.adpopcorn.activity.util.ResourceLoader;
import com.igaworks.adpopcorn.activity.util.adapter.CompletedListAdapter;
import com.igaworks.adpopcorn.activity.util.adapter.CouponListAdapter;
import com.igaworks.adpopcorn.activity.util.adapter.OfferListAdapter;
import com.igaworks.adpopcorn.activity.util.adapter.PromotionListAdapter;
import com.igaworks.adpopcorn.activity.util.adapter.grid.CompletedGridAdapter;
import com.igaworks.adpopcorn.activity.util.adapter.grid.CouponGridAdapter;
import com.igaworks.adpopcorn.activity.util.adapter.grid.OfferGridAdapter;
import com.igaworks.adpopcorn.activity.util.adapter.grid.PromotionGridAdapter;
import com.igaworks.adpopcorn.activity.view.CampaignGridView;
import com.igaworks.adpopcorn.cores.CoreConfig;
import com.igaworks.adpopcorn.cores.DebugConfig;
import com.igaworks.adpopcorn.cores.SessionParams;
import com.igaworks.adpopcorn.cores.common.AdLogger;
import com.igaworks.adpopcorn.cores.common.CommonUtil;
import com.igaworks.adpopcorn.cores.common.ImageCache;
import com.igaworks.adpopcorn.cores.common.ScreenInfo;
import com.igaworks.adpopcorn.cores.common.StringResources;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.cores.model.CompletedCampaign;
import com.igaworks.adpopcorn.cores.model.Coupon;
import com.igaworks.adpopcorn.cores.model.CsItem;
import com.igaworks.adpopcorn.cores.model.PromotionCampaign;
import com.igaworks.adpopcorn.cores.model.VideoAdInfo;
import com.igaworks.adpopcorn.cores.model.VideoInfo;
import com.igaworks.adpopcorn.cores.network.CampaignListLoader;
import com.igaworks.adpopcorn.cores.network.NetResponse;
import com.igaworks.adpopcorn.cores.network.NetworkCallback;
import com.igaworks.adpopcorn.cores.network.NetworkRequester;
import com.igaworks.adpopcorn.cores.parser.PromotionParser;
import com.igaworks.adpopcorn.cores.parser.VideoAdParser;
import com.igaworks.adpopcorn.cores.parser.VideoInfoParser;
import com.igaworks.adpopcorn.interfaces.OfferWallListener;
import com.igaworks.adpopcorn.pluslock.IgawPlusLock;
import com.igaworks.adpopcorn.pluslock.dialog.PlusLockUseGuideDialog;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;
import com.igaworks.dao.IgawSignatureManager;
import com.igaworks.util.IgawBase64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApOfferWallLayout extends FrameLayout implements NetworkCallback, OfferWallListener {

	/**
	 * Header campaign. initValues starts it as an empty Campaign, and sortCampaigns resets it to
	 * null and then assigns the last featured campaign that is not flagged complete. refreshList
	 * and updateOfferTabText treat any non-null value as "show the header".
	 */
	Campaign featuredCampaign;
	/**
	 * Landscape only: sortCampaigns fills it with the featured campaign plus the first displayed
	 * campaign and hands it to headerView.
	 */
	ArrayList<Campaign> featuredItems;
	CoreConfig core;
	String checkParticipateUrl;
	String joinUrl;
	private String appInstallUrl;
	private String snsServicesUrl;
	private String favoriteCheckUrl;
	private String favoriteRewardUrl;
	private String offersHistoryUrl;
	private String promotingOffersUrl;
	String promotingHostUrl;
	private String rewardVideoUrl;
	/**
	 * Status number from the last participate-check or join reply. The handlers compare it only
	 * against 0, 50 and 125.
	 */
	private int campaignStatus;
	/**
	 * Copied from currentCampaign.getType() once participation is confirmed. Later reply handlers
	 * branch on it, so it must stay unchanged until the chain ends.
	 */
	int campaignType;
	String authKey;
	String campaignKey;
	String campaignParams;
	private String preCheckUrl;
	private ImageView promotionBadge;
	private GradientDrawable offerTabSelectedDrawable;
	private GradientDrawable offerTabDrawable;
	private GradientDrawable promotionTabSelectedDrawable;
	private GradientDrawable historyTabSelectedDrawable;
	private GradientDrawable historyTabDrawable;
	private LayerDrawable promotionTabDrawable;
	private GradientDrawable roundedWhiteDrawable;
	private GradientDrawable roundedColorDrawable;
	private ListView historyList;
	private CompletedListAdapter completedAdapter;
	private CouponListAdapter couponAdapter;
	private CampaignGridView historyGrid;
	private CompletedGridAdapter completedGridAdapter;
	private CouponGridAdapter couponGridAdapter;
	private OfferHeaderView headerView;
	private FrameLayout portraitHeaderFrame;
	private LinearLayout landscapeHeaderLayout;
	private ListView promotionList;
	/**
	 * Replaced by the parsed list on each successful promotions load. showCsDialog and the
	 * promotion tab count read it.
	 */
	ArrayList<PromotionCampaign> promotionCampaigns;
	private String snsUserNo;
	Dialog offerDetailDialog;
	Dialog rewardDialog;
	private String purchaseCheckUrl;
	private String couponListUrl;
	ImageView lockIcon;
	NetworkRequester networkRequester;
	/**
	 * True after selecting tab 0 or 1 and false after tab 2. resume reloads the campaign list only
	 * while it is true, and setTestModeVisible shows the label only while it is true.
	 */
	private boolean isOfferTabSelected;
	boolean offersLoaded;
	boolean promotionLoaded;
	boolean pagingDone;
	boolean loadFinished;
	/**
	 * Page of the campaign list being loaded. refreshList rebinds the adapter only when it is 1;
	 * any other page only notifies the adapter.
	 */
	int pageIndex;
	private LinearLayout lockBanner;
	private TextView offerTabText;
	private TextView historyTabText;
	private TextView promotionTabText;
	private LinearLayout promotionTabLayout;
	/**
	 * Chooses the gauge label and the gauge image in the lock history header. initValues sets it
	 * false.
	 */
	boolean rewardGaugeMode;
	private TextView lockRewardText;
	private TextView lockCountText;
	private TextView progressPercentText;
	private ProgressBar lockProgressBar;
	CsDialog csDialog;
	private PromotionListAdapter promotionAdapter;
	PromotionCampaign selectedPromotion;
	private CampaignGridView promotionGrid;
	private PromotionGridAdapter promotionGridAdapter;
	private ArrayList<CsItem> csItems;
	boolean isOverseaOffer;
	private String themeColorHex;
	private String tabTextColorHex;
	private int themeColor;
	/**
	 * The single slot for message dialogs. dismissDialog closes it and clears it only while it is
	 * showing, and every show method replaces it.
	 */
	MessageDialog currentDialog;
	private MessageDialog secondaryDialog;
	private LoadingDialog progressDialog;
	private ActivityState activityState;
	private LinearLayout topBarView;
	LinearLayout overlayLayout;
	TextView lockStatusText;
	private HistoryHeaderView historyHeaderView;
	/**
	 * Usable width in pixels: the display width minus the styler's left and right padding, for
	 * example 1080 - 20 - 20 = 1040. Adapters and header views size their items from it.
	 */
	int screenWidth;
	double widthScale;
	private double heightScale;
	StringResources stringResources;
	private SessionParams sessionParams;
	FrameLayout rootLayout;
	private FrameLayout contentFrame;
	private LinearLayout mainColumn;
	private LinearLayout offerPanel;
	private LinearLayout historyPanel;
	private LinearLayout promotionPanel;
	private TextView testModeLabel;
	private ListView offerList;
	OfferListAdapter offerAdapter;
	private CampaignGridView offerGrid;
	OfferGridAdapter offerGridAdapter;
	/**
	 * Raw list from core.getCampaignList(), reloaded by loadCampaignList and refreshList before
	 * sortCampaigns reads it.
	 */
	private List<Campaign> campaigns;
	/**
	 * The list the offer adapters render. Adapters get this same instance in buildLayout, so
	 * sortCampaigns changes it in place instead of replacing it.
	 */
	ArrayList<Campaign> displayedCampaigns;
	/**
	 * Scratch list that sortCampaigns refills and then appends to the end of displayedCampaigns.
	 */
	private ArrayList<Campaign> completedCampaigns;
	private final String tag = "ApOfferWallLayout";
	private AdLogger logger = new AdLogger();
	/**
	 * Set before the social-services request for campaign types 3 to 5. handleParticipateResponse
	 * reads it to choose between requesting the social services again and opening the landing
	 * page.
	 */
	boolean isMediaJoinPending = false;
	/**
	 * Set by handlePreCheckResponse before a join request for type 7 with status 125. The join
	 * reply then goes straight to install completion and clears it.
	 */
	private boolean joinRequested = false;
	private final int statusNone = 0;
	private final int statusJoined = 50;
	private final int statusConverted = 125;
	/**
	 * Campaign whose participation flow is running. Every reply handler reads its key, type and
	 * URLs, so it must not change while requests are in flight.
	 */
	Campaign currentCampaign = new Campaign();
	/**
	 * Keys already placed during one sortCampaigns pass, used to drop duplicates. destroy sets it
	 * to null, and after that addShownKey treats every key as new.
	 */
	private HashMap<String, String> shownKeys = new HashMap<>();
	private String campaignDescription = "";
	private String participationStep = "";
	private String rewardCondition = "";
	private String favoriteKey = "";
	private String landingUrl = "";
	List<Coupon> couponList = new ArrayList<>();
	private final int tabOfferIndex = 0;
	private final int tabPromotionIndex = 1;
	private final int tabHistoryIndex = 2;
	private List<CompletedCampaign> completedList = new ArrayList<>();
	private TextView headerText = null;
	private ImageView headerImage = null;
	/**
	 * Theme resource id from ThemeUtil, passed to every dialog. openCsItem compares it to the
	 * full-screen translucent theme to set the activity's full-screen flag.
	 */
	int dialogTheme = 0;
	boolean isSlideMenuOpen = false;
	boolean isPlusLockIntegrated = false;
	boolean lockScreenActive = false;
	private final int slideDuration = 500;
	/**
	 * Lock-screen values shown by the history header and updateStatsViews. lockProgress is a
	 * percent written both as text and as progress bar value.
	 */
	int lockProgress = 0;
	String lockCount = "";
	String lockReward = "";
	/**
	 * When true, the top bar, top banner and root touch listener are skipped, footer bars are
	 * added to the lists, and closeOfferWall does nothing.
	 */
	private boolean isEmbedded = false;
	boolean pendingDialogShown = false;
	/**
	 * Listeners are built during field initialisation and hold this instance, so they exist before
	 * initLayout and are shared by list and grid variants.
	 */
	View.OnClickListener detailClickListener = new DetailDialogClickListener(this);
	AdapterView.OnItemClickListener offerItemClickListener = new OfferItemClickListener(this);
	AbsListView.OnScrollListener offerScrollListener = new OfferScrollListener(this);
	AdapterView.OnItemClickListener promotionItemClickListener = new PromotionItemClickListener(this);
	Context appContext;
	/**
	 * Stored orientation read by isLandscapeMode(context, false). buildLayout creates either grids
	 * or lists from it, so it must be set before initOfferwallLayout and left unchanged
	 * afterwards.
	 */
	private boolean isLandscape;

	/**
	 * Programmatic constructor: fills the parent and starts in portrait until
	 * setApOfferWallOrientation changes it. Nothing is built until initOfferwallLayout runs.
	 */
	public ApOfferWallLayout(Context context) {
		super(context);
		appContext = context;
		isLandscape = false;
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Inflation constructor: keeps the context but neither sets layout params nor resets the
	 * orientation flag, which starts false by default.
	 */
	public ApOfferWallLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		appContext = context;
	}

	/**
	 * Loads the history tab. In coupon mode it goes to the coupon request. Otherwise, with a
	 * connection, it shows a loading dialog and sends request 11, whose reply
	 * handleCompletedListResponse parses. Offline it shows a dialog that leaves the window open.
	 * Any exception only dismisses the loading dialog.
	 */
	final void loadOfferHistory() {
		try {
			if (core.isCouponMode()) {
				requestCouponList();
			} else if (CommonUtil.isNetworkAvailable(appContext)) {
				showProgressDialog(stringResources.historyLoadingMessage, false);
				SessionParams params = core.getSessionParams();
				// The whole query is Base64-encoded as one string with an empty puid, for example
				// "usn=U&puid=&media_key=M" before encoding.
				String postParams = IgawBase64.encodeString(String.format("usn=%s&puid=%s&media_key=%s", params.getUsn(), "", params.getMediaKey()));
				networkRequester.request(11, offersHistoryUrl, postParams, this);
			} else {
				showNetworkDialog(stringResources.networkErrorMessage, stringResources.okButtonText, false);
			}
		} catch (Exception e) {
			dismissProgress();
		}
	}

	/**
	 * Loads the promotions tab: builds the post body from the session with page 0 and an empty
	 * extra value, and sends request 12, whose reply handlePromotingResponse renders. Offline it
	 * shows a network dialog instead.
	 */
	final void loadPromotions() {
		try {
			if (CommonUtil.isNetworkAvailable(appContext)) {
				showProgressDialog(stringResources.loadingMessage, false);
				String postParams = sessionParams.buildQuery(appContext, 0, "");
				networkRequester.request(12, promotingOffersUrl, postParams, this);
			} else {
				showNetworkDialog(stringResources.networkErrorMessage, stringResources.okButtonText, false);
			}
		} catch (Exception e) {
			dismissProgress();
		}
	}

	/**
	 * Shows the campaign detail dialog. It reads the live device orientation (detect true) rather
	 * than the stored flag, and passes the participation step and description filled earlier by
	 * applyCampaignDetail. The dismiss listener is attached after show.
	 */
	final void showOfferDialog() {
		dismissProgress();
		try {
			if (isLandscapeMode(appContext, true)) {
				offerDetailDialog = new LandscapeDetailDialog(appContext, dialogTheme, currentCampaign, stringResources, detailClickListener, participationStep, campaignDescription);
				offerDetailDialog.show();
				offerDetailDialog.setOnDismissListener(new LandscapeDismissListener(this));
			} else {
				offerDetailDialog = new PortraitDetailDialog(appContext, dialogTheme, currentCampaign, stringResources, detailClickListener, participationStep, campaignDescription);
				offerDetailDialog.show();
				offerDetailDialog.setOnDismissListener(new PortraitDismissListener(this));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sends request 3 (install completion) signed from campaignKey and authKey. It must run only
	 * after a participate or join reply has set authKey. Failures while signing are printed and
	 * nothing is sent.
	 */
	private void requestAppInstallCompletion() {
		try {
			String sign = CommonUtil.makeSignature(campaignKey, authKey);
			String postParams = String.format("authkey=%s&sign=%s", authKey, sign);
			networkRequester.request(3, appInstallUrl, postParams, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Confirm dialog with two buttons, shown when the campaign-check reply fails. The loading and
	 * message dialogs are closed first so only this one remains, and outside taps and back presses
	 * cannot close it.
	 */
	private void showCampaignDialog() {
		try {
			dismissProgress();
			dismissDialog();
			String title = stringResources.dialogTitle;
			String positiveButton = stringResources.yesButtonText;
			String negativeButton = stringResources.okButtonText;
			String message = stringResources.participateConfirmMessage;

			currentDialog = new MessageDialog(appContext, dialogTheme, title, message, positiveButton, new InfoPositiveListener(this), negativeButton, new InfoNegativeListener(this),
					isLandscapeMode(appContext, false), null);
			currentDialog.setCancelable(false);
			currentDialog.setCanceledOnTouchOutside(false);
			currentDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Two-button notice with retry listeners. It dismisses the current message dialog first but
	 * leaves any loading dialog open.
	 */
	final void showNoticeDialog() {
		try {
			dismissDialog();
			String title = stringResources.dialogTitle;
			String message = stringResources.noticeMessage;
			String yesText = stringResources.confirmButtonText;
			String noText = stringResources.cancelButtonText;

			currentDialog = new MessageDialog(appContext, dialogTheme, title, message, yesText, new RetryPositiveListener(this), noText, new RetryNegativeListener(this),
					isLandscapeMode(appContext, false), null);
			currentDialog.setCancelable(false);
			currentDialog.show();
		} catch (Exception e) { }
	}

	/**
	 * Builds a black color string with a two-digit prefix from the integer part of 99 * alpha. For
	 * example 0.05 gives 4, padded to "#04", then "#04000000"; 0.5 gives 49 and "#49000000".
	 */
	String toHexAlphaColor(float alpha) {
		int value = (int) (99.0F * alpha);
		String alphaHex = value < 10 ? "#0" + value : "#" + value;
		return alphaHex + "000000"; // black
	}

	/**
	 * Finishes the hosting offer wall activity only when this view is not embedded and that
	 * activity's static reference is set.
	 */
	final void closeOfferWall() {
		if (!isEmbedded && ApOfferWallActivity_NT.apOfferwallActivity != null) {
			ApOfferWallActivity_NT.apOfferwallActivity.finish();
		}
	}

	/**
	 * Switches tabs by index: 0 offers, 1 promotions, 2 history. The chosen tab gets the white
	 * selected drawable, the theme-colored text and fake bold. The other two get themed drawables,
	 * white text and no bold. One panel is made visible, the others become invisible, and a
	 * tracking event is sent. Other indexes change nothing.
	 */
	void selectTab(int selectedIndex) {
		if (selectedIndex == 0) {
			offerTabText.setTextColor(Color.parseColor(tabTextColorHex));
			offerTabText.setBackgroundDrawable(offerTabSelectedDrawable);
			offerTabText.setPaintFlags(offerTabText.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

			promotionTabText.setTextColor(Color.WHITE);
			promotionTabLayout.setBackgroundDrawable(promotionTabDrawable);
			promotionTabText.setPaintFlags(promotionTabText.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);

			historyTabText.setTextColor(Color.WHITE);
			historyTabText.setBackgroundDrawable(historyTabDrawable);
			historyTabText.setPaintFlags(historyTabText.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);

			isOfferTabSelected = true;
			offerPanel.setVisibility(View.VISIBLE);
			promotionPanel.setVisibility(View.INVISIBLE);
			historyPanel.setVisibility(View.INVISIBLE);
			// The test label can show only while isOfferTabSelected is true, so this call must
			// come after the flag is set just above.
			setTestModeVisible(true);

			core.trackEvent("click_offerwall_tab", "");
		} else if (selectedIndex == 1) {
			offerTabText.setTextColor(Color.WHITE);
			offerTabText.setBackgroundDrawable(offerTabDrawable);
			offerTabText.setPaintFlags(offerTabText.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);

			promotionTabText.setTextColor(Color.parseColor(tabTextColorHex));
			promotionTabLayout.setBackgroundDrawable(promotionTabSelectedDrawable);
			promotionTabText.setPaintFlags(promotionTabText.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

			historyTabText.setTextColor(Color.WHITE);
			historyTabText.setBackgroundDrawable(historyTabDrawable);
			historyTabText.setPaintFlags(historyTabText.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);

			isOfferTabSelected = true;
			offerPanel.setVisibility(View.INVISIBLE);
			promotionPanel.setVisibility(View.VISIBLE);
			historyPanel.setVisibility(View.INVISIBLE);
			// The badge exists only after createTabBar, so it is checked for null.
			if (promotionBadge != null) {
				promotionBadge.setVisibility(View.GONE);
			}
			setTestModeVisible(true);

			core.trackEvent("click_promotion_tab", "");
		} else if (selectedIndex == 2) {
			offerTabText.setTextColor(Color.WHITE);
			offerTabText.setBackgroundDrawable(offerTabDrawable);
			offerTabText.setPaintFlags(offerTabText.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);

			promotionTabText.setTextColor(Color.WHITE);
			promotionTabLayout.setBackgroundDrawable(promotionTabDrawable);
			promotionTabText.setPaintFlags(promotionTabText.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);

			historyTabText.setTextColor(Color.parseColor(tabTextColorHex));
			historyTabText.setBackgroundDrawable(historyTabSelectedDrawable);
			historyTabText.setPaintFlags(historyTabText.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

			// Leaving the offer tabs clears the flag, which also stops resume from reloading the
			// campaign list.
			isOfferTabSelected = false;
			offerPanel.setVisibility(View.INVISIBLE);
			promotionPanel.setVisibility(View.INVISIBLE);
			historyPanel.setVisibility(View.VISIBLE);
			setTestModeVisible(false);

			core.trackEvent("click_history_tab", "");
		}
	}

	/**
	 * Reply to request 0, the participate check. On Result true it stores Auth, Status and the
	 * campaign type, clears a stale local completion flag, and branches by type. Types 1 and 2
	 * show the detail dialog only for status 0, 50 or 125. Types 3 to 5 request social services, 6
	 * and 7 request a pre-check, and 9 with status 50 checks the purchase. Any other type shows
	 * the detail dialog. On Result false, code 2000 marks the campaign complete locally and
	 * refreshes the list.
	 */
	private void handleParticipateCheck(NetResponse response) {
		if (response != null && response.isFailed()) {
			dismissProgress();
			showErrorDialog(stringResources.errorText, stringResources.errorMessage, true);
		} else if (response != null && response.getResult().length() > 0) {
			try {
				logger.log("ApOfferWallLayout", "return string = " + response.getResult(), 2);
				JSONObject jsonObject = new JSONObject(response.getResult());
				int resultCode = jsonObject.getInt("ResultCode");
				boolean result = jsonObject.getBoolean("Result");
				// Read before Result is checked, so a missing key throws JSONException and ends in
				// the generic error dialog even when Result is true.
				isOverseaOffer = jsonObject.getBoolean("IsOverseaOffer");

				if (result) {
					authKey = jsonObject.getString("Auth");
					campaignStatus = jsonObject.getInt("Status");
					campaignType = currentCampaign.getType();
					String key = currentCampaign.getCampaignKey();
					// The server accepted the campaign but it is flagged complete on the device,
					// so the flag is removed and the list is re-sorted to move the campaign out of
					// the completed group.
					if (appContext.getSharedPreferences("completeFlag", Context.MODE_PRIVATE).getBoolean(key, false)) {
						AdPopcornStore.getInstance().removeCompleteFlag(appContext, key);
						refreshList(false);
					}
					if (currentCampaign.isWebType()) {
						dismissProgress();
						handleWebCampaign(currentCampaign.getName(), currentCampaign.getWebTitle(), currentCampaign.getWebUrl(), currentCampaign.getType(), currentCampaign.getWebParams());
					} else {
						switch (campaignType) {
						case 1:
						case 2:
							dismissProgress();
							// For example status 125 falls through to the detail dialog, while
							// status 7 shows result dialog 1004.
							if (campaignStatus != 0 && campaignStatus != 50 && campaignStatus != 125) {
								showResultDialog(1004);
								break;
							}
							showOfferDialog();
							break;
						case 3:
						case 4:
						case 5:
							// Set before sending so that the later join reply opens the landing
							// page instead of asking for social services again.
							isMediaJoinPending = true;
							networkRequester.request(4, snsServicesUrl,
									"mediaKey=" + ResourceLoader.encodeUrl(sessionParams.getMediaKey()) + "&usn=" + sessionParams.getUsn(), this);
							break;
						case 6:
						case 7:
							preCheckUrl = currentCampaign.getCheckUrl();
							// The literal "PRE" is sent as the body, and handlePreCheckResponse
							// judges only whether the reply succeeded.
							networkRequester.request(2, preCheckUrl, "PRE", this);
							break;
						case 9:
							if (campaignStatus == 50) {
								networkRequester.request(8, purchaseCheckUrl, "tid=" + authKey, this);
								break;
							}
							showOfferDialog();
							break;
						default:
							showOfferDialog();
							break;
						}
					}
				} else {
					dismissProgress();
					if (resultCode == 2000) {
						String data = jsonObject.getString("Data");
						// The Data value is used as the key stored as complete, not
						// currentCampaign's key.
						AdPopcornStore.getInstance().setCompleteFlag(appContext, data);
						showErrorDialog(stringResources.noticeTitle, stringResources.alreadyCompletedMessage, true);
						refreshList(false);
					} else {
						showErrorDialog(stringResources.errorText, stringResources.participateFailedMessage, true);
					}
				}
			} catch (JSONException e) {
				dismissProgress();
				showErrorDialog(stringResources.dialogTitle, stringResources.errorText, true);
				e.printStackTrace();
			}
		} else {
			dismissProgress();
			showErrorDialog(stringResources.dialogTitle, stringResources.networkErrorMessage, true);
		}
	}

	/**
	 * Shows the video reward dialog for selectedPromotion with the parsed ad info, after closing
	 * the loading dialog. selectedPromotion must already be set. Failures are printed and no
	 * dialog appears.
	 */
	private void showRewardDialog(VideoAdInfo videoAdInfo) {
		dismissProgress();
		try {
			rewardDialog = new RewardDialog(appContext, dialogTheme, selectedPromotion, videoAdInfo, stringResources);
			rewardDialog.show();
			rewardDialog.setOnDismissListener(new RewardDismissListener(this));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Starts the video ad activity with every value carried as an intent extra under fixed keys
	 * that the activity reads back, for example "ptid" holds the auth key passed by
	 * handleVideoResponse. A failure to start the activity is swallowed.
	 */
	private void launchVideoAd(String cKey, String ptid, double averageRating, String landscapeImageURL, String clickAction, String campaignDescription, String iconImageURL,
			String campaignName, String numberOfDownloads, String redirectURL, String videoURL, int adType) {

		try {
			Intent intent = new Intent(appContext, ApVideoAdActivity.class).putExtra("cKey", cKey).putExtra("ptid", ptid).putExtra("averageRating", averageRating)
					.putExtra("landscapeImageURL", landscapeImageURL).putExtra("clickAction", clickAction).putExtra("campaignDescription", campaignDescription)
					.putExtra("iconImageURL", iconImageURL).putExtra("campaignName", campaignName).putExtra("numberOfDownloads", numberOfDownloads)
					.putExtra("redirectURL", redirectURL).putExtra("videoURL", videoURL).putExtra("ADType", adType);

			appContext.startActivity(intent);
		} catch (Exception ex) {}
	}

	private void handleWebCampaign(String name, String title, String webUrl, int type, ArrayList params) {
		// web campaigns are not handled here
		if (webUrl != null && !webUrl.equals("") && webUrl.contains("about:blank")) {}
	}

	/**
	 * One-button dialog for network problems. closeWindow goes to the dismiss listener, which
	 * decides whether the offer wall closes after the button is pressed.
	 */
	final void showNetworkDialog(String message, String buttonText, boolean closeWindow) {
		try {
			dismissProgress();
			dismissDialog();
			String title = stringResources.dialogTitle;
			currentDialog = new MessageDialog(appContext, dialogTheme, title, message, buttonText, new MessageDismissListener(this, closeWindow),
					isLandscapeMode(appContext, false), null);
			currentDialog.setCancelable(false);
			currentDialog.show();
		} catch (Exception ex) { }
	}

	/**
	 * Turns the lock screen on or off through the lock module. NoClassDefFoundError and
	 * NoSuchMethodError are caught so the call does nothing when that module is not on the
	 * classpath.
	 */
	void startLockScreen(final boolean isActivate) {
		try {
			IgawPlusLock.activateLockScreen(appContext, isActivate, new ActivateLockListener(this, isActivate));
		} catch (NoClassDefFoundError | NoSuchMethodError e) { } catch (Exception e) { e.printStackTrace(); }
	}

	// returns true when the key was not shown yet
	private boolean addShownKey(String key) {
		// A null map after destroy stores nothing and makes every key count as new.
		boolean added;
		if (shownKeys != null && shownKeys.containsKey(key)) {
			added = false;
		} else {
			if (shownKeys != null) {
				shownKeys.put(key, key);
			}
			added = true;
		}
		return added;
	}

	/**
	 * Starts a fresh load of page 1. Because pageIndex is set to 1 and pagingDone to false just
	 * before the check, the test reduces to core.getMaxPage() being at least 1; with a maximum of
	 * 0 only the lock banner is hidden. The loader runs only when the session does not block list
	 * requests, and offline the network dialog closes the window.
	 */
	private void loadCampaignList() {
		offersLoaded = false;
		promotionLoaded = false;
		pagingDone = false;

		campaigns = core.getCampaignList();

		pageIndex = 1;

		if (!pagingDone && pageIndex <= core.getMaxPage()) {
			if (CommonUtil.isNetworkAvailable(appContext)) {
				showProgressDialog(stringResources.loadingMessage, false);

				if (!sessionParams.isListRequestBlocked()) {
					// CampaignListLoader receives this view as its callback, together with the
					// page index and the stored list filter.
					new CampaignListLoader(true, appContext, pageIndex, AdPopcornStore.getInstance().getListFilter(appContext), this).start();
				}
			} else {
				showNetworkDialog(stringResources.networkErrorMessage, stringResources.okButtonText, true);
			}
		} else {
			setLockBannerHidden(true);
		}
	}

	/**
	 * Maps a result code to a message and a dialog shape. Codes 1000, 1001, 1002, 1004, 1005,
	 * 1006, 1009 and 1011 get one button handled by ResultDialogListener with the code. Codes
	 * 1003, 1007, 1008, 1010 and 1012 get confirm, cancel and help buttons. Any other code shows
	 * nothing, but the existing message and loading dialogs have still been dismissed.
	 */
	private void showResultDialog(final int type) {
		try {
			dismissDialog();
			dismissProgress();

			String title = stringResources.dialogTitle;
			String message = "";

			if (type == 1000) {
				message = stringResources.resultCode1000Message;
			} else if (type == 1001) {
				message = stringResources.resultCode1001Message;
			} else if (type == 1002) {
				message = stringResources.resultCode1002Message;
			} else if (type == 1004) {
				message = stringResources.rewardCompletedMessage;
			} else if (type == 1003) {
				message = stringResources.resultCode1003Message;
			} else if (type == 1005) {
				message = stringResources.alreadyCompletedMessage;
			} else if (type == 1006) {
				message = stringResources.resultCode1006Message;
			} else if (type == 1007) {
				message = stringResources.resultCode1007Message;
			} else if (type == 1009) {
				message = stringResources.resultCode1009Message;
			} else if (type == 1008) {
				message = stringResources.resultCode1008Message;
			} else if (type == 1011) {
				message = stringResources.resultCode1011Message;
			} else if (type == 1010) {
				message = stringResources.resultCode1010Message;
			} else if (type == 1012) {
				message = stringResources.resultCode1012Message;
			}

			if (type == 1000 || type == 1001 || type == 1002 || type == 1004 || type == 1005 || type == 1006 || type == 1009 || type == 1011) {
				String buttonText = stringResources.okButtonText;
				try {
					currentDialog = new MessageDialog(appContext, dialogTheme, title, message, buttonText, new ResultDialogListener(this, type), isLandscapeMode(appContext, false),
							null);
					currentDialog.setCancelable(false);
					currentDialog.show();
				} catch (Exception e) { e.printStackTrace(); }

			} else if (type == 1003 || type == 1007 || type == 1008 || type == 1012 || type == 1010) {

				String positiveButton = stringResources.confirmButtonText;
				String negativeButton = stringResources.cancelButtonText;

				String helpButton = stringResources.helpButtonText;

				try {
					currentDialog = new MessageDialog(appContext, dialogTheme, title, message, positiveButton, new ResultPositiveListener(this), negativeButton,
							new ResultNegativeListener(this), helpButton, new ResultCancelListener(this), isLandscapeMode(appContext, false), null);
					currentDialog.setCancelable(false);
					currentDialog.setCanceledOnTouchOutside(false);
					currentDialog.show();
				} catch (Exception e) { e.printStackTrace(); }
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reply to request 1, the join. On success it stores Auth and Status, then: a pending
	 * install-completion goes to request 3; type 10 launches the app named by RedirectURL; type 16
	 * requests the reward video; other non-social types open the custom URL or RedirectURL in a
	 * viewer. Social types 3 to 5 request services unless isMediaJoinPending, in which case they
	 * open landingUrl. Result codes 999 and 1000 show the auth message; other failures show the
	 * server's message.
	 */
	private void handleParticipateResponse(NetResponse response) {

		if (response != null && response.isFailed()) {
			dismissProgress();
			showErrorDialog(stringResources.errorText, stringResources.errorMessage, false);
		} else if (response != null && response.getResult().length() > 0) {

			try {
				logger.log("ApOfferWallLayout", "return string = " + response.getResult(), 2);
				JSONObject jsonObject = new JSONObject(response.getResult());

				boolean result = jsonObject.getBoolean("Result");
				String resultMsg = jsonObject.getString("ResultMsg");
				int resultCode = jsonObject.getInt("ResultCode");

				// All four keys are read before Result is checked, so a reply without RedirectURL
				// throws and ends in the generic error dialog.
				String redirectUrl = jsonObject.getString("RedirectURL");

				if (result) {
					logger.log("ApOfferWallLayout", "callbackParticipateCampaign successfully, redirectURL = " + redirectUrl, 2);
					authKey = jsonObject.getString("Auth");
					campaignStatus = jsonObject.getInt("Status");

					if (joinRequested) {
						requestAppInstallCompletion();
						// Cleared after the request is sent, so a second join reply for the same
						// flow takes the normal path.
						joinRequested = false;
					} else if (campaignType != 4 && campaignType != 3 && campaignType != 5) {
						if (campaignType == 10) {
							dismissProgress();
							launchApp(redirectUrl);
						} else if (campaignType == 16) {
							requestRewardVideo(false);
						} else {
							dismissProgress();
							try {
								// Type 7 stores the check URL, auth key, signature and campaign
								// key locally before the viewer opens, so the conversion can be
								// confirmed later.
								if (campaignType == 7) {
									String sign = CommonUtil.makeSignature(campaignKey, authKey);
									AdPopcornStore.getInstance().saveConversion(appContext, currentCampaign.getCheckUrl(), authKey, sign, campaignKey);
								}
							} catch (Exception ex) { ex.printStackTrace(); }

							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(currentCampaign.hasCustomUrl() ? Uri.parse(currentCampaign.getCustomUrl()) : Uri.parse(redirectUrl));

							try {
								// The participate flag is written before starting the activity, so
								// it stays set even if the launch then fails. refreshList reads
								// this flag to show the participated label on the header.
								AdPopcornStore.getInstance().setParticipateFlag(appContext, currentCampaign.getCampaignKey());
								appContext.startActivity(intent);
							} catch (Exception e) {
								showErrorDialog(stringResources.participateErrorTitle, stringResources.launchFailedMessage, true);
								e.printStackTrace();
							}
						}
					} else if (!isMediaJoinPending) {
						networkRequester.request(4, snsServicesUrl, "mediaKey=" + ResourceLoader.encodeUrl(sessionParams.getMediaKey()) + "&usn=" + sessionParams.getUsn(),
								this);
					} else {
						dismissProgress();

						Intent intent = new Intent(Intent.ACTION_VIEW);
						// landingUrl is used only when it is longer than two characters and not
						// the text "null", for example "null" or "" fall back to RedirectURL.
						intent.setData((landingUrl != null && landingUrl.length() > 2 && !landingUrl.contentEquals("null")) ? Uri.parse(landingUrl) : Uri.parse(redirectUrl));

						try {
							AdPopcornStore.getInstance().setParticipateFlag(appContext, currentCampaign.getCampaignKey());
							appContext.startActivity(intent);
						} catch (Exception e) {
							showErrorDialog(stringResources.participateErrorTitle, stringResources.launchFailedMessage, true);
							e.printStackTrace();
						}
					}
				} else {
					dismissProgress();
					if (resultCode != 999 && resultCode != 1000) {
						showErrorDialog(stringResources.participateErrorTitle, resultMsg, true);
					} else {
						showErrorDialog(stringResources.participateErrorTitle, stringResources.authFailedMessage, true);
					}
				}
			} catch (JSONException e) {
				dismissProgress();
				showErrorDialog(stringResources.errorText, stringResources.errorMessage, false);
				e.printStackTrace();
			}
		} else {
			dismissProgress();
			showErrorDialog(stringResources.noticeTitle, stringResources.networkErrorMessage, false);
		}
	}

	/**
	 * One-button error dialog that closes the loading and message dialogs first and cannot be
	 * dismissed by back or outside taps. Any failure building it is swallowed.
	 */
	final void showErrorDialog(String title, String message, boolean closeWindow) {
		dismissProgress();
		dismissDialog();
		String buttonText = stringResources.okButtonText;
		try {
			currentDialog = new MessageDialog(appContext, dialogTheme, title, message, buttonText, new MessageDialogListener(this), isLandscapeMode(appContext, false), null);
			currentDialog.setCancelable(false);
			currentDialog.setCanceledOnTouchOutside(false);
			currentDialog.show();
		} catch (Exception ex) { }
	}

	/**
	 * lockBanner is created in createLockBanner, so this must not run before buildLayout.
	 */
	void setLockBannerHidden(boolean hide) {
		if (hide) {
			lockBanner.setVisibility(View.GONE);
		} else {
			lockBanner.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills couponList from the CouponList array and returns true only when that key exists. The
	 * list is cleared before filling. If an item lacks CouponCode or ItemName, the coupons read so
	 * far stay in the list and false is returned; for example a failure on the third item leaves
	 * two coupons.
	 */
	private boolean parseCouponList(String message) {
		boolean parsed = false;
		try {
			JSONObject jObject = new JSONObject(message);
			if (jObject.has("CouponList")) {
				JSONArray jsonArray = jObject.getJSONArray("CouponList");
				if (couponList != null) {
					couponList.clear();
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject childObject = jsonArray.getJSONObject(i);
					String couponCode = childObject.getString("CouponCode");
					String itemName = childObject.getString("ItemName");
					Coupon coupon = new Coupon();
					coupon.setCouponCode(couponCode);
					coupon.setItemName(itemName);
					couponList.add(coupon);
				}
				return true;
			}
		} catch (JSONException e) { }
		return parsed;
	}

	/**
	 * Runs setup in the order it needs: values and scale factors, custom styling, server URLs,
	 * then the view tree. Any exception, such as a context that is not an Activity, stops the rest
	 * silently and leaves the view empty.
	 */
	private void initLayout() {
		try {
			initValues();
			AdPOPcornStyler.initCustomDesign(appContext);
			setServerUrls();
			buildLayout();
		} catch (Exception e) { }
	}

	/**
	 * Opens customer support for the item at the given index in csItems, which lines up with the
	 * names shown by showCsDialog. csType 1 opens csSource as a URL. Types 0 and 2 start the
	 * support activity with the item's keys, a full-screen flag and an etc flag. Any other type
	 * does nothing, and a bad index is swallowed.
	 */
	void openCsItem(int index) {
		try {
			int csType = csItems.get(index).getCsType();
			String csSource = csItems.get(index).getCsSource();
			String itemCampaignKey = csItems.get(index).getCampaignKey();
			String itemCampaignName = csItems.get(index).getCampaignName();
			String itemAuthKey = csItems.get(index).getAuthKey();
			// A null source becomes "" so the "etc" comparison below cannot throw.
			if (csSource == null) {
				csSource = "";
			}
			if (csType != 0 && csType != 2) {
				if (csType == 1) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(csSource));
					appContext.startActivity(intent);
				}
			} else {
				Intent intent = new Intent(appContext, ApCSActivity_NT.class);
				intent.putExtra("csType", csType);
				intent.putExtra("csSource", csSource);
				intent.putExtra("campaignKey", itemCampaignKey);
				intent.putExtra("campaignName", itemCampaignName);
				intent.putExtra("authkey", itemAuthKey);
				if (dialogTheme == android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {
					intent.putExtra("isFullScreen", true);
				} else {
					intent.putExtra("isFullScreen", false);
				}
				if (csSource.equals("etc")) {
					intent.putExtra("isEtcMode", true);
				} else {
					intent.putExtra("isEtcMode", false);
				}
				appContext.startActivity(intent);
			}
		} catch (Exception e) { }
	}

	/**
	 * Reply to request 2, the pre-check. On success, type 6 shows result 1002 for status 0 and the
	 * detail dialog for 50 or 125. Type 7 shows 1002 for status 0, completes the install for 50,
	 * and joins for 125 with joinRequested set. On failure, type 6 shows the detail dialog for
	 * those three statuses, and type 7 shows it for status 0 and result 1003 for 50 or 125.
	 */
	private void handlePreCheckResponse(NetResponse response) {
		if (response != null && response.isSuccess()) {
			if (campaignType == 6) {
				dismissProgress();
				if (campaignStatus == 0) {
					showResultDialog(1002);
				} else if (campaignStatus == 50 || campaignStatus == 125) {
					showOfferDialog();
				}
			} else if (campaignType == 7) {
				if (campaignStatus == 0) {
					dismissProgress();
					showResultDialog(1002);
				} else if (campaignStatus == 50) {
					requestAppInstallCompletion();
				} else if (campaignStatus == 125) {
					joinRequested = true;
					core.trackEvent("click_participate_campaign", campaignKey);
					// The auth key alone is the join request body. joinRequested makes
					// handleParticipateResponse follow up with install completion.
					networkRequester.request(1, joinUrl, authKey, this);
				}
			}
		} else {
			dismissProgress();
			if (campaignType == 6) {
				if (campaignStatus == 0 || campaignStatus == 50 || campaignStatus == 125) {
					showOfferDialog();
				}
			} else if (campaignType == 7) {
				if (campaignStatus == 0) {
					showOfferDialog();
				} else if (campaignStatus == 50 || campaignStatus == 125) {
					showResultDialog(1003);
				}
			}
		}
	}

	/**
	 * Launches the app whose package name is given. When the package manager has no launch intent,
	 * for example because the app is not installed, an error dialog is shown and nothing starts.
	 * NEW_TASK is set on the intent.
	 */
	private void launchApp(String packageName) {
		try {
			Intent launchIntent = appContext.getPackageManager().getLaunchIntentForPackage(packageName);
			if (launchIntent == null) {
				showErrorDialog(stringResources.participateErrorTitle, stringResources.launchFailedMessage, true);
				return;
			}
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(launchIntent);
		} catch (Exception e) { }
	}

	/**
	 * With initial true the tab shows only the title, and the badge follows
	 * core.hasNewPromotion(). Otherwise it shows the promotion count, for example 3 items give
	 * "title(3)", and an empty or null list gives "title(0)".
	 */
	private void updatePromotionTabText(boolean initial) {
		if (initial) {
			if (core.hasNewPromotion()) {
				promotionTabText.setText(stringResources.promotionTabTitle);
				promotionBadge.setVisibility(View.VISIBLE);
			} else {
				promotionTabText.setText(stringResources.promotionTabTitle);
				promotionBadge.setVisibility(View.GONE);
			}
		} else if (promotionCampaigns != null && promotionCampaigns.size() > 0) {
			promotionTabText.setText(stringResources.promotionTabTitle + "(" + promotionCampaigns.size() + ")");
		} else {
			promotionTabText.setText(stringResources.promotionTabTitle + "(0)");
		}
	}

	/**
	 * Sets up shared state before the view tree exists: config singletons, strings, image
	 * placeholders, empty lists, usable width, theme colors, dialog theme, scale factors, tab
	 * drawables and lock-module detection. The context is cast to Activity for ScreenInfo, so a
	 * non-Activity context throws here.
	 */
	private void initValues() {
		core = CoreConfig.getInstance(appContext);
		sessionParams = core.getSessionParams();
		ImageCache.initLoadingImages(appContext);
		stringResources = StringResources.getInstance(appContext);
		stringResources.load();
		pageIndex = 1;
		isOfferTabSelected = true;
		pagingDone = false;
		isOverseaOffer = false;
		loadFinished = false;
		isSlideMenuOpen = false;
		lockScreenActive = false;
		rewardGaugeMode = false;
		displayedCampaigns = new ArrayList<>();
		completedCampaigns = new ArrayList<>();
		featuredCampaign = new Campaign();
		featuredItems = new ArrayList<>();
		promotionCampaigns = new ArrayList<>();
		screenWidth = ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		setPadding(AdPOPcornStyler.offerwall.leftPadding, AdPOPcornStyler.offerwall.topPadding,
				AdPOPcornStyler.offerwall.rightPadding, AdPOPcornStyler.offerwall.bottomPadding);
		screenWidth = screenWidth - AdPOPcornStyler.offerwall.leftPadding - AdPOPcornStyler.offerwall.rightPadding;
		// The requester is created only once, so calling this again keeps any requester already in
		// use.
		if (networkRequester == null) {
			networkRequester = new NetworkRequester(appContext);
		}
		// A custom theme color is used for both the background hex and the selected-tab text.
		// Otherwise fixed defaults are used, with a separate darker hex for tab text.
		if (AdPOPcornStyler.themeStyle.themeColor != AdPOPcornStyler.themeStyle.DEFAULT_THEME) {
			themeColorHex = "#" + Integer.toHexString(AdPOPcornStyler.themeStyle.themeColor);
			themeColor = AdPOPcornStyler.themeStyle.themeColor;
			tabTextColorHex = themeColorHex;
		} else {
			themeColorHex = "#ff59c079";
			themeColor = -10895239;
			tabTextColorHex = "#207552";
		}
		dialogTheme = ThemeUtil.getDialogTheme(appContext);
		ScreenInfo.init((Activity) appContext);
		widthScale = ScreenInfo.getWidthScale();
		heightScale = ScreenInfo.getHeightScale();
		// Corner radius scales with width, for example widthScale 1.5 gives (int) 12.0 = 12 px.
		int radius = (int) (8.0 * widthScale);
		offerTabSelectedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
		offerTabSelectedDrawable.setShape(GradientDrawable.RECTANGLE);
		// The radii array holds x,y pairs for top-left, top-right, bottom-right and bottom-left,
		// so the offer tab rounds only its left corners and the history tab only its right ones;
		// the middle promotion tab stays square.
		offerTabSelectedDrawable.setCornerRadii(new float[]{radius, radius, 0.0F, 0.0F, 0.0F, 0.0F, radius, radius});
		offerTabSelectedDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		offerTabSelectedDrawable.setStroke(2, Color.parseColor("#ffffff"));
		promotionTabSelectedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
		promotionTabSelectedDrawable.setShape(GradientDrawable.RECTANGLE);
		promotionTabSelectedDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		promotionTabSelectedDrawable.setStroke(2, Color.parseColor("#ffffff"));
		historyTabSelectedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
		historyTabSelectedDrawable.setShape(GradientDrawable.RECTANGLE);
		historyTabSelectedDrawable.setCornerRadii(new float[]{0.0F, 0.0F, radius, radius, radius, radius, 0.0F, 0.0F});
		historyTabSelectedDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		historyTabSelectedDrawable.setStroke(2, Color.parseColor("#ffffff"));
		offerTabDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{themeColor, themeColor});
		offerTabDrawable.setShape(GradientDrawable.RECTANGLE);
		offerTabDrawable.setCornerRadii(new float[]{radius, radius, 0.0F, 0.0F, 0.0F, 0.0F, radius, radius});
		offerTabDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		offerTabDrawable.setStroke(2, Color.parseColor("#ffffff"));
		GradientDrawable innerDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{themeColor, themeColor});
		innerDrawable.setShape(GradientDrawable.RECTANGLE);
		innerDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		GradientDrawable borderDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
		borderDrawable.setShape(GradientDrawable.RECTANGLE);
		borderDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		Drawable[] layers = {borderDrawable, innerDrawable};
		promotionTabDrawable = new LayerDrawable(layers);
		promotionTabDrawable.setLayerInset(0, 0, 0, 0, 0);
		// The themed layer is inset 2 px top and bottom, so the white layer beneath shows as thin
		// lines above and below and matches the 2 px strokes of the neighbouring tabs.
		promotionTabDrawable.setLayerInset(1, 0, 2, 0, 2);
		historyTabDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{themeColor, themeColor});
		historyTabDrawable.setShape(GradientDrawable.RECTANGLE);
		historyTabDrawable.setCornerRadii(new float[]{0.0F, 0.0F, radius, radius, radius, radius, 0.0F, 0.0F});
		historyTabDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		historyTabDrawable.setStroke(2, Color.parseColor("#ffffff"));
		roundedWhiteDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
		roundedWhiteDrawable.setShape(GradientDrawable.RECTANGLE);
		roundedWhiteDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
		roundedWhiteDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		roundedWhiteDrawable.setStroke(2, Color.parseColor("#ffffff"));
		roundedColorDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{themeColor, themeColor});
		roundedColorDrawable.setShape(GradientDrawable.RECTANGLE);
		roundedColorDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
		roundedColorDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		roundedColorDrawable.setStroke(2, Color.parseColor("#ffffff"));
		activityState = ActivityState.getInstance();
		// Class.forName succeeds only when the lock module class is present. Any error, including
		// linkage errors, marks it absent, and the menus and history header then hide lock
		// features.
		isPlusLockIntegrated = true;
		try {
			Class.forName("com.igaworks.adpopcorn.pluslock.IgawPlusLock");
		} catch (NoClassDefFoundError | NoSuchMethodError | Exception e) {
			isPlusLockIntegrated = false;
		}
		logger.log("ApOfferWallLayout", "integratedPlusLock : " + isPlusLockIntegrated, 2);
	}

	/**
	 * Reply to request 3, install completion. Result true shows 1004, flags the campaign complete,
	 * re-sorts the list and refreshes the config if needed. Code 2000 shows 1005 and flags and
	 * re-sorts the same way. Any other failure shows the server's ResultMsg. The loading dialog is
	 * closed first in every case.
	 */
	private void handleCompleteInstallResponse(NetResponse response) {
		dismissProgress();

		if (response != null && response.isFailed()) {
			showErrorDialog(stringResources.errorText, stringResources.errorMessage, false);
		} else if (response != null && response.getResult().length() > 0) {
			try {
				logger.log("ApOfferWallLayout", "return string = " + response.getResult(), 2);
				JSONObject jsonObject = new JSONObject(response.getResult());
				boolean result = jsonObject.getBoolean("Result");
				int resultCode = jsonObject.getInt("ResultCode");
				String resultMsg = jsonObject.getString("ResultMsg");

				if (result) {
					showResultDialog(1004);
					AdPopcornStore.getInstance().setCompleteFlag(appContext, currentCampaign.getCampaignKey());
					refreshList(false);

					if (core.needsRefresh()) {
						core.refresh();
					}
				} else if (resultCode == 2000) {
					showResultDialog(1005);
					AdPopcornStore.getInstance().setCompleteFlag(appContext, currentCampaign.getCampaignKey());
					refreshList(false);
				} else {
					showErrorDialog(stringResources.participateErrorTitle, resultMsg, true);
				}
			} catch (JSONException e) {
				showErrorDialog(stringResources.dialogTitle, stringResources.errorText, true);
				e.printStackTrace();
			}
		} else {
			showErrorDialog(stringResources.dialogTitle, stringResources.networkErrorMessage, false);
		}
	}

	/**
	 * The completed-campaign count takes precedence over the coupon count. For example 2 completed
	 * and 5 coupons give "title(2)", and both empty give "title(0)".
	 */
	private void updateHistoryTabText(boolean initial) {
		if (initial) {
			historyTabText.setText(stringResources.historyTabTitle);
		} else if (completedList != null && completedList.size() > 0) {
			historyTabText.setText(stringResources.historyTabTitle + "(" + completedList.size() + ")");
		} else if (couponList != null && couponList.size() > 0) {
			historyTabText.setText(stringResources.historyTabTitle + "(" + couponList.size() + ")");
		} else {
			historyTabText.setText(stringResources.historyTabTitle + "(0)");
		}
	}

	/**
	 * Replaces completedList with the CompletedCampaigns array and returns true only when the key
	 * exists. The tab text is rewritten after each item, so it ends with the full count. An empty
	 * array clears the list but leaves the tab text unchanged. A missing field stops parsing with
	 * a partial list and returns false.
	 */
	private boolean parseCompletedCampaigns(String message) {
		boolean parsed = false;
		try {
			JSONObject jObject = new JSONObject(message);

			if (jObject.has("CompletedCampaigns")) {

				JSONArray jsonArray = jObject.getJSONArray("CompletedCampaigns");

				if (completedList != null) {
					completedList.clear();
				}

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject childObject = jsonArray.getJSONObject(i);
					String name = childObject.getString("Name");
					String type = childObject.getString("Type");
					String date = childObject.getString("Date");
					String item = childObject.getString("Item");

					CompletedCampaign currentCom = new CompletedCampaign();
					currentCom.setName(name);
					currentCom.setType(type);
					currentCom.setDate(date);
					currentCom.setItem(item);

					completedList.add(currentCom);
					updateHistoryTabText(false);
				}
				return true;
			}
		} catch (JSONException e) { }

		return parsed;
	}

	/**
	 * DebugConfig.testMode picks the staging or live address set. These fields must be set before
	 * any request method uses them, which initLayout ensures by calling this before the tree is
	 * built.
	 */
	final void setServerUrls() {
		if (DebugConfig.testMode) { // staging
			checkParticipateUrl = "https://staging.offerwall.example/ap/v3/sdk/media/mediaservice.svc/CheckParticipate?authKey=";
			joinUrl = "https://staging.offerwall.example/ap/v3/sdk/media/mediaservice.svc/Join?authKey=";
			appInstallUrl = "https://staging.offerwall.example/ap/v3/cmm/conversion/conversionservice.svc/CompleteAppInstall?";
			favoriteCheckUrl = "https://contents.social.example/offerwall/2/web/contents/view/StageSocial/IsFavorite?";
			snsServicesUrl = "https://contents.social.example/offerwall/2/web/contents/view/StageSocial/GetSNSServices?";
			favoriteRewardUrl = "https://contents.social.example/offerwall/2/web/contents/view/StageSocial/FavoriteCheckAndReward?";
			purchaseCheckUrl = "https://staging.partner.example/offerwall/2/service/store/StoreService.svc/CheckPurchase?";
			couponListUrl = "https://staging.partner.example/offerwall/2/api/media/MediaService.svc/GetCouponListByEncodedQuery?querystring=";
			offersHistoryUrl = "https://staging.offerwall.example/ap/v3/sdk/media/mediaservice.svc/OffersHistoryBEQ?q=";
			promotingOffersUrl = "https://staging.offerwall.example/ap/v3/sdk/media/mediaservice.svc/PromotingOffersBEQ";
			promotingHostUrl = "https://staging.offerwall.example/ap/v3/sdk/media/mediaservice.svc/PromotingHostDetail?authkey=";
			rewardVideoUrl = "https://staging.offerwall.example/ap/v3/sdk/video/videoservice.svc/GetRewardVideoInfo?authkey=";
		} else { // live
			checkParticipateUrl = "https://api.offerwall.example/ap/v3/sdk/media/mediaservice.svc/CheckParticipate?authKey=";
			joinUrl = "https://api.offerwall.example/ap/v3/sdk/media/mediaservice.svc/Join?authKey=";
			appInstallUrl = "https://api.offerwall.example/ap/v3/cmm/conversion/conversionservice.svc/CompleteAppInstall?";
			favoriteCheckUrl = "https://contents.social.example/offerwall/2/web/contents/view/Social/IsFavorite?";
			snsServicesUrl = "https://contents.social.example/offerwall/2/web/contents/view/Social/GetSNSServices?";
			favoriteRewardUrl = "https://contents.social.example/offerwall/2/web/contents/view/Social/FavoriteCheckAndReward?";
			purchaseCheckUrl = "https://live.partner.example/offerwall/2/service/store/StoreService.svc/CheckPurchase?";
			couponListUrl = "https://live.partner.example/offerwall/2/api/media/MediaService.svc/GetCouponListByEncodedQuery?querystring=";
			offersHistoryUrl = "https://api.offerwall.example/ap/v3/sdk/media/mediaservice.svc/OffersHistoryBEQ?q=";
			promotingOffersUrl = "https://api.offerwall.example/ap/v3/sdk/media/mediaservice.svc/PromotingOffersBEQ";
			promotingHostUrl = "https://api.offerwall.example/ap/v3/sdk/media/mediaservice.svc/PromotingHostDetail?authkey=";
			rewardVideoUrl = "https://api.offerwall.example/ap/v3/sdk/video/videoservice.svc/GetRewardVideoInfo?authkey=";
		}
	}

	/**
	 * Reply to request 4, social services. Only campaign types 3 and 4 look for a "facebook"
	 * entry, so type 5 never finds one. When found, the SNS user number is kept and request 5
	 * checks the favorite with favoriteKey. Otherwise, or when the reply is empty, the detail
	 * dialog is shown instead of an error.
	 */
	private void handleSnsResponse(NetResponse response) {
		boolean isExist = false;
		if (response != null && response.isFailed()) {
			dismissProgress();
			showErrorDialog(stringResources.errorText, stringResources.errorMessage, false);
		} else if (response != null && response.getResult().length() > 0) {
			try {
				logger.log("ApOfferWallLayout", "return string = " + response.getResult(), 2);
				JSONObject jsonObject = new JSONObject(response.getResult());

				if (jsonObject.getBoolean("Result")) {
					JSONArray snsServices = jsonObject.getJSONArray("SNSServices");

					if (snsServices.length() > 0) {
						for (int i = 0; i < snsServices.length(); i++) {
							JSONObject snsService = snsServices.getJSONObject(i);
							String snsType = snsService.getString("SNSTypeString");

							if ((campaignType == 4 || campaignType == 3) && snsType.equals("facebook")) {
								snsUserNo = snsService.getString("SNSUserNo");
								isExist = true;
								break;
							}
						}
					}
				}

				if (isExist) {
					networkRequester.request(5, favoriteCheckUrl, "sns_user_no=" + snsUserNo + "&favoriteKey=" + favoriteKey, this);
				} else {
					showOfferDialog();
				}
			} catch (JSONException e) {
				dismissProgress();
				showErrorDialog(stringResources.dialogTitle, stringResources.errorText, true);
			}
		} else {
			showOfferDialog();
		}
	}

	/**
	 * Fills description, participation step and reward condition from a detail JSON. null, "" and
	 * the text "null" all clear them, and so does a parse error. favoriteKey and landingUrl are
	 * then copied from currentCampaign in every case, so currentCampaign must be set before this
	 * runs.
	 */
	void applyCampaignDetail(String json) {
		try {
			if (json != null && json.length() > 0) {
				if (json.equalsIgnoreCase("null")) {
					campaignDescription = "";
					participationStep = "";
					rewardCondition = "";
				} else {
					JSONObject jsonObject = new JSONObject(json);
					campaignDescription = jsonObject.getString("CampaignDescription");
					participationStep = jsonObject.getString("ParticipationStep");
					rewardCondition = jsonObject.getString("RewardCondition");
				}
			} else {
				campaignDescription = "";
				participationStep = "";
				rewardCondition = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			campaignDescription = "";
			participationStep = "";
			rewardCondition = "";
		}
		favoriteKey = currentCampaign.getFavoriteKey();
		landingUrl = currentCampaign.getLandingUrl();
	}

	/**
	 * Reloads the list from core and redraws the offer tab. An empty or null list shows the start
	 * dialog instead, and listUpdated picks its message. Otherwise it resets the stored signature
	 * when the session's signature check failed, re-sorts, shows or hides the header for the
	 * orientation, rebinds the adapter on page 1, and updates tab counts.
	 */
	void refreshList(boolean listUpdated) {
		try {
			dismissProgress();
			campaigns = core.getCampaignList();
			if (campaigns != null && campaigns.size() != 0) {
				boolean sigResult = sessionParams.getSigResult();
				logger.log("ApOfferWallLayout", "params.getSigResult() : " + sigResult, 2);
				if (!sigResult) {
					IgawSignatureManager.resetSgn(appContext);
				}
				sortCampaigns();
				if (featuredCampaign != null) {
					if (isLandscapeMode(appContext, false)) {
						landscapeHeaderLayout.setVisibility(View.VISIBLE);
					} else {
						portraitHeaderFrame.setVisibility(View.VISIBLE);
					}
					// The header image loads from the featured campaign, and the participated
					// label appears only when that campaign's participate flag is stored.
					ImageCache.displayRoundedImage(featuredCampaign.getImageUrl(), headerImage, 0, 0, false);
					if (appContext.getSharedPreferences("participateFlag", Context.MODE_PRIVATE).getBoolean(featuredCampaign.getCampaignKey(), false)) {
						headerText.setVisibility(View.VISIBLE);
					} else {
						headerText.setVisibility(View.GONE);
					}
				} else if (isLandscapeMode(appContext, false)) {
					landscapeHeaderLayout.setVisibility(View.GONE);
				} else {
					portraitHeaderFrame.setVisibility(View.GONE);
				}
				if (isLandscapeMode(appContext, false)) {
					if (pageIndex == 1) {
						offerGrid.setAdapter(offerGridAdapter);
					}
					if (offerGridAdapter != null) {
						offerGridAdapter.notifyDataSetChanged();
					}
				} else {
					if (pageIndex == 1) {
						offerList.setAdapter(offerAdapter);
					}
					if (offerAdapter != null) {
						offerAdapter.notifyDataSetChanged();
					}
				}
				updateOfferTabText();
				updatePromotionTabText(true);
			} else {
				showStartDialog(listUpdated);
			}
		} catch (Exception e) {
			e.printStackTrace();
			dismissProgress();
		}
	}

	/**
	 * Builds the view tree once. contentFrame stacks history, promotion and offer panels, then the
	 * lock banner, with later children drawn on top; selectTab only flips visibility. The
	 * transparent overlay goes above mainColumn and stays invisible until openSlideMenu. The top
	 * bar is added to this view before rootLayout, so rootLayout is drawn above it.
	 */
	private void buildLayout() {
		rootLayout = new FrameLayout(appContext);
		rootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		if (!isEmbedded) {
			rootLayout.setOnTouchListener(new RootTouchListener(this));
		}

		mainColumn = new LinearLayout(appContext);
		FrameLayout.LayoutParams columnParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mainColumn.setLayoutParams(columnParam);
		mainColumn.setOrientation(LinearLayout.VERTICAL);
		mainColumn.setBackgroundColor(Color.parseColor(themeColorHex));

		contentFrame = new FrameLayout(appContext);
		contentFrame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		offerPanel = new LinearLayout(appContext);
		FrameLayout.LayoutParams panelParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		offerPanel.setOrientation(LinearLayout.VERTICAL);
		offerPanel.setBackgroundColor(Color.parseColor("#ffffff"));
		offerPanel.setLayoutParams(panelParam);

		promotionPanel = new LinearLayout(appContext);
		FrameLayout.LayoutParams panelParam2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		promotionPanel.setOrientation(LinearLayout.VERTICAL);
		promotionPanel.setBackgroundColor(Color.parseColor("#ffffff"));
		promotionPanel.setLayoutParams(panelParam2);

		historyPanel = new LinearLayout(appContext);
		FrameLayout.LayoutParams panelParam3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		historyPanel.setOrientation(LinearLayout.VERTICAL);
		historyPanel.setBackgroundColor(Color.parseColor("#ffffff"));
		historyPanel.setLayoutParams(panelParam3);

		// Panels must exist before createTabBar runs, because selectTab(0) inside it sets their
		// visibility.
		contentFrame.addView(historyPanel);
		contentFrame.addView(promotionPanel);
		contentFrame.addView(offerPanel);
		contentFrame.addView(createLockBanner());

		if (!isEmbedded) {
			mainColumn.addView(createTopBanner());
		}
		mainColumn.addView(createTabBar());

		mainColumn.addView(contentFrame);
		rootLayout.addView(mainColumn);

		overlayLayout = new LinearLayout(appContext);
		overlayLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		overlayLayout.setOrientation(LinearLayout.VERTICAL);
		overlayLayout.setBackgroundColor(Color.parseColor("#00000000"));
		overlayLayout.setVisibility(View.INVISIBLE);

		rootLayout.addView(overlayLayout);

		FrameLayout.LayoutParams campaignParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		if (isLandscapeMode(appContext, false)) {
			offerGrid = new CampaignGridView(appContext);
			offerGrid.setLayoutParams(campaignParam);
			// Landscape uses two-column grids with empty selectors, and portrait uses list views.
			// Only one family is created, so all later code must choose by the same stored flag.
			offerGrid.setNumColumns(2);
			offerGrid.setSelector(new StateListDrawable());

			// The header is added before the adapter is set. Adapters are bound later by
			// refreshList on page 1.
			offerGrid.addHeader(createHeaderView());
			if (isEmbedded) {
				offerGrid.addFooter(createFooterBar());
			}
			offerPanel.addView(offerGrid);
			offerGridAdapter = new OfferGridAdapter(appContext, screenWidth, displayedCampaigns, stringResources);

			offerGrid.setOnItemClickListener(offerItemClickListener);
			offerGrid.setOnScrollListener(offerScrollListener);

			promotionGrid = new CampaignGridView(appContext);
			promotionGrid.setLayoutParams(campaignParam);
			promotionGrid.setNumColumns(2);
			if (isEmbedded) {
				promotionGrid.addFooter(createFooterBar());
			}
			promotionGrid.setSelector(new StateListDrawable());
			promotionPanel.addView(promotionGrid);

			historyGrid = new CampaignGridView(appContext);
			historyGrid.setNumColumns(2);
			historyGrid.setSelector(new StateListDrawable());
			historyPanel.addView(historyGrid);
		} else {
			offerList = new ListView(appContext);
			offerList.setLayoutParams(campaignParam);

			offerList.addHeaderView(createHeaderView());
			if (isEmbedded) {
				offerList.addFooterView(createFooterBar());
			}
			offerPanel.addView(offerList);
			offerAdapter = new OfferListAdapter(appContext, screenWidth, displayedCampaigns, stringResources);

			offerList.setDivider(null);
			offerList.setOnItemClickListener(offerItemClickListener);
			offerList.setOnScrollListener(offerScrollListener);

			promotionList = new ListView(appContext);
			promotionList.setLayoutParams(campaignParam);
			if (isEmbedded) {
				promotionList.addFooterView(createFooterBar());
			}
			promotionPanel.addView(promotionList);

			historyList = new ListView(appContext);
			historyList.setDivider(null);
			historyPanel.addView(historyList);
		}

		if (!isEmbedded) {
			addView(createTopBar());
		}
		addView(rootLayout);
	}

	/**
	 * Reply to request 5, the favorite check. When the favorite exists: status 0 shows a result by
	 * type (4: 1006, 3: 1009, 5: 1011, else 1005); status 50 with type 3 or 4 requests the reward
	 * (request 6) signed from the SNS user number and favoriteKey; other statuses show the detail
	 * dialog. When it does not exist, status 50 shows 1007, 1008 or 1010 by type, and other
	 * statuses show the detail dialog.
	 */
	private void handleFavoriteResponse(NetResponse response) {
		if (response != null && response.isFailed()) {
			dismissProgress();
			showErrorDialog(stringResources.errorText, stringResources.errorMessage, false);
		} else if (response != null && response.getResult().length() > 0) {
			try {
				logger.log("ApOfferWallLayout", "return string = " + response.getResult(), 2);
				if (new JSONObject(response.getResult()).getBoolean("Result")) {
					if (campaignStatus == 0) {
						dismissProgress();
						if (campaignType == 4) {
							showResultDialog(1006);
						} else if (campaignType == 3) {
							showResultDialog(1009);
						} else if (campaignType == 5) {
							showResultDialog(1011);
						} else {
							showResultDialog(1005);
						}
					} else if (campaignStatus == 50) {
						if (campaignType == 4 || campaignType == 3) {
							// The signature input is the SNS user number followed directly by
							// favoriteKey, for example "123" and "abc" give "123abc".
							String signSource = snsUserNo + favoriteKey;
							try {
								String sign = CommonUtil.makeSignature(campaignKey, signSource);
								String postParams = String.format("sns_user_no=%s&favoriteKey=%s&tid=%s&signValue=%s", snsUserNo, favoriteKey,
										authKey, sign);
								networkRequester.request(6, favoriteRewardUrl, postParams, this);
							} catch (Exception e) {
								e.printStackTrace();
								dismissProgress();
							}
						}
					} else {
						showOfferDialog();
					}
				} else if (campaignStatus == 50) {
					dismissProgress();
					if (campaignType == 4) {
						showResultDialog(1007);
					} else if (campaignType == 3) {
						showResultDialog(1008);
					} else if (campaignType == 5) {
						showResultDialog(1010);
					}
				} else {
					showOfferDialog();
				}
			} catch (Exception e) {
				dismissProgress();
				e.printStackTrace();
			}
		} else {
			dismissProgress();
			showErrorDialog(stringResources.dialogTitle, stringResources.networkErrorMessage, false);
		}
	}

	/**
	 * Opens a URL in whatever app handles ACTION_VIEW. Parsing or launch failures are swallowed.
	 */
	void openUrl(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			appContext.startActivity(intent);
		} catch (Exception e) { }
	}

	/**
	 * Adds a new history header to the grid or list on each call, then binds the coupon or
	 * completed adapter the first time and notifies it. In portrait the header is added before
	 * setAdapter, which older ListView versions require. Callers invoke it only while both
	 * adapters of the chosen kind are null.
	 */
	private void createLockHeader(boolean isCoupon) {
		if (isLandscapeMode(appContext, false)) {
			historyGrid.addHeader(createHistoryHeader(isCoupon));
		} else {
			historyList.addHeaderView(createHistoryHeader(isCoupon));
		}
		if (isCoupon) {
			if (isLandscapeMode(appContext, false)) {
				if (couponGridAdapter == null) {
					couponGridAdapter = new CouponGridAdapter(appContext, couponList, stringResources);
					historyGrid.setAdapter(couponGridAdapter);
				}
				couponGridAdapter.notifyDataSetChanged();
			} else {
				if (couponAdapter == null) {
					couponAdapter = new CouponListAdapter(appContext, couponList, stringResources);
					historyList.setAdapter(couponAdapter);
				}
				couponAdapter.notifyDataSetChanged();
			}
		} else if (isLandscapeMode(appContext, false)) {
			if (completedGridAdapter == null) {
				completedGridAdapter = new CompletedGridAdapter(appContext, completedList, stringResources);
				historyGrid.setAdapter(completedGridAdapter);
			}
			completedGridAdapter.notifyDataSetChanged();
		} else {
			if (completedAdapter == null) {
				completedAdapter = new CompletedListAdapter(appContext, completedList, stringResources);
				historyList.setAdapter(completedAdapter);
			}
			completedAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds the footer used by embedded lists: FAQ, inquiry and lock entries, each an icon plus a
	 * label, and a logo pushed to the right by a weight-1 layout. Sizes scale from 60 px height,
	 * 36 px icons and 26 px padding. Labels use 22 px scaled text, reduced to 16 for Japanese or
	 * English; for example heightScale 1.5 gives 33 or 24 px.
	 */
	private LinearLayout createFooterBar() {
		String language = Locale.getDefault().getLanguage();
		LinearLayout footerLayout = new LinearLayout(appContext);
		footerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (60.0 * heightScale)));
		footerLayout.setBackgroundColor(Color.parseColor("#d0d0d2"));
		footerLayout.setPadding((int) (26.0 * widthScale), 0, (int) (26.0 * widthScale), 0);
		footerLayout.setOrientation(LinearLayout.HORIZONTAL);
		footerLayout.setGravity(Gravity.CENTER_VERTICAL);

		ImageView faqIcon = new ImageView(appContext);
		LinearLayout.LayoutParams faqIconParams = new LinearLayout.LayoutParams((int) (36.0 * widthScale), (int) (36.0 * widthScale));
		faqIconParams.rightMargin = (int) (4.0 * widthScale);
		faqIcon.setLayoutParams(faqIconParams);
		faqIcon.setOnClickListener(new FaqClickListener(this));
		Bitmap faqBitmap = ResourceLoader.loadBitmap(appContext, "com/igaworks/adpopcorn/res/ic_bottom_faq.png");
		if (faqBitmap != null) {
			faqIcon.setImageBitmap(faqBitmap);
		}

		TextView faqText = new TextView(appContext);
		faqText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		faqText.setGravity(Gravity.CENTER);
		faqText.setText(stringResources.faqLabel);
		faqText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (22.0 * heightScale));
		// contains is used, so any language code holding "ja" or "en" gets the smaller size.
		if (language.contains("ja") || language.contains("en")) {
			faqText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (16.0 * heightScale));
		}
		faqText.setTypeface(Typeface.DEFAULT);
		faqText.setTextColor(Color.parseColor("#586066"));
		faqText.setOnClickListener(new FaqTextClickListener(this));

		ImageView mailIcon = new ImageView(appContext);
		LinearLayout.LayoutParams mailIconParams = new LinearLayout.LayoutParams((int) (36.0 * widthScale), (int) (36.0 * widthScale));
		mailIconParams.leftMargin = (int) (20.0 * widthScale);
		mailIconParams.rightMargin = (int) (4.0 * widthScale);
		mailIcon.setLayoutParams(mailIconParams);
		mailIcon.setOnClickListener(new MailClickListener(this));
		Bitmap mailBitmap = ResourceLoader.loadBitmap(appContext, "com/igaworks/adpopcorn/res/ic_bottom_mail.png");
		if (mailBitmap != null) {
			mailIcon.setImageBitmap(mailBitmap);
		}

		TextView mailText = new TextView(appContext);
		LinearLayout.LayoutParams mailTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mailText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		mailText.setLayoutParams(mailTextParams);
		mailText.setGravity(Gravity.CENTER);
		mailText.setText(stringResources.inquiryLabel);
		mailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (22.0 * heightScale));
		if (language.contains("ja") || language.contains("en")) {
			mailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (16.0 * heightScale));
		}
		mailText.setTypeface(Typeface.DEFAULT);
		mailText.setTextColor(Color.parseColor("#586066"));
		mailText.setOnClickListener(new MailTextClickListener(this));

		ImageView lockMenuIcon = new ImageView(appContext);
		LinearLayout.LayoutParams lockIconParams = new LinearLayout.LayoutParams((int) (36.0 * widthScale), (int) (36.0 * widthScale));
		lockIconParams.leftMargin = (int) (20.0 * widthScale);
		lockIconParams.rightMargin = (int) (4.0 * widthScale);
		lockMenuIcon.setLayoutParams(lockIconParams);
		lockMenuIcon.setOnClickListener(new LockClickListener(this));
		Bitmap lockBitmap = ResourceLoader.loadBitmap(appContext, "com/igaworks/adpopcorn/res/ic_bottom_lock.png");
		if (lockBitmap != null) {
			lockMenuIcon.setImageBitmap(lockBitmap);
		}

		TextView lockText = new TextView(appContext);
		lockText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		lockText.setGravity(Gravity.CENTER);
		lockText.setText(stringResources.plusLockLabel);
		lockText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (22.0 * heightScale));
		if (language.contains("ja") || language.contains("en")) {
			lockText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (16.0 * heightScale));
		}
		lockText.setTypeface(Typeface.DEFAULT);
		lockText.setTextColor(Color.parseColor("#586066"));
		lockText.setOnClickListener(new LockTextClickListener(this));

		LinearLayout logoLayout = new LinearLayout(appContext);
		logoLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
		logoLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		ImageView logoIcon = new ImageView(appContext);
		logoIcon.setLayoutParams(new LinearLayout.LayoutParams((int) (126.0 * widthScale), (int) (26.0 * heightScale)));
		Bitmap logoBitmap = ResourceLoader.loadBitmap(appContext, "com/igaworks/adpopcorn/res/ic_bottom_logo.png");
		if (logoBitmap != null) {
			logoIcon.setImageBitmap(logoBitmap);
		}
		logoLayout.addView(logoIcon);

		footerLayout.addView(faqIcon);
		footerLayout.addView(faqText);
		footerLayout.addView(mailIcon);
		footerLayout.addView(mailText);
		footerLayout.addView(lockMenuIcon);
		footerLayout.addView(lockText);
		footerLayout.addView(logoLayout);
		return footerLayout;
	}

	/**
	 * Builds the history header and looks up its children by small integer ids. With the lock
	 * module it fills reward, count, gauge label, reward image, tiled background and progress, and
	 * keeps the text and progress views for updateStatsViews. Without it, it fills a single label
	 * with a coupon or history heading. Errors are printed and the possibly half-filled view is
	 * still returned.
	 */
	private HistoryHeaderView createHistoryHeader(boolean isCoupon) {
		try {
			historyHeaderView = new HistoryHeaderView(appContext, screenWidth, widthScale, heightScale, isPlusLockIntegrated, rewardGaugeMode);
			if (isPlusLockIntegrated) {
				TextView rewardLabel = (TextView) historyHeaderView.findViewById(0);
				TextView gaugeLabel = (TextView) historyHeaderView.findViewById(1);
				LinearLayout rewardLayout = (LinearLayout) historyHeaderView.findViewById(2);
				ImageView rewardImage = (ImageView) historyHeaderView.findViewById(3);
				lockRewardText = (TextView) historyHeaderView.findViewById(4);
				lockCountText = (TextView) historyHeaderView.findViewById(5);
				lockProgressBar = (ProgressBar) historyHeaderView.findViewById(6);
				progressPercentText = (TextView) historyHeaderView.findViewById(7);
				TextView countLabel = (TextView) historyHeaderView.findViewById(9);
				rewardLabel.setText(stringResources.lockRewardLabel);
				lockRewardText.setText(String.valueOf(lockReward));
				countLabel.setText(stringResources.lockCountLabel);
				lockCountText.setText(String.valueOf(lockCount));
				if (rewardGaugeMode) {
					gaugeLabel.setText(stringResources.lockGaugeLabel);
				} else {
					gaugeLabel.setText("");
				}
				Bitmap rewardBitmap;
				if (rewardGaugeMode) {
					rewardBitmap = ResourceLoader.loadBitmap(appContext,
							"com/igaworks/adpopcorn/pluslock/res/img_pluslock_reward_gauge.png");
				} else {
					rewardBitmap = ResourceLoader.loadBitmap(appContext,
							"com/igaworks/adpopcorn/pluslock/res/img_pluslock_reward.png");
				}
				if (rewardBitmap != null) {
					rewardImage.setImageBitmap(rewardBitmap);
				}
				Bitmap backgroundBitmap = ResourceLoader.loadBitmap(appContext,
						"com/igaworks/adpopcorn/pluslock/res/lock_reward_bg.png");
				if (backgroundBitmap != null) {
					ShapeDrawable drawable = new ShapeDrawable();
					// REPEAT tiling in both directions makes the background bitmap fill the whole
					// reward area at any size.
					BitmapShader shader = new BitmapShader(backgroundBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
					drawable.getPaint().setShader(shader);
					rewardLayout.setBackgroundDrawable(drawable);
				}
				ResourceLoader.styleProgressBar(lockProgressBar, appContext, widthScale, heightScale);
				lockProgressBar.setProgress(lockProgress);
			} else {
				TextView headerLabel = (TextView) historyHeaderView.findViewById(0);
				((ImageView) historyHeaderView.findViewById(1)).setBackgroundColor(Color.parseColor(themeColorHex));
				if (isCoupon) {
					headerLabel.setText(stringResources.couponHeaderText);
					headerLabel.setBackgroundColor(Color.WHITE);
				} else {
					headerLabel.setText(stringResources.historyHeaderText);
					headerLabel.setBackgroundColor(Color.YELLOW);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return historyHeaderView;
	}

	/**
	 * Reply to request 6, the favorite reward. Result true shows 1004, flags the campaign
	 * complete, re-sorts and refreshes the config if needed. A Code of 400 shows the server's
	 * Cause text. Any other reply, or a parse error, shows the generic error.
	 */
	private void handleFavoriteRewardResponse(NetResponse response) {
		if (response != null && response.isFailed()) {
			dismissProgress();
			showErrorDialog(stringResources.errorText, stringResources.errorMessage, false);
		} else if (response != null && response.getResult().length() > 0) {
			try {
				dismissProgress();
				logger.log("ApOfferWallLayout", "return string = " + response.getResult(), 2);
				JSONObject jsonObject = new JSONObject(response.getResult());
				if (jsonObject.getBoolean("Result")) {
					showResultDialog(1004);
					AdPopcornStore.getInstance().setCompleteFlag(appContext, currentCampaign.getCampaignKey());
					refreshList(false);
					if (core.needsRefresh()) {
						core.refresh();
					}
				} else if (jsonObject.getInt("Code") == 400) {
					String cause = jsonObject.getString("Cause");
					showErrorDialog(stringResources.dialogTitle, cause, false);
				} else {
					showErrorDialog(stringResources.dialogTitle, stringResources.errorText, false);
				}
			} catch (Exception e) {
				dismissProgress();
				showErrorDialog(stringResources.dialogTitle, stringResources.errorText, false);
				e.printStackTrace();
			}
		} else {
			dismissProgress();
			showErrorDialog(stringResources.dialogTitle, stringResources.networkErrorMessage, false);
		}
	}

	/**
	 * Opens a mail composer for the address with a prefilled body. The text/plain type is set
	 * before the data, and the data set after it is what the intent keeps. Failures are swallowed.
	 */
	void sendMail(String mailAddress) {
		try {
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, stringResources.mailBodyText);
			intent.setData(Uri.parse("mailto:" + mailAddress));
			appContext.startActivity(intent);
		} catch (Exception e) { }
	}

	/**
	 * When the lock screen is already active, asks for confirmation before turning it off.
	 * Otherwise it marks the menu label as on, then shows the usage guide first if the store says
	 * so, or turns the lock screen on directly.
	 */
	final void handlePlusLockButton() {
		if (isLockScreenActive()) {
			try {
				dismissDialog();
				String title = stringResources.noticeTitle;
				String message = stringResources.plusLockOffMessage;
				String yesText = stringResources.plusLockOffButtonText;
				String noText = stringResources.cancelButtonText;

				currentDialog = new MessageDialog(appContext, dialogTheme, title, message, yesText, new PlusLockPositiveListener(this), noText, new PlusLockNegativeListener(this),
						isLandscapeMode(appContext, false), null);
				currentDialog.setCancelable(false);
				currentDialog.show();
			} catch (Exception e) { }
		} else {
			if (lockStatusText != null) {
				lockStatusText.setText(stringResources.plusLockOnText);
				lockStatusText.setTextColor(Color.parseColor("#007aff"));
			}
			if (AdPopcornStore.getInstance().shouldShowUseGuide(appContext)) {
				try {
					new PlusLockUseGuideDialog(appContext, ThemeUtil.getDialogTheme(appContext),
							isLandscapeMode(appContext, true), new UseGuideListener(this)).show();
				} catch (Exception e) { }
			} else {
				startLockScreen(true);
			}
		}
	}

	/**
	 * Reply to request 7. On success it copies the auth key and campaign key from currentCampaign,
	 * tracks the click, and sends request 0 with the auth key as the body. On failure it shows the
	 * confirm dialog.
	 */
	private void handleCampaignCheck(NetResponse response) {
		if (response != null && response.isSuccess()) {
			campaignParams = currentCampaign.getAuthKey();
			campaignKey = currentCampaign.getCampaignKey();
			core.trackEvent("click_campaign", campaignKey);
			networkRequester.request(0, checkParticipateUrl, campaignParams, this);
		} else {
			dismissProgress();
			showCampaignDialog();
		}
	}

	/**
	 * Shown when the campaign list is empty. listUpdated switches the first line to the "updated"
	 * message while keeping the hint line below it.
	 */
	private void showStartDialog(final boolean listUpdated) {
		try {
			dismissProgress();
			dismissDialog();
			String title = stringResources.dialogTitle;
			String message = stringResources.emptyCampaignMessage + "\n" + stringResources.emptyCampaignHint;
			String yesText = stringResources.yesButtonText;
			String noText = stringResources.okButtonText;

			if (listUpdated) {
				message = stringResources.campaignUpdatedMessage + "\n" + stringResources.emptyCampaignHint;
			}

			currentDialog = new MessageDialog(appContext, dialogTheme, title, message, yesText, new StartPositiveListener(this), noText, new StartNegativeListener(this),
					isLandscapeMode(appContext, false), null);
			currentDialog.setCancelable(false);
			currentDialog.show();
		} catch (Exception e) { }
	}

	/**
	 * Reply to request 8, the purchase check. Success requires Result, IsPuidProdIdMatchMdn, no
	 * earlier purchase, IsPurchaseComplete and IsCPICheckComplete; then it shows 1004, flags the
	 * campaign complete, re-sorts and refreshes the config if needed. Every other reply with
	 * Result true shows 1012, and Result false shows the generic error.
	 */
	private void handlePurchaseCheckResponse(NetResponse response) {
		dismissProgress();
		if (response != null && response.isFailed()) {
			showErrorDialog(stringResources.errorText, stringResources.errorMessage, false);
		} else if (response != null && response.getResult().length() > 0) {
			try {
				logger.log("ApOfferWallLayout", "return string = " + response.getResult(), 2);

				JSONObject jsonObject = new JSONObject(response.getResult());

				boolean result = jsonObject.getBoolean("Result");
				boolean isMatched = jsonObject.getBoolean("IsPuidProdIdMatchMdn");

				if (result) {
					if (isMatched) {
						if (jsonObject.getBoolean("IsAlreadyPurchase")) {
							showResultDialog(1012);
						} else if (jsonObject.getBoolean("IsPurchaseComplete")) {
							if (jsonObject.getBoolean("IsCPICheckComplete")) {
								showResultDialog(1004);

								AdPopcornStore.getInstance().setCompleteFlag(appContext, currentCampaign.getCampaignKey());
								refreshList(false);

								if (core.needsRefresh()) {
									core.refresh();
								}
							} else {
								showResultDialog(1012);
							}
						} else {
							showResultDialog(1012);
						}
					} else {
						showResultDialog(1012);
					}
				} else {
					showErrorDialog(stringResources.dialogTitle, stringResources.errorText, false);
				}

			} catch (JSONException e) {
				showErrorDialog(stringResources.dialogTitle, stringResources.errorText, true);
				e.printStackTrace();
			}

		} else {
			showErrorDialog(stringResources.dialogTitle, stringResources.networkErrorMessage, false);
		}
	}

	/**
	 * Retry dialog for promotion loading. failed chooses the request-failed message over the
	 * generic error message.
	 */
	private void showRetryDialog(final boolean failed) {
		try {
			dismissDialog();

			String title = stringResources.dialogTitle;
			String message = (failed) ? stringResources.requestFailedMessage : stringResources.errorMessage;
			String positiveButton = stringResources.retryButtonText;
			String negativeButton = stringResources.cancelButtonText;

			currentDialog = new MessageDialog(appContext, dialogTheme, title, message, positiveButton, new PurchasePositiveListener(this), negativeButton, new PurchaseNegativeListener(this),
					isLandscapeMode(appContext, false), null);
			currentDialog.setCancelable(false);
			currentDialog.show();
		} catch (Exception e) { }
	}

	/**
	 * Asks the lock module whether the lock screen is on and caches the answer in
	 * lockScreenActive. If the module is missing or throws, it returns false and leaves the cache
	 * as it was.
	 */
	private boolean isLockScreenActive() {
		boolean active = false;
		try {
			active = IgawPlusLock.IsActivateLockScreen(appContext);
			lockScreenActive = active;
		} catch (NoClassDefFoundError | NoSuchMethodError | Exception e) { }
		return active;
	}

	/**
	 * Opens the side menu: sets the flag that onBackPressed reads, slides rootLayout over 500 ms,
	 * and shows the overlay with a touch listener so taps on the content area reach it.
	 */
	final void openSlideMenu() {
		Animation anim = new SlideInAnimation(this);
		isSlideMenuOpen = true;
		anim.setDuration(500L);
		rootLayout.startAnimation(anim);
		overlayLayout.setVisibility(View.VISIBLE);
		overlayLayout.setOnTouchListener(new OverlayTouchListener(this));
	}

	/**
	 * Reply to request 9, the coupon list. On success it parses the coupons, clears the history
	 * panel, builds the header and adapters the first time, refreshes the lock stats, and re-adds
	 * the grid or list with a long-click listener and the updated tab count. An empty list also
	 * adds a centred message. The loading dialog is closed first.
	 */
	private void handleCouponListResponse(NetResponse response) {
		dismissProgress();

		if (response != null && response.isFailed()) {
			showErrorDialog(stringResources.errorText, stringResources.errorMessage, false);
		} else if (response != null && response.getResult().length() > 0) {
			try {
				JSONObject jsonObject = new JSONObject(response.getResult());

				if (jsonObject.getBoolean("Result")) {
					if (!parseCouponList(jsonObject.toString())) {
						showErrorDialog(stringResources.errorText, stringResources.errorMessage, false);
					} else {
						if (historyPanel != null) {
							historyPanel.removeAllViews();
						}

						// Both adapters null means no header has been built yet, so this keeps the
						// header from being added twice on reloads.
						if (couponAdapter == null && couponGridAdapter == null) {
							createLockHeader(true);
						}

						updateStatsViews();

						if (isLandscapeMode(appContext, false)) {
							historyPanel.addView(historyGrid);
							historyGrid.setOnItemLongClickListener(new OfferLongClickListener(this));
							updateHistoryTabText(false);
							couponGridAdapter.notifyDataSetChanged();
						} else {
							historyPanel.addView(historyList);
							historyList.setOnItemLongClickListener(new CouponLongClickListener(this));
							updateHistoryTabText(false);
							couponAdapter.notifyDataSetChanged();
						}

						if (couponList != null && couponList.size() == 0) {
							LinearLayout.LayoutParams introParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
							introParams.leftMargin = (int) (widthScale * 26.0);
							introParams.rightMargin = (int) (widthScale * 26.0);
							introParams.bottomMargin = (int) (100.0 * heightScale);

							TextView introText = new TextView(appContext);
							introText.setLayoutParams(introParams);
							introText.setText(stringResources.emptyHistoryMessage);
							introText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (32.0 * heightScale));
							introText.setGravity(Gravity.CENTER);
							introText.setTypeface(Typeface.DEFAULT);
							introText.setTextColor(Color.parseColor(themeColorHex));

							historyPanel.addView(introText);
						}
					}
				} else {
					showErrorDialog(stringResources.errorText, stringResources.errorMessage, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
				showErrorDialog(stringResources.errorText, stringResources.errorMessage, false);
			}

		} else {
			showErrorDialog(stringResources.dialogTitle, stringResources.networkErrorMessage, false);
		}
	}

	/**
	 * Creates the test label on first use, as the last child of contentFrame so it sits above the
	 * panels. It is visible only when visible is true, an offer tab is selected and
	 * DebugConfig.testMode is set.
	 */
	void setTestModeVisible(boolean visible) {
		try {
			if (testModeLabel == null) {
				testModeLabel = new TextView(appContext);

				FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				param.gravity = Gravity.CENTER;
				testModeLabel.setLayoutParams(param);

				testModeLabel.setGravity(Gravity.CENTER);
				testModeLabel.setText("Test Mode");
				testModeLabel.setTextColor(Color.parseColor(themeColorHex));
				testModeLabel.setTextSize(20.0F);

				contentFrame.addView(testModeLabel);
			}

			if (visible) {
				if (!isOfferTabSelected) {
					testModeLabel.setVisibility(View.INVISIBLE);
				} else if (DebugConfig.testMode) {
					testModeLabel.setVisibility(View.VISIBLE);
				} else {
					testModeLabel.setVisibility(View.INVISIBLE);
				}
			} else {
				testModeLabel.setVisibility(View.INVISIBLE);
			}
		} catch (Exception ex) { }
	}

	/**
	 * Builds the slide menu bar and looks up its children by ids 0 to 17, attaching menu
	 * listeners, texts and icons. lockStatusText is kept for handlePlusLockButton.
	 * lockScreenActive is read here; when not embedded, createTopBanner has already refreshed it
	 * through isLockScreenActive, since buildLayout calls that first.
	 */
	private LinearLayout createTopBar() {
		topBarView = new TopBarView(appContext, widthScale, heightScale, themeColorHex);
		try {
			TextView titleText = (TextView) topBarView.findViewById(0);
			ImageView backIcon = (ImageView) topBarView.findViewById(1);
			LinearLayout lockMenuLayout = (LinearLayout) topBarView.findViewById(2);
			ImageView lockMenuIcon = (ImageView) topBarView.findViewById(3);
			TextView lockMenuText = (TextView) topBarView.findViewById(4);
			lockStatusText = (TextView) topBarView.findViewById(5);
			ImageView lockStatusIcon = (ImageView) topBarView.findViewById(6);
			LinearLayout helpLayout = (LinearLayout) topBarView.findViewById(7);
			ImageView helpIcon = (ImageView) topBarView.findViewById(8);
			TextView helpText = (TextView) topBarView.findViewById(9);
			LinearLayout contactLayout = (LinearLayout) topBarView.findViewById(10);
			ImageView contactIcon = (ImageView) topBarView.findViewById(11);
			TextView contactText = (TextView) topBarView.findViewById(12);
			LinearLayout plusLockLayout = (LinearLayout) topBarView.findViewById(13);
			ImageView plusLockIcon = (ImageView) topBarView.findViewById(14);
			TextView plusLockText = (TextView) topBarView.findViewById(15);
			ImageView logoIcon = (ImageView) topBarView.findViewById(16);
			ImageView poweredIcon = (ImageView) topBarView.findViewById(17);

			if (isPlusLockIntegrated) {
				lockMenuLayout.setVisibility(View.VISIBLE);
			} else {
				lockMenuLayout.setVisibility(View.GONE);
			}

			lockMenuLayout.setOnClickListener(new LockMenuClickListener(this));
			helpLayout.setOnClickListener(new HelpMenuClickListener(this));
			contactLayout.setOnClickListener(new ContactMenuClickListener(this));
			plusLockLayout.setOnClickListener(new PlusLockMenuClickListener(this));

			titleText.setText(stringResources.menuTitle);
			lockMenuText.setText(stringResources.menuLockText);
			if (lockScreenActive) {
				lockStatusText.setText(stringResources.plusLockOnText);
				lockStatusText.setTextColor(Color.parseColor("#4b79cd"));
			} else {
				lockStatusText.setText(stringResources.plusLockOffText);
				lockStatusText.setTextColor(Color.parseColor("#323232"));
			}
			helpText.setText(stringResources.menuHelpText);
			contactText.setText(stringResources.menuContactText);
			plusLockText.setText(stringResources.plusLockLabel);

			Bitmap img = ResourceLoader.loadBitmap(appContext, "com/igaworks/adpopcorn/res/ic_back.png");
			if (img != null) { backIcon.setImageBitmap(img); }

			backIcon.setOnClickListener(new BackClickListener(this));

			img = ResourceLoader.loadBitmap(appContext, "com/igaworks/adpopcorn/res/ic_more_01.png");
			if (img != null) { lockMenuIcon.setImageBitmap(img); }

			img = ResourceLoader.loadBitmap(appContext, "com/igaworks/adpopcorn/res/ic_more_05.png");
			if (img != null) { lockStatusIcon.setImageBitmap(img); }

			img = ResourceLoader.loadBitmap(appContext, "com/igaworks/adpopcorn/res/ic_more_02.png");
			if (img != null) { helpIcon.setImageBitmap(img); }

			img = ResourceLoader.loadBitmap(appContext, "com/igaworks/adpopcorn/res/ic_more_03.png");
			if (img != null) { contactIcon.setImageBitmap(img); }

			img = ResourceLoader.loadBitmap(appContext, "com/igaworks/adpopcorn/res/ic_more_04.png");
			if (img != null) { plusLockIcon.setImageBitmap(img); }

			img = ResourceLoader.loadBitmap(appContext, "com/igaworks/adpopcorn/res/ic_bottom_logo.png");
			if (img != null) { logoIcon.setImageBitmap(img); }

			img = ResourceLoader.loadBitmap(appContext, "com/igaworks/adpopcorn/res/ic_bottom_powered.png");
			if (img != null) { poweredIcon.setImageBitmap(img); }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return topBarView;
	}

	/**
	 * Reply to request 11, history. On success it refills completedList, clears the panel, builds
	 * header and adapters the first time, refreshes lock stats and re-adds the grid or list. An
	 * empty list adds a centred message. Failures, parse errors and replies without the key show
	 * the history retry dialog, and an empty reply also clears the panel first.
	 */
	private void handleCompletedListResponse(NetResponse response) {
		dismissProgress();

		if (response != null && response.isFailed()) {
			showHistoryErrorDialog();
		} else if (response != null && response.getResult().length() > 0) {
			try {
				JSONObject jsonObject = new JSONObject(response.getResult());

				if (jsonObject.getBoolean("Result")) {
					if (parseCompletedCampaigns(jsonObject.toString())) {

						if (historyPanel != null) {
							historyPanel.removeAllViews();
						}

						if (completedAdapter == null && completedGridAdapter == null) {
							createLockHeader(false);
						}

						updateStatsViews();

						if (isLandscapeMode(appContext, false)) {
							if (completedList != null && completedList.size() > 0) {
								// The grid gets full-size layout params only when it has items.
								historyGrid.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
							}
							historyPanel.addView(historyGrid);
							completedGridAdapter.notifyDataSetChanged();
						} else {
							historyPanel.addView(historyList);
							completedAdapter.notifyDataSetChanged();
						}

						if (completedList != null && completedList.size() == 0) {
							LinearLayout.LayoutParams introParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
							introParams.leftMargin = (int) (widthScale * 26.0);
							introParams.rightMargin = (int) (widthScale * 26.0);

							TextView introText = new TextView(appContext);
							introText.setLayoutParams(introParams);
							introText.setText(stringResources.emptyHistoryMessage);
							introText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (32.0 * heightScale));
							introText.setGravity(Gravity.CENTER);
							introText.setTypeface(Typeface.DEFAULT);
							introText.setTextColor(Color.parseColor(themeColorHex));

							historyPanel.addView(introText);
						}
					} else {
						showHistoryErrorDialog();
					}
				} else {
					showHistoryErrorDialog();
				}
			} catch (Exception e) {
				e.printStackTrace();
				showHistoryErrorDialog();
			}
		} else {
			if (historyPanel != null) {
				historyPanel.removeAllViews();
			}
			showHistoryErrorDialog();
		}
	}

	/**
	 * Sends request 15 for the reward video with authKey as body; handleVideoResponse takes the
	 * reply. showProgress is false when the join flow already has a loading dialog open. The
	 * requester is created here if initValues has not run.
	 */
	void requestRewardVideo(boolean showProgress) {
		try {
			if (showProgress) {
				showProgressDialog(stringResources.waitMessage, false);
			}
			if (networkRequester == null) {
				networkRequester = new NetworkRequester(appContext);
			}
			networkRequester.request(15, rewardVideoUrl, authKey, this);
		} catch (Exception ex) {
			dismissProgress();
		}
	}

	/**
	 * Builds the lock banner wrapper and keeps its inner layout as lockBanner, hidden until
	 * setLockBannerHidden(false).
	 */
	private LockBannerView createLockBanner() {
		LockBannerView lockBannerView = new LockBannerView(appContext, widthScale, heightScale);
		lockBanner = (LinearLayout) lockBannerView.findViewById(0);
		TextView lockLabel = (TextView) lockBannerView.findViewById(1);

		lockBanner.setVisibility(View.GONE);
		lockLabel.setText(stringResources.lockBannerText);

		return lockBannerView;
	}

	/**
	 * Reply to request 12, promotions. On success it replaces promotionCampaigns, clears the
	 * panel, and either shows an empty message or marks promotions loaded, prepares adapters,
	 * re-adds the grid or list and shows the count. A failed result with code 1000 also shows the
	 * empty message. Other failures show the retry dialog, with the failed variant only for a
	 * failed request.
	 */
	private void handlePromotingResponse(NetResponse response) {
		dismissProgress();
		if (response != null && response.isFailed()) {
			showRetryDialog(true);
		} else if (response != null && response.getResult().length() > 0) {
			try {
				String jsonString = response.getResult();
				if (PromotionParser.isSuccess(jsonString)) {
					promotionCampaigns = PromotionParser.parseCampaigns(jsonString);

					if (promotionPanel != null) {
						promotionPanel.removeAllViews();
					}

					if (promotionCampaigns != null && promotionCampaigns.size() == 0) {
						LinearLayout.LayoutParams introParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
						introParams.leftMargin = (int) (widthScale * 26.0);
						introParams.rightMargin = (int) (widthScale * 26.0);
						introParams.bottomMargin = (int) (heightScale * 100.0);

						TextView introText = new TextView(appContext);
						introText.setLayoutParams(introParams);
						introText.setText(stringResources.emptyCampaignMessage);
						introText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (heightScale * 32.0));
						introText.setGravity(Gravity.CENTER);
						introText.setTypeface(Typeface.DEFAULT);
						introText.setTextColor(Color.parseColor(themeColorHex));

						promotionPanel.addView(introText);
					} else {
						promotionLoaded = true;
						// Only the adapter for the current orientation is ever created, so one of
						// the two stays null and setupPromotionAdapter runs on every successful
						// load, replacing the adapter.
						if (promotionAdapter == null || promotionGridAdapter == null) {
							setupPromotionAdapter();
						}

						if (isLandscapeMode(appContext, false)) {
							promotionPanel.addView(promotionGrid);
							promotionGridAdapter.setItems(promotionCampaigns);
							promotionGridAdapter.notifyDataSetChanged();
							updatePromotionTabText(false);
						} else {
							promotionPanel.addView(promotionList);
							promotionAdapter.setItems(promotionCampaigns);
							promotionAdapter.notifyDataSetChanged();
							updatePromotionTabText(false);
						}
					}
				} else {
					if (promotionPanel != null) {
						promotionPanel.removeAllViews();
					}
					if (PromotionParser.getResultCode(jsonString) == 1000) {
						LinearLayout.LayoutParams introParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
						introParams.leftMargin = (int) (widthScale * 26.0);
						introParams.rightMargin = (int) (widthScale * 26.0);
						introParams.bottomMargin = (int) (heightScale * 100.0);

						TextView introText = new TextView(appContext);
						introText.setLayoutParams(introParams);
						introText.setText(stringResources.emptyCampaignMessage);
						introText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (heightScale * 32.0));
						introText.setGravity(Gravity.CENTER);
						introText.setTypeface(Typeface.DEFAULT);
						introText.setTextColor(Color.parseColor(themeColorHex));

						promotionPanel.addView(introText);
					} else {
						showRetryDialog(false);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				showRetryDialog(false);
			}
		} else {
			showRetryDialog(false);
		}
	}

	/**
	 * Two-button dialog after a reward-video failure. failed chooses the request-failed message
	 * over the generic error message, and the loading dialog is closed first.
	 */
	private void showVideoErrorDialog(boolean failed) {
		try {
			dismissProgress();
			dismissDialog();
			String title = stringResources.dialogTitle;
			String positiveButton = stringResources.videoRetryButtonText;
			String negativeButton = stringResources.okButtonText;
			String message = failed ? stringResources.requestFailedMessage : stringResources.errorMessage;

			currentDialog = new MessageDialog(appContext, dialogTheme, title, message, positiveButton, new VideoErrorPositiveListener(this), negativeButton,
					new VideoErrorNegativeListener(this), isLandscapeMode(appContext, false), null);
			currentDialog.setCancelable(false);
			currentDialog.setCanceledOnTouchOutside(false);
			currentDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the top banner from ids 0 to 2: menu icon, lock icon and close icon. It asks for the
	 * current lock state, which also refreshes lockScreenActive. The lock icon gets a click
	 * listener only when the lock module is present.
	 */
	private RelativeLayout createTopBanner() {
		TopLockBanner topBannerView = new TopLockBanner(appContext, widthScale, heightScale, isPlusLockIntegrated, isLockScreenActive(), themeColorHex);
		ImageView topIcon = (ImageView) topBannerView.findViewById(0);
		lockIcon = (ImageView) topBannerView.findViewById(1);
		ImageView closeIcon = (ImageView) topBannerView.findViewById(2);

		topIcon.setOnClickListener(new MenuIconClickListener(this));
		if (isPlusLockIntegrated) {
			lockIcon.setOnClickListener(new LockIconClickListener(this));
		}
		closeIcon.setOnClickListener(new CloseIconClickListener(this));

		return topBannerView;
	}

	/**
	 * Reply to request 13: parses the video ad and shows the reward dialog only when the info is
	 * valid. Every failure closes the window's flow through the error dialog with the
	 * participate-failed or request-failed message.
	 */
	private void handleVideoAdResponse(NetResponse response) {
		dismissProgress();

		if (response != null && response.isFailed()) {
			showErrorDialog(stringResources.dialogTitle, stringResources.requestFailedMessage, true);
		} else if (response != null && response.getResult().length() > 0) {
			try {
				VideoAdInfo videoAdInfo = VideoAdParser.parse(response.getResult());

				if (videoAdInfo != null && videoAdInfo.isValid()) {
					showRewardDialog(videoAdInfo);
				} else {
					showErrorDialog(stringResources.dialogTitle, stringResources.participateFailedMessage, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
				showErrorDialog(stringResources.dialogTitle, stringResources.participateFailedMessage, true);
			}
		} else {
			showErrorDialog(stringResources.dialogTitle, stringResources.participateFailedMessage, true);
		}
	}

	/**
	 * Builds the tab bar and keeps its children from ids 0 to 4, then sets initial texts and
	 * listeners and selects the offer tab. selectTab(0) touches the panels and contentFrame, so
	 * buildLayout must create them before calling this.
	 */
	private LinearLayout createTabBar() {
		OfferTabBar offerTabBar = new OfferTabBar(appContext, widthScale, heightScale, isLandscapeMode(appContext, false), themeColorHex);
		offerTabText = (TextView) offerTabBar.findViewById(0);
		promotionTabLayout = (LinearLayout) offerTabBar.findViewById(1);
		promotionTabText = (TextView) offerTabBar.findViewById(2);
		promotionBadge = (ImageView) offerTabBar.findViewById(3);
		historyTabText = (TextView) offerTabBar.findViewById(4);

		updateOfferTabText();

		offerTabText.setOnClickListener(new TabOfferClickListener(this));
		promotionTabLayout.setOnClickListener(new TabPromotionClickListener(this));
		updatePromotionTabText(true);
		updateHistoryTabText(true);
		historyTabText.setOnClickListener(new TabHistoryClickListener(this));

		selectTab(0);

		return offerTabBar;
	}

	/**
	 * Reply to request 15, the reward video. When Result is true and VideoInfoParser returns info,
	 * the video activity starts with currentCampaign's key and authKey. Every other outcome shows
	 * the video error dialog, the failed variant only for a failed request.
	 */
	private void handleVideoResponse(NetResponse response) {
		if (response != null && response.isFailed()) {
			showVideoErrorDialog(true);
		} else if (response != null && response.getResult().length() > 0) {
			try {
				logger.log("ApOfferWallLayout", "return string = " + response.getResult(), 2);
				if (new JSONObject(response.getResult()).getBoolean("Result")) {
					VideoInfo videoInfo = VideoInfoParser.parse(response.getResult());
					if (videoInfo != null) {
						launchVideoAd(currentCampaign.getCampaignKey(), authKey, videoInfo.getAverageRating(), videoInfo.getLandscapeImageUrl(), videoInfo.getClickAction(),
								videoInfo.getCampaignDescription(), videoInfo.getIconImageUrl(), videoInfo.getCampaignName(), videoInfo.getNumberOfDownloads(),
								videoInfo.getRedirectUrl(), videoInfo.getVideoUrl(), videoInfo.getAdType());
					} else {
						showVideoErrorDialog(false);
					}
				} else {
					showVideoErrorDialog(false);
				}
			} catch (JSONException e) {
				showVideoErrorDialog(false);
			}
		} else {
			showVideoErrorDialog(false);
		}
	}

	/**
	 * In landscape with a featured campaign, one is added to the count because sortCampaigns moved
	 * the first displayed campaign into the header. For example 5 displayed show "(6)". In
	 * portrait the featured campaign is already in the list, so the size is shown as is.
	 */
	private void updateOfferTabText() {
		try {
			if (displayedCampaigns != null && displayedCampaigns.size() > 0) {
				if (featuredCampaign != null && isLandscapeMode(appContext, false)) {
					offerTabText.setText(stringResources.offerTabTitle + "(" + (displayedCampaigns.size() + 1) + ")");
				} else {
					offerTabText.setText(stringResources.offerTabTitle + "(" + displayedCampaigns.size() + ")");
				}
			} else {
				offerTabText.setText(stringResources.offerTabTitle + "(0)");
			}
		} catch (Exception ex) { }
	}

	/**
	 * Rebuilds displayedCampaigns from campaigns, dropping duplicate keys. Non-complete campaigns
	 * keep server order, and completed ones are appended at the end. In portrait each featured
	 * campaign is inserted at the front; the last one seen becomes featuredCampaign. In landscape
	 * the featured one stays out of the list, and it plus the first displayed campaign fill
	 * featuredItems for the header.
	 */
	private void sortCampaigns() {
		if (featuredCampaign != null) {
			featuredCampaign = null;
		}
		if (displayedCampaigns.size() != 0) {
			displayedCampaigns.clear();
		}
		if (completedCampaigns.size() != 0) {
			completedCampaigns.clear();
		}
		if (shownKeys != null) {
			shownKeys.clear();
		}
		for (int i = 0; i < campaigns.size(); i++) {
			Campaign campaign = campaigns.get(i);
			// The completion flag is read from shared preferences for every campaign, so the list
			// reflects flags written by the reply handlers.
			if (appContext.getSharedPreferences("completeFlag", Context.MODE_PRIVATE).getBoolean(campaign.getCampaignKey(), false)) {
				if (addShownKey(campaign.getCampaignKey())) {
					completedCampaigns.add(campaign);
				}
			} else if (campaign.isFeatured()) {
				featuredCampaign = campaign;
				// In landscape the featured key is not recorded, so a later duplicate of it can
				// still appear in the list.
				if (!isLandscapeMode(appContext, false) && addShownKey(campaign.getCampaignKey())) {
					displayedCampaigns.add(0, campaign);
				}
			} else if (addShownKey(campaign.getCampaignKey())) {
				displayedCampaigns.add(campaign);
			}
		}
		if (completedCampaigns != null && completedCampaigns.size() > 0) {
			displayedCampaigns.addAll(completedCampaigns);
		}
		if (isLandscapeMode(appContext, false)) {
			if (featuredItems != null) {
				featuredItems.clear();
			}
			if (featuredCampaign != null) {
				featuredItems.add(featuredCampaign);
				if (displayedCampaigns != null && displayedCampaigns.size() > 0) {
					featuredItems.add(displayedCampaigns.get(0));
					displayedCampaigns.remove(0);
				}
				headerView.setFeaturedItems(featuredItems);
			}
		}
	}

	/**
	 * Creates the offer header view, dropping any earlier header container first. It keeps the
	 * orientation's container, image and text by ids 0 to 2 for refreshList. If building fails, an
	 * empty zero-height view is returned so the list still gets a header.
	 */
	private View createHeaderView() {
		View convertView;
		try {
			if (isLandscapeMode(appContext, false)) {
				if (landscapeHeaderLayout != null) {
					landscapeHeaderLayout.removeAllViews();
					offerList.removeHeaderView(landscapeHeaderLayout);
					landscapeHeaderLayout = null;
				}
			} else if (portraitHeaderFrame != null) {
				portraitHeaderFrame.removeAllViews();
				offerList.removeHeaderView(portraitHeaderFrame);
				portraitHeaderFrame = null;
			}

			headerView = new OfferHeaderView(appContext, screenWidth, widthScale, heightScale, isLandscapeMode(appContext, false),
					stringResources, new HeaderClickListener(this));

			if (isLandscapeMode(appContext, false)) {
				landscapeHeaderLayout = (LinearLayout) headerView.findViewById(0);
			} else {
				portraitHeaderFrame = (FrameLayout) headerView.findViewById(0);
			}
			headerImage = (ImageView) headerView.findViewById(1);
			headerText = (TextView) headerView.findViewById(2);

			// Spaces pad the label so its background extends past the text.
			headerText.setText(" " + stringResources.participatedLabel + " ");

			convertView = headerView;
		} catch (Exception ex) {
			ex.printStackTrace();
			convertView = new View(appContext);
			convertView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
		}

		return convertView;
	}

	/**
	 * Creates the promotion adapter for the current orientation over promotionCampaigns and binds
	 * it with the shared click listener. It must run after handlePromotingResponse has replaced
	 * the list, because the adapter takes the list instance.
	 */
	private void setupPromotionAdapter() {
		if (isLandscapeMode(appContext, false)) {
			promotionGridAdapter = new PromotionGridAdapter(appContext, screenWidth, promotionCampaigns, stringResources);
			promotionGrid.setAdapter(promotionGridAdapter);
			promotionGrid.setOnItemClickListener(promotionItemClickListener);
		} else {
			promotionAdapter = new PromotionListAdapter(appContext, screenWidth, promotionCampaigns, stringResources);
			promotionList.setAdapter(promotionAdapter);
			promotionList.setDivider(null);
			promotionList.setOnItemClickListener(promotionItemClickListener);
		}
	}

	/**
	 * Copies cached lock stats into the header views when they exist. An empty or null reward
	 * shows "0", and progress is written as text with "%" and to the bar; for example 40 gives
	 * "40%".
	 */
	private void updateStatsViews() {
		if (lockRewardText != null) {
			if (lockReward != null && lockReward.length() != 0) {
				lockRewardText.setText(String.valueOf(lockReward));
			} else {
				lockRewardText.setText("0");
			}
		}
		if (lockCountText != null) {
			lockCountText.setText(String.valueOf(lockCount));
		}
		if (progressPercentText != null) {
			progressPercentText.setText(lockProgress + "%");
		}
		if (lockProgressBar != null) {
			lockProgressBar.setProgress(lockProgress);
		}
	}

	/**
	 * Clears the slot only when the dialog is showing, so a built but hidden dialog keeps its
	 * reference.
	 */
	final void dismissDialog() {
		if (currentDialog != null && currentDialog.isShowing()) {
			currentDialog.dismiss();
			currentDialog = null;
		}
	}

	/**
	 * Retry dialog for history failures, with empty-state listeners for its two buttons.
	 */
	private void showHistoryErrorDialog() {
		try {
			dismissDialog();
			String title = stringResources.dialogTitle;
			String message = stringResources.historyErrorMessage;
			String positiveButton = stringResources.retryButtonText;
			String negativeButton = stringResources.cancelButtonText;

			currentDialog = new MessageDialog(appContext, dialogTheme, title, message, positiveButton, new EmptyPositiveListener(this), negativeButton, new EmptyNegativeListener(this),
					isLandscapeMode(appContext, false), null);
			currentDialog.setCancelable(false);
			currentDialog.show();
		} catch (Exception e) { }
	}

	/**
	 * Shows the reward condition in a long toast. Html.fromHtml renders the prefix, and string
	 * concatenation then keeps only its plain text.
	 */
	final void showToast() {
		try {
			String msg = Html.fromHtml(stringResources.rewardConditionPrefix) + rewardCondition;
			Toast.makeText(appContext, msg, Toast.LENGTH_LONG).show();
		} catch (Exception e) { }
	}

	/**
	 * Closes and forgets the loading dialog. Errors from dismissing, such as a window already
	 * gone, are printed rather than thrown.
	 */
	final void dismissProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds the support chooser. Displayed campaigns are added once per key, and promotions are
	 * added after them without checking for repeats. A final "etc" item takes the first displayed
	 * campaign's auth key, or "" when none exist. tempList and csItems are filled in the same
	 * order, so the chosen index passed to openCsItem points to the matching item.
	 */
	final void showCsDialog() {
		ArrayList<String> tempList = new ArrayList<>();
		ArrayList<String> checkList = new ArrayList<>();
		if (csItems != null) {
			csItems.clear();
		} else {
			csItems = new ArrayList<>();
		}

		String authKeyForEtc;
		if (displayedCampaigns != null && displayedCampaigns.size() > 0) {
			authKeyForEtc = displayedCampaigns.get(0).getAuthKey();
			for (int i = 0; i < displayedCampaigns.size(); i++) {
				if (!checkList.contains(displayedCampaigns.get(i).getCampaignKey())) {
					tempList.add(displayedCampaigns.get(i).getName());
					CsItem c = new CsItem();
					c.setCsType(displayedCampaigns.get(i).getCsType());
					c.setCsSource(displayedCampaigns.get(i).getCsSource());
					c.setCampaignKey(displayedCampaigns.get(i).getCampaignKey());
					c.setCampaignName(displayedCampaigns.get(i).getName());
					c.setAuthKey(displayedCampaigns.get(i).getAuthKey());
					csItems.add(c);
					checkList.add(displayedCampaigns.get(i).getCampaignKey());
				}
			}
		} else {
			authKeyForEtc = "";
		}

		if (promotionCampaigns != null && promotionCampaigns.size() > 0) {
			for (int i = 0; i < promotionCampaigns.size(); i++) {
				tempList.add(promotionCampaigns.get(i).getName());
				CsItem c = new CsItem();
				c.setCsType(promotionCampaigns.get(i).getCsType());
				c.setCsSource(promotionCampaigns.get(i).getCsSource());
				c.setCampaignKey(promotionCampaigns.get(i).getCampaignKey());
				c.setCampaignName(promotionCampaigns.get(i).getName());
				c.setAuthKey(promotionCampaigns.get(i).getAuthKey());
				csItems.add(c);
				checkList.add(c.getCampaignKey());
			}
		}

		try {
			CsItem c = new CsItem();
			c.setCsType(0);
			c.setCsSource("etc");
			c.setCampaignKey("etc");
			c.setCampaignName(stringResources.csEtcText);
			c.setAuthKey(authKeyForEtc);
			csItems.add(c);
			tempList.add(stringResources.csEtcText);
		} catch (Exception ex) { }

		try {
			csDialog = new CsDialog(appContext, dialogTheme, stringResources.csDialogTitle, tempList, isLandscapeMode(appContext, false),
					new CsItemClickListener(this));
			csDialog.show();
			core.trackEvent("click_cs_btn", "");
		} catch (Exception cs) { }

		if (checkList != null) {
			checkList.clear();
		}
	}

	/**
	 * Requests coupons with request 9 and a Base64 query with an empty puid. The loading dialog is
	 * skipped while the activity is finishing, but the request is still sent.
	 */
	private void requestCouponList() {
		if (!CommonUtil.isNetworkAvailable(appContext)) {
			showNetworkDialog(stringResources.networkErrorMessage, stringResources.okButtonText, false);
		} else {
			String encodedParams = IgawBase64.encodeString(String.format("usn=%s&puid=%s&media_key=%s", sessionParams.getUsn(), "", sessionParams.getMediaKey()));
			if (!((Activity) appContext).isFinishing()) {
				showProgressDialog(stringResources.waitMessage, false);
			}
			networkRequester.request(9, couponListUrl, encodedParams, this);
		}
	}

	/**
	 * Asks the lock module for saved history. When the module is missing or the call fails, it
	 * falls back to loading the offer history directly.
	 */
	final void loadPlusLockHistory() {
		try {
			IgawPlusLock.getPlusLockSavedHistory(appContext, new PlusLockHistoryListener(this));
		} catch (NoClassDefFoundError | NoSuchMethodError | Exception e) {
			loadOfferHistory();
		}
	}

	/**
	 * Clears the menu flag and slides rootLayout back over 500 ms. The overlay is left as it is.
	 */
	public void closeSlideMenu() {
		Animation anim = new SlideOutAnimation(this);
		isSlideMenuOpen = false;
		anim.setDuration(500L);
		rootLayout.startAnimation(anim);
	}

	/**
	 * Closes the dialogs and releases adapters, image caches and the config. shownKeys is set to
	 * null only when it holds entries. Every step runs inside one try block, so a failure skips
	 * the steps after it.
	 */
	public void destroy() {
		try {
			dismissProgress();

			if (offerDetailDialog != null && offerDetailDialog.isShowing()) {
				offerDetailDialog.dismiss();
				offerDetailDialog = null;
			}

			if (rewardDialog != null && rewardDialog.isShowing()) {
				rewardDialog.dismiss();
				rewardDialog = null;
			}

			if (secondaryDialog != null && secondaryDialog.isShowing()) {
				secondaryDialog.dismiss();
				secondaryDialog = null;
			}

			if (shownKeys != null && shownKeys.size() > 0) {
				shownKeys.clear();
				shownKeys = null;
			}

			if (offerAdapter != null) {
				offerAdapter.release();
			}

			if (promotionAdapter != null) {
				promotionAdapter.release();
			}

			ResourceLoader.clear();
			ImageCache.clearCache();
			core.release();
		} catch (Exception e) { }
	}

	/**
	 * Entry point after construction: stores the embedded flag, which buildLayout reads, and then
	 * builds everything.
	 */
	public void initOfferwallLayout(boolean isEmbedded) {
		this.isEmbedded = isEmbedded;
		initLayout();
	}

	/**
	 * detect true reads the live configuration of the context, which must be an Activity; detect
	 * false returns the stored flag. Layout and list code use the stored flag, and only the detail
	 * and guide dialogs read the live value.
	 */
	public boolean isLandscapeMode(Context context, boolean detect) {
		boolean landscape;
		if (detect) {
			Configuration configuration = ((Activity) context).getResources().getConfiguration();
			landscape = configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
		} else {
			landscape = isLandscape;
		}
		return landscape;
	}

	/**
	 * Returns false after closing an open side menu so the caller keeps the screen, and true when
	 * the back press may close it.
	 */
	public boolean onBackPressed() {
		boolean canClose;
		if (isSlideMenuOpen) {
			closeSlideMenu();
			canClose = false;
		} else {
			canClose = true;
		}
		return canClose;
	}

	/**
	 * Posts the result to the main thread's looper so CallbackRunnable handles it where views may
	 * be touched.
	 */
	@Override
	public void onCallback(int networkType, int result) {
		new Handler(Looper.getMainLooper()).post(new CallbackRunnable(this, networkType, result));
	}

	/**
	 * Routes each reply to its handler by the request code it was sent with, for example 0 to the
	 * participate check and 12 to promotions. Codes 10 and 14, and any unknown code, are ignored.
	 */
	@Override
	public void onNetResponseListener(int requestType, NetResponse response) {
		switch (requestType) {
		case 0:
			handleParticipateCheck(response);
			break;
		case 1:
			handleParticipateResponse(response);
			break;
		case 2:
			handlePreCheckResponse(response);
			break;
		case 3:
			handleCompleteInstallResponse(response);
			break;
		case 4:
			handleSnsResponse(response);
			break;
		case 5:
			handleFavoriteResponse(response);
			break;
		case 6:
			handleFavoriteRewardResponse(response);
			break;
		case 7:
			handleCampaignCheck(response);
			break;
		case 8:
			handlePurchaseCheckResponse(response);
			break;
		case 9:
			handleCouponListResponse(response);
			break;
		case 11:
			handleCompletedListResponse(response);
			break;
		case 12:
			handlePromotingResponse(response);
			break;
		case 13:
			handleVideoAdResponse(response);
			break;
		case 15:
			handleVideoResponse(response);
			break;
		default:
			break;
		}
	}

	/**
	 * Refreshes the config when it reports it needs to, then reloads the campaign list only while
	 * an offer tab is selected and no reward dialog is showing. Exceptions are swallowed.
	 */
	public void resume() {
		try {
			if (core.needsRefresh()) {
				core.refresh();
			}
			if (isOfferTabSelected && (rewardDialog == null || !rewardDialog.isShowing())) {
				loadCampaignList();
			}
		} catch (Exception ex) { }
	}

	/**
	 * Must be called before initOfferwallLayout, because buildLayout creates grids or lists from
	 * this flag only once.
	 */
	public void setApOfferWallOrientation(boolean isLandscape) {
		this.isLandscape = isLandscape;
	}

	/**
	 * Replaces any loading dialog with a new one in the chosen cancelable mode, but skips showing
	 * it while the hosting activity is finishing. The context must be an Activity.
	 */
	public void showProgressDialog(String message, boolean cancelable) {
		try {
			dismissProgress();
			if (!((Activity) appContext).isFinishing()) {
				progressDialog = new LoadingDialog(appContext, dialogTheme);
				progressDialog.setCancelable(cancelable);
				progressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
