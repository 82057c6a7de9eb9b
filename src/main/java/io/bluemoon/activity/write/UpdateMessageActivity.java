/*
 * Reopens one of the user's own posts in the writing screen inherited from AddMessageActivity. The
 * static starter puts the post and the fandom info into the intent, and setThrowArgument reads the
 * post back into messageDTO. onCreate refills the editor from the post's contents. On sending,
 * buildMessage keeps the post's id, getPostUrl points at the update address, and onPosted copies
 * the sent contents into the held post.
 */
package io.bluemoon.activity.write;

import android.content.Intent;
import android.os.Bundle;

import com.daltator.fandomMainLibrary.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import io.bluemoon.activity.timelinebase.TimeLineBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.db.dto.Content;
import io.bluemoon.db.dto.ContentEdited;
import io.bluemoon.db.dto.ContentMentionedText;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.Mention;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.PlainText;

/**
 * Edits one's own post: the post's text (with its mentions) and attachments are put back in the
 * writing screen; sending replaces the post's contents and adds the "edited" item with the time
 * (GMT, as the server's times). The caller gets RESULT_OK with the edited post.
 */
public class UpdateMessageActivity extends AddMessageActivity {
	private MessageDTO messageDTO;

	public static void startActivityForResult(TimeLineBaseActivity activity, MessageDTO dto) {
		Intent intent = new Intent(activity, UpdateMessageActivity.class);
		// The result comes back to the timeline under REQUEST_UPDATE_MESSAGE, so it can tell an
		// edit apart from its other requests.
		intent.putExtra(MessageDTO.CLASS_NAME, dto);
		intent.putExtra(FandomInfoBaseDTO.CLASS_NAME, activity.getFandomInfoBaseDTO());
		activity.startActivityForResult(intent, TimeLineBaseActivity.REQUEST_UPDATE_MESSAGE);
	}

	@Override
	public void setThrowArgument(Bundle bundle) {
		super.setThrowArgument(bundle);
		messageDTO = bundle.getParcelable(MessageDTO.CLASS_NAME);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a post there is nothing to edit, so the screen closes before any of its contents
		// are touched.
		if (messageDTO == null) {
			finish();
			return;
		}
		for (Content c : messageDTO.getContents()) {
			if (c instanceof ContentMentionedText) {
				// Spans are replayed in order: mentions go through insertMention, and plain text
				// is appended after them.
				for (Object span : ((ContentMentionedText) c).spans) {
					if (span instanceof Mention) {
						insertMention((Mention) span);
					} else if (span instanceof PlainText) {
						String text = ((PlainText) span).text;
						// A mention is followed by a space already.
						if (etMessage.length() > 0 && text.startsWith(" ")
								&& etMessage.getText().charAt(etMessage.length() - 1) == ' ') {
							// Drops one leading space: an editor ending in "@kim " followed by the
							// span " hi" gives "@kim hi", not "@kim  hi".
							text = text.substring(1);
						}
						appendText(text);
					}
				}
			} else if (!(c instanceof ContentEdited)) {
				addContent(c);
			}
		}
	}

	@Override
	protected int getTitleID() {
		return R.string.editPost;
	}

	@Override
	protected MessageDTO buildMessage() {
		MessageDTO dto = super.buildMessage();
		// An edit that leaves no contents gets no edited mark.
		if (!dto.getContents().isEmpty()) {
			// Locale.US keeps the digits ASCII whatever the device language is.
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			f.setTimeZone(TimeZone.getTimeZone("GMT"));
			dto.addContent(new ContentEdited(f.format(new Date())));
		}
		// Without the original id, the update address would not name the post being edited.
		dto.messageID = messageDTO.messageID;
		return dto;
	}

	@Override
	protected String getPostUrl(MessageDTO dto) {
		return InitUrlHelper.updateMessage(getArtistID(), dto);
	}

	@Override
	protected void onPosted(MessageDTO dto) {
		// The caller's own MessageDTO is cleared and refilled, including the new edited mark, so
		// the caller gets its post back with the new contents.
		messageDTO.getContents().clear();
		for (Content c : dto.getContents()) messageDTO.addContent(c);
		Intent data = new Intent();
		data.putExtra(MessageDTO.CLASS_NAME, messageDTO);
		setResult(RESULT_OK, data);
	}
}
