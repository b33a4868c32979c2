/*
 * Swaps the height limit given by the parent for an AT_MOST limit that is as large as possible.
 */
package com.telmemex.distribution.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 按全部条目的高度测量的 ListView，用在 ScrollView 中。
 */
public class AutoHeightListView extends ListView {

	public AutoHeightListView(Context context) {
		super(context);
	}

	public AutoHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
		// measure spec.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
