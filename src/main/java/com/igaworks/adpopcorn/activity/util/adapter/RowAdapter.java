/*
 * Builds in code the rows of the offerwall's list and grid adapters and leaves filling them to
 * each subclass's bind. getView reuses a recycled view when its tag is a Row. Otherwise createRow
 * lays out a new one: an optional square picture, a column with title and subtitle, and a badge,
 * all sized by ScreenInfo's width scale. The badge is hidden before every bind, so subclasses only
 * show the badges they need. Each picture view that is built is kept until release clears its
 * drawable.
 */
package com.igaworks.adpopcorn.activity.util.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.cores.common.ImageCache;
import com.igaworks.adpopcorn.cores.common.ScreenInfo;
import com.igaworks.adpopcorn.cores.common.StringResources;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows the offerwall's lists and grids share: an optional picture, a title, a line below it and
 * a badge on the right. A list row lies across; a grid cell stands up. Subclasses fill a row.
 */
public abstract class RowAdapter<T> extends BaseAdapter {

	protected final Context context;
	protected final StringResources strings;
	/**
	 * Not final, so a subclass can swap the list. A null list counts as empty in getCount.
	 */
	protected List<T> items;
	/**
	 * True stacks the cell vertically and centres it. False lays the row across, with the text
	 * taking the width that is left.
	 */
	private final boolean gridCell;
	/**
	 * False leaves Row.image null, and showImage then returns at once.
	 */
	private final boolean withImage;
	/**
	 * Holds every picture view that createRow builds, so release can clear their drawables; it
	 * gains one entry per row built.
	 */
	private final ArrayList<ImageView> images = new ArrayList<>();

	protected RowAdapter(Context context, List<T> items, StringResources strings, boolean gridCell, boolean withImage) {
		this.context = context;
		this.items = items;
		this.strings = strings;
		this.gridCell = gridCell;
		this.withImage = withImage;
	}

	/** The views of one row. */
	protected static final class Row {
		public ImageView image;
		public TextView title;
		public TextView subtitle;
		public TextView badge;
	}

	/** Fills a row for the item. */
	protected abstract void bind(T item, Row row);

	@Override
	public int getCount() {
		// A null list gives 0 rows instead of an exception.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id follows the place in the list, not the item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled view is refilled only if its tag is a Row; any other view is replaced by a
		// new row.
		if (view == null || !(view.getTag() instanceof Row)) {
			view = createRow();
		}
		Row row = (Row) view.getTag();
		// Clears a badge left over from the item this recycled row showed before; bind shows it
		// again only when needed.
		row.badge.setVisibility(View.GONE);
		bind(items.get(position), row);
		return view;
	}

	/** Shows the picture at url in the row, rounded. */
	protected void showImage(Row row, String url) {
		if (row.image == null) {
			return;
		}
		// Clearing first keeps a recycled row from showing the previous item's picture while the
		// new one loads, or when the url is null or empty.
		row.image.setImageDrawable(null);
		if (url != null && url.length() > 0) {
			ImageCache.displayRoundedImage(url, row.image, 0, 0, true);
		}
	}

	protected void showBadge(Row row, String text, int color) {
		row.badge.setText(text);
		row.badge.setBackgroundColor(color);
		row.badge.setVisibility(View.VISIBLE);
	}

	/** Lets go of the rows' pictures. */
	public void release() {
		for (ImageView image : images) {
			image.setImageDrawable(null);
		}
		images.clear();
	}

	private View createRow() {
		// Sizes are given for a 720-wide design. For example, a 1080-pixel short side gives a
		// scale of 1.5, so pad is 30 px, the picture 165 px and the title text 42 px.
		double scale = ScreenInfo.getWidthScale();
		int pad = (int) (20 * scale);
		Row row = new Row();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(gridCell ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		layout.setGravity(gridCell ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.setBackgroundColor(Color.WHITE);
		if (withImage) {
			row.image = new ImageView(context);
			row.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			int size = (int) (110 * scale);
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(size, size);
			// In a grid cell the picture sits above the text with half a pad below it. In a list
			// row it sits at the left with a full pad to its right.
			if (gridCell) {
				imageParams.bottomMargin = pad / 2;
			} else {
				imageParams.rightMargin = pad;
			}
			layout.addView(row.image, imageParams);
			images.add(row.image);
		}
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(gridCell ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT);
		row.title = new TextView(context);
		row.title.setTextColor(Color.BLACK);
		row.title.setTypeface(Typeface.DEFAULT_BOLD);
		row.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (28 * scale));
		row.title.setMaxLines(2);
		texts.addView(row.title);
		row.subtitle = new TextView(context);
		row.subtitle.setTextColor(Color.parseColor("#586066"));
		row.subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (24 * scale));
		texts.addView(row.subtitle);
		// In a list row the text column gets width 0 and weight 1, so it fills whatever the
		// picture and badge leave. In a grid cell it wraps its content.
		layout.addView(texts, gridCell ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
				: new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
		row.badge = new TextView(context);
		row.badge.setTextColor(Color.WHITE);
		row.badge.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (22 * scale));
		// Integer division sizes the badge's padding; with pad 30 it gets 15 px at the sides and 7
		// px at top and bottom.
		row.badge.setPadding(pad / 2, pad / 4, pad / 2, pad / 4);
		layout.addView(row.badge);
		// getView recognises this view by its Row tag and refills it on reuse.
		layout.setTag(row);
		return layout;
	}
}
