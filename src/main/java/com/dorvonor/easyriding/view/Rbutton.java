/*
 * Draws a rounded orange button, filled when selected and outlined otherwise. It can show an icon
 * at the right and a white label centred in the space left of the icon. Each setter stores its
 * value and calls invalidate so onDraw repaints with it, and onDraw reads the size stored by
 * onMeasure.
 */
package com.dorvonor.easyriding.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.ImageUtils;

public class Rbutton extends View {

    /**
     * Backs both isSelected and setSelected; onDraw picks fill or outline from it.
     */
    private boolean selected;
    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        invalidate();
    }

    private Drawable drawable;
    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        invalidate();
    }

    private String string;
    public String getString(){ return string; }

    public void setString(String s){
        this.string = s;
        invalidate();
    }
    private RectF rectF;
    private RectF bitmapRectF;
    private Rect rect;
    private int width, height;
    private Paint paint;

    public Rbutton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the view take touches, so click listeners fire.
        setClickable(true);
        paint = new Paint();
        rectF = new RectF();
        rect = new Rect();
        bitmapRectF = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        // Inset by 2 px so the 3 px stroke is not clipped at the edges.
        rectF.set(2, 2, width - 2, height - 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.reset();
        if (selected) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
        paint.setAntiAlias(true);
        paint.setStrokeWidth(3);
        paint.setColor(Color.parseColor("#F85A04"));
        canvas.drawRoundRect(rectF, 20, 20, paint);

        // Starts as the full inner width, 4 px less than the view.
        float remainWidth = rectF.right - rectF.left;
        if (drawable != null) {
            // A square 0.2 * width on a side, from 67% to 87% of the width and centred vertically;
            // e.g. a 500 px width gives a 100 px box from x 335 to 435.
            bitmapRectF.set(
                    width * 0.67f,
                    height * 0.5f - width * 0.1f,
                    width * 0.87f,
                    height * 0.5f + width * 0.1f);
            // A BitmapDrawable gives its own bitmap; any other Drawable is drawn into one first.
            canvas.drawBitmap(ImageUtils.drawable2Bitmap(drawable), null, bitmapRectF, paint);
            // e.g. at 500 px wide, 496 - 100 leaves 396, so the label centres at x 198.
            remainWidth -= width * 0.20f;
        }

        if (string != null){
            paint.setTextSize(36);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.getTextBounds(string, 0, string.length(), rect);
            // The baseline sits half the text's bound height below the middle, which roughly
            // centres the label; the text size and stroke here are unscaled pixels.
            canvas.drawText(string, remainWidth * 0.5f, height * 0.5f + rect.height() * 0.5f, paint);
        }
    }
}
