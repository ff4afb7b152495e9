// Stand-in for zcw's ToggleButton: an on/off switch view that flips on click; not the original library.
package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A rounded bar (green when on, grey when off) with a white spot at the right (on) or left (off). */
public class ToggleButton extends View {
    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private static final int ON_COLOR = 0xFF4EBB7F;
    private static final int OFF_COLOR = 0xFFDADBDA;
    private static final int SPOT_COLOR = Color.WHITE;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private boolean on;
    private OnToggleChanged listener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attrs goes only to View, so the library's own XML attributes such as tbOnColor have no
        // effect in this stub and the colours stay fixed.
        setClickable(true);
    }

    /** Sets the state without telling the listener. */
    public void setToggleOn() {
        on = true;
        invalidate();
    }

    /** Sets the state without telling the listener. */
    public void setToggleOff() {
        on = false;
        invalidate();
    }

    /** Told on every click, with the new state. */
    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        on = !on;
        invalidate();
        if (listener != null) listener.onToggle(on);
        super.performClick();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dp = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * dp), widthMeasureSpec),
                resolveSize((int) (30 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2f;
        bar.set(0, 0, w, h);
        paint.setColor(on ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(bar, r, r, paint);
        paint.setColor(SPOT_COLOR);
        canvas.drawCircle(on ? w - r : r, h / 2f, r * 0.85f, paint);
    }
}
