package com.cyverio.casabrasil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The ScrollView that Utils.applyCropBottomImageMatrix sizes to a scaled image.
 */
public class LockableScrollView extends ScrollView {

	public LockableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
