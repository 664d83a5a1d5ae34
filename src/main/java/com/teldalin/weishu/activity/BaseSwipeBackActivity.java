package com.teldalin.weishu.activity;

import android.view.MotionEvent;

/**
 * Base of the screens that a rightward swipe from the left edge closes, as Back does.
 */
public abstract class BaseSwipeBackActivity extends BaseActivity {

    /**
     * A swipe must start within this distance of the left edge (dp), so swipes inside the screen
     * (pictures of the image box) stay with its views.
     */
    private static final int EDGE_SIZE_DP = 30;

    /**
     * How far right (dp) a swipe must go to close the screen.
     */
    private static final int MIN_DISTANCE_DP = 100;

    private float mDownX;

    private float mDownY;

    private boolean mFromEdge;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isSwipeBackEnable()) {
            float density = getResources().getDisplayMetrics().density;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    mFromEdge = mDownX <= EDGE_SIZE_DP * density;
                    break;
                case MotionEvent.ACTION_UP:
                    float dx = ev.getX() - mDownX;
                    float dy = Math.abs(ev.getY() - mDownY);
                    // Mostly horizontal and far enough: the views get a cancel instead of the up,
                    // so nothing takes the swipe for a tap, and the screen closes.
                    if (mFromEdge && dx >= MIN_DISTANCE_DP * density && dx > 2 * dy) {
                        mFromEdge = false;
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(ev);
                        onBackPressed();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * @return whether a rightward swipe ends this screen; true unless a subclass turns it off
     */
    protected boolean isSwipeBackEnable() {
        return true;
    }
}
