package com.lanveria.prayscreenlock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The lock screen's slide hint ("slide to unlock", or "slide to stop the adhan" in alarm mode).
 */
public class UnlockTextView extends TextView {

	/**
	 * Only the inflation constructor exists, so this view is built from layout XML.
	 */
	public UnlockTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
