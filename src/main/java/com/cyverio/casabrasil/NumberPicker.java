package com.cyverio.casabrasil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A number chooser: a decrement button, the current value and an increment button. The value
 * stays within the range given to setRange.
 */
public class NumberPicker extends LinearLayout {

	private TextView mText;
	private int mStart;
	private int mEnd;
	private int mCurrent;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.number_picker, this, true);

		mText = (TextView) findViewById(R.id.timepicker_input);

		findViewById(R.id.decrement).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeCurrent(mCurrent - 1);
			}
		});

		findViewById(R.id.increment).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeCurrent(mCurrent + 1);
			}
		});

		updateView();
	}

	/**
	 * Sets the allowed range and moves the current value to its start.
	 */
	public void setRange(int start, int end) {
		mStart = start;
		mEnd = end;
		mCurrent = start;
		updateView();
	}

	public int getCurrent() {
		return mCurrent;
	}

	private void changeCurrent(int current) {
		if (current < mStart) {
			current = mStart;
		} else if (current > mEnd) {
			current = mEnd;
		}
		mCurrent = current;
		updateView();
	}

	private void updateView() {
		mText.setText(String.valueOf(mCurrent));
	}
}
