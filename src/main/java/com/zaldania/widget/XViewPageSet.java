/*
 * Banner pager built in code: a ViewPager filling the frame with a row of dot indicators overlaid
 * at the bottom center. setPageCount builds the dots and setAdapter installs the pages, while the
 * page listener and updateDots keep the current dot white. One Runnable on a main-thread Handler
 * advances a page every autoRunTime ms and reschedules itself; it only runs while the view is
 * attached and not being touched.
 */
package com.zaldania.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 首页轮播：ViewPager + 底部圆点指示，可自动翻页（离开窗口时停止）。
 */
public class XViewPageSet extends FrameLayout {

    private ViewPager mViewPager;
    private LinearLayout mDotLayout;
    // 自动翻页间隔，<=0 表示不自动翻页
    private long autoRunTime = 0;
    /**
     * Set in onAttachedToWindow and cleared in onDetachedFromWindow; scheduleNext posts nothing
     * while false, so an interval set before attaching starts on attach.
     */
    private boolean attached = false;
    /**
     * Main looper, so the Runnable touches views on the UI thread whichever thread posts it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable autoRun = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = mViewPager.getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            // Example with 3 pages: 0 to 1 to 2 and back to 0; with one page or none it only
            // reschedules.
            if (count > 1) {
                // 到最后一页后回到第一页
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
            }
            // Reschedules on every tick, even without moving, so pages added later start rotating
            // without another setStartAutoRun.
            scheduleNext();
        }
    };

    public XViewPageSet(Context context) {
        super(context);
        init(context);
    }

    public XViewPageSet(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XViewPageSet(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mViewPager = new ViewPager(context);
        // Views without an id do not save instance state; generateViewId gives each instance its
        // own id and needs API 17 or later.
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mDotLayout = new LinearLayout(context);
        mDotLayout.setOrientation(LinearLayout.HORIZONTAL);
        mDotLayout.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(mDotLayout, lp);

        // Keeps the dots in step with swipes as well as automatic turns.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * 设置页数，重建圆点（一页或没有时不显示）。
     */
    public void setPageCount(int count) {
        // The dot count is set separately from the adapter's page count; nothing here ties the two
        // together.
        mDotLayout.removeAllViews();
        if (count > 1) {
            int size = dp(6);
            for (int i = 0; i < count; i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                // 6dp dots with 3dp margins on each side, 12dp apart center to center.
                lp.leftMargin = lp.rightMargin = dp(3);
                mDotLayout.addView(dot, lp);
            }
        }
        // Colors the new dots at once; with one page or none there are no dots to color.
        updateDots(mViewPager.getCurrentItem());
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mViewPager.getAdapter() != null) {
            // 换数据时旧页面可能已不在旧适配器的列表里，卸下适配器后清掉残留页面
            mViewPager.setAdapter(null);
            mViewPager.removeAllViews();
        }
        mViewPager.setAdapter(adapter);
        // New data always starts on the first page and its dot.
        mViewPager.setCurrentItem(0);
        updateDots(0);
    }

    /**
     * 每隔 time 毫秒翻到下一页；重复调用只保留最后一次的间隔。
     */
    public void setStartAutoRun(long time) {
        // A value of 0 or less stops auto-run, because scheduleNext then posts nothing.
        autoRunTime = time;
        mHandler.removeCallbacks(autoRun);
        scheduleNext();
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    private void scheduleNext() {
        // Removing first guarantees at most one pending tick however often this is called.
        mHandler.removeCallbacks(autoRun);
        if (autoRunTime > 0 && attached) {
            mHandler.postDelayed(autoRun, autoRunTime);
        }
    }

    private void updateDots(int current) {
        for (int i = 0; i < mDotLayout.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            // A new oval drawable per dot per update: white for the current page, translucent
            // white for the rest.
            d.setColor(i == current ? Color.WHITE : 0x88FFFFFF);
            mDotLayout.getChildAt(i).setBackground(d);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按住时暂停自动翻页，松开后重新计时
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A press cancels the pending tick; UP or CANCEL then posts a full new interval.
            mHandler.removeCallbacks(autoRun);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scheduleNext();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        // Removes the pending tick so the Handler stops running the Runnable once the view leaves
        // the window.
        mHandler.removeCallbacks(autoRun);
        super.onDetachedFromWindow();
    }
}
