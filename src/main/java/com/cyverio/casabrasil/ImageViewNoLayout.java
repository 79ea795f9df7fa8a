/*
 * An ImageView whose requestLayout does nothing, so changing its image or size never makes it or
 * its parents lay out again.
 */
package com.cyverio.casabrasil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewNoLayout extends ImageView {
    public ImageViewNoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImageViewNoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewNoLayout(Context context) {
        super(context);
    }

    @Override
    public void requestLayout() {
    }
}
