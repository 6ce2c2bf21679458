package com.zaldania.widget.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * 可侧滑出菜单的 ListView。
 * 每一行 = 原来的行 + 右侧隐藏的菜单（由 SwipeMenuCreator 生成）；向左滑动或长按露出菜单，
 * 点菜单按钮回调 onMenuItemClick(position, menu, index)；普通点击仍走 setOnItemClickListener。
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    private int mTouchSlop;
    private float mDownX, mDownY;
    private int mStartScroll;
    // 当前手指下的行、已打开菜单的行
    private MenuRowLayout mTouchRow, mOpenRow;
    private boolean mSwiping, mVerticalLocked, mSwallow;

    public SwipeMenuListView(Context context) {
        super(context);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 长按也能打开菜单（使用者自己的长按监听优先）
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnItemLongClickListener != null
                        && mOnItemLongClickListener.onItemLongClick(parent, view, position, id)) {
                    return true;
                }
                if (view instanceof MenuRowLayout && ((MenuRowLayout) view).getMenuWidth() > 0) {
                    openRow((MenuRowLayout) view);
                    return true;
                }
                return false;
            }
        });
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mOpenRow = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /**
     * 打开第 position 行的菜单（该行需在屏幕上）。
     */
    public void openMenu(int position) {
        View v = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
        if (v instanceof MenuRowLayout) {
            openRow((MenuRowLayout) v);
        }
    }

    public void closeMenu() {
        if (mOpenRow != null) {
            mOpenRow.close();
            mOpenRow = null;
        }
    }

    private void openRow(MenuRowLayout row) {
        if (mOpenRow != null && mOpenRow != row) {
            mOpenRow.close();
        }
        row.open();
        mOpenRow = row;
    }

    private MenuRowLayout rowAt(int x, int y) {
        int pos = pointToPosition(x, y);
        if (pos == INVALID_POSITION) {
            return null;
        }
        View v = getChildAt(pos - getFirstVisiblePosition());
        return v instanceof MenuRowLayout ? (MenuRowLayout) v : null;
    }

    private void onMenuClick(MenuRowLayout row, int index) {
        boolean keepOpen = false;
        if (mOnMenuItemClickListener != null) {
            keepOpen = mOnMenuItemClickListener.onMenuItemClick(row.getPosition(), row.getMenu(), index);
        }
        // 返回 false 时收起菜单
        if (!keepOpen) {
            row.close();
            if (mOpenRow == row) {
                mOpenRow = null;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mSwiping = false;
                mVerticalLocked = false;
                mSwallow = false;
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTouchRow = rowAt((int) mDownX, (int) mDownY);
                if (mOpenRow != null) {
                    // 按在已打开行的菜单上时交给菜单按钮，否则只收起菜单，这次触摸不再传下去
                    boolean onMenu = mTouchRow == mOpenRow
                            && mDownX >= mOpenRow.getLeft() + mOpenRow.getWidth() - mOpenRow.getScrollX();
                    if (!onMenu) {
                        closeMenu();
                        mSwallow = true;
                        return true;
                    }
                }
                mStartScroll = mTouchRow != null ? mTouchRow.getScrollX() : 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSwallow) {
                    return true;
                }
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (!mSwiping && !mVerticalLocked && mTouchRow != null && mTouchRow.getMenuWidth() > 0) {
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mSwiping = true;
                        // 取消列表已开始的按下、长按和点击
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    } else if (Math.abs(dy) > mTouchSlop) {
                        mVerticalLocked = true;
                    }
                }
                if (mSwiping) {
                    mTouchRow.swipeTo((int) (mStartScroll - dx));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwallow) {
                    mSwallow = false;
                    return true;
                }
                if (mSwiping) {
                    mSwiping = false;
                    // 滑过菜单宽度一半就打开，否则收回
                    if (mTouchRow.getScrollX() > mTouchRow.getMenuWidth() / 2) {
                        openRow(mTouchRow);
                    } else {
                        mTouchRow.close();
                        if (mOpenRow == mTouchRow) {
                            mOpenRow = null;
                        }
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 包装使用者的适配器：每行外面套一层 MenuRowLayout。
     */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRowLayout row;
            if (convertView instanceof MenuRowLayout) {
                row = (MenuRowLayout) convertView;
                View old = row.getContentView();
                View content = mAdapter.getView(position, old, parent);
                if (content != old) {
                    row.setContentView(content);
                }
            } else {
                View content = mAdapter.getView(position, null, parent);
                SwipeMenu menu = new SwipeMenu(getContext());
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row = new MenuRowLayout(getContext(), content, menu);
            }
            // 复用到别的位置时收起菜单
            if (row.getPosition() != position) {
                row.close();
                if (mOpenRow == row) {
                    mOpenRow = null;
                }
            }
            row.setPosition(position);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }

    /**
     * 一行：内容占满宽度，菜单排在内容右侧（界外）；横向滚动即露出菜单。
     */
    private class MenuRowLayout extends ViewGroup {

        private View mContentView;
        private final LinearLayout mMenuView;
        private final SwipeMenu mMenu;
        private int mMenuWidth = 0;
        private int mPosition = -1;

        MenuRowLayout(Context context, View content, SwipeMenu menu) {
            super(context);
            mMenu = menu;
            setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mMenuView = new LinearLayout(context);
            mMenuView.setOrientation(LinearLayout.HORIZONTAL);
            int defWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                    getResources().getDisplayMetrics());
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItem(i);
                final int index = i;
                TextView tv = new TextView(context);
                tv.setText(item.getTitle());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                tv.setTextColor(item.getTitleColor());
                tv.setGravity(Gravity.CENTER);
                if (item.getBackground() != null) {
                    tv.setBackground(item.getBackground());
                }
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuClick(MenuRowLayout.this, index);
                    }
                });
                int w = item.getWidth() > 0 ? item.getWidth() : defWidth;
                mMenuWidth += w;
                mMenuView.addView(tv, new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            setContentView(content);
            addView(mMenuView);
        }

        View getContentView() {
            return mContentView;
        }

        void setContentView(View content) {
            if (mContentView != null) {
                removeView(mContentView);
            }
            mContentView = content;
            addView(content, 0);
        }

        SwipeMenu getMenu() {
            return mMenu;
        }

        int getMenuWidth() {
            return mMenuWidth;
        }

        int getPosition() {
            return mPosition;
        }

        void setPosition(int position) {
            mPosition = position;
        }

        void swipeTo(int x) {
            scrollTo(Math.max(0, Math.min(x, mMenuWidth)), 0);
        }

        void open() {
            scrollTo(mMenuWidth, 0);
        }

        void close() {
            scrollTo(0, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            LayoutParams lp = mContentView.getLayoutParams();
            int lpHeight = lp == null ? LayoutParams.WRAP_CONTENT : lp.height;
            int width;
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                mContentView.measure(widthMeasureSpec, getChildMeasureSpec(heightMeasureSpec, 0, lpHeight));
                width = mContentView.getMeasuredWidth();
            } else {
                width = MeasureSpec.getSize(widthMeasureSpec);
                mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        getChildMeasureSpec(heightMeasureSpec, 0, lpHeight));
            }
            int height = mContentView.getMeasuredHeight();
            mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();
            mContentView.layout(0, 0, w, h);
            mMenuView.layout(w, 0, w + mMenuWidth, h);
        }
    }
}
