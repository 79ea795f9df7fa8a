/*
 * Gallery with 15-pixel item spacing whichever constructor builds it, and with fling scrolling
 * turned off.
 */
package com.cyverio.casabrasil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class SlowGallery extends Gallery {

    public SlowGallery(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      setSpacing(15);
    }

    public SlowGallery(Context context, AttributeSet attrs) {
      super(context, attrs);
      setSpacing(15);
    }

    public SlowGallery(Context context) {
      super(context);
      setSpacing(15);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      // Returning false without calling the superclass means a fast swipe does not trigger
      // Gallery's fling scrolling.
      return false;
    }
}
