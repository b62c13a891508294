/*
 * Draws the image as usual, then paints a filled, anti-aliased circle in the explore_red_dot
 * colour over it, centred in the view with a radius of half the view's width.
 */
package com.lanveria.prayscreenlock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanveria.prayscreenlock.R;

/**
 * 圆形图片
 */
public class CircularImage extends ImageView
{

    private Paint paint;

    private Context context;

    public CircularImage(Context context)
    {
        super(context);
        paint = new Paint();
        this.context = context;
    }

    public CircularImage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Only the two constructors used when inflating from XML raise the view above its
        // siblings; the code-only constructor does not.
        bringToFront();
        paint = new Paint();
        this.context = context;
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        bringToFront();
        paint = new Paint();
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // The paint is set up again on every draw. The radius comes from the width alone, so on a
        // view taller than it is wide, the circle leaves empty space above and below.
        paint.setColor(context.getResources().getColor(
                R.color.explore_red_dot));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2,
                paint);
    }
}
