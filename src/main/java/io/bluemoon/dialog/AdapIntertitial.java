/*
 * Content adapter for interstitial comment lists. It binds no body views of its own, and a tapped
 * image opens in the full-image fragment on the hosting activity.
 */
package io.bluemoon.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.bluemoon.activity.timelinebase.Fm_MessageFullImg;
import io.bluemoon.base.AdapterJsonContent;
import io.bluemoon.base.FandomBaseActivity;
import io.bluemoon.db.dto.CommentDTO;
import io.bluemoon.db.dto.ContentImage;

public class AdapIntertitial extends AdapterJsonContent<CommentDTO> {

	public AdapIntertitial(FandomBaseActivity activity, RecyclerView listView) {
		super(activity, listView);
	}

	@Override
	public void onBindBodyViewHolder(RecyclerView.ViewHolder vh, int position) {

	}

	@Override
	public View.OnClickListener onImageClicked(final ContentImage contentImage) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// activity is the inherited field that was passed to the constructor.
				Fm_MessageFullImg.replaceFragment(activity, contentImage);
			}
		};
	}
}
