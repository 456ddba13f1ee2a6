package com.galsanix.vividruntime.launcher;

import android.view.MotionEvent;
import android.view.View;


/**
 * Base touch handler whose methods do nothing; onTouch returns false, so events are not consumed.
 * Subclasses override the methods they need.
 */
public class TouchHandler implements View.OnTouchListener {
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}
	
	public void handleTouchEvent(MotionEvent event) {
		
	}

	public void onScaleChanged( double s ){
		
	}
	public void onSizeChanged(int width, int height){
	}
}
