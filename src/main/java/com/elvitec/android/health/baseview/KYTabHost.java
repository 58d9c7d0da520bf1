/*
 * A TabHost created from layout attributes whose setCurrentTab only defers to TabHost.
 */
package com.elvitec.android.health.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

public class KYTabHost extends TabHost {

	public KYTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public void setCurrentTab(int index) {
		super.setCurrentTab(index);
	}

}
