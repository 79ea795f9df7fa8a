/*
 * Map view that first offers every touch event to a GestureDetector whose gesture and double-tap
 * listeners are the hosting context. Only events the detector does not consume fall through to
 * MapView's own touch handling.
 */
package com.cyverio.casabrasil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.maps.MapView;

public class SuperMapView extends MapView {
    
    private Context context;
    private GestureDetector gestureDetector;
        
    public SuperMapView(Context aContext, AttributeSet attrs) {        
        super(aContext, attrs);
        
        context = aContext;
       
        // The hosting context must implement both gesture listener interfaces.
        gestureDetector = new GestureDetector((GestureDetector.OnGestureListener) context);
        // If the context does not implement both interfaces, these casts throw ClassCastException
        // and the view cannot be built.
        gestureDetector.setOnDoubleTapListener((GestureDetector.OnDoubleTapListener)context);
    }
    
    @Override 
    public boolean onTouchEvent(MotionEvent aEvent) {
           
        // A gesture the context's listeners consume, such as a double tap, returns true here and
        // is not also passed to the map.
        if (gestureDetector.onTouchEvent(aEvent))
             return true; 
        
        return super.onTouchEvent(aEvent); 
        
    }

}
