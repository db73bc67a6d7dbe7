/*
 * Custom View that keeps one float, mScrollY, as its whole scroll state: touch drags change it
 * directly, mFlingStep and mSnapStep change it once per 16 ms frame through mHandler, and onDraw
 * derives every row's position from it. Touch up either starts a fling or sends a settle request;
 * a fling ends by sending a settle request, and a settle ends by sending the report message. A new
 * touch or a new position cancels pending fling and settle steps first.
 */
package com.cytazo.quikpass.wheelpic.DateTimeWheel.DateWheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

/**
 * A wheel of text items. The selected item sits in the middle between two lines; a drag scrolls the
 * wheel, a fling keeps it turning and slowing down, and when it stops it settles on the nearest
 * item and tells the listener which index is selected.
 * <p>
 * The animation goes through MessageHandler: 1000 redraws, 2000 starts settling on the nearest
 * item (smoothScroll), 3000 reports the settled item (itemSelected).
 * <p>
 * By default the items repeat endlessly; setNotLoop stops the wheel at the first and last item.
 */
public class LoopView extends View {

    public static final int MSG_INVALIDATE = 1000;
    public static final int MSG_SMOOTH_SCROLL = 2000;
    public static final int MSG_ITEM_SELECTED = 3000;

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    /**
     * About 60 frames per second; fling and settle steps are reposted at this interval.
     */
    private static final long FRAME_MS = 16;
    /**
     * Each frame keeps 92% of the speed; 3000 px/s falls below MIN_FLING_SPEED after 47 frames,
     * about 0.75 s.
     */
    private static final float FLING_FRICTION = 0.92f;
    private static final float MIN_FLING_SPEED = 60f;

    private final Handler mHandler;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ArrayList<String> mItems = new ArrayList<>();
    private boolean mLoop = true;
    private LoopListener mListener;

    /**
     * Height of one row in pixels; mScrollY moves by this much per item.
     */
    private final float mItemHeight;
    /** Scroll position in pixels: mScrollY / mItemHeight is the (fractional) index in the middle. */
    private float mScrollY;
    private float mVelocity;
    /**
     * Pixel position the settle animation moves mScrollY toward, always a whole multiple of
     * mItemHeight.
     */
    private float mSnapTarget;

    private VelocityTracker mVelocityTracker;
    private float mDownY;
    private float mLastTouchY;
    private boolean mDragging;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;

    private final Runnable mFlingStep = new Runnable() {
        @Override
        public void run() {
            // Velocity is in px/s, so 3000 px/s moves 48 px in one 16 ms frame.
            mScrollY += mVelocity * FRAME_MS / 1000f;
            // On a looping wheel clampScroll always returns false, so only speed ends the fling.
            boolean atEdge = clampScroll();
            mVelocity *= FLING_FRICTION;
            mHandler.sendEmptyMessage(MSG_INVALIDATE);
            if (atEdge || Math.abs(mVelocity) < MIN_FLING_SPEED) {
                mHandler.sendEmptyMessage(MSG_SMOOTH_SCROLL);
            } else {
                mHandler.postDelayed(this, FRAME_MS);
            }
        }
    };

    private final Runnable mSnapStep = new Runnable() {
        @Override
        public void run() {
            float diff = mSnapTarget - mScrollY;
            // Within one pixel the position jumps exactly onto the target.
            if (Math.abs(diff) <= 1f) {
                mScrollY = mSnapTarget;
                if (mLoop && !mItems.isEmpty()) {
                    // Looping positions can run far negative or past the list; this wraps mScrollY
                    // to the same item within the first pass, e.g. index 14 of 12 items becomes 2,
                    // with no visible jump.
                    mScrollY = getCurrentIndex() * mItemHeight;
                }
                mHandler.sendEmptyMessage(MSG_INVALIDATE);
                // Queued after the redraw, so the listener hears the index once the final frame is
                // requested.
                mHandler.sendEmptyMessage(MSG_ITEM_SELECTED);
            } else {
                // Covers 35% of the remaining distance per frame, at least 1 px: a 40 px gap moves
                // 14 px, then about 9.
                float step = diff * 0.35f;
                if (Math.abs(step) < 1f) {
                    step = Math.signum(diff);
                }
                mScrollY += step;
                mHandler.sendEmptyMessage(MSG_INVALIDATE);
                mHandler.postDelayed(this, FRAME_MS);
            }
        }
    };

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = createHandler();

        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        // Rows are 2.2 times the text size; 18 sp at a scale of 2 gives 36 px text and 79.2 px
        // rows.
        mItemHeight = textSize * 2.2f;

        mTextPaint.setColor(Color.parseColor("#9E9E9E"));
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mCenterTextPaint.setColor(Color.parseColor("#212121"));
        mCenterTextPaint.setTextSize(textSize * 1.1f);
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterTextPaint.setFakeBoldText(true);

        mLinePaint.setColor(Color.parseColor("#BDBDBD"));
        mLinePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));

        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /** The handler that runs this wheel's animation messages. */
    protected Handler createHandler() {
        return new MessageHandler(this);
    }

    /** Stops the wheel at its first and last item instead of repeating the items. */
    public void setNotLoop() {
        mLoop = false;
        // Clamped at once because positions reached while looping may lie outside the list.
        clampScroll();
        invalidate();
    }

    public void setListener(LoopListener listener) {
        mListener = listener;
    }

    /** Shows these items. The selected position is kept (within the new list's range). */
    public void setArrayList(ArrayList<String> list) {
        // The list is kept by reference, not copied, so later edits by the caller change what is
        // drawn; a null list becomes empty.
        mItems = list != null ? list : new ArrayList<String>();
        clampScroll();
        invalidate();
    }

    /** Puts the item at this index in the middle, without telling the listener. */
    public void setInitPosition(int position) {
        // Cancels any fling or settle that would otherwise move the wheel off the new position.
        stopAnimations();
        mScrollY = position * mItemHeight;
        clampScroll();
        invalidate();
    }

    /** Settles the wheel on the item nearest the middle (message 2000). */
    public static void smoothScroll(LoopView loopView) {
        loopView.startSmoothScroll();
    }

    /** Tells the listener the index now in the middle (message 3000). */
    public void itemSelected() {
        if (mListener != null && !mItems.isEmpty()) {
            mListener.onItemSelect(getCurrentIndex());
        }
    }

    private void startSmoothScroll() {
        stopAnimations();
        if (mItems.isEmpty()) {
            return;
        }
        // Rounds to the nearest row: with 79.2 px rows, mScrollY 130 is row 1.64, so the target is
        // row 2 at 158.4 px.
        mSnapTarget = Math.round(mScrollY / mItemHeight) * mItemHeight;
        if (!mLoop) {
            mSnapTarget = Math.max(0f, Math.min(mSnapTarget, (mItems.size() - 1) * mItemHeight));
        }
        mHandler.post(mSnapStep);
    }

    private void stopAnimations() {
        mHandler.removeCallbacks(mFlingStep);
        mHandler.removeCallbacks(mSnapStep);
        // Also drops a queued settle request, so one sent before a new touch does not start after
        // it.
        mHandler.removeMessages(MSG_SMOOTH_SCROLL);
    }

    private int getCurrentIndex() {
        int size = mItems.size();
        // Callers check for an empty list first, since the looping branch takes a modulo by the
        // size.
        int index = Math.round(mScrollY / mItemHeight);
        if (mLoop) {
            // Double modulo keeps negative indexes in range: -1 with 12 items gives ((-1 % 12) +
            // 12) % 12 = 11.
            return ((index % size) + size) % size;
        }
        return Math.max(0, Math.min(index, size - 1));
    }

    /** Keeps a non-looping wheel between its first and last item; true if it had to be moved. */
    private boolean clampScroll() {
        if (mLoop) {
            return false;
        }
        // An empty list gives max 0, so the position is pinned to 0.
        float max = Math.max(0, mItems.size() - 1) * mItemHeight;
        if (mScrollY < 0f) {
            mScrollY = 0f;
            return true;
        }
        if (mScrollY > max) {
            mScrollY = max;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimations();
                mDownY = event.getY();
                mLastTouchY = mDownY;
                mDragging = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Movement within the touch slop is not a drag, so a small jitter still counts as
                // a tap on up.
                if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Finger moving up lowers y and raises mScrollY, bringing later items to the
                    // middle.
                    mScrollY += mLastTouchY - y;
                    clampScroll();
                    invalidate();
                }
                mLastTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // Units of 1000 give pixels per second, capped at the system maximum fling
                    // speed.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    // Negated because the tracker's y velocity is positive downward, the opposite
                    // of mScrollY.
                    float velocity = -mVelocityTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        mVelocity = velocity;
                        mHandler.post(mFlingStep);
                    } else {
                        mHandler.sendEmptyMessage(MSG_SMOOTH_SCROLL);
                    }
                } else {
                    // A tap still settles the wheel, so a settle interrupted by the touch down
                    // still lands on a row.
                    performClick();
                    mHandler.sendEmptyMessage(MSG_SMOOTH_SCROLL);
                }
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                releaseVelocityTracker();
                mHandler.sendEmptyMessage(MSG_SMOOTH_SCROLL);
                break;
        }
        return true;
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes pending steps so no frame keeps posting after the view leaves the window.
        stopAnimations();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxTextWidth = 0f;
        for (String item : mItems) {
            if (item != null) {
                maxTextWidth = Math.max(maxTextWidth, mCenterTextPaint.measureText(item));
            }
        }
        // Preferred width is the widest item in the center paint plus one row height as margin,
        // then padding.
        int defaultWidth = (int) (maxTextWidth + mItemHeight) + getPaddingLeft() + getPaddingRight();
        // Preferred height fits five rows plus padding; resolveSize lets the parent's constraints
        // win.
        int defaultHeight = (int) (mItemHeight * DEFAULT_VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(defaultWidth, widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = mItems.size();
        if (size == 0) {
            return;
        }
        float width = getWidth();
        float centerX = width / 2f;
        float centerY = getHeight() / 2f;
        float halfItem = mItemHeight / 2f;

        canvas.drawLine(0f, centerY - halfItem, width, centerY - halfItem, mLinePaint);
        canvas.drawLine(0f, centerY + halfItem, width, centerY + halfItem, mLinePaint);

        int centerIndex = Math.round(mScrollY / mItemHeight);
        // Rows drawn above and below the middle: a 396 px view with 79.2 px rows gives ceil(2.5) +
        // 1 = 4 on each side, 9 in all.
        int rowsEachSide = (int) Math.ceil(centerY / mItemHeight) + 1;
        for (int row = -rowsEachSide; row <= rowsEachSide; row++) {
            int raw = centerIndex + row;
            int index;
            if (mLoop) {
                index = ((raw % size) + size) % size;
            } else if (raw < 0 || raw >= size) {
                continue;
            } else {
                index = raw;
            }
            float itemCenterY = centerY + raw * mItemHeight - mScrollY;
            float distance = Math.abs(itemCenterY - centerY);
            Paint paint;
            if (distance < halfItem) {
                paint = mCenterTextPaint;
            } else {
                paint = mTextPaint;
                float fade = Math.min(1f, distance / Math.max(centerY, 1f));
                // mTextPaint is shared by all outer rows, so its alpha is reset for each; a row
                // half the view height away gets 255 × 0.3, about 76.
                paint.setAlpha((int) (255 * (1f - 0.7f * fade)));
            }
            String text = mItems.get(index);
            // ascent is negative, so this places the text's vertical middle on itemCenterY.
            float baseline = itemCenterY - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(text == null ? "" : text, centerX, baseline, paint);
        }
    }
}
