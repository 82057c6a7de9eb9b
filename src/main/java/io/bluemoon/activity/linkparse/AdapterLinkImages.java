/*
 * Feeds a list of image URL strings into a RecyclerView, one row per URL, loading each image
 * through GlideHelper into the row holder's ImageView. The click listener passed to the
 * constructor is attached to every row view, so the caller finds the clicked URL by mapping the
 * view back to its adapter position and calling getItem.
 */
package io.bluemoon.activity.linkparse;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.utils.GlideHelper;

import java.util.ArrayList;

public class AdapterLinkImages extends RecyclerView.Adapter<VH_LinkImage> {
	private Context ctx;
	private ArrayList<String> items;
	private View.OnClickListener listener;

	public AdapterLinkImages(Context ctx, ArrayList modelData, View.OnClickListener listener) {
		super();
		this.ctx = ctx;
		// The caller's list object itself is stored, so later changes to it are what getItemCount
		// and onBindViewHolder see.
		items = modelData;
		this.listener = listener;
	}

	// Create new views (invoked by the layout manager)
	@Override public VH_LinkImage onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// create a new view
		View itemView = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.vh_item_link_image, viewGroup, false);
		// One shared listener for all rows; it receives the row view, not a position.
		itemView.setOnClickListener(listener);
		return new VH_LinkImage(itemView);
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override public void onBindViewHolder(VH_LinkImage viewHolder, int position) {

		String imgUrl = items.get(position);
		GlideHelper.display(ctx, imgUrl, viewHolder.ivImage);
	}

	@Override public int getItemCount() {
		return items.size();
	}

	public String getItem(int position) {
		return items.get(position);
	}

}
