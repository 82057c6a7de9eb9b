package io.bluemoon.activity.write;

import android.support.v7.recyclerView.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.common.network.RequestBundle;
import io.bluemoon.db.dto.FollowDTO;
import io.bluemoon.dialog.MentionSuggestionPopup;
import io.bluemoon.viewholder.VH_FollowUser;

/**
 * The users found for the "@name" being typed (MentionSuggestionPopup), the searched word in
 * bold. A tap on a row goes to the listener; the rows near the end ask the popup for the next
 * page of the same search.
 */
public class AdapterMentionSuggestion extends RecyclerArrayAdapter<FollowDTO> {
	private final FandomBaseActivity activity;
	private final MentionSuggestionPopup popup;
	private final VH_FollowUser.UserClickListener listener;
	private int requestedAt = 0;

	public AdapterMentionSuggestion(FandomBaseActivity activity, MentionSuggestionPopup popup, RecyclerView recyclerView,
			VH_FollowUser.UserClickListener listener) {
		this.activity = activity;
		this.popup = popup;
		this.listener = listener;
	}

	@Override
	public void clear() {
		super.clear();
		requestedAt = 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		return VH_FollowUser.create(activity, parent);
	}

	@Override
	public void onBindBodyViewHolder(RecyclerView.ViewHolder holder, int bodyPosition) {
		((VH_FollowUser) holder).show(getItem(bodyPosition), popup.lastSearchTarget, listener);
		// Only after a full page, and once per page.
		int count = getBodyCount();
		if (bodyPosition == count - 1 && count % RequestBundle.DEFAULT_DISPLAY_COUNT == 0 && count > requestedAt) {
			requestedAt = count;
			popup.getMentionSuggestionData();
		}
	}
}
