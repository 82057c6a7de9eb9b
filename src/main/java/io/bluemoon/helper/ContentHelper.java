/*
 * Binds timeline content objects to RecyclerView view holders and wires their click actions, such
 * as opening a schedule list, a voice dialog, a web page or a YouTube player. getViewHolder picks
 * a holder class from a numeric view type, and showContents then looks at the runtime class of a
 * content object and hands it to one private binder. Every binder works through the shared
 * activity, and the image and YouTube binders also share the screen-width imageViewSize. The
 * holder passed to showContents must be the kind getViewHolder made for that content: binders that
 * find another holder leave the row untouched, but showContentImage requires a VH_Image.
 */
package io.bluemoon.helper;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activities.YoutubeStandaloneActivity;
import io.bluemoon.activity.schedule.ScheduleListActivity;
import io.bluemoon.activity.voiceCollection.VoiceCollectionHelper;
import io.bluemoon.activity.webview.WebViewActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.ContentEdited;
import io.bluemoon.db.dto.ContentImage;
import io.bluemoon.db.dto.ContentLink;
import io.bluemoon.db.dto.ContentMentionedText;
import io.bluemoon.db.dto.ContentSchedule;
import io.bluemoon.db.dto.ContentVoice;
import io.bluemoon.db.dto.ContentYoutube;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.db.dto.VoiceCollectionDTO;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.DimUtil;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.LinkUtil;
import io.bluemoon.utils.StringUtil;
import io.bluemoon.utils.ViewSize;
import io.bluemoon.utils.ViewUtil;
import io.bluemoon.viewholder.VH_Image;
import io.bluemoon.viewholder.VH_Link;
import io.bluemoon.viewholder.VH_ScheduleSimple;
import io.bluemoon.viewholder.VH_Text;
import io.bluemoon.viewholder.VH_Voice;

public class ContentHelper {

	LayoutInflater inflater;
	FandomBaseActivity activity;

	/**
	 * Set in the constructor to 7dp converted to pixels for the given activity's display.
	 */
	int _7dp = -1;

	/**
	 * Only the width is filled in, with the screen width, once in the constructor; the image and
	 * YouTube binders pass it to ViewUtil.setViewHeight as the reference size.
	 */
	ViewSize imageViewSize = new ViewSize();

	public ContentHelper(FandomBaseActivity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);

		_7dp = (int) DimUtil.getPxByDp(activity, 7);

		imageViewSize.width = DimUtil.getScreenWidth(activity);
	}

	/**
	 * Inflates with the activity given here rather than the stored one. 202 and 206 both give
	 * VH_Image; 201, 207 and any unlisted type give VH_Text; 205 gives VH_Voice, which is built
	 * from the activity instead of an inflater.
	 */
	public RecyclerView.ViewHolder getViewHolder(FandomBaseActivity activity, ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(activity);

		RecyclerView.ViewHolder holder;
		switch (viewType) {
			case 202: {
				holder = VH_Image.create(inflater, parent);
				break;
			}
			case 206:
				holder = VH_Image.create(inflater, parent);
				break;
			case 201:
			case 207:
				holder = VH_Text.create(inflater, parent);
				break;
			case 205:
				holder = VH_Voice.create(activity, parent);
				break;
			case 203:
				holder = VH_ScheduleSimple.create(inflater, parent);
				break;
			case 208:
				holder = VH_Link.create(inflater, parent);
				break;
			default:
				holder = VH_Text.create(inflater, parent);
		}

		return holder;
	}

	boolean isDirectShow = (Build.VERSION.SDK_INT >= 11);

	/**
	 * The instanceof checks run in order and the first match wins. A ContentEdited is shown only
	 * in a VH_Text, and any other type leaves the holder as it was.
	 */
	public void showContents(RecyclerView.ViewHolder viewHolder, Object c, View.OnClickListener onImageClicked) {
		if (c instanceof ContentMentionedText) {
			showContentMentionedText(viewHolder, c);
		} else if (c instanceof ContentYoutube) {
			showContentYoutube(viewHolder, c);
		} else if (c instanceof ContentVoice) {
			showContentVoice(viewHolder, c);
		} else if (c instanceof ContentImage) {
			showContentImage(viewHolder, c, onImageClicked);
		} else if (c instanceof ContentSchedule) {
			showContentSchedule(viewHolder, c);
		} else if (c instanceof ContentLink) {
			showContentLink(viewHolder, c);
		} else if (c instanceof ContentEdited && viewHolder instanceof VH_Text) {
			VH_Text vh = (VH_Text) viewHolder;
			// For example this produces " (edited) " followed by the relative time from DateUtil
			// and a trailing newline.
			vh.tvText.setText( " (edited) " + DateUtil.calculateRegTimeToNowAtGmt( ((ContentEdited) c).time, activity)  + '\n');
			vh.tvText.setVisibility(View.VISIBLE);
		}


	}

	private void showContentSchedule(RecyclerView.ViewHolder viewHolder, Object c) {
		final ContentSchedule cs = (ContentSchedule) c;

        View vDaySchedule = null;
        TextView tvTitle = null;
        ImageView ivType = null;
        TextView tvType = null;
        TextView tvWhen = null;

        // The views stay null for any other holder, so the hasNull check below skips binding.
        if (viewHolder instanceof VH_ScheduleSimple) {
            VH_ScheduleSimple vhs = (VH_ScheduleSimple) viewHolder;
            vDaySchedule = vhs.vDaySchedule;
            tvTitle = vhs.tvTitle;
            ivType = vhs.ivType;
            tvType = vhs.tvType;
            tvWhen = vhs.tvWhen;
        }

		if (!CommonUtil.hasNull(vDaySchedule, tvTitle, ivType, tvType, tvWhen)) {
			// Passes both the parsed schedule and the target views to ShowDayScheduleHelper, which
			// fills them in.
			ShowDayScheduleHelper.startDayScheduleParser(activity, (ContentSchedule) c, vDaySchedule, tvTitle, ivType, tvType,
					tvWhen);

			vDaySchedule.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ScheduleDTO scheduleDTO = cs.scheduleDTO;
					FandomInfoBaseDTO dto = activity.getFandomInfoBaseDTO();
					Bundle args = new Bundle();
					// A parsed schedule is handed over whole, with isNeedReload false. An unparsed
					// one sends only its page ID as pageIndex.
					if (cs.isParsed()) {
						args.putParcelable(ScheduleDTO.CLASS_NAME, scheduleDTO);
						args.putBoolean("isNeedReload", false);
					} else {
						args.putInt("pageIndex", cs.getPageID());
					}
					ScheduleListActivity.startActivity(activity, dto, args);

				}
			});
		}

	}

	private void showContentImage(RecyclerView.ViewHolder viewHolder, Object c, View.OnClickListener onImageClicked) {
		// Casts without checking, so the holder must be a VH_Image. The play icon used by YouTube
		// rows is hidden because holders of this class are shared between both kinds.
		ImageView ivImage = ((VH_Image) viewHolder).ivImage;
		((VH_Image) viewHolder).ivCenterIcon.setVisibility(View.GONE);
		View pbLoading = ((VH_Image) viewHolder).pbLoading;

		if (!CommonUtil.hasNull(ivImage)) {
			final ContentImage ci = (ContentImage) c;

			// Sizes the view from the image's stored width and height against the screen-width
			// reference before loading, so the row has its final height from the start.
			ViewUtil.setViewHeight(activity, ivImage, imageViewSize, "VS_TimeLineDetail", ci.imageInfoDTO.width,
					ci.imageInfoDTO.height);

			String imageLink = ci.imageInfoDTO.url;

			// Images with frames load through the GIF path, capped at GlideHelper's default
			// maximum GIF height in pixels. Others load as a still image with gray1 as the
			// placeholder color.
			if (ci.imageInfoDTO.hasFrame) { // animated image
			    GlideHelper.displayGif(activity, imageLink, ivImage, pbLoading, GlideHelper.getGifHeightDefaultMax_Px(activity));
			} else {
				GlideHelper.display(activity, imageLink, ivImage, pbLoading, R.color.gray1);
			}

			// The caller decides what a tap does; this class adds no image action of its own.
			ivImage.setOnClickListener(onImageClicked);
		}

	}

	private void showContentVoice(RecyclerView.ViewHolder viewHolder, Object c) {
		final ContentVoice cv = (ContentVoice) c;

		TextView tvStarName = null;
		TextView tvVoiceContent = null;
		TextView tvUploader = null;
		ImageView ivStar = null;
		View vVoiceView = null;

		if (viewHolder instanceof VH_Voice) {
			VH_Voice vh = (VH_Voice) viewHolder;
			tvStarName = vh.tvStarName;
			tvVoiceContent = vh.tvVoiceContent;
			tvUploader = vh.tvUploader;
			ivStar = vh.ivStar;
			vVoiceView = vh.vVoiceView;
		}

		// Only tvStarName is tested; when it is set, the other voice views are assumed to be set
		// as well, since they come from the same holder.
		if (!CommonUtil.hasNull(tvStarName)) {

			tvStarName.setText( cv.artistName );
			tvVoiceContent.setText( cv.voiceContent );
			tvUploader.setText( cv.voiceUploader );
			GlideHelper.display( activity, cv.artistImage, ivStar );

			vVoiceView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Copies the voice fields into a new DTO on each tap and adds the artist ID
					// from the activity.
					VoiceCollectionDTO dto = new VoiceCollectionDTO();
					dto.audioLink = cv.url;
					dto.content = cv.voiceContent;
					dto.artistID = activity.getArtistID();
					dto.imageLink = cv.artistImage;
					dto.tagPresetID = cv.voiceTagPresetID;
					dto.userName = cv.voiceUploader;
					dto.artistName = cv.artistName;

					final View view = VoiceCollectionHelper.getInstance().getVoiceStatusDlg(activity, dto );
					final Dialog RepeatDlg = DialogUtil.getInstance().showCustomDialog(activity, view, true);
					// Cancelling the dialog is handled by the shared VoiceCollectionHelper
					// listener.
					RepeatDlg.setOnCancelListener(VoiceCollectionHelper.getInstance().onDialogCancelListener);

					LinearLayout buttonVoiceCancel = (LinearLayout) view.findViewById(R.id.butVoiceCancel);
					buttonVoiceCancel.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {

							// Stops and releases the shared audio player and clears it, so later
							// code sees no player. If none exists, this tap only dismisses the
							// dialog.
							if (VoiceCollectionHelper.getInstance().getAudioPlayer() != null) {
								VoiceCollectionHelper.getInstance().getAudioPlayer().stop();
								VoiceCollectionHelper.getInstance().getAudioPlayer().release();
								VoiceCollectionHelper.getInstance().setAudioPlayer(null);
							}

							RepeatDlg.dismiss();
						}
					});


					LinearLayout buttonVoiceDownload = (LinearLayout) view.findViewById(R.id.butVoiceDownload);
					buttonVoiceDownload.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							// Reuses the same DTO the status dialog was built from.
							VoiceCollectionHelper.getInstance().showDownloadDlg(activity, dto);
						}
					});

				}
			});
		}
	}

	private void showContentLink(RecyclerView.ViewHolder viewHolder, Object c) {
		ContentLink cv = (ContentLink) c;

		if (viewHolder instanceof VH_Link) {
			VH_Link vh = (VH_Link) viewHolder;
			RelativeLayout vLink = vh.vLink;
			View flImg = vh.flImg;
			LinearLayout llLink = vh.llLink;
			ImageView ivType = vh.ivType;
			View vImgDiv = vh.vImgDiv;
			TextView tvTitle = vh.tvTitle;
			TextView tvDesc = vh.tvDesc;
			TextView tvUrl = vh.tvUrl;

			if (!CommonUtil.hasNull(tvTitle)) {
				// imgUrl must be non-null. The type icon shows only for a non-empty URL whose
				// first character is not '/', so "/a.png" and "" hide it.
				if (cv.imgUrl.equals("") == false && cv.imgUrl.toString().charAt(0) != '/') {
					ivType.setVisibility(View.VISIBLE);
				} else {
					ivType.setVisibility(View.GONE);
				}
				GlideHelper.displayLinkContent(activity, flImg, tvDesc, llLink, ivType, vImgDiv, cv.imgUrl);

				tvTitle.setText(cv.title);
				tvDesc.setText(cv.desc);
				// Shows only the root of the link's URL, not the full address.
				tvUrl.setText(StringUtil.getRootUrl(cv.url));

				vLink.setClickable(true);
				vLink.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the link's URL in WebViewActivity with the link title.
						WebViewActivity.startActivity( activity, cv.title, cv.url, true );
					}
				});
			}
		}
	}

	private void showContentYoutube(RecyclerView.ViewHolder viewHolder, Object c) {
		final ContentYoutube cy = (ContentYoutube) c;

		ImageView ivCenterIcon = null;
		ImageView ivImage = null;
		View pbLoading = null;

		if (viewHolder instanceof VH_Image) {
			ivCenterIcon = ((VH_Image) viewHolder).ivCenterIcon;
			ivImage = ((VH_Image) viewHolder).ivImage;
			pbLoading = ((VH_Image) viewHolder).pbLoading;
		}

		if (!CommonUtil.hasNull(ivCenterIcon, ivImage)) {
			ivCenterIcon.setImageResource(R.drawable.icon_play);
			// Sizes the thumbnail from the video's own width and height, the same way images are
			// sized.
			ViewUtil.setViewHeight(activity, ivImage, imageViewSize, "VS_TimeLineDetail",
					((ContentYoutube) c).width, ((ContentYoutube) c).height);
			GlideHelper.display( activity, ((ContentYoutube) c).thumLink, ivImage, pbLoading );
			ivImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The link is built when tapped, not while binding.
					final String link = cy.getYoutubeLink();
					Intent intent = new Intent(activity, YoutubeStandaloneActivity.class);
					intent.putExtra("youtubeLink", link);

					// If the player activity cannot be started, the exception is printed and the
					// tap does nothing else.
					try {
						activity.startActivity(intent);
					} catch (ActivityNotFoundException ex) {
						System.out.println("showContentYoutube 에러 There are no ActivityNotFoundException! = " + ex);
					}
				}
			});
		}

	}

	private void showContentMentionedText(RecyclerView.ViewHolder viewHolder, Object c) {
		TextView tvText = null;

		if (viewHolder instanceof VH_Text) {
			tvText = ((VH_Text) viewHolder).tvText;
		}

		if (!CommonUtil.hasNull(tvText)) {
			// LinkUtil sets the text and its links from the mention content.
			LinkUtil.autoLink(activity, tvText, (ContentMentionedText) c);
		}
	}

}
