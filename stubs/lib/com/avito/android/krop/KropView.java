// Stand-in for the krop library's KropView (com.avito.android:krop): shows a bitmap with a square
// crop frame over it and hands back the part inside the frame.
// The bitmap is fitted into the view; the frame is the largest square that fits the bitmap,
// centred at first. Dragging moves the frame along the bitmap's long side. getCroppedBitmap cuts
// that square out of the original bitmap at full resolution. Layout attributes are ignored.
package com.avito.android.krop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class KropView extends View {
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint overlayPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    /** Left (or top, for a tall bitmap) of the crop square, in bitmap pixels. */
    private int cropStart;
    private float lastTouch;

    public KropView(Context context) {
        this(context, null);
    }

    public KropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        overlayPaint.setColor(0x99000000);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2F * context.getResources().getDisplayMetrics().density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            cropStart = Math.abs(bitmap.getWidth() - bitmap.getHeight()) / 2;
        }
        invalidate();
    }

    /** The square under the frame, or null when no bitmap is set. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        Rect crop = cropRect();
        return Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
    }

    private Rect cropRect() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int size = Math.min(width, height);
        return width >= height
                ? new Rect(cropStart, 0, cropStart + size, size)
                : new Rect(0, cropStart, size, cropStart + size);
    }

    /** View pixels per bitmap pixel when the whole bitmap is fitted into the view. */
    private float scale() {
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = scale();
        float left = (getWidth() - bitmap.getWidth() * scale) / 2F;
        float top = (getHeight() - bitmap.getHeight() * scale) / 2F;
        RectF shown = new RectF(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
        canvas.drawBitmap(bitmap, null, shown, bitmapPaint);
        Rect crop = cropRect();
        RectF frame = new RectF(left + crop.left * scale, top + crop.top * scale,
                left + crop.right * scale, top + crop.bottom * scale);
        // Darken the parts of the bitmap outside the frame.
        canvas.drawRect(shown.left, shown.top, shown.right, frame.top, overlayPaint);
        canvas.drawRect(shown.left, frame.bottom, shown.right, shown.bottom, overlayPaint);
        canvas.drawRect(shown.left, frame.top, frame.left, frame.bottom, overlayPaint);
        canvas.drawRect(frame.right, frame.top, shown.right, frame.bottom, overlayPaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        boolean wide = bitmap.getWidth() >= bitmap.getHeight();
        float position = wide ? event.getX() : event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch = position;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                int max = Math.abs(bitmap.getWidth() - bitmap.getHeight());
                int moved = Math.round((position - lastTouch) / scale());
                if (moved != 0) {
                    cropStart = Math.max(0, Math.min(max, cropStart + moved));
                    lastTouch = position;
                    invalidate();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
