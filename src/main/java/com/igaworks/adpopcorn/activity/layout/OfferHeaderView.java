/*
 * Builds the offer list's header in its constructor. One FrameLayout banner holds the image and a
 * hidden orange mark and is wired to the given click listener. In portrait the banner itself is
 * the child with id 0; in landscape it fills the left half of a horizontal row whose right half is
 * a text tile for a second campaign. Either way the id-0 view starts GONE, so nothing shows until
 * other code finds it by id. setFeaturedItems stores the campaigns as view tags, which is how the
 * shared click listener learns which one was tapped.
 */
package com.igaworks.adpopcorn.activity.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.StringResources;
import com.igaworks.adpopcorn.cores.model.Campaign;

import java.util.ArrayList;

/**
 * The head of the offer list: the featured campaign's banner. Children by id: 0 the banner
 * (a FrameLayout in portrait; in landscape a LinearLayout that also shows the next campaign),
 * 1 the banner image, 2 the "participated" mark. A tap hands the campaign (the view's tag, or the
 * featured one) to the click listener.
 */
class OfferHeaderView extends LinearLayout {

	/**
	 * Kept as a field so setFeaturedItems can tag it after construction.
	 */
	private final FrameLayout bannerFrame;
	/**
	 * Created only in landscape; it stays null in portrait, and setFeaturedItems checks for that.
	 */
	private TextView secondItem;

	OfferHeaderView(Context context, int screenWidth, double widthScale, double heightScale, boolean isLandscape, StringResources stringResources,
			View.OnClickListener clickListener) {
		super(context);
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		setOrientation(VERTICAL);
		int margin = (int) (16.0 * widthScale);
		// The banner is 40 percent of the width it gets. A 1080 px portrait width gives 432 px; in
		// landscape it gets half the width, so 1920 gives 384 px.
		int bannerHeight = (int) ((isLandscape ? screenWidth / 2 : screenWidth) * 0.4);

		bannerFrame = new FrameLayout(context);
		ImageView image = new ImageView(context);
		image.setId(1);
		// FIT_XY stretches the image to the banner's shape, ignoring its aspect ratio.
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setBackgroundColor(Color.parseColor("#e0e0e0"));
		bannerFrame.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		TextView participated = new TextView(context);
		participated.setId(2);
		participated.setTextColor(Color.WHITE);
		participated.setBackgroundColor(Color.parseColor("#ff6600"));
		participated.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (20.0 * heightScale));
		participated.setVisibility(GONE);
		// The mark sits over the image's top right corner and appears only when other code makes
		// it visible.
		bannerFrame.addView(participated, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT));
		bannerFrame.setOnClickListener(clickListener);

		if (isLandscape) {
			LinearLayout row = new LinearLayout(context);
			row.setId(0);
			row.setOrientation(HORIZONTAL);
			row.setPadding(margin, margin, margin, 0);
			// The row is the banner height plus the margin, because its top padding takes that
			// margin from the inside.
			row.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, bannerHeight + margin));
			// Equal weights split the row in half, and the right margin makes the gap between
			// banner and tile.
			LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F);
			half.rightMargin = margin;
			row.addView(bannerFrame, half);
			secondItem = new TextView(context);
			secondItem.setGravity(Gravity.CENTER);
			secondItem.setTextColor(Color.parseColor("#323232"));
			secondItem.setBackgroundColor(Color.parseColor("#f2f2f2"));
			secondItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (26.0 * heightScale));
			secondItem.setOnClickListener(clickListener);
			row.addView(secondItem, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
			row.setVisibility(GONE);
			addView(row);
		} else {
			bannerFrame.setId(0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, bannerHeight);
			params.setMargins(margin, margin, margin, 0);
			bannerFrame.setVisibility(GONE);
			addView(bannerFrame, params);
		}
	}

	/** Landscape: the featured campaign and the one shown beside it. */
	void setFeaturedItems(ArrayList<Campaign> items) {
		// An empty list clears the tag, so the click listener falls back to the layout's featured
		// campaign.
		bannerFrame.setTag(items.size() > 0 ? items.get(0) : null);
		if (secondItem != null) {
			Campaign second = items.size() > 1 ? items.get(1) : null;
			secondItem.setTag(second);
			// Name and reward go on two lines; a campaign named X with reward 100 shows "X\n100".
			secondItem.setText(second == null ? "" : second.getName() + "\n" + second.getReward());
			// INVISIBLE rather than GONE, so the banner keeps its half width when there is no
			// second campaign.
			secondItem.setVisibility(second == null ? INVISIBLE : VISIBLE);
		}
	}
}
