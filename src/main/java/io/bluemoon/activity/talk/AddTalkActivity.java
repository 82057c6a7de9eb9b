package io.bluemoon.activity.talk;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.activity.write.AddMessageActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.db.dto.Content;
import io.bluemoon.db.dto.FandomInfoBaseDTO;
import io.bluemoon.db.dto.MessageDTO;
import io.bluemoon.db.dto.TalkDTO;

/**
 * Writes a talk: the post writing screen with a title (required) over the text, and a switch that
 * makes the talk's comments anonymous. The talk tab that started it gets RESULT_OK and reloads.
 */
public class AddTalkActivity extends AddMessageActivity {
    static final int REQUEST_ADD_TALK = 2021;

    EditText etTitle;
    CompoundButton swAnonymous;

    /** Started by the talk tab, which gets the result. */
    public static void startActivityForResult(FandomBaseActivity activity) {
        Intent intent = new Intent(activity, AddTalkActivity.class);
        intent.putExtra(FandomInfoBaseDTO.CLASS_NAME, activity.getFandomInfoBaseDTO());
        activity.getFragment(Fm_TalkBoard.class).startActivityForResult(intent, REQUEST_ADD_TALK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup form = (ViewGroup) etMessage.getParent();
        form.addView(LayoutInflater.from(this).inflate(R.layout.layout_talk_form, form, false), 0);
        etTitle = (EditText) findViewById(R.id.etTitle);
        swAnonymous = (CompoundButton) findViewById(R.id.swAnonymous);
    }

    @Override
    protected int getTitleID() {
        return R.string.writeTalk;
    }

    /** A talk needs its title; its text may stay empty. */
    @Override
    protected int getInputError(MessageDTO dto) {
        return etTitle.getText().toString().trim().isEmpty() ? R.string.inputTalkTitleEmpty : 0;
    }

    @Override
    protected String getPostUrl(MessageDTO dto) {
        TalkDTO talk = new TalkDTO();
        talk.title = etTitle.getText().toString().trim();
        talk.anonymous = swAnonymous.isChecked();
        for (Content c : dto.getContents()) talk.addContent(c);
        return InitUrlHelper.insertTalk(getArtistID(), talk);
    }
}
