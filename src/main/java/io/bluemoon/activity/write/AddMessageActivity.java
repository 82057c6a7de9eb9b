/*
 * A compose screen whose state lives in two lists. mentionList is kept in step with the editor by
 * the mention watcher. addedContents is kept in step with the rows in llAddedItems by addContent
 * and each row's remove button. Extras are read in setThrowArgument and applied in onCreate to
 * prefill text or attach a starting YouTube link or schedule. post builds the message with
 * buildMessage, checks it with getInputError, sends it to getPostUrl, and on success calls
 * onPosted and finishes; those four and getTitleID are protected and can be overridden.
 */
package io.bluemoon.activity.write;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;
import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.linkedin.android.spyglass.ui.MentionsEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import io.bluemoon.activities.YoutubeVideoBaseActivity;
import io.bluemoon.activity.linkparse.LinkImageSelectDialog;
import io.bluemoon.activity.linkparse.LinkParseDialog;
import io.bluemoon.activity.timelinebase.TimeLineBaseActivity;
import io.bluemoon.activity.voiceCollection.VoiceCollectionActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dto.Content;
import io.bluemoon.db.dto.ContentImage;
import io.bluemoon.db.dto.ContentLink;
import io.bluemoon.db.dto.ContentMentionedText;
import io.bluemoon.db.dto.ContentSchedule;
import io.bluemoon.db.dto.ContentVoice;
import io.bluemoon.db.dto.ContentYoutube;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.ImageInfoDTO;
import io.bluemoon.db.dto.Mention;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.ScheduleDTO;
import io.bluemoon.db.dto.VoiceCollectionDTO;
import io.bluemoon.dialog.MentionSuggestionPopup;
import io.bluemoon.fileuploader.FileUploader;
import io.bluemoon.fileuploader.FileUploaderListener;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.LocaleUtil;
import io.bluemoon.utils.ViewUtil;

/**
 * Writes a post: text with @mentions, pictures (FileUploader), a link preview (LinkParseDialog,
 * its picture changed through LinkImageSelectDialog), a voice clip picked from the voice
 * collection, a YouTube video picked from the video list, and the video or schedule it was started
 * with. Posting sends the contents JSON (JSonMessageUtil) and returns RESULT_OK to the caller; a
 * post with no contents is refused.
 */
public class AddMessageActivity extends FandomBaseActivity implements View.OnClickListener, QueryTokenReceiver {
	/** What the screen starts with, passed as its ordinal under this class's name. */
	public enum StartWithAddItem {
		/**
		 * YOUTUBE is ordinal 0 and SCHEDULE is 1; -1 in startWithAddItem means neither.
		 */
		YOUTUBE, SCHEDULE
	}

	/**
	 * Request codes for the two pickers, told apart in onActivityResult.
	 */
	static final int REQUEST_VOICE = 2011;
	static final int REQUEST_YOUTUBE = 2012;

	protected MentionsEditText etMessage;
	private LinearLayout llAddedItems;
	private MentionSuggestionPopup popup;
	/**
	 * The mentions now in the text, in the order they were inserted; buildMessage sorts a copy by
	 * position.
	 */
	protected final ArrayList<Mention> mentionList = new ArrayList<>();
	/** The attached contents in the order they are shown and sent. */
	protected final ArrayList<Content> addedContents = new ArrayList<>();
	private View butPost;

	private String defaultInputText;
	/**
	 * -1 matches no ordinal, so nothing is attached at start unless the extra is given.
	 */
	private int startWithAddItem = -1;
	private String youtubeLink;
	private ScheduleDTO scheduleDTO;

	public AddMessageActivity() {
		super(R.layout.activity_add_message);
	}

	public static void startActivityForResult(FandomBaseActivity activity) {
		// An empty bundle means no prefilled text and nothing attached.
		startActivityForResult(activity, new Bundle());
	}

	/** args: "defaultInputText", and StartWithAddItem's ordinal with "youtubeLink" or a ScheduleDTO. */
	public static void startActivityForResult(FandomBaseActivity activity, Bundle args) {
		Intent intent = new Intent(activity, AddMessageActivity.class);
		intent.putExtras(args);
		intent.putExtra(FandomInfoBaseDTO.CLASS_NAME, activity.getFandomInfoBaseDTO());
		// The caller gets RESULT_OK under REQUEST_ADD_MESSAGE once onPosted has run.
		activity.startActivityForResult(intent, TimeLineBaseActivity.REQUEST_ADD_MESSAGE);
	}

	@Override
	public void setThrowArgument(Bundle bundle) {
		super.setThrowArgument(bundle);
		defaultInputText = bundle.getString("defaultInputText");
		// The key is the enum's full class name; when the key is missing the value is -1.
		startWithAddItem = bundle.getInt(StartWithAddItem.class.getName(), -1);
		youtubeLink = bundle.getString("youtubeLink");
		scheduleDTO = bundle.getParcelable(ScheduleDTO.CLASS_NAME);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getTitleID());
		initViews();

		if (defaultInputText != null) {
			etMessage.setText(defaultInputText);
			// Puts the cursor at the end of the prefilled text.
			etMessage.setSelection(etMessage.length());
		}
		// A start item is attached only with its data: a non-empty link for YOUTUBE, or a DTO for
		// SCHEDULE.
		if (startWithAddItem == StartWithAddItem.YOUTUBE.ordinal() && !TextUtils.isEmpty(youtubeLink)) {
			addContent(new ContentYoutube(youtubeLink));
		} else if (startWithAddItem == StartWithAddItem.SCHEDULE.ordinal() && scheduleDTO != null) {
			ContentSchedule schedule = new ContentSchedule(scheduleDTO.pageIndex);
			// The DTO is kept on the content so that addContent can show its title.
			schedule.scheduleDTO = scheduleDTO;
			addContent(schedule);
		}
	}

	protected int getTitleID() {
		return R.string.writePost;
	}

	private void initViews() {
		etMessage = (MentionsEditText) findViewById(R.id.etMessage);
		llAddedItems = (LinearLayout) findViewById(R.id.llAddedItems);
		butPost = findViewById(R.id.butPost);
		butPost.setOnClickListener(this);
		findViewById(R.id.butAddImage).setOnClickListener(this);
		findViewById(R.id.butAddLink).setOnClickListener(this);
		findViewById(R.id.butAddVoice).setOnClickListener(this);
		findViewById(R.id.butAddYoutube).setOnClickListener(this);

		// As in the comment input: only "@word" raises suggestions, one word long.
		WordTokenizerConfig config = new WordTokenizerConfig.Builder()
				.setThreshold(Integer.MAX_VALUE)
				.setMaxNumKeywords(1)
				.build();
		etMessage.setTokenizer(new WordTokenizer(config));
		// Each query token the tokenizer finds comes back to onQueryReceived.
		etMessage.setQueryTokenReceiver(this);
		etMessage.addMentionWatcher(new MentionsEditText.MentionWatcher() {
			@Override
			public void onMentionAdded(Mentionable mention, String text, int start, int end) {
				// In this code, mentions enter the editor through insertMention as Mention
				// objects, so the cast holds.
				mentionList.add((Mention) mention);
			}

			@Override
			public void onMentionDeleted(Mentionable mention, String text, int start, int end) {
				// Once a mention is deleted from the text, it no longer counts as a duplicate and
				// is not sent.
				mentionList.remove(mention);
			}
		});
		popup = new MentionSuggestionPopup(this, new MentionSuggestionPopup.MentionSuggestionListener() {
			@Override
			public void onInsertMention(Mention mention) {
				insertMention(mention);
			}
		});
	}

	@Override
	public List<String> onQueryReceived(QueryToken queryToken) {
		// The popup opens under the editor on the first query and stays open for later queries.
		if (!popup.isShowing()) popup.showAsDropDown(etMessage, 0, 0);
		popup.getMentionSuggestionData(queryToken.getKeywords());
		return null;
	}

	/** A user already mentioned is not mentioned twice. */
	protected void insertMention(Mention mention) {
		for (Mention m : mentionList) {
			// Duplicates are matched by userID, so the same user found again in a later search is
			// still caught.
			if (m.userID == mention.userID) return;
		}
		etMessage.insertMention(mention);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.butPost) {
			post();
		} else if (id == R.id.butAddImage) {
			// Single and multiple picks come through different callbacks; each image becomes its
			// own ContentImage, in the order given.
			FileUploader.get().upload(this, getArtistID(), FileUploader.UploadImgType.Default, true, false, null, new FileUploaderListener() {
				@Override
				public void OnCompleted(ImageInfoDTO imageInfoDTO) {
					addContent(new ContentImage(imageInfoDTO));
				}

				@Override
				public void OnCompleted(ImageInfoDTO[] imageInfoDTOs) {
					for (ImageInfoDTO info : imageInfoDTOs) addContent(new ContentImage(info));
				}
			});
		} else if (id == R.id.butAddLink) {
			new LinkParseDialog(this, new LinkParseDialog.OnRegisterListener() {
				@Override
				public void onRegister(ContentLink link) {
					addContent(link);
				}
			}).show(getSupportFragmentManager(), "LinkParseDialog");
		} else if (id == R.id.butAddVoice) {
			Intent intent = new Intent(this, VoiceCollectionActivity.class);
			intent.putExtra(FandomInfoBaseDTO.CLASS_NAME, getFandomInfoBaseDTO());
			// Opens the voice list in its select mode; the picked clip comes back through
			// onActivityResult with REQUEST_VOICE.
			intent.putExtra("isSelectMode", true);
			startActivityForResult(intent, REQUEST_VOICE);
		} else if (id == R.id.butAddYoutube) {
			Intent intent = new Intent(this, YoutubeVideoBaseActivity.class);
			intent.putExtra(FandomInfoBaseDTO.CLASS_NAME, getFandomInfoBaseDTO());
			// Opens the video list with the SELECT ordinal, stored under the enum's full class
			// name.
			intent.putExtra(YoutubeVideoBaseActivity.YoutubeViewMode.class.getName(), YoutubeVideoBaseActivity.YoutubeViewMode.SELECT.ordinal());
			startActivityForResult(intent, REQUEST_YOUTUBE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or missing data adds nothing.
		if (requestCode == REQUEST_VOICE && resultCode == RESULT_OK && data != null) {
			VoiceCollectionDTO voice = data.getParcelableExtra(VoiceCollectionDTO.CLASS_NAME);
			if (voice != null) {
				// The picked clip's link, artist, text, uploader, tag preset and ID are copied
				// into the content that is sent.
				ContentVoice c = new ContentVoice();
				c.url = voice.audioLink;
				c.artistName = voice.artistName;
				c.artistImage = voice.imageLink;
				c.voiceContent = voice.content;
				c.voiceUploader = voice.userName;
				c.voiceTagPresetID = voice.tagPresetID;
				c.voiceIndex = voice.voiceCollectionID;
				addContent(c);
			}
		} else if (requestCode == REQUEST_YOUTUBE && resultCode == RESULT_OK && data != null) {
			addContent(new ContentYoutube(data.getStringExtra("youtubeLink")));
		}
	}

	/** Shows an attached content as a row with its picture, a label and a remove button. */
	protected void addContent(final Content content) {
		// The list entry is added before the row is built, and the row's remove button takes both
		// away, so addedContents matches what is shown.
		addedContents.add(content);
		final View row = LayoutInflater.from(this).inflate(R.layout.listitem_added_item, llAddedItems, false);
		final ImageView ivAddedItem = (ImageView) row.findViewById(R.id.ivAddedItem);
		TextView tvAddedItem = (TextView) row.findViewById(R.id.tvAddedItem);
		String image = null;
		if (content instanceof ContentImage) {
			image = ((ContentImage) content).imageInfoDTO.url;
			tvAddedItem.setText(R.string.image);
		} else if (content instanceof ContentLink) {
			final ContentLink link = (ContentLink) content;
			image = link.imgUrl;
			tvAddedItem.setText(TextUtils.isEmpty(link.title) ? link.url : link.title);
			// Another of the page's pictures can be chosen for the preview.
			if (link.imgUrls != null && link.imgUrls.size() > 1) {
				// The choice is offered only when the page has more than one picture.
				ivAddedItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new LinkImageSelectDialog(AddMessageActivity.this, link.imgUrls, new LinkImageSelectDialog.OnSelectListener() {
							@Override
							public void onSelect(String imgUrl) {
								// This changes the link object itself, so the post sends the
								// picture that was picked.
								link.imgUrl = imgUrl;
								GlideHelper.display(AddMessageActivity.this, imgUrl, ivAddedItem);
							}
						}).show(getSupportFragmentManager(), "LinkImageSelectDialog");
					}
				});
			}
		} else if (content instanceof ContentYoutube) {
			image = ((ContentYoutube) content).thumLink;
			tvAddedItem.setText(((ContentYoutube) content).getYoutubeLink());
		} else if (content instanceof ContentVoice) {
			image = ((ContentVoice) content).artistImage;
			tvAddedItem.setText(((ContentVoice) content).voiceContent);
		} else if (content instanceof ContentSchedule) {
			ScheduleDTO s = ((ContentSchedule) content).scheduleDTO;
			tvAddedItem.setText(s == null ? getString(R.string.schedule) : s.title);
		}
		// Schedules set no image, so their row keeps the layout's picture. Other images are made
		// absolute URLs before loading.
		if (!TextUtils.isEmpty(image)) GlideHelper.display(this, InitUrlHelper.toAbsoluteUrl(image), ivAddedItem);
		row.findViewById(R.id.butRemoveAddedItem).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// remove(Object) takes the first equal entry out of the list.
				addedContents.remove(content);
				llAddedItems.removeView(row);
			}
		});
		llAddedItems.addView(row);
	}

	/**
	 * The typed text split at its mentions, then the attached contents. Mentions are searched in
	 * the order they appear in the text, each after the one before.
	 */
	protected MessageDTO buildMessage() {
		MessageDTO dto = new MessageDTO();
		ContentMentionedText cmt = new ContentMentionedText();
		String fullText = etMessage.getText().toString();
		final String text = fullText;
		List<Mention> ordered = new ArrayList<>(mentionList);
		// Mentions are sorted by where they first appear in the whole text. One whose text is gone
		// gets Integer.MAX_VALUE and goes last.
		Collections.sort(ordered, new Comparator<Mention>() {
			@Override
			public int compare(Mention m1, Mention m2) {
				int a = textOrder(text, m1);
				int b = textOrder(text, m2);
				return a < b ? -1 : (a == b ? 0 : 1);
			}
		});
		// Example: the text "hi Ann and Bo!" with mentions Bo and Ann sorts to Ann (3), then Bo
		// (11). Ann adds the text "hi " and leaves " and Bo!". Bo is found at 5, adds " and ", and
		// leaves "!", which the line after the loop adds as the last text.
		for (Mention mention : ordered) {
			int index = fullText.indexOf(mention.getPrimaryText());
			// The first mention that can't be found ends the split; what is left stays as plain
			// text.
			if (index == -1) break;
			cmt.addText(fullText.substring(0, index));
			fullText = fullText.substring(index + mention.getPrimaryText().length());
			cmt.addMention(mention);
		}
		// Without mentions, text that is only spaces is not added. With mentions, the remainder is
		// always added, even when it is empty.
		if (cmt.hasMention() || fullText.trim().length() > 0) cmt.addText(fullText);
		dto.addContent(cmt);
		// Attachments come after the text content, in the order they were added.
		for (Content c : addedContents) dto.addContent(c);
		dto.convertCMT();
		dto.artistID = getArtistID();
		// The language code of the current locale is sent with the post.
		dto.countryCode = LocaleUtil.getLanguageCode(this).value;
		return dto;
	}

	private static int textOrder(String text, Mention mention) {
		int index = text.indexOf(mention.getPrimaryText());
		return index == -1 ? Integer.MAX_VALUE : index;
	}

	/** A post with neither text nor attachments is refused with a toast. */
	private void post() {
		final MessageDTO dto = buildMessage();
		int inputError = getInputError(dto);
		// 0 means no error; any other value is the string resource shown in the toast.
		if (inputError != 0) {
			DialogUtil.getInstance().showToast(this, inputError);
			return;
		}
		CommonUtil.hideKeyboard(this, etMessage);
		// The button stays disabled while the request runs, so a second tap can't send the post
		// twice. Each failure path enables it again.
		butPost.setEnabled(false);
		RequestData.get().request(getPostUrl(dto), new RequestDataListener() {
			@Override
			public void OnDownloadComplete(String result, String rawJson) {
				// isDevilUser is checked before success, and the result text itself becomes that
				// toast.
				if (RequestDataHelper.isDevilUser(result)) {
					ViewUtil.showDevilUserNotiToast_Unformatted(AddMessageActivity.this, result);
					butPost.setEnabled(true);
				} else if (RequestDataHelper.isSuccess(result)) {
					// onPosted runs before finish, so the result it sets reaches the caller.
					onPosted(dto);
					finish();
				} else {
					DialogUtil.getInstance().showToast(AddMessageActivity.this, R.string.connectFail);
					butPost.setEnabled(true);
				}
			}

			@Override
			public void OnFail() {
				DialogUtil.getInstance().showToast(AddMessageActivity.this, R.string.connectFail);
				butPost.setEnabled(true);
			}
		});
	}

	/** The toast that refuses the input, or 0 when it can be sent. */
	protected int getInputError(MessageDTO dto) {
		// Only an empty contents list is refused here.
		return dto.getContents().isEmpty() ? R.string.inputMessageEmpty : 0;
	}

	/** Sets the result the caller gets once the server took the post. */
	protected void onPosted(MessageDTO dto) {
		setResult(RESULT_OK);
	}

	protected String getPostUrl(MessageDTO dto) {
		return InitUrlHelper.insertMessage(getArtistID(), dto);
	}

	/** The text is kept as the user typed it; used when an edit puts a post back in. */
	protected void appendText(String text) {
		Editable e = etMessage.getEditableText();
		// Adds the text after any typed text and moves the cursor to the end.
		e.append(text);
		etMessage.setSelection(e.length());
	}
}
