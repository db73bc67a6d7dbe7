/*
 * Draws a round check box, 48dp by default, and flips its state on each completed tap. A touch
 * goes from onTouchEvent to performClick, which toggles mChecked, redraws and notifies the
 * listener. onDraw works out the circle and tick from the current size and padding on every draw.
 */
package com.cytazo.quikpass.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round check box: an outlined circle when unchecked, a filled circle with a check mark when
 * checked. A tap toggles it and tells the listener; setChecked changes the state without telling
 * the listener (the screens call setChecked from inside their listener).
 */
public class CircleCheckBox extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean checked);
    }

    private static final int COLOR_CHECKED = Color.parseColor("#4CAF50");
    private static final int COLOR_UNCHECKED = Color.parseColor("#BDBDBD");

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mTickPath = new Path();

    private boolean mChecked;
    private OnCheckedChangeListener mListener;

    public CircleCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTickPaint.setColor(Color.WHITE);
        mTickPaint.setStyle(Paint.Style.STROKE);
        mTickPaint.setStrokeCap(Paint.Cap.ROUND);
        mTickPaint.setStrokeJoin(Paint.Join.ROUND);
        setClickable(true);
    }

    public void setChecked(boolean checked) {
        // Setting the current state again does nothing, not even a redraw.
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
        }
    }

    public void setListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled box returns false, so it neither toggles nor consumes the touch.
        if (!isEnabled()) {
            return false;
        }
        // Toggling only on ACTION_UP makes a press and release count as one tap; returning true
        // for ACTION_DOWN keeps the later events coming.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        // Accessibility clicks also come through performClick, so they toggle the box just as a
        // tap does.
        mChecked = !mChecked;
        invalidate();
        if (mListener != null) {
            mListener.onCheckedChanged(mChecked);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact size from the parent the box asks for 48dp, e.g. 144px at density 3;
        // resolveSize lowers it to an AT_MOST limit.
        int defaultSize = (int) (48 * getResources().getDisplayMetrics().density);
        int width = resolveSize(defaultSize, widthMeasureSpec);
        int height = resolveSize(defaultSize, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The circle fits the smaller side of the padded area; a size of zero or less draws
        // nothing.
        float size = Math.min(contentWidth, contentHeight);
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + contentWidth / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;
        // The stroke is a sixteenth of the size but at least 2px, and the radius keeps one stroke
        // inside the edge: a size of 96 gives stroke 6 and radius 42.
        float stroke = Math.max(2f, size / 16f);
        float radius = size / 2f - stroke;

        if (mChecked) {
            mCirclePaint.setStyle(Paint.Style.FILL);
            mCirclePaint.setColor(COLOR_CHECKED);
            canvas.drawCircle(cx, cy, radius, mCirclePaint);

            // The tick is 1.5 strokes wide, and its points are fractions of the radius, so it
            // scales with the box: at radius 42 it starts 18.9 left of centre.
            mTickPaint.setStrokeWidth(stroke * 1.5f);
            mTickPath.reset();
            mTickPath.moveTo(cx - radius * 0.45f, cy + radius * 0.02f);
            mTickPath.lineTo(cx - radius * 0.12f, cy + radius * 0.35f);
            mTickPath.lineTo(cx + radius * 0.48f, cy - radius * 0.30f);
            canvas.drawPath(mTickPath, mTickPaint);
        } else {
            mCirclePaint.setStyle(Paint.Style.STROKE);
            mCirclePaint.setStrokeWidth(stroke);
            mCirclePaint.setColor(COLOR_UNCHECKED);
            canvas.drawCircle(cx, cy, radius, mCirclePaint);
        }
    }
}
