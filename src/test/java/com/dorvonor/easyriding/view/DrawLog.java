/*
 * A Canvas used by view tests. It draws onto its own ARGB bitmap and also logs the texts, x
 * positions, paints and bitmap targets of the calls it overrides. The drawn helper measures, lays
 * out and draws a view onto a fresh log, and tests then read the lists in draw order.
 */
package com.dorvonor.easyriding.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A canvas that draws for real and keeps what the view drew its text, paths and shapes with. */
class DrawLog extends Canvas {
    /**
     * texts, textX and textPaints grow together in drawText, so the same index in each refers to
     * one call.
     */
    final List<String> texts = new ArrayList<>();
    final List<Paint> textPaints = new ArrayList<>();
    final List<Paint> pathPaints = new ArrayList<>();
    final List<Paint> roundRectPaints = new ArrayList<>();
    final List<RectF> bitmapRects = new ArrayList<>();
    final List<Float> textX = new ArrayList<>();

    DrawLog(int width, int height) {
        // The bitmap is the real drawing target, so every call passed on to super is rasterised at
        // the given size.
        super(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    /** Measures the view exactly to the size, lays it out in it and draws it onto a new log. */
    static DrawLog drawn(View view, int width, int height) {
        // EXACTLY forces the size whatever the view asks for; layout must follow measure before
        // draw, or the view draws with zero bounds.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        DrawLog canvas = new DrawLog(width, height);
        view.draw(canvas);
        return canvas;
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        texts.add(text);
        textX.add(x);
        // The Paint is copied because the view may change the same object for its next draw; the
        // copy keeps it as it was at this call. Only calls through this overload are logged.
        textPaints.add(new Paint(paint));
        super.drawText(text, x, y, paint);
    }

    @Override
    public void drawPath(Path path, Paint paint) {
        pathPaints.add(new Paint(paint));
        super.drawPath(path, paint);
    }

    @Override
    public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
        roundRectPaints.add(new Paint(paint));
        super.drawRoundRect(rect, rx, ry, paint);
    }

    @Override
    public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
        // dst is copied for the same reason as the paints.
        bitmapRects.add(new RectF(dst));
        super.drawBitmap(bitmap, src, dst, paint);
    }
}
