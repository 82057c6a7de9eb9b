package com.igaworks.adpopcorn.activity.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView with header and footer views, each as wide as the grid: a header takes a row's
 * first cell and spreads over the row, the other cells of its row stay empty. Item positions count
 * those cells; getItemAtPosition gives the adapter's item for a campaign cell and null otherwise.
 */
public class CampaignGridView extends GridView {

	private final ArrayList<View> headers = new ArrayList<>();
	private final ArrayList<View> footers = new ArrayList<>();
	private WrapperAdapter wrapper;

	public CampaignGridView(Context context) {
		super(context);
	}

	public void addHeader(View view) {
		headers.add(view);
		if (wrapper != null) {
			wrapper.notifyDataSetChanged();
		}
	}

	public void addFooter(View view) {
		footers.add(view);
		if (wrapper != null) {
			wrapper.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (wrapper != null) {
			wrapper.detach();
		}
		wrapper = adapter == null ? null : new WrapperAdapter(adapter);
		super.setAdapter(wrapper);
	}

	private int columns() {
		int n = getNumColumns();
		return n > 0 ? n : 1;
	}

	/** The cells: header rows, the items padded to whole rows, footer rows. */
	private final class WrapperAdapter extends BaseAdapter {
		private final ListAdapter inner;
		private final DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		WrapperAdapter(ListAdapter inner) {
			this.inner = inner;
			inner.registerDataSetObserver(observer);
		}

		void detach() {
			inner.unregisterDataSetObserver(observer);
		}

		private int headerCells() {
			return headers.size() * columns();
		}

		private int itemCells() {
			int count = inner.getCount();
			int cols = columns();
			return (count + cols - 1) / cols * cols;
		}

		@Override
		public int getCount() {
			return headerCells() + itemCells() + footers.size() * columns();
		}

		/** The inner position of a cell, or -1 for a header, footer or empty cell. */
		private int innerPosition(int position) {
			int p = position - headerCells();
			return p >= 0 && p < inner.getCount() ? p : -1;
		}

		@Override
		public Object getItem(int position) {
			int p = innerPosition(position);
			return p < 0 ? null : inner.getItem(p);
		}

		@Override
		public long getItemId(int position) {
			int p = innerPosition(position);
			return p < 0 ? -1 : inner.getItemId(p);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int p = innerPosition(position);
			return p >= 0 && inner.isEnabled(p);
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			int p = innerPosition(position);
			return p < 0 ? IGNORE_ITEM_VIEW_TYPE : inner.getItemViewType(p);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int p = innerPosition(position);
			if (p >= 0) {
				return inner.getView(p, convertView, parent);
			}
			int cols = columns();
			int itemsEnd = headerCells() + itemCells();
			View fixed = null;
			if (position < headerCells()) {
				fixed = position % cols == 0 ? headers.get(position / cols) : null;
				if (fixed == null) {
					return new Spacer(headers.get(position / cols));
				}
			} else if (position >= itemsEnd) {
				int index = (position - itemsEnd) / cols;
				fixed = (position - itemsEnd) % cols == 0 ? footers.get(index) : null;
				if (fixed == null) {
					return new Spacer(footers.get(index));
				}
			} else {
				return new Spacer(null);
			}
			if (fixed.getParent() instanceof FullWidthFrame) {
				return (View) fixed.getParent();
			}
			if (fixed.getParent() != null) {
				((ViewGroup) fixed.getParent()).removeView(fixed);
			}
			FullWidthFrame frame = new FullWidthFrame(getContext());
			frame.addView(fixed);
			return frame;
		}
	}

	/** Measures itself as wide as the grid, whatever its cell. */
	private final class FullWidthFrame extends FrameLayout {
		FullWidthFrame(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = CampaignGridView.this.getMeasuredWidth() - CampaignGridView.this.getPaddingLeft() - CampaignGridView.this.getPaddingRight();
			if (width <= 0) {
				width = MeasureSpec.getSize(widthMeasureSpec);
			}
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/** An empty cell as high as the header or footer of its row. */
	private final class Spacer extends View {
		private final View rowView;

		Spacer(View rowView) {
			super(CampaignGridView.this.getContext());
			this.rowView = rowView;
			setVisibility(INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int height = rowView == null ? 0 : rowView.getMeasuredHeight();
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}
	}
}
