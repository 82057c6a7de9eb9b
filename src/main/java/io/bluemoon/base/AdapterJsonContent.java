package io.bluemoon.base;

import android.support.v7.recyclerView.RecyclerArrayAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import io.bluemoon.db.dto.Content;
import io.bluemoon.db.dto.ContentImage;
import io.bluemoon.helper.ContentHelper;

import java.util.ArrayList;

/**
 * A list of contents (text, image, schedule, voice, YouTube, link, edited mark) drawn through
 * ContentHelper, with header rows in front. Each content row is drawn by ContentHelper first and
 * then handed to the subclass's onBindBodyViewHolder; image taps go to onImageClicked.
 */
public abstract class AdapterJsonContent<T> extends RecyclerArrayAdapter<Content> {
	protected FandomBaseActivity activity;
	protected RecyclerView listView;
	private final ContentHelper contentHelper;

	public AdapterJsonContent(FandomBaseActivity activity, RecyclerView listView) {
		this.activity = activity;
		this.listView = listView;
		this.contentHelper = new ContentHelper(activity);
	}

	/** No action by default. */
	public View.OnClickListener onImageClicked(ContentImage contentImage) {
		return null;
	}

	/** Replaces the content rows; the headers stay. */
	public void setContents(ArrayList<Content> contents) {
		clear();
		addAll(contents);
	}

	@Override
	public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		return contentHelper.getViewHolder(activity, parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int bodyPosition = position - arrHeader.size();
		if (bodyPosition >= 0) {
			Content content = getItem(bodyPosition);
			contentHelper.showContents(holder, content,
					content instanceof ContentImage ? onImageClicked((ContentImage) content) : null);
		}
		super.onBindViewHolder(holder, position);
	}
}
