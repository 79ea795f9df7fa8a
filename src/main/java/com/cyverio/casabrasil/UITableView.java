/*
 * Builds a grouped list of tappable text rows. addBasicItem only stores titles, and each commit()
 * rebuilds every row from them, so titles added after a commit show only at the next one. The
 * click listener is read when a row is tapped, so it may be set before or after commit.
 */
package com.cyverio.casabrasil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A grouped table of text rows. Titles are collected with addBasicItem and become rows only on
 * commit(); a click on a row reports its title view and its index in insertion order.
 */
public class UITableView extends LinearLayout {

	public interface ClickListener {
		void onClick(TextView view, int index);
	}

	private LayoutInflater mInflater;
	private LinearLayout mButtonsContainer;
	private ClickListener mClickListener;
	private ArrayList<String> mItems = new ArrayList<String>();

	public UITableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.list_container, this, true);
		mButtonsContainer = (LinearLayout) findViewById(R.id.buttonsContainer);
	}

	public void setClickListener(ClickListener listener) {
		mClickListener = listener;
	}

	public void addBasicItem(String title) {
		mItems.add(title);
	}

	public void clear() {
		mItems.clear();
		mButtonsContainer.removeAllViews();
	}

	public void commit() {
		// Old rows are dropped first, so committing twice gives one set of rows, not two. The
		// stored titles stay.
		mButtonsContainer.removeAllViews();

		int count = mItems.size();
		for (int i = 0; i < count; i++) {
			int layout;
			// The layout depends on the row's place: one title uses single; three give top, middle
			// and bottom; two give top and bottom with no middle.
			if (count == 1) {
				layout = R.layout.list_item_single;
			} else if (i == 0) {
				layout = R.layout.list_item_top;
			} else if (i == count - 1) {
				layout = R.layout.list_item_bottom;
			} else {
				layout = R.layout.list_item_middle;
			}

			View row = mInflater.inflate(layout, mButtonsContainer, false);
			final TextView title = (TextView) row.findViewById(R.id.title);
			title.setText(mItems.get(i));

			final int index = i;
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mClickListener != null) {
						mClickListener.onClick(title, index);
					}
				}
			});

			mButtonsContainer.addView(row);
		}
	}
}
