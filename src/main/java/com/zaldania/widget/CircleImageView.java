/*
 * Network image view that draws its image clipped to a circle inscribed in the padded content
 * area, leaving all image loading to NetworkImageView. Every constructor runs init to change the
 * default scale type, and onDraw rebuilds one reused Path each frame before letting the superclass
 * draw inside the clip.
 */
package com.zaldania.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.duowan.mobile.netroid.image.NetworkImageView;

/**
 * 圆形头像：网络图片控件，绘制时按内容区裁成圆形。
 * setImageUrl / setImageResource / setImageBitmap 都由父类处理。
 */
public class CircleImageView extends NetworkImageView {

    /**
     * Reused across draws to avoid allocating a Path per frame; reset before each use.
     */
    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 头像默认铺满圆形，布局里另设了 scaleType 的以布局为准
        if (getScaleType() == ScaleType.FIT_CENTER) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int w = getWidth() - left - getPaddingRight();
        int h = getHeight() - top - getPaddingBottom();
        // With zero or negative content size there is no circle to clip to, so the image draws
        // unclipped.
        if (w <= 0 || h <= 0) {
            super.onDraw(canvas);
            return;
        }
        // 圆心在内容区中心，半径取内容区短边的一半
        float radius = Math.min(w, h) / 2f;
        clipPath.reset();
        // Example: a 200x100 view with 10 px padding on each side has content 180x80, radius 40
        // and center (100, 50).
        clipPath.addCircle(left + w / 2f, top + h / 2f, radius, Path.Direction.CW);
        // save/restoreToCount limits the clip to the superclass draw, so anything drawn afterwards
        // is not clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
