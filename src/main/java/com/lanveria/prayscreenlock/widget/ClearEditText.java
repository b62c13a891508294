/*
 * Shows a clear icon as the right compound drawable whenever the field holds text, and empties the
 * field when a touch is released over that icon. The icon is shown or hidden from onTextChanged,
 * so it follows every text change, including setText("") from the tap.
 */
package com.lanveria.prayscreenlock.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.lanveria.prayscreenlock.R;

/**
 * EditText with a clear icon on the right while it holds text; tapping the icon empties it.
 */
public class ClearEditText extends EditText
{
    private Drawable mClearDrawable;

    public ClearEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mClearDrawable = getResources().getDrawable(R.drawable.clear_icon);
        // A drawable passed to setCompoundDrawables needs bounds to be drawn; the icon's own
        // intrinsic size is used here.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        // Runs the update again now that the icon is loaded, so text already set from layout
        // attributes shows the icon.
        onTextChanged(getText(), 0, 0, length());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
    {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The left, top and bottom drawables are passed through unchanged, so only the right slot
        // is ever replaced.
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], text.length() > 0 ? mClearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // A release counts as on the icon when it falls right of width minus total right padding,
        // the strip that holds the drawable. For example, a width of 400 with 60 right padding
        // needs x > 340.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight())
        {
            setText("");
        }
        // The normal EditText handling still runs after clearing, so focus and cursor behave as
        // for any other tap.
        return super.onTouchEvent(event);
    }
}
