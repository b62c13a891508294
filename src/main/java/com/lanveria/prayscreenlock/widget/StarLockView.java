/*
 * A lock-screen ViewGroup that turns a horizontal drag reaching the right edge into a message for
 * a host Handler. The constructor builds a GestureDetector whose listener logs taps and left or
 * right swipes. From onScroll and onFling, the listener sends message 0 to the Handler given
 * through setMainHandler once the current x passes mScreenWidth minus 50. onLayout records the
 * right and bottom edges, and those checks use them as the screen size. Other helpers compute a
 * centered unlock target rectangle, add image children, hide icons and vibrate.
 */
package com.lanveria.prayscreenlock.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

@SuppressLint("NewApi")
public class StarLockView extends ViewGroup implements View.OnClickListener {
    private static final String TAG = "FxLockView";
    private static final boolean DBG = true;

    private static final String CMDNEXT = "next";
    private static final String CMDPREV = "previous";
    private static final String CMDPAUSE = "pause";
    private static final String CMDPLAY = "play";
    private static final String CMDSTOP = "stop";
    private static final String CMDNAME = "command";

    private static final String SERVICECMD = "com.android.music.musicservicecommand";

    private Handler mainHandler = null;
    private int count = 0;

    private long firstClick = 0;
    private long secondClick = 0;

    private boolean mTracking = false;

    private GestureDetector mGestureDetector;
    /**
     * A swipe must travel more than min_distance pixels to be logged as left or right; onFling
     * also requires the x velocity, in pixels per second, to exceed max_velocity.
     */
    private int min_distance = 100;
    private int max_velocity = 200;

    private Context mContext;
    private AlphaAnimation alpha;

    public StarLockView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.mContext = context;
        Log.d(TAG, "FxLockView2");

        mGestureDetector = new GestureDetector(context, new mGestureListener());

        onAnimationStart();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // r and b are edges in the parent's coordinates, so they equal this view's width and
        // height only when it sits at the parent's origin.
        mScreenWidth = r;
        mScreenHeight = b;

        Log.d(TAG, "l-->" + l);
        Log.d(TAG, "t-->" + t);
        Log.d(TAG, "r-->" + r);
        Log.d(TAG, "b-->" + b);
    }

    private void getViewMeasure() {

    }

    private void setActivatedViewLayout() {

    }

    public static final String SHOW_MUSIC = "com.phicomm.hu.action.music";

    private void setChildViewLayout() {

    }

    private int mWidth;

    private int mHight;

    private Rect dialRect;

    private Rect unlockRect;

    private Rect cameraRect;

    private Rect smsRect;

    private Rect mCenterViewRect;

    private int mAlphaViewHeight;

    private int mAlphaViewWidth;

    private int mDialViewHalfWidth;

    private int mUnlockViewHalfWidth;

    private int mCameraViewHalfWidth;// 道理同上

    private int mSmsViewHalfWidth;// 消息、拨号、解锁、相机图片的水平距中心点的距离

    private int mAlphaViewBottom;

    private int mCenterViewHeight;

    private int mAlphaViewTop;

    private int mCenterViewWidth;

    private int mCenterViewBottom;

    private int mCenterViewTop;

    private int mDialViewHalfHeight;

    private int mUnlockViewHalfHeight;

    private int mHalfCameraViewHeight;

    private int mSmsViewHalfHeight;

    private int mLightViewHalfHeight;

    private int mLightViewHalfWidth;

    private int mScreenHalfWidth;

    private int mScreenHeight;

    private int mScreenWidth;

    private void getChildViewRect() {
        // Horizontally centered on mScreenHalfWidth; vertically, e.g. top 400, height 100, bottom
        // 500 and half height 30 give rows 570 to 630, centered two center-view heights below the
        // top.
        unlockRect = new Rect(mScreenHalfWidth - mUnlockViewHalfWidth,mCenterViewTop+2*mCenterViewHeight-mUnlockViewHalfHeight,
                mScreenHalfWidth+mUnlockViewHalfWidth,mCenterViewBottom+mCenterViewHeight+mUnlockViewHalfHeight);
    }

    private void initViews(Context context) {
    }

    private void setLightDrawable(ImageView img) {

    }

    private void setViewsLayout(ImageView image) {
        // CENTER draws the image unscaled in the middle of its bounds, and wrap_content lets the
        // child take the image's own size.
        image.setScaleType(ImageView.ScaleType.CENTER);
        image.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(image);
    }

    /**
     * 隐藏控制音乐的按钮
     * */
    private void setMusicButtonBackground(ImageView musicIcon) {
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        musicIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false means this view does not consume the touches it receives.
        return false;
    }

    private float mx, my;

    private float dist2(float dx, float dy) {
        // Squared length of (dx, dy), comparable with squared thresholds without a square root; 3
        // and 4 give 25.
        return dx * dx + dy * dy;
    }

    @SuppressLint("NewApi")
	private void handleMoveView(float x, float y) {
    }

    private void doTriggerEvent(float a, float b) {
    }

    private void ShowLightView(float a, float b) {

    }

    private void setLightVisible(ImageView view) {

    }

    private void setLightInvisible() {

    }

    /**
     * 使图标不可见
     * */
    private void setTargetViewInvisible(ImageView img) {
        img.setVisibility(View.INVISIBLE);
    }

    private void setTargetViewVisible(float x, float y) {

    }

    private void setTargetViewVisible() {

    }

    private void resetMoveView() {

    }

    /**
     * Must be set before a drag reaches the right edge, because onScroll and onFling send to it
     * without a null check.
     */
    public void setMainHandler(Handler handler) {
        mainHandler = handler;
    }

    private void virbate() {
        // Vibrates for 200 ms; this call needs the VIBRATE permission.
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    private class mGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.d("StarLockView", "onSingleTapUp called!!!!");
            return super.onSingleTapUp(e);
        }

        public void onShowPress(MotionEvent e) {
            Log.d("StarLockView", "onShowPress called!!!!");
            super.onShowPress(e);
        };

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.d("StarLockView", "onScroll called!!!!");
            // The direction checks only log; e1 is the gesture's down event and e2 the current
            // one.
            if (e1.getX() - e2.getX() > min_distance)
                Log.d("StarLockView", "scroll to left!!!!!");
            if (e2.getX() - e1.getX() > min_distance)
                Log.d("StarLockView", "scroll to right!!!!!");
            // With mScreenWidth 1080 the message fires once e2's x exceeds 1030, and again on each
            // later scroll event past that line, so one drag can send several messages.
            if (e2.getX()>mScreenWidth-50) {
                mainHandler.obtainMessage(0).sendToTarget();
            }
            // Returns the superclass result, false, so the scroll is not reported as consumed.
            return super.onScroll(e1, e2, distanceX, distanceY);
        };

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1.getX() - e2.getX() > min_distance && Math.abs(velocityX) > max_velocity)
                Log.d("StarLockView", "left scroll!!!!");
            if (e2.getX() - e1.getX() > min_distance && Math.abs(velocityX) > max_velocity)
                Log.d("StarLockView", "right scroll!!!!");
            // Same edge test as onScroll, so a fling ending near the right edge also sends message
            // 0; returning true marks the fling as handled.
            if (e2.getX()>mScreenWidth-50) {
                mainHandler.obtainMessage(0).sendToTarget();
            }
            return true;

        }

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onAnimationEnd() {
    }

    @Override
    protected void onAnimationStart() {
    }
}
