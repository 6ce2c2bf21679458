/*
 * ListView with a tap-or-pull refresh header as row 0 and a load-more footer as the last row, both
 * built in code, reporting to an IXListViewListener. startRefresh and startLoadMore set busy flags
 * and call the listener, and the caller must later call stopRefresh, stopLoadMore or loadNoData to
 * clear them. The view stays its own scroll listener to detect reaching the bottom, forwarding
 * events to any listener set through setOnScrollListener, and it watches the adapter so emptying
 * the data lifts the finished state.
 */
package com.zaldania.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带一个刷新头和“加载更多”底部的 ListView。
 * 头部固定占第 0 行（使用者按 position - 1 取数据）；底部点击或滚动到底时加载更多。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final String FOOTER_NORMAL = "查看更多";
    private static final String FOOTER_LOADING = "正在加载...";
    private static final String HEADER_NORMAL = "下拉刷新";
    private static final String HEADER_READY = "松开刷新数据";
    private static final String HEADER_LOADING = "正在刷新...";

    /**
     * May be null; the busy flags still change then, and stay set until the matching stop call.
     */
    private IXListViewListener mListener;
    /**
     * The caller's scroll listener, kept here because this view must remain the ListView's own
     * listener.
     */
    private OnScrollListener mScrollListener;

    // 头部
    private LinearLayout mHeaderView;
    /**
     * The inner content is what gets hidden when pull refresh is off; the outer mHeaderView stays
     * in the list as row 0.
     */
    private LinearLayout mHeaderContent;
    private TextView mHeaderHint, mHeaderTime;
    private boolean mEnablePullRefresh = true;
    /**
     * True from startRefresh until stopRefresh; blocks a second refresh and keeps the hint at the
     * loading text.
     */
    private boolean mPullRefreshing = false;
    /**
     * Raw Y of the last ACTION_DOWN, or -1 when no gesture is tracked.
     */
    private float mDownY = -1;

    // 底部
    private LinearLayout mFooterView;
    private TextView mFooterText;
    private boolean mEnablePullLoad = true;
    /**
     * True from startLoadMore until stopLoadMore, loadNoData or disabling load; blocks repeated
     * loads from scrolling and taps.
     */
    private boolean mPullLoading = false;
    // loadNoData 之后为 true，列表清空或再次 startLoadMore 时复位
    private boolean mLoadFinished = false;

    private ListAdapter mAdapter;
    /**
     * Notified on every adapter change, but only acts when the list is empty and loading had been
     * marked finished.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // 数据被清空（如重新搜索）时，允许再次加载
            if (mAdapter != null && mAdapter.getCount() == 0 && mLoadFinished) {
                mLoadFinished = false;
                updateFooter();
            }
        }
    };

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // 12dp vertical padding for both header and footer text.
        int pad = dp(12);
        // 头部：提示 + 最近更新时间
        mHeaderView = new LinearLayout(context);
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.VERTICAL);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderContent.setPadding(0, pad, 0, pad);
        mHeaderHint = newText(context, HEADER_NORMAL, 14);
        mHeaderTime = newText(context, "", 12);
        mHeaderTime.setVisibility(View.GONE);
        mHeaderContent.addView(mHeaderHint);
        mHeaderContent.addView(mHeaderTime);
        mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mHeaderView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });
        // isSelectable false keeps the header out of item clicks; taps reach its own click
        // listener, and every adapter position shifts by one.
        addHeaderView(mHeaderView, null, false);

        // 底部：加载更多
        mFooterView = new LinearLayout(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterText = newText(context, FOOTER_NORMAL, 14);
        mFooterText.setPadding(0, pad, 0, pad);
        mFooterView.addView(mFooterText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tryLoadMore();
            }
        });
        // The footer is likewise not selectable, so taps go only to tryLoadMore.
        addFooterView(mFooterView, null, false);

        // Calls the superclass directly because the override below only stores the caller's
        // listener.
        super.setOnScrollListener(this);
        // Sync header and footer text with the initial flags.
        updateHeader();
        updateFooter();
    }

    private TextView newText(Context context, String text, int sp) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(Color.parseColor("#999999"));
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private int dp(int value) {
        // Example: dp(12) on a density-2.0 screen gives 24 px; the cast truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Moves the observer from the old adapter to the new one, so a replaced adapter can no
        // longer reset the finished state.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // The observer sits on the caller's adapter, so the getCount it checks excludes header and
        // footer.
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Does not call super; ListView keeps this view as its listener, which forwards from
        // onScrollStateChanged and onScroll.
        mScrollListener = l;
    }

    public void setXListViewListener(IXListViewListener l) {
        mListener = l;
    }

    /**
     * 开关下拉刷新；关闭时头部仍占第 0 行，只是高度为 0。
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        updateHeader();
    }

    /**
     * 开关加载更多；关闭时底部高度为 0。
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Disabling drops any loading state so re-enabling shows the normal text; mLoadFinished is
        // left as it is.
        if (!enable) {
            mPullLoading = false;
        }
        updateFooter();
    }

    public void setRefreshTime(String time) {
        // The time text is shown as given after a fixed prefix, and the line stays visible from
        // then on.
        mHeaderTime.setText("最近更新：" + time);
        mHeaderTime.setVisibility(View.VISIBLE);
    }

    public void stopRefresh() {
        // Leaves mLoadFinished alone, so a refresh does not reopen loading unless the adapter
        // empties.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            updateHeader();
        }
    }

    public void stopLoadMore() {
        mPullLoading = false;
        updateFooter();
    }

    /**
     * 底部显示 text，不再加载更多（直到列表清空或再次 startLoadMore）。
     */
    public void loadNoData(String text) {
        // Sets the text directly because updateFooter skips the text while mLoadFinished is true,
        // so this text stays until the flag clears; footer visibility is unchanged.
        mPullLoading = false;
        mLoadFinished = true;
        mFooterText.setText(text);
    }

    /**
     * 底部显示加载中并回调 onLoadMore。
     */
    public void startLoadMore() {
        // Public entry that skips tryLoadMore's checks, so a direct call runs even while loading
        // or finished and clears the finished state first.
        mLoadFinished = false;
        mPullLoading = true;
        updateFooter();
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void tryLoadMore() {
        // Shared guard for footer taps and reaching the bottom: loading must be enabled, idle and
        // not finished.
        if (mEnablePullLoad && !mPullLoading && !mLoadFinished) {
            startLoadMore();
        }
    }

    private void startRefresh() {
        // Header taps and pull gestures both end here; a refresh already running is ignored.
        if (mEnablePullRefresh && !mPullRefreshing) {
            mPullRefreshing = true;
            updateHeader();
            if (mListener != null) {
                mListener.onRefresh();
            }
        }
    }

    private void updateHeader() {
        // Only the content is hidden, so a disabled header collapses to zero height but still
        // occupies position 0.
        mHeaderContent.setVisibility(mEnablePullRefresh ? View.VISIBLE : View.GONE);
        mHeaderHint.setText(mPullRefreshing ? HEADER_LOADING : HEADER_NORMAL);
    }

    private void updateFooter() {
        // 行本身保留，只隐藏内容，使其高度为 0
        mFooterText.setVisibility(mEnablePullLoad ? View.VISIBLE : View.GONE);
        // While finished, the text from loadNoData is kept.
        if (!mLoadFinished) {
            mFooterText.setText(mPullLoading ? FOOTER_LOADING : FOOTER_NORMAL);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 在顶部向下拉超过一定距离后松手，触发刷新
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the pull distance steady even while the list scrolls
                // under the finger.
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // While pulling at the top only the hint changes; the threshold is dp(60), for
                // example 120 px at density 2.0.
                if (mEnablePullRefresh && !mPullRefreshing && mDownY >= 0 && getFirstVisiblePosition() == 0) {
                    mHeaderHint.setText(ev.getRawY() - mDownY > dp(60) ? HEADER_READY : HEADER_NORMAL);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releasing more than 60dp below the down point while row 0 is visible refreshes;
                // any other release restores the hint.
                if (mDownY >= 0 && getFirstVisiblePosition() == 0 && ev.getRawY() - mDownY > dp(60)) {
                    startRefresh();
                } else {
                    updateHeader();
                }
                // Reset so later MOVE events without a fresh DOWN are ignored.
                mDownY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                updateHeader();
                break;
        }
        // The event always goes on to ListView, so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滑动停在最后一行（底部）时加载更多
        if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
                && getLastVisiblePosition() == getCount() - 1) {
            // getCount includes header and footer, so this fires when the footer row is visible; a
            // list whose rows all fit on screen meets it every time scrolling stops.
            tryLoadMore();
        }
        if (mScrollListener != null) {
            // Forwarded after the load check, whatever its outcome.
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
