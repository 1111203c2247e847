/*
 * Shows text turned a quarter turn by swapping the measured dimensions and drawing the text layout
 * on a rotated canvas.
 */
package com.bs.mp3player.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView drawn turned 90 degrees, reading from bottom to top.
 */
public class VerticalTextView extends AppCompatTextView {
    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs go in swapped and the result is swapped back, so a 40-wide, 200-tall space is
        // laid out as 200 by 40.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // TextView sets the paint's colour in its own onDraw, which this one replaces.
        getPaint().setColor(getCurrentTextColor());
        getPaint().drawableState = getDrawableState();
        canvas.save();
        // Moving to the bottom edge before rotating keeps the rotated text inside the view.
        canvas.translate(0, getHeight());
        canvas.rotate(-90);
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        getLayout().draw(canvas);
        canvas.restore();
    }
}
