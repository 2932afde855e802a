/*
 * Draws rectangles, outlines, lines, arcs, circles, text and bitmaps onto a Canvas given through
 * setCanvas, all through one shared AlphaTextPaint. Each drawing call changes that paint's style,
 * colour, alpha, stroke width or text alignment; some restore the old value and others leave the
 * change in place, so call order decides how later shapes look. Static helpers measure text with a
 * freshly configured paint, independent of any instance. Until setCanvas receives a non-null
 * canvas, only clipRect and the try-wrapped text and bitmap methods tolerate the missing canvas.
 */
package com.torvivio.android.simple.tool;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import com.torvivio.android.simple.base.Bounds;

/**
 * 用于在界面画图
 */
public class CanvasPainter {
    /**
     * Field initializers run before this body, so paint and fontHolder already exist here; paint
     * takes the typeface held by fontHolder.
     */
    public CanvasPainter() {
        paint.setAntiAlias(true);
        paint.setTypeface(fontHolder.typeface);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStrokeWidth(1);
    }

    /**
     * Shared by every drawing method of this instance; changes made to it persist between calls
     * unless a method restores them.
     */
    public AlphaTextPaint paint = new AlphaTextPaint();

    /**
     * Null until setCanvas is called with a non-null canvas; most draw methods use it without a
     * null check.
     */
    Canvas canvas;

    TextMeasurer fontHolder = new TextMeasurer();

    public void setColor(int color) {
        paint.setColor(color);
    }

    /**
     * Colour -1 keeps the current paint colour, so opaque white (also -1 as ARGB) must be set with
     * setColor first. Any other colour stays set afterwards. Edges are pulled in by half a pixel
     * on each side, so 0..10 is filled as 0.5..9.5.
     */
    public void fillRect(int x1, int y1, int x2, int y2, int color) {
        if (color != -1)
            paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x1 + 0.5f, y1 + 0.5f, x2 - 0.5f, y2 - 0.5f, paint);
    }

    public void drawRect(int x1, int y1, int width, int height) {
        fillRect(x1, y1, x1 + width, y1 + height, -1);
    }

    // The clip holds until the caller restores a canvas state it saved before.
    public void clipRect(int x1, int y1, int width, int height) {
        if (null != canvas) {
            canvas.clipRect(x1, y1, x1 + width, y1 + height);
        }
    }

    /**
     * Draws with a 1-pixel stroke and then restores the old stroke width and style; a colour other
     * than -1 stays set on the paint afterwards.
     */
    public void drawRectOutline(int x1, int y1, int x2, int y2, int color) {
        if (color != -1)
            paint.setColor(color);
        Paint.Style oldStyle = paint.getStyle();
        paint.setStyle(Paint.Style.STROKE);
        float lw = swapStrokeWidth(1);
        canvas.drawRect(x1 + 0.5f, y1 + 0.5f, x2 - 0.5f, y2 - 0.5f, paint);
        swapStrokeWidth(lw);
        paint.setStyle(oldStyle);
    }

    /**
     * y1 is the top of the text: the ascent is added to reach the baseline that Canvas.drawText
     * expects. The result is built from getTextBounds, which measures relative to the baseline
     * origin, not to x1,y1, and the paint's alignment is left at LEFT.
     */
    public Bounds drawText(String s, float x1, float y1, int align, int color, int width_limit) {

        Rect r = new Rect();
        float vOffset = getTextAscent();
        paint.getTextBounds(s, 0, s.length(), r);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(s, (float) (0 + x1), y1 + vOffset, paint);
        return new Bounds(r);

    }

    public Bounds drawText(String s, int x, int y, int align, int color, int width_limit) {
        return drawText(s, (float) x, (float) y, align, color, width_limit);

    }

    public Bounds drawText(String s, int x, int y) {
        return drawText(s, x, y, 0, 0, 0);
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public TextMeasurer getFontHolder() {
        return fontHolder;
    }

    /**
     * A null argument is ignored, keeping the previous canvas.
     */
    public void setCanvas(Canvas canvas) {
        if (canvas != null) {
            if (canvas != this.canvas)
                this.canvas = canvas;
        }
    }

    /**
     * Draws with alpha vv and a 6-pixel stroke, insetting each edge by half the stroke (at most 3)
     * so the stroke reaches the given edges: a 100x50 box is inset to 3,3..97,47 and the stroke
     * grows it back out to 0..100 and 0..50. Afterwards style is FILL and alpha 255, whatever they
     * were before.
     */
    public void drawTranslucentRect(int a1, int b1, int a2, int b2, int vv) {
        paint.setAlpha(vv);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        float lw = this.swapStrokeWidth(6);
        int x = Math.min(b2 - b1, 6) / 2;
        int x2 = Math.min(a2 - a1, 6) / 2;
        canvas.drawRect(a1 + x2, b1 + x, a2 - x2, b2 - x, paint);
        swapStrokeWidth(lw);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(255);
    }

    /**
     * Stroke width 0 draws a one-pixel hairline; corners have radius 3. The old style is restored,
     * but the stroke width is left at 0 for later calls.
     */
    public void drawRoundRectOutline(Bounds d) {
        Paint.Style op = paint.getStyle();
        paint.setStyle(Paint.Style.STROKE);
        swapStrokeWidth(0);

        canvas.drawRoundRect(new RectF(d.left, d.top, d.right, d.bottom), 3, 3, paint);
        paint.setStyle(op);
    }

    /**
     * Turns a size into the last covered pixel: x1=0 with width=10 gives x2=9.
     */
    public void drawRectOutlineBySize(int x1, int y1, int width, int height) {
        drawRectOutline(x1, y1, x1 + width - 1, y1 + height - 1, -1);
    }

    private Path createLinePath(int x1, int y1, int x2, int y2) {
        Path c = new Path();
        c.moveTo(x1, y1);
        c.lineTo(x2, y2);
        return c;
    }

    public void drawLine(int x, int y, int x2, int y2) {
        canvas.drawLine(x, y, x2, y2, paint);
    }

    /**
     * Uses its own anti-aliased paint (flag 1) with only the colour copied, so the shared paint is
     * untouched; dashes are 5 on and 5 off, with phase 1.
     */
    public void drawDashedLine(int x1, int y1, int x2, int y2) {
        Paint localPaint = new Paint(1);
        localPaint.setStyle(Paint.Style.STROKE);
        localPaint.setStrokeWidth(localPaint.getStrokeWidth());
        localPaint.setColor(paint.getColor());

        Path localPath = createLinePath(x1, y1, x2, y2);
        PathEffect localPathEffect = new PathEffect();
        DashPathEffect localDashPathEffect = new DashPathEffect(new float[]{5.0F, 5.0F, 5.0F, 5.0F}, 1.0F);
        localPaint.setPathEffect(localDashPathEffect);

        canvas.drawPath(localPath, localPaint);
    }

    /**
     * Uses the paint's current style, so after a STROKE call this gives a ring; alpha is reset to
     * 255, not to its earlier value.
     */
    public void drawTranslucentCircle(int nx, int ny, int g, int vv) {
        paint.setAlpha(vv);
        canvas.drawCircle(nx, ny, g, paint);
        paint.setAlpha(255);
    }

    /**
     * FontMetrics.ascent is negative because it lies above the baseline; abs gives the distance
     * from the baseline to the top.
     */
    public float getTextAscent() {
        return Math.abs(paint.getFontMetrics().ascent);
    }

    /**
     * Width of the inked pixels from getTextBounds, usually smaller than the advance width that
     * measureText gives in measureTextWithSize.
     */
    public int measureTextWidth(String s) {
        Rect r = new Rect();
        paint.getTextBounds(s, 0, s.length(), r);
        return r.width();
    }

    /**
     * Switches the text size only for this measurement, takes the advance width, then puts the old
     * size back.
     */
    public float measureTextWithSize(String s, int size) {

        float abSize = paint.getTextSize();
        paint.setTextSize(size);
        float mx = paint.measureText(s);
        paint.setTextSize(abSize);

        return mx;
    }

    static public int measureTextWidth(String s, int size) {
        return measureTextBounds(s, size).width();
    }

    static public int measureTextHeight(String s, int size) {
        return measureTextBounds(s, size).height();
    }

    /**
     * Uses the full-height CJK glyph 国 as a reference for line height.
     */
    static public int measureDefaultHeight(int size) {
        return measureTextHeight("国", size);
    }

    /**
     * Sets up a new paint as the constructor does, plus the given size, so results do not depend
     * on any instance's current paint state.
     */
    static public Rect measureTextBounds(String s, int size) {
        AlphaTextPaint p = new AlphaTextPaint();
        p.setAntiAlias(true);
        p.setTypeface(new TextMeasurer().typeface);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        p.setTextAlign(Paint.Align.LEFT);
        p.setStrokeWidth(1);
        p.setTextSize(size);
        Rect r = new Rect();
        p.getTextBounds(s, 0, s.length(), r);
        return r;
    }

    /**
     * Uses the static AlphaTextPaint.textSize, truncated to int.
     */
    static public int getDefaultTextHeight() {
        return measureTextHeight("国", (int) AlphaTextPaint.textSize);
    }

    public void setAntiAlias(boolean antiAlias) {
        paint.setAntiAlias(antiAlias);
    }

    /**
     * Returns the old size truncated to int, for restoring later; a fractional size loses its
     * fraction on the way back.
     */
    public int setTextSizeReturningOld(int textSize) {

        int oldSize = (int) paint.getTextSize();
        paint.updateTextSize(textSize);
        return oldSize;
    }

    public int getTextSize() {
        return (int) paint.getTextSize();
    }

    /**
     * Returns the old width so callers can restore it, as drawRectOutline does.
     */
    public float swapStrokeWidth(float newValue) {
        float old = paint.getStrokeWidth();
        paint.setStrokeWidth(newValue);
        return old;

    }

    /**
     * Angles are in degrees, clockwise from 3 o'clock; useCenter draws a wedge through the centre.
     */
    public void drawArc(Bounds b, int start, int sweep, boolean useCenter) {

        canvas.drawArc(new RectF(b.left, b.top, b.right, b.bottom), start, sweep, useCenter, paint);
    }

    public void drawAlphaRect(Bounds b, int alpha) {
        drawTranslucentRect(b.left, b.top, b.right, b.bottom, alpha);
    }

    /**
     * The chosen alignment stays on the paint for later text; exceptions are logged, not thrown.
     */
    public void drawTextAligned(String s, int x, int y, Paint.Align align) {
        try {

            if (null != s && paint != null) {
                paint.setTextAlign(align);
                canvas.drawText(s, x, y, paint);
            }
        } catch (Exception e) {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
    }

    /**
     * The paint's current alpha applies to the bitmap.
     */
    public void drawBitmap(BitmapHolder b, int x, int y, int transparent) {
        try {

            if (null != b && null != b.bitmap) {
                canvas.drawBitmap(b.bitmap, x, y, paint);
            }
        } catch (Exception e) {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
    }

    /**
     * Afterwards alpha is alphaReset, not the value it had before the call.
     */
    public void drawBitmapWithAlpha(BitmapHolder b, int x, int y, int alphaSet, int alphaReset) {
        try {

            if (null != b && null != b.bitmap) {
                paint.setAlpha(alphaSet);
                canvas.drawBitmap(b.bitmap, x, y, paint);
                paint.setAlpha(alphaReset);
            }
        } catch (Exception e) {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
    }

    /**
     * The alignment is left on the paint and is used by later text drawing.
     */
    public void drawBitmapAligned(BitmapHolder b, int x, int y, Paint.Align align) {
        try {

            if (null != b && null != b.bitmap) {
                paint.setTextAlign(align);
                canvas.drawBitmap(b.bitmap, x, y, paint);
            }
        } catch (Exception e) {
            LogUtil.logError("error", LogUtil.getStackTrace(e));
        }
    }

    /**
     * Same as the int overload: y1 is the top of the text.
     */
    public Bounds drawText(String s, float x1, float y1) {
        return drawText(s, x1, y1, 0, 0, 0);
    }


}
