/*
 * Avatar cropper: an ImageView drawn through a Matrix sits under a border view that dims
 * everything outside a centered square frame. setImageBitmap and size changes reset the matrix so
 * the image covers the frame, drags move the matrix but stop at the frame edges, and clip()
 * inverts the matrix to map the frame back to bitmap pixels. getFrameRect is the single source of
 * the frame for layout, dragging, drawing and cropping, which keeps all four aligned.
 */
package com.zaldania.widget.clibimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 头像裁剪：显示一张图片和居中的正方形裁剪框，图片可拖动；clip() 返回框内的原图像素。
 */
public class ClipImageLayout extends RelativeLayout {

    private ImageView mImageView;
    private ClipBorderView mBorderView;
    private Bitmap mBitmap;
    /**
     * Image-to-view transform holding only the scale from resetMatrix plus drag translations, so
     * clip can invert it.
     */
    private final Matrix mMatrix = new Matrix();
    // 裁剪框左右留白
    private int mHorizontalPadding;
    /**
     * Previous pointer position, used to turn each MOVE into a delta.
     */
    private float mLastX, mLastY;

    public ClipImageLayout(Context context) {
        super(context);
        init(context);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClipImageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // 20dp, for example 40 px at density 2.0.
        mHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        mBorderView = new ClipBorderView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The image is added first and the border second, so the border draws on top.
        addView(mImageView, lp);
        addView(mBorderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mImageView.setImageBitmap(bitmap);
        // Before layout the size is zero and this only sets the identity matrix; onSizeChanged
        // fits the image once the view has a size.
        resetMatrix();
    }

    /**
     * 裁剪框在本控件中的位置：居中的正方形，边长为短边减去两侧留白。
     */
    private RectF getFrameRect() {
        int w = getWidth();
        int h = getHeight();
        // At least 1 so a tiny view still yields a valid rect. Example: 1080x1920 with 40 px
        // padding gives a 1000 px square at (40, 460).
        float side = Math.max(Math.min(w, h) - 2 * mHorizontalPadding, 1);
        float left = (w - side) / 2f;
        float top = (h - side) / 2f;
        return new RectF(left, top, left + side, top + side);
    }

    /**
     * 图片缩放到刚好盖住裁剪框并居中（类似 centerCrop）。
     */
    private void resetMatrix() {
        mMatrix.reset();
        if (mBitmap != null && getWidth() > 0 && getHeight() > 0) {
            RectF frame = getFrameRect();
            float bw = mBitmap.getWidth();
            float bh = mBitmap.getHeight();
            // The larger ratio lets both sides reach the frame: a 2000x1000 bitmap with a 1000 px
            // frame takes max(0.5, 1.0) = 1.0 and overflows sideways.
            float scale = Math.max(frame.width() / bw, frame.height() / bh);
            mMatrix.postScale(scale, scale);
            // Centering in the view also centers on the frame, because the frame is centered.
            mMatrix.postTranslate((getWidth() - bw * scale) / 2f, (getHeight() - bh * scale) / 2f);
        }
        mImageView.setImageMatrix(mMatrix);
        mImageView.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With a bitmap loaded, every gesture is taken from the children so dragging always
        // reaches onTouchEvent.
        return mBitmap != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                // Consuming DOWN makes the following MOVE events come here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mLastX;
                float dy = event.getY() - mLastY;
                mLastX = event.getX();
                mLastY = event.getY();
                // 拖动图片，但不让裁剪框露出图片以外的区域
                RectF img = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                mMatrix.mapRect(img);
                RectF frame = getFrameRect();
                // dx is clamped between frame.right - img.right and frame.left - img.left; with
                // the image's left edge at 30 and the frame's at 40, a drag of 20 to the right is
                // cut to 10 so the edges meet.
                dx = Math.max(Math.min(dx, frame.left - img.left), frame.right - img.right);
                dy = Math.max(Math.min(dy, frame.top - img.top), frame.bottom - img.bottom);
                mMatrix.postTranslate(dx, dy);
                mImageView.setImageMatrix(mMatrix);
                mImageView.invalidate();
                return true;
        }
        // Other actions are consumed as well; only mLastX and mLastY carry over between events.
        return true;
    }

    /**
     * 取出裁剪框内的图片（原图像素）；控件尚未布局时取原图中间的正方形。
     */
    public Bitmap clip() {
        if (mBitmap == null) {
            return null;
        }
        int bw = mBitmap.getWidth();
        int bh = mBitmap.getHeight();
        Rect src;
        Matrix inverse = new Matrix();
        // Before layout the size check sends this to the fallback, as does a matrix that cannot be
        // inverted.
        if (getWidth() > 0 && getHeight() > 0 && mMatrix.invert(inverse)) {
            RectF r = getFrameRect();
            // Maps the frame from view coordinates into bitmap pixels: a frame spanning 40 to 1040
            // under scale 2 and no offset becomes 20 to 520.
            inverse.mapRect(r);
            src = new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
            // intersect trims the rect to the bitmap and returns false when the two do not
            // overlap.
            if (!src.intersect(0, 0, bw, bh)) {
                src = null;
            }
        } else {
            src = null;
        }
        if (src == null || src.width() <= 0 || src.height() <= 0) {
            // Fallback to the largest centered square: a 3000x2000 bitmap gives 2000x2000 starting
            // at x 500.
            int side = Math.min(bw, bh);
            int left = (bw - side) / 2;
            int top = (bh - side) / 2;
            src = new Rect(left, top, left + side, top + side);
        }
        // 取正方形（四舍五入可能差一个像素）
        int side = Math.min(src.width(), src.height());
        // Stays inside the bitmap because src was either intersected with it or built within it.
        return Bitmap.createBitmap(mBitmap, src.left, src.top, side, side);
    }

    /**
     * 裁剪框：框外半透明遮罩，框线白色。
     */
    private class ClipBorderView extends View {

        /**
         * One paint reused for both the fill and the outline.
         */
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ClipBorderView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Uses the outer layout's frame; both views fill the layout at the same size, so its
            // coordinates match this view's.
            RectF frame = getFrameRect();
            int w = getWidth();
            int h = getHeight();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0xAA000000);
            // Four bands around the frame, full width above and below and strips to the left and
            // right, so the frame itself stays undimmed.
            canvas.drawRect(0, 0, w, frame.top, mPaint);
            canvas.drawRect(0, frame.bottom, w, h, mPaint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
            canvas.drawRect(frame.right, frame.top, w, frame.bottom, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2);
            mPaint.setColor(Color.WHITE);
            // A 2 px white outline drawn along the frame edge.
            canvas.drawRect(frame, mPaint);
        }
    }
}
