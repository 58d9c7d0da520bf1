package com.elvitec.android.health.header;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;

/**
 * 下拉刷新的头部: 箭头、"下拉刷新/释放刷新/正在刷新" 的提示与上次刷新时间
 */
public class KYunFrameLayoutHeader extends PtrClassicDefaultHeader {

    public KYunFrameLayoutHeader(Context context) {
        super(context);
    }

    public KYunFrameLayoutHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
