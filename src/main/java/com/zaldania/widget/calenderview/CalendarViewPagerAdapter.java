/*
 * Supplies the calendar ViewPager with a single page: the shared month GridView, filled by a new
 * CalendarGridAdapter each time the page is instantiated. The page's month is the stored month
 * plus the page position, wrapped into the adjacent year. Tapping a day cell sends a broadcast
 * carrying that cell's MyDate.
 */
package com.zaldania.widget.calenderview;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldania.R;

import java.util.ArrayList;
import java.util.List;

public class CalendarViewPagerAdapter extends PagerAdapter {

    private List<GridView> mListViews = new ArrayList<>();
    private Context mContext;
    private int currentYear, currentMonth;

    public CalendarViewPagerAdapter(Context context, List<GridView> list, int year, int month) {
        this.mListViews = list;
        mContext = context;
        currentYear = year;
        currentMonth = month;
    }

    @Override
    public int getCount() {
        // There is only page 0, so the month shown is the one passed to the constructor.
        return 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the GridView itself as the page key, so an identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mListViews.get(position % mListViews.size()));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView girdView;
        // With no grid views there is nothing to show, and the page key is null.
        if (mListViews.size() == 0) {
            girdView = null;
        } else {
            girdView = mListViews.get(position % mListViews.size());
            // The same GridView instance is reused, so it is detached first to avoid adding a view
            // that already has a parent.
            if (container.getChildCount() > 0) {
                container.removeView(girdView);
            }
            container.addView(girdView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            int currentYearTemp = currentYear;
            int currentMonthTemp = currentMonth + position;
            if (currentMonthTemp < 1) {
                currentMonthTemp += 12;
                currentYearTemp -= 1;
            }
            if (currentMonthTemp > 12) {
                currentYearTemp += 1;
                currentMonthTemp -= 12;
            }
            // No schedule map is passed, so no day cell gets schedule markers or names.
            girdView.setAdapter(new CalendarGridAdapter(mContext, currentYearTemp, currentMonthTemp, null));
            girdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent("com.zaldania.android.action.SCHEDULE_MANAGER");
                    TextView day = (TextView) view.findViewById(R.id.calender_view_item_day);
                    // getView tagged the day TextView with its MyDate, which is Serializable and
                    // so can travel as the intent extra.
                    MyDate date = (MyDate) day.getTag();
                    intent.putExtra("bundle", date);
                    mContext.sendBroadcast(intent);
                }
            });
        }
        return girdView;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {

    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager saves no state for this adapter.
        return null;
    }
}
