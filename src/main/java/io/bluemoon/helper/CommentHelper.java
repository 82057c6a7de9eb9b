/*
 * Manages the comment input bar and binds comment rows in a list. One of two constructors looks up
 * the input views either in the whole activity or inside a fragment's root view, then wires them
 * to this object. Typed text feeds a mention tokenizer and a suggestion popup, and the chosen
 * mentions are collected in mentionList. When the send button is pressed, the text, mentions and
 * any attached image are packed into a CommentDTO and posted under the parentID given to show().
 * Separately, requestCommentList loads a page of comments and showComment fills a
 * ViewHolderComment for each, routing row actions to a CommentShowListener.
 */
package io.bluemoon.helper;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.activity.login.MainUserCtrl;
import com.daltator.fandomMainLibrary.R;
import com.bumptech.glide.Glide;
import com.linkedin.android.spyglass.mentions.Mentionable;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizer;
import com.linkedin.android.spyglass.tokenization.impl.WordTokenizerConfig;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.linkedin.android.spyglass.ui.MentionsEditText;

import io.bluemoon.activity.timelinebase.Fm_MessageFullImg;
import io.bluemoon.activity.userpage.UserPageActivity;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.base.FandomHandler;
import io.bluemoon.base.FragmentBase;
import io.bluemoon.common.network.InitUrlHelper;
import io.bluemoon.common.network.ParseHelper;
import io.bluemoon.common.network.RequestArrayData;
import io.bluemoon.common.network.RequestArrayDataSelectingListener;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.common.network.RequestData;
import io.bluemoon.common.network.RequestDataListener;
import io.bluemoon.db.dao.DBHandler;
import io.bluemoon.db.dto.CommentDTO;
import io.bluemoon.db.dto.Content;
import io.bluemoon.db.dto.ContentImage;
import io.bluemoon.db.dto.ContentMentionedText;
import io.bluemoon.db.dto.ContentSchedule;
import io.bluemoon.db.dto.ContentVoice;
import io.bluemoon.db.dto.ContentYoutube;
import io.bluemoon.db.dto.ImageInfoDTO;
import io.bluemoon.db.dto.Mention;
import io.bluemoon.dialog.Fm_Dlg_Default;
import io.bluemoon.dialog.MentionSuggestionPopup;
import io.bluemoon.fileuploader.FileUploader;
import io.bluemoon.fileuploader.FileUploaderListener;
import io.bluemoon.utils.CommonUtil;
import io.bluemoon.utils.DateUtil;
import io.bluemoon.utils.DialogUtil;
import io.bluemoon.utils.GlideHelper;
import io.bluemoon.utils.L;
import io.bluemoon.utils.LinkUtil;
import io.bluemoon.utils.ViewSize;
import io.bluemoon.utils.ViewUtil;
import io.bluemoon.viewholder.ViewHolderComment;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves both as the click listener for the input bar's buttons and as the query
 * receiver for the mention tokenizer, so every handled view id is dispatched inside onClick.
 */
public class CommentHelper implements View.OnClickListener,QueryTokenReceiver{

    /**
     * Used for view lookups, dialogs, toasts and the artist ID placed in request URLs; in the
     * fragment constructor it is taken from frag.getActivity(), so the fragment must already be
     * attached.
     */
    FandomBaseActivity activity;
    FragmentBase frag;
    private CommentDTO.MessageType messageType;
    AddCommentListener listener;
    public View rlInputComment;
    public View flAddedItemGroup;
    public ImageView ivAddedItem;
    public View butRemoveAddedItem;
    public View butAddCommentItem;
    public View ivAddedItemPlay;
    public View vAddedItemDiv;
    public View butInput;
    public TextView tvTextLength;
    public MentionsEditText etComment;
    public ImageInfoDTO addedImage;

    /**
     * Set only when the text field is clicked and cleared by the focus listener, so the keyboard
     * is forced open only for focus that a click caused, not for focus gained in other ways.
     */
    public boolean isEtCall = false;
    /**
     * A single ViewSize instance is passed to ViewUtil.setViewHeight for every comment image this
     * helper binds.
     */
    ViewSize viewSize = new ViewSize();

    /**
     * Zero until show() is called; the send handler copies it into the new comment as its parent,
     * so show() must run before the user can send.
     */
    private long parentID;
    private MentionSuggestionPopup popup;
    /**
     * Mirrors the mention spans currently in the text field, in the order they were added; the
     * mention watcher adds and removes entries, and a successful send clears it.
     */
    private ArrayList<Mention> mentionList = new ArrayList<>();

    public interface AddCommentListener{
        void onSuccess();
    }

    /**
     * Activity variant: the input bar views are looked up with activity.findViewById, so they must
     * be in the activity's current layout before construction.
     */
    public CommentHelper(FandomBaseActivity activity,CommentDTO.MessageType messageType,AddCommentListener listener){
        this.activity = activity;
        this.messageType = messageType;
        this.listener = listener;
        initViews();
    }

    /**
     * Fragment variant: the lookup starts from frag.getView(), so this must run after the
     * fragment's view has been created, or the first findViewById call would be made on null.
     */
    public CommentHelper(FragmentBase frag, CommentDTO.MessageType messageType,AddCommentListener listener){
        this.frag = frag;
        this.activity = (FandomBaseActivity) frag.getActivity();
        this.messageType = messageType;
        this.listener = listener;
        initViews(frag);
    }

    /**
     * Binds listeners in a fixed order, assigning the suggestion popup last; the text watcher and
     * query callback read popup only when text changes later.
     */
    private void initViews() {
        this.flAddedItemGroup = activity.findViewById(R.id.flAddedItemGroup);
        this.ivAddedItem = (ImageView) activity.findViewById(R.id.ivAddedItem);
        this.butRemoveAddedItem = activity.findViewById(R.id.butRemoveAddedItem);
        this.butAddCommentItem = activity.findViewById(R.id.butAddCommentItem);
        this.ivAddedItemPlay = activity.findViewById(R.id.ivAddedItemPlay);
        this.vAddedItemDiv = activity.findViewById(R.id.vAddedItemDiv);

        this.butRemoveAddedItem.setOnClickListener(CommentHelper.this);
        this.butAddCommentItem.setOnClickListener(CommentHelper.this);

        this.rlInputComment = activity.findViewById(R.id.rlInputComment);
        this.butInput = rlInputComment.findViewById(R.id.butInput);
        butInput.setOnClickListener(CommentHelper.this);
        this.tvTextLength = (TextView) rlInputComment.findViewById(R.id.tvTextLength);
        this.etComment = (MentionsEditText)rlInputComment.findViewById(R.id.etComment);
        // The 200-character cap matches the "/200" counter below, so the counter can never show
        // more than 200/200.
        etComment.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});

        etComment.setOnClickListener(CommentHelper.this);
        // A click on the field sets isEtCall and then triggers focus; this listener consumes the
        // flag once and opens the soft keyboard.
        etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && isEtCall) {
                    isEtCall = false;
                    CommonUtil.showKeyboard(activity, etComment);
                }
            }
        });

        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A trailing space or newline ends the word being typed as a mention query, so an
                // open suggestion popup is closed. For example, "hi @ki" keeps it open, while "hi
                // @ki " closes it.
                if (popup.isShowing() && s.length() > 0)
                    if (s.charAt(s.length() - 1) == ' ' || s.charAt(s.length() - 1) == '\n') {
                        popup.dismiss();
                    }
                if (s.length() == 0) {
                    tvTextLength.setVisibility(View.GONE);
                    butInput.setEnabled(false);
                } else {
                    // The send button is re-enabled only while the counter is hidden, that is, on
                    // the change from empty to non-empty text. Typing "a" makes the counter
                    // "1/200" and enables sending; deleting back to "" hides it and disables
                    // sending.
                    if (!tvTextLength.isShown()) {
                        tvTextLength.setVisibility(View.VISIBLE);
                        butInput.setEnabled(true);
                    }
                    tvTextLength.setText(s.length() + "/200");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // With an Integer.MAX_VALUE threshold, a plain word never grows long enough to start a
        // query, so only a word that begins with the tokenizer's explicit mention character does.
        // One keyword per query limits the search to a single word.
        WordTokenizerConfig config = new WordTokenizerConfig.Builder()
                .setThreshold(Integer.MAX_VALUE)
                .setMaxNumKeywords(1)
                .build();
        WordTokenizer tokenizer = new WordTokenizer(config);
        etComment.setTokenizer(tokenizer);
        etComment.setQueryTokenReceiver(this);

        // Keeps mentionList in step with the mention spans, which addAllContents later uses to
        // split the text.
        etComment.addMentionWatcher(new MentionsEditText.MentionWatcher() {
            @Override
            public void onMentionAdded(Mentionable mention, String text, int start, int end) {
                mentionList.add((Mention) mention);
            }

            @Override
            public void onMentionDeleted(Mentionable mention, String text, int start, int end) {
                mentionList.remove(mention);
            }
        });

        // A suggestion chosen in the popup is inserted without a dummy "@", because the user has
        // already typed the mention character that raised the query.
        popup = new MentionSuggestionPopup(activity, new MentionSuggestionPopup.MentionSuggestionListener() {
            @Override
            public void onInsertMention(Mention mention) {
                insertMention(mention, false);
            }
        });
    }

    /**
     * Same wiring as initViews(), except that every view, including the added-item group and its
     * buttons, is searched under rlInputComment in the fragment's view rather than in the whole
     * activity.
     */
    private void initViews(FragmentBase frag) {
        this.rlInputComment = frag.getView().findViewById(R.id.rlInputComment);
        this.flAddedItemGroup = rlInputComment.findViewById(R.id.flAddedItemGroup);
        this.ivAddedItem = (ImageView) rlInputComment.findViewById(R.id.ivAddedItem);
        this.butRemoveAddedItem = rlInputComment.findViewById(R.id.butRemoveAddedItem);
        this.butAddCommentItem = rlInputComment.findViewById(R.id.butAddCommentItem);
        this.ivAddedItemPlay = rlInputComment.findViewById(R.id.ivAddedItemPlay);
        this.vAddedItemDiv = rlInputComment.findViewById(R.id.vAddedItemDiv);

        this.butRemoveAddedItem.setOnClickListener(this);
        this.butAddCommentItem.setOnClickListener(this);

        this.butInput = rlInputComment.findViewById(R.id.butInput);
        butInput.setOnClickListener(CommentHelper.this);
        this.tvTextLength = (TextView) rlInputComment.findViewById(R.id.tvTextLength);
        this.etComment = (MentionsEditText)rlInputComment.findViewById(R.id.etComment);
        etComment.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});

        etComment.setOnClickListener(this);
        etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && isEtCall) {
                    isEtCall = false;
                    CommonUtil.showKeyboard(activity, etComment);
                }
            }
        });

        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (popup.isShowing() && s.length() > 0)
                    if (s.charAt(s.length() - 1) == ' ' || s.charAt(s.length() - 1) == '\n') {
                        popup.dismiss();
                    }
                if (s.length() == 0) {
                    tvTextLength.setVisibility(View.GONE);
                    butInput.setEnabled(false);
                } else {
                    if (!tvTextLength.isShown()) {
                        tvTextLength.setVisibility(View.VISIBLE);
                        butInput.setEnabled(true);
                    }
                    tvTextLength.setText(s.length() + "/200");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        WordTokenizerConfig config = new WordTokenizerConfig.Builder()
                .setThreshold(Integer.MAX_VALUE)
                .setMaxNumKeywords(1)
                .build();
        WordTokenizer tokenizer = new WordTokenizer(config);
        etComment.setTokenizer(tokenizer);
        etComment.setQueryTokenReceiver(this);

        etComment.addMentionWatcher(new MentionsEditText.MentionWatcher() {
            @Override
            public void onMentionAdded(Mentionable mention, String text, int start, int end) {
                mentionList.add((Mention) mention);
            }

            @Override
            public void onMentionDeleted(Mentionable mention, String text, int start, int end) {
                mentionList.remove(mention);
            }
        });

        popup = new MentionSuggestionPopup(activity, new MentionSuggestionPopup.MentionSuggestionListener() {
            @Override
            public void onInsertMention(Mention mention) {
                insertMention(mention, false);
            }
        });
    }

    /**
     * The suggestions are shown by MentionSuggestionPopup, which fetches data for the keywords,
     * rather than by the library's own list. The popup is opened only if it is not already
     * showing, so each keystroke updates the same dropdown.
     */
    @Override
    public List<String> onQueryReceived(QueryToken queryToken) {
        if (!popup.isShowing())
            popup.showAsDropDown(etComment, -100, 0);

        popup.getMentionSuggestionData(queryToken.getKeywords());
        return null;
    }

    public CommentDTO.MessageType getMessageType(){
        return messageType;
    }

    /**
     * Hides the preview group, play badge and divider, and clears the Glide request on the
     * preview, so a late load cannot fill it. It also drops addedImage, so the next send carries
     * no image.
     */
    public void removeAddedItem(){
        flAddedItemGroup.setVisibility(View.GONE);
        ivAddedItemPlay.setVisibility(View.GONE);
        vAddedItemDiv.setVisibility(View.GONE);
        Glide.clear(ivAddedItem);
        this.addedImage = null;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.butInput) {
            if (MainUserCtrl.getInstance().logonCheck(activity)) {
                try {
                    // Disabling the button before the request blocks a second send while one is in
                    // flight; it is enabled again in OnFail or after the response is handled.
                    butInput.setEnabled(false);
                    CommonUtil.hideKeyboard(activity, etComment);
                    // A zero parentID only prints a warning; the request is still sent.
                    if(parentID == 0) System.out.println("Comment butInput parentID must not be 0");
                    CommentDTO dto = new CommentDTO();
                    // Content is built first from the current text and mentions; the parent, user
                    // name and message type are then set on the same DTO before it is encoded into
                    // the URL.
                    addAllContents(dto);
                    dto.parentID = parentID;
                    dto.userName = MainUserCtrl.getInstance().userInfo.name;
                    dto.messageType = messageType.value;
                    String url = InitUrlHelper.insertComment(activity.getArtistID(), dto);
                    RequestData.get().request(url, new RequestDataListener() {
                        @Override
                        public void OnDownloadComplete(String result, String rawJson) {
                            // The checks run in order: connection failure shows a toast, a deleted
                            // parent shows a dialog that backs out of the screen, a blocked user
                            // shows a notice, and only otherwise is the field reset and
                            // listener.onSuccess() called.
                            if (RequestDataHelper.isFail(result))
                                DialogUtil.getInstance().showToast(activity, R.string.connectFail);
                            else if (RequestDataHelper.isParentDeleted(result))
                                DialogUtil.getInstance().showSingleDialog(activity, 0, R.string.connectErrorOrOrgMsgDeleted, false, new Fm_Dlg_Default.DlgSingleListener() {
                                    @Override
                                    public void OnClick_Yes(Fm_Dlg_Default dlg) {
                                        activity.onBackPressed();
                                    }
                                });
                            else if(RequestDataHelper.isDevilUser(result))
                                ViewUtil.showDevilUserNotiToast_Unformatted(activity,result);
                            else{
                                //데이터를 정상적으로 받아왔을때
                                etComment.setText("");
                                mentionList.clear();
                                listener.onSuccess();
                            }
                            // This runs for every completed response, so after a failure the
                            // button is enabled again if the unsent text is still there. The
                            // attached image is removed in every case, even if the comment was not
                            // saved.
                            butInput.setEnabled(etComment.length() > 0);
                            removeAddedItem();
                        }

                        @Override
                        public void OnFail() {
                            // A network failure leaves the text, mentions and attached image
                            // untouched so the user can retry.
                            butInput.setEnabled(true);
                        }
                    });
                } catch (Throwable th) {
                    L.p("메세지 입력 실패 : " + th.toString());
                }
            }
        } else if (id == R.id.etComment) {
            // Marks this focus as click-driven for the focus listener.
            isEtCall = true;
            // If the field already has focus, requesting it again would not call the focus
            // listener, so focus is cleared and requested again 100 ms later to make the keyboard
            // open.
            if (etComment.isFocused()) {
                etComment.clearFocus();
                FandomHandler.with(activity).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        etComment.requestFocus();
                    }
                }, 100);
            } else {
                etComment.requestFocus();
            }
        } else if (id == R.id.butRemoveAddedItem) {
            removeAddedItem();
        } else if (id == R.id.butAddCommentItem) {
            if (MainUserCtrl.getInstance().logonCheck(activity)) {
                // After the upload completes, the preview is shown and the result is kept in
                // addedImage, replacing any earlier attachment; a play badge appears only for an
                // image that has frames.
                FileUploader.get().upload(activity, activity.getArtistID(), FileUploader.UploadImgType.Default, false, false, null, new FileUploaderListener() {
                    /**
                     * 글 작성 첨부 아이템 처리를 위한 리스너 함수 구현
                     */
                    @Override
                    public void OnCompleted(ImageInfoDTO imageInfoDTO) {
                        flAddedItemGroup.setVisibility(View.VISIBLE);
                        if (imageInfoDTO.hasFrame) {
                            ivAddedItemPlay.setVisibility(View.VISIBLE);
                        } else ivAddedItemPlay.setVisibility(View.GONE);
                        vAddedItemDiv.setVisibility(View.VISIBLE);
                        addedImage = imageInfoDTO;
                        GlideHelper.display(activity, imageInfoDTO.url, ivAddedItem);
                    }

                    @Override
                    public void OnCompleted(ImageInfoDTO[] imageInfoDTOs) {
                        // For a multi-image result, only the first element is used; a null array
                        // is ignored.
                        if (imageInfoDTOs != null) OnCompleted(imageInfoDTOs[0]);
                    }
                });

            }
        }

    }

    /**
     * Splits the text into alternating plain text and mention parts by consuming mentions in
     * mentionList order, with each search starting after the previous match. For "hi Kim and Lee"
     * with mentions [Kim, Lee], it adds text "hi ", mention Kim, text " and ", mention Lee, then
     * the empty remainder.
     */
    private void addAllContents(CommentDTO dto){
        ContentMentionedText cmt = new ContentMentionedText();
        String fullText = etComment.getText().toString();

        for(Mention mention : mentionList){
            int index;
            if((index = fullText.indexOf(mention.getPrimaryText())) == -1){
                Log.e("MENTION","No Mention String even if Mention Exists");
                // When a mention's display text cannot be found in the remaining text, the loop
                // stops. The rest of the mentions are skipped and the remaining text is added
                // below as plain text.
                break;
            }
            cmt.addText(fullText.substring(0,index));
            fullText = fullText.substring(index + mention.getPrimaryText().length());
            cmt.addMention(mention);
        }
        // Always adds the remainder after the last mention, even when it is empty, so the text
        // part ends with text.
        cmt.addText(fullText);
        dto.addContent(cmt);

        // The image, if any, goes in after the text part.
        if(addedImage != null){
            dto.addContent(new ContentImage(addedImage));
        }

        dto.convertCMT();
    }

    /**
     * Records which item new comments attach to before showing the input bar.
     */
    public void show(long parentID){
        this.parentID = parentID;
        rlInputComment.setVisibility(View.VISIBLE);
    }

    public void hide(){
        rlInputComment.setVisibility(View.GONE);
    }

    /**
     * A user who is already mentioned, matched by userID, is not added again, so tapping the same
     * name twice inserts nothing the second time.
     */
    public void insertMention(Mention mention, boolean withDummy){
        for(Mention m : mentionList){
            if(m.userID == mention.userID)
                return;
        }

        // When the mention is started from outside the text field, an "@" is appended first,
        // preceded by a space unless the text is empty or already ends with one. This gives the
        // tokenizer a token to replace: "hi" becomes "hi @", and "" becomes "@".
        if(withDummy){
            Editable e = etComment.getEditableText();
            if(e.length() == 0 || e.charAt(e.length()-1) == ' ')
                e.append("@");
            else
                e.append(" @");
        }

        etComment.insertMention(mention);
    }

    /**
     * Requests the comments under parentID for this helper's message type, with paging state
     * carried in requestBundle.
     */
    public void requestCommentList(final long parentID, final RecyclerView listView, final RequestBundle<CommentDTO> requestBundle){
        String url = InitUrlHelper.getCommentList(activity.getArtistID(),messageType,parentID,requestBundle);
        RequestArrayData.get().request(url, requestBundle, new RequestArrayDataSelectingListener<CommentDTO>() {
            @Override
            public void OnDownloadFail(RequestBundle<CommentDTO> requestBundle) {

            }

            @Override
            public Object getPivot(ArrayList<CommentDTO> arrTemp, int arraySize) {
                // The pivot is the registration time of the first parsed item.
                return arrTemp.get(0).registTime;
            }

            @Override
            public boolean isRemoveCondition(CommentDTO item) {
                // Comments from users on the local deny list are dropped from the results.
                return DBHandler.getInstance().isDenyUser(item.userID);
            }

            @Override
            public Object OnParseData(ArrayList<CommentDTO> arrTemp, String rawJson) {
                return ParseHelper.getCommentList(arrTemp, rawJson);
            }

            @Override
            public void onRemovedAllData() {
                // When the filter has removed every item, the same request is issued again with
                // the same parentID, view and bundle.
                requestCommentList(parentID,listView,requestBundle);
            }
        });
    }

    /**
     * Binds one row; the visibility of every optional view is set on each call, because
     * RecyclerView reuses view holders and old state would otherwise remain.
     */
    public void showComment(ViewHolderComment vhc,boolean isAnonymous, final CommentDTO dto, final CommentShowListener listener){
        if (CommonUtil.hasNull(vhc, dto)) return;
        // A comment without a user name is hidden rather than drawn.
        if (dto.userName == null) {
            vhc.rlListItemComment.setVisibility(View.GONE);
            return;
        }
        if(isAnonymous){
            // For anonymous display, the DTO's own userName is overwritten with the localized
            // label, so the name shown and any later use of this DTO see the label.
            dto.userName = activity.getString(R.string.anonymousUser);
            vhc.ivUser.setImageResource(R.drawable.icon_profile_spy);
        }else{
            GlideHelper.displayProfile_M(activity, dto.userImg, vhc.ivUser);
        }

        vhc.tvUserID.setText(dto.userName);

        vhc.tvUserID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a name inserts a mention of that user with a leading "@"; anonymous rows
                // ignore the tap, so a hidden identity cannot be mentioned.
                if (!isAnonymous) {
                    Mention mention = new Mention();
                    // artistID is kept as a string on the comment and parsed here; a non-numeric
                    // value would throw NumberFormatException.
                    mention.artistID = Integer.parseInt(dto.artistID);
                    mention.userID = dto.userID;
                    mention.userName = dto.userName;
                    mention.userImg = dto.userImg;

                    insertMention(mention, true);
                }
            }
        });
        final String regTime = dto.registTime;
        String showBegin = DateUtil.calculateRegTimeToNowAtGmt(regTime,activity);
        if (showBegin != null)
            vhc.tvRegistTime.setText(showBegin);

        LinkUtil.autoLink(activity, vhc.tvBoardContent,dto.getFirstContentMentionedText());
        // The attachment area is hidden first, and showContents turns it back on only for an
        // image.
        vhc.flAddedItem.setVisibility(View.GONE);
        showContents(vhc, dto.getFirstContentExceptText(), dto);

        final long userIndex = dto.userID;

        vhc.ivUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isAnonymous)
                    UserPageActivity.startUserPage(activity,dto,true);
            }
        });

        // The row's user is compared with the signed-in user: an own comment gets the highlight
        // color and a delete button, while others get the default color and a more button. Both
        // paths are set in full so a reused holder does not keep the other state.
        if (userIndex == MainUserCtrl.getInstance().userInfo.userIndex) {
            vhc.tvUserID.setTextColor(activity.getResources().getColor(R.color.myPostName));
            vhc.butMore.setVisibility(View.GONE);
            vhc.butDeleteMessage.setVisibility(View.VISIBLE);
            vhc.butDeleteMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMyPostDelete();
                }
            });
        } else {
            vhc.tvUserID.setTextColor(activity.getResources().getColor(R.color.black));
            vhc.butMore.setVisibility(View.VISIBLE);
            vhc.butDeleteMessage.setVisibility(View.GONE);
            vhc.butMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDefaultMoreClick();
                }
            });
        }
    }

    public interface CommentShowListener{
        void onDefaultMoreClick();
        void onMyPostDelete();
    }

    /**
     * Only ContentImage shows anything here; text is rendered separately through LinkUtil, and
     * YouTube, voice and schedule content leave the attachment area hidden.
     */
    private void showContents(final ViewHolderComment viewHolder,Content c, CommentDTO commentDTO){
       if(c instanceof ContentMentionedText ||
               c instanceof ContentYoutube ||
               c instanceof ContentVoice){
           return;
       } else if (c instanceof ContentImage) {
           viewHolder.flAddedItem.setVisibility(View.VISIBLE);
           showContentImage(viewHolder,c,commentDTO);
       } else if (c instanceof ContentSchedule){

       }
    }

    /**
     * Loads a comment's image into the row and opens it full screen when tapped.
     */
    private void showContentImage(final ViewHolderComment vh, Object c, final CommentDTO commentDTO){
        if (CommonUtil.hasNull(vh, vh.ivAddedItem))
            return;

        final ContentImage ci = (ContentImage)c;

        // The view height is set from the image's width and height before loading, so the row has
        // its final size while the image is still loading.
        ViewUtil.setViewHeight(activity, vh.ivAddedItem, viewSize, "VS_TimeLineCommentImage",ci.imageInfoDTO.width,ci.imageInfoDTO.height);

        String imageLink = ci.imageInfoDTO.url;
        // Frame-based images go through the GIF loader, capped at the default maximum GIF height;
        // others use the plain loader with a gray placeholder.
        if (ci.imageInfoDTO.hasFrame) {
            GlideHelper.displayGif(activity, imageLink, vh.ivAddedItem, vh.pbLoading,GlideHelper.getGifHeightDefaultMax_Px(activity));
        } else {
            GlideHelper.display(activity, imageLink, vh.ivAddedItem, vh.pbLoading, R.color.gray1);
        }

        vh.ivAddedItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFullImageView(commentDTO, ci);
            }
        });
    }

    /**
     * Opens the full-image fragment with the comment's author and parent. The call does nothing if
     * either argument is null.
     */
    public void showFullImageView(CommentDTO commentDTO, ContentImage contentImage) {
        if (CommonUtil.hasNull(commentDTO, contentImage))
            return;

        Fm_MessageFullImg.replaceFragment(activity, commentDTO.userName, commentDTO.userID, commentDTO.parentID, "message", contentImage);
    }
}
