/*
 * Wraps the platform NumberPicker with a unit label to its right. The adapter's strings are fed to
 * the picker as displayed values, so the picker's value is always an item index. Picker scrolls
 * and setCurrentItem both go through notifyChanging, which calls every registered listener with
 * the old and new index. The cyclic flag is kept in a field because setAdapter rebuilds the range
 * and must reapply wrapping. TEXT_SIZE is static, shared by every instance, and read only when a
 * view is attached.
 */
package com.zaldania.widget.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：系统 NumberPicker 显示适配器里的条目，右侧是单位标签（如“时”）。
 * getCurrentItem() 返回的是条目下标（从 0 开始）。
 */
public class WheelView extends LinearLayout {

    /**
     * 文字大小（像素），0 表示用默认大小；在控件显示前设置。
     */
    public static int TEXT_SIZE = 0;

    private NumberPicker mPicker;
    private TextView mLabel;
    private WheelAdapter mAdapter;
    private boolean mCyclic = false;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mPicker = new NumberPicker(context);
        // 不弹出输入法，只能滚动选择
        mPicker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        mPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                notifyChanging(oldVal, newVal);
            }
        });
        addView(mPicker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mLabel = new TextView(context);
        mLabel.setTextColor(Color.parseColor("#333333"));
        mLabel.setVisibility(View.GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A 4dp gap between picker and label, converted to pixels for the current screen density.
        lp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        addView(mLabel, lp);
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * 设置条目；当前下标尽量保留（超出时取最后一项）。
     */
    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // Keeps at least one slot, since the picker's range needs max >= min. A null or empty
        // adapter therefore shows a single blank entry at index 0.
        String[] values = new String[Math.max(count, 1)];
        // Placeholder for the empty case only; the loop overwrites it when the adapter has items.
        values[0] = "";
        for (int i = 0; i < count; i++) {
            values[i] = adapter.getItem(i);
        }
        // Read before the range changes so the selection can be carried over to the new items.
        int current = mPicker.getValue();
        // 先清掉旧的显示值，否则改范围时会越界
        mPicker.setDisplayedValues(null);
        mPicker.setMinValue(0);
        mPicker.setMaxValue(values.length - 1);
        mPicker.setDisplayedValues(values);
        // Clamped to the new last index: with 30 selected and a new count of 28, the selection
        // lands on 27.
        mPicker.setValue(Math.min(current, values.length - 1));
        // Reapplied from the stored flag because the range was just rebuilt.
        mPicker.setWrapSelectorWheel(mCyclic);
    }

    /**
     * 是否循环滚动（最后一项之后回到第一项）。
     */
    public void setCyclic(boolean isCyclic) {
        mCyclic = isCyclic;
        mPicker.setWrapSelectorWheel(isCyclic);
    }

    public boolean isCyclic() {
        return mCyclic;
    }

    public void setLabel(String label) {
        mLabel.setText(label);
        // Hidden for null or empty text so that the label and its margin take no space.
        mLabel.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public String getLabel() {
        return mLabel.getText().toString();
    }

    // 和滚动一样通知监听者（如日期对话框随年月更新天数）
    public void setCurrentItem(int index) {
        int old = mPicker.getValue();
        // NumberPicker clamps an out-of-range value, or wraps it when cyclic, so the value read
        // back may differ from index. Setting the value this way does not fire the picker's own
        // listener, so listeners are called here, and only when the value really changed.
        mPicker.setValue(index);
        if (old != mPicker.getValue()) {
            notifyChanging(old, mPicker.getValue());
        }
    }

    private void notifyChanging(int oldValue, int newValue) {
        // Listeners run in the order they were added. One added twice is called twice, and
        // removeChangingListener removes a single occurrence.
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    public int getCurrentItem() {
        return mPicker.getValue();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applied on attach, so a change to TEXT_SIZE reaches a view only on its next attach. The
        // label takes pixels. The picker's text size setter exists only from Android Q, so earlier
        // versions keep the picker's default size.
        if (TEXT_SIZE > 0) {
            mLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mPicker.setTextSize(TEXT_SIZE);
            }
        }
    }
}
