/*
 * Vertical LinearLayout that slides itself down into view or back up out of view on each toggle
 * call. toggle flips isOpen and builds an AnimationSet holding a vertical translation, plus the
 * fade animation when closing, that runs for speed milliseconds. When the closing slide ends,
 * collapseListener sets the panel to GONE.
 */
package com.cyverio.casabrasil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

public class SlidingPanel extends LinearLayout {

    private int speed = 300;
    private boolean isOpen = false;
    private Animation fadeOut = null;

    public SlidingPanel(Context ctxt, AttributeSet attrs) {
        super(ctxt, attrs);
        setOrientation(LinearLayout.VERTICAL);
        fadeOut = AnimationUtils.loadAnimation(ctxt, R.anim.fade);
    }

     public void toggle() {
        AnimationSet as = new AnimationSet(true);
        final TranslateAnimation an;
        isOpen = !isOpen;

        if(isOpen) {
           setVisibility(View.VISIBLE);
           // Before layout the height is 0, so 400 pixels is used as the slide distance instead; a
           // laid-out height of 250 starts the slide at -250 and ends it at 0.
           an = new TranslateAnimation(0.0f, 0.0f, -(getHeight()==0?400:getHeight()), 0.0f);
        } else {
           // The panel stays VISIBLE while it slides out, so the closing animation can be seen;
           // collapseListener hides it only after the translation ends.
           setVisibility(View.VISIBLE);
           an = new TranslateAnimation(0.0f, 0.0f, 0.0f, -(getHeight()==0?400:getHeight()));
           an.setAnimationListener(collapseListener);
           as.addAnimation(fadeOut);
        }

        as.addAnimation(an);
        as.setDuration(speed);
        as.setInterpolator(new AccelerateInterpolator(1.0f));
        startAnimation(as);
    }

    Animation.AnimationListener collapseListener = new Animation.AnimationListener() {
        public void onAnimationEnd(Animation animation) {
           setVisibility(View.GONE);
        }
        public void onAnimationRepeat(Animation animation) {}
        public void onAnimationStart(Animation animation) {}
    };
}
