/*
 * Draws a square speedometer with a battery gauge set into its bottom gap. Every stroke, radius
 * and text size comes from one scale factor fixed in onMeasure. onMeasure must run before onDraw,
 * because it sets the side length, both arc bounds and the three shaders that drawing reads.
 * setSpeed and setBattery redraw at once, while the unit flag and maximum speed are only read on
 * the next draw. onDraw paints in layers: frame and ticks, arcs, markers, labels and digits, and
 * last a translucent radial mask over the whole face.
 */
package com.dorvonor.easyriding.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;

import java.text.DecimalFormat;

public class Meter extends View {

    /**
     * Side of the square view in pixels, the smaller of the two measured sizes; all geometry is a
     * fraction of it.
     */
    private int len;
    /**
     * Pixels per unit of a 1080 px reference layout, so a constant such as 46 * multiplier keeps
     * its proportion at any size; it stays 1 until the first measure.
     */
    private float multiplier = 1;
    private Paint meterPaint, backgroundPaint, textPaint;
    private Path batteryArc;
    private Path batteryIndicator;
    private Path speedIndicator;
    private Shader colorShader;
    private Shader speedShader;
    private Shader maskShader;
    private int[] colors;
    private float[] positions;
    /**
     * battery is read as a percentage: 0 maps to the 130° end of the battery arc and 100 to the
     * 50° end.
     */
    private float speed = 0, battery = 0;
    /**
     * Speed at which the speed arc reaches its full 270° sweep; larger speeds are clamped to it in
     * onDraw.
     */
    private float maxSpeed = 25;
    private boolean isImperialUnits = false;
    private Rect textRect;
    private RectF oval;
    private RectF oval2;
    private DecimalFormat speedDecimalFormat;

    public Meter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * There is no invalidate here, so the unit label changes on the next redraw.
     */
    public void setImperialUnits(boolean isImperialUnits) {
        this.isImperialUnits = isImperialUnits;
    }

    public float getSpeed() {
        return speed;
    }

    @Keep
    public void setSpeed(float speed) {
        this.speed = speed;
        invalidate();
    }

    public float getBattery() {
        return battery;
    }

    @Keep
    public void setBattery(float battery) {
        this.battery = battery;
        invalidate();
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    /**
     * Like the unit flag, this is picked up on the next redraw.
     */
    public void setMaxSpeed(float speed) {
        this.maxSpeed = speed;
    }

    private void init() {
        meterPaint = new Paint();
        backgroundPaint = new Paint();
        textPaint = new Paint();
        oval = new RectF();
        oval2 = new RectF();
        textRect = new Rect();
        batteryIndicator = new Path();
        speedIndicator = new Path();
        batteryArc = new Path();
        // Sweep gradient stops for the lit speed arc, paired index by index with positions.
        colors = new int[]{
                Color.parseColor("#2E0D0F"),
                Color.parseColor("#891308"),
                Color.parseColor("#ffb200"),
                Color.parseColor("#e51e01"),
                Color.parseColor("#2E0D0F"),
        };
        // Fractions of a full turn clockwise from 3 o'clock, i.e. 0°, 45°, 135°, 225° and 360°;
        // the speed arc starts at 135° on the third colour, passes the fourth at 225° and the
        // fifth at 360°, and ends at 45° on the second.
        positions = new float[]{0, 0.125f, 0.375f, 0.625f, 1.0f};
        // Forces at least two integer digits and one decimal, e.g. 7.5 becomes "07.5"; onDraw
        // splits the text after its second character.
        speedDecimalFormat = new DecimalFormat("00.0");
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Sizes are taken from the specs whatever their mode, and the smaller one wins, so the
        // meter is a square that fits both.
        len = Math.min(widthSize, heightSize);
        // e.g. a 720 px side gives about 0.667, so 46 becomes about 30.7 px.
        multiplier = len / 1080f;
        // Bounds of the thin speed and battery arcs: a circle of radius len/2 - 46 * multiplier,
        // 494 px at a 1080 px side.
        oval.set(
                46 * multiplier,
                46 * multiplier,
                len - 46 * multiplier,
                len - 46 * multiplier);
        // Bounds of the wide battery band, inset by 91.8 + 29 px at 1080, for a radius of about
        // 419 px; its 125-unit stroke spans about 357 to 482 px from the centre, just inside the
        // thin battery arc.
        oval2.set(
                len * 0.17f / 2f + 58 * multiplier / 2f,
                len * 0.17f / 2f + 58 * multiplier / 2f,
                len - len * 0.17f / 2f - 58 * multiplier / 2f,
                len - len * 0.17f / 2f - 58 * multiplier / 2f);
        // The shaders depend on len, so they are rebuilt here on each measure rather than once in
        // init.
        colorShader = new SweepGradient(len * 0.5f, len * 0.5f, colors, positions);
        speedShader = new LinearGradient(len * 0.5f, len * 0.4f, len * 0.5f, len * 0.6f,
                Color.parseColor("#5dffd7"), Color.parseColor("#0230fb"), Shader.TileMode.CLAMP);
        // Fades from a faint tint at the centre to fully transparent at the rim.
        maskShader = new RadialGradient(len * 0.5f, len * 0.5f, len * 0.5f,
                Color.parseColor("#224D5E67"), Color.parseColor("#004D5E67"), Shader.TileMode.CLAMP);
        // Replaces the dimensions set by super.onMeasure with the square.
        setMeasuredDimension(len, len);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paints are reused across frames, so reset clears the shaders, alpha, typeface and
        // text settings left by the previous draw; without it, the speed shader would carry into a
        // zero-speed frame and the mask shader into the next frame's strokes.
        meterPaint.reset();
        backgroundPaint.reset();
        textPaint.reset();
        meterPaint.setAntiAlias(true);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);

        //draw frame
        backgroundPaint.setColor(Color.parseColor("#5dfffc"));
        backgroundPaint.setStrokeWidth(multiplier * 3);
        // The radius is pulled in by 2 units so the 3-unit stroke stays inside the view's edge.
        canvas.drawCircle(len * 0.5f, len * 0.5f, len * 0.5f - multiplier * 2, backgroundPaint);
        backgroundPaint.setColor(Color.parseColor("#335aeeff"));
        backgroundPaint.setStrokeWidth(10 * multiplier);
        canvas.drawCircle(len * 0.5f, len * 0.5f, len * 0.3f - multiplier * 3, backgroundPaint);

        //draw background of battery indicator
        backgroundPaint.setColor(Color.parseColor("#664B5E65"));
        backgroundPaint.setStrokeWidth(125 * multiplier);
        // Covers 50° to 130°, the bottom of the 90° gap that the speed arc leaves open.
        canvas.drawArc(oval2, 50, 80, false, backgroundPaint);

        //inner circle ticks
        canvas.save();
        canvas.translate(len * 0.5f, len * 0.5f);
        backgroundPaint.setColor(Color.parseColor("#0739B3"));
        backgroundPaint.setStrokeWidth(3 * multiplier);
        float rotateAngle = 5;
        // 360 / 5 gives 72 short ticks; each is drawn straight down from the centre, then the
        // canvas turns 5° for the next one.
        for (int i = 0; i < 360.0f / rotateAngle; i++) {
            canvas.drawLine(0, len * 0.25f, 0, len * 0.25f - 20 * multiplier, backgroundPaint);
            canvas.rotate(rotateAngle);
        }
        canvas.restore();

        //draw background of battery arc
        backgroundPaint.setColor(Color.parseColor("#4B5E65"));
        backgroundPaint.setStrokeWidth(24 * multiplier);
        batteryArc.reset();
        // The negative sweep runs counterclockwise from 130° to 50°, so the path starts at the 0%
        // end; the percentage labels drawn on it later depend on that direction.
        batteryArc.addArc(oval, 130, -80);
        canvas.drawPath(batteryArc, backgroundPaint);

        //draw Current Speed label
        textPaint.setTextSize(36 * multiplier);
        textPaint.setColor(Color.parseColor("#5dffd7"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.getTextBounds("Current Speed", 0, "Current Speed".length(), textRect);
        // Adding half the text's bound height to the baseline centres the label roughly on 35% of
        // the height.
        canvas.drawText("Current Speed", len * 0.5f, len * 0.35f + (textRect.bottom - textRect.top) * 0.5f, textPaint);

        //draw speed unit label
        if (!isImperialUnits) {
            textPaint.getTextBounds("km/h", 0, "km/h".length(), textRect);
            canvas.drawText("km/h", len * 0.5f, len * 0.65f + (textRect.bottom - textRect.top) * 0.5f, textPaint);
        } else {
            textPaint.getTextBounds("mi/h", 0, "mi/h".length(), textRect);
            canvas.drawText("mi/h", len * 0.5f, len * 0.65f + (textRect.bottom - textRect.top) * 0.5f, textPaint);
        }

        //draw background of speed indicator
        backgroundPaint.setColor(Color.parseColor("#0123AB"));
        backgroundPaint.setStrokeWidth(24 * multiplier);
        // 270° clockwise from 135° ends at 45°, leaving the bottom quarter open for the battery
        // gauge.
        canvas.drawArc(oval, 135, 270, false, backgroundPaint);

        //draw ticks on speed indicator
        backgroundPaint.setColor(Color.parseColor("#335aeeff"));
        backgroundPaint.setStrokeWidth(3 * multiplier);
        rotateAngle = 1;
        // i runs from 0 to 270 inclusive, giving 271 radial ticks, one per degree, from radius
        // 0.33 * len outward by 100 units.
        for (int i = 0; i <= 270.0f / rotateAngle; i++) {
            double rad = Math.toRadians(i + 135);
            canvas.drawLine(
                    len * 0.5f + (float) Math.cos(rad) * len * 0.33f,
                    len * 0.5f + (float) Math.sin(rad) * len * 0.33f,
                    len * 0.5f + (float) Math.cos(rad) * (len * 0.33f + 100 * multiplier),
                    len * 0.5f + (float) Math.sin(rad) * (len * 0.33f + 100 * multiplier),
                    backgroundPaint
            );
        }

        //draw battery indicator
        backgroundPaint.setStyle(Paint.Style.FILL);
        canvas.save();
        canvas.translate(len * 0.5f, len * 0.5f);
        // The marker starts straight down (90°) and is turned by 40 - battery * 0.8 degrees: 0
        // puts it at 130°, 50 at 90° and 100 at 50°, matching the arc ends.
        canvas.rotate(40 - battery * 80 / 100);
        backgroundPaint.setColor(Color.parseColor("#5dfffc"));
        batteryIndicator.reset();
        // The tip is at len/2 - 28 units and the base at len/2 - 10 units, so the triangle points
        // inward; its base half-width of 7.5 px is not scaled.
        batteryIndicator.moveTo(0, len * 0.5f - 28 * multiplier);
        batteryIndicator.lineTo(7.5f, len * 0.5f - 10 * multiplier);
        batteryIndicator.lineTo(-7.5f, len * 0.5f - 10 * multiplier);
        batteryIndicator.close();
        canvas.drawPath(batteryIndicator, backgroundPaint);
        canvas.restore();

        //draw foreground of battery indicator
        if (battery > 66) {
            meterPaint.setColor(Color.parseColor("#99105acb"));
        } else if (battery > 33) {
            meterPaint.setColor(Color.parseColor("#665dffd7"));
        } else {
            meterPaint.setColor(Color.parseColor("#66c01804"));
        }
        meterPaint.setStyle(Paint.Style.STROKE);
        meterPaint.setStrokeWidth(125 * multiplier);
        // The sweep is battery * -0.8 degrees from 130°, e.g. 50% sweeps -40° and ends straight
        // down.
        canvas.drawArc(oval2, 130, battery * -80 / 100, false, meterPaint);
        if (battery > 66) {
            meterPaint.setColor(Color.parseColor("#105acb"));
        } else if (battery > 33) {
            meterPaint.setColor(Color.parseColor("#5dffd7"));
        } else {
            meterPaint.setColor(Color.parseColor("#c01804"));
        }
        meterPaint.setStrokeWidth(24 * multiplier);
        batteryArc.reset();
        batteryArc.addArc(oval, 130, battery * -80 / 100);
        canvas.drawPath(batteryArc, meterPaint);

        //draw foreground of speed indicator
        if (speed == 0) {
            meterPaint.setColor(Color.parseColor("#0123AB"));
        } else {
            meterPaint.setShader(colorShader);
        }
        meterPaint.setStrokeWidth(3 * multiplier);
        rotateAngle = 1;
        // The upper bound is the speed's share of 270°; e.g. speed 10 with a maximum of 25 gives
        // 108, so ticks 0 to 108 are lit, and speeds above maxSpeed light all 271.
        for (int i = 0; i <= Math.min(speed, maxSpeed) * 270.0f / maxSpeed / rotateAngle; i++) {
            double rad = Math.toRadians(i + 135);
            canvas.drawLine(
                    len * 0.5f + (float) Math.cos(rad) * len * 0.33f,
                    len * 0.5f + (float) Math.sin(rad) * len * 0.33f,
                    len * 0.5f + (float) Math.cos(rad) * (len * 0.33f + 100 * multiplier),
                    len * 0.5f + (float) Math.sin(rad) * (len * 0.33f + 100 * multiplier),
                    meterPaint
            );
        }
        meterPaint.setStrokeWidth(24 * multiplier);
        // Uses the same clamped angle as the ticks, drawn 24 units wide over the dark background
        // arc.
        canvas.drawArc(oval, 135, Math.min(speed, maxSpeed) * 270.0f / maxSpeed, false, meterPaint);

        //draw speed indicator
        meterPaint.setStyle(Paint.Style.FILL);
        // The needle tip sits on the inner radius of the tick band, at the speed angle.
        double rad = Math.toRadians(Math.min(speed, maxSpeed) * 270.0f / maxSpeed + 135);
        speedIndicator.reset();
        speedIndicator.moveTo(
                len * 0.5f + (float) Math.cos(rad) * len * 0.33f,
                len * 0.5f + (float) Math.sin(rad) * len * 0.33f
        );
        // The two base corners lie 1° either side of that angle at radius len/2 - 34 units, so the
        // needle is a thin triangle pointing inward across the ticks.
        rad = Math.toRadians(Math.min(speed, maxSpeed) * 270.0f / maxSpeed + 136);
        speedIndicator.lineTo(
                len * 0.5f + (float) Math.cos(rad) * (len * 0.5f - 34 * multiplier),
                len * 0.5f + (float) Math.sin(rad) * (len * 0.5f - 34 * multiplier)
        );
        rad = Math.toRadians(Math.min(speed, maxSpeed) * 270.0f / maxSpeed + 134);
        speedIndicator.lineTo(
                len * 0.5f + (float) Math.cos(rad) * (len * 0.5f - 34 * multiplier),
                len * 0.5f + (float) Math.sin(rad) * (len * 0.5f - 34 * multiplier)
        );
        speedIndicator.close();
        canvas.drawPath(speedIndicator, meterPaint);

        //draw 0 and 100 on battery arc
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        textPaint.setAlpha(153);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(24 * multiplier);
        batteryArc.reset();
        batteryArc.addArc(oval, 130, -80);
        // hOffset 20 puts "0%" just after the path start at 130°, and -30 shifts it off the arc
        // line; both offsets are unscaled pixels.
        canvas.drawTextOnPath("0%", batteryArc, 20, -30, textPaint);

        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setTextSize(24 * multiplier);
        // With right alignment the text is set against the path's far end at 50°, and -20 pulls it
        // back from there.
        canvas.drawTextOnPath("100%", batteryArc, -20, -30, textPaint);

        //draw current speed
        textPaint.setShader(speedShader);
        textPaint.setAlpha(255);
        // The digit glyphs come from the numbers.ttf asset, which is loaded on every draw.
        textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "numbers.ttf"));
        textPaint.setTextSkewX(-0.15f);
        textPaint.setTextAlign(Paint.Align.LEFT);

        // e.g. 8.5 gives "08.5", where "08" is drawn large and ".5" small; speeds of 100 or more
        // give three integer digits, and the third then falls into the small part.
        String spdText = speedDecimalFormat.format(speed);
        float tempHeight, tempWidth, tempWidth2;
        // Measured at the sizes they are drawn at, 256 and 128, so the pair is centred.
        textPaint.setTextSize(256 * multiplier);
        textPaint.getTextBounds(spdText, 0, 2, textRect);
        tempHeight = textRect.bottom - textRect.top;
        tempWidth = textRect.right - textRect.left;
        textPaint.setTextSize(128 * multiplier);
        textPaint.getTextBounds(spdText, 2, spdText.length(), textRect);
        tempWidth2 = textRect.right - textRect.left;
        textPaint.setTextSize(256 * multiplier);
        // The total width is the big part's width, plus the small part's width, plus a 10-unit
        // gap. The big part starts half that total left of centre, so the pair is centred. Both
        // parts share one baseline, 20 units below the centred height.
        canvas.drawText(spdText.substring(0, 2), len * 0.5f - (tempWidth + tempWidth2 + 10 * multiplier) * 0.5f,
                len * 0.5f + tempHeight * 0.5f + 20 * multiplier, textPaint);
        textPaint.setTextSize(128 * multiplier);
        // The small part ends at the right edge of the centred total, which leaves the 10-unit gap
        // after the big digits.
        canvas.drawText(spdText.substring(2), len * 0.5f + (tempWidth + tempWidth2 + 10 * multiplier) * 0.5f - tempWidth2,
                len * 0.5f + tempHeight * 0.5f + 20 * multiplier, textPaint);

        //draw radial mask over the meter
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setShader(maskShader);
        // Drawn last, so the tint lies over every earlier layer.
        canvas.drawCircle(len * 0.5f, len * 0.5f, len * 0.5f, backgroundPaint);
    }

}
