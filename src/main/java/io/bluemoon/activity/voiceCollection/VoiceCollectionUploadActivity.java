/*
 * Lets the user upload a voice file, tag it with artists, describe it and register it with the
 * server as a voice collection item. setThrowArgument builds the shared voiceDTO that every later
 * step fills in, so it must have run by the time super.onCreate returns. Picking a file goes
 * through FileUploader, whose callbacks store the audio link and hash and reveal the member grid.
 * Selecting artists reveals the text field, and typing in it enables the confirm button. Confirm
 * inserts the item unless it already has an ID, then sends the artist categorization; on success
 * the activity closes and, when opened from a message, returns the item to the caller.
 */
package io.bluemoon.activity.voiceCollection;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.meetme.android.horizontallistview.HorizontalListView;

import io.bluemoon.activity.artistlist.categorization.Adapter_Gv_ArtistList;
import io.bluemoon.activity.write.AddMessageActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.ArtistDTO;
import io.bluemoon.db.dto.ImageInfoDTO;
import io.bluemoon.db.dto.VoiceCollectionDTO;
import io.bluemoon.fileuploader.FileUploader;
import io.bluemoon.fileuploader.FileUploaderListener;
import io.bluemoon.helper.ArtistSelectHelper;
import io.bluemoon.helper.RequestDataHelper;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class VoiceCollectionUploadActivity extends FandomBaseActivity {
    private ArtistSelectHelper artistSelectHelper;

    private RelativeLayout butChooseVoice;
    private ImageView ivChooseVoice;
    private TextView tvVoice;
    private EditText etVoiceContent;
    private TextView tvExistContent;

    private RelativeLayout rlArtistChoiceLine;
    private Button butVoiceConfirm;

    /**
     * Starts with only the user and artist IDs, then gains the audio link, hash, content and
     * pending state as the user proceeds. voiceCollectionID stays 0 until the insert request
     * returns an ID, and confirm checks that value to decide whether to insert again.
     */
    private VoiceCollectionDTO voiceDTO;
    /**
     * True when the local database counts more than one artist under the artist ID; the helper
     * receives it at construction.
     */
    private boolean isGroup = false;
    /**
     * Read from the "ReceiveMessageVoice" argument; when true, results are handed back through
     * setResult so the calling screen gets the item.
     */
    private boolean fromMessage = false;


    public VoiceCollectionUploadActivity() {
        super(R.layout.activity_voice_collection_upload, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.voiceUpload);

        // An empty artist ID skips the database lookup and leaves isGroup false.
        if (!StringUtil.isEmpty(voiceDTO.artistID)) {
            isGroup = DBHandler.getInstance().getArtistCount(voiceDTO.artistID) > 1;
        }

        artistSelectHelper = new ArtistSelectHelper(this, isGroup, getArtistID(),
                (GridView) findViewById(R.id.gvMembers),
                (HorizontalListView) findViewById(R.id.hlvSelectedArtist),
                true);

        artistSelectHelper.setLisnter(new ArtistSelectHelper.OnArtistSelectHelperListener() {
            @Override
            public void onLoadedArtistList(Adapter_Gv_ArtistList adapterArtistList, ArrayList<ArtistDTO> arrArtistList) {}

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(artistSelectHelper.getSelectedArtistCount() > 0){
                    etVoiceContent.setVisibility(View.VISIBLE);
                    rlArtistChoiceLine.setVisibility(View.VISIBLE);
                }else {
                    rlArtistChoiceLine.setVisibility(View.GONE);
                    etVoiceContent.setVisibility(View.GONE);
                }
            }
        });

        initViews();
    }

    @Override
    public void setThrowArgument(Bundle args) {
        super.setThrowArgument(args);
        voiceDTO = new VoiceCollectionDTO();
        voiceDTO.userID = MainUserCtrl.getInstance().userInfo.userIndex;
        voiceDTO.artistID = args.getString("artistID");

        fromMessage = args.getBoolean("ReceiveMessageVoice");
    }

    void initViews(){
        butChooseVoice = (RelativeLayout) findViewById(R.id.butChooseVoice);
        ivChooseVoice = (ImageView) findViewById(R.id.ivChooseVoice);
        tvVoice = (TextView)findViewById(R.id.tvVoice);
        tvExistContent = (TextView) findViewById(R.id.tvExistContent);
        rlArtistChoiceLine = (RelativeLayout) findViewById(R.id.rlArtistChoiceLine);
        etVoiceContent = (EditText) findViewById(R.id.etVoiceContent);
        butVoiceConfirm = (Button) findViewById(R.id.butVoiceConfirm);

        // The text field stays hidden until an artist is picked, and confirm stays disabled until
        // text is typed.
        etVoiceContent.setVisibility(View.GONE);
        butVoiceConfirm.setEnabled(false);
        etVoiceContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button follows the text length, so deleting the last character disables it
                // again.
                if (s != null) {
                    butVoiceConfirm.setEnabled(s.length() != 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        butChooseVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUploader.get().uploadVoiceFile(VoiceCollectionUploadActivity.this, "" + voiceDTO.artistID, FileUploader.UploadImgType.VoiceFile, new FileUploaderListener() {
                    @Override
                    public void OnCompleted(ImageInfoDTO[] imageInfos) {
                        if (imageInfos != null) {
                            // The array form passes only its first element on to the single-item
                            // handler.
                            OnCompleted(imageInfos[0]);
                        }
                    }

                    @Override
                    public void OnCompleted(ImageInfoDTO imageInfoDTO) {
                        // A finished upload marks the chooser as done, reveals the artist grid and
                        // hides the prompt and any earlier message.
                        ivChooseVoice.setImageResource(R.drawable.icon_check_mark);
                        artistSelectHelper.gvMembers.setVisibility(View.VISIBLE);
                        tvVoice.setVisibility(View.GONE);
                        tvExistContent.setVisibility(View.GONE);

                        // The hash is computed from the uploaded URL, so the same URL always gives
                        // the same hash.
                        voiceDTO.hashCode = StringUtil.generateHash(imageInfoDTO.url);
                        voiceDTO.audioLink = imageInfoDTO.url;
                    }

                    @Override
                    public void OnFailed() {
                        super.OnFailed();
                    }

                    @Override
                    public void OnFormatError(Integer content) {
                        super.OnFormatError(content);
                        // The error arrives as a string resource ID and is shown in the same text
                        // view used for the saved-path message.
                        tvExistContent.setVisibility(View.VISIBLE);
                        tvExistContent.setText(getString(content.intValue()));
                    }


                    @Override
                    public void OnConfirm(JSONObject dto, int imageIndex, String content, String savePath) {
                        super.OnConfirm(dto, imageIndex, content, savePath);

                        // In message mode the server's JSON replaces voiceDTO entirely and is
                        // returned at once, skipping artist tagging and confirm; otherwise the
                        // content is kept and the save path is shown.
                        if (fromMessage) {
                            voiceDTO = ParseHelper.getVoiceItem(dto.toString());
                            Intent intent = new Intent(VoiceCollectionUploadActivity.this, AddMessageActivity.class);
                            intent.putExtra(VoiceCollectionDTO.CLASS_NAME, voiceDTO);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            voiceDTO.content = content;
                            tvExistContent.setVisibility(View.VISIBLE);
                            tvExistContent.setText(getString(R.string.savedTo, savePath));
                        }
                    }

                    @Override
                    public void OnNotConfirm(int imageIndex, String content, String savePath) {
                        // Same screen changes as a finished upload, but the link and hash come
                        // from the local save path rather than an uploaded URL.
                        ivChooseVoice.setImageResource(R.drawable.icon_check_mark);
                        artistSelectHelper.gvMembers.setVisibility(View.VISIBLE);
                        tvVoice.setVisibility(View.GONE);
                        tvExistContent.setVisibility(View.GONE);

                        voiceDTO.hashCode = StringUtil.generateHash(savePath);
                        voiceDTO.audioLink = savePath;
                    }
                });
            }
        });

        butVoiceConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ID of 0 means no item exists yet; after a failed categorization the ID is
                // already set, so a retry skips the insert and only repeats categorization.
                if (voiceDTO.voiceCollectionID == 0) {
                    // Disabling here blocks duplicate submissions while the request runs; each
                    // failure path enables it again.
                    butVoiceConfirm.setEnabled(false);
                    voiceDTO.userID = MainUserCtrl.getInstance().userInfo.userIndex;
                    voiceDTO.content = etVoiceContent.getText().toString();

                    // The pending state depends on the first selected tag preset ID: 786 gives 1
                    // and any other value gives 2.
                    if(artistSelectHelper.getSelectedTagPresetID(0) == 786) {
                        voiceDTO.ePending = 1;
                    } else {
                        voiceDTO.ePending = 2;
                    }

                    String url = InitUrlHelper.insertVoiceCollectionItem(voiceDTO);
                    RequestData.get().request(url, new RequestDataListener() {
                        @Override
                        public void OnDownloadComplete(String result, String rawJson) {
                            int voiceID;
                            try {
                                // The server result should be the new item's numeric ID; anything
                                // that does not parse, such as an error string, re-enables confirm
                                // and shows a failure toast.
                                voiceID = Integer.parseInt(result);
                            } catch (NumberFormatException e) {
                                butVoiceConfirm.setEnabled(true);
                                DialogUtil.getInstance().showToast(getApplicationContext(), R.string.inputFail);
                                return;
                            }
                            // The ID is stored before categorizing, so a later retry goes down the
                            // else branch instead of inserting a second item.
                            voiceDTO.voiceCollectionID = voiceID;
                            sendRequest_categorizeArtistAndVoiceGetItem(voiceID, null);

                        }
                    });
                } else {
                    sendRequest_categorizeArtistAndVoiceGetItem(voiceDTO.voiceCollectionID, null);
                }
            }
        });
    }

    /**
     * Sends the selected artist tag preset IDs along with the voice ID, artist ID and message
     * flag. On success it shows the pending toast and closes, first setting a result when in
     * message mode; on failure it re-enables confirm so the user can retry.
     */
    private void sendRequest_categorizeArtistAndVoiceGetItem(final int voiceID, final Runnable afterwork) {

        String artistTagList = artistSelectHelper.getSelectedArtistTagPresetIDList();

        String url = InitUrlHelper.categorizeArtistAndVoiceGetItem(voiceID, artistTagList, voiceDTO.artistID, fromMessage);
        RequestData.get().request(url, new RequestDataListener() {
            @Override
            public void OnDownloadComplete(String result, String rawJson) {
                if (RequestDataHelper.isSuccess(result)) {
                    if(fromMessage){
                        voiceDTO = ParseHelper.getVoiceItem(rawJson);
                        // The parsed item can come back without an ID; the ID this request was
                        // sent with is used in that case.
                        if(voiceDTO.voiceCollectionID == 0){
                            voiceDTO.voiceCollectionID = voiceID;
                        }
                        Intent intent = new Intent(VoiceCollectionUploadActivity.this, AddMessageActivity.class);
                        intent.putExtra(VoiceCollectionDTO.CLASS_NAME, voiceDTO);
                        setResult(RESULT_OK, intent);
                    }
                    DialogUtil.getInstance().showToast(VoiceCollectionUploadActivity.this, R.string.voiceUploadPending);
                    finish();
                }
                else {
                    butVoiceConfirm.setEnabled(true);
                    DialogUtil.getInstance().showToast(getApplicationContext(), R.string.inputFail);
                }
            }

            @Override
            public void OnThreadStart() {

            }

            @Override
            public void OnThreadEnd() {

            }
        });
    }

}
