package com.cyverio.casabrasil;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * ListView whose items are grouped into sections by StickyListHeadersAdapter.getHeaderId. The
 * first item of each section is shown below its section header, and the header of the section at
 * the top stays pinned there while the list scrolls, until the next section's header pushes it up.
 * Each row is one item, so click positions are the adapter's own positions.
 */
public class StickyListHeadersListView extends ListView {

	private StickyListHeadersAdapter mAdapter;
	private View mHeader;
	private long mHeaderId;
	private boolean mHeaderStale;

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		mAdapter = adapter;
		mHeader = null;
		mHeaderStale = true;
		super.setAdapter(new SectionAdapter(adapter));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (mAdapter == null || getChildCount() == 0) {
			super.dispatchDraw(canvas);
			return;
		}

		// The pinned header is fetched again only when the first visible item is in another section.
		int first = getFirstVisiblePosition();
		long headerId = mAdapter.getHeaderId(first);
		if (mHeaderStale || headerId != mHeaderId) {
			mHeader = mAdapter.getHeaderView(first, mHeader, this);
			mHeaderId = headerId;
			mHeaderStale = false;
		}

		super.dispatchDraw(canvas);

		int left = getPaddingLeft();
		int width = getWidth() - left - getPaddingRight();
		mHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeader.layout(0, 0, width, mHeader.getMeasuredHeight());

		// The next section's header pushes the pinned one up as it reaches it.
		int top = getPaddingTop();
		for (int i = 1; i < getChildCount(); i++) {
			ViewGroup row = (ViewGroup) getChildAt(i);
			if (row.getChildCount() == 2) {
				if (row.getTop() < top + mHeader.getHeight()) {
					top = row.getTop() - mHeader.getHeight();
				}
				break;
			}
		}

		canvas.save();
		canvas.translate(left, top);
		mHeader.draw(canvas);
		canvas.restore();
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// The first row's own header lies under the pinned one, so only the part below it is drawn.
		if (mHeader != null && child == getChildAt(0) && ((ViewGroup) child).getChildCount() == 2) {
			canvas.save();
			canvas.clipRect(child.getLeft(), child.getTop() + ((ViewGroup) child).getChildAt(0).getBottom(),
					child.getRight(), child.getBottom());
			boolean more = super.drawChild(canvas, child, drawingTime);
			canvas.restore();
			return more;
		}
		return super.drawChild(canvas, child, drawingTime);
	}

	/**
	 * Gives each position a vertical LinearLayout holding the section header, when the section
	 * starts there, and the item view of the wrapped adapter.
	 */
	private class SectionAdapter extends BaseAdapter {

		private StickyListHeadersAdapter mItems;

		SectionAdapter(StickyListHeadersAdapter items) {
			mItems = items;
			mItems.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					mHeaderStale = true;
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					mHeaderStale = true;
					notifyDataSetInvalidated();
				}
			});
		}

		public int getCount() {
			return mItems.getCount();
		}

		public Object getItem(int position) {
			return mItems.getItem(position);
		}

		public long getItemId(int position) {
			return mItems.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mItems.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mItems.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mItems.isEnabled(position);
		}

		@Override
		public int getViewTypeCount() {
			return mItems.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return mItems.getItemViewType(position);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			View header = null;
			View item = null;

			if (row == null) {
				row = new LinearLayout(getContext());
				row.setOrientation(LinearLayout.VERTICAL);
			} else {
				// A recycled row gives back its header (if it had one) and its item view.
				if (row.getChildCount() == 2) {
					header = row.getChildAt(0);
				}
				item = row.getChildAt(row.getChildCount() - 1);
				row.removeAllViews();
			}

			if (position == 0 || mItems.getHeaderId(position) != mItems.getHeaderId(position - 1)) {
				row.addView(mItems.getHeaderView(position, header, row));
			}
			row.addView(mItems.getView(position, item, row));

			return row;
		}
	}
}
