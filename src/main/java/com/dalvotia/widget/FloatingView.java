/*
 * Custom view that draws the floating-button bitmap from the htsdk_floating_image drawable, scaled
 * into a fixed size taken from the floating_size_w and floating_size_h dimension resources. The
 * public width and height are also read by HTGFloatingService to size its window and to compute
 * the snap and half-hide offsets.
 */
package com.dalvotia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.dalvotia.util.ResourceUtils;

public class FloatingView extends View {
    public int width;
    public int height;

    private Paint paint;
    private Rect rect;
    private Bitmap mImage;

    public FloatingView(Context context) {
        super(context);
        // getDimension returns pixels as a float, and the cast truncates any fraction.
        width = (int) context.getResources().getDimension(ResourceUtils.getDimenId(context, "floating_size_w"));
        height = (int) context.getResources().getDimension(ResourceUtils.getDimenId(context, "floating_size_h"));
        paint = new Paint();
        rect = new Rect();
        mImage = BitmapFactory.decodeResource(context.getResources(),
                ResourceUtils.getDrawableId(context, "htsdk_floating_image"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs from the parent are ignored, and the view always reports its
        // resource-defined size.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.CYAN);

        // The destination rectangle is the fixed size minus padding, so padding shrinks the drawn
        // image rather than the view.
        rect.left = getPaddingLeft();
        rect.right = width - getPaddingRight();
        rect.top = getPaddingTop();
        rect.bottom = height - getPaddingBottom();

        // A null source rectangle draws the whole bitmap, scaled to fill the destination.
        canvas.drawBitmap(mImage, null, rect, paint);
    }
}
