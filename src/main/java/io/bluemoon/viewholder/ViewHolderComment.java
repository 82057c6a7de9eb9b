/*
 * Holds every view of a comment row, looked up once by ID in the constructor. Binding code can
 * then set the author, time and text, and the attached-picture and button views, without further
 * lookups. create inflates vh_comment without attaching it to parent.
 */
package io.bluemoon.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

/**
 * A comment row: author, time, text, an attached picture, and the more / delete buttons.
 */
public class ViewHolderComment extends RecyclerView.ViewHolder {
    public View rlListItemComment;
    public ImageView ivUser;
    public TextView tvUserID;
    public TextView tvRegistTime;
    public TextView tvBoardContent;
    public View flAddedItem;
    public ImageView ivAddedItem;
    /**
     * pbLoading, butMore and butDeleteMessage are held as plain Views, so only View members such
     * as visibility and click listeners are reachable without a cast.
     */
    public View pbLoading;
    public View butMore;
    public View butDeleteMessage;

    public ViewHolderComment(View v) {
        super(v);
        rlListItemComment = v.findViewById(R.id.rlListItemComment);
        ivUser = (ImageView) v.findViewById(R.id.ivUser);
        tvUserID = (TextView) v.findViewById(R.id.tvUserID);
        tvRegistTime = (TextView) v.findViewById(R.id.tvRegistTime);
        tvBoardContent = (TextView) v.findViewById(R.id.tvBoardContent);
        flAddedItem = v.findViewById(R.id.flAddedItem);
        ivAddedItem = (ImageView) v.findViewById(R.id.ivAddedItem);
        pbLoading = v.findViewById(R.id.pbLoading);
        butMore = v.findViewById(R.id.butMore);
        butDeleteMessage = v.findViewById(R.id.butDeleteMessage);
    }

    public static ViewHolderComment create(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolderComment(inflater.inflate(R.layout.vh_comment, parent, false));
    }
}
