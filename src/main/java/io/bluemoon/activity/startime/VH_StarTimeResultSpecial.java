package io.bluemoon.activity.startime;

import android.view.View;
import android.widget.ImageView;

import com.daltator.fandomMainLibrary.R;

/**
 * A header result row (first post, last post or the user's own) with its flag images.
 */
public class VH_StarTimeResultSpecial extends VH_StarTimeResult {
	public ImageView ivFirstOrLastFlag;
	public View ivMyFlag;

	public VH_StarTimeResultSpecial(View v) {
		super(v);
		ivFirstOrLastFlag = (ImageView) v.findViewById(R.id.ivFirstOrLastFlag);
		ivMyFlag = v.findViewById(R.id.ivMyFlag);
	}
}
