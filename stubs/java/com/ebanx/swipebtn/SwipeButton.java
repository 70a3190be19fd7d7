// Stand-in for com.ebanx:swipe-button's SwipeButton (the library is not served by any registry): a
// label (android:text) with a round thumb. Dragging the thumb from the start to the end calls
// onActive(); a tap, or a drag let go before the end, puts the thumb back.
package com.ebanx.swipebtn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The library's SwipeButton is a RelativeLayout with its own image and state attributes; this one
 * is a TextView that ignores them.
 */
public class SwipeButton extends AppCompatTextView {
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnActiveListener mListener;
    private boolean mDragging;
    private float mDownX, mThumbX;

    public SwipeButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public SwipeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
    }

    public void setOnActiveListener(OnActiveListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The thumb is as wide as the button is high.
        float thumb = getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = isEnabled() && event.getX() <= thumb;
                if (mDragging) {
                    mDownX = event.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return mDragging;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    mThumbX = Math.max(0, Math.min(event.getX() - mDownX, getWidth() - thumb));
                    invalidate();
                }
                return mDragging;
            case MotionEvent.ACTION_UP:
                boolean active = mDragging && event.getX() > mDownX && event.getX() >= getWidth() - thumb;
                mDragging = false;
                mThumbX = 0;
                invalidate();
                if (active && mListener != null) {
                    mListener.onActive();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                mThumbX = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        mThumbPaint.setColor(getCurrentTextColor());
        canvas.drawCircle(mThumbX + radius, radius, radius * 0.8f, mThumbPaint);
    }
}
