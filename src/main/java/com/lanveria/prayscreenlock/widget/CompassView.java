/*
 * Rotates its drawable by the negated sum of the qibla direction stored in LocationApplication and
 * the orientation sensor's azimuth. startSensor registers a listener that stores a normalized
 * target angle, and it also starts a Handler loop. Every 20 ms that loop moves the drawn angle
 * part of the way toward the target and redraws the view. stopSensor only unregisters the
 * listener; the loop keeps rescheduling itself until setmStopDrawing(true) is called.
 */
package com.lanveria.prayscreenlock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.common.LocationApplication;

import java.util.List;

public class CompassView extends ImageView
{
    private Context mContext;

    private SensorManager mSensorManager;

    /**
     * False by default; once true, the update loop stops posting itself and the view stays at its
     * last angle.
     */
    private boolean mStopDrawing;

    private Sensor mOrientationSensor;

    private float mTargetDirection;// 0~360

    /**
     * Angle currently drawn, in degrees; the update loop eases it toward mTargetDirection.
     */
    private float mDirection;

    private Interpolator mInterpolator;

    private final float MAX_ROATE_DEGREE = 1.0f;

    /**
     * Null until the first draw, when it is cached from getDrawable().
     */
    private Drawable compass;

    /**
     * Bound to the Looper of the thread that constructs the view; the update loop's callbacks run
     * there.
     */
    private Handler mHandler = new Handler()
    {

    };

    public CompassView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mDirection = 0.0f;
        compass = null;
        mContext = context;
    }

    public CompassView(Context context)
    {
        super(context);
        mDirection = 0.0f;
        compass = null;
        mContext = context;
    }

    public CompassView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mDirection = 0.0f;
        compass = null;
        mContext = context;
    }

    /**
     * Looks up orientation sensors through the given context. With none, it shows the no_sensor
     * toast and starts nothing. Otherwise it registers the listener on the first sensor at game
     * rate and starts the update loop. Each such call posts another loop callback.
     */
    public void startSensor(Context context)
    {
        mSensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);

        List<Sensor> mSensorList = mSensorManager
                .getSensorList(Sensor.TYPE_ORIENTATION);

        if (mSensorList != null)
        {
            if (mSensorList.size() == 0)
            {
                Toast.makeText(
                        mContext,
                        mContext.getResources().getString(R.string.no_sensor),
                        Toast.LENGTH_SHORT).show();
            }
            else
            {
                mOrientationSensor = mSensorManager.getSensorList(
                        Sensor.TYPE_ORIENTATION).get(0);
                if (mOrientationSensor != null)
                {
                    mSensorManager.registerListener(
                            mOrientationSensorEventListener,
                            mOrientationSensor, SensorManager.SENSOR_DELAY_GAME);
                }

                initSensor(context);
            }
        }
    }

    /**
     * Does nothing until startSensor has set mSensorManager, and it leaves the Handler loop
     * running.
     */
    public void stopSensor()
    {
        if (mSensorManager != null)
        {
            mSensorManager.unregisterListener(mOrientationSensorEventListener);
        }
    }

    private void initSensor(Context context)
    {
        // The interpolator must exist before the first run of the updater, 20 ms later, because
        // every step calls it.
        mInterpolator = new AccelerateInterpolator();
        mHandler.postDelayed(mCompassViewUpdater, 20);
    }

    private SensorEventListener mOrientationSensorEventListener = new SensorEventListener()
    {

        public void onSensorChanged(SensorEvent event)
        {
            // values[0] is the azimuth. With a qibla direction of 290 and an azimuth of 100, the
            // raw value is -390, and normalizeDegree turns it into 330.
            float degree = (LocationApplication.getInstance()
                    .getQiblaDirection() + event.values[0])
                    * (-1);
            mTargetDirection = normalizeDegree(degree);
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy)
        {

        }

    };

    /**
     * Replaces ImageView's own drawing: the drawable is rotated by mDirection around the view
     * centre.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        // An image must be set before the first draw. Bounds are set once from the size at that
        // moment, so later size changes do not resize the drawable.
        if (compass == null)
        {
            compass = getDrawable();
            compass.setBounds(0, 0, getWidth(), getHeight());
        }
        canvas.save();
        canvas.rotate(mDirection, getWidth() / 2, getHeight() / 2);
        compass.draw(canvas);
        canvas.restore();

    }

    /**
     * Reschedules itself every 20 ms while mStopDrawing is false, even when the angle already
     * matches the target.
     */
    protected Runnable mCompassViewUpdater = new Runnable()
    {
        public void run()
        {
            if (!mStopDrawing)
            {
                if (mDirection != mTargetDirection)
                {
                    // 计算出顺时针和逆时针各需要转动的角度
                    float to = mTargetDirection;
                    // Unwraps the target so the turn goes the short way. With a current angle of
                    // 10 and a target of 350, to becomes -10: a 20-degree turn back rather than
                    // 340 forward.
                    if (to - mDirection > 180)
                    {
                        to -= 360;
                    }
                    else if (to - mDirection < -180)
                    {
                        to += 360;
                    }

                    // 将差值限制在 ±MAX_ROATE_DEGREE 以内
                    float distance = to - mDirection;
                    if (Math.abs(distance) > MAX_ROATE_DEGREE)
                    {
                        distance = distance > 0 ? MAX_ROATE_DEGREE
                                : (-1.0f * MAX_ROATE_DEGREE);
                    }
                    // Because distance was clamped to at most 1, the 0.3 branch is taken, and
                    // AccelerateInterpolator returns 0.3 squared = 0.09. The step is 9% of the
                    // unclamped gap: from 10 toward -10 the angle becomes 10 - 20 * 0.09 = 8.2, so
                    // steps shrink as the target nears.
                    mDirection = normalizeDegree(mDirection
                            + ((to - mDirection) * mInterpolator
                                    .getInterpolation(Math.abs(distance) > MAX_ROATE_DEGREE ? 0.4f
                                            : 0.3f)));
                    // Triggers invalidate so onDraw repaints at the new angle.
                    updateDirection(mDirection);
                }
                mHandler.postDelayed(mCompassViewUpdater, 20);
            }
        }
    };

    /**
     * Callers can set the drawn angle directly; the next loop run eases it back toward the target.
     */
    public void updateDirection(float direction)
    {
        mDirection = direction;
        invalidate();
    }

    // 0~360
    private float normalizeDegree(float degree)
    {
        // Adding 720 keeps Java's remainder non-negative for inputs down to -720: -30 gives 330,
        // and 370 gives 10.
        return (degree + 720) % 360;
    }

    public boolean ismStopDrawing()
    {
        return mStopDrawing;
    }

    public void setmStopDrawing(boolean mStopDrawing)
    {
        this.mStopDrawing = mStopDrawing;
    }

}
