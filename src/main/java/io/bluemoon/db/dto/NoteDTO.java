package io.bluemoon.db.dto;

import android.support.v7.recyclerView.IViewType;

/**
 * A note (message from the service) kept in the news list.
 */
public class NoteDTO implements IViewType {
    public long noteID;
    public String title;
    public String message;
    public String registerTime;
    public boolean isRead;

    @Override
    public int getViewType() {
        return 32;
    }
}
