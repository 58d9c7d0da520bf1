/*
 * A ViewPager that ignores touch swiping until setPagingEnabled(true) is called. While disabled,
 * both onInterceptTouchEvent and onTouchEvent return false, so touches reach child views and pages
 * change only through code.
 */
package com.elvitec.android.health.baseview;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose paging by touch can be switched off.
 */

public class KYParentViewPager extends ViewPager {

	/**
	 * Starts false in both constructors: explicitly in one, and by the field default in the other.
	 */
	private boolean pagingEnabled ;    
	
	public KYParentViewPager(Context context, AttributeSet attrs) {  
	    super(context, attrs);  
	    this.pagingEnabled = false;  
	}

	public KYParentViewPager(Context context) {  
	   super(context);  
	}
	 
	@Override  
    public boolean onTouchEvent(MotionEvent event) {  
        if (this.pagingEnabled) {  
            return super.onTouchEvent(event);  
        }  
        return false;  
    }  
	  
	public void setPagingEnabled(boolean enabled){  
	    this.pagingEnabled = enabled;  
	}  
	
	@Override  
	public boolean onInterceptTouchEvent(MotionEvent event) {  
        if (this.pagingEnabled) {  
            return super.onInterceptTouchEvent(event);  
        }  
        return false;  
	}  

}
