/*
 * Shows one message in detail: header rows (author row, each content item, a counters footer, a
 * button row and an optional native ad) are added as headers to an AdapterMessageDetail, and
 * comments are loaded below them through CommentHelper and a RequestBundle. Arguments supply the
 * MessageDTO, onActivityCreated builds the helper, adapter and bundle once, and show() either
 * refetches the message from the server (reloadAllViews) or builds the rows directly
 * (setAllViews). Like, reply and share changes are written into mMessageDTO and pushed to the host
 * activity's list row through redrawSingleRow. The static mMsgNum holds the shown message id; it
 * is zeroed on pause and back press and restored on resume from msgNumBackup.
 */
package io.bluemoon.activity.timelinebase;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.ui.MentionsEditText;

import io.bluemoon.activity.scrap.ScrapActivity;
import io.bluemoon.activity.write.UpdateMessageActivity;
import io.bluemoon.base.FandomHandler;
import io.bluemoon.base.FragmentWithAllowBackPressed;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.CommentDTO;
import io.bluemoon.db.dto.Content;
import io.bluemoon.db.dto.ContentImage;
import io.bluemoon.db.dto.Mention;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.ReactionDTO;
import io.bluemoon.db.dto.ScrapItemDTO;
import io.bluemoon.db.dto.ServerMessageDTO;
import io.bluemoon.dialog.PostMoreDialog;
import io.bluemoon.dialog.PostMoreDialogListener;
import io.bluemoon.helper.CommentHelper;
import io.bluemoon.helper.IMNativeAdHelper;
import io.bluemoon.helper.InsertReaction;
import io.bluemoon.helper.SNSShareHelper;
import io.bluemoon.helper.ToolTipHelper;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.JSonMessageUtil;
import io.bluemoon.utils.StringUtil;
import io.bluemoon.values.SnsType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ValidFragment is suppressed because the only constructor takes the target argument instead of
 * being a no-argument constructor.
 */
@SuppressLint({"InflateParams", "ValidFragment"})
public class Fm_MessageDetailBase extends FragmentWithAllowBackPressed implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterMessageDetail.Host {
	// Static, so one value is shared by every instance; it is set from the arguments, zeroed in
	// onPause and allowBackPressed, and restored in onResume.
	public static long mMsgNum = 0;

	// Keeps the id across a pause so onResume can put it back into mMsgNum; 0 means there is
	// nothing to restore.
	private long msgNumBackup = 0;
	public CommentHelper commentHelper;
	public MessageDTO mMessageDTO;
	public RecyclerView lvDetailMsg;
	public AdapterMessageDetail lvDetailMsgAdapter;
	// Read from the "refreshHeader" argument; when true, the first show() refetches the message
	// before building rows, and then the flag clears itself so later calls build directly.
	protected boolean startWithRefreshHeader;
	public boolean isSetTitleToFandomName = false;
	public boolean isFullScreen = false;

	private IMNativeAdHelper.IMNativeAdDTO imNativeAdDTO;
	private VH_HeaderTop vhHeaderTop;
	private VH_HeaderBottom vhHeaderBottom;
	private VH_HeaderButton vhHeaderButton;
	private IMNativeAdHelper.VH_IMAd vh_imAd;
	private SwipeRefreshLayout swipeLayout;

	public RequestBundle<CommentDTO> requestBundle;

	// Passed to the comment requests by storing it in requestBundle under the "target" key.
	private int target;
	public Fm_MessageDetailBase(int target) {
		super(R.layout.fm_board_detail);
		this.target = target;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The setup inside runs only while the inherited isReset flag is true, and the flag is
		// cleared first, so running onActivityCreated again does not create a second helper,
		// adapter, decoration or click listener.
		if(isReset){
			isReset = false;
			// After a comment is posted, the reply count is raised by one, the bundle is reset
			// without clearing the adapter, and the comment list is requested again with the
			// clear-once flag set to true.
			commentHelper = new CommentHelper(this, CommentDTO.MessageType.Board, new CommentHelper.AddCommentListener(){
				@Override
				public void onSuccess() {
					addReplyCount(1);
					clear(false);
					startAutoRefresh(true);
				}

			});

			commentHelper.etComment.setText("");
			commentHelper.etComment.addMentionWatcher(new MentionsEditText.MentionWatcher() {
				@Override
				public void onMentionDeleted(Mentionable mention, String text, int start, int end) {
				}

				@Override
				public void onMentionAdded(Mentionable mention, String text, int start, int end) {
				}
			});

			lvDetailMsgAdapter = new AdapterMessageDetail(getRealActivity(), this, lvDetailMsg);
			lvDetailMsg.setAdapter(lvDetailMsgAdapter);
			// The offset is converted from dp on every layout pass, so it scales with screen
			// density; rows other than the button wrapper keep the default offsets.
			lvDetailMsg.addItemDecoration(new RecyclerView.ItemDecoration() {
				@Override
				public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
					super.getItemOffsets(outRect, view, parent, state);

					// pull the button row up so it overlaps the item above it
					if (view.getId() == R.id.wrapMessageButtons)
						outRect.top = 0 - (int) DimUtil.getPxByDp(getRealActivity(), 70);
				}
			});

			// The one-second delay gives the header button row time to be attached; if the scrap
			// button is not found in the fragment's view tree, no tooltip is shown.
			FandomHandler.with(this).postDelayed(new Runnable() {
				@Override
				public void run() {
					View butScrap = getView().findViewById(R.id.butScrap);
					if (butScrap != null)
						ToolTipHelper.getInstance().show(getRealActivity(), butScrap, R.string.tutorial_scrap_title, R.string.tutorial_scrap_desc, R.id.toolTipRootForMessageButton);
				}
			}, 1000);

			// Created after the adapter because the bundle holds a reference to it; clear() points
			// the bundle at a new adapter if one has to be recreated.
			requestBundle = new RequestBundle<>(getActivity(), lvDetailMsg, lvDetailMsgAdapter);
			requestBundle.put("target", target);

			View butRefresh = getView().findViewById(R.id.butRefresh);
			butRefresh.setVisibility(View.VISIBLE);
			butRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isRefreshing;
					// Taps are ignored while a bundle request or a swipe refresh is already
					// running, so only one reload runs at a time; otherwise the spinner is shown
					// and the same path as a swipe is taken.
					if (requestBundle.isRefreshing || swipeLayout.isRefreshing())
						isRefreshing = true;
					else
						isRefreshing = false;

					if (!isRefreshing) {
						swipeLayout.setRefreshing(true);
						onRefresh();
					}
				}
			});
		}


		// This runs outside the isReset block, so ads are added every time the activity is
		// created.
		getRealActivity().addAds((ViewGroup) getView().findViewById(R.id.ads));

		show();
	}




	@Override
	protected void setThrowArguments(Bundle args) {
		// When the arguments carry no MessageDTO, mMsgNum, msgNumBackup and startWithRefreshHeader
		// keep their previous values.
		mMessageDTO = (MessageDTO) args.getParcelable(MessageDTO.CLASS_NAME);
		if (mMessageDTO != null) {
			mMsgNum = mMessageDTO.messageID;
			msgNumBackup = mMsgNum;
			startWithRefreshHeader = args.getBoolean("refreshHeader");
		}
	}

	// Reuses this fragment for new arguments; show() returns early when the message id equals
	// lastParentMessageNum, so passing the same message again does not rebuild the list.
	public void refreshView(Bundle args) {
		setThrowArguments(args);
		show();
	}

	public void onResume() {
		super.onResume();

		if (isSetTitleToFandomName)
			setTitleToFandomName();

		if (msgNumBackup != 0)
			mMsgNum = msgNumBackup;

        // Requires that arguments supplied a MessageDTO and that onActivityCreated built
        // commentHelper before the first resume, because both are dereferenced without checks.
        commentHelper.show(mMessageDTO.messageID);

		// The ad holder exists only in banner mode 1; the loaded ad is stored so that onPause can
		// detach it, and a failed load leaves the ad row empty.
		if (vh_imAd != null) {
			IMNativeAdHelper.loadAd(getActivity(), new IMNativeAdHelper.IMAdLoadListener() {
				@Override
				public void onLoaded(IMNativeAdHelper.IMNativeAdDTO dto) {
					imNativeAdDTO = dto;
					vh_imAd.show(getActivity(), imNativeAdDTO, null);
				}

				@Override
				public void onFailed() {
				}
			});
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void setTitleToFandomName() {
		String fandomName = getRealActivity().getFandomName();
		if (fandomName != null)
			getRealActivity().setTitle(StringUtil.removeParenthesisAfter(fandomName));
	}

	public void onPause() {
		super.onPause();

        commentHelper.hide();

		// While paused, no message counts as shown, because the static id is zeroed after it has
		// been saved.
		msgNumBackup = mMsgNum;
		mMsgNum = 0;

		// The ad is detached and dropped on every pause; onResume loads a fresh one.
		if (imNativeAdDTO != null) {
			imNativeAdDTO.imNative.detachFromView();
			imNativeAdDTO = null;
		}
	}

	@Override
	protected void initViews(LayoutInflater inflater, View v) {
		lvDetailMsg = (RecyclerView) v.findViewById(R.id.lvDetailMsg);
		lvDetailMsg.setLayoutManager(new LinearLayoutManager(getActivity()));
		swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
		swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
		swipeLayout.setOnRefreshListener(this);
	}

	// Resets the activity's static notification count and recreates the adapter if it is missing,
	// rebinding the list and the bundle to it; any throwable while doing this finishes the host
	// activity.
	public void clear(boolean withAdapter) {
		try {

			TimeLineBaseActivity.iNotiCount = 0;
			if (lvDetailMsgAdapter == null) {
				lvDetailMsgAdapter = new AdapterMessageDetail(getRealActivity(), this, lvDetailMsg);
				lvDetailMsg.setAdapter(lvDetailMsgAdapter);
				requestBundle.adapter = lvDetailMsgAdapter;
			}
			requestBundle.reset(withAdapter, false);
		} catch(Throwable e){
			if(getActivity() != null)
				getActivity().finish();
		}
	}

	private void initHeaderViewHolder() {
		// The three holders are inflated together whenever any of them is missing; they are
		// inflated against lvDetailMsg without being attached, and their buttons route to this
		// fragment's onClick.
		if (CommonUtil.hasNull(vhHeaderTop, vhHeaderBottom, vhHeaderButton)) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());

			vhHeaderTop = new VH_HeaderTop(inflater.inflate(R.layout.listitem_message_header, lvDetailMsg, false));
			vhHeaderBottom = new VH_HeaderBottom(inflater.inflate(R.layout.listitem_message_footer, lvDetailMsg, false));
			vhHeaderButton = new VH_HeaderButton(inflater.inflate(R.layout.wrap_listitem_message_buttons, lvDetailMsg, false));

			vhHeaderButton.butLike.setOnClickListener(this);
			vhHeaderButton.butPosting.setOnClickListener(this);
			vhHeaderButton.butShare.setOnClickListener(this);
			vhHeaderButton.butScrap.setOnClickListener(this);
		}

		// The ad holder is created only when the activity's timeLineBannerMode is 1, and its icon
		// gets a 15dp left margin.
		if (vh_imAd == null && getRealActivity().timeLineBannerMode == 1) {
			vh_imAd = IMNativeAdHelper.getAdViewHolder(getActivity(), R.layout.listitem_native_ad_simple_timeline_detail, lvDetailMsg);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vh_imAd.ivAdIcon.getLayoutParams();
			params.leftMargin = (int) DimUtil.getPxByDp(getActivity(), 15);
		}
	}

	private void addHeaderView() {
		// Returns without adding rows if the activity, its showHelper or the message is missing.
		if (getActivity() == null || getRealActivity().showHelper == null || mMessageDTO == null)
			return;

		initHeaderViewHolder();

		reloadLike_Reply_Time();

		vhHeaderButton.llHeaderButtons.setVisibility(View.VISIBLE);

		getRealActivity().showHelper.alarmOffViewCheck(vhHeaderTop.ivAlarmMute, mMessageDTO);
		// A starID of 0 marks a user post, which gets the option menu; any other value marks a
		// star SNS post, which gets an SNS icon and a more button that cannot be clicked.
		if (mMessageDTO.starID == 0)
			setUserContent();
		else
			setStarSnsContent();

		GlideHelper.displayProfile_M(getActivity(), mMessageDTO.userImg, vhHeaderTop.ivUser);

		vhHeaderButton.tvLike.setText(getString(R.string.like));

		// Header rows are added in this order: the author row, one row per content item with that
		// content's own view type, the counters footer, the button row, and finally the ad row
		// when present.
		lvDetailMsgAdapter.addHeaderViewHolder(1031, vhHeaderTop);

		lvDetailMsg.scrollToPosition(0);

		for (Content content : mMessageDTO.getContents())
			lvDetailMsgAdapter.addHeaderItem(content.getViewType(), content);

		lvDetailMsgAdapter.addHeaderViewHolder(1032, vhHeaderBottom);
		lvDetailMsgAdapter.addHeaderViewHolder(1033, vhHeaderButton);
		if (vh_imAd != null)
			lvDetailMsgAdapter.addHeaderViewHolder(8, vh_imAd);
	}

	private void reloadLike_Reply_Time() {
		String regTime = mMessageDTO.registTime;
		// The relative time is computed from the GMT registration time; when the result is null,
		// the previous text stays.
		regTime = DateUtil.calculateRegTimeToNowAtGmt(regTime, getActivity());
		if (regTime != null && vhHeaderTop != null)
			vhHeaderTop.tvRegistTime.setText(regTime);

		// Passing 0 leaves the counts unchanged and only redraws the footer from mMessageDTO.
		addLikeCount(0);
		addReplyCount(0);
	}

	private void setUserContent() {
		vhHeaderTop.ivMore.setImageResource(R.drawable.but_post_option_selector);
		vhHeaderTop.tvUserID.setText(mMessageDTO.userName);

		long userIndex = mMessageDTO.userID;

		getRealActivity().setIvUserClickListener(vhHeaderTop.ivUser, mMessageDTO);

		// The message's userID is compared with the logged-in user's index; the user's own post
		// gets the myPostName color and the dialog with delete and edit, while other posts get the
		// dialog with block user.
		if (userIndex == MainUserCtrl.getInstance().userInfo.userIndex) {
			vhHeaderTop.tvUserID.setTextColor(getResources().getColor(R.color.myPostName));
			vhHeaderTop.butMore.setClickable(true);
			vhHeaderTop.butMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PostMoreDialog.showMyPost(getRealActivity(), mMessageDTO, getRealActivity(), new PostMoreDialogListener() {
						@Override
						public void onDelete() {
							if (getActivity() != null) {
								// After a delete, the activity is told first so it can update its
								// list, and then back is pressed to leave the detail screen.
								getRealActivity().onDeletedMyMessage(mMessageDTO);
								getActivity().onBackPressed();
							}
						}

						@Override
						public void onEditButtonClicked() {
							if (getActivity() != null)
								UpdateMessageActivity.startActivityForResult(getRealActivity(), mMessageDTO);
						}

						@Override
						public void onAlarmStatusChanged(int status) {
							OnAlarmOffClicked_Local(status);
						}
					});
				}
			});
		} else {
			vhHeaderTop.tvUserID.setTextColor(getResources().getColor(R.color.black));
			vhHeaderTop.butMore.setClickable(true);
			vhHeaderTop.butMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PostMoreDialog.showPost(getRealActivity(), mMessageDTO, getRealActivity(), new PostMoreDialogListener() {
						@Override
						public void onBlockuserButtonClicked() {
							getActivity().onBackPressed();
						}

						@Override
						public void onAlarmStatusChanged(int status) {
							OnAlarmOffClicked_Local(status);
						}
					});
				}
			});
		}
	}

	// A status of -1 shows the mute icon; every other value hides it.
	private void OnAlarmOffClicked_Local(int alarmStatus) {
		switch (alarmStatus) {
			case -1:
				vhHeaderTop.ivAlarmMute.setVisibility(View.VISIBLE);
				break;
			default:
				vhHeaderTop.ivAlarmMute.setVisibility(View.GONE);
				break;
		}
	}

	private void setStarSnsContent() {
		// For star posts, userName holds the SNS name, which is turned into an SnsType for the
		// icon and the star name.
		SnsType snsType = SnsType.fromString(mMessageDTO.userName);
		vhHeaderTop.ivMore.setImageResource(snsType.getIcon_Gray());
		getRealActivity().showHelper.setStarName(vhHeaderTop.tvUserID, mMessageDTO.userName, snsType);
		vhHeaderTop.butMore.setClickable(false);
	}

	// msg header code start ---------------------------------------------------------------------------------------

	private class VH_HeaderTop extends RecyclerView.ViewHolder {
		ImageView ivUser;
		TextView tvUserID;
		TextView tvRegistTime;
		FrameLayout butMore;
		ImageView ivMore;
		ImageView ivAlarmMute;

		public VH_HeaderTop(View v) {
			super(v);
			ivUser = (ImageView) v.findViewById(R.id.ivUser);
			tvUserID = (TextView) v.findViewById(R.id.tvUserID);
			tvUserID.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the author name inserts a mention of the author into the comment
					// field; when artistID is not numeric, the activity's artist id is used
					// instead and written back into the message, so later taps parse it directly.
					Mention mention = new Mention();
					try{
						mention.artistID = Integer.parseInt(mMessageDTO.artistID);
					} catch(NumberFormatException e){
						mention.artistID = Integer.parseInt(getRealActivity().getArtistID());
						mMessageDTO.artistID = "" + mention.artistID;
					}
					mention.userID = mMessageDTO.userID;
					mention.userName = mMessageDTO.userName;
					mention.userImg = mMessageDTO.userImg;

					commentHelper.insertMention(mention, true);
				}
			});
			tvRegistTime = (TextView) v.findViewById(R.id.tvRegistTime);
			butMore = (FrameLayout) v.findViewById(R.id.butMore);
			ivMore = (ImageView) v.findViewById(R.id.ivMore);
			ivAlarmMute = (ImageView) v.findViewById(R.id.ivAlarmMute);
		}
	}

	public class VH_HeaderButton extends RecyclerView.ViewHolder {
		LinearLayout llHeaderButtons;
		TextView tvLike;
		TextView tvScrap;
		View butLike;
		View butPosting;
		View butShare;
		View butScrap;

		public VH_HeaderButton(View v) {
			super(v);
			llHeaderButtons = (LinearLayout) v.findViewById(R.id.llButtons);
			llHeaderButtons.setBackgroundResource(R.drawable.inner_buttons_shape);
			tvScrap = (TextView) v.findViewById(R.id.tvScrap);
			butLike = v.findViewById(R.id.butLike);
			butPosting = v.findViewById(R.id.butPosting);
			butShare = v.findViewById(R.id.butShare);
			butScrap = v.findViewById(R.id.butScrap);

			tvLike = (TextView) v.findViewById(R.id.tvLike);
		}
	}
	// msg header code end -------------------------------------------------------------------------------------

	// footer code start ---------------------------------------------------------------------------------------
	public class VH_HeaderBottom extends RecyclerView.ViewHolder {
        View vLikeCommentCount;
		TextView tvLikeCount;
		TextView tvCommentCount;
		TextView tvShareCount;

		public VH_HeaderBottom(View v) {
			super(v);
            vLikeCommentCount = v.findViewById(R.id.vLikeCommentCount);
			tvLikeCount = (TextView) v.findViewById(R.id.tvLikeCount);
			tvCommentCount = (TextView) v.findViewById(R.id.tvCommentCount);
			tvShareCount = (TextView) v.findViewById(R.id.tvShareCount);
		}
	}
	// footer code end -------------------------------------------

	private void replyCountChange(int count) {
		try {
			mMessageDTO.replyCount = count;
			getRealActivity().redrawSingleRow(mMessageDTO);
		} catch (Exception e) {
		}
	}

	private void likeCountChange(int count) {
		try {
			mMessageDTO.likeCount = count;
			getRealActivity().redrawSingleRow(mMessageDTO);
		} catch (Exception e) {
		}
	}

	private void shareCountChange(int count) {
		try {
			mMessageDTO.shareCount = count;
			getRealActivity().redrawSingleRow(mMessageDTO);
		} catch (Exception e) {
		}
	}

	// Refetches the message; if the message or activity is missing, only the spinner is stopped.
	// The first flag is passed on as the clear-once flag. The second flag chooses between
	// refreshing only the time and counters plus reloading comments, and rebuilding every row.
	public void reloadAllViews(final boolean isClearAdapter_BeforeAddAllList_Once, final boolean isJustReloadLike_Reply_Time) {
		if (CommonUtil.hasNull(mMessageDTO, getRealActivity())) {
			swipeLayout.setRefreshing(false);
			return;
		}

		String url = InitUrlHelper.getMessage(getRealActivity().getArtistID(), mMessageDTO.messageID);
		RequestData.get().request(url, new RequestDataListener() {
			@Override
			public void OnDownloadComplete(String result, String rawString) {
				MessageDTO dto = null;
				try {
					JSONObject obj = new JSONObject(rawString);
					if (obj != null)
						dto = JSonMessageUtil.convertServerMsg(ServerMessageDTO.parse(obj.getJSONObject("Message")));
				} catch (JSONException e) {
				}

				// A missing or unparseable "Message" object stops the spinner and leaves the
				// current message and rows unchanged.
				if (dto == null)
					swipeLayout.setRefreshing(false);

				if (dto != null) {
					// The old and new counts are compared before mMessageDTO is replaced, so the
					// activity's row is redrawn only when a count actually changed.
					if (dto.replyCount != mMessageDTO.replyCount) {
						replyCountChange(dto.replyCount);
					}

					if (dto.likeCount != mMessageDTO.likeCount) {
						likeCountChange(dto.likeCount);
					}

					mMessageDTO = dto;
					if (getActivity() != null) {
						if (isJustReloadLike_Reply_Time) {
							reloadLike_Reply_Time();
							startAutoRefresh(isClearAdapter_BeforeAddAllList_Once);
						} else {
							setAllViews(isClearAdapter_BeforeAddAllList_Once);
						}
					}
				}
			}
		});
	}

	// Example: a likeCount of 10 with an add of 1 writes 11 into the message and redraws the
	// activity row; the footer is then always redrawn from mMessageDTO.
	public void addLikeCount(int add) {
		int likeCount = mMessageDTO.likeCount;

		if (add != 0) {
			likeCount += add;
			likeCountChange(likeCount);
		}

		if (getRealActivity() != null && getRealActivity().showHelper != null) {
            getRealActivity().showHelper.setLikeCommentShareCount(vhHeaderBottom, mMessageDTO);
		}
	}

	public void addShareCount(int add) {
		int shareCount = mMessageDTO.shareCount;

		if (add != 0) {
			shareCount += add;
			shareCountChange(shareCount);
		}

		if (getRealActivity() != null && getRealActivity().showHelper != null) {
            getRealActivity().showHelper.setLikeCommentShareCount(vhHeaderBottom, mMessageDTO);
		}
	}

	public void addReplyCount(int add) {
		int replyCount = mMessageDTO.replyCount;

		if (add != 0) {
			replyCount += add;
			replyCountChange(replyCount);
		}

		if (getRealActivity() != null && getRealActivity().showHelper != null) {
            getRealActivity().showHelper.setLikeCommentShareCount(vhHeaderBottom, mMessageDTO);
        }
	}

	// The clear-once flag is stored on the shared bundle before the request, so the comment load
	// that follows reads it.
	public void startAutoRefresh(boolean isClearAdapter_BeforeAddAllList_Once) {
		if (CommonUtil.hasNull(mMessageDTO, getRealActivity())) {
			return;
		}

		requestBundle.isClearAdapter_BeforeAddAllList_Once = isClearAdapter_BeforeAddAllList_Once;

        commentHelper.requestCommentList(mMessageDTO.messageID, lvDetailMsg, requestBundle);
	}

	// The id of the message last built by show(); it blocks rebuilding the same message and is
	// reset to 0 on back press.
	long lastParentMessageNum = 0;

	public void show() {
		// Nothing happens until the message, the list and the adapter all exist, so calls made
		// before onActivityCreated are ignored; the call at the end of onActivityCreated performs
		// the first build.
		if (CommonUtil.hasNull(mMessageDTO, lvDetailMsg, lvDetailMsgAdapter)
			|| mMessageDTO.messageID == lastParentMessageNum)
			return;

		lastParentMessageNum = mMessageDTO.messageID;

		if (startWithRefreshHeader) {
			startWithRefreshHeader = false;
			reloadAllViews(false, false);
		} else
			setAllViews(false);
	}

	// The adapter is cleared with the negated flag before the headers are re-added. With a
	// replyCount of 0, the list is marked as ended and the spinner stops without any comment
	// request; otherwise comments are requested.
	public void setAllViews(boolean isClearAdapter_BeforeAddAllList_Once) {
		lvDetailMsgAdapter.clear(!isClearAdapter_BeforeAddAllList_Once);
		addHeaderView();

		if (mMessageDTO.replyCount == 0) {
			requestBundle.isEndOfList = true;
			lvDetailMsgAdapter.clear();
			swipeLayout.setRefreshing(false);
		}
		else
			startAutoRefresh(isClearAdapter_BeforeAddAllList_Once);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();

		// Like toggles the reaction: onAdded raises the count by one, and onDeleted lowers it by
		// one.
		if (id == R.id.butLike) {
			InsertReaction.insertReaction(getRealActivity(), FandomHandler.with(this), mMessageDTO, ReactionDTO.ReactionType.POST_LIKE, new InsertReaction.InsertReactionListener() {
				@Override
				public void onDeleted() {
					addLikeCount(-1);
				}

				@Override
				public void onAdded() {
					addLikeCount(1);
				}
			});
		} else if (id == R.id.etComment || id == R.id.butPosting) {
            commentHelper.etComment.performClick();
		} else if (id == R.id.butShare) {
			// A POST_SHARE reaction is recorded only after the share flow completes, and the count
			// increment is posted through the fragment's handler rather than run inline.
			SNSShareHelper.getInstance().shareMessage(getRealActivity(), mMessageDTO, new Runnable() {
				@Override
				public void run() {
					InsertReaction.insertReaction(getRealActivity(), FandomHandler.with(Fm_MessageDetailBase.this), mMessageDTO, ReactionDTO.ReactionType.POST_SHARE, new InsertReaction.InsertReactionListener() {
						@Override
						public void onDeleted() {
						}

						@Override
						public void onAdded() {
							FandomHandler.with(Fm_MessageDetailBase.this).post(new Runnable() {
								@Override
								public void run() {
									addShareCount(1);
								}
							});
						}
					});
				}
			});
		} else if (id == R.id.butScrap) {
			// Scrapping opens only after the login check passes.
			if (MainUserCtrl.getInstance().logonCheck(getRealActivity()))
				ScrapActivity.startActivityScrapItem(getRealActivity(), new ScrapItemDTO(mMessageDTO));
		}
	}


	@Override
	protected TimeLineBaseActivity getRealActivity() {
		return (TimeLineBaseActivity) getActivity();
	}

	@Override
	public CommentHelper getCommentHelper() {
		return commentHelper;
	}

	@Override
	public RequestBundle<CommentDTO> getRequestBundle() {
		return requestBundle;
	}

	@Override
	public boolean isAnonymous() {
		return false;
	}

	@Override
	public void showFullImage(ContentImage contentImage) {
		if (mMessageDTO != null)
			Fm_MessageFullImg.replaceFragment(getRealActivity(), mMessageDTO.userName, mMessageDTO.userID, mMessageDTO.messageID, "message", contentImage);
	}

	@Override
	public synchronized boolean allowBackPressed() {
		mMsgNum = 0;
		msgNumBackup = 0;
		lastParentMessageNum = 0;
		clear(true);
		return super.allowBackPressed();
	}

	@Override
	public void onRefresh() {
        clear(false);
        reloadAllViews(true, true);
	}

}
