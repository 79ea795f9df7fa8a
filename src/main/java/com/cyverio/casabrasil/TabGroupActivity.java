/*
 * ActivityGroup that hosts one child activity at a time. Each startChildActivity call discards any
 * current child through the LocalActivityManager, starts the intent under the given ID, and shows
 * the child window's decor view as this activity's content. Back is swallowed on key down and
 * acted on at key up through onBackPressed.
 */
package com.cyverio.casabrasil;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;

public class TabGroupActivity extends ActivityGroup{

    /**
     * Transition choice for the three-argument startChildActivity, where each value other than
     * None selects an out-animation resource.
     */
    enum AnimationType{
        None,
        SlideLeft,  
        SlideRight,  
        SlideUp,  
        SlideDown,
        Fade,    
        
    };
   
    private ArrayList<String> mIdList;
	

    @Override
	public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
    }


    
    public void startChildActivity(String Id, Intent intent, AnimationType animationType)  {
		
        //Remove any previous child activity embedded in this activity group
    	LocalActivityManager manager = getLocalActivityManager();
    
    	// Clearing only when a child exists lets the first call start on an empty manager. After
    	// that, each new child replaces the previous one instead of stacking on top of it.
    	if (manager.getCurrentActivity() != null){
            manager.removeAllActivities();
    	}
    	
        // With FLAG_ACTIVITY_CLEAR_TOP, LocalActivityManager destroys and recreates an existing
        // activity under the same ID instead of reusing it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Start the activity under its unique string ID
        Window window = getLocalActivityManager().startActivity(Id, intent);
        // startActivity may return no window; the view is then null and the current content is
        // left as it was.
        View view = window != null ? window.getDecorView() : null;

        if (view != null){
        	
            Animation inAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
            
            Animation outAnimation= null;
            // Fade, SlideUp, SlideDown and SlideLeft load app animation resources, while
            // SlideRight uses the platform slide_out_right. None and any other value leave
            // outAnimation null.
            if (animationType.equals(AnimationType.Fade)){            	
                outAnimation= AnimationUtils.loadAnimation(this, R.anim.splashfadeout);
            } else if (animationType.equals(AnimationType.SlideUp)){
            	outAnimation= AnimationUtils.loadAnimation(this, R.anim.slideup);
            } else if (animationType.equals(AnimationType.SlideDown)){
            	outAnimation= AnimationUtils.loadAnimation(this, R.anim.slidedown);
            } else if (animationType.equals(AnimationType.SlideLeft)){
                outAnimation= AnimationUtils.loadAnimation(this, R.anim.left_out);
            } else if (animationType.equals(AnimationType.SlideRight)){
                outAnimation= AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
            } 
                
            if (!animationType.equals(AnimationType.None)){
            }
            setContentView(view);
        }
        		
    }
    
    
    
    /**
     * Replaces the current child in the same way as the three-argument form, but without any
     * animation lookup.
     */
    public void startChildActivity(String Id, Intent intent)  {
		
        //Remove any previous child activity embedded in this activity group
    	LocalActivityManager manager = getLocalActivityManager();
    
    	if (manager.getCurrentActivity() != null){
            manager.removeAllActivities();
    	}
    	
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Start the activity under its unique string ID
        Window window = getLocalActivityManager().startActivity(Id, intent);
        View view = window != null ? window.getDecorView() : null;

        if (view != null){
        	setContentView(view);        	
        }
    		
    }
    
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back on key down keeps the superclass from running its own back handling, so
        // the back action runs once, on key up.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is handled in onKeyUp
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

}
