/*
 * Holds the ImageView of one image row, looked up once when the holder is made so
 * AdapterLinkImages can bind a URL into it without searching again.
 */
package io.bluemoon.activity.linkparse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.daltator.fandomMainLibrary.R;

public class VH_LinkImage extends RecyclerView.ViewHolder {
	ImageView ivImage;

	public VH_LinkImage(View itemView) {
		super(itemView);
		ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
	}
}
